/*
 * Builds GET and POST requests from a JSON description, keeps each one's callback and details
 * until the request ends, and reports its timing and outcome to a statistics service. sendGet and
 * sendPost build a request, store its callback and RequestInfo in static maps, list it under its
 * context, and execute it with this object as handler. The service then calls onRequestStart,
 * onRequestFinish or onRequestFailed, which look the request up, deliver a ServiceResult and drop
 * its entries. Context-scoped requests use the jshttp service and one set of maps; NA requests use
 * the createService service and a parallel set. The maps are static, so every subclass and
 * instance shares them, and release(context) aborts and clears that context's entries in both
 * sets.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.ComponentContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ProviderAction;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NetworkUtil;
import com.baidu.tuan.core.util.WrapInputStream;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * mapi支持类
 */
public abstract class MApiProvider extends ProviderAction implements MApiRequestHandler {

    private static final String TAG = MApiProvider.class.getSimpleName();

    /**
     * 当前请求保存的回调
     */
    private static Map callbacks = new HashMap();
    /**
     * 当前请求的信息
     */
    private static Map requestInfos = new HashMap();
    /**
     * context所对应的请求
     */
    private static Map contextRequests = new HashMap();

    /**
     * 当前请求保存的回调
     */
    private static Map callbacksNA = new HashMap();
    /**
     * 当前请求的信息
     */
    private static Map requestInfosNA = new HashMap();
    /**
     * context所对应的请求
     */
    private static Map contextRequestsNA = new HashMap();

    /**
     * Service for context-scoped requests, looked up once when the provider is constructed.
     */
    private final MApiService defaultService = (MApiService)
            ServiceManager.getInstance().getService("jshttp");

    /**
     * Service for NA requests. The initializer calls createService during superclass field
     * initialization, so an override runs before any subclass field is set and must not depend on
     * one.
     */
    private final MApiService mapiService = createService();

    /**
     * 创建service服务
     */
    protected MApiService createService() {
        return (MApiService) ServiceManager.getInstance().getService("mapi");
    }

    @Override
    public void onRequestFailed(Request request, Response response) {
        // execRequest always registers this object as the handler. The casts therefore expect the
        // service to pass MApi request and response objects.
        handleError((MApiRequest) request, (MApiResponse) response);
    }

    @Override
    public void onRequestFinish(Request request, Response response) {
        handleResponse((MApiRequest) request, (MApiResponse) response);
    }

    @Override
    public void onRequestProgress(Request request, int i, int i1) {
        onProgress((MApiRequest) request, i, i1);
    }

    @Override
    public void onRequestStart(Request request) {
        markStart((MApiRequest) request);
    }

    /**
     * 根据context释放请求相关数据
     *
     * @param context 上下文
     */
    public void release(ComponentContext context) {

        // Each request listed for the context is aborted and its callback and info are removed. A
        // later finish or failure for it then finds no callback and delivers nothing.
        // Context-scoped requests are aborted on defaultService; the NA list below is aborted on
        // mapiService.
        List requests = (List) contextRequests.get(context);

        if (null != requests) {
            Iterator iter = requests.iterator();
            while (iter.hasNext()) {
                MApiRequest request = (MApiRequest) iter.next();
                defaultService.abort(request, this, true);
                callbacks.remove(request);
                requestInfos.remove(request);

                Log.d(TAG, "release remove: " + request.hashCode());
            }

            // The whole list entry for the context is dropped once all its requests are cleared.
            contextRequests.remove(context);
        }

        List requestsNA = (List) contextRequestsNA.get(context);

        if (null != requestsNA) {
            Iterator iter2 = requestsNA.iterator();
            while (iter2.hasNext()) {
                MApiRequest request = (MApiRequest) iter2.next();
                mapiService.abort(request, this, true);
                callbacksNA.remove(request);
                requestInfosNA.remove(request);

                Log.d(TAG, "release remove: " + request.hashCode());
            }

            contextRequestsNA.remove(context);
        }

    }

    /**
     * 同步/异步 默认采用异步方式请求
     */
    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * 查询请求是否在队列中
     *
     * @return true - 存在于队列中, false - 不存在
     */
    public static boolean isPending(MApiRequest request) {
        // True from the moment sendGet or sendPost stores the request until it finishes, fails or
        // its context is released.
        return requestInfos.containsKey(request) || requestInfosNA
                .containsKey(request);
    }

    public void markStart(MApiRequest request) {
        long now = System.nanoTime();

        // Checks the context-scoped map first, then the NA map. The request must be in one of
        // them, or info is null.
        RequestInfo info = (RequestInfo) requestInfos.get(request);
        if (null == info) {
            info = (RequestInfo) requestInfosNA.get(request);
        }
        // Nanosecond stamp that handleResponse subtracts to get the HTTP duration.
        info.startTime = now;

        Log.d(TAG, "timeline http start");
    }

    public void onProgress(MApiRequest request, int count, int total) {
    }

    public void handleResponse(MApiRequest request, MApiResponse response) {
        Component component = null;
        String page = null;
        // Removing the callback here also tells which map set owns the request. A hit means
        // context-scoped; otherwise the NA maps are tried.
        ProviderAction.Callback callback = (ProviderAction.Callback) callbacks.remove(request);
        long diff = 0;
        if (null != callback) {
            RequestInfo info = (RequestInfo) requestInfos.remove(request);
            List requests = (List) contextRequests.get(info.context);
            if (null != requests) {
                requests.remove(request);
            }
            component = info.component;
            page = info.page;

            long now = System.nanoTime();

            // Converts nanoseconds to milliseconds. For example, a start at 2,000,000,000 ns and a
            // finish at 2,350,000,000 ns give diff = 350.
            diff = (now - info.startTime) / 1000000;

            long now2 = SystemClock.elapsedRealtime();

            // The response result is read as a String and trimmed. respType "text" yields a body
            // result built with 1; any other value, including the default "json", is parsed as
            // JSON.
            String body = ((String) response.result()).trim();

            if (info.respType.equals("text")) {
                callback.onResult(ServiceResult.fromBody(body, 1));
            } else {
                callback.onResult(ServiceResult.fromJson(body));
            }

            Log.d(TAG, "timeline json convert duration:" + (SystemClock
                            .elapsedRealtime() - now2) + " http duration:" + (diff)
            );


        } else {
            callback = (ProviderAction.Callback) callbacksNA.remove(request);
            if (null != callback) {
                RequestInfo info = (RequestInfo) requestInfosNA.remove(request);
                List requestsNA = (List) contextRequestsNA.get(info.context);
                if (null != requestsNA) {
                    requestsNA.remove(request);
                }
                component = info.component;
                page = info.page;

                long now = System.nanoTime();

                diff = (now - info.startTime) / 1000000;

                String body = ((String) response.result()).trim();

                if (info.respType.equals("text")) {
                    callback.onResult(ServiceResult.fromBody(body, 1));
                } else {
                    callback.onResult(ServiceResult.fromJson(body));
                }

                Log.d(TAG, "finish (MApi), handler callback " + request.hashCode());
            }


        }

        // Statistics are sent only when the request carried a component and a non-empty page name.
        // A request whose entries were already released reaches this point with both null, so it
        // is skipped.
        if (null != component && !TextUtils.isEmpty(page)) {

            String compName = page;

            /** 统计接口请求 */

            if(response.isCache()){
                // A cached response reports -1 as elapsed time and "cache" as status, instead of
                // the HTTP code.
                diff = -1;
            }

            String status = response.isCache() ? "cache" : (response
                    .statusCode() + "");

            String url = request.url();
            int mSize = -1;
            String dnsrip = "";
            DefaultMApiService.Session session = request.session();
            if (session != null) {
                // A content length of zero or less is reported as -1.
                mSize = session.contentLength > 0 ? session.contentLength : -1;
                dnsrip = session.dnsrIp;
            }


            Map pv = new HashMap();


            pv.put("compv", component.getVersion());
            pv.put("success", true);
            pv.put("comppage", compName);
            pv.put("status", status);
            pv.put("url", url);
            pv.put("size", mSize);
            pv.put("", dnsrip);
            pv.put("compid", component.getId());

            // Hook through which subclasses can add or change event fields before sending.
            addCommonParams(pv,request);

            boolean flag = false;
            // Requests whose URL starts with the fixed reporting-image prefix are left out of the
            // event. A request with no URL, or any other URL, is reported.
            if(request == null || TextUtils.isEmpty(request.url())|| !request.url().startsWith("http://report.analytics.example/v1/js/data/img")){
                flag = true;
            }
            //filter图片上报
            if (flag) {
                StatisticsService statisticsService = (StatisticsService) ServiceManager.getInstance()
                        .getService(
                                "statistics");
                // send event
                statisticsService.onEventElapseNALog("CompReq", component.getId(), diff, pv);
            }

        }

    }

    public void handleError(MApiRequest request, MApiResponse response) {
        ProviderAction.Callback callback = (ProviderAction.Callback) callbacks.remove(request);
        ServiceResult result;

        // -1 means no error number was found. It stays -1 when the error is not an MApiMsg, and
        // the result then gets code 10011 with an empty message.
        long errorNo = -1L;
        String errorMsg = "";


        if (MApiMsg.class.isInstance(response.error())) {
            errorNo = ((MApiMsg) response.error()).getErrorNo();
            errorMsg = ((MApiMsg) response.error()).getErrorMsg();
        }


        if (-1L == errorNo) {
            result = ServiceResult.create(10011L, "");
        } else {
            result = ServiceResult.create(errorNo, errorMsg);
        }


        RequestInfo info;

        // Context-scoped path. The callback runs before the info is removed, so isPending and
        // findContext still see the request while the callback executes.
        if (null != callback) {
            callback.onResult(result);

            Log.e(TAG, response.error().toString());

            info = (RequestInfo) requestInfos.remove(request);
            List requests = (List) contextRequests.get(info.context);
            if (null != requests) {
                requests.remove(request);
            }

        } else {
            // NA path. The info entry is removed even when no callback was stored. A request
            // unknown to both map sets returns here without statistics.
            callback = (ProviderAction.Callback) callbacksNA.remove(request);
            if (null != callback) {
                callback.onResult(result);
                Log.e(TAG, response.error().toString());
            }

            info = (RequestInfo) requestInfosNA.remove(request);
            if (null == info) {
                return;
            }
            List requestsNA = (List) contextRequestsNA.get(info.context);
            if (null != requestsNA) {
                requestsNA.remove(request);
            }
        }


        Component component = info.component;
        String page = info.page;

        // As on success, a failure is reported only when the request had a component and a page
        // name.
        if (null == component || TextUtils.isEmpty(page)) {
            return;
        }

        String compName = page;

        // Failure events always carry the numeric HTTP status, success false and size "-1", plus
        // extra compId, compName and compVersion keys.
        String status = "" + response.statusCode();

        String url = request.url();

        String dnsrip = "";
        DefaultMApiService.Session session = request.session();
        if (session != null) {
            dnsrip = session.dnsrIp;
        }

        Map pv = new HashMap();
        pv.put("compv", component.getVersion());
        pv.put("success", false);
        pv.put("comppage", compName);
        pv.put("status", status);
        pv.put("url", url);
        pv.put("", dnsrip);
        pv.put("size", "-1");
        pv.put("compId", component.getId());
        pv.put("compName", compName);
        pv.put("compVersion", component.getVersion());
        addCommonParams(pv,request);

        boolean flag = false;
        if(request == null || TextUtils.isEmpty(request.url())|| !request.url().startsWith(
                "http://report.analytics.example/v1/js/data/img")){
            flag = true;
        }
        //filter图片上报
        if (flag) {
            if(result != null){
                // The string form of the delivered result is attached to the failure event.
                pv.put("result",result.toString());
            }

            StatisticsService statisticsService = (StatisticsService) ServiceManager.getInstance()
                    .getService(
                            "statistics");
            statisticsService.onEventNALog("CompReq", component.getId(), null, pv);
            Log.d(TAG, "[stat] req failed compid:" + component.getId() + ", compv:" + component.getVersion()
                    + ", comppage:" + compName + ", url:" + url + "" + dnsrip
                    + ",status:" + status);
        }

    }

    protected void addCommonParams(Map map, MApiRequest request) {
        // The scheme is read from getLastRequestUrl rather than the URL passed to buildRequest.
        // reqType is always 0 here.
        map.put("action", NetworkUtil.isHttps(request.getLastRequestUrl()) ? "https" : "http");
        map.put("reqType", 0);
    }

    /**
     * 以 HostContext 与 ServiceCallback 发起GET请求，子类可以按这种形式覆盖
     */
    protected void sendGet(com.baidu.bainuo.component.context.HostContext context, JSONObject json,
                           com.baidu.bainuo.component.provider.Service2.ServiceCallback callback,
                           boolean isContextScoped, Component component, String comp) {
        // The arguments must really be a ComponentContext and a ProviderAction.Callback. Otherwise
        // these casts throw ClassCastException.
        sendGet((ComponentContext) context, json, (ProviderAction.Callback) callback, isContextScoped,
                component, comp);
    }

    /**
     * 以 HostContext 与 ServiceCallback 发起POST请求，子类可以按这种形式覆盖
     */
    protected void sendPost(com.baidu.bainuo.component.context.HostContext context, JSONObject json,
                            com.baidu.bainuo.component.provider.Service2.ServiceCallback callback,
                            boolean isContextScoped, Component component, String comp) {
        sendPost((ComponentContext) context, json, (ProviderAction.Callback) callback, isContextScoped,
                component, comp);
    }

    /**
     * 释放 HostContext 上的请求
     */
    public void release(com.baidu.bainuo.component.context.HostContext context) {
        // The context must really be a ComponentContext, or the cast throws.
        release((ComponentContext) context);
    }

    protected void sendGet(ComponentContext context, JSONObject json,
                           ProviderAction.Callback callback, boolean isContextScoped, Component
                                   component,
                           String comp) {

        // url, respType and cacheType come from the same JSON that also supplies headers and
        // params.
        RequestInfo info = new RequestInfo(context, json);
        info.component = component;
        info.page = comp;

        JSONObject headers = json
                .optJSONObject("headers");
        List headerList = new ArrayList();
        if (headers != null) {


            Iterator iter = headers.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Each header becomes a name/value pair, with the value converted by toString.
                headerList.add(new BasicNameValuePair(key, headers
                        .opt(key).toString()));
            }

        }

        JSONObject ps = json.optJSONObject("params");

        Map params = null;

        if (ps != null) {
            params = new HashMap();

            Iterator iter = ps.keys();

            try {
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object obj = ps.opt(key);
                    // Null and empty-string values are skipped. Other values are URL-encoded with
                    // the default encoder.
                    if (obj != null && !"".equals(obj)) {
                        params.put(key, URLEncoder.encode(String.valueOf(obj)));
                    }
                }
            } catch (Exception e) {

                // If encoding throws, the map is cleared and refilled with the raw values, so no
                // mix of encoded and raw values is sent.
                iter = ps.keys();

                params.clear();

                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object obj = ps.opt(key);
                    if (obj != null && !"".equals(obj)) {
                        params.put(key, ps.opt(key));
                    }
                }

            }
        }

        // Only NA requests get compId and compV. A map is created here when the JSON had no params
        // object.
        if (component != null && !isContextScoped) {
            if (params == null) {
                params = new HashMap(2);
            }
            params.put("compId", String.valueOf(component.getId()));
            params.put("compV", String.valueOf(component.getVersion()));
        }

        // The HTTPS upgrade runs on the bare url before parameters are appended.
        String urlString = upgradeToHttps(component, info.url);
        urlString = appendParams(urlString, params);

        String cacheType = info.cacheType;

        CacheType cacheTypeObj;

        // A missing or unrecognised cacheType falls back to DISABLED; RequestInfo itself defaults
        // to "disable".
        if ("predict".equals(cacheType)) {
            cacheTypeObj = CacheType.PREDICT;
        } else if ("normal".equals(cacheType)) {
            cacheTypeObj = CacheType.NORMAL;
        } else if ("disable".equals(cacheType)) {
            cacheTypeObj = CacheType.DISABLED;
        } else if ("critical".equals(cacheType)) {
            cacheTypeObj = CacheType.CRITICAL;
        } else if ("persistent".equals(cacheType)) {
            cacheTypeObj = CacheType.PERSISTENT;
        } else {
            cacheTypeObj = CacheType.DISABLED;
        }
        MApiRequest request = buildRequest(component, urlString, "GET", null,
                cacheTypeObj, null, headerList);

        // The callback and info are stored before exec, so onRequestStart and the finish or
        // failure handlers can find them even if the service calls back immediately.
        if (isContextScoped) {

            callbacks.put(request, callback);
            requestInfos.put(request, info);

            List requests = (List) contextRequests.get(context);
            if (null == requests) {
                requests = new ArrayList();
                contextRequests.put(context, requests);
            }
            requests.add(request);
            execRequest(defaultService, request, isContextScoped);

        }
        // 无context生命周期的
        else {

            callbacksNA.put(request, callback);
            requestInfosNA.put(request, info);

            // NA requests are also listed per context, so release aborts them too when their
            // context is destroyed.
            List requestsNA = (List) contextRequestsNA.get(context);
            if (null == requestsNA) {
                requestsNA = new ArrayList();
                contextRequestsNA.put(context, requestsNA);
            }

            requestsNA.add(request);

            execRequest(mapiService, request, isContextScoped);

        }

    }

    protected void sendPost(ComponentContext context, JSONObject json,
                            ProviderAction.Callback callback, boolean isContextScoped, Component
                                    component,
                            String comp) {
        RequestInfo info = new RequestInfo(context, json);
        info.component = component;
        info.page = comp;

        JSONObject headers = json
                .optJSONObject("headers");
        List headerList = new ArrayList();
        if (headers != null) {
            Iterator iter = headers.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                headerList.add(new BasicNameValuePair(key, headers
                        .opt(key).toString()));
            }
        }

        boolean isJsonPost = false;
        try {
            String type = null;


            if (headers != null) {
                // When Content-Type is absent, opt returns null and toString throws. The empty
                // catch then leaves isJsonPost false, so the body is treated as form-encoded.
                type = headers.opt("Content-Type").toString();
            }


            if (type != null && type.toLowerCase().contains("json")) {
                Log.i(TAG, " -- post header 格式： " + type);
                isJsonPost = true;
            }
        } catch (Exception e) {
        }


        String body = json.optString("body");
        JSONObject ps = json.optJSONObject("params");

        MApiRequest request;
        // A params object, or an empty body, selects a form body built from params. Otherwise the
        // body string is sent.
        if (null != ps || TextUtils.isEmpty(body)) {
            List params = new ArrayList();
            if (ps != null) {
                Iterator iter = ps.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    params.add(new BasicNameValuePair(key, ps
                            .opt(key).toString()));
                }
            }

            if (!isContextScoped && component != null) {
                params.add(new BasicNameValuePair("compId", String
                        .valueOf(component.getId())));
                params.add(new BasicNameValuePair("compV",
                        String.valueOf(component.getVersion())));
            }

            request = buildRequest(component, upgradeToHttps(component,
                    info.url),
                    "POST", new MApiFormInputStream(params),
                    CacheType.DISABLED, null, headerList);
        } else {
            String data = json.optString("body");
            String[] preparedParams = null;


            // 当使用urlencode方式，才设置参数
            if (!isJsonPost && !TextUtils.isEmpty(data)) {
                // Splits a form-encoded body into alternating names and decoded values. For
                // example, "a=1&b=x%20y" gives ["a","1","b","x y"], and a bare "c" gives ["c",""].
                try {
                    String[] strs = data.split("&");
                    preparedParams = new String[strs.length * 2];
                    for (int j = 0; j < strs.length; j++) {
                        String[] ss = strs[j].split("=");
                        preparedParams[j * 2] = ss[0];
                        if (ss.length == 1) {
                            preparedParams[j * 2 + 1] = "";
                        } else {
                            // 解码
                            preparedParams[j * 2 + 1] = URLDecoder.decode(ss[1]);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error falls back to sending the body string unchanged.
                    preparedParams = null;
                }
            }

            WrapInputStream inputStream = null;
            if (preparedParams != null) {
                // Parsed pairs are sent as a form stream; JSON bodies and unparsed text go out as
                // a plain string stream.
                inputStream = new MApiFormInputStream(preparedParams);
            } else {
                inputStream = new StringInputStream(data);
            }

            request = buildRequest(component, upgradeToHttps(component,
                    info.url),
                    "POST", inputStream, CacheType.DISABLED, null, headerList);

        }


        if (isContextScoped) {

            // The callback and info are stored before the request is executed, as in sendGet.
            callbacks.put(request, callback);
            requestInfos.put(request, info);

            execRequest(defaultService, request, isContextScoped);

            List requests = (List) contextRequests.get(context);
            if (null == requests) {
                requests = new ArrayList();
                contextRequests.put(context, requests);
            }
            requests.add(request);

        } else {

            callbacksNA.put(request, callback);
            requestInfosNA.put(request, info);

            List requestsNA = (List) contextRequestsNA.get(context);
            if (null == requestsNA) {
                requestsNA = new ArrayList();
                contextRequestsNA.put(context, requestsNA);
            }
            requestsNA.add(request);

            execRequest(mapiService, request, isContextScoped);
        }

    }

    /**
     * 发起GET请求
     *
     * @param context          上下文
     * @param params           参数
     * @param callback         回调
     * @param isContextScoped  是否有生命周期
     * @param component        组件
     * @param comp             组件页面
     */
    public void requestGet(ComponentContext context, JSONObject params,
                           ProviderAction.Callback callback, boolean isContextScoped,
                           Component component,
                           String comp) {

        sendGet(context, params, callback, isContextScoped, component, comp);

    }

    /**
     * 发起POST请求
     *
     * @param context          上下文
     * @param params           参数
     * @param callback         回调
     * @param isContextScoped  是否有生命周期
     * @param component        组件
     * @param comp             组件页面
     */
    public void requestPost(ComponentContext context, JSONObject params,
                            ProviderAction.Callback callback, boolean isContextScoped, Component
                                    component,
                            String comp) {
        sendPost(context, params, callback, isContextScoped, component, comp);
    }

    /**
     * 根据参数构建一个mapi请求
     *
     * @param url         请求URL
     * @param method      请求方法，GET/POST
     * @param stream      参数
     * @param cacheType   缓存类型
     * @param returnClass 返回值为自定义class
     */
    protected MApiRequest buildRequest(Component component, String url,
                                       String method,
                                       InputStream stream, CacheType cacheType,
                                       Class returnClass, List headers) {
        // Headers and returnClass are passed straight through; every caller in this class passes
        // null for returnClass.
        MApiRequest request = new BasicMApiRequest(url, method, stream,
                cacheType, returnClass, headers);
        return request;
    }

    /**
     * 执行请求
     *
     * @param service          请求管理器
     * @param request          请求信息
     * @param isContextScoped  是否有生命周期
     */
    protected void execRequest(MApiService service, MApiRequest request,
                               boolean isContextScoped) {
        // Passing this as handler routes the service's callbacks to markStart, onProgress,
        // handleResponse and handleError.
        service.exec(request, this);
    }

    /**
     * 将参数拼到url中
     */
    private static String appendParams(String url, Map params) {
        // An empty url yields "" even when params exist.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder urlBuf = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Adds ? when missing, and & when the url already has a query. For example, "p?x=1"
            // with {k=v} becomes "p?x=1&k=v", and "p" becomes "p?k=v".
            if (!url.contains("?")) {
                urlBuf.append("?");
            }
            if (urlBuf.charAt(urlBuf.length() - 1) != '?') {
                urlBuf.append("&");
            }

            StringBuilder tmpBuf = new StringBuilder();
            Set keys = params.keySet();
            String key;
            String value;
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                key = (String) iter.next();
                value = String
                        .valueOf(params.get(key));
                // String.valueOf turns a null map value into "null". This check drops that along
                // with empty strings.
                if (value != null && !value.equals("")
                        && !"null".equals(value)) {
                    tmpBuf.append("&").append(key).append("=")
                            .append(value);
                }
            }

            // 所有参数值都为空时不拼接
            if (tmpBuf.length() > 0) {
                // substring(1) strips the leading & of the first pair. If every value was dropped,
                // the url keeps only the separator added above.
                urlBuf.append(tmpBuf.substring(1));
            }

        } else {
            // Without params, the url still gets a trailing ? if it had none.
            if (!url.contains("?")) {
                urlBuf.append("?");
            }
        }
        return urlBuf.toString();
    }


    /**
     * 如果url中含有组件配置的https host，则将url中http协议替换成https
     */
    public String upgradeToHttps(Component component, String url) {
        // A configured host counts as matched if it occurs anywhere in the url string.
        boolean matched = false;
        if (component != null) {
            String[] httpsHosts = component.getHttpsHosts();
            if (httpsHosts != null) {
                for (String host : httpsHosts) {
                    if (url.contains(host)) {
                        matched = true;
                        break;
                    }
                }
            }
        }

        if (matched && url.startsWith("http://")) {
            url = url.replaceFirst("http", "https");
        }

        return url;
    }



    /**
     * 根据request获取context
     */
    public ComponentContext findContext(MApiRequest request) {
        if (null == request) {
            return null;
        }

        // Context-scoped entries are checked before NA entries. A request that is no longer
        // pending yields null.
        if (null != requestInfos) {
            RequestInfo requestInfo = (RequestInfo) requestInfos
                    .get(request);
            if (null != requestInfo) {
                return requestInfo.context;
            }
        }

        if (null != requestInfosNA) {
            RequestInfo requestInfo = (RequestInfo) requestInfosNA
                    .get(request);
            if (null != requestInfo) {
                return requestInfo.context;
            }
        }

        return null;
    }

    /**
     * Per-request data kept while a request is pending. startTime is set by markStart, and
     * component and page are set by sendGet or sendPost. As an inner class, each instance also
     * references the provider that created it.
     */
    final class RequestInfo {
        /**
         * 请求开始时间
         */
        private long startTime;

        /**
         * 组件
         */
        private Component component;

        /**
         * 组件页面名称
         */
        private String page;

        /**
         * 组件上下文
         */
        private ComponentContext context;
        /**
         * url地址
         */
        private String url;
        /**
         * 响应类型
         */
        private String respType;
        /**
         * 缓存类型
         */
        private String cacheType;

        /**
         * 构造函数，初始化
         *
         * @param context 上下文
         * @param params  请求参数
         */
        public RequestInfo(ComponentContext context, JSONObject params) {
            this.context = context;

            // optString gives "" for a missing url. A missing respType defaults to "json", and a
            // missing cacheType to "disable".
            url = params.optString("url");
            respType = params.optString("respType",
                    "json");
            cacheType = params.optString("cacheType",
                    "disable");
        }
    }
}
