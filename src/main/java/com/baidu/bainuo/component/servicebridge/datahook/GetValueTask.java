/*
 * Fetches the current bytes for one tag from the major process's data provider on behalf of a
 * minor hooker, as a value-returning RemoteCaller task.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class GetValueTask implements RemoteCaller.CallableWithValue {
    final String tag;
    final MinorDataHooker hooker;

    GetValueTask(MinorDataHooker hooker, String tag) {
        this.hooker = hooker;
        this.tag = tag;
    }

    @Override
    public Object call() throws Exception {
        return getValue();
    }

    /**
     * The factory is read from hooker.service when this runs, so setFactory must already have
     * stored it; a null provider becomes a BridgeException instead of a value.
     */
    public byte[] getValue() throws Exception {
        IAsyncDataProvider dataService = (IAsyncDataProvider) hooker.service.call4();
        if (dataService == null) {
            throw new BridgeException("Get Service Binder NULL!");
        }
        return dataService.getData(tag);
    }
}
