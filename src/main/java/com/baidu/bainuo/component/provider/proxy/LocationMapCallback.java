/*
 * Callback that RemapNuomiCityCodeLocationProvider puts in front of the page's callback when
 * remapping is on. Results needing no conversion go straight through; map-type cities are
 * converted asynchronously, and LocationConvertedCallback delivers the final result.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.CityManager;

/**
 * A service callback that converts map city locations before passing the result on.
 */
final class LocationMapCallback implements Service2.ServiceCallback {

  final RemapNuomiCityCodeLocationProvider owner;

  /**
   * Receives the service name from executeService, which LocationConvertedCallback compares with
   * watchLocation.
   */
  final String pageName;

  final Service2.ServiceCallback callback;

  LocationMapCallback(RemapNuomiCityCodeLocationProvider owner, String pageName, Service2.ServiceCallback callback) {
    this.owner = owner;

    this.pageName = pageName;
    this.callback = callback;
  }

  @Override
  public void onResult(ServiceResult result) {

    if (result.getCode() != 0) {
      callback.onResult(result);
      return;
    }

    CityInfo2 location = RemapNuomiCityCodeLocationProvider.parseLocation(result);
    // Failed, unparseable or fully empty results are forwarded untouched, since there is nothing
    // to convert.
    if (location == null || (location.isLocationEmpty() && location.isSelectCityEmpty())) {
      callback.onResult(result);
      return;
    }

    if (location.getCityType() == CityInfo2.CityType.Map) {
      CityManager.toNuomiCityAsync(location, new LocationConvertedCallback(this, location, result));
    } else {
      callback.onResult(result);
    }
  }
}
