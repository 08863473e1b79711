/* Stand-in for Umeng share-core 7.x (not served): no WeChat/QQ/Weibo client is reachable here
 * (UMShareAPI.isInstall is always false), so nothing is ever shared. share() calls onStart and then
 * answers onError ("... not installed"); open() shows no board and answers onCancel, as when the
 * board is dismissed without a pick, so the ShareBoardlistener is never called. Answers are posted
 * to the main looper, as the real ones come back later. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMImage mImage;
    private UMWeb mWeb;
    private UMShareListener mListener;
    private SHARE_MEDIA[] mDisplayList;
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public void share() {
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener == null) return;
        listener.onStart(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, new Throwable(platform + " not installed"));
            }
        });
    }

    public void open(ShareBoardConfig config) {
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform);
            }
        });
    }
}
