/*
 * Hosts a SAPI web view that runs the Meizu SSO login and returns the outcome to the activity that
 * started it. On success it sets RESULT_AUTH_SUCCESS; on failure it sets RESULT_AUTH_FAILURE with
 * the error number and message as extras. Either way it closes itself, and the back, finish and
 * Meizu-failure callbacks close it with no result set.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.hook.ActivityHook;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.sapi2.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;

public class MeizuSSOLoginActivity extends BaseGPSOffTask{

    /**
     * Extra keys and result codes a caller reads in onActivityResult. They have the same strings
     * and failure value as SocialLoginActivity's.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";
    public static final int RESULT_AUTH_FAILURE = 1002;
    /**
     * -1 is the value of Activity.RESULT_OK, so a caller checking RESULT_OK also sees success.
     */
    public static final int RESULT_AUTH_SUCCESS = -1;

    private SapiWebView sapiWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        ActivityHook.attach(MeizuSSOLoginActivity.this);
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        // A close through any of these three callbacks leaves Android's default cancelled result.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setMeizuHandler(new SapiWebView.MeizuHandler() {
            @Override
            public void handleMeizuLoginFailure() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);

        // The page starts loading only after the listener is attached, so no callback is missed.
        sapiWebView.loadMeizuSSOLogin();
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            // setResult has to come before finish() for the caller to receive the code.
            setResult(RESULT_AUTH_SUCCESS);
            finish();
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            // The failure intent carries errorNo and errorMsg under result_code and result_msg.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_CODE, errorNo);
            intent.putExtra(EXTRA_RESULT_MSG, errorMsg);
            setResult(RESULT_AUTH_FAILURE, intent);
            finish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Page start and stop are reported to ThirdStatistics under this class's simple name.
        ThirdStatistics.getInstance().onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdStatistics.getInstance().onPageStop(getClass().getSimpleName());
    }
}
