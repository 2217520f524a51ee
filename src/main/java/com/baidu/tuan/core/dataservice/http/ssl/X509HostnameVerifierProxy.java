/*
 * Wraps an X509HostnameVerifier and forwards all four verify overloads to it unchanged. Subclasses
 * that override verify can call the super method to reach the wrapped verifier.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * 主机名Verifier的代理。
 */
public class X509HostnameVerifierProxy implements X509HostnameVerifier {

    private final X509HostnameVerifier delegate;

    /**
     * A null argument falls back to Apache HttpClient's browser-compatible verifier, so delegate
     * is never null and the forwarding methods need no null checks.
     */
    public X509HostnameVerifierProxy(X509HostnameVerifier hostnameVerifier) {
        delegate = hostnameVerifier != null
                ? hostnameVerifier : SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return delegate.verify(hostname, sslSession);
    }

    @Override
    public void verify(String hostname, SSLSocket sslSocket) throws IOException {
        delegate.verify(hostname, sslSocket);
    }

    @Override
    public void verify(String hostname, X509Certificate x509Certificate) throws SSLException {
        delegate.verify(hostname, x509Certificate);
    }

    @Override
    public void verify(String hostname, String[] cns, String[] subjectAlts) throws SSLException {
        delegate.verify(hostname, cns, subjectAlts);
    }

}
