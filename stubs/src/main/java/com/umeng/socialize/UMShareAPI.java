/* Stand-in for Umeng share-core 7.x (not served): third-party sign-in. No WeChat/QQ/Weibo client is
 * reachable here, so isInstall is always false and doOauthVerify/getPlatformInfo answer onCancel,
 * unless a test has set an identity for the platform with setTestAuthResult: then both answer
 * onComplete with a copy of that map. onStart is called at once; the answer is posted to the main
 * looper, as the real sign-in returns later from another app. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /**
     * Action codes handed to UMAuthListener.
     */
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private static final Map<SHARE_MEDIA, Map<String, String>> sTestAuthResults = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * Test hook: sign-in on this platform then completes with this map (e.g. "access_token",
     * "openid"). A null map removes it again, so sign-in is cancelled.
     */
    public static synchronized void setTestAuthResult(SHARE_MEDIA platform, Map<String, String> result) {
        if (result == null) {
            sTestAuthResults.remove(platform);
        } else {
            sTestAuthResults.put(platform, new HashMap<>(result));
        }
    }

    /**
     * No platform client is installed here.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * Nothing comes back from a platform activity here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) return;
        final Map<String, String> result;
        synchronized (UMShareAPI.class) {
            Map<String, String> preset = sTestAuthResults.get(platform);
            result = preset == null ? null : new HashMap<>(preset);
        }
        listener.onStart(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onComplete(platform, action, result);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
