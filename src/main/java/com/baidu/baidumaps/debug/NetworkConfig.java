/*
 * Singleton for network settings. getDefaultDomain returns a fixed host and port, the mmproxy
 * switch reads and writes PlatformConfig, getLevel returns a static field, and the remaining
 * setters have empty bodies.
 */
package com.baidu.baidumaps.debug;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.PlatformConfig;
import com.baidu.platform.comapi.newsearch.SearcherCreator;
import com.baidu.platform.comapi.newsearch.UrlProvider;

public final class NetworkConfig {

    private static final boolean debugEnabled = false;
    public static final int ENV_DEFAULT = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_ONLINE = 2;

    /**
     * Static and never assigned here, so getLevel returns 0.
     */
    private static int level = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization runs only once, even if the first calls come from several threads at the same
     * time.
     */
    private static class InstanceHolder {
        private static NetworkConfig INSTANCE = new NetworkConfig();
    }

    public static NetworkConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so the holder is the only place an instance is made.
     */
    private NetworkConfig() {
    }

    public void setUrlProvider2(UrlProvider up) {
    }

    public void setLongLinkDomain(final String longLinkDomain) {
    }

    public String getDefaultDomain() {
        return "lc.map.example:80";
    }

    /**
     * Reads PlatformConfig on every call instead of keeping a local copy, so it always reflects
     * the latest setUseMmproxy.
     */
    public boolean isMmproxyEnabled() {
        return PlatformConfig.getInstance().isMmproxyEnabled();
    }

    public void setUseMmproxy(final boolean enable) {
        PlatformConfig.getInstance().setMmproxyEnabled(enable);
    }

    @SuppressLint("NewApi")
    public void setEnvironment(int env) {
    }

    public int getLevel() {
        return level;
    }

    /**
     * A null provider is ignored, which leaves the searcher's current provider in place.
     */
    private void applySearchUrlProvider(UrlProvider urlProvider) {
        if (urlProvider != null) {
            SearcherCreator.getSearcher().setUrlProvider(urlProvider);
        }    }
}
