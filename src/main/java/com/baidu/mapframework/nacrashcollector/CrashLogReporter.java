/*
 * Records one log entry named nacrashlog through LogStatisticsManager, fetching the manager lazily
 * and retrying the lookup on each call until it is non-null.
 */
package com.baidu.mapframework.nacrashcollector;

import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

public class CrashLogReporter {
    public boolean report() {
        if (reporter == null) {
            reporter = LogStatisticsManager.getInstance();
        }

        if (reporter != null) {
            return reporter.addLog(1100, 1, logName, null);
        }

        return false;
    }

    private LogStatisticsManager reporter = null;

    private static final String logName = "nacrashlog";
}
