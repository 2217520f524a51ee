package com.baidu.bainuo.component.provider.proxy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ForwardingServiceRegistry;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A forwarding service registry wrapper that reporting each service execution.
 */
public class ReportingProvider extends ForwardingServiceRegistry {

    /**
     * Create the wrapper around {@code source} service registry
     * that call reporting logic after each service execution.
     *
     * @param source the source index that service will be fetched from
     */
    public ReportingProvider(ServiceRegistry source) {
        super(source);
    }

    @Override
    public ServiceResult callService(HostContext context, String name, JSONObject params, Component request, String pageName) {

        // 0 means "not timed"; elapsedRealtime counts from boot and is always positive.
        long startTime = 0;

        Service2 service = getService(name);
        // Only async services called with a host context are timed and reported.
        if (context != null && service != null && service.isAsync()) {
            // record the start time if async service.
            startTime = SystemClock.elapsedRealtime();
        }

        ServiceResult result = super.callService(context, name, params, request, pageName);

        if (startTime > 0) {
            reportEvent(request, pageName, name, result, SystemClock.elapsedRealtime() - startTime);
        }

        return result;
    }

    @Override
    public void executeService(HostContext context, String name, JSONObject params, Component request, String pageName, Service2.ServiceCallback callback) {

        Service2.ServiceCallback pageCallback = callback;
        Service2 service = getService(name);

        // Without a callback there is nothing to wrap, so the call is not reported.
        if (service != null && service.isAsync() && callback != null) {

            // Timing starts before delegation, so it covers the whole wait until the result comes
            // back.
            final long startTime = SystemClock.elapsedRealtime();
            callback = new ReportingCallback(this, request, pageName, name, startTime, pageCallback);
        }

        super.executeService(context, name, params, request, pageName, callback);
    }

    /**
     * Report calling result to statistic service.
     *
     * @param request    the component requester
     * @param pageName   the current page name
     * @param name       the selector used to lookup service
     * @param result     the service calling result
     * @param elapsedRealtime the execution time
     */
    public void reportEvent(Component request, String pageName, String name, ServiceResult result, long elapsedRealtime) {

        // Events without a component or page name are dropped.
        if (request == null || TextUtils.isEmpty(pageName)) {
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("compv", request.getVersion());
        data.put("comppage", pageName);
        data.put("action", name);
        data.put("comperrno", result.getCode());
        data.put("compid", request.getId());

        // Only successful calls report elapsed time; failures are logged with a null value.
        if (result.getCode() == 0l) {
            ServiceManager.getInstance().getStatisticsService().onEventElapseNALog(CONST_JS_BRIDEG_NAME, request.getId(), elapsedRealtime, data);
        } else {
            ServiceManager.getInstance().getStatisticsService().onEventNALog(CONST_JS_BRIDEG_NAME, request.getId(), null, data);
        }
    }

    private static final String CONST_JS_BRIDEG_NAME = "CompJSB";
}
