/*
 * Resolves a domain to an IP through the GSLB manager and remembers which lookup produced each IP,
 * so a later response code for that IP reaches the manager with the same DomainIpInfo; convert
 * must run first.
 */
package com.meizu.statsapp.v3.wrapper;

import android.app.Application;
import android.text.TextUtils;

import com.meizu.statsapp.v3.gslb.core.DomainIpInfo;
import com.meizu.statsapp.v3.gslb.core.GslbManager;
import com.meizu.statsapp.v3.gslb.urlconn.GslbExecutor;
import com.meizu.statsapp.v3.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class GslbWrapper {
    private final String TAG = "GslbWrapper";

    private GslbExecutor executor = new GslbExecutor();
    private GslbManager manager;
    /**
     * Keyed by returned IP; a later domain resolving to the same IP overwrites the earlier entry.
     */
    private Map<String, DomainIpInfo> map;

    public GslbWrapper(Application application) {
        manager = new GslbManager(application, executor, null);
        map = new HashMap<>();
    }

    public String convert(String domain) {
        DomainIpInfo domainIpInfo = manager.convert(domain, null);
        String result = domain;

        if (domainIpInfo != null) {
            String availableIp = domainIpInfo.getAvailableIp();
            // Falls back to the domain itself when no usable IP is available
            if (!TextUtils.isEmpty(availableIp)) {
                map.put(availableIp, domainIpInfo);
                result = availableIp;
            }
        }
        return result;
    }

    public void onResponse(String ip, int code) {
        Logger.d(TAG, "onResponse, ip: " + ip + ", code: " + code);
        // A string convert never returned as an IP, such as the fallback domain, finds no entry
        // and is ignored.
        DomainIpInfo domainIpInfo = map.get(ip);
        if (domainIpInfo != null) {
            manager.onResponse(domainIpInfo, code);
        }
    }
}
