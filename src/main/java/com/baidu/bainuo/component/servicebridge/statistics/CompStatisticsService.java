/*
 * Proxy that forwards statistics calls from a component process over an action stub. Each method
 * maps to an event code from StatisticsArgs and sends its arguments through the stub. Events and
 * page calls use post, while flushes, cookie operations and getters use invoke, and the getters
 * read a result back. Event methods that take a map first stamp it with the current process name,
 * creating the map when none is given. The constructor builds the stub around this instance and
 * captures the process name once.
 */
package com.baidu.bainuo.component.servicebridge.statistics;

import android.content.Context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.service.ComponentStatistics;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.statisticsservice.MalformedType;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件之间统计功能的组件端代理.
 */
public class CompStatisticsService implements ComponentStatistics {
  public static final String SERVICE_NAME = "CompMinorStatisticsService";
  /**
   * Caller built with this service in both receiver slots and the "comp.statistics" name; every
   * method sends through it.
   */
  private final com.baidu.bainuo.component.servicebridge.action.ActionStub bridge;
  private final String statisticsName = "comp.statistics";
  /**
   * Stays empty when no ServiceBridge instance exists at construction, so the "process" entry is
   * then an empty string.
   */
  private String processName = "";

  public CompStatisticsService() {
    bridge = new CompStatisticsCaller(this, this, statisticsName);
    if (ServiceBridge.getInstance() != null) {
      processName = ServiceBridge.getInstance().getProcessName();
    }
  }

  @Override
  public void onEvent(String eventId, String sessionId, String tag, Map values) {
    // A null map is replaced so the process entry can always be added; a map passed in by the
    // caller is modified in place.
    if (values == null) {
      values = new HashMap();
    }
    values.put("process", processName);
    // Posted to match the non-Sync name; onEventSync sends the same arguments through
    // invokeVarargs under its own code.
    bridge.postVarargs(StatisticsArgs.EVENT_ON_EVENT, eventId, sessionId, tag, values);
  }

  @Override
  public void onEventSync(String eventId, String sessionId, String tag, Map map) {
    if (map == null) {
      map = new HashMap();
    }
    map.put("process", processName);
    bridge.invokeVarargs(StatisticsArgs.EVENT_ON_EVENT_SYNC, eventId, sessionId, tag, map);
  }

  @Override
  public void localFlushSync() {
    bridge.invokeVarargs(StatisticsArgs.EVENT_LOCAL_FLUSH_SYNC);
  }

  @Override
  public void onEventNALog(String eventId, String sessionId, String tag, Map map) {
    if (map == null) {
      map = new HashMap();
    }
    map.put("process", processName);
    bridge.postVarargs(StatisticsArgs.EVENT_ON_EVENT_NALOG, eventId, sessionId, tag, map);
  }

  @Override
  public void onEventNALogSync(String eventId, String sessionId, String tag, Map map) {
    if (map == null) {
      map = new HashMap();
    }
    map.put("process", processName);
    bridge.invokeVarargs(StatisticsArgs.EVENT_ON_EVENT_NALOG_SYNC, eventId, sessionId, tag, map);
  }

  @Override
  public void onEventElapse(String eventId, String sessionId, long durationMs, Map map) {
    if (map == null) {
      map = new HashMap();
    }
    map.put("process", processName);
    // durationMs is boxed to a Long inside the varargs array.
    bridge.postVarargs(StatisticsArgs.EVENT_ON_EVENT_ELAPSE, eventId, sessionId, durationMs, map);
  }

  @Override
  public void onEventElapseNALog(String eventId, String sessionId, long durationMs, Map map) {
    if (map == null) {
      map = new HashMap();
    }
    map.put("process", processName);
    bridge.postVarargs(StatisticsArgs.EVENT_ON_EVENT_ELAPSE_NALOG, eventId, sessionId, durationMs, map);
  }

  @Override
  public void onPageStart(Context context, String pageId) {
    // The single page id is sent with postObject; validateArgs with length 1 accepts such a bare,
    // non-array value.
    bridge.postObject(StatisticsArgs.EVENT_ON_PAGE_START, pageId);
  }

  @Override
  public void trackEvent(Context context, Component component, String url) {
    bridge.postVarargs(StatisticsArgs.EVENT_ON_PAGE_START, component, url);
  }

  @Override
  public void onPageDrop(Context context, String pageId, long dropCount) {
    bridge.postVarargs(StatisticsArgs.EVENT_ON_PAGE_DROP, pageId, dropCount);
  }

  @Override
  public void trackEventValue(Context context, Component component, String url, String subpage, long elapse) {
    bridge.postVarargs(StatisticsArgs.EVENT_ON_PAGE_DROP, component, url, subpage, elapse);
  }

  @Override
  public void onPageStop(Context context, String pageId) {
    bridge.postObject(StatisticsArgs.EVENT_ON_PAGE_STOP, pageId);
  }

  @Override
  public void trackFailure(Context context, Component component, String url) {
    bridge.postVarargs(StatisticsArgs.EVENT_ON_PAGE_STOP, component, url);
  }

  @Override
  public void onMalformedLog(MalformedType malformedType, String pageId, String sessionId, Throwable throwable,
                             Map map) {
    if (map == null) {
      map = new HashMap();
    }
    map.put("process", processName);
    bridge
        .postVarargs(StatisticsArgs.EVENT_ON_MALFORMED_LOG, malformedType, pageId, sessionId, throwable, map);
  }

  @Override
  public void flush() {
    bridge.invokeVarargs(StatisticsArgs.EVENT_FLUSH);
  }

  @Override
  public void onCtagCookie(Context context, String s, String s1, String s2, int i, String s3) {
    // The three onCtagCookie overloads share one event code, so only the argument count and types
    // tell them apart.
    bridge.invokeVarargs(StatisticsArgs.EVENT_ON_CTAG_COOKIE, s, s1, s2, i, s3);
  }

  @Override
  public void onCtagCookie(Context context, String s, String s1, String s2, String s3) {
    bridge.invokeVarargs(StatisticsArgs.EVENT_ON_CTAG_COOKIE, s, s1, s2, s3);
  }

  @Override
  public void onCtagCookie(Context context, String s, String s1, String s2, String s3, String s4,
                           int i) {
    bridge.invokeVarargs(StatisticsArgs.EVENT_ON_CTAG_COOKIE, s, s1, s2, s3, s4, i);
  }

  @Override
  public void onCtagBase64Cookie(Context context, String ctagBase64) {
    // The one-argument form uses invoke and the two-argument form uses invokeVarargs, both under
    // the same code.
    bridge.invoke(StatisticsArgs.EVENT_ON_CTAG_BASE64_COOKIE, ctagBase64);
  }

  @Override
  public void onCtagBase64Cookie(Context context, String ctagBase64, String key) {
    bridge.invokeVarargs(StatisticsArgs.EVENT_ON_CTAG_BASE64_COOKIE, ctagBase64, key);
  }

  @Override
  public void removeCtagCookie(Context context) {
    bridge.invokeVarargs(StatisticsArgs.EVENT_REMOVE_CTAG_COOKIE);
  }

  @Override
  public void removeCopidCookie(Context context) {
    bridge.invokeVarargs(StatisticsArgs.EVENT_REMOVE_COPID_COOKIE);
  }

  @Override
  public void removeEntryCookie(Context context, String key) {
    bridge.invoke(StatisticsArgs.EVENT_REMOVE_ENTRY_COOKIE, key);
  }

  @Override
  public String getCtagCookie(Context context) {
    Object result = bridge.invokeVarargs(StatisticsArgs.EVENT_GET_CTAG_COOKIE);
    // Any non-String result, including null, becomes null.
    return String.class.isInstance(result) ? (String) result : null;
  }

  @Override
  public String getEntryCookie(Context context, String key) {
    Object result = bridge.invoke(StatisticsArgs.EVENT_GET_ENTRY_COOKIE, key);
    return String.class.isInstance(result) ? (String) result : null;
  }

  public com.baidu.bainuo.component.servicebridge.action.ActionStub getBridge() {
    return bridge;
  }
}
