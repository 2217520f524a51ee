/*
 * Runnable that PendingRequest.bindCallback posts to the main thread. It hands a pre-request
 * result that has already arrived to the callback bound afterwards, and first records a profiler
 * milestone when profiling is on.
 */
package com.baidu.bainuo.component.provider.prehttp;

import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.tuan.core.util.Profiler;

final class PendingResultPoster implements Runnable {
    final PreHttpBaseAction.PendingRequest pending;
    final ServiceCallback callback;

    PendingResultPoster(PreHttpBaseAction.PendingRequest pending, ServiceCallback callback) {
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (Profiler.sEnable) {
            Profiler.milestone("PreHttpBaseAction.postResult");
        }
        callback.onResult(pending.result);
    }
}
