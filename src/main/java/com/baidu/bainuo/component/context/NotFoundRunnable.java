/*
 * Reports UNKNOWN_ERROR, with no component or page, when a sync succeeded but no installed
 * component was found.
 */
package com.baidu.bainuo.component.context;

final class NotFoundRunnable implements Runnable {
    final SyncProgressListener owner;

    NotFoundRunnable(SyncProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.onResult(null, null, ComponentPageLoader.LoadStatus.UNKNOWN_ERROR, -1, -1);
    }
}
