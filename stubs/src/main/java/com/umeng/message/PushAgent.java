/* Stand-in for Umeng push 6.4+ (not served): no push service is reachable here, so register()
 * gets no device token and answers onFailure (posted to the main looper); nothing is sent and no
 * message ever arrives. The settings and handlers are only stored. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static PushAgent sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mResourcePackageName;
    private int mDisplayNotificationNumber;
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mNotificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public void setDisplayNotificationNumber(int number) {
        mDisplayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public void register(final UPushRegisterCallback callback) {
        if (callback == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service not available, no device token");
            }
        });
    }
}
