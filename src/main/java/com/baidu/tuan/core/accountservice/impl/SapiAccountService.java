/*
 * Wraps the SAPI account SDK as this app's AccountService. The constructor builds a
 * SapiConfiguration from overridable hooks and manifest metadata, then initialises the SDK
 * singleton. The current BDAccount is loaded lazily from the SDK session, and each load or refresh
 * requests an stoken for this product line's tpl. dispatchAccountChanged is the central step: it
 * refreshes the account, writes or clears BDUSS and STOKEN cookies, resolves the pending
 * LoginListener, then notifies every AccountListener. Login, bdlogin and signup only open a scheme
 * URI and park the listener, whose result comes later through dispatchAccountChanged;
 * dynamic-password login runs through the SapiAccountHelper kept in passHelper.
 */
package com.baidu.tuan.core.accountservice.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.accountservice.CaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.accountservice.DynamicPwdHandler;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.accountservice.PortraitListener;
import com.baidu.tuan.core.accountservice.PortraitResult;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses must supply getMApiService and getAppName, and may override the protected
 * configuration hooks.
 */
public abstract class SapiAccountService implements AccountService {

    protected final Context context;

    /**
     * A copy-on-write list lets listeners add or remove themselves while dispatchAccountChanged is
     * iterating, without a ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList<AccountListener> accountListeners = new CopyOnWriteArrayList<AccountListener>();

    /**
     * Cached account: null until account() finds an SDK session, and reset to null by logout.
     */
    protected BDAccount account;

    /**
     * At most one pending login listener; dispatchAccountChanged calls it once and then clears it.
     */
    protected LoginListener loginListener;
    /**
     * Passed to the SDK as the product line and also used as the key for this product's stoken in
     * the stoken map.
     */
    private String tpl = null;

    /**
     * Held weakly so this service does not keep the statistics service alive; while unset or
     * collected, stoken failures are simply not reported.
     */
    private WeakReference<StatisticsService> statisticsRef;

    public void setStatistics(StatisticsService sta) {
        statisticsRef = new WeakReference<StatisticsService>(sta);
    }

    /**
     * Returns null when the context or key is null, the app has no metadata, or the package lookup
     * throws; that exception is printed, not rethrown.
     */
    private static String getMetaDataString(Context context, String meta) {
        String value = null;
        try {
            if (context != null && meta != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai =
                        pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (ai != null) {
                    metaData = ai.metaData;
                }
                if (metaData != null) {
                    value = metaData.getString(meta);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The hook methods run inside this constructor, before any subclass field initialisers, so
     * overrides must not depend on subclass state.
     */
    public SapiAccountService(Context context, String tpl, String appid, String appSignKey) {
        this.context = context;
        this.tpl = tpl;
        SapiConfiguration.Builder builder = new SapiConfiguration.Builder(context);
        SapiConfiguration configuration = builder
                .setProductLineInfo(tpl, appid, appSignKey)
                .setRuntimeEnvironment(getDomain())
                .fastLoginSupport(getFastLoginFeatures())
                .setSocialBindType(getSocialBindType())
                .initialShareStrategy(getShareStrategy())
                .registMode(RegistMode.FAST)
                .uniteVerify(isUniteVerify())
                .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.OFF,
                        Switch.OFF))
                .debug(Log.LEVEL < Integer.MAX_VALUE).skin(getSkinPath())
                .wxAppID(getMetaDataString(context, "WX_APP_ID"))
                .build();
        // Every other method reaches the SDK through getInstance(), so this init must come first.
        SapiAccountManager.getInstance().init(configuration);
    }

    protected String getScheme() {
        return "bainuo";
    }

    protected Domain getDomain() {
        return Domain.DOMAIN_RD;
    }

    protected FastLoginFeature[] getFastLoginFeatures() {
        return new FastLoginFeature[] {FastLoginFeature.TX_QQ_WEBVIEW,
                                       FastLoginFeature.SINA_WEIBO_SSO,
                                       FastLoginFeature.TX_WEIBO_WEBVIEW,
                                       FastLoginFeature.TX_WEIXIN_SSO};
    }

    protected BindType getSocialBindType() {
        return BindType.EXPLICIT;
    }

    protected LoginShareStrategy getShareStrategy() {
        return LoginShareStrategy.CHOICE;
    }

    protected boolean isUniteVerify() {
        return true;
    }

    protected String getSkinPath() {
        return "file:///android_asset/sapi_theme/style.css";
    }
    
    /**
     * Does nothing when logged out. The stoken for tpl may arrive two ways: a non-null map
     * returned right away is applied at once, otherwise onSuccess applies it later.
     */
    private void refreshStoken(final SapiAccount userInfo){
    	if(isLogin()){
    		List<String> tpList = new ArrayList<String>();
    		tpList.add(tpl);
    		Map<String, String> map = SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
				
				@Override
				public void onSuccess(GetTplStokenResult result) {
				    // Reads the account when the callback fires; if logout has cleared it
				    // meanwhile, the result is dropped.
				    final BDAccount current = account;
				    if(result != null && current != null){
				        try {
				            // result codes other than 0 and 110000 mean the bduss could not get an stoken
				            if(result.getResultCode() == 0 || result.getResultCode() == 110000) {
                                if(result.tplStokenMap != null){
                                    current.setStoken(result.tplStokenMap.get(tpl));
                                }
                            } else {
                                // Any other code blanks the stoken and, if a statistics service is
                                // still reachable, logs an event with the SDK's code and message.
                                current.setStoken("");
                                if(statisticsRef != null){
                                    StatisticsService sts = statisticsRef.get();
                                    if(sts != null){
                                        Map<String, Object> customMap = new HashMap<String, Object>();
                                        customMap.put("pass_errorcode", result.getResultCode());
                                        customMap.put("pass_errormsg", result.getResultMsg());
                                        sts.onEvent("bduss_invliad_by_stoken","nuomi tpl bduss invliad by stoken",null,
                                                customMap);
                                    }
                                }
                            }
                        }catch(Exception e){
				            // An exception while applying the result also leaves the stoken empty
				            // rather than stale.
				            current.setStoken("");
                        }
				    }

					
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {
					
				}
				
				// On failure the stoken keeps whatever value it had before.
				@Override
				public void onFailure(GetTplStokenResult result) {
				}
			}, userInfo.bduss, tpList);
    		if(map != null)
    			account.setStoken(map.get(tpl));
    		
    	}
    }

    @Override
    public void dispatchAccountChanged() {
        if (account != null) {
            // Re-reads the SDK session so the cached account reflects the latest profile before
            // cookies are written.
            final SapiAccount userInfo = SapiAccountManager.getInstance().getSession();
            if (userInfo != null) {
                account.update(userInfo);
                refreshStoken(userInfo);
            }
        }

        // Login state comes from the SDK, not from the cached field; account() below may lazily
        // load the account.
        if (isLogin()) {
            writeCookie(context, "http://www.nuomi.com", "BDUSS=" + account().getBduss() + "; path=/; domain=nuomi.com; HTTPOnly");
            writeCookie(context, "http://www.baidu.com", "BDUSS=" + account().getBduss() + "; path=/; domain=baidu.com; HTTPOnly");
            // If the stoken arrives asynchronously, this cookie still carries the value held
            // before the refresh.
            writeCookie(context, "http://www.nuomi.com", "STOKEN=" + account().getStoken() + "; path=/; domain=nuomi.com; HTTPOnly");
            writeCookie(context, "http://www.baidu.com", "STOKEN=" + account().getStoken() + "; path=/; domain=baidu.com; HTTPOnly");
            // Cleared after the call so later account changes do not report the same login again.
            if (loginListener != null) {
                loginListener.onLoginSuccess(this);
                loginListener = null;
            }
        } else {
            // Empty values overwrite the cookies, so web pages on both domains lose the session.
            writeCookie(context, "http://www.nuomi.com", "BDUSS=; path=/; domain=nuomi.com; HTTPOnly");
            writeCookie(context, "http://www.baidu.com", "BDUSS=; path=/; domain=baidu.com; HTTPOnly");
            writeCookie(context, "http://www.nuomi.com", "STOKEN=; path=/; domain=nuomi.com; HTTPOnly");
            writeCookie(context, "http://www.baidu.com", "STOKEN=; path=/; domain=baidu.com; HTTPOnly");
            if (loginListener != null) {
                loginListener.onLoginFailed(this);
                loginListener = null;
            }
        }
        for (AccountListener listener : accountListeners) {
            listener.onAccountChanged(this);
        }
    }

    /**
     * Enables cookies, sets and syncs, then logs only the part before '=': for "BDUSS=abc; path=/"
     * the log shows "BDUSS", keeping token values out of the log.
     */
    private void writeCookie(Context context, String url, String cookie) {
        BNCookieManager cookieManager = BNCookieManager.getInstance(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        cookieManager.sync();
        int eq = cookie.indexOf('=');
        String cookieName = eq >= 0 ? cookie.substring(0, eq) : "";
        Log.i("account", "Set cookie(" + cookieName + ") for " + url);
    }

    @Override
    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    /**
     * Returns null while the SDK has no session; each load from null also triggers an stoken
     * request.
     */
    @Override
    public BDAccount account() {
        if (account == null) {
            account = loadSessionAccount();
            if (account != null) {
                refreshStoken(account.getSapiAccount());
            }
        }
        return account;
    }

    /**
     * With force set, the cached account is replaced by a fresh session copy even if one exists;
     * without it this behaves like account().
     */
    @Override
    public BDAccount account(boolean force) {
        if (force) {
            account = loadSessionAccount();
            if (account != null) {
                refreshStoken(account.getSapiAccount());
            }
            return account;
        }
        return account();
    }

    @Override
    public void updateNuomiTel(String tel) {
        BDAccount account = account();
        // Listeners are notified only when the edit actually commits.
        if (account != null && account.edit().setNuomiTel(tel).commit()) {
            dispatchAccountChanged();
        }
    }

    @Override
    public void updatePassTel() {
        if (isLogin()) {
            // Looks up the profile by the current BDUSS; a non-empty secure mobile becomes both
            // the pass and the nuomi phone, and every error callback is ignored.
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallBack() {
                @Override
                public void onSuccess(GetUserInfoResponse getUserInfoResponse) {
                    if (!TextUtils.isEmpty(getUserInfoResponse.secureMobile)) {
                        if (account() != null && account().edit().setPassTel(getUserInfoResponse.secureMobile).setNuomiTel(getUserInfoResponse.secureMobile).commit()) {
                            dispatchAccountChanged();
                        }
                    }
                }

                @Override
                public void onSystemError(int i) {
                }

                @Override
                public void onNetworkFailed() {
                }

                @Override
                public void onBdussInvalid() {
                }

                @Override
                public void onFinish() {

                }
            }, account().getBduss());
        }
    }

    @Override
    public void login(LoginListener listener) {
        // Starts the login screen through the app's scheme as a new task; the outcome reaches the
        // listener only through dispatchAccountChanged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getScheme() + "://login"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Net effect: the given listener, or null, replaces any pending one, and the replaced
        // listener is never called.
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    @Override
    public void cancelLogin(LoginListener listener) {
        // Clears only when the same instance is pending, so a stale caller cannot cancel a newer
        // login.
        if (loginListener != null && loginListener == listener) {
            loginListener = null;
        }
    }

    @Override
    public void bdlogin(LoginListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getScheme() + "://bdlogin"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    @Override
    public void signup(LoginListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getScheme() + "://signup"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener == null || loginListener != listener) {
            loginListener = listener;
        }
    }

    @Override
    public void logout() {
        // Clearing the listener first keeps the dispatch below from reporting onLoginFailed to it;
        // clearing the account skips the session update and stoken request.
        loginListener = null;
        account = null;
        SapiAccountManager.getInstance().logout();
        // Once the SDK reports logged out, this clears the cookies and notifies all account
        // listeners.
        dispatchAccountChanged();
    }

    @Override
    public void addListener(AccountListener listener) {
        // Null and duplicate listeners are ignored, so each is notified at most once per change.
        if (listener != null && !accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    @Override
    public void removeListener(AccountListener listener) {
        if (listener != null) {
            accountListeners.remove(listener);
        }
    }

    private BDAccount loadSessionAccount() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // Returns a new wrapper around the session each time it is called, or null without one.
        return session == null ? null : new BDAccount(session);
    }

    @Override
    public void getDynamicPwd(final DynamicPwdCaptchaHandler handler, final String phoneNum,
                              final String captchaKey) {
        // Maps the SDK outcomes onto the handler; start and finish events are ignored.
        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(new GetDynamicPwdCallback() {
            @Override
            public void onSuccess(GetDynamicPwdResult getDynamicPwdResult) {
                handler.onSuccess();
            }

            @Override
            public void onCaptchaRequired(GetDynamicPwdResult getDynamicPwdResult) {
                handler.onCaptchaRequired();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(GetDynamicPwdResult getDynamicPwdResult) {
                handler.onFailed(getDynamicPwdResult.getResultCode(), getDynamicPwdResult.getResultMsg());
            }
        }, phoneNum, captchaKey);
    }

    @Override
    public void getCaptchaResult(final CaptchaHandler handler) {
        // A captcha can be fetched only when the SDK already holds a captcha key; otherwise the
        // handler gets code -1 straight away.
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {
                @Override
                public void onSuccess(GetCaptchaResult getCaptchaResult) {
                    // BitmapFactory returns null for bytes it cannot decode, so the handler may
                    // receive a null bitmap.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(getCaptchaResult.captchaImage, 0, getCaptchaResult.captchaImage.length);
                    handler.onSuccess(bitmap);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(GetCaptchaResult getCaptchaResult) {
                    handler.onFailed(getCaptchaResult.getResultCode(), getCaptchaResult.getResultMsg());
                }
            });
        } else {
            handler.onFailed(-1L, "CaptchaKey not exist.");
        }
    }

    @Override
    public void dynamicPwdLogin(DynamicPwdHandler handler,
                                String phoneNum, String dynamicPwd) {
        // A new attempt cancels the previous helper's flow, then starts a fresh helper with the
        // phone number and code.
        if (passHelper != null) {
            passHelper.cancelDynamicPwdLogin();
        }
        passHelper = new SapiAccountHelper(this, getMApiService(), getAppName(), phoneNum, dynamicPwd);
        passHelper.checkAccount(handler);
    }

    @Override
    public void writePass(DynamicPwdHandler handler, String userName) {
        if (passHelper != null) {
            passHelper.writePass(handler, userName);
        } else {
            // writePass relies on the helper created by dynamicPwdLogin.
            throw new IllegalStateException("writePass() must be called after dynamicPwdLogin()!");
        }
    }

    @Override
    public void cancelDynamicPwdLogin(DynamicPwdHandler handler) {
        // Only the handler that owns the current helper can cancel it.
        if (passHelper != null && passHelper.getHandler() == handler) {
            passHelper.cancelDynamicPwdLogin();
        }
    }

	@Override
	public void cancelWritePass(DynamicPwdHandler handler) {
		if (passHelper != null && passHelper.getHandler() == handler) {
            passHelper.cancelWritePass();
        }
	}

    @Override
    public void web2NativeLogin(Web2NativeLoginCallback callback) {
        SapiAccountManager.getInstance().getAccountService().web2NativeLogin(callback);
    }

    @Override
    public void setPortrait(byte[] portraitData, String protaitType, final PortraitListener portraitListener) {
        // When logged out nothing is sent and the listener is never called.
        if(isLogin()){
            // An empty or null type falls back to "image/jpeg".
            String type = TextUtils.isEmpty(protaitType)?"image/jpeg":protaitType;
            SapiAccountManager.getInstance().getAccountService().setPortrait(new SetPortraitCallback() {
                @Override
                public void onSuccess(SetPortraitResult setPortraitResult) {
                    // The account is refreshed before the listener hears of success, so it can
                    // read the updated data.
                    dispatchAccountChanged();
                    if(portraitListener !=null) {
                        portraitListener.onSuccess(new PortraitResult(setPortraitResult.getResultCode(), setPortraitResult.getResultMsg()));
                    }
                }

                @Override
                public void onBdussExpired(SetPortraitResult setPortraitResult) {
                    if(portraitListener !=null) {
                        portraitListener.onFailed(new PortraitResult(setPortraitResult.getResultCode(), setPortraitResult.getResultMsg()));
                    }
                }

                @Override
                public void onFailure(SetPortraitResult setPortraitResult) {
                    if(portraitListener !=null) {
                        portraitListener.onFailed(new PortraitResult(setPortraitResult.getResultCode(), setPortraitResult.getResultMsg()));
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            },account().getBduss(),portraitData,type);
        }
    }

    /**
     * Null until the first dynamicPwdLogin; replaced by each new attempt.
     */
    protected SapiAccountHelper passHelper;

    /**
     * Handed to each SapiAccountHelper built in dynamicPwdLogin.
     */
    protected abstract MApiService getMApiService();

    /**
     * Also handed to each SapiAccountHelper built in dynamicPwdLogin.
     */
    protected abstract String getAppName();
}
