/*
 * Wraps the SAPI account SDK for the app: it starts SAPI lazily, reads session fields, runs
 * SMS-code login, logout and account switching, and turns user-info lookups into events and
 * callbacks. Many entry points first call isSapiInitialized and, when SAPI has no configuration
 * yet, initSapi(true), which creates the config provider if needed, builds a SapiConfiguration and
 * hands it to SapiAccountManager. Every user-info lookup goes through requestUserInfo, which maps
 * the SDK callback onto the small UserInfoCallback interface used by postUserCenterInfo,
 * postUserHeadUrl, fetchUserBundle and loginWithBduss. The instance holds the config provider and
 * the accountChanged flag, which links the beforeSuccess and success steps of
 * loginWithDynamicPwdSync. onBdussChanged chooses between doing nothing, logging in with a new
 * bduss, or a background logout followed by that login.
 */
package com.baidu.mapframework.common.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.userinfo2.UserInfoSyncManager;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.ugc.common.AccountInfoManager;
import com.baidu.baidumaps.ugc.usercenter.sign.model.SignResponse;
import com.baidu.baidumaps.ugc.usercenter.sign.model.UserInfoData;
import com.baidu.baidumaps.userinfo.UserInfo;
import com.baidu.baidumaps.userinfo.UserInfoManager;
import com.baidu.mapframework.api.TestConfig;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiCache;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiSafeFacade;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.util.BMSapiUtil;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.Domain;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帐号接口底层实现类
 *
 */
class AccountManagerImpl {

	/**
	 * Template name sent as the product line in the SAPI configuration, and also the only key used
	 * when requesting and reading back the stoken map in getStoken.
	 */
	private static final String tplName = "ma";

	private static final String appId = "YOUR_APP_ID";

	private static final String signKey = "YOUR_SIGN_KEY";

    private static final String receivedAccountAction =
            "com.baidu.intent.action.RECEIVED_ACCOUNT";

    /**
     * Config provider used by buildConfiguration; ensureAdapter creates it on demand unless
     * setAdapter supplied one first. Once SAPI holds a configuration, this provider is no longer
     * consulted.
     */
    private SapiLoginConfigProvider adapter;
    
    /**
     * Bundled stylesheet passed to the SAPI configuration as its skin.
     */
    private static final String themeUrl = "file:///android_asset/sapi_theme/style.css";

    /**
     * Shared by the two halves of loginWithDynamicPwdSync: beforeSuccess writes it and
     * handleSuccess reads it, so it reflects the latest login that reached beforeSuccess.
     */
    private boolean accountChanged = false;

    /**
     * Initializes SAPI without the isSapiInitialized check used elsewhere; syncCacheOnInit only
     * matters when no configuration exists yet, because buildConfiguration otherwise reuses the
     * current one.
     */
    void init(boolean syncCacheOnInit) {
        initSapi(syncCacheOnInit);
    }

    /**
     * Reads bduss from the current SAPI session, passing defaultValue to the session lookup as its
     * fallback; callers in this class pass an empty string.
     */
    String getBduss(String defaultValue) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getSession("bduss", defaultValue);
    }

    /**
     * Same lazy initialization as getBduss, reading the session's uid.
     */
    String getUid(String defaultValue) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getSession("uid", defaultValue);
    }

    String getDisplayName(String defaultValue) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        // With no cached user info, the name comes from the session, else from GlobalConfig,
        // looked up by the current uid.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        return (userInfo != null) ? userInfo.userName : SapiAccountManager.getInstance().getSession("displayname",
                GlobalConfig.getInstance().getMeizuUserName(AccountManager.getInstance().getUid()));
    }

    /**
     * A null ptoken from the session becomes an empty string, so fetchUserBundle can put it
     * straight into its bundle. There is no lazy initialization here.
     */
    String getPtoken() {
        String ptoken = SapiAccountManager.getInstance().getSession().getPtoken();
        return ptoken == null? "": ptoken;
    }

    /**
     * 获取当前帐号的 stoken，取不到时返回空串
     *
     * @return stoken
     */
    String getStoken() {
        final List<String> tplList = new ArrayList<String>();
        tplList.add(tplName);
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // The token map returned by getTplStoken is what this method reads. The callback's
        // handlers have empty bodies, so no work is done in them on success or failure. getBduss
        // may start SAPI first.
        Map<String, String> result = manager.getAccountService().getTplStoken(new GetTplStokenCallback() {
            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((GetTplStokenResult) sapiResult);
            }

            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleSuccess((GetTplStokenResult) sapiResult);
            }

            public void handleSuccess(GetTplStokenResult getTplStokenResult) {

            }

            public void handleFailure(GetTplStokenResult getTplStokenResult) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        }, getBduss(""), tplList);
        // Example: if the map has no entry for "ma", get returns null and the method returns an
        // empty string.
        String stoken = result.get(tplName);
        return stoken == null ? "" : stoken;
    }

    boolean isLoggedIn() {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        // Several methods here use this as their gate, including the post methods, onBdussChanged
        // and the silent-share listener.
        return SapiAccountManager.getInstance().isLogin();
    }

    void logout() {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        // Login state is captured before logging out, so the status notification fires only on a
        // real logged-in to logged-out change. Calling this while logged out still clears cached
        // user info and starts the upload.
        boolean wasLoggedIn = SapiAccountManager.getInstance().isLogin();
        SapiAccountManager.getInstance().logout();

        // Runs after the SAPI logout, so it passes the uid as the session reports it at that
        // point.
        SysOSAPIv2.getInstance().updateBduid(getUid(""));
        UserInfoSyncManager.getInstance().startUpload();
        AccountInfoManager.getInstance().clearUserInfo();
        UserInfoManager.getInstance().clearUserInfo();
        if (wasLoggedIn) {
            ComAPIManager.getComAPIManager().notifyLoginStatusChanged(true, false);
        }
    }

    void resetSilentShare(Context mContext) {
        // A null context is ignored rather than passed to SapiUtils.
        if (mContext != null) {
            SapiUtils.resetSilentShareStatus(mContext);
        }
    }

    /**
     * 获取短信验证码
     *
     * @param callBack
     * @param phoneNum
     * @return boolean
     * @deprecated 不再推荐使用该API
     */
    @Deprecated
    boolean requestDynamicPwd(SapiCallBack<SapiResponse> callBack, String phoneNum) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getAccountService().getDynamicPwd(callBack, phoneNum);
    }

    /**
     * 获取短信验证码
     *
     * @param callBack
     * @param phoneNum
     */
    void requestDynamicPwd(SapiCallback<GetDynamicPwdResult> callBack, String phoneNum) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(callBack, phoneNum);
    }

    /**
     * 校验短信验证码
     *
     * @param callBack
     * @param phoneNum
     * @param password
     * @return boolean
     * @deprecated 不再推荐使用该API
     */
    @Deprecated
    boolean loginWithDynamicPwd(SapiCallBack<SapiAccountResponse> callBack, String phoneNum, String password) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(callBack, phoneNum, password);
    }

    /**
     * 校验短信验证码
     *
     * @param callBack
     * @param phoneNum
     * @param password
     * @deprecated 不再推荐使用该API
     */
    @Deprecated
    void loginWithDynamicPwd(final SapiCallback<DynamicPwdLoginResult> callBack, String phoneNum, String password) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(callBack, phoneNum, password);
    }

    /**
     * 校验短信验证码
     *
     * @param callBack
     * @param phoneNum
     * @param password
     */
    void loginWithDynamicPwd(DynamicPwdLoginCallback callBack, String phoneNum, String password) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(callBack, phoneNum, password);
    }

    /**
     * Wraps callBack so that a login as a different uid than the current one first logs out the
     * old account and clears its synced data, before the caller's own beforeSuccess runs. Failure,
     * start and finish are forwarded unchanged.
     */
    void loginWithDynamicPwdSync(final DynamicPwdLoginCallback callBack, String phoneNum, String password) {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        DynamicPwdLoginCallback mDynamicPwdLoginResultSapiCallback = new DynamicPwdLoginCallback() {
            @Override
            public void onSuccess(SapiResult result) {
                DynamicPwdLoginResult dynamicPwdLoginResult = (DynamicPwdLoginResult) result;
                handleSuccess(dynamicPwdLoginResult);
            }

            @Override
            public void onFailure(SapiResult result) {
                DynamicPwdLoginResult dynamicPwdLoginResult = (DynamicPwdLoginResult) result;
                handleFailure(dynamicPwdLoginResult);
            }

            public void handleSuccess(DynamicPwdLoginResult result) {
                // If beforeSuccess switched accounts, the new account's info is pushed before the
                // caller hears of success; otherwise the caller is told directly.
                if (accountChanged) {
                    BMSapiUtil.updateAccountInfoWhenLoginSuccess();  // 传输用户信息
                    callBack.onSuccess(result);
                } else {
                    callBack.onSuccess(result);
                }
            }

            public void handleFailure(DynamicPwdLoginResult result) {
                callBack.onFailure(result);
            }

            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }

            @Override
            public void beforeSuccess(DynamicPwdLoginResult result) {
                super.beforeSuccess(result);
                // A switch needs three things: a session already exists, the result carries a
                // non-empty uid, and that uid differs from the session's. Example: logged in as
                // uid 100 with result uid 200 gives a switch; result uid 100, or no uid, sets
                // accountChanged to false.
                if (isLoggedIn() && result != null && result.session != null && !TextUtils.isEmpty(result.session.uid)
                        && !result.session.uid.equals(getUid(""))) {
                    // Logs out through AccountManager, then clears the sync service and favorite
                    // POIs and routes, so the old account's data does not carry over to the new
                    // one.
                    AccountManager.getInstance().logout();
                    accountChanged = true;

                    SyncManager.getInstance().logout();
                    // 清空收藏
                    FavoritePois.getPoiInstance().cleanAccountSyncData();
                    FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
                    //清除点标记
                    if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                        MyMapController.getInstance().refreshOverlayClear(true);
                    }
                } else {
                    accountChanged = false;
                }
                // The caller's beforeSuccess runs last, after any switch cleanup has finished.
                callBack.beforeSuccess(result);
            }
        };
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(
                mDynamicPwdLoginResultSapiCallback, phoneNum, password);
    }

    /**
     * 校验帐号
     *
     * @param uid 帐号uid
     * @param bduss 帐号bduss
     * @param displayname 帐号displayname
     * @return 校验结果
     */
    boolean validateAccount(String uid, String bduss, String displayname) {
        // Builds a SapiAccount from the three values and lets SAPI validate it; saveAccount calls
        // AccountManager.validateAccount with the same three values after checking that none is
        // empty.
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.bduss = bduss;
        account.displayname = displayname;
        return SapiAccountManager.getInstance().validate(account);
    }

    boolean webLogin(Context context, String bduss) {
        return SapiUtils.webLogin(context, bduss);
    }

    boolean webLogout(Context context) {
        return SapiUtils.webLogout(context);
    }

    boolean isSocialAccount() {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getSession().isSocialAccount();
    }

    /**
     * 拉取用户中心信息，并通过 BMEventBus 发送 UserCenterInfoEvent
     */
    void postUserCenterInfo() {
        // An expired bduss posts a failure event with the fixed code 10002 and the SDK message.
        // Success fills a UserInfoData from the result, stores it in AccountInfoManager and posts
        // it. Other failures post the SDK code and message. When logged out, the failure event
        // carries no userCenterInfo.
        if (isLoggedIn()) {
            requestUserInfo(new UserInfoCallback() {
                @Override
                public void onBdussExpired(GetUserInfoResult result) {
                    UserCenterInfoEvent event = new UserCenterInfoEvent();
                    event.isFailure = true;
                    SignResponse response = new SignResponse();
                    response.code = 10002;
                    response.message = result.getResultMsg();
                    event.userCenterInfo = response;
                    Log.e("thirdpass", "accountmanagerimpl onBdussExpired post");
                    // Only the expired case uses postSticky; the other outcomes use post.
                    BMEventBus.getInstance().postSticky(event);
                }

                @Override
                public void onInfoSuccess(GetUserInfoResult result) {
                    UserCenterInfoEvent event = new UserCenterInfoEvent();
                    event.isFailure = false;
                    SignResponse response = new SignResponse();
                    response.code = result.getResultCode();
                    Log.e("thirdpass", "accountmanagerimpl userCenterInfo.mErrorNo" + response.code);
                    response.message = result.getResultMsg();
                    response.signResult = new UserInfoData();
                    response.signResult.portraitUrl = result.portraitHttps;
                    response.signResult.displayName = result.displayname;
                    response.signResult.uid = result.uid;
                    // name and displayName both take the result's displayname, while userName
                    // takes username.
                    response.signResult.name = result.displayname;
                    response.signResult.userName = result.username;
                    event.userCenterInfo = response;
                    AccountInfoManager.getInstance().setUserInfo(response.signResult);
                    Log.e("thirdpass", "accountmanagerimpl onSuccess post");
                    BMEventBus.getInstance().post(event);
                }

                @Override
                public void onInfoFailure(GetUserInfoResult result) {
                    UserCenterInfoEvent event = new UserCenterInfoEvent();
                    event.isFailure = true;
                    SignResponse response = new SignResponse();
                    response.code = result.getResultCode();
                    response.message = result.getResultMsg();
                    event.userCenterInfo = response;
                    Log.e("thirdpass", "accountmanagerimpl onFailure post");
                    BMEventBus.getInstance().post(event);
                }
            }, getBduss(""));
        } else {
            Log.e("thirdpass", "no login post");
            UserCenterInfoEvent event = new UserCenterInfoEvent();
            event.isFailure = true;
            BMEventBus.getInstance().post(event);
        }
    }

    void postUserHeadUrl(Bundle args) {
        // args must be non-null. A missing target becomes an empty string and is copied into each
        // event posted below.
        final String target = args.containsKey("target")? args.getString("target"): "";
        // Posts on the default greenrobot EventBus, not on BMEventBus as postUserCenterInfo does.
        // Each failure path, including being logged out, posts isError true with an empty
        // portraitUrl.
        if (isLoggedIn()) {
            requestUserInfo(new UserInfoCallback() {
                @Override
                public void onBdussExpired(GetUserInfoResult result) {
                    UserHeadUrlEvent event = new UserHeadUrlEvent();
                    event.isError = true;
                    event.target = target;
                    event.portraitUrl = "";
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onInfoSuccess(GetUserInfoResult result) {
                    UserHeadUrlEvent event = new UserHeadUrlEvent();
                    event.isError = false;
                    event.target = target;
                    event.portraitUrl = result.portraitHttps;
                    // Caches the HTTPS portrait URL in GlobalConfig, keyed by the result's uid.
                    GlobalConfig.getInstance().setPortraitUrl(result.portraitHttps, result.uid);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onInfoFailure(GetUserInfoResult result) {
                    UserHeadUrlEvent event = new UserHeadUrlEvent();
                    event.isError = true;
                    event.target = target;
                    event.portraitUrl = "";
                    EventBus.getDefault().post(event);
                }
            }, getBduss(""));

        } else {
            UserHeadUrlEvent event = new UserHeadUrlEvent();
            event.isError = true;
            event.target = target;
            event.portraitUrl = "";
            EventBus.getDefault().post(event);
        }
    }

    void fetchUserBundle(final AccountManager.LoginCallback callback, String bduss) {
        // An empty bduss calls onFailure here; requestUserInfo then returns without a request, so
        // the callback is invoked once.
        if (TextUtils.isEmpty(bduss)) {
            callback.onFailure();
        }
        requestUserInfo(new UserInfoCallback() {
            @Override
            public void onBdussExpired(GetUserInfoResult result) {
                callback.onBdussExpired();
            }

            @Override
            public void onInfoSuccess(GetUserInfoResult result) {
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                Bundle bundle = new Bundle();
                // uid, displayname, bduss, ptoken and stoken are read from the current session,
                // not from the bduss argument; email, phone and the portrait fields come from the
                // lookup result.
                bundle.putString("uid", getUid(""));
                bundle.putString("displayname", getDisplayName(""));
                bundle.putString("bduss", getBduss(""));
                bundle.putString("ptoken", getPtoken());
                bundle.putString("stoken", getStoken());
                bundle.putString("email", result.secureEmail);
                bundle.putString("phone", result.secureMobile);
                bundle.putString("portrait", result.portraitHttps);
                bundle.putString("portrait_sign", result.portraitSign);
                GlobalConfig.getInstance().setPortraitUrl(result.portraitHttps, result.uid);
                callback.onSuccess(bundle);
            }

            @Override
            public void onInfoFailure(GetUserInfoResult result) {
                callback.onFailure();
            }
        }, bduss);
    }

    /**
     * 实际需要处理的有三种情况：
     * <p/>
     * 从未登录 -> 登录态
     * 用户登出 -> 登录态
     * 更换帐号
     */
    void onBdussChanged(String bduss) {
        // An empty bduss is ignored. If logged in with the same bduss, nothing happens. If logged
        // in with another bduss, LogoutTask logs out in the background and then logs in with the
        // new one. If not logged in, loginWithBduss is called directly.
        if (!TextUtils.isEmpty(bduss)) {
            if (isLoggedIn()) {
                if (!bduss.equals(getBduss(""))) {
                    LogoutTask errorTask = new LogoutTask(bduss);
                    errorTask.execute(0);
                }
            } else {
                loginWithBduss(bduss);
            }
        }
    }

    SapiAccount getSapiAccount() {
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getSession();
    }

    /**
     * Logs in by looking up user info for bduss and saving the result's uid and displayname with
     * that bduss. Expired and failed lookups do nothing.
     */
    private void loginWithBduss(final String bduss) {
        if (!TextUtils.isEmpty(bduss)) {
            requestUserInfo(new UserInfoCallback() {
                @Override
                public void onBdussExpired(GetUserInfoResult result) {
                }

                @Override
                public void onInfoSuccess(GetUserInfoResult result) {
                    saveAccount(result.uid, bduss, result.displayname);
                }

                @Override
                public void onInfoFailure(GetUserInfoResult result) {
                }
            }, bduss);
        }
    }

    void initCache(Context context) {
        SapiCache.init(context);
    }

    void listenSilentShare() {
        // One-shot listener: after the first silent share it pushes account info if a session now
        // exists, then unregisters itself.
        SapiAccountManager.registerSilentShareListener(new SapiAccountManager.SilentShareListener() {
            @Override
            public void onSilentShare() {
                if (isLoggedIn()) {
                    BMSapiUtil.updateAccountInfoWhenLoginSuccess();
                }
                SapiAccountManager.unregisterSilentShareListener();
            }
        });
    }

    void listenReceiveShare() {
        // Each received share reinitializes SAPI with cache sync on; the listener is not
        // unregistered here.
        SapiAccountManager.registerReceiveShareListener(new SapiAccountManager.ReceiveShareListener() {
            @Override
            public void onReceiveShare() {
                init(true);
            }
        });
    }

    void saveAccount(String uid, String bduss, String displayname) {
        boolean accountSaved = false;
        // All three values must be non-empty before validation is tried. For example, an empty
        // displayname skips validation, so account info is not pushed.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(displayname) && !TextUtils.isEmpty(bduss)) {
            accountSaved = AccountManager.getInstance().validateAccount(uid, bduss, displayname);
        }
        if (accountSaved) {
            BMSapiUtil.updateAccountInfoWhenLoginSuccess();
        }
    }

    /**
     * doInBackground logs out and clears favorites and sync state off the main thread;
     * onPostExecute then runs on the main thread and logs in again with the bduss given to the
     * constructor.
     */
    private class LogoutTask extends AsyncTask<Integer, Integer, Void> {
        private final String bduss;

        public LogoutTask(String bduss) {
            this.bduss = bduss;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            logout();

            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            SyncManager.getInstance().logout();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLogoutDone(aVoid);
        }

        protected void onLogoutDone(Void aVoid) {
            // The new login is attempted only while AppContextHolder has a context.
            if (AppContextHolder.getContext() != null) {  // 用新的 bduss 重新登录
                loginWithBduss(bduss);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds a fresh configuration only before SAPI has one. Afterwards it returns SAPI's current
     * configuration and ignores syncCacheOnInit and the adapter.
     */
    private SapiConfiguration buildConfiguration(boolean syncCacheOnInit) {
        if (!isSapiInitialized()) {
            // Passport environment 0 maps to online, 1 to QA and 2 to RD; any other value keeps
            // the online default. Example: 5 gives DOMAIN_ONLINE.
            int evn = TestConfig.getInstance().getPassportEnv();
            Domain domain = Domain.DOMAIN_ONLINE;
            if(evn == 0) {
                domain = Domain.DOMAIN_ONLINE;
            } else if(evn == 1) {
                domain = Domain.DOMAIN_QA;
            } else if(evn == 2) {
                domain = Domain.DOMAIN_RD;
            }
            return adapter.buildSapiConfig(tplName, appId, signKey, domain, syncCacheOnInit,
            		themeUrl);
        } else {
            return SapiAccountManager.getInstance().getSapiConfiguration();
        }
    }

    private void initSapi(boolean syncCacheOnInit) {
        // The adapter must exist before buildConfiguration, which calls buildSapiConfig on it
        // while SAPI is not yet configured.
        ensureAdapter();
        SapiConfiguration sapiConfig = buildConfiguration(syncCacheOnInit);
        SapiAccountManager.getInstance().init(sapiConfig);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new SapiLoginConfigProvider();
        }
    }

    public SapiLoginConfigProvider getAdapter() {
        return adapter;
    }

    /**
     * Takes effect only if set before SAPI is configured, because buildConfiguration stops using
     * the adapter after that. A null value is replaced by a default at the next initSapi.
     */
    public void setAdapter(SapiLoginConfigProvider mAccountAdapter) {
        adapter = mAccountAdapter;
    }

    /**
     * A null configuration and an IllegalStateException from getSapiConfiguration both count as
     * not initialized.
     */
    private boolean isSapiInitialized() {
        boolean init;
        try {
            SapiConfiguration sapiConfiguration = SapiAccountManager.getInstance().getSapiConfiguration();
            init = sapiConfiguration != null;
        } catch (IllegalStateException e) {
            init = false;
        }
        return init;
    }

    /**
     * Narrow callback fed by requestUserInfo; its three methods mirror the SDK's expired, success
     * and failure outcomes.
     */
    interface UserInfoCallback {
        void onBdussExpired(GetUserInfoResult result);

        void onInfoSuccess(GetUserInfoResult result);

        void onInfoFailure(GetUserInfoResult result);
    }

    private void requestUserInfo(final UserInfoCallback callback, String bduss) {
        // An empty bduss returns at once and no UserInfoCallback method is called, so callers that
        // expect an event or callback get none in that case. Otherwise each SDK result is cast to
        // GetUserInfoResult and forwarded to the matching method.
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        SapiAccountManager.getInstance().getAccountService()
                .getUserInfo(
                        new GetUserInfoCallback() {

                            @Override
                            public void onBdussExpired(SapiResult sapiResult) {
                                GetUserInfoResult result = (GetUserInfoResult) sapiResult;
                                handleBdussExpired(result);
                            }

                            @Override
                            public void onSuccess(SapiResult sapiResult) {
                                GetUserInfoResult result = (GetUserInfoResult) sapiResult;
                                handleSuccess(result);
                            }

                            @Override
                            public void onFailure(SapiResult sapiResult) {
                                GetUserInfoResult result = (GetUserInfoResult) sapiResult;
                                handleFailure(result);
                            }

                            public void handleBdussExpired(GetUserInfoResult result) {
                                callback.onBdussExpired(result);
                            }

                            public void handleSuccess(GetUserInfoResult result) {
                                callback.onInfoSuccess(result);
                            }

                            public void handleFailure(GetUserInfoResult result) {
                                callback.onInfoFailure(result);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        }, bduss);
    }


    public SapiSafeFacade getSafeFacade() {
        // Lazy-initializes like the session getters before returning SAPI's safe facade.
        if (!isSapiInitialized()) {
            initSapi(true);
        }
        return SapiAccountManager.getInstance().getSafeFacade();
    }
}
