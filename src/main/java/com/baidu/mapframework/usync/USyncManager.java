/*
 * Sends personal cloud sync requests over HTTP and hands back JSON results. Callers fill a
 * SyncParamBuilder and call uploadSyncData, saveData or getData, which set the query type and, for
 * the last two, the URL. sendRequest picks an asynchronous client on the main thread or a blocking
 * one elsewhere, and passes the sync_data or data payload through enCrypt. It then adds cuid, os,
 * sv and an MD5 sign over all parameters before sending. On success, encoded fields of get and
 * unsync responses are decoded into JSON before the ResponseCallback receives them.
 */
package com.baidu.mapframework.usync;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人云数据同步
 */
public class USyncManager {

    // 请求的网络地址
    public static final String KEY_URL = "url";
    // 当次同步的数据类型，对应值在 SyncType 中
    public static final String KEY_QUERY_TYPE = "qt";
    // 登录用户的bduss
    public static final String KEY_BDUSS = "bduss";
    // 最大版本号
    public static final String KEY_MAX_VER = "max_ver";
    // 同步触发方式
    public static final String KEY_SYNC_TRIGGER = "sync_trigger";
    // 当qt为cusync时需要上传的目录变更项
    public static final String KEY_SYNC_DATA = "sync_data";
    // 签名校验字段
    public static final String KEY_SIGN = "sign";
    // 当qt为csave时需要上传的数据
    public static final String KEY_DATA = "data";

    /**
     * Values of the qt parameter. sendRequest and its response handler branch on them to choose
     * the URL, the payload to encrypt and the response decoding.
     */
    public static class SyncType {
        // 目录同步
        public static final String unsync = "cusync";
        // 读取数据
        public static final String get = "cget";
        // 保存数据
        public static final String save = "csave";
    }


    /**
     * 请求参数封装
     */
    public static class SyncParamBuilder {
        /**
         * Null until set. sendRequest fills it from qt when it is still null.
         */
        private String url;
        /**
         * sendRequest adds cuid, os, sv and sign to this same map in place.
         */
        private Map<String, String> params = new HashMap<>();

        public SyncParamBuilder() {
            // Every builder starts with the account uid under the bduss key; getData removes it
            // again.
            put(KEY_BDUSS, AccountManager2.getInstance().getUid());
        }

        public SyncParamBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 保存此次同步的数据类型
         *
         * @param type {@link SyncType}中的常量
         * @return 返回参数构建者
         */
        public SyncParamBuilder setQueryType(String type) {
            params.put(KEY_QUERY_TYPE, type);
            return this;
        }

        /**
         * 同步版本
         *
         * @param maxVersion 最大版本号
         * @return 返回参数构建者
         */
        public SyncParamBuilder setMaxVersion(long maxVersion) {
            params.put(KEY_MAX_VER, String.valueOf(maxVersion));
            return this;
        }

        /**
         * 同步触发机制
         *
         * @param syncTrigger 同步触发方式
         * @return 返回参数构建者
         */
        public SyncParamBuilder setSyncTrigger(int syncTrigger) {
            params.put(KEY_SYNC_TRIGGER, String.valueOf(syncTrigger));
            return this;
        }

        /**
         * 同步的目录变更项
         *
         * @param syncData 目录变更项
         * @return 返回参数构建者
         */
        public SyncParamBuilder setSyncData(String syncData) {
            params.put(KEY_SYNC_DATA, syncData);
            return this;
        }

        /**
         * 保存的数据
         *
         * @param dataString 数据串
         * @return 返回参数构建者
         */
        public SyncParamBuilder setData(String dataString) {
            params.put(KEY_DATA, dataString);
            return this;
        }

        public SyncParamBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder("USyncParamBuilder");
            stringBuilder.append("[url]:").append(url).append("\n");
            if (!params.isEmpty()) {
                // HashMap iteration order is unspecified, so the listed order may vary.
                for (String key : params.keySet()) {
                    stringBuilder.append("[").append(key).append("]:").append(params.get(key)).append("\n");
                }
            }
            return stringBuilder.toString();
        }

        public Map<String, String> getParams() {
            // Returns the live map, so changes made through it alter the request.
            return params;
        }
    }

    /**
     * 网络请求结果回调
     */
    public interface ResponseCallback {
        /**
         * 请求失败回调
         * @param response 错误响应，可能为null
         */
        void onResult(JSONObject response);

        /**
         * 请求成功回调
         * @param response 响应数据
         */
        void onSyncResult(JSONObject response);
    }

    /**
     * Created lazily under the USyncManager.class lock and shared by all requests; asyncClient
     * serves main-thread callers and syncClient serves every other thread.
     */
    private static AsyncHttpClient asyncClient;
    private static SyncHttpClient syncClient;

    private USyncManager() {
    }

    public static USyncManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, on the first
     * getInstance call, and class loading makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final USyncManager instance = new USyncManager();
    }

    /**
     * 异步目录同步
     *
     * @param builder         {@link SyncParamBuilder}
     * @param responseHandler 响应回调
     */
    public void uploadSyncData(SyncParamBuilder builder, final ResponseCallback responseHandler) {
        // No URL is set here, so sendRequest chooses the unsync URL unless the caller supplied
        // one.
        builder.setQueryType(SyncType.unsync);
        sendRequest(EngineParams.HttpMethod.POST, builder, responseHandler);
    }

    /**
     * 保存数据 使用POST请求
     *
     * @param builder         {@link SyncParamBuilder}
     * @param responseHandler 请求结果回调
     */
    public void saveData(@org.jetbrains.annotations.NotNull SyncParamBuilder builder, final ResponseCallback responseHandler) {
        builder.setQueryType(SyncType.save);
        // Overwrites any URL the caller set.
        builder.setUrl(UrlProviderFactory.getUrlProvider().getPersonalSyncDSyncUrl());
        sendRequest(EngineParams.HttpMethod.POST, builder, responseHandler);
    }

    /**
     * 获取数据
     *
     * @param builder         {@link SyncParamBuilder}
     * @param responseHandler 结果回调
     */
    public void getData(SyncParamBuilder builder, final ResponseCallback responseHandler) {
        builder.setQueryType(SyncType.get);
        // get requests are sent without bduss. The private map is reachable because the builder is
        // nested in this class.
        builder.params.remove(KEY_BDUSS);
        builder.setUrl(UrlProviderFactory.getUrlProvider().getPersonalSyncDSyncUrl());
        sendRequest(EngineParams.HttpMethod.GET, builder, responseHandler);
    }

    /**
     * 给参数加签
     *
     * @param builder 参数构建者
     */
    private void signParams(SyncParamBuilder builder) {
        // Adds cuid, os and sv, then joins every parameter as key=url-encoded value with & and
        // stores the MD5 of that string as sign. Example: qt=cget and os=android become
        // qt=cget&os=android, in map iteration order, before hashing.
        builder.put("cuid", SysOSAPIv2.getInstance().getCuid());
        builder.put("os", "android");
        builder.put("sv", SysOSAPIv2.getInstance().getVersionName());
        String sign = "";
        Map<String, String> params = builder.getParams();
        for (String key : params.keySet()) {
            sign += (key + "=");
            sign += (URLEncodeUtils.urlEncode(params.get(key)) + "&");
        }
        // substring drops the trailing &. The string is never empty here because cuid, os and sv
        // were just added.
        sign = MD5.getSignMD5String(sign.substring(0, sign.length() - 1));
        // sign is added after hashing, so it is not part of its own input.
        builder.params.put(KEY_SIGN, sign);
    }

    /**
     * 发送请求
     *
     * @param method          请求方式
     * @param builder         参数
     * @param responseHandler 返回值回调
     */
    private void sendRequest(EngineParams.HttpMethod method, @org.jetbrains.annotations.NotNull SyncParamBuilder builder, final ResponseCallback responseHandler) {
        AsyncHttpClient client;
        // A main-thread caller gets the asynchronous client. Any other thread gets SyncHttpClient,
        // whose calls block that thread until the response is handled.
        synchronized (USyncManager.class) {
            if (ThreadUtil.isMainThread()) {
                if (asyncClient == null) {
                    asyncClient = new AsyncHttpClient();
                }
                client = asyncClient;
            } else {
                if (syncClient == null) {
                    syncClient = new SyncHttpClient();
                }
                client = syncClient;
            }
        }
        // A URL set by the caller wins. Otherwise qt selects it, and a qt outside SyncType leaves
        // the URL null.
        if (builder.url == null) {
            if (SyncType.unsync.equals(builder.params.get(KEY_QUERY_TYPE))) {
                builder.url = UrlProviderFactory.getUrlProvider().getPersonalSyncUnSyncUrl();
            } else if (SyncType.save.equals(builder.params.get(KEY_QUERY_TYPE)) ||
                    SyncType.get.equals(builder.params.get(KEY_QUERY_TYPE))) {
                builder.url = UrlProviderFactory.getUrlProvider().getPersonalSyncDSyncUrl();
            }
        }

        // 上传前加密同步数据
        if (SyncType.unsync.equals(builder.params.get(KEY_QUERY_TYPE))) {
            // Non-empty sync_data is replaced in place by the enCrypt result; empty or absent data
            // is sent as it is.
            String originString = builder.params.get(KEY_SYNC_DATA);
            if (!TextUtils.isEmpty(originString)) {
                LogUtil2.e("USYNC", "before encrypt sync_data " + originString);
                String encodeSyncData = SysOSAPIv2.getInstance().enCrypt(originString, "usync");
                LogUtil2.e("USYNC", "after encrypt sync_data " + encodeSyncData);
                builder.setSyncData(encodeSyncData);
            }
        } else if (SyncType.save.equals(builder.params.get(KEY_QUERY_TYPE))) {
            String originString = builder.params.get(KEY_DATA);
            if (!TextUtils.isEmpty(originString)) {
                LogUtil2.e("USYNC", "before encrypt data " + originString);
                String encodeSyncData = SysOSAPIv2.getInstance().enCrypt(originString, "usync");
                LogUtil2.e("USYNC", "after encrypt data " + encodeSyncData);
                // The encrypted value is decoded again only for the log line below; the decoded
                // result is not sent.
                String un = SysOSAPIv2.getInstance().decodeUsyncString(encodeSyncData);
                LogUtil2.e("USYNC", "decode:" + un);
                builder.setData(encodeSyncData);
            }
        }

        // Signing runs after encryption, so the signature covers the encrypted payload that is
        // actually sent.
        signParams(builder);
        SysOSAPIv2.getInstance().getPhoneInfoUrl();
        Map<String, String> params = builder.getParams();
        RequestParams requestParams = new RequestParams(params);
        LogUtil2.e("USYNC", "url:" + builder.url);
        JsonHttpResponseHandler httpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil2.e("USYNC", "post:onFailure " + throwable);
                // A JSON error body reaches onResult. For a failure with a non-JSON body, the next
                // overload passes null.
                responseHandler.onResult(errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                responseHandler.onResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil2.e("USYNC", "post:onSuccess " + response);
                // Branches on the qt present when the response arrives. A switch on a null qt
                // would throw NullPointerException, but each public entry point sets qt.
                switch (builder.params.get(KEY_QUERY_TYPE)) {
                    case SyncType.get:
                        // 获取数据
                        if (response != null) {
                            try {
                                // xdata is decoded and parsed as JSON, then stored under data. If
                                // parsing fails, the response is passed on without data added.
                                String xdata = response.optString("xdata");
                                String decode = SysOSAPIv2.getInstance().decodeUsyncString(xdata);
                                LogUtil2.e("USYNC", "DECODE:" + decode);
                                JSONObject dataObj = new JSONObject(decode);
                                response.put("data", dataObj);
                            } catch (JSONException ignore) {
                            }
                        }
                        responseHandler.onSyncResult(response);
                        // return skips the shared onSyncResult call at the end, so the callback
                        // runs only once.
                        return;
                    case SyncType.unsync:
                        if (response != null) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                // xupdates is decoded and parsed as a JSON array stored as updates
                                // inside data. On a parse error, data is left without updates.
                                String quDecode = data.optString("xupdates");
                                quDecode = SysOSAPIv2.getInstance().decodeUsyncString(quDecode);
                                try {
                                    JSONArray updatesObj = new JSONArray(quDecode);
                                    data.put("updates", updatesObj);
                                    response.put("data", data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case SyncType.save:
                        // save responses are passed through unchanged.
                        break;
                }
                responseHandler.onSyncResult(response);
            }
        };
        // Only GET uses client.get; any other method is posted.
        if (method.equals(EngineParams.HttpMethod.GET)) {
            client.get(builder.url, requestParams, httpResponseHandler);
        } else {
            client.post(builder.url, requestParams, httpResponseHandler);
        }
    }
}
