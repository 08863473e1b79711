/* Stand-in for AppIntro 4.1.0 (served, but built on the support library, which cannot mix with androidx): the intro screen on androidx, a ViewPager of the added slide fragments with skip/next/done buttons and page dots. */
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate builds the screen and calls init(savedInstanceState), where the subclass adds its
 * slides and options. Skip calls onSkipPressed(); next goes to the following slide and calls
 * onNextPressed(); on the last slide next is replaced by done, which calls onDonePressed(). Every
 * slide change updates the buttons and dots, then calls onSlideChanged(). The buttons carry the
 * ids appintro_skip / appintro_next / appintro_done (res/values/ids_uilibs.xml), the pager
 * appintro_pager.
 */
public class AppIntro2 extends AppCompatActivity {

    protected ViewPager pager;
    protected View skipButton;
    protected View nextButton;
    protected View doneButton;

    private final List<Fragment> fragments = new ArrayList<>();
    private PagerAdapter mPagerAdapter;
    private LinearLayout indicatorLayout;
    private int selectedIndicatorColor = Color.DKGRAY;
    private int unselectedIndicatorColor = Color.LTGRAY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        pager.setId(cn.com.telnevan.i.R.id.appintro_pager);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * density);
        bottomBar.setPadding(padding, 0, padding, 0);
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (56 * density), Gravity.BOTTOM));

        // Plain text buttons stand in for the icon buttons of the library's AppIntro2. Code that
        // casts the view behind these ids to an ImageButton gets a TextView here.
        skipButton = button(cn.com.telnevan.i.R.id.appintro_skip, "跳过");
        bottomBar.addView(skipButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        indicatorLayout = new LinearLayout(this);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        bottomBar.addView(indicatorLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        FrameLayout rightSlot = new FrameLayout(this);
        bottomBar.addView(rightSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nextButton = button(cn.com.telnevan.i.R.id.appintro_next, "下一步");
        rightSlot.addView(nextButton);
        doneButton = button(cn.com.telnevan.i.R.id.appintro_done, "完成");
        rightSlot.addView(doneButton);

        setContentView(root);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on without asking the slide whether it may be left. The library's next
                // button first checks a slide that implements ISlidePolicy.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                onNextPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateControls();
                onSlideChanged();
            }
        });

        mPagerAdapter = new PagerAdapter();
        pager.setAdapter(mPagerAdapter);
        init(savedInstanceState);
        updateControls();
    }

    private TextView button(int id, String text) {
        TextView button = new TextView(this);
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF333333);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setClickable(true);
        return button;
    }

    /** Where the subclass adds its slides and sets options; called at the end of onCreate. */
    public void init(@Nullable Bundle savedInstanceState) {
    }

    public void addSlide(@NonNull Fragment fragment) {
        fragments.add(fragment);
        mPagerAdapter.notifyDataSetChanged();
        updateControls();
    }

    /** Slides fade into each other while paging. */
    public void setFadeAnimation() {
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (position <= -1f || position >= 1f) {
                    page.setTranslationX(0);
                    page.setAlpha(0f);
                } else {
                    // Keep the page in place while it fades.
                    page.setTranslationX(-position * page.getWidth());
                    page.setAlpha(1f - Math.abs(position));
                }
            }
        });
    }

    /** Paging animation takes {@code factor} times its usual time. */
    public void setScrollDurationFactor(int factor) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(pager, new ScalingScroller(this, (Interpolator) interpolatorField.get(null), factor));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The default paging speed stays.
        }
    }

    /** Colours of the current slide's dot and of the others. */
    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        this.selectedIndicatorColor = selectedIndicatorColor;
        this.unselectedIndicatorColor = unselectedIndicatorColor;
        updateControls();
    }

    public void onSkipPressed() {
    }

    public void onNextPressed() {
    }

    public void onDonePressed() {
    }

    public void onSlideChanged() {
    }

    private void updateControls() {
        if (pager == null) {
            return;
        }
        int current = pager.getCurrentItem();
        boolean last = current >= fragments.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);

        float density = getResources().getDisplayMetrics().density;
        int size = (int) (8 * density);
        int margin = (int) (4 * density);
        while (indicatorLayout.getChildCount() > fragments.size()) {
            indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
        }
        while (indicatorLayout.getChildCount() < fragments.size()) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            indicatorLayout.addView(dot, lp);
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == current ? selectedIndicatorColor : unselectedIndicatorColor);
            indicatorLayout.getChildAt(i).setBackground(circle);
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter() {
            // Only the slide on screen is resumed. With the support-library FragmentPagerAdapter
            // used by the library, the neighbouring slides kept in memory are resumed too.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /** A Scroller whose animations last {@code factor} times as long. */
    private static class ScalingScroller extends Scroller {
        private final int factor;

        ScalingScroller(Context context, Interpolator interpolator, int factor) {
            super(context, interpolator);
            // A factor of 0 or less counts as 1, so paging is never made faster or instant. The
            // library multiplies the duration by the factor as given.
            this.factor = Math.max(1, factor);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, duration * factor);
        }
    }
}
