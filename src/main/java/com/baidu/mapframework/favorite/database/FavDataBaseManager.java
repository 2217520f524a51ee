/*
 * Shares one FavDatabaseHelper and its writable SQLiteDatabase across the process and counts how
 * many callers are using it. execute acquires the database, which opens it when the count goes
 * from 0 to 1. It then runs the DbTask, and on release closes the database when the count falls
 * back to 0. getInstance without a context falls back to the application context. submitTask runs
 * one Callable on a new cached thread pool and shuts that pool down right away.
 */
package com.baidu.mapframework.favorite.database;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FavDataBaseManager {

    private static final String TAG = "FavDataBaseManager";
    private FavDatabaseHelper helper;
    private static FavDataBaseManager instance;
    private static Context appContext;
    private SQLiteDatabase database;
    /**
     * Number of execute calls in progress. acquireDatabase and releaseDatabase are synchronized,
     * so the count change and the open or close happen as one step.
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * The database opened here stays open until the first execute finishes. That release brings
     * the count back to 0 and closes it, and later calls reopen it through acquireDatabase.
     */
    private FavDataBaseManager(Context context) {
        helper = new FavDatabaseHelper(context);
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            LogUtil2.d("RBDataBaseHelper getWritableDatabase exception");
        }
        LogUtil2.d("FavTrace", "FavDataBaseManager");
    }

    public static synchronized FavDataBaseManager getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new FavDataBaseManager(context);
        }
        return instance;
    }

    public static synchronized FavDataBaseManager getInstance() {

        if (instance == null) {
            getInstance(BaiduMapApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Only the caller that moves the count from 0 to 1 reopens the database, and concurrent
     * callers share that handle. FavDatabaseHelper returns null when opening fails, so the handle
     * given to the task can be null.
     */
    private synchronized SQLiteDatabase acquireDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes only when the last concurrent user leaves and the handle is still open. A null or
     * already-closed handle is left alone.
     */
    private synchronized void releaseDatabase() {
        if (openCount.decrementAndGet() == 0 && database != null && database.isOpen()) {
            try {
                database.close();
            } catch (NullPointerException e) {
                LogUtil2.e("NullPointerException db.close() exception.");
            }
        }
    }

    public void execute(DbTask executor) {
        SQLiteDatabase database = acquireDatabase();
        try {
            executor.run(database);
        } finally {
            releaseDatabase();
        }
    }

    public void submitTask(Intent intent, Callable callable) {
        // shutdown stops the pool from taking new tasks but lets the submitted Callable run to the
        // end. The caller gets no Future and no result.
        ExecutorService es = Executors.newCachedThreadPool();
        es.submit(callable);
        es.shutdown();
    }
}
