/*
 * Ties the end of the sid list fetch to the refresh latch: finishing calls back into the service
 * to release one of its two counts, carrying along the refresh's force flag.
 */
package com.baidu.bainuo.component.config;

import java.util.concurrent.CountDownLatch;

final class LatchCallback implements CompConfigService.RefreshCallback {
    final CountDownLatch latch;
    final boolean forceRefresh;

    final CompConfigService owner;

    LatchCallback(CompConfigService owner,
                         CountDownLatch latch, boolean forceRefresh) {
        this.owner = owner;
        this.latch = latch;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void onFinished() {
        owner.countDown(latch, forceRefresh);
    }
}
