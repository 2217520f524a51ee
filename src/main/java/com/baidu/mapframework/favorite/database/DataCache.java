/*
 * Keeps objects in memory under integer keys, so a caller can pass a small key instead of the
 * object. FavDataLoader puts a key returned by add into an intent extra. Keys count up from 0, and
 * clear empties the store without resetting the counter, so a key is never handed out twice.
 */
package com.baidu.mapframework.favorite.database;

import android.util.SparseArray;

public class DataCache {
    private static DataCache instance;
    private SparseArray<Object> store;
    private int nextKey = 0;

    private DataCache() {
        store = new SparseArray<Object>();
    }

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public void clear() {
        if (store != null) {
            store.clear();
        }
    }

    /**
     * Hands out keys in sequence. The first add returns 0 and the next returns 1. The counter
     * keeps going after clear, so an old key then finds nothing.
     */
    public int add(Object data) {
        if (store == null) {
            return -1;
        }
        int key = nextKey;
        nextKey++;
        store.put(key, data);
        return key;
    }

    public void remove(int key) {
        if (store != null) {
            store.remove(key);
        }
    }

    /**
     * A key that was never added or was already removed gives null, because SparseArray.get
     * returns null for a missing key.
     */
    public Object get(int key) {
        return store == null ? null : store.get(key);
    }
}
