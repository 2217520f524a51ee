package com.baidu.platform.comapi.favorite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Entries by key, newest last; adding an existing key moves it to the end. */
class HistoryStore<T> {
    private final LinkedHashMap<String, T> entries = new LinkedHashMap<String, T>();
    private final int maxSize;

    HistoryStore(int maxSize) {
        this.maxSize = maxSize;
    }

    synchronized boolean add(String key, T info) {
        if (key == null || info == null) {
            return false;
        }
        entries.remove(key);
        entries.put(key, info);
        while (entries.size() > maxSize) {
            String oldest = entries.keySet().iterator().next();
            entries.remove(oldest);
        }
        return true;
    }

    synchronized T get(String key) {
        return key == null ? null : entries.get(key);
    }

    synchronized boolean remove(String key) {
        return entries.remove(key) != null;
    }

    synchronized void clear() {
        entries.clear();
    }

    /** Keys newest first. */
    synchronized List<String> keys() {
        List<String> list = new ArrayList<String>(entries.keySet());
        java.util.Collections.reverse(list);
        return list;
    }

    /** Entries newest first. */
    synchronized List<T> values() {
        List<T> list = new ArrayList<T>(entries.values());
        java.util.Collections.reverse(list);
        return list;
    }

    synchronized Map<String, T> snapshot() {
        return new LinkedHashMap<String, T>(entries);
    }
}
