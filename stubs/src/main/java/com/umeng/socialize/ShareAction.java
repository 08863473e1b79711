/* Stand-in for Umeng share-core 7.x (not served): no WeChat/QQ/Weibo client is reachable here
 * (UMShareAPI.isInstall is always false), so nothing is ever shared. share() calls onStart and then
 * answers onError ("... not installed"), posted to the main looper, as the real answer comes back
 * later. open() shows a plain share board (a dialog listing the display list's platforms); a tap
 * closes it and hands that platform to the ShareBoardlistener, as the service's board does. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    /** The board's names of the platforms, in SHARE_MEDIA's order. */
    private static final String[] BOARD_NAMES = {"微信", "微信朋友圈", "QQ", "QQ空间", "新浪"};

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
        final Dialog board = new Dialog(mActivity);
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final SHARE_MEDIA platform : mDisplayList) {
            TextView item = new TextView(mActivity);
            item.setText(BOARD_NAMES[platform.ordinal()]);
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    mBoardListener.onclick(new SnsPlatform(), platform);
                }
            });
            list.addView(item);
        }
        board.setContentView(list);
        board.show();
    }
}
