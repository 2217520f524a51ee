/*
 * Version "2.2" form of startBind. It opens the same passbind link without checking login first
 * and hands the callback to an UnbindResultListener for the result of request code 1.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.service.ServiceManager;

import org.json.JSONObject;

public class StartBindLegacyAction extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {
        context.addActivityResultListener(new UnbindResultListener(this, callback));
        int actionType = 6;
        String userId = ServiceManager.getInstance().getCompConfig().getAccount().uid;
        // Uses the same rule as StartBindAction: 7 for a uid that is non-empty and not "null" once
        // trimmed, otherwise 6.
        if (!TextUtils.isEmpty(userId) && (userId == null || !userId.trim().equals("null"))) {
            actionType = 7;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ServiceManager.getInstance().getCompConfig().getConfigValue("scheme")
                        + "://passbind?action=" + actionType));
        context.startActivityForResultWith(intent, 1);
    }
}
