package cn.com.telnevan.i.okhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 将返回的json数据转换成实体类，用于 getCall(new JsonConvert<T>() {}, RxAdapter.<T>create())。
 * T is read from the anonymous subclass, so it must be created as {@code new JsonConvert<Bean>() {}}.
 * T = String gives the body unchanged; an empty body or one that is not JSON of T fails the request.
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        return parse(response, typeArgument(getClass(), JsonConvert.class));
    }

    /**
     * The type argument given to base by the (anonymous) subclass clazz, or Object when it was not given, e.g.
     * {@code new JsonCallback<Bean>() {}} gives Bean.
     */
    static Type typeArgument(Class<?> clazz, Class<?> base) {
        Class<?> c = clazz;
        while (c != null && c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        if (c != null && c.getGenericSuperclass() instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) return arg;
        }
        return Object.class;
    }

    /** The body of response parsed by fastjson into type (the text itself for String). */
    @SuppressWarnings("unchecked")
    static <T> T parse(Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        String text;
        try {
            text = body == null ? null : body.string();
        } finally {
            response.close();
        }
        if (type == String.class) return (T) text;
        if (text == null || text.trim().isEmpty()) {
            throw new JSONException("empty reply from " + response.request().url());
        }
        T result = JSON.parseObject(text, type);
        if (result == null) {
            throw new JSONException("no " + type + " in reply from " + response.request().url());
        }
        return result;
    }
}
