/*
 * For a logged-in user, opens the account binding screen through a passbind link on the configured
 * scheme, started for a result with request code 1. The BindResultListener, added before anything
 * else, is given the callback for that result.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import org.json.JSONObject;

public class StartBindAction extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {
        context.addActivityResultListener(new BindResultListener(this, callback));
        if (ServiceManager.getInstance().getCompConfig().getAccount().isLogin) {
            int actionType = 6;
            String userId = ServiceManager.getInstance().getCompConfig().getAccount().uid;
            // The action type is 7 when the uid is non-empty and is not the text "null" after
            // trimming, and 6 otherwise; for example, uid " null " gives 6.
            if (!TextUtils.isEmpty(userId) && (userId == null || !userId.trim().equals("null"))) {
                actionType = 7;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ServiceManager.getInstance().getCompConfig().getConfigValue("scheme")
                            + "://passbind?action=" + actionType));
            context.startActivityForResultWith(intent, 1);
        } else {
            // When the user is not logged in, the call answers 1003 at once, though the result
            // listener added above stays in place.
            callback.onResult(ServiceResult.create(1003, "not login"));
        }
    }
}
