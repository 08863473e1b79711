/*
 * Declares an empty view and a presenter whose only own method is onDestroy, for Flash/FLV
 * playback.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;

/**
 * 动画（Flash/FLV）课件播放
 */
public interface FlashPlayerContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
