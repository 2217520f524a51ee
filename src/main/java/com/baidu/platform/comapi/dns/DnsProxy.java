package com.baidu.platform.comapi.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves host names for the HTTP clients and keeps the answers for a while (60 s), so repeated
 * requests to the same servers skip the lookup.
 */
public class DnsProxy {
    private static final long TTL_MS = 60 * 1000L;
    private static final DnsProxy INSTANCE = new DnsProxy();

    private static class Entry {
        final List<String> ips;
        final long time;

        Entry(List<String> ips, long time) {
            this.ips = ips;
            this.time = time;
        }
    }

    private final Map<String, Entry> cache = new ConcurrentHashMap<String, Entry>();

    public static DnsProxy getInstance() {
        return INSTANCE;
    }

    /** The IP addresses of a host (empty when it cannot be resolved). */
    public List<String> resolve(String host) {
        if (host == null) {
            return new ArrayList<String>();
        }
        Entry e = cache.get(host);
        long now = System.currentTimeMillis();
        if (e != null && now - e.time < TTL_MS) {
            return e.ips;
        }
        List<String> ips = new ArrayList<String>();
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                ips.add(a.getHostAddress());
            }
        } catch (UnknownHostException ignored) {
        }
        cache.put(host, new Entry(ips, now));
        return ips;
    }
}
