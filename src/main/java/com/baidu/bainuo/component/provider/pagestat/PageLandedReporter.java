/*
 * Runnable posted by CompPageTracker.report that sends the collected map to the statistics service
 * as a CompPageLanded event, keyed by the tracker's component id read at run time.
 */
package com.baidu.bainuo.component.provider.pagestat;

import com.baidu.bainuo.component.service.ServiceManager;

import java.util.Map;

final class PageLandedReporter implements Runnable {
    final CompPageTracker tracker;
    final Map params;

    PageLandedReporter(CompPageTracker tracker, Map params) {
        this.tracker = tracker;
        this.params = params;
    }

    @Override
    public final void run() {
        ServiceManager.getInstance().getStatisticsService()
                .onEventNALog("CompPageLanded", tracker.compId, null, params);
    }
}
