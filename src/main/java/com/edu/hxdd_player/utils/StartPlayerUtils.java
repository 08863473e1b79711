package com.edu.hxdd_player.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.edu.hxdd_player.activity.PlayerActivity;
import com.edu.hxdd_player.bean.parameters.GetChapter;

/**
 * 启动播放器：parameters 为播放参数（课件的 cws_param），其余为播放页的显示和缓存设置。
 * 用法：new StartPlayerUtils(context, parameters).colorPrimary(color).videoPath(path).downLoad(true).play();
 */
public class StartPlayerUtils {

    private final Context context;
    private final GetChapter parameters;
    private int colorPrimary;
    private String videoPath;
    private boolean cacheMode;
    private boolean downLoad;

    public StartPlayerUtils(Context context, GetChapter parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    /**
     * 播放页主题色
     */
    public StartPlayerUtils colorPrimary(int colorPrimary) {
        this.colorPrimary = colorPrimary;
        return this;
    }

    /**
     * 视频缓存目录
     */
    public StartPlayerUtils videoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    /**
     * true：打开缓存（下载）页面，不播放
     */
    public StartPlayerUtils cacheMode(boolean cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * 播放页是否允许缓存视频
     */
    public StartPlayerUtils downLoad(boolean downLoad) {
        this.downLoad = downLoad;
        return this;
    }

    public void play() {
        if (parameters == null || TextUtils.isEmpty(parameters.serverUrl)) {
            Toast.makeText(context, "播放参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PlayerActivity.KEY_PARAMETERS, parameters);
        intent.putExtra(PlayerActivity.KEY_COLOR_PRIMARY, colorPrimary);
        intent.putExtra(PlayerActivity.KEY_VIDEO_PATH, videoPath);
        intent.putExtra(PlayerActivity.KEY_CACHE_MODE, cacheMode);
        intent.putExtra(PlayerActivity.KEY_DOWNLOAD, downLoad);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
