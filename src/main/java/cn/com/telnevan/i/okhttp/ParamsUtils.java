package cn.com.telnevan.i.okhttp;

import java.util.HashMap;

/**
 * 请求参数工具类。
 * getMap() gives a new, empty map for a JSON request body; callers put their fields in and send it with upJson.
 * The login identity is not put here: EInterceptor sends it as headers on every request.
 */
public class ParamsUtils {

    public static <V> HashMap<String, V> getMap() {
        return new HashMap<>();
    }
}
