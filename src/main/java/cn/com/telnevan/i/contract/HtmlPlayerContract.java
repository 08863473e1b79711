/*
 * Declares an empty view and a presenter whose only own method is onDestroy, for H5 courseware.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;

/**
 * H5课件播放
 */
public interface HtmlPlayerContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
