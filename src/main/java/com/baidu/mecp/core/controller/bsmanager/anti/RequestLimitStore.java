package com.baidu.mecp.core.controller.bsmanager.anti;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONObject;

/**
 * 接入方调用次数记录的存储（SharedPreferences "mecp_request_limit"，以包名为键）
 */
public class RequestLimitStore {
    private static final RequestLimitStore INSTANCE = new RequestLimitStore();
    private static final String PREFS = "mecp_request_limit";

    public static RequestLimitStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized MecpCommon getRecord(String packageName) {
        SharedPreferences prefs = prefs();
        if (prefs == null || packageName == null) {
            return null;
        }
        String text = prefs.getString(packageName, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            MecpCommon record = new MecpCommon();
            record.packageName = packageName;
            record.dateString = json.optString("date", "");
            record.todayCount = json.optInt("today", 0);
            record.lastPeriodTime = json.optString("periodTime", "0");
            record.lastPeriodCount = json.optInt("period", 0);
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void save(MecpCommon record) {
        SharedPreferences prefs = prefs();
        if (prefs == null || record == null || record.packageName == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("date", record.dateString);
            json.put("today", record.todayCount);
            json.put("periodTime", record.lastPeriodTime);
            json.put("period", record.lastPeriodCount);
            prefs.edit().putString(record.packageName, json.toString()).apply();
        } catch (Exception e) {
            // 记录失败时不影响请求
        }
    }
}
