// Stand-in for the outside server-load-balancing (GSLB) manager. No GSLB server is there, so no
// domain is mapped to a server address and callers keep the domain.
package com.meizu.statsapp.v3.gslb.core;

import android.app.Application;

import java.util.Map;

public class GslbManager {
    private PermissionChecker mPermissionChecker;

    public GslbManager(Application application, ServerRequest.IExecutor executor, IUsage usage) {
    }

    public void setPermissionChecker(PermissionChecker permissionChecker) {
        mPermissionChecker = permissionChecker;
    }

    /**
     * Null: no address is known for the domain.
     */
    public DomainIpInfo convert(String domain, Map<String, String> customParams) {
        return null;
    }

    public void onResponse(DomainIpInfo domainIpInfo, int code) {
    }
}
