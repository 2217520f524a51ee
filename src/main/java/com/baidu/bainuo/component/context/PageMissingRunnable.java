/*
 * Reports PAGE_MISSING, with no component or page, when a successful sync left the requested page
 * absent.
 */
package com.baidu.bainuo.component.context;

final class PageMissingRunnable implements Runnable {
    final SyncProgressListener owner;

    PageMissingRunnable(SyncProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.onResult(null, null, ComponentPageLoader.LoadStatus.PAGE_MISSING, -1, -1);
    }
}
