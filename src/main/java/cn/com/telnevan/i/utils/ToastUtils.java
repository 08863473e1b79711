/*
 * Shows short or long toasts through the application context, resolving string resources from a
 * given context when one is passed. Plain variants run on the calling thread; the InUIQueue
 * variants post to the main looper so they can be called from background threads. toastError turns
 * a server response object into one of three messages.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;

/**
 * 提示用户工具类
 */
public class ToastUtils {

    /**
     * 提示信息
     *
     * @param context 上下文
     * @param info    字符串id
     */
    public static void showToast(Context context, int info) {
        // A null context is ignored silently instead of showing anything.
        if (context == null) return;
        ToastUtils.showToast(context.getText(info));
    }

    public static void showToastLong(Context context, int info) {
        if (context == null) return;
        ToastUtils.showToastLong(context.getText(info));
    }

    /**
     * 弹出提示信息
     */
    public static void showToast(CharSequence text) {
        // Uses the application context, so callers need no activity; runs on the calling thread,
        // which needs a Looper for Toast.
        Toast.makeText(BaseApplication.getInstance()
                .getApplicationContext(), text, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showToast(int text) {
        Toast.makeText(BaseApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出提示信息(自定位置显示)
     *
     * @param gravity
     *            Gravity.TOP
     *            Gravity.BOTTOM
     */
    public static void showToast(CharSequence text, int gravity) {
        Toast toast = Toast.makeText(
                BaseApplication.getInstance().getApplicationContext(), text,
                Toast.LENGTH_SHORT);
        // Zero x and y offsets, so the toast sits at the edge given by gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToastLong(CharSequence text) {
        Toast.makeText(
                BaseApplication.getInstance().getApplicationContext(), text,
                Toast.LENGTH_LONG).show();
    }

    public static void showToastInUIQueue(Context context, int strId) {
        if (context == null) return;
        ToastUtils.showToastInUIQueue(context.getText(strId));
    }

    public static void showToastInUIQueue(final CharSequence msg) {
        final Context appCtx = BaseApplication.getInstance().getApplicationContext();
        // Posting to the main looper makes the toast appear later on the UI thread, whatever
        // thread calls this.
        new Handler(appCtx.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appCtx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastInUIQueue(final int msgId) {
        final Context appCtx = BaseApplication.getInstance().getApplicationContext();
        new Handler(appCtx.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appCtx, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void toastError(BaseBean response) {
        // Null means no response arrived; a response with empty Msg gets a generic error;
        // otherwise the server's own message is shown.
        if (response == null) {
            showToastInUIQueue("请求超时或服务器无响应");
        } else if (TextUtils.isEmpty(response.Msg)) {
            showToastInUIQueue("服务器有响应，但错误，且无错误信息返回");
        } else {
            showToastInUIQueue(response.Msg);
        }
    }

}
