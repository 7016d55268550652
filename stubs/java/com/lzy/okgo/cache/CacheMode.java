// Stand-in for OkGo's cache mode (com.lzy.okgo.cache.CacheMode): the one mode the app sets; nothing is cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
