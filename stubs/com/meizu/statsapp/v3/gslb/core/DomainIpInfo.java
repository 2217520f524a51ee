// Stand-in for a domain's server addresses in the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.core;

public class DomainIpInfo {
    private String mAvailableIp;

    public String getAvailableIp() {
        return mAvailableIp;
    }
}
