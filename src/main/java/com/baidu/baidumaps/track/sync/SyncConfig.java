package com.baidu.baidumaps.track.sync;

import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

/**
 * Server settings of footprint sync.
 */
public class SyncConfig {

    /** Addresses of the sync environment in use. */
    public static class Env {
        /** Where the footprint files of synced tracks are uploaded. */
        public final String uploadUrl;

        Env(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }
    }

    public static final Env env = new Env(UrlProviderFactory.getUrlProvider().getFootPrintUrl());
}
