/*
 * Goes back either by leaving full screen when no target is given, or by unwinding ActivityStack
 * down to the page named "destPageId".
 */
package com.baidu.bainuo.component.provider.page;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class PageBackAction extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext context, JSONObject json, Component component,
                              String invokeTime) {
        String destPageId = null;
        if (json != null) {
            // optString gives "" for a missing key, so a missing or empty id takes the first
            // branch.
            destPageId = json.optString("destPageId");
        }
        if (TextUtils.isEmpty(destPageId)) {
            context.setFullScreen(false,true);
        } else {
            // Read before popping, since popToPage changes the top. Example: the caller is not top
            // and the target is found, so full screen is left as well; an id not found returns
            // 50021.
            boolean isTop = ActivityStack.isTop(context.getActivityContext());
            int popToPageRet = ActivityStack.popToPage(destPageId);
            if (popToPageRet == 0 && !isTop) {
                context.setFullScreen(false,true);
            }
            if (-10 == popToPageRet) {
                return ServiceResult.create(50021L, "在堆栈中没有找到相应的ID");
            }
        }
        return ServiceResult.success();
    }
}
