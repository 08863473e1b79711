/*
 * Centered popup that, once created, turns the player's live flag off, loads the given url, and
 * starts playback at once. Videos are released both from the close button and when the popup
 * leaves the window, so playback stops however it closes.
 */
package cn.com.telnevan.i.view.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.telnevan.i.R;

import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 试听视频弹窗：打开即播放给定地址，关闭时释放播放器
 */
public class PlayVideoPopupView extends CenterPopupView {

    private String url;
    private VideoPlayerStandard videoPlayer;

    public PlayVideoPopupView(@NonNull Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_play_video;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // IS_LIVE is a static on VideoPlayerManager, so it is set before this player is
        // configured.
        VideoPlayerManager.IS_LIVE = false;
        videoPlayer = findViewById(R.id.video);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbsVideoPlayer.releaseAllVideos();
                dismiss();
            }
        });
        videoPlayer.setUpNormal(url, 0, "");
        videoPlayer.performStartClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs whenever the popup leaves the window, so the player is released even when it closes
        // without the close button.
        AbsVideoPlayer.releaseAllVideos();
        super.onDetachedFromWindow();
    }
}
