/*
 * Runs a single social-platform login in a SAPI web view and reports the outcome to the activity
 * that started it. The caller must pass a SocialType under EXTRA_SOCIAL_TYPE, or the activity
 * closes at once without building its views. On success it sets RESULT_AUTH_SUCCESS; on failure it
 * sets RESULT_AUTH_FAILURE with the error number and message as extras. LoginActivity and
 * SmsLoginActivity read these codes in onActivityResult.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.hook.ActivityHook;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginActivity extends BaseGPSOffTask {

    /**
     * LoginActivity and SmsLoginActivity compare resultCode against these two values.
     */
    public static final int RESULT_AUTH_SUCCESS = 1001;
    public static final int RESULT_AUTH_FAILURE = 1002;
    public static final String EXTRA_SOCIAL_TYPE = "social_type";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";

    private SocialType socialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account cache is initialised before anything else, even on the path that closes at
        // once.
        AccountManager2.getInstance().initCacheSync(true);
        setContentView(R.layout.layout_sapi_webview);
        socialType = (SocialType) getIntent().getSerializableExtra(EXTRA_SOCIAL_TYPE);
        // A missing or wrong-typed extra gives no SocialType to load; the return skips the hook
        // and setupViews.
        if (socialType == null) {
            finish();
            return;
        }
        ActivityHook.attach(SocialLoginActivity.this);
        setupViews();
    }

    protected void setupViews() {
        final SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                // Back first walks the web view's own history and only closes the activity when
                // there is nothing left to go back to.
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // Closing this way sets no result, so the caller gets Android's default cancelled
                // code.
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {

            @Override
            public void onSuccess() {
                setResult(RESULT_AUTH_SUCCESS);
                SocialLoginActivity.this.finish();
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                Intent intent = new Intent();
                // The caller reads these under result_code and result_msg; it uses -100 when the
                // code is missing.
                intent.putExtra(EXTRA_RESULT_CODE, errorNo);
                intent.putExtra(EXTRA_RESULT_MSG, errorMsg);
                setResult(RESULT_AUTH_FAILURE, intent);
                finish();
            }
        });

        // The page loads only after every callback is attached, for the SocialType taken from the
        // intent.
        sapiWebView.loadSocialLogin(socialType, true);
    }

}
