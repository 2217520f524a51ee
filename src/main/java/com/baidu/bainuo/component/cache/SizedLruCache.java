package com.baidu.bainuo.component.cache;

import android.support.v4.util.LruCache;

/**
 * 按条数限制的内存缓存，属于某个 ByteArrayCache
 */
class SizedLruCache extends LruCache {
    final ByteArrayCache owner;

    SizedLruCache(ByteArrayCache owner, int maxObjects) {
        super(maxObjects);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return 1;
    }
}
