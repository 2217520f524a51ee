/*
 * Carries a PendingChanges batch to the main looper. dispatchChanges, running there, sees the main
 * thread and calls the listeners directly instead of posting again.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

class NotifyListenersTask implements Runnable {

    final MultiProcessSharedPreferences2 owner;

    final MultiProcessSharedPreferences2.PendingChanges changes;

    NotifyListenersTask(MultiProcessSharedPreferences2 owner, MultiProcessSharedPreferences2.PendingChanges changes) {
        this.owner = owner;
        this.changes = changes;
    }

    @Override
    public void run() {
        owner.dispatchChanges(changes);
    }
}
