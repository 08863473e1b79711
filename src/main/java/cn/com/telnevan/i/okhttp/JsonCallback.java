package cn.com.telnevan.i.okhttp;

import android.util.Log;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 将返回的json数据解析成实体类 T 的回调（fastjson，字段名与服务器一致）。
 * With no argument T is read from the anonymous subclass ({@code new JsonCallback<Bean>() {}}); a Class or Type
 * argument names the type to parse into instead. T = String gives the body unchanged.
 * A reply that is empty or not JSON of that type goes to onError, like an HTTP error or a network failure.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;

    public JsonCallback() {
    }

    public JsonCallback(Class<T> clazz) {
        this.type = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        if (type == null) {
            type = JsonConvert.typeArgument(getClass(), JsonCallback.class);
        }
        return JsonConvert.parse(response, type);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // 只记录日志，提示由调用方处理
        Log.w("JsonCallback", (call == null ? "" : call.request().url() + " ") + (e == null ? "" : e.toString()));
    }
}
