/*
 * Serves the getCommonSecretAccount call. After the base setup, it requires a logged-in account
 * and non-empty tpFlag and requestData params. It sends both params as query values in an uncached
 * GET to the server host plus the third-party user-info path. CommonSecretAccountHandler turns the
 * reply into the callback result. An abort hook on the host context cancels the request if the
 * host is destroyed first.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.response.ComponentResponse;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用的第三方授权对接接口, 传了tpFlag就获取该类型的secret account/key
 */
public class CommonSecretAccountAction extends SecretAccountProviderBase {

    /**
     * Also used by CommonSecretAccountHandler, so both classes log under one tag.
     */
    static final String TAG = CommonSecretAccountAction.class.getSimpleName();

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext context, JSONObject params, ServiceCallback callback, Component component, String type) {
        super.execute(context, params, callback, component, type);

        // 如果未登录 直接返回失败

        Log.i(TAG, " --- getCommonSecretAccount begin ---");
        // Login is checked before the params, so a logged-out caller gets 1003 even when both
        // params are missing.
        if (!ServiceManager.getInstance().getCompConfig().getAccountInfo().isLogin) {
			callback.onResult(ServiceResult.create(1003, "not login"));
			return;
		}
        StringBuilder url = new StringBuilder().append(getServerHost()).append(getTpUserInfoPath());

        Map<String, String> query = new HashMap<String, String>(); // 请求的参数

        // Absent keys default to an empty string, so a missing param and an empty one take the
        // same branch below.
        String tpFlag = params.optString("tpFlag", "");
        String requestData = params.optString("requestData", "");

        // When both params are empty, only the tpFlag message is returned; both checks use code
        // 60011.
        if(TextUtils.isEmpty(tpFlag)) {
            callback.onResult(ServiceResult.create(60011, "tpFlag is null"));
            return;
        } else if(TextUtils.isEmpty(requestData)) {
            callback.onResult(ServiceResult.create(60011, "requestData is null"));
            return;
        } else {
            query.put("tpFlag", tpFlag);
            query.put("requestData", requestData);
        }

        // Caching is disabled, and the reply is parsed as ComponentResponse, which the handler
        // reads userData and aesKey from.
        MApiRequest request = BasicMApiRequest.mapiGet(url.toString(), CacheType.DISABLED,
                ComponentResponse.class, query);
        CommonSecretAccountHandler handler = new CommonSecretAccountHandler(this, callback);

        // A null context means no abort hook, and the request runs until it completes.
        if (context != null) {
            context.addLifecycleCallback(new CommonSecretAccountAbortCallback(this, request, handler));
        }
        // 发送网络请求
        mApiService.exec(request, handler);
    }
}
