/*
 * Cleans up after a dead minor process. registerCallback links one watcher to each stored callback
 * binder, and when that binder dies the watcher drops whatever callback is stored under the
 * captured process name.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.IBinder;

class BinderDeathWatcher implements IBinder.DeathRecipient {
    final MajorActionServiceManager manager;
    final String processName;

    BinderDeathWatcher(final MajorActionServiceManager mgr, final String process) {
        manager = mgr;
        processName = process;
    }

    @Override
    public void binderDied() {
        manager.unregisterCallbackByProcess(processName);
    }
}
