/*
 * Declares the live-playback contract. The presenter initialises a courseware by id, and the view
 * then receives its video catalog as VideoCwCatalogItem entries, wrapped in loading show and close
 * calls.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;

import java.util.List;

/**
 * 直播回放：初始化课件并加载视频目录
 */
public interface PolyvPlaybackContract {

    interface View extends BaseView<Presenter> {
        void showCatalog(List<VideoCwCatalogItem> catalog);

        void showLoading();

        void closeLoading();
    }

    interface Presenter extends BasePresenter {
        void initCourseware(String coursewareId);

        void onDestroy();
    }
}
