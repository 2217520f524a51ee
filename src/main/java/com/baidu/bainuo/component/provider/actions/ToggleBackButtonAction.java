/*
 * Shows or hides the title bar's back (home-as-up) button as the call asks and returns the outcome
 * directly. The activity must still be usable; otherwise the call fails and the title view is left
 * untouched.
 */
package com.baidu.bainuo.component.provider.actions;

import android.app.Activity;
import android.os.Build;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * 显示或隐藏标题栏的返回按钮
 */
public class ToggleBackButtonAction extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String id) {
        // optBoolean gives false when bShow is absent, so a call without it hides the button.
        boolean visible = args.optBoolean("bShow");
        Activity activity = hostContext.getActivityContext();

        boolean valid = activity != null && !activity.isFinishing() && !activity.isRestricted();
        // Activity.isDestroyed exists only from API 17, so older devices rely on the finishing and
        // restricted checks alone.
        if (Build.VERSION.SDK_INT >= 17) {
            valid = valid && !activity.isDestroyed();
        }

        if (!valid) {
            return ServiceResult.failure();
        }

        if (visible) {
            hostContext.getTitleView().setDisplayHomeAsUpEnabled(true);
            hostContext.getTitleView().setHomeButtonEnable(true);
        } else {
            hostContext.getTitleView().setHomeButtonEnable(false);
            hostContext.getTitleView().setDisplayHomeAsUpEnabled(false);
        }

        return ServiceResult.success();
    }
}
