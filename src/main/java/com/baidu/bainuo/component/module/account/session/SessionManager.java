/*
 * Process-wide AccountSession built on the SAPI account SDK. The constructor configures and
 * initialises the SDK once from manifest meta-data and the default getters below. Login state is
 * always read from the SDK, while user details are cached in cachedAccount. login starts a login
 * activity and keeps one pending LoginCallback2; notifyAccountChanged refreshes the cache, writes
 * or clears the BDUSS WebView cookie, fires that pending callback once, then tells every
 * registered watcher. logout2 clears local state, logs out the SDK and runs the same notification.
 */
package com.baidu.bainuo.component.module.account.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.module.account.ui.CommonLoginActivity;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.tuan.core.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager implements AccountSession {

    /**
     * The context handed in by getInstance, used to launch the login activity and to sync cookies.
     */
    private Context context;

    /**
     * Null until first read or after logout2; toAccountInfo fills it from the SDK session.
     */
    private UserInfo cachedAccount;

    private static SessionManager instance;
    /**
     * Static, so a class set here lasts for the process; login falls back to CommonLoginActivity
     * when none was set.
     */
    private static Class loginActivity;

    // global wathers
    private CopyOnWriteArrayList<AccountListener> watchers = new CopyOnWriteArrayList<AccountListener>();

    /**
     * At most one login waits at a time: a later login replaces it, and notifyAccountChanged
     * clears it after calling it.
     */
    private LoginCallback2 loginCallback;

    private SessionManager(Context context) {
        this.context = context;
        // SapiConfiguration
        String productLine = getProductLine();
        // A key missing from the manifest gives "0" when meta-data exists, or null when none can
        // be read.
        String appID = readMetaData(context, "SAPI_APPID");
        String appSignKey = readMetaData(context, "SAPI_APPISIGNKEY");

        String wxAppID = readMetaData(context, "WX_APP_ID");
        String qqAppID = readMetaData(context, "QQ_APP_ID");
        String skinUrl = getSkinUrl();

        SapiConfiguration config =
                new SapiConfiguration.Builder(context).setProductLineInfo(productLine, appID, appSignKey)
                        .setRuntimeEnvironment(getDomain()).fastLoginSupport(getFastLoginFeatures())
                        .setSocialBindType(getBindType()).initialShareStrategy(getShareStrategy())
                        .registMode(RegistMode.NORMAL).uniteVerify(isUniteVerify())
                        .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.ON, Switch.ON))
                        .debug(Log.LEVEL < Integer.MAX_VALUE).skin(skinUrl).wxAppID(wxAppID).qqAppID(qqAppID).build();
        // Runs once, because getInstance constructs only one instance.
        SapiAccountManager.getInstance().init(config);
    }

    /**
     * Synchronized lazy creation gives a single instance and so a single SDK init.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager(ComponentBootstrap.getApplication());
        }
        return instance;
    }

    // defaults
    protected String getProductLine() {
        return "bainuo";
    }

    protected Domain getDomain() {
        return AccountConfig.getInstance().getDomain();
    }

    protected FastLoginFeature[] getFastLoginFeatures() {
        return new FastLoginFeature[] { FastLoginFeature.TX_QQ_WEBVIEW, FastLoginFeature.SINA_WEIBO_SSO,
                FastLoginFeature.TX_WEIBO_WEBVIEW, FastLoginFeature.TX_WEIXIN_SSO, };
    }

    protected BindType getBindType() {
        return BindType.EXPLICIT;
    }

    protected LoginShareStrategy getShareStrategy() {
        return LoginShareStrategy.CHOICE;
    }

    protected boolean isUniteVerify() {
        return true;
    }

    protected String getSkinUrl() {
        return "file:///android_asset/sapi_theme/style.css";
    }

    /**
     * Reads a manifest meta-data value as text. A string entry is returned as is; otherwise the
     * int entry is formatted, with 0 for a missing key. Example: an integer entry 1234 gives
     * "1234" and an absent key gives "0"; a null argument, no meta-data or an unknown package
     * gives null.
     */
    public static String readMetaData(Context context, String name) {
        String result = null;
        if (context != null && name != null) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = null;
                if (ai != null) {
                    bundle = ai.metaData;
                }
                if (bundle != null) {
                    result = bundle.getString(name);
                    if (result == null) {
                        result = "" + bundle.getInt(name, 0);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    private UserInfo fetchSession() {
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        // Null when the SDK holds no session.
        return null == sapiAccount ? null : toAccountInfo(sapiAccount);
    }

    private UserInfo toAccountInfo(SapiAccount sapiAccount) {
        UserInfo ai = new UserInfo();
        ai.bduss = sapiAccount.bduss;
        ai.displayName = sapiAccount.displayname;
        ai.mobile = sapiAccount.phone;
        ai.uid = sapiAccount.uid;
        ai.userName = sapiAccount.username;
        // The flag reflects the SDK state at conversion time and is not updated later.
        ai.isLogin = isLogin2();
        return ai;
    }

    @Override
    public boolean isLogin2() {
        return SapiAccountManager.getInstance().isLogin();
    }

    @Override
    public UserInfo getCachedAccountInfo() {
        // A null result is not remembered, so the next call asks the SDK again.
        if (null == this.cachedAccount) {
            this.cachedAccount = fetchSession();
        }
        return this.cachedAccount;
    }

    @Override
    public UserInfo getAccountInfo(boolean refresh) {
        // A refresh replaces the cache, even with null when there is no session.
        if (refresh) {
            this.cachedAccount = fetchSession();
            return this.cachedAccount;
        } else {
            return getCachedAccountInfo();
        }
    }

    public void setLoginActivity(Class activity) {
        // Null is ignored, so the previous or default activity stays.
        if (activity != null) {
            loginActivity = activity;
        }
    }

    @Override
    public void login(LoginCallback2 listener) {
        if (listener == null || loginCallback != listener) {
            loginCallback = listener;
        }

        if (loginActivity == null) {
            loginActivity = CommonLoginActivity.class;
        }

        Intent intent = new Intent(context, loginActivity);
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void cancelLogin(LoginCallback2 listener) {
        if (loginCallback != null || loginCallback == listener) {
            loginCallback = null;
        }
    }

    @Override
    public void logout2() {
        // Clearing the callback first keeps notifyAccountChanged from reporting a pending login as
        // failed; with the cache cleared, its refresh step is skipped.
        this.loginCallback = null;
        this.cachedAccount = null;
        SapiAccountManager.getInstance().logout();
        notifyAccountChanged();
    }

    @Override
    public void addWatcher(AccountListener listener) {
        // Null and duplicate listeners are ignored, so each watcher is called once per
        // notification.
        if (listener != null && !watchers.contains(listener)) {
            watchers.add(listener);
        }
    }

    @Override
    public void removeWatcher(AccountListener listener) {
        if (listener != null) {
            watchers.remove(listener);
        }
    }

    @Override
    public void notifyAccountChanged() {
        // Only an existing cache is rebuilt here; a null cache is filled lazily by
        // getCachedAccountInfo below.
        if (cachedAccount != null) {
            SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
            if (sapiAccount != null) {
                this.cachedAccount = toAccountInfo(sapiAccount);
            }
        }

        // 设置bduss
        if (isLogin2()) {
            // Writes the session's BDUSS as a baidu.com cookie with path /, so WebView requests to
            // that domain carry the login.
            setCookie(context, "http://www.baidu.com",
                    "BDUSS=" + getCachedAccountInfo().bduss + "; path=/; domain=baidu.com");
            if (loginCallback != null) {
                // Cleared after one call, so a later change never repeats it.
                loginCallback.onLoginSuccess(this);
                loginCallback = null;
            }
        } else {
            // An empty BDUSS value overwrites any earlier session cookie.
            setCookie(context, "http://www.baidu.com", "BDUSS=; path=/; domain=baidu.com");
            if (loginCallback != null) {
                loginCallback.onLoginFailed(this);
                loginCallback = null;
            }
        }

        // The copy-on-write list iterates a snapshot, so a listener may add or remove watchers
        // during its callback without a ConcurrentModificationException.
        for (AccountListener listener : watchers) {
            listener.onAccountChanged(this);
        }

    }

    private void setCookie(Context context, String url, String cookie) {
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException; sync then pushes the cookie to persistent storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
        Log.i("account", "Set cookie for " + url);
    }
}
