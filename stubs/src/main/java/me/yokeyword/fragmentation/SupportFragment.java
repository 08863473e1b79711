/* Stand-in for FragmentationX 1.0.x (not served): SupportFragment on androidx Fragment, with the stack calls and the visibility callbacks the app uses. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Visibility: the fragment counts as visible while it is resumed, not hidden, its page is the
 * selected one (user visible hint) and its parent fragment is visible. On the first change to
 * visible onEnterAnimationEnd and onLazyInitView run (once per view), then onSupportVisible; the
 * change back calls onSupportInvisible. Children follow their parent.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    private static final String STATE_IN_STACK = "fragmentation_state_in_stack";

    protected FragmentActivity _mActivity;

    /** true when this fragment was added by start() with a back stack entry (not a root). */
    boolean mInStack;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            mInStack = savedInstanceState.getBoolean(STATE_IN_STACK, mInStack);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IN_STACK, mInStack);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mSupportVisible && isVisibleToUserNow()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view (e.g. a pager page attached again) is filled again on its first visibility.
        mLazyInitDone = false;
        mSupportVisible = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _mActivity = null;
    }

    private void updateVisibility() {
        if (!isResumed()) {
            return;
        }
        boolean visible = isVisibleToUserNow();
        if (visible != mSupportVisible) {
            dispatchSupportVisible(visible);
        }
    }

    private boolean isVisibleToUserNow() {
        if (!isAdded() || isHidden() || !getUserVisibleHint() || !isResumed()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onEnterAnimationEnd(mSavedInstanceState);
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment) {
                        ((SupportFragment) child).updateVisibility();
                    }
                }
            }
        } else {
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment && ((SupportFragment) child).mSupportVisible) {
                        ((SupportFragment) child).dispatchSupportVisible(false);
                    }
                }
            }
            onSupportInvisible();
        }
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    /** Default: not handled, so a started fragment is popped (or the activity closes). */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Adds the root of a child stack into {@code containerId} of this fragment's view. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentStack.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    /** Shows {@code toFragment} on top of this one in the same container; pop() comes back. */
    public void start(ISupportFragment toFragment) {
        FragmentStack.start(getParentFragmentManager(), this, toFragment, FragmentStack.animatorOf(getActivity()));
    }

    /** Replaces this fragment with {@code toFragment} in its stack. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentStack.startWithPop(getParentFragmentManager(), this, toFragment, FragmentStack.animatorOf(getActivity()));
    }

    /** Removes the top fragment of the stack this fragment is in. */
    public void pop() {
        FragmentStack.pop(getParentFragmentManager());
    }

    /** A fragment of the class in the same stack as this one, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getParentFragmentManager(), fragmentClass);
    }

    /** A fragment of the class among this fragment's children, or null. */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getChildFragmentManager(), fragmentClass);
    }
}
