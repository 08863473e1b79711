/* Stand-in for the Bokecc (CC) video SDK player (not served): video decoding is a device part, so
 * this is the decode-nothing IjkMediaPlayer stand-in plus the CC settings. setVideoPlayInfo makes
 * the CC video id the data source (getDataSource() returns it) and keeps the account ids. */
package com.bokecc.sdk.mobile.play;

import android.content.Context;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWIjkMediaPlayer extends IjkMediaPlayer {

    /**
     * Definition (quality) code of the normal-definition stream.
     */
    public static final int NORMAL_DEFINITION = 10;

    private String mVideoId;
    private String mUserId;
    private String mApiKey;
    private boolean mHttpsPlay;

    /**
     * Plays the CC video with this id, for this CC account.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        mVideoId = videoId;
        mUserId = userId;
        mApiKey = apiKey;
        try {
            setDataSource(videoId);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setHttpsPlay(boolean httpsPlay) {
        mHttpsPlay = httpsPlay;
    }
}
