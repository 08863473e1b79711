/*
 * Fetches the app-update JSON with one GET and passes the parsed APPUpdateBean to the listener, or
 * reports a failure when the body is null or the request errors. The request is not added to the
 * inherited list.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.APPUpdateBean;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okhttputils.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateModle extends BaseModle {
    public void checkUpdate(final LoadObjectListener listener) {
        OkHttpUtils.get("http://learnhub.example/_apps_update/android/iedu.json")
                .execute(new JsonCallback<APPUpdateBean>() {
                    @Override
                    public void onSuccess(APPUpdateBean appUpdateBean, Call call, Response response) {
                        if (appUpdateBean != null) {
                            listener.onSuccess(appUpdateBean);
                        } else {
                            listener.onFail(response);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        listener.onFail(response);
                    }
                });
    }
}
