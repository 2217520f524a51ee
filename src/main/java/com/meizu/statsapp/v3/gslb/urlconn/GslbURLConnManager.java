/*
 * Wires the GSLB pieces for HttpURLConnection use, and is created only through Builder. The
 * constructor gives GslbManager a GslbExecutor for its own server calls. It also builds a separate
 * GslbHttpClient wrapped in an HttpClientProxy that carries the custom parameters;
 * GslbURL.openConnection later picks one of these two for application requests. Because the
 * executor owns its own client, GSLB server calls never disconnect a connection held by the
 * application client.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import android.app.Application;

import com.meizu.statsapp.v3.gslb.core.GslbManager;
import com.meizu.statsapp.v3.gslb.core.HttpClientProxy;
import com.meizu.statsapp.v3.gslb.core.IUsage;
import com.meizu.statsapp.v3.gslb.core.PermissionChecker;
import com.meizu.statsapp.v3.gslb.core.SimplePermissionChecker;

import java.net.HttpURLConnection;
import java.util.Map;

public class GslbURLConnManager {
    private GslbManager mGslbManager;
    private GslbHttpClient mGslbHttpClient;
    private HttpClientProxy<HttpURLConnection> mHttpClientProxy;

    private GslbURLConnManager(Application application, IUsage usage, Map<String, String> customParams,
                               PermissionChecker permissionChecker, int connectTimeout, int readTimeout) {
        GslbExecutor executor = new GslbExecutor();

        // Zero or negative values, including a Builder field that was never set, leave the
        // executor's 2000 ms default in place.
        if (connectTimeout > 0) {
            executor.setConnectTimeout(connectTimeout);
        }

        if (readTimeout > 0) {
            executor.setReadTimeout(readTimeout);
        }

        mGslbManager = new GslbManager(application, executor, usage);
        mGslbManager.setPermissionChecker(permissionChecker);
        mGslbHttpClient = new GslbHttpClient();
        // The proxy is built over the same client instance that gslbHttpClient() returns for
        // direct requests.
        mHttpClientProxy = new HttpClientProxy<>(mGslbManager, mGslbHttpClient);
        mHttpClientProxy.setCustomParams(customParams);
    }

    public GslbManager gslbManager() {
        return mGslbManager;
    }

    GslbHttpClient gslbHttpClient() {
        return mGslbHttpClient;
    }

    HttpClientProxy<HttpURLConnection> httpClientProxy() {
        return mHttpClientProxy;
    }

    public static class Builder {
        private Application mApplication;
        private IUsage mUsage;
        private Map<String, String> mCustomParams;
        private PermissionChecker mPermissionChecker;
        private int mConnectTimeout;
        private int mReadTimeout;

        public static Builder from(Application application) {
            if (application == null) {
                throw new IllegalArgumentException("application is null");
            }

            return new Builder(application);
        }

        private Builder(Application application) {
            mApplication = application;
        }

        public Builder usage(IUsage usage) {
            mUsage = usage;
            return this;
        }

        /**
         * Overwrites any checker set through permissionChecker, and the reverse; the last call
         * wins.
         */
        public Builder simplePermissionChecker(boolean requestStorage) {
            mPermissionChecker = new SimplePermissionChecker(requestStorage);
            return this;
        }

        public Builder permissionChecker(PermissionChecker permissionChecker) {
            mPermissionChecker = permissionChecker;
            return this;
        }

        public Builder customParams(Map<String, String> customParams) {
            mCustomParams = customParams;
            return this;
        }

        public Builder gslbConnectTimeout(int connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder gslbReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        /**
         * Fields never set are passed as null or 0. Each call creates a new manager with a new
         * executor, GslbManager and client.
         */
        public GslbURLConnManager build() {
            GslbURLConnManager gslbHttpClientManager = new GslbURLConnManager(mApplication, mUsage, mCustomParams,
                    mPermissionChecker, mConnectTimeout, mReadTimeout);
            return gslbHttpClientManager;
        }
    }
}
