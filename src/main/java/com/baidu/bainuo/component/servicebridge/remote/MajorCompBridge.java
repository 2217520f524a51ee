/*
 * Receives actions sent to the "compmanager" stub in the main process and hands each one, with its
 * token, code and serialized parameter, to the owning manager's handleAction, returning that
 * serialized reply.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;

/**
 * 主进程CompManager对外提供能力的入口，以action的形式提供。
 */
class MajorCompBridge extends ActionStub {        
    
    final MajorCompManager owner;
    
    MajorCompBridge(MajorCompManager manager, Object checker, String name) {
        super(checker, name);
        this.owner = manager;
    }
    
    @Override
    public byte[] onDispatch(String token, int actionCode, byte[] param) {
        return owner.handleAction(token, actionCode, param);
    }
}
