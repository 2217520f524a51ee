/*
 * Decides whether a remote component may be downloaded on the current connection. A component
 * whose force is 1 is allowed on any network, any other component needs a Wi-Fi connection, and a
 * null component is refused.
 */
package com.baidu.mapframework.component3.update.policy;

import android.content.Context;

import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.mapframework.component3.update.UpdatePrefs;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

public class TrafficPolicy {
    private static final long LOW_SPEED_LIMIT = 20 * 1024l;
    private static final long HIGH_SPEED_LIMIT = 250 * 1024l;
    private static final long KB_SIZE = 1024l;
    private static final long MB_SIZE = 1024 * KB_SIZE;

    private static final String TAG = TrafficPolicy.class.getName();
    private final Context context;
    private final UpdatePrefs config;

    private long highSpeedBytes = 0l;
    private long lowSpeedBytes = 0;

    public TrafficPolicy(Context context) {
        this.context = context;
        // The preferences are built from the same context used for the network checks.
        this.config = new UpdatePrefs(context);
    }

    /**
     * 是否允许下载组件
     * force 为 1 时即使无wifi环境也可下载
     *
     * @return 允许下载返回true
     */
    public boolean allowUpdate(final RemoteComponent info) {
        if (info == null) {
            LogUtil2.error(TAG, "match params check failed");
            return false;
        } else {
            // Only the value 1 bypasses the Wi-Fi check; for example, force 0 or 2 still needs
            // Wi-Fi.
            return info.force == 1 ? true : NetworkUtil.isWifiConnected(context);
        }
    }

    private boolean canConsumeTraffic(long size) {
        boolean result = true;
        int curNetType = getNetType();
        if (curNetType != 1) {
            if (!config.isUserFlowUpdateEnabled()) {
                result = false;
            } else {
                switch (curNetType) {
                    case 2:
                    case 5:
                    case 6:
                        lowSpeedBytes += size;
                        if (lowSpeedBytes >= LOW_SPEED_LIMIT) {
                            result = false;
                        }
                        break;
                    case 3:
                    case 4:
                    case 8:
                    case 9:
                    case 10:
                        highSpeedBytes += size;
                        if (highSpeedBytes >= HIGH_SPEED_LIMIT) {
                            result = false;
                        } else {
                            result = true;
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
            }
        }
        return result;
    }

    private boolean isWifi(long size) {
        return getNetType() == 1;
    }

    private int getNetType() {
        String curNetStr = NetworkUtil.getCurrentNetMode(context);
        int curNet;
        try {
            curNet = Integer.parseInt(curNetStr);
        } catch (NumberFormatException e) {
            LogUtil2.warn(TAG, "getCurrentNetType exception", e);
            curNet = -1;
        }
        return curNet;
    }
}
