package com.baidu.baidumaps.ugc.usercenter.custom;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.mapframework.widget.MapClientWebView;
import com.baidu.baiduwalknavi.streetscape.StreetScapeHelper;

/**
 * Web client of the street-view recommendation page ("全景推荐"). A picked panorama arrives as a
 * bdapi://streetscape (or any url with a panoid parameter) link; its query parameters are handed
 * to the street-view page. tel: and mailto: links go to the system, bdapi://goback closes the
 * page, and web links load in place.
 */
public class StreetScapeWebViewClient extends BaseClientWebViewClient {

    private final UserCenterWebViewPage page;

    public StreetScapeWebViewClient(UserCenterWebViewPage page, MapClientWebView webView) {
        super(page == null ? null : page.getActivity(), webView);
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url) || (clientWebView != null && clientWebView.isDestroyed())) {
            return true;
        }
        if (handleSystemLink(url)) {
            return true;
        }
        if (url.startsWith("bdapi://goback")) {
            if (page != null) {
                page.goBack();
            }
            return true;
        }
        Uri uri = Uri.parse(url);
        if (url.startsWith("bdapi://streetscape") || (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("panoid")))) {
            Bundle bundle = new Bundle();
            for (String name : uri.getQueryParameterNames()) {
                bundle.putString(name, uri.getQueryParameter(name));
            }
            if (page != null && page.getActivity() != null) {
                StreetScapeHelper.openStreetScape(page.getActivity(), bundle);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
