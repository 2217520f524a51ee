/*
 * Stub that MinorCookieManager sends its calls through; it cannot serve incoming byte calls,
 * because dispatchBytesTo always throws IllegalAccessError.
 */
package com.baidu.bainuo.component.servicebridge.cookie;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;

class MinorCookieHandler extends ActionStub {

    final MinorCookieManager owner;

    MinorCookieHandler(MinorCookieManager owner,Object target, String name) {
        super(target, name);
        this.owner= owner;
    }

    @Override
    public byte[] dispatchBytesTo(String name, int msgId, byte[] param) {
        throw new IllegalAccessError("Cannot invoke MinorCookieManager callWithToken!");
    }
}
