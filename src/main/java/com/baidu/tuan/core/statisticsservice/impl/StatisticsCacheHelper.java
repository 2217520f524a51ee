package com.baidu.tuan.core.statisticsservice.impl;

import android.content.Context;

import com.baidu.tuan.core.statisticsservice.bean.StatData;
import com.baidu.tuan.core.statisticsservice.bean.StatDataSuite;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 统计数据的缓存：内存中攒满 suiteSize 条后写成一个文件，上传时按文件读取
 */
public class StatisticsCacheHelper {
    private static final String TAG = "statistics";

    protected final Context context;
    private final int suiteSize;
    private final List<StatData> memory = new ArrayList<StatData>();

    public StatisticsCacheHelper(Context context, int suiteSize) {
        this.context = context;
        this.suiteSize = suiteSize <= 0 ? 30 : suiteSize;
    }

    /**
     * 新建一批数据的公共信息
     */
    protected StatDataSuite a() {
        return new StatDataSuite();
    }

    /**
     * 缓存文件所在目录
     */
    protected File b() {
        File dir = new File(context.getFilesDir(), "statistics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return 加入后内存中的条数；写入文件失败时为-1
     */
    public synchronized int push(StatData data) {
        memory.add(data);
        if (memory.size() >= suiteSize) {
            if (!flushToFile()) {
                return -1;
            }
        }
        return memory.size();
    }

    public synchronized int count() {
        return memory.size();
    }

    public synchronized int fileCount() {
        File[] files = b().listFiles();
        return files == null ? 0 : files.length;
    }

    /**
     * 把内存中的数据写成一个文件
     */
    public synchronized boolean flushToFile() {
        if (memory.isEmpty()) {
            return true;
        }
        StatDataSuite suite = a();
        if (suite == null) {
            return false;
        }
        suite.data.addAll(memory);
        FileOutputStream out = null;
        try {
            File file = new File(b(), String.valueOf(System.currentTimeMillis()));
            out = new FileOutputStream(file);
            out.write(suite.toJson().toString().getBytes("UTF-8"));
            memory.clear();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "write statistics file failed", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * 取最早的缓存文件；没有文件时先把内存中的数据写成文件
     */
    public synchronized File read() {
        File[] files = b().listFiles();
        if (files == null || files.length == 0) {
            if (memory.isEmpty() || !flushToFile()) {
                return null;
            }
            files = b().listFiles();
            if (files == null || files.length == 0) {
                return null;
            }
        }
        Arrays.sort(files);
        return files[0];
    }

    public synchronized void delete(File file) {
        if (file != null) {
            file.delete();
        }
    }
}
