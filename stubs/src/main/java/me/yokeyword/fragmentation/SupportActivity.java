/* Stand-in for FragmentationX 1.0.x (not served): SupportActivity on androidx AppCompatActivity, hosting a fragment stack. */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Hosts the root stack in getSupportFragmentManager(). Back goes to the visible fragments first
 * (deepest child first); if none takes it, onBackPressedSupport pops the stack or finishes.
 */
public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator mFragmentAnimator;

    /** Adds the root fragment into {@code containerId} of the content view. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds several roots into {@code containerId} (e.g. one per tab); {@code showPosition} is shown, the rest hidden. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentStack.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows one root and hides another, as when switching tabs. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentStack.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** Starts {@code toFragment} on top of the fragment now shown. */
    public void start(ISupportFragment toFragment) {
        SupportFragment top = FragmentStack.top(getSupportFragmentManager());
        if (top != null) {
            top.start(toFragment);
        }
    }

    /** A fragment of the class in this activity's stack, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getSupportFragmentManager(), fragmentClass);
    }

    /** Animations of start/pop; the default has none. */
    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = new FragmentAnimator();
        }
        return mFragmentAnimator;
    }

    @Override
    public void onBackPressed() {
        if (FragmentStack.dispatchBack(getSupportFragmentManager(), false)) {
            return;
        }
        onBackPressedSupport();
    }

    /** Nobody below took the back press: pop the stack, or close when only the root is left. */
    public void onBackPressedSupport() {
        if (!FragmentStack.pop(getSupportFragmentManager())) {
            finish();
        }
    }
}
