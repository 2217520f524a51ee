/*
 * Runnable posted by PageSpeedTracker.finishPageLoad that sends up to two statistics events for
 * one component id: CompPageSpeed from params and CompPageE2E from e2eParams. Each event is sent
 * only when its map is non-null and non-empty.
 */
package com.baidu.bainuo.component.provider.pagestat;

import com.baidu.bainuo.component.service.ServiceManager;

import java.util.Map;

final class PageSpeedReporter implements Runnable {
    final PageSpeedTracker tracker;
    final Map params;
    final String compId;
    final Map e2eParams;

    PageSpeedReporter(PageSpeedTracker tracker, Map params, String compId, Map e2eParams) {
        this.tracker = tracker;
        this.params = params;
        this.compId = compId;
        this.e2eParams = e2eParams;
    }

    @Override
    public final void run() {
        if (params != null && !params.isEmpty()) {
            ServiceManager.getInstance().getStatisticsService()
                    .onEventNALog("CompPageSpeed", compId, null, params);
        }
        if (e2eParams != null && !e2eParams.isEmpty()) {
            ServiceManager.getInstance().getStatisticsService()
                    .onEventNALog("CompPageE2E", compId, null, e2eParams);
        }
    }
}
