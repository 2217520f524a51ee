/*
 * Wraps one AddrResult given at construction and returns it unchanged from getAddrResult.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.platform.comapi.search.AddrResult;

public class AddrResultEvent extends BaseResultEvent {
    private AddrResult addrResult;

    public AddrResultEvent(AddrResult result) {
        addrResult = result;
    }

    public AddrResult getAddrResult() {
        return addrResult;
    }

}
