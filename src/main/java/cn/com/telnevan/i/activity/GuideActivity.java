/*
 * Shows three guide slides with a fade transition, custom indicator colors and a status bar tinted
 * with the primary color. Leaving by Done, Skip or getStarted stores the app's version code under
 * "guide_version", opens MainActivity and finishes this activity. Because of that, Back from the
 * main screen does not return to the guide.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.fragment.GuideFragment;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.StatusBarUtil;

import com.github.paolorotolo.appintro.AppIntro2;

public class GuideActivity extends AppIntro2 {
    @Override
    public void init(Bundle savedInstanceState) {
        StatusBarUtil.transparentStatusBar4Color(this, getResources().getColor(R.color.primary));
        addSlide(GuideFragment.newInstance(R.layout.fragment_guide_1));
        addSlide(GuideFragment.newInstance(R.layout.fragment_guide_2));
        addSlide(GuideFragment.newInstance(R.layout.fragment_guide_3));
        setFadeAnimation();
        setScrollDurationFactor(1);
        setIndicatorColor(getResources().getColor(R.color.F54030), getResources().getColor(R.color.E5E5E5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The skip button is hidden here and again on every slide change.
        this.skipButton.setVisibility(View.GONE);
    }

    private void loadMainActivity() {
        EduSharedPreferences.saveValue("guide_version", AppUtils.getVersionCode());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onSkipPressed() {
        loadMainActivity();
    }

    /**
     * Left empty: pressing Next does nothing here beyond what AppIntro2 itself does.
     */
    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {
        loadMainActivity();
    }

    @Override
    public void onSlideChanged() {
        this.skipButton.setVisibility(View.GONE);
    }

    public void getStarted(View v) {
        loadMainActivity();
    }
}
