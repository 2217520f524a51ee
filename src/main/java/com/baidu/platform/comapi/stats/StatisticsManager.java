package com.baidu.platform.comapi.stats;

import com.baidu.mapframework.statistics.ControlLogStatistics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Action statistics: arguments added with addArg/addParam wait for the next logged action,
 * which goes to ControlLogStatistics (and from there to the log engine).
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void addArg(String key, Object value) {
        ControlLogStatistics.getInstance().addArg(key, String.valueOf(value));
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

    public boolean addLog(String action) {
        return ControlLogStatistics.getInstance().addLog(action);
    }

    public boolean addLog(String action, Map<String, String> args) {
        return addLogWithArgs(action, args == null ? null : new JSONObject(args));
    }

    public boolean addLogWithArgs(String action) {
        return addLogWithArgs(action, (JSONObject) null);
    }

    public boolean addLogWithArgs(String action, JSONObject args) {
        return ControlLogStatistics.getInstance().addLogWithArgs(action, args);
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
