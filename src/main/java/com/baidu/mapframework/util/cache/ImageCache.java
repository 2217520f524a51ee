package com.baidu.mapframework.util.cache;

/**
 * A cache of images by key.
 */
public interface ImageCache<K, V> {
    V put(K key, V value);

    V get(K key);

    V remove(K key);

    boolean contains(Object key);

    int maxSize();
}
