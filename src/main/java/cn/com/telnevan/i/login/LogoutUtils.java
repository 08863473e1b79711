/*
 * Ends the session by asking the server to log out the stored token, then clearing local user
 * data.
 */
package cn.com.telnevan.i.login;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 退出登录
 */
public class LogoutUtils {

    public void logout(LogoutCallback callback) {
        OkGo.get("https://api.example/cas/client/logout")
                .params("tgt", EduSharedPreferences.getToken())
                .execute(new JsonCallback<BaseBean>() {

                    @Override
                    public void onSuccess(BaseBean baseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }
                });
        // The callback and the local clearing run right after the request is queued, without
        // waiting for a reply. The reply is not used, and the token was read before clearInfo
        // runs.
        callback.onLogout();
        BaseApplication.getInstance().clearInfo();
    }

    public interface LogoutCallback {
        void onLogout();
    }
}
