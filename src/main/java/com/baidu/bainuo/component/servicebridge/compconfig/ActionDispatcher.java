/*
 * Hands each byte request that reaches this stub to the owning
 * MajorCompConfigTransferService.handleRequest. Its returned bytes, possibly null, become the
 * reply.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;

class ActionDispatcher extends ActionStub {
    final MajorCompConfigTransferService owner;

    ActionDispatcher(MajorCompConfigTransferService owner, Object target, String cacheKey) {
        super(target, cacheKey);
        this.owner = owner;
    }

    @Override
    public byte[] sendBytesTo(String pkg, int action, byte[] param) {
        return owner.handleRequest(pkg, action, param);
    }
}
