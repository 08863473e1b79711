/*
 * Shows a countdown of seconds on a TextView, refreshed once per interval. startCountdown replaces
 * any running Timer with one whose background task posts each tick through a Handler, where the
 * remaining seconds drop by intervalTime, stop at zero and are rendered by setTimeText. The
 * isDetails flag, set by the boolean overload, picks a highlighted day-hour-minute-second layout
 * or a compact one; detaching the view or calling cancelCountdown stops the Timer.
 */
package cn.com.telnevan.i.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于倒计时的TextView
 */
@SuppressLint("AppCompatCustomView")
public class TimingTextView extends TextView {

    /**
     * Converts intervalTime, in seconds, to the millisecond period Timer.schedule expects.
     */
    private static final int THOUSAND = 1000;
    /**
     * Ticks are posted here so the field update and setText run on the looper thread the view was
     * created on, not on the Timer thread.
     */
    private Handler mHandler = new Handler();
    //剩余时间
    private long countdownTime;
    //时间间隔
    private int intervalTime = 1;
    //计时器
    private Timer mCountdownTimer;
    private TimeChangeListener timeChangeListener;
    private boolean isDetails = false;

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Timer so it does not keep posting updates for a view that is no longer in a
        // window.
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    public interface TimeChangeListener{
        void onChange(long countdownTime);
    }

    public TimingTextView(Context context) {
        super(context);
    }

    public TimingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    //设置倒计时剩余时间
    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    //开始倒计时
    public void startCountdown(){
        // Cancelling first means a repeated start leaves one Timer decrementing countdownTime, not
        // two.
        cancelCountdown();
        mCountdownTimer = new Timer();
        // Delay 0 runs the first tick at once, so the first value shown is already one interval
        // below what setCountdownTime stored, e.g. 10 shows as 9.
        mCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(()-> {
                    countdownTime -= intervalTime;
                    // The tick that reaches 0 or below renders "00" before the timer stops.
                    if (countdownTime <= 0) {
                        countdownTime = 0;
                        cancelCountdown();
                    }
                    setTimeText();
                });
            }
        },0,intervalTime * THOUSAND);
    }

    //开始倒计时,详情界面的倒计时要用另一种样式
    public void startCountdown(boolean isDetails){
        this.isDetails = isDetails;
        startCountdown();
    }

    private void setTimeText(){
        // Splits the seconds into parts; e.g. 90061 gives day 1, hour 25-24=1, minute
        // 1501-1440-60=1, second 1, so the compact text reads 剩1天01:01:01恢复.
        long day = countdownTime / (60 * 60 * 24);//天数
        long hour = countdownTime / (60 * 60) - day * 24;//小时
        long minute = countdownTime / 60 - day * 24 * 60 - hour * 60;//分钟
        long second = countdownTime - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;//秒

        // Hour, minute and second are padded to two digits; day is not padded.
        String hourStr = ""+hour;
        if (hour < 10){
            hourStr = "0" + hour;
        }
        String minuteStr = ""+minute;
        if (minute < 10){
            minuteStr = "0" + minute;
        }
        String secondStr = ""+second;
        if (second < 10){
            secondStr = "0" + second;
        }

        if (isDetails){
            String dayStr = ""+day;
            String detailsText = "距结束" + "  " + dayStr + "  天  " + hourStr + "  时  " + minuteStr + "  分  " + secondStr + "  秒";
            // Each number sits between two spaces: with dayStr "1", 距结束 fills 0-2, spaces 3-4 and
            // the digit 5, so the red background spans 4 to 7, covering one space either side,
            // while the white foreground covers only 5 to 6; each later offset adds the earlier
            // numbers' lengths plus five characters of label and spacing.
            SpannableString spannableString = new SpannableString(detailsText);
            //设置文字颜色
            spannableString.setSpan(new ForegroundColorSpan(0xfff54030),0,detailsText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置天的背景和颜色
            spannableString.setSpan(new BackgroundColorSpan(0xfff54030),4,4+dayStr.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xffffffff),5,5+dayStr.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置小时的背景和颜色
            spannableString.setSpan(new BackgroundColorSpan(0xfff54030),9+dayStr.length(),9+dayStr.length() + hourStr.length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xffffffff),10+dayStr.length(),10+dayStr.length()+hourStr.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置分钟的背景和颜色
            spannableString.setSpan(new BackgroundColorSpan(0xfff54030),14+dayStr.length()+hourStr.length(),14+dayStr.length()+hourStr.length()+minuteStr.length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xffffffff),15+dayStr.length()+hourStr.length(),15+dayStr.length()+hourStr.length()+minuteStr.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置秒的背景和颜色
            spannableString.setSpan(new BackgroundColorSpan(0xfff54030),19 + dayStr.length() + hourStr.length() + minuteStr.length(), 19 + dayStr.length() + hourStr.length() + minuteStr.length() + secondStr.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xffffffff),20+dayStr.length()+hourStr.length()+minuteStr.length(),20+dayStr.length()+hourStr.length()+minuteStr.length()+secondStr.length()+2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            setText(spannableString);
        }else {
            String timeText = "剩" + day + "天" + hourStr + ":" + minuteStr + ":" + secondStr + "恢复";
            SpannableString spannableString = new SpannableString(timeText);
            // Only the leading 剩 and the trailing two characters 恢复 are greyed; the numbers keep
            // the view's own text colour.
            spannableString.setSpan(new ForegroundColorSpan(0xff9ea7b4),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff9ea7b4),spannableString.length() - 2,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }


    //取消计时器
    public void cancelCountdown(){
        // The null check covers a cancel before any start, such as detaching a view that never
        // started counting.
        if (mCountdownTimer != null){
            mCountdownTimer.cancel();
        }
    }

}
