package com.baidu.mapframework.webview.jshandler;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.webview.core.JsHandler;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.util.BMSapiUtil;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class LoginBridgeHandler implements JsHandler {

    /**
     * Cookies are written for this host and read back from it, so syncCookies and readBdussCookie
     * depend on the same value.
     */
    public static final String mapHost = "http://map.baidu.com";

    public static final String nuomiHost = "http://m.nuomi.com";

    /**
     * Appended once to the WebView user agent; the leading space separates it from the existing
     * string.
     */
    public static final String userAgentSuffix = " baidumap_ANDR";


    private static final String mobileLoginPrefix = "bdapi://wappass_login.mobile?";

    private static final String codeLoginPrefix = "bdapi://wappass_login.code?";

    private static final String mobileLoginAction = "wappass_login.mobile";

    private static final String codeLoginAction = "wappass_login.code";

    private static final String envLoginPrefix = "bdapi://wappass_login.env?";

    private static final String syncAction = "bdapi://wappass_login.sync";

    private static final String platformName = "android";

    private static final String TAG = LoginBridgeHandler.class.getName();

    private MapWebViewClient webViewClient;

    public LoginBridgeHandler(MapWebViewClient mapWebViewClient) {
        this.webViewClient = mapWebViewClient;
    }

    @Override
    public boolean handleUrl(String url) {
        // Starts true so each recognised bdapi URL is swallowed; only the final branch lets the
        // WebView load the URL.
        boolean intercepted = true;
        if (url.startsWith(mobileLoginPrefix) || url.startsWith(codeLoginPrefix)) {
            // 仅拦截，不做其他处理
        } else if (url.startsWith(envLoginPrefix)) {
            LogUtil2.debug(TAG, "onLoadUrl", url);
            String value = url.substring(url.lastIndexOf("=") + 1);
            callbackWithPlatform(value);
        } else if (url.equals(syncAction)) {
            LogUtil2.debug(TAG, "onLoadUrl", url);
            syncLoginFromCookie();
        } else {
            intercepted = false;
        }
        return intercepted;
    }

    @Override
    public boolean handlePrompt(String url, String value, String defaultValue, JsPromptResult result) {
        // The prompt's message is treated as the action and its default value as the payload.
        return handleDynamicPassword(value, defaultValue, result);
    }

    public boolean handleDynamicPassword(@NotNull String action, @NotNull String value, @NotNull JsResult result) {
        boolean intercepted = false;
        if (action.startsWith(mobileLoginAction)) {
            LogUtil2.debug(TAG, "onDynamicPassword", action);
            // The prompt is cancelled at once, so the page gets no value from the prompt itself;
            // the result arrives later through the callback.
            result.cancel();
            intercepted = sendDynamicPassword(value);
        } else if (action.startsWith(codeLoginAction)) {
            LogUtil2.debug(TAG, "onDynamicPassword", action);
            result.cancel();
            intercepted = loginWithPassword(value);
        }
        // Unrecognised actions return false and leave the prompt result untouched for default
        // handling.
        return intercepted;
    }

    private boolean sendDynamicPassword(@NotNull String value) {
        LogUtil2.log(TAG + "dealDynamicPwdProtocol:", value);
        // Payload format is phone|callback, e.g. phone|onSent; any other part count skips the
        // request but still reports the prompt as handled.
        String[] contents = value.split("\\|");
        if (contents.length == 2) {
            final String phoneNum = contents[0];
            final String callback = contents[1];
            AccountManager2.getInstance().sendDynamicPwd(new SapiCallBack<SapiResponse>() {
                @Override
                public void onSuccess(SapiResponse sapiResponse) {
                    callbackWithCode(callback, sapiResponse.errorCode);
                }

                @Override
                public void onNetworkFailed() {
                    // A network failure reaches the page as -1, while success and system errors
                    // pass the SAPI code through.
                    callbackWithCode(callback, -1);
                }

                @Override
                public void onSystemError(int errorCode) {
                    callbackWithCode(callback, errorCode);
                }
            }, phoneNum);
        }
        return true;
    }

    private boolean loginWithPassword(@NotNull String value) {
        // 内容含密码，不写入日志
        LogUtil2.log(TAG + "LOGIN_VALUE:", "******");
        String[] contents = value.split("\\|");
        // Payload format is phone|password|callback; a password containing '|' changes the part
        // count, so the login is skipped.
        if (contents.length == 3) {
            final String phoneNum = contents[0];
            final String password = contents[1];
            final String callback = contents[2];
            AccountManager2.getInstance().loginWithPassword(new SapiCallBack() {
                @Override
                public void onSuccess(SapiResponse sapiResponse) {
                    // The cast relies on a successful login response being a SapiAccountResponse.
                    onLoginSucceeded((SapiAccountResponse) sapiResponse);
                }

                public void onLoginSucceeded(SapiAccountResponse getResponse) {
                    callbackWithBduss(callback, getResponse.bduss);
                    BMSapiUtil.updateAccountInfoWhenLoginSuccess();
                }

                @Override
                public void onNetworkFailed() {
                    // Failures give the callback an empty string rather than an error code, so the
                    // page can only tell success from failure.
                    callbackWithBduss(callback, "");
                }

                @Override
                public void onSystemError(int errorCode) {
                    callbackWithBduss(callback, "");
                }
            }, phoneNum, password);
        }
        return true;
    }

    private void callbackWithCode(String callback, int statusCode) {
        LogUtil2.debug(TAG, "RESULT", callback);
        // Produces a script such as javascript:onSent(0), which the WebView runs in the current
        // page.
        webViewClient.loadUrl("javascript:" + callback + "(" + statusCode + ")");
    }

    private void callbackWithBduss(String callback, String bduss) {
        LogUtil2.debug(TAG, "RESULT", callback);
        // The value is wrapped in single quotes, e.g. javascript:onLogin('abc'), so it reaches the
        // page as a string.
        webViewClient.loadUrl("javascript:" + callback + "('" + bduss + "')");
    }

    private void callbackWithPlatform(String callback) {
        LogUtil2.debug(TAG, "RESULT", callback);
        webViewClient.loadUrl("javascript:" + callback + "('" + platformName + "')");
    }

    /**
     * 同步Sapi登录状态
     */
    private void syncLoginFromCookie() {
        // An absent cookie yields an empty string, which is passed to updateBduss unchanged.
        String bduss = readBdussCookie();
        AccountManager2.getInstance().updateBduss(bduss);
    }

    /**
     * 读取Cookie中的bduss
     *
     * @return Cookie中的bduss
     */
    private String readBdussCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(mapHost);
        String bduss = "";
        if (cookieStr == null) {
            return bduss;
        }
        // Splitting "a=1; BDUSS=xyz" on ';' gives " BDUSS=xyz", whose text after the first '=' is
        // xyz; the first part containing BDUSS= wins.
        String[] temp = Pattern.compile(";").split(cookieStr);
        for (String cookie : temp) {
            if (cookie.contains("BDUSS=")) {
                bduss = cookie.substring(cookie.indexOf("=") + 1);
                break;
            }
        }
        return bduss;
    }

    /**
     * 关闭网页内核的夜间模式，网页按自身样式显示
     */
    public void disableNightMode(@NotNull WebSettings ws) {
        com.baidu.baidumaps.common.util.WebViewNightModeHelper.disableNightMode(ws);
    }

    /**
     * 同步Cookie并配置WebView的UserAgent
     */
    public void configureWebSettings(@NotNull WebSettings ws) {
        // Writes the account's BDUSS cookie for both hosts before the user agent is changed.
        syncCookies(webViewClient.getContext());
        String currUA = ws.getUserAgentString();
        // Falls back to the JVM http.agent property when the WebView reports no user agent; if
        // both are null the user agent is left as it is.
        if (currUA == null) {
            currUA = System.getProperty("http.agent");
        }
        // The contains check keeps repeated calls from appending the suffix twice.
        if (currUA != null && !currUA.contains(userAgentSuffix)) {
            ws.setUserAgentString(currUA + userAgentSuffix);
        }
    }

    /**
     * 把账号的BDUSS写入WebView的Cookie
     */
    private void syncCookies(@NotNull Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = "BDUSS=" + AccountManager2.getInstance().getBduss();
        // Scoped to the parent domain with path /, the cookie is sent for every path there, and
        // httponly keeps it out of reach of page scripts.
        String mapCookie = cookie + ";domain=baidu.com;httponly;path=/";
        cookieManager.setCookie(mapHost, mapCookie);
        String nuomiCookie = cookie + ";domain=nuomi.com;httponly;path=/";
        cookieManager.setCookie(nuomiHost, nuomiCookie);
        // From API 21 CookieManager.flush persists cookies; older releases need a
        // CookieSyncManager created with a context before sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.sync();
        }
    }
}
