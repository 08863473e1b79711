/*
 * Button that locks itself for 60 seconds and shows the seconds left. start() saves the original
 * text on a first start, disables the button and runs a CountDownTimer that updates the text each
 * second. The countdown finishing, restTime() or detachment from the window restores the text and
 * enables the button again. A non-null mTimer marks a running countdown.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 获取验证码的倒计时按钮：start()后60秒内不可点击并显示剩余秒数，restTime()恢复
 */
public class CountdownButton extends AppCompatButton {

    private static final long TOTAL_TIME = 60 * 1000;
    private static final long INTERVAL = 1000;

    private CharSequence mOriginalText;
    private CountDownTimer mTimer;

    public CountdownButton(Context context) {
        this(context, null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // On a restart while counting, the old timer is cancelled and the saved text is kept,
        // because the current text is the countdown string.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Tick values usually fall just under a whole second, and integer division floors
                // them, so 59999 ms shows 59.
                setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                restTime();
            }
        };
        // Shows the full 60 at once, before the first tick arrives.
        setText((TOTAL_TIME / 1000) + "秒后重新获取");
        mTimer.start();
    }

    /**
     * 重置倒计时：停止计时并恢复原来的文字和可点击状态
     */
    public void restTime() {
        // The text is restored only when a countdown was running. Without one, this call just
        // enables the button.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mOriginalText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the timer from updating the text of a view no longer in the
        // window.
        restTime();
        super.onDetachedFromWindow();
    }
}
