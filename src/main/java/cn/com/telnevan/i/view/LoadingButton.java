/*
 * A button that goes into a disabled loading state when clicked and stays there until
 * showButtonText is called, which restores its saved label.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 点击后显示“加载中”并不可再点，请求结束后调用showButtonText()恢复按钮文字
 */
public class LoadingButton extends AppCompatButton {

    private CharSequence mButtonText;
    private boolean mLoading;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // While loading, clicks return false and do not reach the click listener.
        if (mLoading) {
            return false;
        }
        showLoading();
        return super.performClick();
    }

    public void showLoading() {
        // The label is saved only on the first call, so a second showLoading does not overwrite it
        // with the loading text.
        if (!mLoading) {
            mButtonText = getText();
        }
        mLoading = true;
        setEnabled(false);
        setText("加载中...");
    }

    /**
     * 恢复按钮文字
     */
    public void showButtonText() {
        if (mLoading) {
            setText(mButtonText);
        }
        mLoading = false;
        setEnabled(true);
    }
}
