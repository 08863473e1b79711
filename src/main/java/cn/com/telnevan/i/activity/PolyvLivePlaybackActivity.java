/*
 * Plays recorded lessons for one course id: the presenter loads the catalog, showCatalog fills the
 * list and starts the first item, and a tap on any row plays that item. Playing an item first
 * highlights its row, then requests the video info for its media id and, once it arrives, builds a
 * URL from the info's protocol and sets up the player. The player is paused in onPause, and all
 * videos are released when the activity is destroyed.
 */
package cn.com.telnevan.i.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.contract.PolyvPlaybackContract;
import cn.com.telnevan.i.courseware.download.CwUtils;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.presenter.my_study.PolyvPlaybackPresenter;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PolyvLivePlaybackActivity extends BaseActivity implements PolyvPlaybackContract.View {


    private String title;
    private String id;

    public Toolbar toolbar;
    public LoadMoreRecyclerView recycle_view;
    public VideoPlayerStandard player_live_record;
    private Adapter mAdapter;

    public static final String TITLE = "title";
    public static final String ID = "id";
    private PolyvPlaybackContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isScreenPortrait = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This is a static flag on the player manager, so it is reset here before the layout
        // containing the player is inflated.
        VideoPlayerManager.IS_LIVE = false;

        setContentView(R.layout.activity_live_playback);
        initView();
    }


    @Override
    public void onBackPressedSupport() {
        // When the player library reports that it handled the back press, the activity stays open.
        if (AbsVideoPlayer.backPressed()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player_live_record != null)
            player_live_record.pauseVideo();

    }


    @Override
    public void onDestroy() {
        // The presenter is torn down before the base class's onDestroy, and only after that are
        // the player's videos released.
        if (mPresenter != null) mPresenter.onDestroy();
        super.onDestroy();
        AbsVideoPlayer.releaseAllVideos();
    }

    private void initView() {

        player_live_record = (VideoPlayerStandard) findViewById(R.id.player_live_record);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recycle_view = (LoadMoreRecyclerView) findViewById(R.id.recycle_view);

        title = getIntent().getStringExtra(TITLE);
        id = getIntent().getStringExtra(ID);
        setTitleAndBackspace(title);


        mAdapter = new Adapter(this);
        mAdapter.setOnItemClickListener((position, itemView, holder) -> {
            VideoCwCatalogItem item = (VideoCwCatalogItem) mAdapter.getItemData(position);
            playItem(position, item.mediaId);
        });

        recycle_view.setLinearLayoutManager(true);
        recycle_view.setAdapter(mAdapter);


        // the presenter registers itself through setPresenter
        new PolyvPlaybackPresenter(this);
        // This only works because the presenter constructor above has already set mPresenter; the
        // catalog comes back later through showCatalog.
        mPresenter.initCourseware(id);
    }


    @Override
    public void showCatalog(List<VideoCwCatalogItem> catalog) {

        // A callback that arrives after the views are gone is ignored.
        if (mAdapter == null || recycle_view == null) return;

        mAdapter.setData(catalog);
        // An empty or null catalog still clears or sets the list, but nothing starts playing.
        if (catalog != null && !catalog.isEmpty()) {
            playItem(0, catalog.get(0).mediaId);
        }
    }

    @Override
    public void setPresenter(PolyvPlaybackContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    /**
     * Highlights the row first and then fetches the video info asynchronously, so the highlight
     * changes even if the request never succeeds. The media id is sent as a string, so 1234 is
     * sent as "1234".
     */
    private void playItem(int position, long mediaId) {
        mAdapter.setPos(position);
        mAdapter.notifyDataSetChanged();

        CwUtils.requestVideoInfo("" + mediaId, new JsonCallback<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo data, Call call, Response response) {
                // isRunning comes from the base class; a response that arrives once it is false is
                // dropped instead of touching the player.
                if (isRunning)
                    playVideo(data);
            }
        });
    }

    private void playVideo(VideoInfo data) {
        if (data == null) return;

        String url = getUrl(data);
        // getUrl returns an empty string for missing info or an unhandled protocol, so such items
        // are silently skipped.
        if (TextUtils.isEmpty(url)) return;


        // Protocols 2 and 32 both use the normal setup, and 16 uses the CC setup. In either
        // branch, an intent whose class_authsourcetype is 5 gets the video prepared but not
        // started; a missing extra reads as -1, so playback starts.
        if (data.url.protocol == 2 || data.url.protocol == 32) {
            player_live_record.setUpNormal(url, 0, title);

            int classAuthsourcetype = getIntent().getIntExtra("class_authsourcetype", -1);
            if (classAuthsourcetype != 5) {
                player_live_record.performStartClick();
            }
        } else if (data.url.protocol == 16) {
            player_live_record.setUpCC(url, 0, title);

            int classAuthsourcetype = getIntent().getIntExtra("class_authsourcetype", -1);
            if (classAuthsourcetype != 5) {
                player_live_record.performStartClick();
            }

        }
    }

    private String getUrl(VideoInfo info) {
        if (info == null) return "";
        if (info.url == null) return "";
        String url = "http://" + info.url.defaultHost + "/" + info.url.url;
        String token = info.url.token;
        int protocol = info.url.protocol;
        //播放的link地址（polyv点播）
        if (protocol == 2) {
            return url + "?" + token;
        } else if (protocol == 16) { //cc直播
            return "" + info.url.url;
        } else if (protocol == 32) { //阿里云的点播
            return "" + info.url.aLiUrl;
        }
        return "";
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    /**
     * Catalog rows; pos holds the index of the playing row, and -1 highlights none.
     */
    private class Adapter extends CommonAdapter<VideoCwCatalogItem> {


        private int pos = -1;

        public Adapter(Context context) {
            super(context, R.layout.layout_textview);
        }

        @Override
        protected void convert(BaseViewHolder holder, VideoCwCatalogItem item, int position) {

            // Rows are recycled, so the background and text colour are set again on every bind
            // rather than only for the selected row.
            holder.itemView.setBackgroundColor(0);
            TextView txt = (TextView) holder.getView(R.id.txt);
            txt.setText(item.title);

            if (position == pos) {
                txt.setTextColor(mContext.getResources().getColor(R.color.primary));
            } else {
                txt.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            }

        }

        /**
         * Does not refresh anything; callers must call notifyDataSetChanged afterwards, as
         * playItem does.
         */
        public void setPos(int pos) {
            this.pos = pos;
        }
    }
}
