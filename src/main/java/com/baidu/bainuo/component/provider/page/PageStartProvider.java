package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class PageStartProvider extends Service2 {

    private static final String TAG = PageStartProvider.class.getSimpleName();

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject param, Component comp, String jsMethod) {
        String uri = param.optString("url");
        if (TextUtils.isEmpty(uri)) {
            return ServiceResult.create(50001L, "url is empty");
        }

        String rootScheme = ServiceManager.getInstance().getCompConfig().getValue("scheme");
        if(!"bainuo".equals(rootScheme)){
            if (uri.startsWith("bainuo://component")) {
                uri = uri.replaceFirst("bainuo", rootScheme);
            }
        }

        try {
            Uri pageUri = Uri.parse(uri);
            String host = pageUri.getHost();
            Intent i = new Intent(Intent.ACTION_VIEW, pageUri);

            // The four listed hosts get FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the
            // task comes forward and the activities above it are closed.
            if (host.equals("home") || host.equals("nearby") ||
                    host.equals("mine") || host.equals("more")) {
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            ActivityStack.pushRootPage(hostContext.getActivityContext(), host);
            hostContext.addLifecycleCallback(new StartPageCallback(this, hostContext));

            // 拼接参数
            JSONObject params = param.optJSONObject("params");
            if (params != null) {
                // Both forms are sent: the whole object as JSON text under "_params", and each key
                // as its own string extra, so {"city":"bj"} gives _params plus city="bj"; a
                // JSONException from getString lands in the catch and returns 50002.
                i.putExtra("_params", params.toString());
                Iterator<String> keys = params.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        i.putExtra(key, params.getString(key));
                    }
                }
            }
            // 标记来源
            if (comp != null) {
                i.putExtra("_fromComp", comp.getId());
            }
            Activity activity = hostContext.getActivityContext();
            if (activity == null) {
                return ServiceResult.create(50012L, "get context error");
            }
            hostContext.startActivity(i);

            String direction = param.optString("direction");
            if ("rtl".equals(direction)) {
                // overridePendingTransition has to follow startActivity directly to affect this
                // transition; any direction other than "rtl" or "btt" keeps the default animation.
                activity.overridePendingTransition(AppEnvironment.getResourceId("component_page_start_enter_in_from_right", "anim"),
                            AppEnvironment.getResourceId("component_page_start_exit_out_to_right", "anim"));
            } else if ("btt".equals(direction)) {
                activity.overridePendingTransition(AppEnvironment.getResourceId("component_page_start_enter_in_from_bottom", "anim"),
                        AppEnvironment.getResourceId("component_page_start_exit_out_to_bottom", "anim"));
            }

        } catch (Exception e) {
            Log.e(TAG, "startPage failed", e);
            return ServiceResult.create(50002L, "start page failed");
        }
        return ServiceResult.success();
    }
}
