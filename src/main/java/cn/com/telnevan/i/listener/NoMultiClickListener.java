package cn.com.telnevan.i.listener;

import android.view.View;

/**
 * 防止多次点击
 */

public abstract class NoMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private boolean isFirstClick = true;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // If this click is firstly clicked, call the onNoMultiClick() immediately.
        if (isFirstClick) {
            isFirstClick = false;
            lastClickTime = currentTime;
            onNoMultiClick(v);
        } else {
            // If this click is not first clicked, check the interval between this click and the last click,
            // only if the interval exceeds 1000 milliseconds is the click handled.
            if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoMultiClick(v);
            }
        }
    }

    public abstract void onNoMultiClick(View v);
}
