/*
 * Accepts a TLS session when the platform's default verifier accepts it for either the host name
 * given at construction or the host name of the URL actually connected to.
 */
package com.meizu.statsapp.v3.gslb.urlconn;

import com.meizu.statsapp.v3.gslb.logger.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GslbHostnameVerifier implements HostnameVerifier {
    private String mHost;

    public GslbHostnameVerifier(String host) {
        mHost = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        Logger.d("verify:" + mHost + ">" + hostname);

        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return defaultVerifier.verify(mHost, session)
                || defaultVerifier.verify(hostname, session);
    }

}
