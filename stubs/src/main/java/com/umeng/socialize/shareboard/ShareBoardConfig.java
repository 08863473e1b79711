/* Stand-in for Umeng share-core 7.x (not served): share board look settings (only stored). */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    private boolean mIndicatorVisibility = true;

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        mIndicatorVisibility = visible;
        return this;
    }
}
