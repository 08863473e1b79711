/*
 * Declares the live-class contract. The presenter fills a LoadMoreRecyclerView, fetches channel
 * data, checks whether the channel is on air and extracts a channel id from a URL. The view
 * supplies that URL through getUrl and opens either the live stream or a recording.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

/**
 * 直播课：频道信息、开播状态、直播回放
 */
public interface LiveContract {

    interface View extends BaseView<Presenter> {
        void setLiveChannelData(LiveChannelData data);

        void clickLive();

        void openRecorded(LiveChannelData.DataBean.RecordBean bean);

        String getUrl();

        void openLive();

        void showLoading();

        void closeLoading();

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void initRecyclerView(LoadMoreRecyclerView loadMoreRecyclerView);

        void checkLiveStatus();

        String getChannelId(String url);

        void getChannelData();

        void onDestroy();
    }
}
