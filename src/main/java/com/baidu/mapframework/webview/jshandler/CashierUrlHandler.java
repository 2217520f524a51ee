/*
 * Intercepts page loads aimed at the cashier address and, when the query carries sdk=1, hands the
 * parsed query parameters and their returnUrl value to CashierLauncher using the web view client's
 * context. For any other URL, a URL without a query, an absent or non-numeric sdk value, or a
 * different sdk number, handleUrl returns false and the WebView loads the page itself. Prompts are
 * not handled here.
 */
package com.baidu.mapframework.webview.jshandler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JsPromptResult;

import com.baidu.mapframework.common.util.CashierLauncher;
import com.baidu.mapframework.common.util.UrlParamParser;
import com.baidu.mapframework.webview.core.JsHandler;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Map;

/**
 * 收银台跳转url处理
 *
 */
public class CashierUrlHandler implements JsHandler {

    private static final String TAG = CashierUrlHandler.class.getName();

    private MapWebViewClient webViewClient;

    // 调起收银台的SDK类型
    private static final int CASHIER_SDK_ID = 1;
    // 收银台地址
    private static final String cashierUrl = "https://zhifu.baidu.com/proxy/req/newcashier";

    public CashierUrlHandler(MapWebViewClient mapWebViewClient) {
        this.webViewClient = mapWebViewClient;
    }


    @Override
    public boolean handleUrl(String url) {
        boolean intercepted = false;
        // Matching uses contains, so the cashier address may appear anywhere in the URL, including
        // inside another page's parameter.
        if(url.contains(cashierUrl)){
            LogUtil2.debug(TAG, "onLoadUrl", url);
            if(url.contains("?")) {
                Map<String, String> cashierParams = UrlParamParser.parseParams(url);
                if(cashierParams != null && cashierParams.size() > 0) {
                    String sdkStr = cashierParams.get("sdk");
                    if(!TextUtils.isEmpty(sdkStr)) {
                        int sdk = 0;
                        try {
                            // A value such as sdk=abc throws here and returns false, so the
                            // WebView goes on to load the page.
                            sdk = Integer.valueOf(sdkStr);
                        } catch (NumberFormatException e) {
                            return intercepted;
                        }
                        // Only sdk=1 launches the cashier; sdk=2, for example, is logged and left
                        // unintercepted.
                        if(sdk == CASHIER_SDK_ID){
                            Context context = webViewClient.getContext();
                            if(context != null) {
                                String payBackUrl = cashierParams.get("returnUrl");
                                CashierLauncher.launch(context, webViewClient, payBackUrl, cashierParams);
                            }
                            // The load is reported as intercepted even when no context is
                            // available, so in that case the page is neither loaded nor the
                            // cashier launched.
                            intercepted = true;
                        }else{
                            LogUtil2.debug(TAG, "ERROR", url);
                        }
                    }
                }else{
                    LogUtil2.debug(TAG, "ERROR", url);
                }
            }
        }
        return intercepted;
    }

    @Override
    public boolean handlePrompt(String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return false;
    }

}
