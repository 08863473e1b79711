/* Stand-in for FragmentationX 1.0.x (not served): the fragment side of the support stack, as the app uses it. */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A fragment that can sit in a Fragmentation stack: it hears when it becomes visible or hidden and
 * gets the first say on a back press.
 */
public interface ISupportFragment {

    /** Called once after the fragment first became visible. */
    void onEnterAnimationEnd(@Nullable Bundle savedInstanceState);

    /** Called once, the first time the fragment becomes visible to the user. */
    void onLazyInitView(@Nullable Bundle savedInstanceState);

    /** The fragment became visible (shown, resumed, or its page selected). */
    void onSupportVisible();

    /** The fragment stopped being visible (hidden, paused, or its page left). */
    void onSupportInvisible();

    /** true: the back press was handled here and goes no further. */
    boolean onBackPressedSupport();
}
