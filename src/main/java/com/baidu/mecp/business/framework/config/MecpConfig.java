package com.baidu.mecp.business.framework.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * MECP的运行参数：等待一个请求完成的最长时间（毫秒），可由清单的 meta-data "MECP_TIMEOUT" 给出，默认10秒
 */
public class MecpConfig {
    private static final long DEFAULT_TIMEOUT = 10 * 1000;
    private static final MecpConfig INSTANCE = new MecpConfig();

    private long timeout = DEFAULT_TIMEOUT;

    public static MecpConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey("MECP_TIMEOUT")) {
                long value = info.metaData.getInt("MECP_TIMEOUT");
                if (value > 0) {
                    timeout = value;
                }
            }
        } catch (Exception e) {
            // 使用默认值
        }
    }

    public long getTimeout() {
        return timeout;
    }
}
