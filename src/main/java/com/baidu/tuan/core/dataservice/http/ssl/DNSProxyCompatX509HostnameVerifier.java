/*
 * Checks a certificate's hostname when the connection target may stand for other names. It looks
 * up the given hostname in DNSProxyManager and accepts the certificate if any one of the returned
 * names passes the wrapped verifier. When there is no manager instance, or it returns no names,
 * each overload passes the original hostname straight to the parent proxy. All four verify
 * overloads follow this pattern: they try names in the set's iteration order and stop at the first
 * success. The boolean overload reports failure with false, while the others rethrow the last
 * exception they caught.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import com.baidu.tuan.core.util.DNSProxyManager;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * 兼容DnsProxy的主机名Verifier。当访问的hostname是IP地址时，
 * 根据IP地址找到对应的域名，再逐个进行verify。
 */
public class DNSProxyCompatX509HostnameVerifier extends X509HostnameVerifierProxy {

    public DNSProxyCompatX509HostnameVerifier(X509HostnameVerifier hostnameVerifier) {
        super(hostnameVerifier);
    }

    /**
     * Returns null when DNSProxyManager.getInstance() yields null; otherwise it returns whatever
     * getHostsByIP gives for this hostname.
     */
    private Set<String> findHostsByIp(String hostname) {
        Set<String> hosts = null;
        DNSProxyManager proxy = DNSProxyManager.getInstance();
        if (proxy != null) {
            hosts = proxy.getHostsByIP(hostname);
        }
        return hosts;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        Set<String> hosts = findHostsByIp(hostname);
        // A null or empty set falls back to checking the hostname as given, so a name the manager
        // does not map is verified exactly as the wrapped verifier would verify it.
        if (hosts == null || hosts.size() <= 0) {
            return super.verify(hostname, sslSession);
        }

        for (String host : hosts) {
            if (super.verify(host, sslSession)) {
                return true;
            }
        }
        // Reached only when every mapped name failed. The original hostname itself is never tried
        // once mapped names exist.
        return false;
    }

    @Override
    public void verify(String hostname, SSLSocket sslSocket) throws IOException {
        Set<String> hosts = findHostsByIp(hostname);
        if (hosts == null || hosts.size() <= 0) {
            super.verify(hostname, sslSocket);
            return;
        }

        // Only the most recent failure is kept. If names a and b both fail in that order, the
        // caller sees b's exception and a's is discarded.
        IOException ioException = null;
        for (String host : hosts) {
            try {
                super.verify(host, sslSocket);
                return;
            } catch (IOException e) {
                ioException = e;
            }
        }
        if (ioException != null) {
            throw ioException;
        }
    }

    @Override
    public void verify(String hostname, X509Certificate x509Certificate) throws SSLException {
        Set<String> hosts = findHostsByIp(hostname);
        if (hosts == null || hosts.size() <= 0) {
            super.verify(hostname, x509Certificate);
            return;
        }

        // Uses the same first-success rule as the socket overload: any mapped name that passes
        // returns normally, and the last SSLException is rethrown only when every name is
        // rejected.
        SSLException exception = null;
        for (String host : hosts) {
            try {
                super.verify(host, x509Certificate);
                return;
            } catch (SSLException e) {
                exception = e;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    @Override
    public void verify(String hostname, String[] cns, String[] subjectAlts) throws SSLException {
        Set<String> hosts = findHostsByIp(hostname);
        if (hosts == null || hosts.size() <= 0) {
            super.verify(hostname, cns, subjectAlts);
            return;
        }

        // Each mapped name is checked against the same supplied common names and subject
        // alternative names, so the certificate passes if it matches any one of the mapped names.
        SSLException exception = null;
        for (String host : hosts) {
            try {
                super.verify(host, cns, subjectAlts);
                return;
            } catch (SSLException e) {
                exception = e;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

}
