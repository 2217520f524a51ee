/*
 * Reference-counted singleton around one TrackDatabaseHelper. execute gets the database from
 * acquireDatabase, passes it to the DatabaseCallback, then calls releaseDatabase. The first of
 * several overlapping users opens the writable database and the last one closes it, with openCount
 * shared by all callers. getInstance builds the instance from the first context it receives, and
 * contexts passed later have no effect.
 */
package com.baidu.baidumaps.track.database;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 轨迹数据库管理类
 * DatabaseManager 用法：
 * DatabaseManager.getInstance(context).execute(new DatabaseCallback() {
 *     @Override
 *     public void run(SQLiteDatabase db) {
 *     // do your job
 *     }
 * });
 * 
 */
public class DatabaseManager {
    private static final String TAG = "DataBaseManager";
    /**
     * 数据库助手类
     */
    private TrackDatabaseHelper helper;
    /**
     * 数据库对象
     */
    private SQLiteDatabase      database;
    /**
     * 打开数据库的次数，
     */
    private AtomicInteger       openCount = new AtomicInteger();
    /**
     * Set once, to the context given to the getInstance call that creates the instance.
     */
    private static Context      appContext;
    /**
     * 单例
     */
    private static DatabaseManager   instance;

    /**
     * 私有构造函数,DatabaseManager实现单例
     */
    private DatabaseManager(Context c) {
        helper = new TrackDatabaseHelper(c);
        try {
            // The helper's getWritableDatabase already catches its own exceptions and returns
            // null, so database can be null here without this catch running.
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            LogUtil2.log("DataBaseHelper getWritableDatabase exception");
        }
    }

    /**
     * 单例，获取实例
     */
    public synchronized static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public synchronized static DatabaseManager getDefaultInstance() {
        if (instance == null) {
            // Falls back to the application context when no caller has created the instance yet.
            getInstance(BaiduMapApplication.getInstance()
                    .getApplicationContext());
        }
        LogUtil2.log("DB Version=5");
        return instance;
    }

    /**
     * 多个线程同时调用的时候，只执行一次SQLiteOpenHelper的getWritableDatabase
     * @return SQLiteDatabase
     */
    private synchronized SQLiteDatabase acquireDatabase() {
        // Example: thread A moves the count from 0 to 1 and opens the database; thread B,
        // overlapping, moves it from 1 to 2 and reuses the same object.
        if (openCount.incrementAndGet() == 1) { // 如果数据库未打开，则执行getWriteableDatabase
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 关闭数据库
     */
    private synchronized void releaseDatabase() {
        // Continuing the example, B's release moves the count from 2 to 1 and leaves the database
        // open; A's moves it from 1 to 0 and closes it, and the next acquire reopens it.
        if (openCount.decrementAndGet() == 0 && database != null
                && database.isOpen()) { // 如果已无使用者且数据库已打开，则关闭
            // Closing database
            try {
                database.close();
            } catch (NullPointerException ne) {
                LogUtil2.logError("DataBaseManager db.close() exception.");
            }
        }
    }

    public void execute(DatabaseCallback executor) {
        // releaseDatabase always runs, even when opening the database or the callback throws, so
        // the count is lowered again.
        try {
            SQLiteDatabase db = acquireDatabase();
            executor.run(db);
        } finally {
            releaseDatabase();
        }
    }

    public void submitTask(Intent intent, Callable task) {

        ExecutorService es = BMExecutorsManager
                .newCachedThreadPool(new NamedThreadFactory(TAG));
        /**
         * 提交任务
         * */
        es.submit(task);

        // Each call builds its own pool; shutdown still lets the submitted task run and only stops
        // the pool from taking more.
        es.shutdown();
    }

}
