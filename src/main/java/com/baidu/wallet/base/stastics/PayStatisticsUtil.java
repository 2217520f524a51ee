package com.baidu.wallet.base.stastics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Records wallet events and page visits as JSON lines in the statistics cache file
 * (Config.STAT_CACHE_FILE_NAME), from where they are uploaded. A timed event runs from
 * onEventStart to onEventEnd, a page from onPageStart to onPageEnd.
 */
public class PayStatisticsUtil {
    private static final Map<String, Long> eventStarts = new HashMap<String, Long>();
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, String value) {
        JSONObject event = new JSONObject();
        put(event, Config.EVENT_ID, eventId);
        put(event, Config.EVENT_LABEL, label);
        put(event, Config.EVENT_VALUE, value);
        put(event, Config.EVENT_START_TIME, System.currentTimeMillis());
        record(context, event);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        synchronized (eventStarts) {
            eventStarts.put(eventId, System.currentTimeMillis());
        }
    }

    /**
     * The result is "0" (StatServiceEvent.COMMON_SUCCESS) or an error code. An end with no start
     * is recorded with duration 0.
     */
    public static void onEventEnd(Context context, String eventId, String result, String value) {
        long now = System.currentTimeMillis();
        Long start;
        synchronized (eventStarts) {
            start = eventStarts.remove(eventId);
        }
        JSONObject event = new JSONObject();
        put(event, Config.EVENT_ID, eventId);
        put(event, Config.EVENT_ERROR, result);
        put(event, Config.EVENT_VALUE, value);
        put(event, Config.EVENT_START_TIME, start == null ? now : start);
        put(event, Config.EVENT_DURATION, start == null ? 0 : now - start);
        record(context, event);
    }

    public static void onPageStart(Context context, String pageName) {
        synchronized (pageStarts) {
            pageStarts.put(pageName, System.currentTimeMillis());
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        long now = System.currentTimeMillis();
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(pageName);
        }
        if (start == null) {
            return;
        }
        JSONObject page = new JSONObject();
        put(page, Config.PAGE_NAME, pageName);
        put(page, Config.PAGE_START_TIME, start);
        put(page, Config.PAGE_END_TIME, now);
        put(page, Config.PAGE_DURATION, now - start);
        record(context, page);
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            // keys are plain strings, so this does not happen
        }
    }

    private static void record(Context context, JSONObject entry) {
        if (context != null) {
            AdUtil.write(Config.CACHE_EXT, context, Config.STAT_CACHE_FILE_NAME, entry.toString() + "\n", true);
        }
    }
}
