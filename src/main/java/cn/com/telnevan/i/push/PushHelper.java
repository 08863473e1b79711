/*
 * Sets up Umeng push for the app: init names the resource package, installs message and click
 * handlers through pushSetting, registers the device with the push service, and then registers the
 * vendor-specific channels. pushSetting runs before register, so the handlers and display settings
 * are already set when registration starts. Every handler calls the base class first, which keeps
 * the library's default behaviour, and then only logs the raw message. preInit does nothing.
 */
package cn.com.telnevan.i.push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    public static final String TAG = "PushHelper";
    public static void init(Context context) {
        PushAgent.getInstance(context).setResourcePackageName("cn.com.telnevan.i");

        pushSetting(context);

        // Registration reports back through this callback: success delivers the device token and
        // failure delivers a code and a description. Both are only logged, and the token is not
        // stored anywhere.
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回 device token
                Log.e("test", "注册成功 deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.e("test", "注册失败 code:" + code + ", desc:" + desc);
            }

        });
        // The vendor channels are registered after the main register call. Two of the registrars
        // take an id and key pair, and the other two take only a context.
        registerDevicePush(context);
    }

    public static void preInit(Context context) {
    }

    private static void registerDevicePush(Context context) {
        MiPushRegistar.register(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        HuaWeiRegister.register(context.getApplicationContext());
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(context);
    }

    private static void pushSetting(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);
        // 通知栏相关
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Returns the default notification unchanged. This is the point to hook in if
                // notifications need a custom look.
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }
        });


        // Each of the three click actions runs the default action first and only then logs.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        });
    }
}
