package com.baidu.platform.comapi.dns;

/** Hands out the shared DNS proxy. */
public class DnsProxyProvider {
    public static DnsProxy getDnsProxy() {
        return DnsProxy.getInstance();
    }
}
