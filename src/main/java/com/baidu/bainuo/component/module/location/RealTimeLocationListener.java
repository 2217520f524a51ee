/*
 * One-shot listener for GetRealTimeLocation. The first notification delivers either the built fix
 * or an error code 1 result, and then the listener unregisters itself.
 */
package com.baidu.bainuo.component.module.location;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;

class RealTimeLocationListener implements LonLatListener {
    final GetRealTimeLocation owner;
    final Service2.ServiceCallback callback;

    RealTimeLocationListener(GetRealTimeLocation owner_, Service2.ServiceCallback callback_) {
        this.owner = owner_;
        this.callback = callback_;
    }

    @Override
    public void onLonLatChanged(LocationService service) {
        callback.onResult(service.hasLocation() ? ServiceResult.success(owner.buildLocation())
                : ServiceResult.create(1L, "no location"));
        // Removing itself inside the callback works because notifyListeners() iterates over a copy
        // of the list.
        service.removeLonLatListener(this);
    }
}
