/* Stand-in for FragmentationX 1.0.x (not served): the fragment transactions behind loadRootFragment/start/pop/find. */
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * One container of a FragmentManager used as a stack: the root is added without a back stack entry,
 * every start() adds the new fragment on top, hides the one below and records a back stack entry,
 * so pop() (popBackStack) removes the top and shows the one below again. Tags are class names.
 */
final class FragmentStack {

    private FragmentStack() {
    }

    static String tagOf(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment fragment = (Fragment) to;
        fm.beginTransaction()
                .add(containerId, fragment, tagOf(fragment))
                .commitAllowingStateLoss();
    }

    /** Adds all roots into {@code containerId}; only the one at {@code showPosition} stays shown. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... roots) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment fragment = (Fragment) roots[i];
            ft.add(containerId, fragment, tagOf(fragment));
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows {@code show} and hides {@code hide} (no back stack entry). */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.show((Fragment) show);
        if (hide != null) {
            ft.hide((Fragment) hide);
        }
        ft.commitAllowingStateLoss();
    }

    static void start(FragmentManager fm, Fragment from, ISupportFragment to, FragmentAnimator animator) {
        Fragment fragment = (Fragment) to;
        if (fragment instanceof SupportFragment) {
            ((SupportFragment) fragment).mInStack = true;
        }
        FragmentTransaction ft = fm.beginTransaction();
        setAnimations(ft, animator);
        ft.add(from.getId(), fragment, tagOf(fragment));
        ft.hide(from);
        ft.addToBackStack(tagOf(fragment));
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts {@code to} in the place of {@code from}: a root is swapped without a back stack entry;
     * a started fragment is popped first and {@code to} started from the one below it.
     */
    static void startWithPop(FragmentManager fm, SupportFragment from, ISupportFragment to, FragmentAnimator animator) {
        Fragment fragment = (Fragment) to;
        if (!from.mInStack) {
            if (fragment instanceof SupportFragment) {
                ((SupportFragment) fragment).mInStack = false;
            }
            FragmentTransaction ft = fm.beginTransaction();
            setAnimations(ft, animator);
            ft.remove(from);
            ft.add(from.getId(), fragment, tagOf(fragment));
            ft.commitAllowingStateLoss();
            return;
        }
        Fragment below = null;
        for (Fragment f : fm.getFragments()) {
            if (f == from) {
                break;
            }
            if (f != null && f.getId() == from.getId()) {
                below = f;
            }
        }
        fm.popBackStack();
        if (below == null) {
            loadRoot(fm, from.getId(), to);
        } else {
            start(fm, below, to, animator);
        }
    }

    static boolean pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        Fragment byTag = fm.findFragmentByTag(cls.getName());
        if (byTag != null && cls.isInstance(byTag)) {
            return (T) byTag;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getClass() == cls) {
                return (T) f;
            }
        }
        return null;
    }

    /** The fragment the user sees on top in this manager: added, shown, resumed, last added first. */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()
                    && f.isResumed() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /**
     * Offers a back press to the top fragment's children first, then to the top fragment; a child
     * stack with entries is popped when nobody took the press. The activity level stack is left to
     * the activity (popStack false).
     */
    static boolean dispatchBack(FragmentManager fm, boolean popStack) {
        SupportFragment top = top(fm);
        if (top != null) {
            if (dispatchBack(top.getChildFragmentManager(), true)) {
                return true;
            }
            if (top.onBackPressedSupport()) {
                return true;
            }
        }
        return popStack && pop(fm);
    }

    static FragmentAnimator animatorOf(FragmentActivity activity) {
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).getFragmentAnimator();
        }
        return null;
    }

    private static void setAnimations(FragmentTransaction ft, FragmentAnimator animator) {
        if (animator == null) {
            return;
        }
        if (animator.getEnter() != 0 || animator.getExit() != 0
                || animator.getPopEnter() != 0 || animator.getPopExit() != 0) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
    }
}
