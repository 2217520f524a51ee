/*
 * Sends one config object over the bridge as action 5, the code the minor service treats as a
 * pushed config, with the JSON text as bytes.
 */
package com.baidu.bainuo.component.servicebridge.config;

import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.google.gson.JsonObject;

/*package*/ class MajorConfigPushTask implements Runnable {
    /*package*/ final JsonObject config;
    /*package*/ final MajorConfigTransferService owner;

    /*package*/ MajorConfigPushTask(final MajorConfigTransferService owner, JsonObject config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        // A null config sends a null payload, which the minor side's action 5 handler reports to
        // its refresh callbacks as a failure.
        owner.bridge.dispatchBytes(
                5,
                config == null ? null : ObjectParser.stringToBytesOrNull(config.toString())
        );
    }
}
