// Stand-in for the outside account sign-in SDK: its sign-in web page, here a native page of an
// account name, a password, the page's error line and a sign-in button. A non-empty name and
// password sign that account in (SapiAccountManager keeps the session); an empty field shows the
// page's error and the page stays. Social and WeChat sign-in pages are not there: they fail.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    // Robolectric's WebView hands its frame to a provider that keeps none, so the page's form sat in
    // a 0x0 view, clipped and out of a touch's reach: keep the frame as a plain view does.
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = getLeft() != left || getTop() != top || getRight() != right || getBottom() != bottom;
        super.setFrame(left, top, right, bottom);
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
        return changed;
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

    /** Shows the sign-in page. */
    public void loadLogin() {
        removeAllViews();
        Context context = getContext();
        final EditText account = new EditText(context);
        account.setHint("手机号/用户名/邮箱");
        final EditText password = new EditText(context);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final TextView error = new TextView(context);
        Button signIn = new Button(context);
        signIn.setText("登录");
        signIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim();
                if (name.isEmpty()) {
                    error.setText("请输入帐号");
                } else if (password.getText().length() == 0) {
                    error.setText("请输入密码");
                } else {
                    error.setText("");
                    SapiAccount session = SapiAccountManager.getInstance().newSession(name);
                    if (authorizationListener != null) {
                        authorizationListener.beforeSuccess(session);
                    }
                    SapiAccountManager.getInstance().signIn(session);
                    if (authorizationListener != null) {
                        authorizationListener.onSuccess();
                    }
                }
            }
        });
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(account);
        page.addView(password);
        page.addView(error);
        page.addView(signIn);
        addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Not a Meizu device: the page offers the account sign-in. */
    public void loadMeizuSSOLogin() {
        loadLogin();
    }

    public void loadSocialLogin(SocialType socialType, boolean bind) {
        unavailable();
    }

    public void loadWeixinSSOLogin() {
        if (weixinHandler != null) {
            weixinHandler.handleNotInstall();
        }
    }

    /** The WeChat sign-in page loads with the code, then fails as the page is not there. */
    public void weixinSSOLogin(String code, String state) {
        new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                unavailable();
            }
        });
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}
