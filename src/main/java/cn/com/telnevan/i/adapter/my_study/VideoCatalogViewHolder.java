/*
 * A view holder for one row of the video catalog list. It caches child views by id and binds a
 * VideoCwCatalogItem according to the row's view type. Content rows get click handlers that fetch
 * the item's VideoInfo through VideoCatalogFragment.getVideoInfo. On success they post a
 * CatalogItemEvent (play) or a VideoDownloadEvent (download) on the RxBus, and header rows only
 * show the title.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.courseware.bean.VideoCwCatalogItem;
import cn.com.telnevan.i.event.CatalogItemEvent;
import cn.com.telnevan.i.event.VideoDownloadEvent;
import cn.com.telnevan.i.fragment.my_study.child.cws.VideoCatalogFragment;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;

import okhttp3.Call;
import okhttp3.Response;

public class VideoCatalogViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by view id, filled lazily by getView so each id is looked up in
     * the row once.
     */
    private SparseArray<View> views;
    private View rootView;
    private boolean isPlay = false;

    VideoCatalogViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<>();
    }

    /**
     * Returns the cached view, or looks it up under the root and caches it. A null result is
     * stored too, but it is searched again on the next call because null is treated as a miss.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    public void bindItem(VideoCwCatalogItem item) {
        // The type comes from VideoCwCatalogAdapter.getItemViewType: 0 for content rows and 1 for
        // section headers.
        final int type = getItemViewType();
        switch (type) {
            case 0://普通类型
                TextView textView = (TextView) getView(R.id.text);
                textView.setText(item.title);

                View layout = getView(R.id.layout_content);
                // Listeners are replaced on every bind and capture the item being bound, so a
                // recycled row acts on its current item.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is posted only from onSuccess; no other callback is overridden
                        // here, so a failed request posts nothing.
                        VideoCatalogFragment.getVideoInfo(item, new JsonCallback<VideoInfo>() {
                            @Override
                            public void onSuccess(VideoInfo videoInfo, Call call, Response response) {
                                RxBus.getDefault().post(new CatalogItemEvent(item,videoInfo));
                            }
                        });
                    }
                });

                View download = getView(R.id.download);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same request as a content click, but the result goes out as a download
                        // event instead of a play event.
                        VideoCatalogFragment.getVideoInfo(item, new JsonCallback<VideoInfo>() {
                            @Override
                            public void onSuccess(VideoInfo videoInfo, Call call, Response response) {
                                RxBus.getDefault().post(new VideoDownloadEvent(item, videoInfo));
                            }
                        });
                    }
                });
                break;
            // Header rows get their title but no click handlers.
            case 1://头部类型
                TextView tv_head = (TextView) getView(R.id.text);
                tv_head.setText(item.title);
                break;
        }
    }
}
