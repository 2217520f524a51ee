// Stand-in for the car-navigation SDK's performance statistics; keeps the last time per key.
package com.baidu.navisdk.util.statistic;

import java.util.HashMap;
import java.util.Map;

public class PerformStatisticsController {
    private static PerformStatisticsController sInstance = null;
    private static final Map<String, Long> sMarks = new HashMap<String, Long>();

    public static synchronized PerformStatisticsController getInstance() {
        if (sInstance == null) {
            sInstance = new PerformStatisticsController();
        }
        return sInstance;
    }

    public static synchronized void peByType(int type, String key, long time) {
        sMarks.put(type + ":" + key, time);
    }

    public void startBatchTestNetworkAndServer() {
    }
}
