/*
 * Attached to each receiver binder by MajorDataHooker.addReceiver. When that minor process dies,
 * it removes the receiver from the callback list and from the process-name cache, the same two
 * steps removeReceiver performs.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.IBinder;

class ReceiverDeathRecipient implements IBinder.DeathRecipient {
    final IAsyncDataReceiver receiver;
    final MajorDataHooker hooker;

    ReceiverDeathRecipient(MajorDataHooker hooker, IAsyncDataReceiver receiver) {
        this.hooker = hooker;
        this.receiver = receiver;
    }

    @Override
    public void binderDied() {
        hooker.callbackList.unregister(receiver);
        hooker.receiverMap.remove(receiver);
    }
}
