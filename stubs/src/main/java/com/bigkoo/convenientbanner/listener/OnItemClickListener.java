/* Stand-in for ConvenientBanner 2.0.x (not served): a banner page was clicked. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /** {@code position}: index in the banner's list. */
    void onItemClick(int position);
}
