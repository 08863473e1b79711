/*
 * Backs a live room screen. The room URL comes from the view, and a channel id is cut out of it
 * for two uses: checking whether the live channel is on, and loading its channel data. The data
 * fills a list with a fixed live row first, then one row per recording. Clicks in the adapter come
 * back through LiveTypeAdapterCallback and are passed on to the view. initRecyclerView must run
 * before channel data arrives and before onDestroy, since both use the adapter directly.
 */
package cn.com.telnevan.i.presenter.my_study.cws.live;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.LiveTypeAdapter;
import cn.com.telnevan.i.adapter.recycle.MultiItemTypeItemView;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelStatus;
import cn.com.telnevan.i.contract.LiveContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.LiveModel;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class LivePresenter implements LiveContract.Presenter, LiveTypeAdapter.LiveTypeAdapterCallback {

    private LiveContract.View mView;
    private LiveModel mLiveModel;
    private LiveTypeAdapter mAdapter;

    public LivePresenter(LiveContract.View view){
        mLiveModel = new LiveModel();
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void initRecyclerView(LoadMoreRecyclerView loadMoreRecyclerView) {
        // The adapter uses the recycler view's own context, so the caller does not need to pass
        // one.
        mAdapter = new LiveTypeAdapter(loadMoreRecyclerView.getContext(),this);
        loadMoreRecyclerView.setHideSize(0);
        loadMoreRecyclerView.setLinearLayoutManager(true);
        loadMoreRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 判断直播间是否有主播在家
     */
    @Override
    public void checkLiveStatus() {
        String channelId = getChannelId(mView.getUrl());
        // The status object is never read, so any success opens the live room. Any failure shows a
        // toast saying the host is not there.
        mLiveModel.checkLiveStatus(channelId, new LoadObjectListener<LiveChannelStatus>() {
            @Override
            public void onSuccess(LiveChannelStatus t, Object... args) {
                mView.openLive();
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.showToast("主播不在家...");
            }
        });
    }

    /**
     * 获取直播URL中ROOMId
     * @param url
     * @return
     */
    @Override
    public String getChannelId(String url) {
        // The id is the text between "/room/" and "/cas". For "x/room/42/cas", "/room/" is at 1,
        // so s = 7, and "/cas" is at 9, which returns "42". If "/cas" is missing, e is -1 and the
        // method returns null. If "/room/" is missing, s is 5. url must not be null.
        int s = url.indexOf("/room/") + 6;
        int e = url.indexOf("/cas");
        if (e < s){
            return null;
        }else{
            return url.substring(s,e);
        }
    }

    /**
     * 获取ChannelData
     */
    @Override
    public void getChannelData(){
        if (mAdapter != null){
            // Clears old rows before the request, so the list stays empty while loading.
            mAdapter.clear();
        }
        mView.showLoading();
        mLiveModel.getChannelData(getChannelId(mView.getUrl()), new LoadObjectListener<LiveChannelData>() {
            @Override
            public void onSuccess(LiveChannelData t, Object... args) {
                // The full channel data goes to the view before the list is built.
                mView.setLiveChannelData(t);
                List<MultiItemTypeItemView> items = new ArrayList<>();
                // The first row has a live item layout with no data attached and is always
                // present, even with no recordings.
                MultiItemTypeItemView<LiveChannelData.DataBean.RecordBean> itemView1 = new MultiItemTypeItemView(R.layout.layout_live_item);
                items.add(itemView1);
                // If data or records is null, the list holds only the live row.
                if ((t.data != null) && (t.data.records != null)){
                    for (LiveChannelData.DataBean.RecordBean r : t.data.records){
                        MultiItemTypeItemView<LiveChannelData.DataBean.RecordBean> itemView = new MultiItemTypeItemView(R.layout.layout_record_live_item);
                        itemView.setData(r);
                        items.add(itemView);
                    }
                }
                mAdapter.setData(items);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... args) {
                mView.closeLoading();
                // On failure the loading indicator closes first, then a toast reports that the
                // channel info could not be loaded.
                mView.showToast("获取直播频道信息失败!");
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        mLiveModel.onDestroy();
        // Needs initRecyclerView to have run, because the adapter is used here without a null
        // check.
        mAdapter.onDestroy();
    }

    /**
     * 视界打开直播
     */
    @Override
    public void openLive() {
        mView.clickLive();
    }

    /**
     * 跳转播放录制视频
     * @param record
     */
    @Override
    public void openRecorded(LiveChannelData.DataBean.RecordBean record) {
        mView.openRecorded(record);
    }

    /**
     * 显示Toast
     * @param content
     */
    @Override
    public void showToast(String content) {
        mView.showToast(content);
    }

}
