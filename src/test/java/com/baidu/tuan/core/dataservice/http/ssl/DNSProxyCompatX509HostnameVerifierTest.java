package com.baidu.tuan.core.dataservice.http.ssl;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class DNSProxyCompatX509HostnameVerifierTest {
    private final DNSProxyCompatX509HostnameVerifier verifier =
            new DNSProxyCompatX509HostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

    @Test
    public void aHostWithoutAProxyAddressIsCheckedAgainstItsCertificate() throws Exception {
        verifier.verify("api.example.com", new String[] {"api.example.com"}, null);
        verifier.verify("img.example.com", new String[] {"other.example.org"}, new String[] {"*.example.com"});
    }

    @Test(expected = SSLException.class)
    public void aCertificateForAnotherHostIsRefused() throws Exception {
        verifier.verify("api.example.com", new String[] {"evil.example.org"}, new String[] {"evil.example.org"});
    }
}
