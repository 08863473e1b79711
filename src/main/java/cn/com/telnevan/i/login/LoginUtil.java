/*
 * Handles signing in by phone code, by account and password, or through a third-party platform,
 * and binds a platform to an account. Each sign-in posts to its endpoint. On success it stores the
 * returned token and user id in shared preferences and calls getUserInfo, which saves the profile
 * on the application object before reporting loginSuccess. Failures report loginFailed, and a
 * third-party login that meets an unregistered user reports newUser. One LoginCallback carries
 * every outcome of the sign-ins, and it is called back from the network library's response
 * handlers.
 */
package cn.com.telnevan.i.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.AuthToken;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.MD5Utils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class LoginUtil {

    public static final String TAG = "LoginUtil";

    /**
     * 判断是否登录
     * @return true 已登录    false 未登录
     */
    public static boolean isLogin() {
        // Logged in means both a token and a user id are stored; if either is missing, the user
        // counts as logged out.
        return !TextUtils.isEmpty(EduSharedPreferences.getToken()) && !TextUtils.isEmpty(EduSharedPreferences.getUserId());
    }

    /**
     * 使用手机号登录
     *
     * @param phone
     * @param sms_code
     * @param callback
     */
    public static void phoneLogin(final String phone, final String sms_code, final LoginCallback callback) {
        // Sent as a JSON body with the phone, the SMS code under the captcha key, and a fixed
        // source type.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("captcha", sms_code);
        paramsMap.put("sourceType", "edu");
        JSONObject json = new JSONObject(paramsMap);
        OkGo.post("https://api.example/BaseUser/Login/PhoneLogin")
                .upJson(json.toString())
                .execute(new JsonCallback<AuthToken>(AuthToken.class) {

                    @Override
                    public void onSuccess(AuthToken authToken, Call call, Response response) {
                        // 清除所有的cookie
                        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                        // 登录
                        if (authToken.Success) {
                            // 将Token、用户Id写到本地
                            EduSharedPreferences.saveToken(authToken.Data.UserToken);
                            EduSharedPreferences.saveUserId(authToken.Data.Id);
                            // Success is not reported yet: getUserInfo fetches the profile and
                            // then calls loginSuccess or loginFailed.
                            getUserInfo(callback, authToken.Data.Id);
                        } else {
                            if (callback != null) {
                                // A false Success flag passes the server's Msg to loginFailed.
                                callback.loginFailed(authToken.Msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // The base callback's error handling runs first; the caller then gets the
                        // exception's message.
                        super.onError(call, response, e);
                        if (callback != null) {
                            callback.loginFailed(e.getMessage());
                        }
                    }
                });
    }


    /**
     * 使用账号密码登录
     * @param eduId
     * @param password
     * @param isRemember
     * @param callback
     */
    public static void login(final String eduId, final String password, final boolean isRemember, final LoginCallback callback) {
        // The account login body carries only the user name and password, with no source type.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userName", eduId);
        paramsMap.put("password", password);
        JSONObject json = new JSONObject(paramsMap);
        OkGo.post("https://api.example/BaseUser/Login/Login")
                .upJson(json.toString())
                .execute(new JsonCallback<AuthToken>(AuthToken.class) {

                    @Override
                    public void onSuccess(AuthToken authToken, Call call, Response response) {
                        // 登录
                        if (authToken.Success) {
                            // 将账号密码写到本地
                            EduSharedPreferences.saveLoginInfo(eduId, isRemember ? password : "");
                            // 将Token、用户Id写到本地
                            EduSharedPreferences.saveToken(authToken.Data.UserToken);
                            EduSharedPreferences.saveUserId(authToken.Data.Id);
                            // 记住密码时保存密码，否则密码为空
                            if (isRemember) {
                                // The application object keeps the password too: the real one when
                                // remembering and null otherwise, while the preference copy above
                                // gets an empty string instead.
                                BaseApplication.getInstance().saveUserNameAndPassword(eduId, password);
                            } else {
                                BaseApplication.getInstance().saveUserNameAndPassword(eduId, null);
                            }
                            getUserInfo(callback, authToken.Data.Id);
                        } else {
                            if (callback != null) {
                                callback.loginFailed(authToken.Msg);
                            }
                        }
                    }

                    // 输入账号密码失败
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // Any request or parse error, whatever its cause, is reported with the
                        // fixed wrong-account-or-password message.
                        super.onError(call, response, e);
                        if (callback != null) {
                            callback.loginFailed("账号或密码错误");
                        }
                    }
                });
    }

    /**
     * 第三方登录    微信、QQ 第一次登录时，判断用户是否是新用户
     * @param url 登录方式的URL，不同的第三方用不同的链接
     * @param openid openid
     * @param accessToken accessToken
     */
    public static void quickLogin(String url, final String openid, final String accessToken, final LoginCallback callBack) {

        // 如果是 QQ 第三方登录，需要传递 key
        String keyStr = "";
        // QQ is recognised by the URL containing the QQ bind endpoint. Only then is the QQ app key
        // sent; other platforms send an empty key.
        if (url.contains("https://api.example/cas/client/qq/bind")) {
            keyStr = BaseApplication.getInstance().getQQKey();
        }
        // Unlike the JSON logins, these values go as form parameters, and the service value is
        // derived from the same URL by Urls.getForServerUrl.
        OkGo.post(url)
                .params("openid", openid)
                .params("accessToken", accessToken)
                .params("service", Urls.getForServerUrl(url))
                .params("oauth_consumer_key", keyStr)
                .execute(new JsonCallback<AuthToken>(AuthToken.class) {

                    @Override
                    public void onSuccess(AuthToken authToken, Call call, Response response) {
                        // 清除所有的cookie
                        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                        // 登录
                        if (authToken.Success) {
                            // 将Token、用户Id写到本地
                            EduSharedPreferences.saveToken(authToken.Data.UserToken);
                            EduSharedPreferences.saveUserId(authToken.Data.Id);
                            // 保存微信、QQ登录到本地
                            EduSharedPreferences.saveValue("open_id", openid);
                            EduSharedPreferences.saveValue("accessToken", accessToken);
                            EduSharedPreferences.saveValue("quick_login_url", url);
                            // These values are stored before the profile fetch, so the third-party
                            // credentials and endpoint remain even if that fetch fails.
                            getUserInfo(callBack, authToken.Data.Id);
                        } else if (!authToken.Success) {
                            // errorCode为403的时候，是新用户需要去注册
                            if (authToken.ErrorCode == 403) {
                                if (callBack != null) {
                                    callBack.newUser();
                                }
                            } else {
                                // Any failure code other than 403 passes the server's message to
                                // loginFailed.
                                if (callBack != null) {
                                    callBack.loginFailed(authToken.Msg);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        if (callBack != null) {
                            callBack.loginFailed(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     * @param callback
     * @param userId
     */
    public static void getUserInfo(final LoginCallback callback, String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = EduSharedPreferences.getToken();
        }
        OkGo.get("https://api.example/BaseUser/BaseUser/GetUserInfo")
                .execute(new JsonCallback<Userinfo>() {

                    @Override
                    public void onSuccess(Userinfo info, Call call, Response response) {
                        // 修改最新的用户信息
                        BaseApplication.getInstance().saveUserData(info.Data);
                        // loginSuccess fires only after the profile is stored, so the caller can
                        // read the new user data at once.
                        if (callback != null) {
                            callback.loginSuccess();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        if (callback != null) {
                            // By this point a sign-in has already saved the token and user id, so
                            // isLogin returns true even though loginFailed is reported.
                            callback.loginFailed(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 绑定第三方
     * @param context
     * @param accessToken
     * @param openid
     * @param type 从哪个第三方绑定
     * @param userid 要绑定的eduId
     * @param password 要绑定的账号密码
     * @param callback
     */
    public static void bind(final Context context, final String accessToken, final String openid, final SHARE_MEDIA type,
                            String userid, String password, final LoginCallback callback) {
        // The loading dialog opened here is dismissed on every reply: success, failure or error.
        DialogUtils.showLoadingDialog(context);
        String url = "";
        String keyStr = "";
        // The URL and key follow the platform. Only QQ adds the app key, and any other platform
        // leaves the URL empty.
        if (type == SHARE_MEDIA.WEIXIN) {
            url = "https://api.example/cas/client/weixin/bind";
        } else if (type == SHARE_MEDIA.QQ) {
            url = "https://api.example/cas/client/qq/bind";
            keyStr = BaseApplication.getInstance().getQQKey();
        } else if (type == SHARE_MEDIA.SINA) {
            url = "https://api.example/cas/client/weibo/bind";
        }
        // url is reassigned above, so this final copy is what the callback below can capture.
        final String finalUrl = url;
        // Besides the login parameters, binding also sends the operating system and the app
        // channel.
        PostRequest request = OkGo.post(url)
                .params("openid", openid)
                .params("accessToken", accessToken)
                .params("service", Urls.getForServerUrl(url))
                .params("oauth_consumer_key", keyStr)
                .params("os", "android")
                .params("channel", BaseApplication.sUmengChannel);
        // The account's user id and password are sent only when given, so binding works with or
        // without an existing account.
        if (!TextUtils.isEmpty(userid)) {
            request.params("userid", userid);
        }
        if (!TextUtils.isEmpty(password)) {
            request.params("password", password);
        }
        request.execute(new JsonCallback<AuthToken>(AuthToken.class) {
            @Override
            public void onSuccess(AuthToken authToken, Call call, Response response) {
                DialogUtils.disMissLoadingDialog();
                // A null reply counts as a failure, like a false Success flag.
                if (authToken != null && authToken.Success) {
                    EduSharedPreferences.saveToken(authToken.Data.UserToken);
                    EduSharedPreferences.saveUserId(authToken.Data.Id);
                    // 保存微信、QQ登录到本地
                    EduSharedPreferences.saveValue("open_id", openid);
                    EduSharedPreferences.saveValue("accessToken", accessToken);
                    EduSharedPreferences.saveValue("quick_login_url", finalUrl);

                    // 传了要绑定的账号时，重新获取一下用户信息
                    if (TextUtils.isEmpty(userid)) {
                        // With no account passed, success is reported without a profile refresh.
                        callback.loginSuccess();
                    } else {
                        getUserInfo(callback, authToken.Data.Id);
                    }
                } else {
                    // Failures only show a toast, falling back to a generic message when Msg is
                    // null or empty; the callback is not called.
                    String msg = authToken == null ? null : authToken.Msg;
                    ToastUtils.showToast(TextUtils.isEmpty(msg) ? "第三方登录失败" : msg);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                DialogUtils.disMissLoadingDialog();
                // Request errors likewise toast a fixed bind-failed message and leave the callback
                // uncalled.
                ToastUtils.showToast("绑定失败");
            }
        });
    }


    /**
     * Starts the login screen from the application context, which needs NEW_TASK; SINGLE_TOP
     * reuses the screen if it is already on top.
     */
    private static void toLogin() {
        Intent intent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Each subscription sends a fresh request and emits one value: true for any successful reply
     * and false on error. onCompleted is not called.
     */
    public static Observable.OnSubscribe<Boolean> saleCheck() {
        return new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                OkGo.get("https://api.example/sale/home/index")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                subscriber.onNext(true);
                            }

                            @Override
                            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                                super.onError(call, response, e);
                                subscriber.onNext(false);
                            }
                        });
            }
        };
    }

    /**
     * Joins the current time in milliseconds with the MD5 of that time plus a fixed suffix. At
     * time 12345, the key is 12345 followed by the MD5 of 12345sms_key.
     */
    public static String getSMSKey() {
        long time = System.currentTimeMillis();
        String timeString = time + "";
        String md5Code = MD5Utils.encodeMD5String(timeString + "sms_key");
        return timeString + md5Code;
    }

    /**
     * loginSuccess comes from getUserInfo or bind, and newUser only from quickLogin. loginFailed
     * comes from sign-in or profile fetch failures, never from bind.
     */
    public interface LoginCallback {
        /**
         * 登录成功
         */
        public void loginSuccess();

        /**
         * 登录失败
         */
        public void loginFailed(String errorMsg);

        /** 新用户注册 **/
        public void newUser();
    }
}
