/*
 * A white, centred text view for toolbar menu actions; its text can use glyphs from a bundled icon
 * font. The constructor installs its own click listener, which starts a short shrink-and-grow
 * animation. That listener then forwards the click to whatever listener setMenuTextView or
 * setOnClickAnim last stored.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Toolbar菜单中的文字/图标字体按钮（menu item的actionView）
 * 点击时先播放一个缩放动画，再回调onClickAnim
 */
public class MenuTextView extends AppCompatTextView {

    private OnClickListener mOnClickListener;

    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTextColor(0xFFFFFFFF);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        // A missing or unreadable font asset is ignored, and the default typeface stays in place.
        try {
            // 图标字体，文字中的图标编码依赖它显示
            setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
        } catch (Exception ignored) {
        }
        // Calling setOnClickListener directly would replace this listener and drop the animation,
        // so callbacks go through setMenuTextView or setOnClickAnim.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling any running animation first lets rapid taps restart from scale 0.8
                // instead of stacking animations.
                v.animate().cancel();
                v.setScaleX(0.8f);
                v.setScaleY(0.8f);
                v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                // The stored listener is called at once, right after the animation starts.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置显示文字和点击回调（点击先播放缩放动画）
     * 传入MenuTextViewListener时回调其onClickAnim
     */
    public void setMenuTextView(String text, OnClickListener listener) {
        setText(text);
        mOnClickListener = listener;
    }

    /**
     * Replaces any listener stored by setMenuTextView and leaves the text unchanged.
     */
    public void setOnClickAnim(MenuTextViewListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Its default onClick forwards to onClickAnim, so an implementer writes only onClickAnim and
     * the object still works as an OnClickListener.
     */
    public interface MenuTextViewListener extends OnClickListener {
        void onClickAnim(View v);

        @Override
        default void onClick(View v) {
            onClickAnim(v);
        }
    }
}
