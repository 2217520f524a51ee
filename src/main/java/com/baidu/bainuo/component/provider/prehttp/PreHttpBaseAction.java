/*
 * Lets a request start before the page that needs it is ready, and hands its response to the
 * page's later matching request. A call with neither host context nor callback counts as a
 * pre-request: a PendingRequest is stored under component id and page name and given to the
 * delegate as the callback. A later call with a callback gives it to the first unbound matching
 * entry; that entry then delivers the stored result on the main thread, or delivers the response
 * when it arrives. Unmatched calls, and all calls while the feature is disabled, go straight to
 * the delegate.
 */
package com.baidu.bainuo.component.provider.prehttp;

import android.os.Handler;
import android.os.Looper;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.lifecycle.MApiProvider;
import com.baidu.bainuo.component.provider.cache2.DefaultRequestMatcher;
import com.baidu.bainuo.component.provider.cache2.RequestMatcher;
import com.baidu.tuan.core.util.Profiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PreHttpBaseAction extends MApiProvider {

    private RequestMatcher matcher = new DefaultRequestMatcher();

    /**
     * Static, so one table holds the pending entries of every subclass and instance, keyed by
     * component id, then page name, with entries in creation order.
     */
    private static final HashMap<String, HashMap<String, List<PendingRequest>>> pendingRequests = new HashMap<String, HashMap<String, List<PendingRequest>>>(
            16);
    /**
     * Stored results are delivered through this main-looper handler, so callbacks bound after the
     * response arrives still run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void release(HostContext ctx) {
        // Subclasses return a cached provider, so release acts on the same delegate that served
        // the requests.
        attachDelegate(ctx, createDelegate());
    }

    protected void attachDelegate(HostContext ctx, MApiProvider delegate) {
        try {
            if (delegate != null) {
                delegate.release(ctx);
                // Before the table is cleared, each entry's callback is set to null, so a response
                // arriving later is only stored and reaches no caller.
                if (PreHttpManager.isEnabled()) {
                    // to change the pending callback to null
                    for (Map.Entry<String, HashMap<String, List<PendingRequest>>> entry : pendingRequests
                            .entrySet()) {
                        if (entry.getValue() != null) {
                            for (Map.Entry<String, List<PendingRequest>> itemEntry : entry
                                    .getValue().entrySet()) {
                                List<PendingRequest> requestList = itemEntry.getValue();
                                if (requestList != null && !requestList.isEmpty()) {
                                    for (PendingRequest request : requestList) {
                                        request.bindCallback((ServiceCallback) null);
                                    }
                                }
                            }
                        }
                    }
                    // Clearing drops the pending entries of all components and all subclasses,
                    // since the table is shared.
                    pendingRequests.clear();
                    delegate.release(null);
                }
            }
        } catch (Exception e) {
            // An exception during release is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Must return the provider that performs the real request; if it returns null, no network
     * request is made.
     */
    protected abstract MApiProvider createDelegate();

    @Override
    protected void sendGet(HostContext ctx, JSONObject params, ServiceCallback callback,
            boolean isABICompat, Component component,
            String pageName) {
        MApiProvider delegate = createDelegate();
        if (!PreHttpManager.isEnabled()) {
            // do original logic here.
            if (delegate != null) {
                delegate.requestGet(ctx, params, callback, isABICompat, component, pageName);
            }
        } else {
            // component is dereferenced here, so it must be non-null whenever pre-requests are
            // enabled.
            String compId = component.getId();
            if (callback == null && ctx == null) { // pre http
                // The page name is the second key, so a later match needs the same component and
                // the same page.
                PendingRequest pending = createPendingRequest(compId, pageName, params);
                if (delegate != null) {
                    // pending request will remove while callback
                    // is called.
                    delegate.requestGet(null, params, pending, isABICompat, component,
                            pageName);
                }
            } else {
                // A new request is sent only when no pending entry takes the callback. A call for
                // the same component and page whose body the matcher accepts reuses the
                // pre-request's response instead.
                boolean matched = matchPendingRequest(compId, pageName, params, callback);
                if (!matched && delegate != null) {
                    delegate.requestGet(ctx, params, callback, isABICompat, component, pageName);
                }
            }
        }
    }

    @Override
    protected void sendPost(HostContext ctx, JSONObject params, ServiceCallback callback,
            boolean isABICompat, Component component,
            String pageName) {

        MApiProvider delegate = createDelegate();
        if (!PreHttpManager.isEnabled()) {
            // do original logic here.
            if (delegate != null) {
                delegate.requestPost(ctx, params, callback, isABICompat, component, pageName);
            }
        } else {
            String compId = component.getId();
            // Same three-way dispatch as sendGet, but through requestPost.
            if (callback == null && ctx == null) { // pre http

                PendingRequest pending = createPendingRequest(compId, pageName, params);
                if (delegate != null) {
                    // pending request will remove while callback
                    // is called.
                    delegate.requestPost(null, params, pending, isABICompat, component,
                            pageName);
                }
            } else {
                boolean matched = matchPendingRequest(compId, pageName, params, callback);
                if (!matched && delegate != null) {
                    delegate.requestPost(ctx, params, callback, isABICompat, component, pageName);
                }
            }
        }
    }

    private static PendingRequest createPendingRequest(String compId, String action,
            JSONObject params) {
        PendingRequest pending = new PendingRequest(compId, action);
        pending.setRequestBody(params);
        HashMap<String, List<PendingRequest>> actionMap = pendingRequests.get(compId);
        if (actionMap == null) {
            actionMap = new HashMap<String, List<PendingRequest>>();
            pendingRequests.put(compId, actionMap);
        }

        List<PendingRequest> pendingList = actionMap.get(action);
        if (pendingList == null) {
            pendingList = new ArrayList<PendingRequest>(2);
            actionMap.put(action, pendingList);
        }
        pendingList.add(pending);

        return pending;
    }

    /**
     * Returns true when an entry took the callback, even if that entry's response has not arrived
     * yet. That entry is then left in the list and removes itself in onResult.
     */
    private boolean matchPendingRequest(String compId, String action,
            JSONObject params, ServiceCallback callback) {
        if (Profiler.sEnable) {
            Profiler.beginSection("PreHttpBaseAction.matchPreHttpRequest");
        }

        HashMap<String, List<PendingRequest>> actionMap = pendingRequests.get(compId);
        if (actionMap != null) {
            List<PendingRequest> pendingList = actionMap.get(action);
            if (pendingList != null && !pendingList.isEmpty()) {
                Iterator<PendingRequest> it = pendingList.iterator();
                while (it.hasNext()) {
                    PendingRequest pending = it.next();
                    // Entries that already hold a callback are skipped, so each pre-request serves
                    // at most one caller.
                    if (pending.callback == null && matcher.matches(pending.getRequestBody(), params)) {
                        if (Profiler.sEnable) {
                            Profiler.endSection("PreHttpBaseAction.matchPreHttpRequest");
                        }
                        if (PreHttpManager.isDebugMode()) {
                            PreHttpManager.showToast("PreHttp matched! :)");
                        }
                        // bind the callback to the pending request
                        boolean done = pending.bindCallback(callback);
                        // done is true only when the response had already arrived. The entry is
                        // then finished and removed here; otherwise onResult removes it later.
                        if (done) {
                            // 删除已经处理完毕的pending
                            it.remove();
                        }
                        return true;
                    } else if (!it.hasNext()) {
                        if (PreHttpManager.isDebugMode()) {
                            PreHttpManager
                                    .showToast("PreHttp not match! Use Charles to check the detail request info");
                        }
                    }
                }
            }
        }

        if (Profiler.sEnable) {
            Profiler.endSection("PreHttpBaseAction.matchPreHttpRequest");
        }
        return false;
    }

    /**
     * Stands in as the delegate's callback for a pre-request. It keeps the response until a real
     * caller binds, or passes the response straight to a caller that bound earlier.
     */
    public static final class PendingRequest implements ServiceCallback {

        private String compId;
        private String action;
        private ServiceCallback callback;
        ServiceResult result;
        private JSONObject requestBody;

        public PendingRequest(String compId, String action) {
            this.compId = compId;
            this.action = action;
        }

        final public void setRequestBody(JSONObject requestBody) {
            this.requestBody = requestBody;
        }

        final public JSONObject getRequestBody() {
            return requestBody;
        }

        @Override
        final public void onResult(ServiceResult res) {
            result = res; // store result;
            // While no caller is bound, the result only waits here and the entry stays in the
            // table for matchPendingRequest.
            if (callback != null) {
                callback.onResult(res);
                // Clearing the callback and removing the entry keep the same response from being
                // delivered twice through this path.
                callback = null;

                HashMap<String, List<PendingRequest>> requestMap = pendingRequests
                        .get(compId);
                if (requestMap != null) {
                    List<PendingRequest> requestList = requestMap.get(action);
                    if (requestList != null && !requestList.isEmpty()) {
                        requestList.remove(this); // 处理完毕, 删除本身
                    }
                }
            }
        }

        /**
         * 绑定回调
         * 
         * @param callback 回调
         * @return "预请求"是否处理完毕, 未处理则返回false, 否则返回true
         */
        final public boolean bindCallback(ServiceCallback callback) {
            this.callback = callback;

            // A null callback, as passed by release, only unbinds. Delivery is posted instead of
            // called directly, so it runs after the matching call has returned.
            if (result != null && callback != null) {
                // 异步发送callback
                mainHandler.post(new PendingResultPoster(this, callback));
                return true;
            }
            return false;
        }
    }

}
