/*
 * Runs change notification for a pushed config; it reads the new config from owner.cachedConfig
 * when it runs, so listeners see any later push that landed first.
 */
package com.baidu.bainuo.component.servicebridge.config;

import com.google.gson.JsonObject;

class MinorConfigNotifyTask implements Runnable {
    final JsonObject oldConfig;
    final MinorConfigTransferService owner;

    MinorConfigNotifyTask(final MinorConfigTransferService owner, JsonObject oldConfig) {
        this.owner = owner;
        this.oldConfig = oldConfig;
    }

    @Override
    public void run() {
        owner.notifyListeners(oldConfig, owner.cachedConfig);
    }
}
