/*
 * Hosts the SAPI web login page and turns its outcome into account state, statistics and events
 * for other screens. onCreate reads the caller's extras into flags and optional event objects,
 * sets up the third-party login list, then setupViews wires the web view callbacks to finish() and
 * to authorizationListener. Results from social, Huawei and Meizu sub-activities come back through
 * onActivityResult and are replayed into the same listener, so a reported success ends in loginOk.
 * onDestroy then posts the events the caller asked for, stamped with the login state at that
 * moment.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.BottomBarEvent;
import com.baidu.baidumaps.component.ComponentInfo;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.slidebar.DrawerState;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.ugc.common.AccountInfoManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.hook.ActivityHook;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.cashier.CashierLauncher;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.sapi2.R;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.BMSapiUtil;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.FastLoginFeature;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoginActivity extends BaseGPSOffTask {
    /**
     * Request codes that onActivityResult compares against to tell which sub-login returned; 1001,
     * 1003 and 1004 share one result-handling branch, and 1002 has its own.
     */
    private static final int REQUEST_SOCIAL_LOGIN = 1001;
    private static final int REQUEST_WEIXIN_LOGIN = 1002;
    private static final int REQUEST_HUAWEI_LOGIN = 1003;
    private static final int REQUEST_MEIZU_LOGIN = 1004;
    /**
     * Public extra keys, also read by SmsLoginActivity, so callers of either screen use the same
     * names.
     */
    public static final String IS_THIRD_LOGIN_ENABLE = "is_third_login_enable";
    public static final String IS_FAV_LOGIN = "fav_type";
    public static final String IS_SKINCENTER_LOGIN = "skincenter_login";
    //登录来源字段
    public static final String LOGIN_SRC_VALUE = "src";
    /**
     * Each of these three event objects stays null unless the matching extra was present, and
     * onDestroy posts only the non-null ones.
     */
    private BottomBarEvent favLoginEvent;
    private DrawerState loginSkinForEvent;
    private ComponentInfo mainComLoginEvent;
    private SapiWebView sapiWebView;
    /**
     * Defaults to true, so third-party login stays on unless the caller passes false under
     * IS_THIRD_LOGIN_ENABLE.
     */
    private boolean mIsThirdLoginEnabled = true;
    /**
     * Sent as the "src" argument on each login log below; it stays "other" when the caller gives
     * no src extra.
     */
    private String loginSrc = "other";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        //登录页面的总UV
        ControlLogStatistics.getInstance().addLog("BMLoginPG.normal");
        ControlLogStatistics.getInstance().addLog("BMLoginPG.total");
        if (intent != null) {
            if (intent.hasExtra("target")) {
                mainComLoginEvent = new ComponentInfo();
                mainComLoginEvent.name = intent.getStringExtra("target");
                // Records whether the user was already logged in when the page opened; onDestroy
                // later sets loaded from the state at close.
                mainComLoginEvent.visible = AccountManager2.getInstance().isLogin();
            }
            if (intent.hasExtra(IS_THIRD_LOGIN_ENABLE)) {
                mIsThirdLoginEnabled = intent.getBooleanExtra(IS_THIRD_LOGIN_ENABLE, true);
            }
            if (intent.hasExtra(LOGIN_SRC_VALUE)) {
                loginSrc = intent.getStringExtra(LOGIN_SRC_VALUE);
            }
            if (intent.hasExtra(IS_FAV_LOGIN)) {
                favLoginEvent = new BottomBarEvent();
                favLoginEvent.finished = false;
            }
            if (intent.hasExtra(IS_SKINCENTER_LOGIN)) {
                loginSkinForEvent = new DrawerState();
                loginSkinForEvent.enabled = false;
            }
            // The src argument is added just before the log it belongs to, and again before each
            // later log that needs it.
            ControlLogStatistics.getInstance().addArg("src", loginSrc);
            ControlLogStatistics.getInstance().addLog("BMLoginPG.com");
        }

        AccountManager2.getInstance().initCacheSync(true);

        if (mIsThirdLoginEnabled) {
            //配置支持的第三方登录，以及第三方登录方式的排序。
            List<FastLoginFeature> featureList = SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList;
            // An empty list gets three defaults in this order (WeChat SSO, Weibo SSO, QQ web
            // view). A non-empty list is left as configured and never reordered.
            if (featureList.size() == 0) {
                featureList.add(FastLoginFeature.TX_WEIXIN_SSO);
                featureList.add(FastLoginFeature.SINA_WEIBO_SSO);
                featureList.add(FastLoginFeature.TX_QQ_WEBVIEW);
            }
        } else {
            // Clearing the configuration's list in place turns off every fast-login option on this
            // page.
            SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList.clear();
        }

        setContentView(R.layout.layout_sapi_webview);

        // The feature list is set before setupViews, because setupViews is where the web view
        // starts loading.
        setupViews();

        // Turns on automatic POI and route sync, so favourites sync after this login completes.
        GlobalConfig.getInstance().setAutoSyncPoi(true);
        GlobalConfig.getInstance().setAutoSyncRoute(true);

        ActivityHook.attach(LoginActivity.this);

    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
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
        sapiWebView.setMeizuHandler(new SapiWebView.MeizuHandler() {
            @Override
            public void handleMeizuLoginFailure() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);

        // Every exit callback above only calls finish(), with no result set, so a caller that
        // closes this way gets Android's default cancelled result.
        sapiWebView.loadMeizuSSOLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view sees every result first; the branches below then map sub-activity result
        // codes onto the listener.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SOCIAL_LOGIN
                || requestCode == REQUEST_HUAWEI_LOGIN || requestCode == REQUEST_MEIZU_LOGIN) {
            // The success and failure codes are SocialLoginActivity's (1001 and 1002). Any other
            // resultCode in this branch triggers neither callback.
            if (resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_AUTH_FAILURE) {
                // -100 is the error number used when the result intent carries no result_code
                // extra.
                authorizationListener.onFailed(data.getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, -100),
                        data.getStringExtra(SocialLoginActivity.EXTRA_RESULT_MSG));
            }
        }
        // A WeChat request that returns anything other than RESULT_OK closes this page.
        if (requestCode == REQUEST_WEIXIN_LOGIN && resultCode != RESULT_OK) {
            finish();
        }
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void beforeSuccess(SapiAccount session) {
            // If no account was logged in before, there is no earlier account data to clear.
            if (!AccountManager2.getInstance().isLogin()) {
                return;
            }

            // Clears sync data only when a different account logs in. Example: current uid "A",
            // new session uid "B" clears it; the same "A" keeps it, and so does a null session or
            // empty uid.
            if (session != null && !TextUtils.isEmpty(session.uid) && !session.uid.equals(AccountManager2.getInstance().getUid())) {
                SyncManager.getInstance().logout();
                FavoritePois.getPoiInstance().cleanAccountSyncData();
                FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
                
            }
        }

        @Override
        public void onSuccess() {
            loginOk(getString(R.string.sapi_login_success));
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            CashierLauncher.onLoginResult(errorNo, errorMsg);
            ControlLogStatistics.getInstance().addArg("src", loginSrc);
            ControlLogStatistics.getInstance().addLog("BMLoginPG.comFail");
        }

        @Override
        public boolean onForgetPwd() {
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Records success statistics, refreshes account info, starts POI favourite sync and the
     * travel-assistant data, then closes with RESULT_OK only if SAPI confirms the login.
     */
    private void loginOk(String tip) {
        ControlLogStatistics.getInstance().addLog("BMLoginPG.totalSuccess");
        ControlLogStatistics.getInstance().addLog("BMLoginPG.normalSuccess");
        ControlLogStatistics.getInstance().addArg("src", loginSrc);
        ControlLogStatistics.getInstance().addLog("BMLoginPG.comSuccess");
        BMSapiUtil.updateAccountInfoWhenLoginSuccess();

        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);

        TaDataManager.getInstance().init();

        // finish() only schedules the close, so the two AccountInfoManager calls below still run
        // in both cases.
        if (SapiAccountManager.getInstance().isLogin()) {
            setResult(RESULT_OK);
            CashierLauncher.onLoginResult(RESULT_OK, "");
            finish();
        }
        AccountInfoManager.getInstance().clearUserInfo();
        AccountInfoManager.getInstance().refreshUserIfOffline();

    }

    @Override
    protected void onDestroy() {
        // The component event goes out only when the caller named a non-empty target; loaded
        // carries the login state at close, not just whether this page succeeded.
        if (mainComLoginEvent != null && !TextUtils.isEmpty(mainComLoginEvent.name)) {
            mainComLoginEvent.loaded = SapiAccountManager.getInstance().isLogin();
            EventBus.getDefault().post(mainComLoginEvent);
        }
        // The skin-centre event is posted only when the user is logged in at close.
        if (loginSkinForEvent != null && AccountManager2.getInstance().isLogin()) {
            loginSkinForEvent.enabled = true;
            BMEventBus.getInstance().post(loginSkinForEvent);
        }
        // The favourites event is posted on every close, with finished set true, whether or not
        // the login succeeded.
        if (favLoginEvent != null) {
            favLoginEvent.finished = true;
            EventBus.getDefault().post(favLoginEvent);
        }
        //清理cashierLauncher对象
        CashierLauncher.setLauncher((Object)null);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Page start and stop are reported under the class's simple name, "LoginActivity".
        ThirdStatistics.getInstance().onPageStop(getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdStatistics.getInstance().onPageStart(getClass().getSimpleName());
    }

}
