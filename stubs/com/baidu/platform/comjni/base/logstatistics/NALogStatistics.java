// Stand-in for the native statistics logger (JNI); keeps the log lines it is handed until saved.
package com.baidu.platform.comjni.base.logstatistics;

import java.util.ArrayList;
import java.util.List;

public class NALogStatistics {
    private final List<String> pending = new ArrayList<String>();
    private final List<String> saved = new ArrayList<String>();

    public synchronized boolean addLog(int type, int level, String netType, String action, String param) {
        pending.add(type + "|" + level + "|" + netType + "|" + action + "|" + (param == null ? "" : param));
        return true;
    }

    public synchronized boolean saveLog() {
        saved.addAll(pending);
        pending.clear();
        return true;
    }

    public synchronized List<String> getSavedLogs() {
        return new ArrayList<String>(saved);
    }

    public synchronized void dispose() {
        pending.clear();
    }
}
