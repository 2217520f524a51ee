/*
 * Receives WeChat callbacks and drives a SAPI web view through WeChat single sign-on. onCreate
 * lays out the web view, creates the WeChat API with the configured app ID, hands it the launching
 * intent, and wires back, finish, WeChat error and authorization callbacks that close the
 * activity. When launched with the load-weixin extra, it records an optional fallback login
 * component, drops it unless it is allowed, and starts SSO. onResp then passes a successful auth
 * code and state to the web view, or reopens the fallback component on failure. Other requests and
 * responses forward the latest intent to the share handlers and finish.
 */
package com.baidu.BaiduMap.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.WeChatShareHelper;
import com.baidu.baidumaps.share.social.manager.SocialShareHandler;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String EXTRA_LOAD_WEIXIN = "extra_load_weixin";
    public static final String EXTRA_LOGIN_COMPONENT = "extra_login_component";
    /**
     * Static, so a component stored by the launching instance is still seen by onResp or onFailed
     * in a later instance; it stays set until another load-weixin launch replaces it.
     */
    private static ComponentName loginComponent = null;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    private IWXAPI wxApi;
    private SapiWebView webView;
    /**
     * Intent last delivered, at creation or through onNewIntent; onReq and non-login responses
     * forward it to both share handlers.
     */
    private Intent currentIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager2.getInstance().initCacheSync(true);
        setContentView(R.layout.layout_sapi_webview);
        webView = (SapiWebView) findViewById(R.id.sapi_webview);
        wxApi = WXAPIFactory.createWXAPI(this, SapiAccountManager.getInstance().getSapiConfiguration().wxAppID, false);
        currentIntent = getIntent();
        wxApi.handleIntent(getIntent(), this);
        SapiWebViewUtil.addCustomView(this, webView);
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                finish();
            }
        });
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        webView.setWeixinHandler(new SapiWebView.WeixinHandler() {

            @Override
            public void handleNotInstall() {
                Toast.makeText(WXEntryActivity.this, "微信未安装", Toast.LENGTH_LONG).show();
                // Only the not-installed path sets a canceled result; the server-error path
                // finishes with whatever result was set before.
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void handleServerError(String msg) {
                Toast.makeText(WXEntryActivity.this, "微信服务错误", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                Toast.makeText(WXEntryActivity.this, String.format("登录失败(%d:%s)", resultCode, resultMsg), Toast.LENGTH_SHORT).show();
                // If a fallback login component passed the check, it is reopened before this
                // activity closes.
                if (loginComponent != null) {
                    Intent intent = new Intent();
                    intent.setComponent(loginComponent);
                    startActivity(intent);
                }
                finish();
            }
        });
        if(getIntent().getBooleanExtra(EXTRA_LOAD_WEIXIN, false)) {
            loginComponent = (ComponentName) getIntent().getParcelableExtra(EXTRA_LOGIN_COMPONENT);
            // A caller-supplied component is discarded unless isAllowedLoginComponent accepts it,
            // so the later failure paths start only components that passed the check.
            if (loginComponent != null && !isAllowedLoginComponent(loginComponent)) {
                loginComponent = null;
            }
            webView.loadWeixinSSOLogin();
        }
    }

    /**
     * Accepts any component when the caller is this same package; otherwise it accepts only an
     * exported activity that requires no permission, and returns false if the package manager
     * cannot find it. getCallingPackage is null unless the activity was started for a result, so
     * such launches fall through to the package manager check.
     */
    private boolean isAllowedLoginComponent(ComponentName component) {
        if (getPackageName().equals(getCallingPackage())) {
            return true;
        }
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
            return info.exported && info.permission == null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and currentIntent is updated before handleIntent
        // because the callbacks it triggers read currentIntent.
        setIntent(intent);
        currentIntent = intent;
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (currentIntent != null) {
            WeChatShareHelper.getInstance().handleIntent(currentIntent);
            SocialShareHandler.getInstance().handleIntent(currentIntent);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // type 1: response to a SendAuth (login) request
        if (1 == baseResp.getType()) {
            // On success, the code and state go to the web view to finish SSO, and the activity
            // stays open until a web view callback finishes it.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String state = ((SendAuth.Resp)baseResp).state;
                String code = ((SendAuth.Resp)baseResp).code;
                webView.weixinSSOLogin(code, state);
            } else {
                // On an error or cancel, the fallback component, if any, is reopened before
                // closing.
                if (loginComponent != null) {
                    Intent intent = new Intent();
                    intent.setComponent(loginComponent);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            // Any other response type is handed to both share handlers along with the latest
            // intent.
            if (currentIntent != null) {
                WeChatShareHelper.getInstance().handleIntent(currentIntent);
                SocialShareHandler.getInstance().handleIntent(currentIntent);
            }
            finish();
        }
    }
}
