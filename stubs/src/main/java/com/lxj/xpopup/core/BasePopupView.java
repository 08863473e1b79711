/* Stand-in for XPopup 2.x (not served): a popup shown as a full-window layer on the activity's decor view. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * show() adds this layer (a dim, full-window FrameLayout) to the activity's decor view, with the
 * popup content (getImplLayoutId(), inflated once, then onCreate()) placed by the subclass;
 * dismiss() removes it. Touching the dim part counts as outside: onClickOutside, then dismiss when
 * dismissOnTouchOutside; with isClickThrough the touch also goes on to the views below. Back closes
 * it (when it has focus) unless the callback's onBackPressed takes it.
 */
public class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo;

    /** Holds the content; subclasses choose its size and gravity. */
    protected FrameLayout contentContainer;

    private boolean isCreated = false;
    private boolean isShowing = false;
    private boolean isDestroyed = false;
    private final Rect tmpRect = new Rect();

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
        contentContainer = new MaxSizeFrameLayout(context);
        addView(contentContainer, getContentLayoutParams());
    }

    /** Layout of the popup content in its own res; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content container sits in the full-window layer; here it fills the window. */
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Called once, after the content was inflated: find views, set listeners. */
    protected void onCreate() {
    }

    /** Called each time the popup is on screen. */
    protected void onShow() {
    }

    /** Called each time the popup left the screen. */
    protected void onDismiss() {
    }

    /** Widest the content may be, px; 0 = no limit. */
    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    /** Tallest the content may be, px; 0 = no limit. */
    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    private PopupInfo info() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        return popupInfo;
    }

    private XPopupCallback callback() {
        return info().xPopupCallback;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        if (isShowing || isDestroyed) {
            return this;
        }
        Activity activity = activityOf(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (!isCreated) {
            isCreated = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentContainer, true);
            }
            onCreate();
            if (callback() != null) {
                callback().onCreated(this);
            }
        }
        if (callback() != null) {
            callback().beforeShow(this);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
        if (Boolean.TRUE.equals(info().isRequestFocus)) {
            requestFocus();
        }
        onShow();
        if (callback() != null) {
            callback().onShow(this);
        }
        if (Boolean.TRUE.equals(info().autoOpenSoftInput)) {
            EditText editText = findFirstEditText(contentContainer);
            if (editText != null) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
        return this;
    }

    private static EditText findFirstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findFirstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void dismiss() {
        if (!isShowing) {
            return;
        }
        if (callback() != null) {
            callback().beforeDismiss(this);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        isShowing = false;
        onDismiss();
        if (callback() != null) {
            callback().onDismiss(this);
        }
        if (info().isDestroyOnDismiss) {
            isDestroyed = true;
            contentContainer.removeAllViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            contentContainer.getHitRect(tmpRect);
            if (!tmpRect.contains((int) event.getX(), (int) event.getY())) {
                if (callback() != null) {
                    callback().onClickOutside(this);
                }
                boolean clickThrough = Boolean.TRUE.equals(info().isClickThrough);
                if (Boolean.TRUE.equals(info().isDismissOnTouchOutside)) {
                    dismiss();
                }
                return !clickThrough;
            }
        }
        return !Boolean.TRUE.equals(info().isClickThrough);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing) {
            if (callback() != null && callback().onBackPressed(this)) {
                return true;
            }
            if (Boolean.TRUE.equals(info().isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The content container: no wider/taller than getMaxWidth()/getMaxHeight() when those are set. */
    private class MaxSizeFrameLayout extends FrameLayout {
        MaxSizeFrameLayout(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = getMaxWidth();
            if (maxWidth > 0) {
                int size = MeasureSpec.getSize(widthMeasureSpec);
                int mode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? maxWidth : Math.min(size, maxWidth),
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            int maxHeight = getMaxHeight();
            if (maxHeight > 0) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight),
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
