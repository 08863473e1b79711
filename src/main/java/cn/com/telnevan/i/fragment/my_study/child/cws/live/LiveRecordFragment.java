/*
 * Plays one recorded session in a full-page video player. newInstance puts the record bean into
 * the arguments, and initView reads it back to set the toolbar title and start playback. The
 * keep-screen-on flag is added in onCreateView and cleared in onDestroyView. Every player is
 * released in onDestroy. A back press goes to the player before the fragment handles it.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;

import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;

/**
 * 录播播放界面
 */

public class LiveRecordFragment extends BaseBackFragment {


    /**
     * Bundle key shared by newInstance and initView; the two must match.
     */
    private static final String RECORD_BEAN = "RecordBean";
    private LiveChannelData.DataBean.RecordBean mRecordBean;

    public Toolbar toolbar;
    public VideoPlayerStandard player_live_record;


    /**
     * The only way to build this fragment with its record, since initView needs the bean in the
     * arguments.
     */
    public static LiveRecordFragment newInstance(LiveChannelData.DataBean.RecordBean bean) {
        Bundle args = new Bundle();
        args.putSerializable(RECORD_BEAN, bean);
        LiveRecordFragment fragment = new LiveRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with clearFlags in onDestroyView, so the screen stays on only while this view
        // exists.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不自动锁屏
        // Sets the player library's shared static flag to false before the player view is set up;
        // nothing here sets it back.
        VideoPlayerManager.IS_LIVE = false;
        View view = inflater.inflate(R.layout.fragment_live_record, container, false);
        player_live_record = (VideoPlayerStandard) view.findViewById(R.id.player_live_record);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initView();
        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        // If the player reports that it consumed the back press, the fragment does not pop.
        if (AbsVideoPlayer.backPressed()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // The activity can already be detached here, so the window is touched only when it is
        // present.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and stops every player, not just the one in this view.
        AbsVideoPlayer.releaseAllVideos();
    }

    private void initView() {
        //直播间列表传入
        mRecordBean = (LiveChannelData.DataBean.RecordBean) getArguments().getSerializable(RECORD_BEAN);

        // The record's title becomes the toolbar title.
        initToolbarNav(toolbar, mRecordBean.title);
        // The record's URL is set up and prepared at once, so playback is prepared as soon as the
        // view is built.
        player_live_record.setUp(mRecordBean.url, 0, 0, "", false);
        player_live_record.prepareVideo();

    }

}
