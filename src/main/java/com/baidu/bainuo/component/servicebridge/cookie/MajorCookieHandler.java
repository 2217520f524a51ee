/*
 * Server-side stub for the main-process cookie manager: every byte call it receives, whatever its
 * name, goes with its message id and payload to the owning MajorCookieManager.dispatchCall, and
 * the result bytes are returned.
 */
package com.baidu.bainuo.component.servicebridge.cookie;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;

class MajorCookieHandler extends ActionStub {

    final MajorCookieManager owner;

    MajorCookieHandler(MajorCookieManager owner,Object target, String name) {
        super(target, name);
        this.owner=owner;
    }

    @Override
    public byte[] dispatchBytesTo(String name, int msgId, byte[] param) {
        return owner.dispatchCall(name, msgId, param);
    }
}
