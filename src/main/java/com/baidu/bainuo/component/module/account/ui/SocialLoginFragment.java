/*
 * Runs one third-party login in a SAPI web view for the SocialType passed in the activity intent.
 * onCreate reads the type, initContent builds the web view and starts the matching login page, and
 * onActivityCreated registers a local receiver for WEIXIN results, which onDestroy unregisters.
 * Results leave through SocialAuthListener as activity results, while a non-WEIXIN finish or a
 * failed WEIXIN broadcast closes the activity directly.
 */
package com.baidu.bainuo.component.module.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.context.CompBaseFragment;
import com.baidu.bainuo.component.module.account.util.ResourceUtils;
import com.baidu.bainuo.component.module.account.util.SapiWebViewHelper;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginFragment extends CompBaseFragment {

    /**
     * Package-private so the callback classes in this package can reach the web view and type.
     */
    SapiWebView webView;
    SocialType socialType;

    private WeixinLoginReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialType = (SocialType) getActivity().getIntent().getSerializableExtra(
                SocialLoginActivity.EXTRA_SOCIAL_TYPE);
        // finish() does not stop setup; initWebView skips loading when the type is null.
        if (socialType == null) {
            getActivity().finish();
        }
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup parent,
                               Bundle savedInstanceState) {

        contentContainer = (ViewGroup) inflater.inflate(
                ResourceUtils.getResourceId(context,"component_account_sapi_webview", "layout"), parent, false);
        initWebView(context);
        registerFragmentClassInClassMap();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered with the application's LocalBroadcastManager, so only broadcasts sent within
        // this process are received.
        receiver = new WeixinLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SocialLoginActivity.ACTION_WEIXIN_LOGIN);
        LocalBroadcastManager.getInstance(ComponentBootstrap.getApplication()).registerReceiver(
                receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Null when destroyed before onActivityCreated ran; unregistering uses the same instance
        // that was registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(ComponentBootstrap.getApplication()).unregisterReceiver(
                    receiver);
        }
        super.onDestroy();
    }

    protected void initWebView(Context context) {

        webView = (SapiWebView) contentContainer.findViewById(
                ResourceUtils.getResourceId(context,"sapi_webview", "id"));
        SapiWebViewHelper.setup(getActivity(), webView);
        // All callbacks are attached before a login page is loaded.
        webView.setOnBackCallback(new BackCallback(this));

        webView.setOnFinishCallback(new SocialFinishCallback(this));

        webView.setWeixinHandler(new WeixinLoginHandler(this));

        webView.setAuthorizationListener(new SocialAuthListener(this));
        if (socialType != null) {
            // WEIXIN uses its SSO flow, completed later through the receiver; other types load the
            // page-based social login.
            if (socialType == SocialType.WEIXIN) {
                webView.loadWeixinSSOLogin();
            } else {
                webView.loadSocialLogin(socialType, true);
            }
        }
    }


    private class WeixinLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SocialLoginActivity.ACTION_WEIXIN_LOGIN.equals(intent.getAction())) {
                // A missing errCode reads as -1, which counts as failure; only 0 passes the code
                // and state on to the web view.
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    webView.weixinSSOLogin(intent.getStringExtra("code"),
                            intent.getStringExtra("state"));
                } else {
                    if(attachWithSandbox(getActivity())){
                        getActivity().finish();
                    }
                }
            }
        }
    }
}
