/*
 * Holds the event codes shared by both sides of the statistics bridge, plus a checker that turns
 * an incoming argument into an Object array of the expected length and types.
 */
package com.baidu.bainuo.component.servicebridge.statistics;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 统计服务跨进程调用的事件编号与参数校验.
 */
class StatisticsArgs {

  public final static String SERVICE_TAG = "MultiProcessMajorStatisticsService";

  public final static String STATISTICS_NAME = "statistics";

  public final static int EVENT_ON_EVENT = 0;

  public final static int EVENT_ON_EVENT_SYNC = 1;

  public final static int EVENT_LOCAL_FLUSH_SYNC = 2;

  public final static int EVENT_ON_EVENT_NALOG = 3;

  public final static int EVENT_ON_EVENT_NALOG_SYNC = 4;

  public final static int EVENT_ON_EVENT_ELAPSE = 5;

  public final static int EVENT_ON_EVENT_ELAPSE_NALOG = 6;

  public final static int EVENT_ON_PAGE_START = 7;

  public final static int EVENT_ON_PAGE_STOP = 8;

  public final static int EVENT_ON_PAGE_DROP = 108;

  public final static int EVENT_ON_MALFORMED_LOG = 9;

  public final static int EVENT_FLUSH = 10;

  public final static int EVENT_ON_CTAG_COOKIE = 11;

  public final static int EVENT_ON_CTAG_BASE64_COOKIE = 12;

  public final static int EVENT_REMOVE_CTAG_COOKIE = 13;

  public final static int EVENT_REMOVE_COPID_COOKIE = 14;

  public final static int EVENT_REMOVE_ENTRY_COOKIE = 15;

  public final static int EVENT_GET_CTAG_COOKIE = 16;

  public final static int EVENT_GET_ENTRY_COOKIE = 17;

  /**
   * Calling with no classes gives an empty list, not null; only an explicit null array reaches the
   * overload below as null.
   */
  static Object[] validateArgs(Object arg, int argsLength, String service, Class... args)
      throws IllegalArgumentException {
    return validateArgs(arg, argsLength, service, args == null ? null : Arrays.asList(args));
  }

  static Object[] validateArgs(Object arg, int argsLength, String service, Iterable args)
      throws IllegalArgumentException {
    Object[] payloads = null;
    // Zero or negative length means the event takes no arguments, so the result is null whatever
    // arg holds.
    if (argsLength <= 0) {
      return null;
    }
    // A single non-array argument is checked against the first class only and then wrapped; for
    // example, ("id", 1, svc, String.class) yields {"id"}.
    if (argsLength == 1 && !Object[].class.isInstance(arg)) {
      if (null == args) {
        throw new IllegalArgumentException("Not specify class type!");
      }

      Iterator it = args.iterator();
      if (it == null || !it.hasNext()) {
        //it not matches
        throw new IllegalArgumentException("Argument unMatch!");
      }
      Class type = (Class) it.next();
      if (null == type) {
        throw new IllegalArgumentException("Not specify class type!");
      }
      if (!type.isInstance(arg)) {
        throw new IllegalArgumentException("Argument unMatch!");
      }
      payloads = new Object[] {
          arg
      };

      return payloads;
    }

    // Otherwise arg must already be an array of exactly argsLength items; a one-element array with
    // argsLength 1 also lands here.
    if (null == arg || !Object[].class.isInstance(arg)) {
      com.baidu.tuan.core.util.Log.d(SERVICE_TAG, service + " invalid class type " + arg);
      throw new IllegalArgumentException("Argument unMatch!");
    }

    payloads = (Object[]) arg;
    if (payloads.length != argsLength) {
      com.baidu.tuan.core.util.Log.d(SERVICE_TAG, service + " invalid class type " + payloads);
      throw new IllegalArgumentException("Argument unMatch!");
    }

    if (null == args) {
      return payloads;
    }

    Iterator it = args.iterator();
    int pos = 0;
    if (null == it) {
      return payloads;
    }
    // Classes are matched by position, and a null class skips its slot. More classes than payloads
    // throws, while fewer leaves the trailing payloads unchecked; for example, {"a", 5L} with
    // (String.class, null) passes.
    while (it.hasNext()) {
      if (pos >= payloads.length) {
        throw new IllegalArgumentException("Argument unMatch!");
      }

      Class type = (Class) it.next();
      if (null == type) {
        pos++;
        continue;
      }

      if (!type.isInstance(payloads[pos])) {
        throw new IllegalArgumentException("Argument unMatch! Want " + type + ", but current is " +
            (payloads[pos] == null ? null : payloads[pos].getClass()));
      }
      pos++;
    }
    return payloads;
  }
}
