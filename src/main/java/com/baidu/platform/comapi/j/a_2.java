package com.baidu.platform.comapi.j;

import com.baidu.platform.comapi.stats.StatisticsManager;

/** Short form of the action statistics: a(key, value) adds an argument, a(action) logs. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(String key, String value) {
        StatisticsManager.getInstance().addArg(key, value);
    }

    public boolean a(String action) {
        return StatisticsManager.getInstance().addLog(action);
    }
}
