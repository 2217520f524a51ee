/*
 * Runs statistics requests that arrive over the bridge named "comp.statistics" against the
 * reporter methods inherited from ServiceManager.StatisticsReporter. A CompStatisticsCaller built
 * in the constructor deserializes each request and calls dispatchAction. dispatchAction picks the
 * reporter method by action code, shapes and casts the arguments, and returns a value only for the
 * two cookie reads. Calls that need a Context use the one from ServiceBridge, not the one given to
 * the constructor.
 */
package com.baidu.bainuo.component.servicebridge.statistics;

import android.content.Context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.service.ComponentStatistics;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

public class CompMajorStatisticsService extends ServiceManager.StatisticsReporter implements ComponentStatistics {

    public static final String TAG = "CompMajorStatisticsService";
    /**
     * Passed as the service name of the caller stub built in the constructor.
     */
    private final String namespace = "comp.statistics";
    private final ActionStub bridge;

    @Override
    protected String a() {
        // Returns the address formed by ServiceManager.getStatServerUrl() with the logger path
        // appended.
        return ServiceManager.getStatServerUrl() +
                "/lbslogger/nuo/log";
    }

    public CompMajorStatisticsService(Context context, String cookiePrefix,
                                      BasicParamsCreator paramsCreator) {
        super(context, cookiePrefix, paramsCreator);
        // The service is both owner and target of the stub, so requests reaching the stub end in
        // dispatchAction here.
        bridge = new CompStatisticsCaller(this, this, namespace);
    }

    public ActionStub getBridge() {
        return bridge;
    }

    // Executes a statistics request that arrived through the bridge.
    Object dispatchAction(int actionCode, Object data) throws IllegalArgumentException {
        // data is the request already turned into objects by ObjectParser. Unknown codes return
        // null, as do all codes except 16 and 17. Codes 11 and 12 throw IllegalArgumentException
        // themselves when the shape is wrong.
        Log.d(TAG, "doMinorRequest actionCode " + actionCode + " param " + data);
        // Fetched on every call, including for codes that never use it.
        Context context = ServiceBridge.getInstance().getContext();

        Object[] args;
        switch (actionCode) {
            case 0:
                // The expected count, a label and the expected types are passed to
                // StatisticsArgs.validateArgs, and the casts below rely on the array it returns.
                // Codes 0, 1, 3 and 4 share the shape String, String, String, Map, while 5 and 6
                // take a Long in third place.
                args = StatisticsArgs.validateArgs(data, 4, "ACTION_CODE_EVENT", String.class, String.class, String.class, Map.class);
                onEvent((String) args[0], (String) args[1], (String) args[2], (Map<String, String>) args[3]);
                break;
            case 1:
                args = StatisticsArgs.validateArgs(data, 4, "ACTION_CODE_EVENT_SYNC", String.class, String.class, String.class, Map.class);
                onEventSync((String) args[0], (String) args[1], (String) args[2], (Map<String, String>) args[3]);
                break;
            case 3:
                args = StatisticsArgs.validateArgs(data, 4, "ACTION_CODE_EVENT_NA_LOG", String.class, String.class, String.class, Map.class);
                onEventNALog((String) args[0], (String) args[1], (String) args[2], (Map<String, String>) args[3]);
                break;
            case 4:
                args = StatisticsArgs.validateArgs(data, 4, "ACTION_CODE_EVENT_NA_LOG_SYNC", String.class, String.class, String.class, Map.class);
                onEventNALogSync((String) args[0], (String) args[1], (String) args[2], (Map<String, String>) args[3]);
                break;
            case 5:
                args = StatisticsArgs.validateArgs(data, 4, "ACTION_CODE_EVENT_ELAPSE", String.class, String.class, Long.class, Map.class);
                onEventElapse((String) args[0], (String) args[1], (Long) args[2], (Map<String, String>) args[3]);
                break;
            case 6:
                args = StatisticsArgs.validateArgs(data, 4, "ACTION_CODE_EVENT_ELAPSE_NA_LOG", String.class, String.class, Long.class, Map.class);
                onEventElapseNALog((String) args[0], (String) args[1], (Long) args[2], (Map<String, String>) args[3]);
                break;
            case 7:
                // Code 7 depends on length: one String starts a page, and a Component plus a
                // String tracks an event. Null data fails isInstance and is ignored, as are other
                // lengths.
                if (!Object[].class.isInstance(data)) {
                    break;
                }
                args = (Object[]) data;
                if (null == args || 0 >= args.length) {
                    break;
                }
                if (args.length == 1) {
                    onPageStart(context, (String) args[0]);
                } else if (args.length == 2) {
                    trackEvent(context, (Component) args[0], (String) args[1]);
                }
                break;
            case 8:
                // Code 8 mirrors 7: one String stops a page, and a Component plus a String tracks
                // a failure. Other shapes are ignored.
                if (!Object[].class.isInstance(data)) {
                    break;
                }
                args = (Object[]) data;
                if (null == args || 0 >= args.length) {
                    break;
                }
                if (args.length == 1) {
                    onPageStop(context, (String) args[0]);
                } else if (args.length == 2) {
                    trackFailure(context, (Component) args[0], (String) args[1]);
                }
                break;
            case 108:
                if (!Object[].class.isInstance(data)) {
                    break;
                }
                args = (Object[]) data;
                // Code 108 needs at least two items. Two items are a page name and a Long for
                // onPageDrop; four are a Component, two Strings and a Long for trackEventValue.
                // Three items, or more than four, are ignored.
                if (null == args || 2 > args.length) {
                    break;
                }
                if (args.length == 2) {
                    onPageDrop(context, (String) args[0], (Long) args[1]);
                } else if (args.length == 4) {
                    trackEventValue(context, (Component) args[0], (String) args[1], (String) args[2], (Long) args[3]);
                }
                break;
            case 9:
                // The only five-argument shape, with a Throwable in fourth place.
                args = StatisticsArgs.validateArgs(data, 5, "ACTION_CODE_MALFORMED_LOG",
                        MalformedType.class,
                        String.class,
                        String.class,
                        Throwable.class,
                        Map.class);
                onMalformedLog((MalformedType) args[0],
                        (String) args[1],
                        (String) args[2],
                        (Throwable) args[3],
                        (Map<String, String>) args[4]);
                break;
            case 10:
                // Codes 10, 2, 13 and 14 ignore data entirely.
                flush();
                break;
            case 2:
                localFlushSync();
                break;
            case 11:
                // Unlike the page codes, a wrong shape here throws rather than being ignored. Null
                // data is not an array, so it triggers the first exception.
                if (!Object[].class.isInstance(data)) {
                    throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE request param is not support!");
                }
                args = (Object[]) data;
                if (null == args || args.length != 5 && args.length != 4 && args.length != 6) {
                    throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE params count is wrong!");
                }
                // The three lengths select three onCtagCookie overloads: four Strings; three
                // Strings, an Integer and a String; or five Strings and a trailing Integer. For
                // example, {"a","b","c",7,"d"} takes the five-item branch and unboxes 7 from index
                // 3.
                if (args.length == 4) {
                    onCtagCookie(
                            context,
                            (String) args[0],
                            (String) args[1],
                            (String) args[2],
                            (String) args[3]
                    );
                } else if (args.length == 5) {
                    onCtagCookie(
                            context,
                            (String) args[0],
                            (String) args[1],
                            (String) args[2],
                            ((Integer) args[3]).intValue(),
                            (String) args[4]
                    );
                } else if (args.length == 6) {
                    onCtagCookie(
                            context,
                            (String) args[0],
                            (String) args[1],
                            (String) args[2],
                            (String) args[3],
                            (String) args[4],
                            ((Integer) args[5]).intValue()
                    );
                }
                break;
            case 12:
                if (!Object[].class.isInstance(data)) {
                    // A bare String is accepted, as is an array of one or two Strings; null or any
                    // other type throws.
                    if (!String.class.isInstance(data)) {
                        throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE params count is wrong!");
                    }
                    onCtagBase64Cookie(context, (String) data);
                    break;
                }
                args = (Object[]) data;
                if (null == args || args.length != 1 && args.length != 2) {
                    throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE params count is wrong!");
                }
                if (args.length == 1) {
                    onCtagBase64Cookie(context,
                            (String) args[0]);
                } else {
                    onCtagBase64Cookie(context,
                            (String) args[0],
                            (String) args[1]);
                }
                break;
            case 13:
                removeCtagCookie(context);
                break;
            case 14:
                removeCopidCookie(context);
                break;
            case 15:
                args = StatisticsArgs.validateArgs(data, 1, "ACTION_CODE_REMOVE_ENTRY_COOKIE", String.class);
                removeEntryCookie(context, (String) args[0]);
                break;
            case 16:
                // The two read codes return their result, which the stub serializes as the reply.
                return getCtagCookie(context);
            case 17:
                args = StatisticsArgs.validateArgs(data, 1, "ACTION_CODE_GET_ENTRY_COOKIE", String.class);
                return getEntryCookie(context, (String) args[0]);
        }
        return null;
    }
}
