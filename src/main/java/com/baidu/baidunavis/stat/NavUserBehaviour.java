package com.baidu.baidunavis.stat;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects navigation user-behaviour records until they are sent or the module is destroyed.
 */
public class NavUserBehaviour {
    private static NavUserBehaviour sInstance = null;
    private final List<String> mRecords = new ArrayList<String>();

    private NavUserBehaviour() {
    }

    public static synchronized NavUserBehaviour getInstance() {
        if (sInstance == null) {
            sInstance = new NavUserBehaviour();
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.mRecords.clear();
            sInstance = null;
        }
    }

    public void add(String record) {
        if (record != null) {
            mRecords.add(record);
        }
    }

    public List<String> getRecords() {
        return new ArrayList<String>(mRecords);
    }
}
