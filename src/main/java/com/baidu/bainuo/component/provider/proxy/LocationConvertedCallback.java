/*
 * Finishes the asynchronous map-city conversion started by LocationMapCallback. It rebuilds the
 * original result with the converted location as its data and hands it to the page's callback.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.CityManager;

final class LocationConvertedCallback implements CityManager.ConvertCallback {

  final LocationMapCallback owner;

  final CityInfo2 location;

  final ServiceResult result;

  LocationConvertedCallback(LocationMapCallback owner, CityInfo2 location, ServiceResult result) {
    this.owner = owner;

    this.location = location;
    this.result = result;
  }

  @Override
  public void onConverted(CityInfo2 remapped) {

    // When conversion fails or comes back empty, a non-watchLocation call gets the original
    // location with its location and selected city cleared. A watchLocation call gets nothing for
    // that result; owner.pageName holds the service name.
    if (remapped != null && !remapped.isLocationEmpty()) {
      owner.callback.onResult(new ServiceResult(result.getCode(), result.getMessage(),
        remapped.toString(), result.getDataType()));
    } else if (!"watchLocation".equals(owner.pageName)) {
      location.clearLocation();
      location.setSelectCity(null, null, null, null);

      owner.callback.onResult(new ServiceResult(result.getCode(), result.getMessage(),
        location.toString(), result.getDataType()));
    }
  }
}
