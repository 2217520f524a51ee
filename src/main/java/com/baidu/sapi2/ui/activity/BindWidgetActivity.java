package com.baidu.sapi2.ui.activity;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.sapi2.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.ui.util.BindPhoneNumEvent;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;

import de.greenrobot.event.EventBus;

/**
 * The sign-in SDK's page that binds or rebinds a phone number. When it closes, the component
 * request named by the "target" extra is answered with the result (none when nothing was bound).
 */
public class BindWidgetActivity extends BaseGPSOffTask {
    private String result;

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

    @Override
    public void finish() {
        String target = getIntent().getStringExtra("target");
        if (target != null) {
            EventBus.getDefault().post(new BindPhoneNumEvent(target, result));
        }
        super.finish();
    }
}
