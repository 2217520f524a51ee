/*
 * Routes actions that reach the config bridge stub into MajorConfigTransferService.dispatchAction
 * and returns its reply bytes, logging each code and reply.
 */
package com.baidu.bainuo.component.servicebridge.config;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.tuan.core.util.Log;

/*package*/ class MajorConfigCaller extends ActionStub {

    final MajorConfigTransferService owner;

    MajorConfigCaller(final MajorConfigTransferService owner, Object target, String serviceName) {
        super(target, serviceName);
        this.owner = owner;
    }

    @Override
    public byte[] sendBytesTo(String token, int actionCode, byte[] data) {
        // The token is ignored, so every action code goes to the owner, which returns null for
        // codes it does not handle.
        byte[] result = owner.dispatchAction(actionCode, data);
        Log.d(MajorConfigTransferService.TAG, "callWithToken actionCode " + actionCode + " res " + result);
        return result;
    }
}
