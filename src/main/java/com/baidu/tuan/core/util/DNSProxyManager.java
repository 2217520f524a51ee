package com.baidu.tuan.core.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 域名到IP的代理解析表。表为空时不做替换，请求按原域名发出
 */
public class DNSProxyManager {
    private static final DNSProxyManager INSTANCE = new DNSProxyManager();

    private final Map<String, String> hostToIp = new HashMap<String, String>();

    public static DNSProxyManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getIP(String host) {
        return host == null ? null : hostToIp.get(host);
    }

    public synchronized Set<String> getHostsByIP(String ip) {
        Set<String> hosts = new HashSet<String>();
        for (Map.Entry<String, String> entry : hostToIp.entrySet()) {
            if (entry.getValue().equals(ip)) {
                hosts.add(entry.getKey());
            }
        }
        return hosts;
    }
}
