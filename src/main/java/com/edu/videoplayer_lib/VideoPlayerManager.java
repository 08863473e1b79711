/*
 * Holds the global player slots, normal and small floating window, plus a live flag.
 * DWMediaManager sends playback events to getCurrentPlayer, which prefers the floating player
 * whenever one is set.
 */
package com.edu.videoplayer_lib;

import com.edu.videoplayer_lib.player.AbsVideoPlayer;

/**
 * 播放全局变量控制
 */
public class VideoPlayerManager {
    public static boolean IS_LIVE = false;//是否直播

    //正常播放器
    public static AbsVideoPlayer NORMAL_VIDEO_PLAYER;

    //小悬浮窗播放器
    public static AbsVideoPlayer FLOOR_VIDEO_PLAYER;

    public static void setNormalPlayer(AbsVideoPlayer videoPlayer) {
        NORMAL_VIDEO_PLAYER = videoPlayer;
    }

    public static void setFloorPlayer(AbsVideoPlayer videoPlayer) {
        FLOOR_VIDEO_PLAYER = videoPlayer;
    }

    public static AbsVideoPlayer getNormalPlayer() {
        return NORMAL_VIDEO_PLAYER;
    }

    public static AbsVideoPlayer getFloorPlayer() {
        return FLOOR_VIDEO_PLAYER;
    }

    /**
     * Example: with both slots set, the floating player is returned; with only the normal slot
     * set, that one is; with neither, null.
     */
    public static AbsVideoPlayer getCurrentPlayer() {
        if (getFloorPlayer() != null) {
            return getFloorPlayer();
        }
        return getNormalPlayer();
    }

    /**
     * Calls onCompletion on each set player, floating first, then empties both slots, so later
     * events are dropped until a player is registered again.
     */
    public static void completeAll() {
        if (FLOOR_VIDEO_PLAYER != null) {
            FLOOR_VIDEO_PLAYER.onCompletion();
            FLOOR_VIDEO_PLAYER = null;
        }
        if (NORMAL_VIDEO_PLAYER != null) {
            NORMAL_VIDEO_PLAYER.onCompletion();
            NORMAL_VIDEO_PLAYER = null;
        }
    }
}
