/*
 * Handles the result of a login-state service call for a HybridView. If the result code is zero
 * and the data string parses to JSON with isLogin true, it loads pageUrl. In that case it also
 * marks the component's page as logged in, unless skipLogin is set. Every other outcome ends in
 * handleLoadResult(false, false).
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.JsbPreloadManager;
import com.baidu.bainuo.component.service.ServiceManager;

import org.json.JSONObject;

/**
 * 检测登录状态的回调函数。
 */
final class LoginCheckCallback implements Service2.ServiceCallback {
    final HybridView view;
    final boolean skipLogin;
    final Component comp;
    final String pageUrl;

    LoginCheckCallback(HybridView view, boolean skipLogin, Component comp,
            String pageUrl) {
        this.view = view;
        this.skipLogin = skipLogin;
        this.comp = comp;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void onResult(ServiceResult res) {
        // needLogin is cleared before any branch, whatever the result.
        view.needLogin = false;

        // The activity intent is parsed on every result, whether the call succeeded or not.
        JsbPreloadManager.getInstance().parseIntent(
                view.getActivityContext().getIntent(), null);

        if (res.getCode() == 0) {
            try {
                String str = (String) res.getData();
                // Whitespace is trimmed before parsing; a null or non-string data value throws
                // here and is caught below, which leads to the failure call.
                str = str.trim();
                JSONObject ret = new JSONObject(str);
                // getBoolean throws when isLogin is missing, which also ends in the failure call.
                if (ret.getBoolean("isLogin")) {// 登录成功
                    if(!skipLogin){
                       // 标记为可以免登录
                       ServiceManager.getInstance().getCompManager().markPageLogin(comp.getId());
                    }
                    // Returning here skips the failure call below.
                    view.loadUrlInternal(pageUrl);
                    return;
                }
                // A logged-out result (isLogin false) falls through to the failure call below.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.handleLoadResult(false, false);
    }
}
