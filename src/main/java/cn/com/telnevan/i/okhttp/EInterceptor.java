package cn.com.telnevan.i.okhttp;

import android.text.TextUtils;

import cn.com.telnevan.i.utils.EduSharedPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器：登录后在每个请求上带上当前用户身份。
 * When a token and a user id are saved (EduSharedPreferences), each request gets the headers UserToken and
 * UserId; before login, or after logout clears them, requests go out unchanged.
 */
public class EInterceptor implements Interceptor {

    public static final String HEADER_TOKEN = "UserToken";
    public static final String HEADER_USER_ID = "UserId";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = EduSharedPreferences.getToken();
        String userId = EduSharedPreferences.getUserId();
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(userId)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_TOKEN, token);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.header(HEADER_USER_ID, userId);
        }
        return chain.proceed(builder.build());
    }
}
