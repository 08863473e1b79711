/*
 * Horizontal LinearLayout styled in code as a white rounded search bar. It sets a white
 * GradientDrawable with rounded corners and fixed padding, both sized in dp, while its children
 * and clicks come from the layout or the caller.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 白色圆角搜索框样式（首页顶部），内容和点击事件由布局/外部设置
 */
public class BeautifyWhiteSearchView extends LinearLayout {

    public BeautifyWhiteSearchView(Context context) {
        this(context, null);
    }

    public BeautifyWhiteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(16));
        // This runs after super, so any background or padding set in the XML attributes is
        // overwritten.
        setBackground(background);
        setPadding(dp(12), dp(6), dp(12), dp(6));
    }

    private int dp(float value) {
        // applyDimension returns a float and the cast truncates: 12dp at density 2.625 is 31.5,
        // which becomes 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
