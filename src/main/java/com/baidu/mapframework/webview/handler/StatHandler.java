/*
 * Records statistics sent by a web page as JSON. Type "offline" routes to UserdataLogStatistics
 * when monitor is "1" and to ControlLogStatistics otherwise. Type "realTime" goes to
 * StatisticsManager. In each path every key/value pair of "param" is added as an argument first,
 * then the action is logged. Other types are ignored, and no reply is ever sent.
 */
package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class StatHandler implements IWebSDKMessageHandler {

    private static final String TAG = StatHandler.class.getName();

    private static final String MONITOR_FLAG_VALUE = "1";

    @Override
    public void handleMessage(@NotNull WebSDKMessage message, @Nullable WebSDKMessage.MessageCallback callback) {
        try {
            // A null or malformed param makes this constructor throw, which lands in the catch
            // below.
            JSONObject param = new JSONObject(message.param);
            String statType = param.optString("type");
            // optString gives "" for a missing type, so this comparison cannot throw and the
            // message simply matches neither branch.
            if (statType.equals("offline")) {
                String statAction = param.optString("action");
                String monitor = param.optString("monitor");
                boolean isMonitor = false;
                // Only the exact string "1" selects the user-data log; "true" or 1.0 fall back to
                // the control log.
                if (!TextUtils.isEmpty(monitor) && MONITOR_FLAG_VALUE.equals(monitor)) {
                    isMonitor = true;
                }

                JSONObject statParam = param
                        .optJSONObject("param");
                if (statParam != null) {
                    Iterator<String> iter = statParam.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // optString turns non-string values into text, so 5 becomes "5" and a
                        // nested object becomes its JSON text.
                        String value = statParam.optString(key);
                        if (isMonitor) {
                            UserdataLogStatistics.getInstance().addArg(key, value);
                        } else {
                            ControlLogStatistics.getInstance().addArg(key, value);
                        }
                    }
                }

                if (isMonitor) {
                    UserdataLogStatistics.getInstance().addRecord(statAction);
                } else {
                    ControlLogStatistics.getInstance().addLog(statAction);
                }
            } else if (statType.equals("realTime")) {
                // A missing action is passed on as "".
                String statAction = param.optString("action");
                JSONObject statParam = param
                        .optJSONObject("param");
                if (statParam != null) {
                    Iterator<String> iter = statParam.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = statParam.optString(key);
                        StatisticsManager.getInstance().addArg(key, value);
                    }
                }
                StatisticsManager.getInstance().addLogWithArgs(statAction);
            }

        } catch (Exception e) {
            // Failures are both logged and reported to CrashLogger.
            LogUtil.e(TAG, "handleMessage", e);
            CrashLogger.logException(e);
        }
    }

}
