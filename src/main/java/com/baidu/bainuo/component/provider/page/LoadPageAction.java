/*
 * Sends the current host page to a new URL by rewriting the activity's own Intent and asking the
 * context to load it. GetDataAction later reads this same Intent, so the params and URI stored
 * here become the new page's data.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.JsbPreloadManager;

import org.json.JSONObject;

/**
 * 请求进入一个页面
 */
public class LoadPageAction extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext context, JSONObject args, Component service,
            String action) {
        ServiceResult result = null;
        String url = args.optString("url");
        if (TextUtils.isEmpty(url)) {
            result = ServiceResult.create(50001, "url is empty");
        } else {
            Intent intent = context.getActivityContext().getIntent();
            JSONObject params = args.optJSONObject("params");
            if (params != null) {
                // Without params, any "_params" extra left on the Intent by an earlier load stays
                // in place.
                intent.putExtra("_params", params.toString());
            }
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            JsbPreloadManager.getInstance().parseIntent(intent, null);
            String urlParam = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(urlParam)) {
                context.loadUrl3(urlParam);
            } else {
                context.loadUrl3(url);
            }
            result = ServiceResult.success();
        }

        return result;
    }
}
