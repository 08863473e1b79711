/*
 * Infers soft keyboard visibility from this layout's bottom coordinate on each layout pass. The
 * first pass records that bottom as the baseline and reports INIT. Afterwards the baseline only
 * rises to the largest bottom seen. A bottom below the baseline reports SHOW, and a return to it
 * after a SHOW reports HIDE.
 */
package cn.com.telnevan.i.view.my_study.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度变化判断软键盘弹出/收起的布局
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    private boolean mHasInit;
    private boolean mHasKeyboard;
    private int mHeight;
    private OnKeyBoardStateChangeListener mListener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A listener set after the first layout pass never receives INIT.
     */
    public void setOnKeyBoardStateChangeListener(OnKeyBoardStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The baseline is the bottom edge b of the first pass, not a measured height.
            mHeight = b;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            // Keeps the largest bottom seen; for example, a baseline of 1800 followed by a pass at
            // 1900 becomes 1900.
            mHeight = mHeight < b ? b : mHeight;
        }
        // Fires on every pass while the bottom stays below the baseline, not only once. For
        // example, with a baseline of 1800, each pass at 1100 reports SHOW.
        if (mHasInit && mHeight > b) {
            // 高度变小：键盘弹出
            mHasKeyboard = true;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        }
        // mHasKeyboard makes HIDE fire once per shown keyboard instead of on every pass at full
        // height.
        if (mHasInit && mHasKeyboard && mHeight == b) {
            // 高度恢复：键盘收起
            mHasKeyboard = false;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface OnKeyBoardStateChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
