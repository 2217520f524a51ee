package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.CityManager;

/**
 * A convert callback that stores the converted location info on client.
 */
final class LocationConvertCallback implements CityManager.ConvertCallback {

    final LocationRefreshCallback owner;
    LocationConvertCallback(LocationRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConverted(CityInfo2 info) {
           // A failed conversion (null) leaves the stored location unchanged.
           if (info != null) {
               ServiceManager.getInstance().getCompConfig().put("location", info);
           }
    }
}
