/*
 * Continuous listener for WatchLocation. Every notification reports success with buildLocation(),
 * even after a failed or discarded fix, in which case the location is empty. It stays registered
 * until PageDestroyListener removes it.
 */
package com.baidu.bainuo.component.module.location;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;

class WatchListener implements LonLatListener {
    final WatchLocation owner;
    final Service2.ServiceCallback callback;

    WatchListener(WatchLocation owner_, Service2.ServiceCallback callback_) {
        this.owner = owner_;
        this.callback = callback_;
    }

    @Override
    public void onLonLatChanged(LocationService service) {
        callback.onResult(ServiceResult.success(owner.buildLocation()));
    }
}
