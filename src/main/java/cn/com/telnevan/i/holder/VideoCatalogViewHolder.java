/*
 * Binds one row of a video courseware catalog and turns taps into bus events. Child views are
 * looked up by id once and cached. bindItem branches on the row's view type, filling either a
 * text-only row or a lesson row with its title, learned time, selection color and download state.
 * Tapping the lesson posts a VideoPlayEvent and tapping its download area posts a
 * VideoDownloadEvent through RxBus, for other code to act on.
 */
package cn.com.telnevan.i.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.event.cws.VideoDownloadEvent;
import cn.com.telnevan.i.event.cws.VideoPlayEvent;
import cn.com.telnevan.i.listener.NoMultiClickListener;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;

public class VideoCatalogViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "VideoCatalogViewHolder";
    private View rootView;
    private SparseArray<View> views;
    private boolean showDownload;

    public VideoCatalogViewHolder(View itemView, boolean showDownload) {
        super(itemView);
        this.rootView = itemView;
        views = new SparseArray<>();
        this.showDownload = showDownload;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Searches the row only on the first request for an id and caches the result. An id with no
     * matching view caches null, so it is searched again on the next call.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void bindItem(final VideoCwCatalogItem item, boolean isSelected) {
        // View type 1 is a text-only row and 0 a lesson row; any other type leaves the row
        // unbound.
        switch (getItemViewType()) {
            case 1:
                TextView text = (TextView) getView(R.id.text);
                text.setText(item.title);
                break;
            case 0:
                final TextView txtTitle = (TextView) getView(R.id.txt_title);
                final TextView txtLearnedTime = (TextView) getView(R.id.learned_time);

                final View layoutContent = getView(R.id.layout_content);
                final View layoutDownload = getView(R.id.layout_download);
                // The download area shows only when the holder was built with showDownload true.
                // Both click listeners below are set anew on every bind, so a recycled holder acts
                // on the item it now shows.
                layoutDownload.setVisibility(showDownload ? View.VISIBLE : View.GONE);

                final ImageView imgDownload = (ImageView) getView(R.id.download);
                final TextView txtHasDownload = (TextView) getView(R.id.hasDownload);

                txtTitle.setText(item.title);
                if (item.record != null) {
                    // The shown minute count is learnDuration divided by 60; with no record the
                    // row reads zero minutes.
                    String learnedTime = item.record.learnDuration / 60 + "分钟";
                    txtLearnedTime.setText("已学：" + learnedTime);
                } else {
                    txtLearnedTime.setText("已学：0分钟");
                }

                if (isSelected) {
                    txtTitle.setTextColor(txtTitle.getResources().getColor(R.color.primary));
                } else {
                    txtTitle.setTextColor(txtTitle.getResources().getColor(R.color.primary_text));
                }

                // 3: 下载完成
                if (item.downloadStatus == CwDownloadManager.STATUS_FINISH) {
                    txtHasDownload.setText(R.string.download_finish);
                    txtHasDownload.setVisibility(View.VISIBLE);
                    imgDownload.setVisibility(View.GONE);
                    layoutDownload.setEnabled(false);
                } else if (item.downloadStatus == CwDownloadManager.STATUS_NO) {
                    // Only the not-downloaded state enables the download area. The finished state
                    // and every other status disable it and show a label instead of the icon.
                    txtHasDownload.setVisibility(View.GONE);
                    imgDownload.setVisibility(View.VISIBLE);
                    layoutDownload.setEnabled(true);
                } else {
                    txtHasDownload.setText(R.string.is_downloading);
                    txtHasDownload.setVisibility(View.VISIBLE);
                    imgDownload.setVisibility(View.GONE);
                    layoutDownload.setEnabled(false);
                }

                // 使用视频播放器播放视频
                layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When offline, only a finished download can play; when online, any item
                        // posts the play event.
                        if (!NetUtils.isConnected() && item.downloadStatus != CwDownloadManager.STATUS_FINISH) {
                            return;
                        }
                        String.valueOf(item.mediaId);
                        RxBus.getDefault().post(new VideoPlayEvent(item));
                    }
                });

                // 视频下载功能
                layoutDownload.setOnClickListener(new NoMultiClickListener() {
                    @Override
                    public void onNoMultiClick(View view) {
                        // NoMultiClickListener drops clicks within one second of the last handled
                        // one, and offline taps are ignored here.
                        if (!NetUtils.isConnected()) {
                            return;
                        }
                        RxBus.getDefault().post(new VideoDownloadEvent(item));
                    }
                });
                break;
        }
    }
}
