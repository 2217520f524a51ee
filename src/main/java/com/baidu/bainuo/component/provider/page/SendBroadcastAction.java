/*
 * Sends a broadcast whose action is the given name, with params as a JSON string in the "_params"
 * extra; receivers registered by RegisterReceiverAction under that name pick it up.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class SendBroadcastAction extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext context, JSONObject args, Component service,
            String action) {
        ServiceResult result = null;
        String name = args.optString("name");
        if (TextUtils.isEmpty(name)) {
            // An empty or missing name returns 60011 without sending anything.
            result = ServiceResult.create(60011, "name is null");
        } else {
            JSONObject params = args.optJSONObject("params");
            // Missing params become an empty object, so the extra is at least "{}".
            if (params == null) {
                params = new JSONObject();
            }
            Intent intent = new Intent();
            intent.setAction(name);
            // Setting the package limits delivery to receivers in this app.
            intent.setPackage(context.getActivityContext().getPackageName());
            intent.putExtra("_params", params.toString());
            context.getActivityContext().sendBroadcast(intent);
            result = ServiceResult.success();
        }
        return result;
    }

}
