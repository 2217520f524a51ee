/*
 * Runs all SQLite work for one SQLiteOpenHelper on a single named thread, so open, close and
 * operations execute in submission order and never overlap. open and close keep a count, so the
 * database closes only after as many closes as opens. runSync and runAsync hand each Operation the
 * current database, which is null before any open succeeds and after the last close.
 */
package com.baidu.mapframework.component2.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * <p/>
 * 数据库异步操作
 */
public class DbOperator {

    private final SQLiteOpenHelper helper;

    // 数据库操作只有这一个线程处理
    private final ExecutorService executor = BMExecutorsManager.newSingleThreadExecutor(
            new NamedThreadFactory("database_operator"));

    /**
     * Read and written only on the executor thread, so it needs no lock.
     */
    private int openCount = 0;

    private SQLiteDatabase database;

    public DbOperator(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * 打开数据库
     *
     * @throws SQLiteException 打开异常
     */
    public void open() throws SQLiteException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Counted even if the open below fails, so each open still needs a matching close.
                openCount++;
                try {
                    if (database == null || !database.isOpen()) {
                        database = helper.getWritableDatabase();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
    }

    /**
     * 关闭数据库
     * <p>
     * 连续调用多次打开和关闭方法，如连续调用了两次打开在调用关闭，第一次关闭不会关闭数据库，只会当最后一次调用关闭时才会真正的关闭
     */
    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // For example, open, open, close leaves 1 and the database open; the next close
                // reaches 0, closes the database and clears the reference.
                openCount--;
                if (openCount == 0 && database != null) {
                    try {
                        if (database.isOpen()) {
                            database.close();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    database = null;
                }
            }
        });
    }

    /**
     * 同步调用数据库
     *
     * @param operation 数据库操作的实现
     * @param <T>       返回值类型
     * @return 返回值，异常将返回空
     * @throws InterruptedException 等待时被中断
     */
    public <T> T runSync(final Operation<T> operation) throws InterruptedException {
        // Blocks the caller until this operation and every task queued before it have run. Calling
        // this from inside an operation would make the single thread wait on itself forever.
        final CountDownLatch latch = new CountDownLatch(1);
        final LinkedList<T> result = new LinkedList<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are logged and leave result empty, so an exception and a null
                    // result both come back as null.
                    result.add(0, operation.apply(database));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                latch.countDown();
            }
        });
        // Awaiting the latch also makes the worker's write to result visible on this thread.
        latch.await();
        return !result.isEmpty() ? result.getFirst() : null;
    }

    /**
     * 异步执行数据库方法
     *
     * @param operation 数据库操作的实现
     */
    public void runAsync(final Operation operation) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    operation.apply(database);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
    }

    /**
     * 数据库操作接口
     *
     * @param <T> 返回值类型
     */
    public interface Operation<T> {

        /**
         * 数据库操作
         *
         * @param db 数据库对象
         * @return 返回值
         */
        T apply(SQLiteDatabase db);
    }
}
