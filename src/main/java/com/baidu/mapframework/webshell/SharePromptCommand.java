/*
 * Web-shell command that hands the "json" URL parameter to ShareJsonHandler, which shares it from
 * the page's WebView, tagged with a timestamp id that is also stored on the page.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;

import com.baidu.baidumaps.share.dispatch.ShareJsonHandler;

import java.util.HashMap;

public class SharePromptCommand implements WebShellCommand {

    private WebShellPage page;

    @Override
    public boolean init(WebShellContext con) {
        // Returning false makes WebShellContext.init release this command and drop it.
        if (con != null && con.page != null) {
            page = con.page;
            return true;
        }

        return false;
    }

    @Override
    public void execute(HashMap<String, String> hashMap) {
        // A missing "json" parameter is passed on as null.
        String json = hashMap.get("json");
        long shareId = System.currentTimeMillis();
        page.mShareId = shareId;

        ShareJsonHandler.share(json, page.mWebView, page.getActivity(), shareId);
    }

    public Context getContext() {
        return page.getActivity();
    }

    @Override
    public void release() {
        page = null;
    }
}
