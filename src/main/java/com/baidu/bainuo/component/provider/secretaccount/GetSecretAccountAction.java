/*
 * Serves the getSecretAccount call as two chained requests. For a logged-in account it sends the
 * stored bduss, plus the stoken if one is set, in an uncached GET to the check-BDUSS path.
 * BdussCheckHandler then issues the user-info request whose reply GetSecretAccountHandler reports.
 * A logged-out caller gets 1003 at once and no request is sent.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSecretAccountAction extends SecretAccountProviderBase {

	@Override
	public boolean isAsync() {
		return true;
	}

	@Override
	public void execute(HostContext hostContext, JSONObject params, ServiceCallback callback, Component component, String tag) {
		// The base call comes first so that Service2's own setup runs before any request is built.
		super.execute(hostContext, params, callback, component, tag);
		// 实现验证BDUSS操作
		StringBuilder checkBdussWebPath = new StringBuilder();
        checkBdussWebPath.append(getServerHost());
        checkBdussWebPath.append(getCheckBdussPath());

        Map<String, String> query = new HashMap<String, String>(); // 请求的参数

        // The bduss is read from the same account info whose isLogin flag is checked here.
        if (ServiceManager.getInstance().getCompConfig().getAccountInfo().isLogin) {
            query.put("bduss", ServiceManager.getInstance().getCompConfig().getAccountInfo().bduss);
            String stoken = ServiceManager.getInstance().getCompConfig().getAccountInfo().stoken;
            // An empty or null stoken is left out of the query rather than sent as an empty value.
            if(!TextUtils.isEmpty(stoken)) {
                query.put("stoken", stoken);
            }
        } else {
			callback.onResult(ServiceResult.create(1003, "not login "));
			return;
        }
        MApiRequest request = BasicMApiRequest.mapiGet(checkBdussWebPath.toString(), CacheType.DISABLED,
                BaseNetBean.class, query);
        // The handler gets the host context so it can add an abort hook for the second request
        // too.
        BdussCheckHandler checkHandler = new BdussCheckHandler(this, callback, hostContext);

        // Registered before exec, so destroying the host during the check cancels it and the chain
        // stops there.
        if (hostContext != null) {
            hostContext.addLifecycleCallback(new BdussCheckAbortCallback(this, request, checkHandler));
        }
        // 发送网络请求
        mApiService.exec(request, checkHandler);
	}
}
