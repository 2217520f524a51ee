/*
 * Shows the SAPI login page in a web view and wires its listeners. A social login request from the
 * page reaches SocialLoginHandler, which starts SocialLoginActivity for result; onActivityResult
 * then hands the outcome to the web view and to the shared LoginAuthListener, which reports to the
 * LoginCallback2 given to setCallback. That callback must be set before any result arrives, since
 * the listener calls it without a null check.
 */
package com.baidu.bainuo.component.module.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.bainuo.component.context.CompBaseFragment;
import com.baidu.bainuo.component.module.account.util.ResourceUtils;
import com.baidu.bainuo.component.module.account.util.SapiWebViewHelper;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class LoginFragment extends CompBaseFragment {

    /**
     * Request code for SocialLoginActivity; onActivityResult only reacts to this code.
     */
    public static final int REQUEST_SOCIAL_LOGIN = 1001;

    public SapiWebView webView;
    public LoginCallback2 callback;

    /**
     * One instance serves both the web view and forwarded social results, so both paths reach the
     * same callback.
     */
    private AuthorizationListener authListener = new LoginAuthListener(this);

    public void setCallback(LoginCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the web view first, whatever its request code.
        webView.onAuthorizedResult(requestCode, resultCode, data);
        // A result other than RESULT_SUCCESS or RESULT_FAILED, such as a cancelled activity,
        // triggers neither branch.
        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            if (resultCode == SocialLoginActivity.RESULT_SUCCESS) {
                authListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_FAILED) {
                // -100 is used when the failure intent lacks a result code.
                authListener.onFailed(data.getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, -100),
                        data.getStringExtra(SocialLoginActivity.EXTRA_RESULT_MSG));
            }
        }
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup parent,
                               Bundle savedInstanceState) {
        contentContainer = (ViewGroup) inflater.inflate(
                ResourceUtils.getResourceId(context, "component_account_sapi_webview", "layout"), parent, false);
        initWebView(context);
        registerFragmentClassInClassMap();
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
        // Always reports the back press as consumed, even when it finished the activity.
        return true;
    }

    public void initWebView(Context context) {
        webView = (SapiWebView) contentContainer.findViewById(
                ResourceUtils.getResourceId(context, "sapi_webview", "id"));
        SapiWebViewHelper.setup(getActivity(), webView);
        webView.setAuthorizationListener(authListener);
        webView.setOnFinishCallback(new LoginFinishCallback(this));
        webView.setSocialLoginHandler(new SocialLoginHandler(this));
        webView.loadLogin();
    }
}
