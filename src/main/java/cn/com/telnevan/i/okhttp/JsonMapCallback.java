package cn.com.telnevan.i.okhttp;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 将返回的json数据解析成 List<T> 的回调（分页列表）。
 * The reply may be the list itself ({@code [...]}) or an object holding it: the array under "Data"/"data", else
 * the object's first array field. An object whose Success/success is false, or one with no array, gives null
 * (callers treat a null list as a failure); a reply that is not JSON goes to onError.
 */
public abstract class JsonMapCallback<T> extends AbsCallback<List<T>> {

    private final Class<T> clazz;

    public JsonMapCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public List<T> convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        String text;
        try {
            text = body == null ? "" : body.string();
        } finally {
            response.close();
        }
        Object json = JSON.parse(text, Feature.OrderedField);
        if (json instanceof JSONArray) {
            return ((JSONArray) json).toJavaList(clazz);
        }
        if (!(json instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) json;
        if (Boolean.FALSE.equals(object.get("Success")) || Boolean.FALSE.equals(object.get("success"))) {
            return null;
        }
        for (String key : new String[]{"Data", "data"}) {
            if (object.get(key) instanceof JSONArray) {
                return object.getJSONArray(key).toJavaList(clazz);
            }
        }
        for (Object value : object.values()) {
            if (value instanceof JSONArray) {
                return ((JSONArray) value).toJavaList(clazz);
            }
        }
        return null;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        Log.w("JsonMapCallback", (call == null ? "" : call.request().url() + " ") + (e == null ? "" : e.toString()));
    }
}
