package cn.com.telnevan.i.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化的 Cookie 存储（单例，保存在 SharedPreferences 中，应用重启后仍然有效）。
 * OkGo keeps every request's cookies here; getCookie/getCookieValue give them to WebViews and the live chat.
 * A cookie is filed by domain, path and name; a newer one of the same key replaces it, an expired one removes it.
 */
public class ECookieStore implements CookieStore {

    private static final String PREFS_NAME = "e_cookie_store";
    private static final String KEY_COOKIES = "cookies";

    private static volatile ECookieStore instance;

    /** domain|path|name -> cookie */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    private SharedPreferences prefs;

    private ECookieStore() {
    }

    public static ECookieStore getInstance() {
        if (instance == null) {
            synchronized (ECookieStore.class) {
                if (instance == null) {
                    instance = new ECookieStore();
                }
            }
        }
        return instance;
    }

    /** Reads the saved cookies on first use (OkGo.init must have run). */
    private void load() {
        if (prefs != null) return;
        Context context = OkGo.getContext();
        if (context == null) return;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_COOKIES, null);
        if (saved == null) return;
        List<String> lines = JSON.parseArray(saved, String.class);
        if (lines == null) return;
        for (String line : lines) {
            // 每行为 "域名\tSet-Cookie 文本"
            int tab = line.indexOf('\t');
            if (tab <= 0) continue;
            HttpUrl url = HttpUrl.parse("https://" + line.substring(0, tab) + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
            if (cookie != null) {
                cookies.put(key(cookie), cookie);
            }
        }
    }

    private void save() {
        if (prefs == null) return;
        List<String> lines = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            lines.add(cookie.domain() + "\t" + cookie.toString());
        }
        prefs.edit().putString(KEY_COOKIES, JSON.toJSONString(lines)).apply();
    }

    private static String key(Cookie cookie) {
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        load();
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            if (cookie.expiresAt() < now) {
                cookies.remove(key(cookie));
            } else {
                cookies.put(key(cookie), cookie);
            }
        }
        save();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        load();
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
                changed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (changed) save();
        return result;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        load();
        cookies.clear();
        save();
        return true;
    }

    /** The cookies that a request to url would carry; an empty list for a text that is not an http(s) URL. */
    public List<Cookie> getCookie(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) return new ArrayList<>();
        return loadCookie(httpUrl);
    }

    /** The same cookies as one Cookie header value, e.g. "a=1; b=2" ("" when there are none). */
    public String getCookieValue(String url) {
        StringBuilder value = new StringBuilder();
        for (Cookie cookie : getCookie(url)) {
            if (value.length() > 0) value.append("; ");
            value.append(cookie.name()).append('=').append(cookie.value());
        }
        return value.toString();
    }
}
