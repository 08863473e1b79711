/*
 * Static helpers for flash courseware: getFlvPath downloads a catalog XML as text and hands the
 * flv URL parsed from it to the caller's StringCallback, and loadToken requests the runtime auth
 * token with the caller's JsonCallback attached directly to the request.
 */
package cn.com.telnevan.i.modle.my_study;

import android.content.Context;

import cn.com.telnevan.i.bean.my_study.cws.Token;
import cn.com.telnevan.i.courseware.CoursewareCatalogParse;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

public class FlashCwModle {

    private Context context;

    public static void getFlvPath(String xmlPath, final StringCallback listener) {
        OkHttpUtils.get(xmlPath).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The text is re-encoded as UTF-8 bytes so CoursewareCatalogParse can read it
                    // as a stream; the caller receives the parsed path with the original call and
                    // response.
                    InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
                    String flvPath = CoursewareCatalogParse.parseFlashFlvUrl(is);
                    listener.onSuccess(flvPath, call, response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void loadToken(final JsonCallback<Token> listener) {
        String url = "http://service.example/cws/home/couresware/runtime/auth/token";
        Logger.i("token url = " + url);
        OkHttpUtils.get(url).execute(listener);
    }
}
