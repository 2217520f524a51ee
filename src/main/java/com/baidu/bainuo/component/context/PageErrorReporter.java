/*
 * Runnable that sends a CompPageError event to the statistics service, tagged with the owner's
 * component id and passing params through as given.
 */
package com.baidu.bainuo.component.context;

import java.util.Map;

import com.baidu.bainuo.component.service.ServiceManager;

/**
 * 上报页面内容加载错误
 */
final class PageErrorReporter implements Runnable {
    final HybridView.ChromeClient owner;
    final Map params;

    PageErrorReporter(HybridView.ChromeClient owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() { // 打点
        // getComp() is called at run time, so the hybrid view needs a component then, or reading
        // its id fails.
        ServiceManager
                .getInstance()
                .getStatisticsService()
                .onEventNALog("CompPageError",
                        owner.hybridView.getComp().getId(), null, params);
    }

}
