package com.baidu.platform.comapi.statistics;

/** The older name of the action statistics; same behaviour as the stats package's manager. */
public class StatisticsManager extends com.baidu.platform.comapi.stats.StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }
}
