/*
 * Stand-in for OkGo 2.x (not served): cache.CacheMode. NO_CACHE never touches the cache; REQUEST_FAILED_READ_CACHE
 * asks the network first, keeps each good GET reply, and answers from that copy (onCacheSuccess) when the request
 * fails.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
