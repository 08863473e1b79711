/*
 * Builds a bottom-navigation tab entirely in code: a ripple-backed frame holding a centred
 * vertical column with an icon above a text title, sized larger on tablets. The constructors chain
 * down to the six-argument one, which calls super and then init. init creates the child views,
 * stores the normal and selected icon resources, and starts the tab in the grey unselected look.
 * setSelected later swaps the icon and switches the tint of icon and title between grey and
 * mSelectedColor. setTabPosition selects the tab at position 0, so the first tab starts
 * highlighted.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.utils.PhoneUtils;

import com.rey.material.drawable.RippleDrawable;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.ImageView;
import com.rey.material.widget.LinearLayout;

/**
 * @Description: 底部TABView
 */
public class BottomBarTab extends FrameLayout {

    /**
     * Stays -1 until setTabPosition is called.
     */
    private int mTabPosition = -1;
    private ImageView mIcon;
    private int mIconRes;
    private int mIconResSelected;
    private TextView mTitle;
    /**
     * Read from the application singleton when the object is created, so BaseApplication must
     * already be initialised. A value set by setSelectedColor only shows on the next setSelected
     * call.
     */
    private int mSelectedColor = BaseApplication.getInstance().getApplicationContext().getResources().getColor(R.color.primary);
    private Context mContext;

    public BottomBarTab(Context context,
                        @DrawableRes int normalIconResId,
                        String text) {
        // A selected icon of -1 means none: setSelected uses the selected resource only when it is
        // greater than zero, so this tab keeps its normal icon when selected.
        this(context, normalIconResId, -1, text);
    }

    public BottomBarTab(Context context,
                        @DrawableRes int normalIconResId,
                        @DrawableRes int selectedIconResId,
                        String text) {
        this(context, null, normalIconResId, selectedIconResId, text);
    }

    public BottomBarTab(Context context, AttributeSet attrs,
                        @DrawableRes int normalIconResId,
                        @DrawableRes int selectedIconResId,
                        String text) {
        // R.array.button_raise_wave_color is passed on as the defStyleAttr argument of the super
        // constructor.
        this(context, attrs, R.array.button_raise_wave_color, normalIconResId, selectedIconResId, text);
    }

    public BottomBarTab(Context context, AttributeSet attrs,
                        int defStyleAttr, int normalIconResId,
                        int selectedIconResId,
                        String text) {
        super(context, attrs, defStyleAttr);
        init(context, normalIconResId, selectedIconResId, text);
    }

    private void init(Context context, int normalIconResId, int selectedIconResId, String text) {

        mContext = context;
        setBackgroundDrawable(new RippleDrawable.Builder(context, R.style.layout_material_light).build());

        LinearLayout innerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        innerLayout.setLayoutParams(layoutParams);
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        mIconRes = normalIconResId;
        mIconResSelected = selectedIconResId;

        mIcon = new ImageView(context);

        // getDimension returns pixels, which is why the title size below is set with
        // COMPLEX_UNIT_PX.
        float words = context.getResources().getDimension(R.dimen.font_size_13_dp);
        int imageSize = 23;

        // Tablets get a 27dp icon and the 15dp font instead of a 23dp icon and the 13dp font.
        if (PhoneUtils.isPad()) {
            imageSize = 27;
            words = context.getResources().getDimension(R.dimen.font_size_15_dp);
        }

        // Converts dp to pixels for the screen density; for example, 23dp at density 2.0 gives
        // 46px, and the int cast drops any fraction.
        int imagePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSize, getResources().getDisplayMetrics());
        layoutParams = new LinearLayout.LayoutParams(
                imagePx,
                imagePx
        );
        layoutParams.gravity = Gravity.CENTER;
        mIcon.setLayoutParams(layoutParams);
        mIcon.setImageResource(mIconRes);
        // The tab starts unselected, with icon and title tinted in the secondary-text colour until
        // setSelected(true).
        mIcon.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text));
        innerLayout.addView(mIcon);

        mTitle = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        mTitle.setLayoutParams(layoutParams);
        mTitle.setText(text);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, words);
        mTitle.setTextColor(context.getResources().getColor(R.color.secondary_text));
        innerLayout.addView(mTitle);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        frameParams.gravity = Gravity.CENTER;
        // The inner column is centred in the frame, so the icon and title stay in the middle
        // however wide the tab is laid out.
        addView(innerLayout, frameParams);

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {//当前选项
            // Falls back to the normal icon when no selected icon was given, so a selected tab is
            // marked only by the colour change.
            if (mIconResSelected > 0) {
                mIcon.setImageResource(mIconResSelected);
            } else {
                mIcon.setImageResource(mIconRes);
            }
            mIcon.setColorFilter(mSelectedColor);
            mTitle.setTextColor(mSelectedColor);
        } else {
            // Deselecting always restores the normal icon and the grey tint on both icon and
            // title.
            mIcon.setImageResource(mIconRes);
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.secondary_text));
            mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
        // Only position 0 is selected here; other positions leave the current state alone, so the
        // caller handles deselecting the other tabs.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setSelectedColor(@ColorInt int selectedColor) {
        mSelectedColor = selectedColor;
    }
}
