package com.baidu.tuan.core.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * cookie存储。主进程使用 DefaultCookieManager（即WebView的cookie存储，网页与原生请求共用），
 * 其他进程可用转发到主进程的实现
 */
public abstract class BNCookieManager {
    private static BNCookieManager instance;

    public static synchronized BNCookieManager getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultCookieManager(context);
        }
        return instance;
    }

    public abstract void sync();

    public abstract void startSync();

    public abstract void stopSync();

    public abstract void setAcceptCookie(boolean accept);

    public abstract boolean acceptCookie();

    public abstract void setCookie(String url, String value);

    public abstract String getCookie(String url);

    public abstract void removeSessionCookie();

    public abstract void removeAllCookie();

    public abstract boolean hasCookies();

    public abstract void removeExpiredCookie();

    /**
     * 基于WebView cookie存储的实现
     */
    public static class DefaultCookieManager extends BNCookieManager {
        protected final Context context;

        public DefaultCookieManager(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
            if (Build.VERSION.SDK_INT < 21 && this.context != null) {
                CookieSyncManager.createInstance(this.context);
            }
        }

        private CookieManager manager() {
            return CookieManager.getInstance();
        }

        @Override
        public void sync() {
            if (Build.VERSION.SDK_INT >= 21) {
                manager().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }

        @Override
        public void startSync() {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().startSync();
            }
        }

        @Override
        public void stopSync() {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().stopSync();
            }
        }

        @Override
        public void setAcceptCookie(boolean accept) {
            manager().setAcceptCookie(accept);
        }

        @Override
        public boolean acceptCookie() {
            return manager().acceptCookie();
        }

        @Override
        public void setCookie(String url, String value) {
            manager().setCookie(url, value);
        }

        @Override
        public String getCookie(String url) {
            return manager().getCookie(url);
        }

        @Override
        public void removeSessionCookie() {
            manager().removeSessionCookie();
        }

        @Override
        public void removeAllCookie() {
            manager().removeAllCookie();
        }

        @Override
        public boolean hasCookies() {
            return manager().hasCookies();
        }

        @Override
        public void removeExpiredCookie() {
            manager().removeExpiredCookie();
        }
    }
}
