/* Stand-in for OkGo 2.x (not served): cookie.store.CookieStore, where OkGo's CookieJarImpl keeps cookies. */
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** Keeps the cookies a reply from url set (an already expired one removes the kept cookie of that name). */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies that go with a request to url. */
    List<Cookie> loadCookie(HttpUrl url);

    /** Forgets every cookie. */
    boolean removeAllCookie();
}
