package com.baidu.tuan.core.dataservice.cache.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 以SQLite表保存字节数据的缓存：表的列为 K（键，即请求url）、T（写入时间）、V（数据）。
 * 数据库打不开（db为null）时所有读取都未命中，写入都失败
 */
public class BlobCacheService implements CacheService {
    private static final String TAG = "cache";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final SQLiteDatabase db;
    private final String table;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Request, RequestHandler<Request, CacheResponse>> running =
            new HashMap<Request, RequestHandler<Request, CacheResponse>>();

    public BlobCacheService(SQLiteDatabase db, String table) {
        this.db = db;
        this.table = table;
        if (db != null) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                        + " (K TEXT PRIMARY KEY, T INT8, V BLOB);");
            } catch (Exception e) {
                Log.e(TAG, "cannot create table " + table, e);
            }
        }
    }

    protected String keyOf(Request req) {
        return req == null ? null : req.url();
    }

    @Override
    public void exec(final Request req, final RequestHandler<Request, CacheResponse> handler) {
        synchronized (running) {
            running.put(req, handler);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final CacheResponse resp = execSync(req);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (running) {
                            if (running.get(req) != handler) {
                                return;
                            }
                            running.remove(req);
                        }
                        if (handler == null) {
                            return;
                        }
                        if (resp.result() != null) {
                            handler.onRequestFinish(req, resp);
                        } else {
                            handler.onRequestFailed(req, resp);
                        }
                    }
                });
            }
        });
    }

    @Override
    public BlobCacheResponse execSync(Request req) {
        String key = keyOf(req);
        if (db == null || key == null) {
            return new BlobCacheResponse(0, null, "no cache");
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{"T", "V"}, "K=?", new String[]{key}, null, null, null);
            if (cursor.moveToFirst()) {
                return new BlobCacheResponse(cursor.getLong(0), cursor.getBlob(1), null);
            }
            return new BlobCacheResponse(0, null, "not found");
        } catch (Exception e) {
            return new BlobCacheResponse(0, null, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void abort(Request req, RequestHandler<Request, CacheResponse> handler, boolean mayInterruptIfRunning) {
        synchronized (running) {
            if (running.get(req) == handler) {
                running.remove(req);
            }
        }
    }

    @Override
    public Object get(Request req) {
        return execSync(req).result();
    }

    @Override
    public long getTime(Request req) {
        return execSync(req).time();
    }

    @Override
    public boolean put(Request req, Object val, long time) {
        String key = keyOf(req);
        if (db == null || key == null || !(val instanceof byte[])) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("K", key);
            values.put("T", time);
            values.put("V", (byte[]) val);
            return db.replace(table, null, values) >= 0;
        } catch (Exception e) {
            Log.e(TAG, "put failed " + key, e);
            return false;
        }
    }

    @Override
    public boolean touch(Request req, long time) {
        String key = keyOf(req);
        if (db == null || key == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("T", time);
            return db.update(table, values, "K=?", new String[]{key}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void remove(Request req) {
        String key = keyOf(req);
        if (db == null || key == null) {
            return;
        }
        try {
            db.delete(table, "K=?", new String[]{key});
        } catch (Exception e) {
            Log.e(TAG, "remove failed " + key, e);
        }
    }

    @Override
    public void clear() {
        if (db == null) {
            return;
        }
        try {
            db.delete(table, null, null);
        } catch (Exception e) {
            Log.e(TAG, "clear failed", e);
        }
    }

    @Override
    public long size() {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 只保留最近写入的maxCount条，返回删除的条数
     */
    public int trimToCount(int maxCount) {
        if (db == null) {
            return 0;
        }
        try {
            return db.delete(table, "K NOT IN (SELECT K FROM " + table + " ORDER BY T DESC LIMIT ?)",
                    new String[]{String.valueOf(maxCount)});
        } catch (Exception e) {
            return 0;
        }
    }

    public void close() {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
