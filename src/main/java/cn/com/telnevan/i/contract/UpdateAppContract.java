/*
 * Declares only a presenter, with start to run the update check and onDestroy. No view interface
 * is declared here.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;

/**
 * 检查更新
 */
public interface UpdateAppContract {

    interface Presenter extends BasePresenter {
        /**
         * @param showold 已是最新版本时是否提示
         */
        void start(boolean showold);

        void onDestroy();
    }
}
