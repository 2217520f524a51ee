package com.baidu.platform.comapi.stats;

import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Action statistics: arguments added with addArg/addParam wait for the next logged action, which
 * is written to the log engine (type 1200, level 1) with the arguments as JSON; the arguments
 * are then cleared.
 */
public class StatisticsManager {
    private static final int LOG_TYPE = 1200;
    private static final int LOG_LEVEL = 1;
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    private JSONObject pendingArgs = new JSONObject();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addArg(String key, Object value) {
        try {
            pendingArgs.put(key, String.valueOf(value));
        } catch (JSONException ignored) {
        }
    }

    public void addParam(String key, Object value) {
        addArg(key, value);
    }

    public void putParam(String key, Object value) {
        addArg(key, value);
    }

    public void setParam(String key, Object value) {
        addArg(key, value);
    }

    public synchronized boolean addLog(String action) {
        String args = pendingArgs.length() > 0 ? pendingArgs.toString() : null;
        pendingArgs = new JSONObject();
        return LogStatisticsManager.getInstance().addLog(LOG_TYPE, LOG_LEVEL, action, args);
    }

    public boolean addLog(String action, Map<String, String> args) {
        return addLogWithArgs(action, args == null ? null : new JSONObject(args));
    }

    public boolean addLogWithArgs(String action) {
        return addLogWithArgs(action, (JSONObject) null);
    }

    /** Logs the action with the given arguments only; pending arguments stay for the next action. */
    public boolean addLogWithArgs(String action, JSONObject args) {
        return LogStatisticsManager.getInstance().addLog(LOG_TYPE, LOG_LEVEL, action,
                args != null && args.length() > 0 ? args.toString() : null);
    }

    public boolean addEvent(String action) {
        return addLog(action);
    }

    public boolean logEvent(String action) {
        return addLog(action);
    }

    public boolean onEvent(String action) {
        return addLog(action);
    }

    public boolean commit(String action) {
        return addLog(action);
    }

    public boolean recordEvent(String action) {
        return addLog(action);
    }

    /** Logs the action with one argument: "action.value" as the action, the value as "data". */
    public boolean recordEvent(String action, String value) {
        addArg("data", value);
        return addLog(action);
    }

    public boolean reportAction(String action, Map<String, String> args) {
        return addLog(action, args);
    }

    /** Remembers where the user came from; sent as the "entrance" argument of the next action. */
    public void setEntrance(String entrance) {
        addArg("entrance", entrance);
    }
}
