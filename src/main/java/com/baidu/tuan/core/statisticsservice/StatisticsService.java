package com.baidu.tuan.core.statisticsservice;

import android.content.Context;

import java.util.Map;

/**
 * 统计服务：事件、页面、错误日志与统计相关的cookie
 */
public interface StatisticsService {
    void onEvent(String eventId, String sessionId, String tag, Map<String, Object> value);

    void onEventSync(String eventId, String sessionId, String tag, Map<String, Object> value);

    void onEventNALog(String eventId, String sessionId, String tag, Map<String, Object> value);

    void onEventNALogSync(String eventId, String sessionId, String tag, Map<String, Object> value);

    void onEventElapse(String eventId, String sessionId, long durationMs, Map<String, Object> value);

    void onEventElapseNALog(String eventId, String sessionId, long durationMs, Map<String, Object> value);

    void onPageStart(Context context, String pageId);

    void onPageStop(Context context, String pageId);

    void onPageDrop(Context context, String pageId, long dropCount);

    void onMalformedLog(MalformedType type, String pageId, String sessionId, Throwable e, Map<String, Object> value);

    void flush();

    /**
     * 把内存中的数据写入缓存文件
     */
    void localFlushSync();

    void onCtagCookie(Context context, String source, String k, String v, int timeStamp, String x);

    void onCtagCookie(Context context, String s, String k, String v, String x);

    void onCtagCookie(Context context, String source, String k, String v, String x, String key, int state);

    void onCtagBase64Cookie(Context context, String ctagBase64);

    void onCtagBase64Cookie(Context context, String ctagBase64, String key);

    void removeCtagCookie(Context context);

    void removeCopidCookie(Context context);

    void removeEntryCookie(Context context, String key);

    String getCtagCookie(Context context);

    String getEntryCookie(Context context, String key);
}
