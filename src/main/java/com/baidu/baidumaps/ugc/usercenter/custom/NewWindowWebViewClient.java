package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.mapframework.widget.MapClientWebView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * Web client of a user-centre web page opened as "new_window_client_type": every web link the
 * page follows opens in a new user-centre web page with the same title, so going back returns to
 * this one. tel: and mailto: links go to the system; other schemes stay with the web view.
 */
public class NewWindowWebViewClient extends BaseClientWebViewClient {

    private final String title;

    public NewWindowWebViewClient(Context context, String title, MapClientWebView webView) {
        super(context, webView);
        this.title = title;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url) || (clientWebView != null && clientWebView.isDestroyed())) {
            return true;
        }
        if (handleSystemLink(url)) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            bundle.putString("webview_title", title == null ? "" : title);
            bundle.putString("webview_client_type", "new_window_client_type");
            Context target = context != null ? context : TaskManagerFactory.getTaskManager().getContext();
            TaskManagerFactory.getTaskManager().navigateTo(target, UserCenterWebViewPage.class.getName(), bundle);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
