/*
 * Receives messages pushed to the "compmanager" stub in a non-main process and passes each one to
 * the owning manager's forwardCallback, which routes loader events to their waiting listener.
 */
package com.baidu.bainuo.component.servicebridge.remote;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;

class MinorCompBridge extends ActionStub {        
    
    final MinorCompManager owner;
    
    MinorCompBridge(MinorCompManager manager, Object checker, String name) {
        super(checker, name);
        this.owner = manager;
    }
    
    @Override
    public byte[] onDispatch(String token, int actionCode, byte[] param) {
        return owner.forwardCallback(token, actionCode, param);
    }
}
