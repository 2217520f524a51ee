/*
 * Script-callable service that maps a caller-chosen page id to the page tag of the page owning the
 * calling web view. The mapping lives in a static map that PageBackPlugin reads. An id can be
 * registered only once at a time, and the entry is removed when the host context reports
 * onDestroy.
 */
package com.baidu.e.a.a.a.a.page;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.HybridView;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.e.a.a.a.a.webpage.WebPageFragment;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.util.HashMap;

import org.json.JSONObject;

public class PageRegisterPlugin extends Service2 {
    /**
     * Static and shared by every caller; the key is the script's page id and the value is the
     * owning page's tag.
     */
    public static final HashMap<String, String> pageTags = new HashMap<>();
    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject param, ServiceCallback callback, Component component, String eventName) {
        // optString gives an empty string for a missing key, so an absent id is rejected with
        // 50030 just like an empty one.
        final String pageId = param.optString("pageId");
        if (TextUtils.isEmpty(pageId)) {
            callback.onResult(ServiceResult.create(50030, "ID为空，请设置非空的ID字符串"));
        } else if (pageTags.containsKey(pageId)) {
            callback.onResult(ServiceResult.create(50031, "此ID已经被注册，请重新注册"));
        } else {
            WebPageFragment fragment = (WebPageFragment) ((HybridView) hostContext).getHybridViewContext();
            BasePage page  = fragment.reportClickStat();
            if (page == null) {
                callback.onResult(ServiceResult.create(50032, "error:MapPage is null"));
            } else {
                pageTags.put(pageId, page.getPageTag());
                // 当页面销毁时，移除
                hostContext.addHostContextAdapter(new HostContext.HostContextAdapter() {
                    @Override
                    public void onDestroy() {
                        pageTags.remove(pageId);
                    }
                });
                callback.onResult(ServiceResult.success());
            }
        }
    }
}
