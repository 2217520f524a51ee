package com.baidu.sapi2.ui.activity;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.sapi2.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;

/** The sign-in SDK's page that resets a forgotten password. Back and finish close it. */
public class ForgetPwdActivity extends BaseGPSOffTask {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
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
    }
}
