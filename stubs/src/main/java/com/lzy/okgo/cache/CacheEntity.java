/* Stand-in for OkGo 2.x (not served): cache.CacheEntity, one kept reply: its key (the request URL), expiry and body. */
package com.lzy.okgo.cache;

public class CacheEntity {

    /** The full request URL with its query. */
    public String key;
    /** Epoch milliseconds after which the copy is not used; -1 = never expires. */
    public long expireAt;
    /** The reply's Content-Type header, or null. */
    public String contentType;
    /** The reply body. */
    public byte[] data;

    public boolean isExpired(long now) {
        return expireAt >= 0 && now > expireAt;
    }
}
