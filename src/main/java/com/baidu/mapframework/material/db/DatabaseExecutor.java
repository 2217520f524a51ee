package com.baidu.mapframework.material.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 物料数据库的单线程执行器，读写按提交顺序执行
 */
public class DatabaseExecutor {

    private static final DatabaseExecutor INSTANCE = new DatabaseExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MaterialDatabase");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DatabaseExecutor() {
    }

    public static DatabaseExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
