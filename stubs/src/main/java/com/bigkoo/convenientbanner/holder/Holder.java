/* Stand-in for ConvenientBanner 2.0.x (not served): builds and fills the view of one banner page. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /** The page view; one holder per page. */
    View createView(Context context);

    /** Shows {@code data}, the item at {@code position} of the banner's list. */
    void UpdateUI(Context context, int position, T data);
}
