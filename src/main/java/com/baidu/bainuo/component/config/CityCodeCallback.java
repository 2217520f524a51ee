/*
 * Receives the remapped city code during a refresh, stores it when it is non-empty, then releases
 * one count of the refresh latch so the two-step wait can finish.
 */
package com.baidu.bainuo.component.config;

import android.text.TextUtils;

import com.baidu.bainuo.component.util.CityManager;

import java.util.concurrent.CountDownLatch;

final class CityCodeCallback implements CityManager.CityCallback {
    final CountDownLatch latch;
    final boolean forceRefresh;

    final CompConfigService owner;

    CityCodeCallback(CompConfigService owner,
                            CountDownLatch latch, boolean forceRefresh) {
        this.owner = owner;
        this.latch = latch;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void onCitySelected(String cityCode) {
        if(!TextUtils.isEmpty(cityCode)) {
            owner.putValue("selectedCityCode", cityCode);
        }
        // Storing an empty string makes the next refresh see no cached code and skip remapping.
        owner.putValue("selectedCityCodeCached", "");
        owner.countDown(latch, forceRefresh);
    }
}
