/*
 * Collects key/value arguments in one shared JSON object and sends them, with an action name, to
 * the platform LogStatisticsManager as a single log entry. Callers call addArg one or more times
 * and then send. Each send clears the collected arguments, so arguments never carry over into the
 * next event, provided the platform manager could be obtained.
 */
package com.baidu.mecp.core.statistics;

import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StatLogger {
	private static StatLogger instance = null;

	/**
	 * Pending arguments for the next send. They are built up lazily by addArg and replaced with an
	 * empty object after each send.
	 */
	private JSONObject args = null;
	private LogStatisticsManager platformStat = null;

	private StatLogger() {
		
	}
	
	public static StatLogger getInstance() {
		if (null == instance) {
			instance = new StatLogger();
		}
		return instance;
	}
	
	/**
	 * The platform manager is looked up on the first send and reused. If the lookup yields null,
	 * nothing is sent, the arguments are kept, and false is returned.
	 */
	public boolean send(final String strAction) {
    	if (null == platformStat) {
    		platformStat = LogStatisticsManager.getInstance();
    	}
    	boolean bSucceed = false;
		if (null != platformStat) {
			// An empty argument set is sent as null, not as "{}". After the first send, args is an
			// empty object rather than null, so the length check is what chooses this branch.
			if (null != args && args.length() > 0) {
				bSucceed = platformStat.addLog(1200, 2, strAction, args.toString());
		    } else {
		    	bSucceed = platformStat.addLog(1200, 2, strAction, null);
		    }
			// Runs whether or not addLog succeeded, so a failed event's arguments are discarded
			// and not retried.
			resetArgs();
		}
		return bSucceed;
    }
	
	/**
	 * 添加参数 字符串
	 */
	/**
	 * 添加一个字符串参数（同 addArg）
	 */
	public void addArg3(String key, String value) {
		addArg(key, value);
	}

	/**
	 * A repeated key overwrites the earlier value in the same pending set.
	 */
	public void addArg(String key, String value) {
		try {
			if (null == args) {
				args = new JSONObject();
			}
			args.put(key, value);
		} catch (JSONException e) {
			Logger.error(MecpStatisticsManager.class.getSimpleName() + "addArg() -> exception:" + e.getMessage());
		}
	}
	
	/**
	 * The number is stored as its decimal string, so 21 is sent as "21", just as the String
	 * overload would send it.
	 */
	public void addArg(String key, int value) {
		try {
			if (null == args) {
				args = new JSONObject();
			}
			args.put(key, Integer.toString(value));
		} catch (JSONException e) {
			Logger.error(MecpStatisticsManager.class.getSimpleName() + "addArg() -> exception:" + e.getMessage());
		} catch (NullPointerException e) {
			Logger.error(MecpStatisticsManager.class.getSimpleName() + "addArg() -> exception:" + e.getMessage());
		}
	}
	
	private void resetArgs() {
		args = null;
		args = new JSONObject();
	}
}
