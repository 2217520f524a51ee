/*
 * Runnable that turns a JSON config into a string and broadcasts it through the owner's transfer
 * stub as action 5. A null config sends null bytes.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.google.gson.JsonObject;

class PushTask implements Runnable {
    final MajorCompConfigTransferService owner;
    final JsonObject config;

    PushTask(MajorCompConfigTransferService owner, JsonObject config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        String configStr = config == null ? null : config.toString();
        owner.transfer.dispatchBytes(5,
                configStr == null ? null : ObjectParser.stringToBytesOrNull(configStr));
    }
}
