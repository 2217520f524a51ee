// Stand-in for the outside account sign-in SDK: its sign-in web page. The SDK's pages are not
// there, so each sign-in it is asked to load fails at once and tells the listener so.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {
    public static final int ERROR_UNAVAILABLE = -1;

    private AuthorizationListener authorizationListener;
    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private WeixinHandler weixinHandler;
    private MeizuHandler meizuHandler;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public abstract static class WeixinHandler {
        public abstract void handleNotInstall();

        public abstract void handleServerError(String errorCode);
    }

    public abstract static class MeizuHandler {
        public abstract void handleMeizuLoginFailure();
    }

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setWeixinHandler(WeixinHandler handler) {
        weixinHandler = handler;
    }

    public void setMeizuHandler(MeizuHandler handler) {
        meizuHandler = handler;
    }

    private void unavailable() {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_UNAVAILABLE, "sign-in is not available");
        }
    }

    public void loadMeizuSSOLogin() {
        unavailable();
    }

    public void loadSocialLogin(SocialType socialType, boolean bind) {
        unavailable();
    }

    public void loadWeixinSSOLogin() {
        if (weixinHandler != null) {
            weixinHandler.handleNotInstall();
        }
    }

    public void weixinSSOLogin(String code, String state) {
        unavailable();
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}
