/*
 * Forwards one sync progress update from SyncProgressListener to its callback as PROGRESS.
 * progress and total become the progress and max arguments, with no component or page.
 */
package com.baidu.bainuo.component.context;

final class ProgressRunnable implements Runnable {
    final SyncProgressListener owner;
    final int progress;
    final long current;
    final long total;

    ProgressRunnable(SyncProgressListener owner, int progress, long current, long total) {
        this.owner = owner;
        this.progress = progress;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        owner.callback.onResult(null, null, ComponentPageLoader.LoadStatus.PROGRESS, progress, total);
    }
}
