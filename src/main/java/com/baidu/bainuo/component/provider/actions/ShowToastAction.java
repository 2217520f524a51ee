/*
 * Shows a toast with the caller's text and returns a result directly; a null argument object
 * yields error code 60011.
 */
package com.baidu.bainuo.component.provider.actions;

import android.widget.Toast;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.ToastUtils;

import org.json.JSONObject;

public class ShowToastAction extends IconResolver {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {
        if (args == null) {
            return ServiceResult.create(60011L, "args can't be null");
        }
        // Any non-zero length, such as 1 or -1, gives LENGTH_LONG, while a missing or zero length
        // gives LENGTH_SHORT.
        if (args.optInt("length", 0) == 0) {
            ToastUtils.show(hostContext.getActivityContext(), args.optString("text"), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(hostContext.getActivityContext(), args.optString("text"), Toast.LENGTH_LONG);
        }
        return ServiceResult.success();
    }

}
