package com.baidu.tuan.core.dataservice.image.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheService;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片下载服务：HTTP下载，结果缓存在 image.db 中，类型1为普通图片，类型2为大图
 */
public class DefaultImageService extends DefaultHttpService {
    private static final String TAG = "image";

    private final String userAgent;
    private final StatisticsService statisticsService;
    private BlobCacheService[] caches;
    private final Executor trimExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public DefaultImageService(Context context, String userAgent, int threads, StatisticsService statisticsService) {
        super(context, new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()));
        this.userAgent = userAgent;
        this.statisticsService = statisticsService;
        this.context2 = context;
    }

    private final Context context2;

    private synchronized BlobCacheService cacheOf(int type) {
        if (caches == null) {
            SQLiteDatabase db = null;
            File file = new File(context2.getCacheDir(), "image.db");
            try {
                db = SQLiteDatabase.openOrCreateDatabase(file, (SQLiteDatabase.CursorFactory) null);
            } catch (Exception e) {
                Log.e(TAG, "cannot open database " + file.getAbsolutePath(), e);
            }
            caches = new BlobCacheService[]{new BlobCacheService(db, "img1"), new BlobCacheService(db, "img2")};
        }
        return caches[type == 2 ? 1 : 0];
    }

    public CacheService cache() {
        return cacheOf(1);
    }

    /**
     * 在后台把某类图片缓存裁剪到count条
     */
    public void asyncTrimToCount(final int type, final int count) {
        trimExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheOf(type).trimToCount(count);
            }
        });
    }
}
