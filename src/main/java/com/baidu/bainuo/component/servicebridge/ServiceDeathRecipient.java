/*
 * Receives the platform's notice that a watched binder has died, and keeps the connector it was
 * created for.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.IBinder;

/**
 * The type Service death recipient.
 */
class ServiceDeathRecipient implements IBinder.DeathRecipient {

    final ServiceConnector connector;

    ServiceDeathRecipient(ServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void binderDied() {
    }
}
