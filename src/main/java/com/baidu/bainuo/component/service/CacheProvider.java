package com.baidu.bainuo.component.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bainuo.component.model.Component;
import com.baidu.tuan.core.util.Log;

/**
 * 组件的本地键值存储（localStorage），按组件区分：表的列为 C（组件id）、K（键）、V（值）、T（写入时间）
 */
public class CacheProvider {
    private static final String TAG = "CacheProvider";

    private final SQLiteDatabase db;
    private final String table;

    public CacheProvider(SQLiteDatabase db, String table) {
        this.db = db;
        this.table = table;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (C TEXT, K TEXT, V BLOB, T INT8, PRIMARY KEY (C, K));");
    }

    private static String compId(Component component) {
        return component == null || component.getId() == null ? "" : component.getId();
    }

    public synchronized boolean put(String key, Component component, Object value, long time) {
        if (key == null || !(value instanceof byte[]) || !db.isOpen()) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("C", compId(component));
            values.put("K", key);
            values.put("V", (byte[]) value);
            values.put("T", time);
            return db.replace(table, null, values) >= 0;
        } catch (Exception e) {
            Log.e(TAG, "put failed", e);
            return false;
        }
    }

    public synchronized Object get(String key, Component component) {
        if (key == null || !db.isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{"V"}, "C=? AND K=?",
                    new String[]{compId(component), key}, null, null, null);
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } catch (Exception e) {
            Log.e(TAG, "get failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void remove(String key, Component component) {
        if (key == null || !db.isOpen()) {
            return;
        }
        try {
            db.delete(table, "C=? AND K=?", new String[]{compId(component), key});
        } catch (Exception e) {
            Log.e(TAG, "remove failed", e);
        }
    }

    /**
     * 页面关闭时调用；数据库在进程中共用，这里不关闭，只在空闲时整理
     */
    public synchronized void close() {
        Log.d(TAG, "cache closed");
    }
}
