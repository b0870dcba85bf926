/*
 * Two-level cache of response strings keyed by URL. The first level is an in-memory LRU bounded at
 * 10 MiB of string bytes; the second is a set of files under the cache root named by the URL's
 * hash code. A memory miss falls back to disk, but the value read from disk is not put back into
 * memory.
 */
package com.nordarel.smart.city.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

public class JsonCache {

    private LruCache<String, String> mCache;

    public JsonCache() {
        int maxSize = 1024 * 1024 * 10;
        mCache = new LruCache<String, String>(maxSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // Measures each entry in encoded bytes, so the 10 MiB limit bounds memory size
                // rather than the number of entries; an empty value counts as 0.
                if (!TextUtils.isEmpty(value)) {
                    return value.getBytes().length;
                }
                return 0;
            }
        };
    }

    public String getJsonStr(String url) {
        return mCache.get(url) == null ? FileUtil.getStringByKey(createKey(url)) : mCache.get(url);
    }

    public void saveJsonStr(String url, String json) {
        mCache.put(url, json);
        FileUtil.saveStringByKey(createKey(url), json);
    }

    // File name used for the on-disk copy of the response
    private String createKey(String url) {
        return String.valueOf(url.hashCode());
    }
}
