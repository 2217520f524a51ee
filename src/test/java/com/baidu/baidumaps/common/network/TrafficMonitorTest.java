package com.baidu.baidumaps.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.TrafficStats;

import com.baidu.baidumaps.MapApplication;
import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;
import com.baidu.platform.comjni.base.logstatistics.NALogStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The traffic statistics logged as the program goes to the background and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class, shadows = TrafficMonitorTest.UidTraffic.class)
public class TrafficMonitorTest {
    /** The program's own traffic: a count of received bytes the test moves on. */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        static long received = 1000;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 0;
        }
    }

    @Test
    public void trafficUsedInTheForegroundIsLoggedAsForegroundOnLeavingIt() throws Exception {
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        monitor.onEnterBackground();
        monitor.onEnterForeground();
        int before = trafficLogs().size();

        UidTraffic.received += 500;
        monitor.onEnterBackground();

        List<String> logs = trafficLogs();
        assertEquals(before + 1, logs.size());
        String last = logs.get(logs.size() - 1);
        assertTrue(last, last.endsWith("{\"fore_wifi\":500}") || last.endsWith("{\"fore_mo\":500}"));
    }

    private static List<String> trafficLogs() throws Exception {
        LogStatisticsManager.getInstance().saveLog();
        Field engine = LogStatisticsManager.class.getDeclaredField("nativeLogStatistics");
        engine.setAccessible(true);
        List<String> out = new ArrayList<String>();
        for (String line : ((NALogStatistics) engine.get(LogStatisticsManager.getInstance())).getSavedLogs()) {
            if (line.contains("|net_traffic|")) {
                out.add(line);
            }
        }
        return out;
    }
}
