/*
 * Routes actions that reach the minor config stub to MinorConfigTransferService.dispatchAction,
 * which handles codes 5 and 6 and returns null for every code.
 */
package com.baidu.bainuo.component.servicebridge.config;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;

class MinorConfigCaller extends ActionStub {

    final MinorConfigTransferService owner;

    MinorConfigCaller(final MinorConfigTransferService owner, Object target, String serviceName) {
        super(target, serviceName);
        this.owner = owner;
    }

    @Override
    public byte[] sendBytesTo(String token, int actionCode, byte[] data) {
        return owner.dispatchAction(actionCode, data);
    }
}
