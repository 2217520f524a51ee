/*
 * Holds one lazily created singleton around a native log-statistics object, built once in the
 * constructor. addLog and saveLog pass through to it, and addLog adds the current network type.
 * After release the native object is null and nothing in this class recreates it, so both calls
 * return false from then on.
 */
package com.baidu.platform.comapi.logstatistics;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.base.logstatistics.NALogStatistics;

public class LogStatisticsManager {

    private NALogStatistics nativeLogStatistics = null;

    private LogStatisticsManager() {
        ensureInitialized();
    }

    public static LogStatisticsManager getInstance() {
        return LogStatisticsHolder.INSTANCE;
    }

    /**
     * Always returns true; only the constructor calls it.
     */
    private boolean ensureInitialized() {
        if (nativeLogStatistics == null) {
            nativeLogStatistics = new NALogStatistics();
        }
        return true;
    }

    /**
     * 释放引擎对象
     */
    public void release() {
        if (nativeLogStatistics != null) {
            nativeLogStatistics.dispose();
            // Clearing the field makes later addLog and saveLog return false instead of reaching a
            // disposed object.
            nativeLogStatistics = null;
        }
    }

    public boolean addLog(int type, int level, String strAction, String actionParam) {
        if (nativeLogStatistics != null) {
            // The network type is read fresh on every call, not cached.
            return nativeLogStatistics.addLog(type, level, SysOSAPIv2.getInstance().getNetType(),
                    strAction, actionParam);
        } else {
            return false;
        }
    }

    public boolean saveLog() {
        if (nativeLogStatistics != null) {
            return nativeLogStatistics.saveLog();
        } else {
            return false;
        }
    }

    private static class LogStatisticsHolder {
        private static final LogStatisticsManager INSTANCE = new LogStatisticsManager();
    }
}
