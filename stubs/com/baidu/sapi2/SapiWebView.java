// Stand-in for the outside account sign-in SDK: its sign-in web page. The SDK's pages are not
// there, so each sign-in it is asked to load fails at once and tells the listener so.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
    private Handler socialLoginHandler;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WeixinHandler {
        void handleNotInstall();

        void handleServerError(String errorCode);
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

    /**
     * Told (message what = social type) when the user picks a social sign-in on the page; the
     * page is not there, so it never is.
     */
    public void setSocialLoginHandler(Handler handler) {
        socialLoginHandler = handler;
    }

    private void unavailable() {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_UNAVAILABLE, "sign-in is not available");
        }
    }

    public void loadLogin() {
        unavailable();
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
