/*
 * Collects key/value arguments in one shared JSON object and sends them with an action name as a
 * single record through LogStatisticsManager, then starts a new empty object. Callers fill
 * arguments with addArg and finish with addRecord or addTimelyRecord, which differ only in the
 * second addLog argument. All of these are synchronized on the singleton, so arguments added from
 * different threads go into the same next record.
 */
package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集管理类
 */
public class UserdataLogStatistics {

    /**
     * Static and shared by all callers, so it holds arguments from every caller until the next
     * record is sent.
     */
    private static JSONObject log = null;
    public static UserdataLogStatistics mUserdataCollect = null;
    private LogStatisticsManager mLogStatics = null;

    /**
     * 获取一个统计实例
     *
     * @return UserdataLogStatistics
     */
    public static synchronized UserdataLogStatistics getInstance() {
        // Synchronized and lazy, so concurrent first calls still create a single instance.
        if (mUserdataCollect == null) {
            mUserdataCollect = new UserdataLogStatistics();
        }
        if (log == null) {
            log = new JSONObject();
        }
        return mUserdataCollect;
    }

    /**
     * 填充记录中的附加信息
     *
     * @param strIdentify 附加信息标识
     * @param strValue    附加信息内容
     */
    public synchronized void addArg(String strIdentify, String strValue) {
        if (log != null) {
            try {
                // A repeated identifier overwrites the earlier value, and org.json removes the key
                // when strValue is null.
                log.put(strIdentify, strValue);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * 填充记录中的附加信息
     *
     * @param strIdentify 附加信息标识
     * @param nValue      附加信息内容
     */
    public synchronized void addArg(String strIdentify, int nValue) {
        if (log != null) {
            try {
                // Stored as a decimal string, e.g. 42 becomes "42", so every argument value in the
                // record is a string.
                log.put(strIdentify, Integer.toString(nValue));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 添加一条记录,附带已填充的附加信息,之后清空附加信息
     *
     * @param strAction 记录类型
     * @return 是否成功
     */
    public synchronized boolean addRecord(String strAction) {
        if(mLogStatics == null ){
            mLogStatics = LogStatisticsManager.getInstance();
        }
        boolean bSucceed = false;
        if (mLogStatics != null) {
            // An empty argument set is sent as null rather than "{}".
            if (log != null && log.length() > 0) {
                bSucceed = mLogStatics.addLog(1100,1, strAction, log.toString());
            } else {
                bSucceed = mLogStatics.addLog(1100,1,strAction, null);
            }
            // Arguments are cleared only when a manager was available; otherwise they stay and go
            // out with the next record.
            resetJsonObject();
        }
        return bSucceed;
    }

    /**
     * 添加一条即时记录,附带已填充的附加信息,之后清空附加信息
     *
     * @param strAction 记录类型
     * @return 是否成功
     */
    public synchronized boolean addTimelyRecord(String strAction) {
        if(mLogStatics == null ){
            mLogStatics = LogStatisticsManager.getInstance();
        }
        boolean bSucceed = false;
        if (mLogStatics != null) {
            if (log != null && log.length() > 0) {
                // Same flow as addRecord except for the second addLog argument.
                bSucceed = mLogStatics.addLog(1100,2,strAction, log.toString());
            } else {
                bSucceed = mLogStatics.addLog(1100,2,strAction, null);
            }
            resetJsonObject();
        }
        return bSucceed;
    }


    private void resetJsonObject(){
        // A new empty object replaces the old one, so arguments never carry over into the next
        // record.
        log = null;
        log = new JSONObject();

    }
}
