/*
 * Hosts the SAPI web login page for the SMS/phone login entry. It follows the same flow as
 * LoginActivity, reading the same extra keys from LoginActivity, and logs "phone" counters instead
 * of "normal" ones. Caller extras become optional event objects in onCreate, the web view's
 * listener drives loginOk, and onDestroy posts events based on the login state at close. Each
 * listener step and each step of loginOk also writes an error-level trace under the "pass" log
 * tag. It also differs from LoginActivity on failure, where loginOk still runs, and in onDestroy,
 * which uses a sticky skin event and posts the favourites event only when logged in.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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

public class SmsLoginActivity extends BaseGPSOffTask {

    /**
     * Request codes matched in onActivityResult; 1001, 1003 and 1004 share the result-mapping
     * branch, and 1002 is checked on its own.
     */
    private static final int REQUEST_SOCIAL_LOGIN = 1001;
    private static final int REQUEST_WEIXIN_LOGIN = 1002;
    private static final int REQUEST_HUAWEI_LOGIN = 1003;
    private static final int REQUEST_MEIZU_LOGIN = 1004;
    /**
     * The event objects stay null unless the caller passed the matching extra, and onDestroy
     * checks each one before posting.
     */
    private BottomBarEvent loginEvent;
    private DrawerState loginSkinForEvent;
    private ComponentInfo mainComLoginEvent;
    private SapiWebView sapiWebView;
    /**
     * True by default; only an explicit false under IS_THIRD_LOGIN_ENABLE turns third-party login
     * off.
     */
    private boolean mIsThirdLoginEnabled = true;
    /**
     * Attached as the "src" argument to the com, comSuccess and related logs; "other" when no src
     * extra is given.
     */
    private String loginSrc = "other";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlLogStatistics.getInstance().addLog("BMLoginPG.phone");
        ControlLogStatistics.getInstance().addLog("BMLoginPG.total");
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("target")) {
                mainComLoginEvent = new ComponentInfo();
                mainComLoginEvent.name = intent.getStringExtra("target");
                // Stores the login state at open; onDestroy sets loaded from the state at close.
                mainComLoginEvent.visible = AccountManager2.getInstance().isLogin();
            }
            if (intent.hasExtra(LoginActivity.IS_THIRD_LOGIN_ENABLE)) {
                mIsThirdLoginEnabled = intent.getBooleanExtra(LoginActivity.IS_THIRD_LOGIN_ENABLE, true);
            }
            if (intent.hasExtra(LoginActivity.LOGIN_SRC_VALUE)) {
                loginSrc = intent.getStringExtra(LoginActivity.LOGIN_SRC_VALUE);
            }
            if (intent.hasExtra(LoginActivity.IS_FAV_LOGIN)) {
                loginEvent = new BottomBarEvent();
                loginEvent.finished = false;
            }
            if (intent.hasExtra(LoginActivity.IS_SKINCENTER_LOGIN)) {
                loginSkinForEvent = new DrawerState();
                loginSkinForEvent.enabled = false;
            }
            // The src argument is added right before the "BMLoginPG.com" log it goes with.
            ControlLogStatistics.getInstance().addArg("src", loginSrc);
            ControlLogStatistics.getInstance().addLog("BMLoginPG.com");
        }


        // The account cache is initialised before any listener callback reads the login state or
        // uid.
        AccountManager2.getInstance().initCacheSync(true);

        if (mIsThirdLoginEnabled) {
            //配置支持的第三方登录，以及第三方登录方式的排序。
            List<FastLoginFeature> featureList = SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList;
            // Only an empty list is filled, in this order: WeChat SSO, Weibo SSO, QQ web view. A
            // list with entries is left as it is.
            if (featureList.size() == 0) {
                featureList.add(FastLoginFeature.TX_WEIXIN_SSO);
                featureList.add(FastLoginFeature.SINA_WEIBO_SSO);
                featureList.add(FastLoginFeature.TX_QQ_WEBVIEW);
            }
        } else {
            // Clears the configuration's list in place, so no fast-login option is offered.
            SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList.clear();
        }

        setContentView(R.layout.layout_sapi_webview);

        // The feature list is set before setupViews, which starts the page load.
        setupViews();
        // Turns on automatic POI and route sync for the account that logs in here.
        GlobalConfig.getInstance().setAutoSyncPoi(true);
        GlobalConfig.getInstance().setAutoSyncRoute(true);
        ActivityHook.attach(SmsLoginActivity.this);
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
        // The listener is attached before loadMeizuSSOLogin so the first page load already reports
        // to it.
        sapiWebView.setAuthorizationListener(authorizationListener);

        sapiWebView.loadMeizuSSOLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view handles each result first; the branch below then replays sub-activity
        // outcomes into the listener.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SOCIAL_LOGIN
                || requestCode == REQUEST_HUAWEI_LOGIN
                || requestCode == REQUEST_MEIZU_LOGIN) {
            // These are SocialLoginActivity's codes (1001 success, 1002 failure); any other value
            // in this branch calls neither method.
            if (resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_AUTH_FAILURE) {
                // If the result intent has no result_code extra, the error number falls back to
                // -100.
                authorizationListener.onFailed(data.getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, -100),
                        data.getStringExtra(SocialLoginActivity.EXTRA_RESULT_MSG));
            }
        }
        // A WeChat request that comes back without RESULT_OK closes the page.
        if (requestCode == REQUEST_WEIXIN_LOGIN && resultCode != RESULT_OK) {
            finish();
        }
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void beforeSuccess(SapiAccount session) {
            Log.e("pass","beforeSuccess");
            // With no earlier login, there is no previous account data to clear.
            if (!AccountManager2.getInstance().isLogin()) {
                Log.e("pass","beforeSuccess !AccountManager.getInstance().isLogin()");
                return;
            }
            // Sync data is cleared only when a different uid logs in. Example: logged in as "A",
            // new session "B" clears it; "A" again, an empty uid or a null session keeps it.
            if (session != null && !TextUtils.isEmpty(session.uid) && !session.uid.equals(AccountManager2.getInstance().getUid())) {
                SyncManager.getInstance().logout();
                FavoritePois.getPoiInstance().cleanAccountSyncData();
                FavoriteRoutes.getRouteInstance().cleanAccountSyncData();

                Log.e("pass","beforeSuccess !session.uid.equals(AccountManager.getInstance().getUid())");
            }
        }

        @Override
        public void onSuccess() {
            Log.e("pass","onSuccess");
            loginOk(getString(R.string.sapi_login_success));
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            Log.e("pass","onFailed");
            // After reporting the error to the cashier, it still runs loginOk with a null tip;
            // loginOk then finishes only if SAPI reports a login.
            CashierLauncher.onLoginResult(errorNo, errorMsg);
            Log.e("pass","onFailed before loginOk(null)");
            loginOk(null);
        }

        @Override
        public boolean onForgetPwd() {
            Log.e("pass","onForgetPwd");
            Intent intent = new Intent(SmsLoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Runs on success and on failure. It records the success counters, refreshes account info,
     * starts POI sync and travel-assistant data, and sets RESULT_OK and finishes only when SAPI
     * says the user is logged in.
     */
    private void loginOk(String tip) {
        Log.e("pass","loginOk()");
        ControlLogStatistics.getInstance().addLog("BMLoginPG.totalSuccess");
        ControlLogStatistics.getInstance().addLog("BMLoginPG.phoneSuccess");
        ControlLogStatistics.getInstance().addArg("src", loginSrc);
        ControlLogStatistics.getInstance().addLog("BMLoginPG.comSuccess");

        BMSapiUtil.updateAccountInfoWhenLoginSuccess();
        Log.e("pass","loginOk() after BMSapiUtil.updateAccountInfoWhenLoginSuccess()");
        //登录成功 自动同步

        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
        Log.e("pass", "loginOk() after FavoriteSyncHelper.getInstance().autoSyncData()");
        TaDataManager.getInstance().init();
        Log.e("pass","loginOk() after BMTACache.getInstance().init()");


        // finish() does not stop this method, so the user-info clear and refresh below run whether
        // or not this branch is taken.
        if (SapiAccountManager.getInstance().isLogin()) {
            setResult(RESULT_OK);
            CashierLauncher.onLoginResult(RESULT_OK, "");

            Log.e("pass","loginOk() SapiAccountManager.getInstance().isLogin() and before finish");
            finish();
        } else {
            Log.e("pass","loginOk() !SapiAccountManager.getInstance().isLogin()");
        }
        Log.e("pass", "loginOk() before clear");
        AccountInfoManager.getInstance().clearUserInfo();
        Log.e("pass", "loginOk() before fetch");
        AccountInfoManager.getInstance().refreshUserIfOffline();

    }

    @Override
    protected void onDestroy() {
        /**
         * 如果是从某个模块打开的登录页
         * 返回之后通知登录页登录状态
         * 此处由于我们不知道是否是登录成功
         * 因此以当前的登录状态通知
         */

        if (mainComLoginEvent != null && !TextUtils.isEmpty(mainComLoginEvent.name)) {
            // loaded reflects the login state at close.
            mainComLoginEvent.loaded = SapiAccountManager.getInstance().isLogin();
            EventBus.getDefault().post(mainComLoginEvent);
        }
        if (loginSkinForEvent != null && AccountManager2.getInstance().isLogin()) {
            loginSkinForEvent.enabled = true;
            // postSticky keeps the skin event for subscribers that register later; LoginActivity
            // uses a plain post here.
            BMEventBus.getInstance().postSticky(loginSkinForEvent);
        }
        // The favourites event also needs a logged-in user here, while LoginActivity posts it on
        // every close.
        if (loginEvent != null && AccountManager2.getInstance().isLogin()) {
            loginEvent.finished = true;
            EventBus.getDefault().post(loginEvent);
        }
        //清理cashierLauncher对象
        CashierLauncher.setLauncher((Object)null);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page start and stop are reported under this class's simple name.
        ThirdStatistics.getInstance().onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdStatistics.getInstance().onPageStop(getClass().getSimpleName());
    }

}
