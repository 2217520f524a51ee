/*
 * Callback for the watchLocation subscription made by RemapNuomiCityCodeLocationProvider. With
 * remapping off, each result updates the stored "location" in the component config directly. With
 * remapping on, it is converted asynchronously through LocationConvertCallback, which stores only
 * a non-null converted city.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.CityManager;

/**
 * A service callback that refresh location info to the services cached on client.
 */
final class LocationRefreshCallback implements Service2.ServiceCallback {

    final RemapNuomiCityCodeLocationProvider provider;

    LocationRefreshCallback(RemapNuomiCityCodeLocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onResult(ServiceResult result) {
        try{
          CityInfo2 locationInfo = RemapNuomiCityCodeLocationProvider.parseLocation(result);
          // Any exception is printed and swallowed, leaving the stored location unchanged for that
          // result.
          if (!provider.remapCity)
          {
            // A null from parseLocation, for example after a non-zero code, is not stored.
            if (locationInfo != null) {
              //初始化位置信息
              ServiceManager.getInstance().getCompConfig().put("location", locationInfo);
            }
          }
          else
          {
              // 转换城市CODE
              CityManager.toNuomiCityAsync(locationInfo, new LocationConvertCallback(this));
          }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
