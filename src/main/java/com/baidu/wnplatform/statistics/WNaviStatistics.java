/*
 * Collects key-value pairs into a shared JSON buffer through addArg and sends them with an action
 * name on the next addLog, which then empties the buffer. Pairs belong to whichever addLog call
 * comes next, so add them just before it.
 */
package com.baidu.wnplatform.statistics;

import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WNaviStatistics {

    private static WNaviStatistics mControlLogStatics = null;
    private static JSONObject mLog = null;
    private LogStatisticsManager mLogStatics = null;

    /**
     * 私有构造函数。本类是一个 singleton 实现
     */
    private WNaviStatistics() {
    }

    /**
     * The buffer is created here too, so addArg, reachable only through an instance, has a buffer
     * on first use.
     */
    public static WNaviStatistics getInstance() {
        if (mControlLogStatics == null) {
            mControlLogStatics = new WNaviStatistics();
        }
        if (mLog == null) {
            mLog = new JSONObject();
        }
        return mControlLogStatics;
    }

    /**
     * 将kv对放到mLog中，标签 key=value , key为标签名
     *
     * @param arg    要添加的标签
     * @param value 标签的值
     */
    public void addArg(String arg, String value) {
        try {
            // A failed put is swallowed, so that pair is silently dropped.
            mLog.put(arg, value);
        } catch (JSONException e) {
        }
    }

    /**
     * 将kv对放到mLog中，标签key=value, key为标签名
     *
     * @param arg    要添加的标签
     * @param number 标签的值
     */
    public void addArg(String arg, int number) {
        try {
            // Numbers are stored as strings, e.g. 42 becomes "42".
            mLog.put(arg, Integer.toString(number));
        } catch (JSONException e) {
        }
    }

    /**
     * 把之前mLog中所有的数据都记下来
     *
     * @return true if successful
     */
    public boolean addLog(String strAction) {
        if (mLogStatics == null) {
            mLogStatics = LogStatisticsManager.getInstance();
        }
        boolean iValue = false;
        if (mLogStatics != null) {
            // An empty buffer sends null rather than an empty JSON object.
            if ((mLog != null) && (mLog.length() > 0)) {
                iValue = mLogStatics.addLog(1200, 1, strAction, mLog.toString());
            } else {
                iValue = mLogStatics.addLog(1200, 1, strAction, null);
            }
            // The buffer is cleared only when a manager was obtained; otherwise the pairs stay for
            // the next addLog.
            resetJsonObject();
        }
        return iValue;
    }

    /**
     * 删除mLog中的所有数据
     */
    private void resetJsonObject() {
        mLog = null;
        mLog = new JSONObject();
    }

}
