/* Stand-in for SmartRefreshLayout 1.0.x (not served): what headers and footers share. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A header or footer view: told how far it is pulled, when its work starts and when it ends.
 */
public interface RefreshInternal {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Pulled by {@code offset} px of its {@code height}; offset >= height means release starts it. */
    void onPulling(int offset, int height);

    /** Refresh (or load-more) started. */
    void onStartAnimator(RefreshLayout layout, int height);

    /** Refresh (or load-more) ended. */
    void onFinish(RefreshLayout layout, boolean success);
}
