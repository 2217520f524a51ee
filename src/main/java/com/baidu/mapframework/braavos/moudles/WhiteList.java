/*
 * Lets the web view navigate to and request any URL that WebViewUtils reports as white-listed, and
 * leaves every other URL to the base module's decision.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.webview.WebViewUtils;

public class WhiteList extends BraavosModule {
    @Override
    public Boolean shouldAllowNavigation(String url) {
        if (WebViewUtils.isWhiteListUrl(url)) {
            return true;
        } else {
            return super.shouldAllowNavigation(url);
        }
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        if(WebViewUtils.isWhiteListUrl(url)) {
            return true;
        }
        return super.shouldAllowRequest(url);
    }
}
