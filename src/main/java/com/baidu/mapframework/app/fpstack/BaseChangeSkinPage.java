/*
 * Registers the page's activity with SkinManager when its view is created, then applies the stored
 * theme mode and map URL to the shared map view's controller.
 */
package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.config.MapSettings;
import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * 实现此类的页面，在进入此页面后会进行皮肤切换
 */

public class BaseChangeSkinPage extends BasePage {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().register(getActivity());
        // The map-theme work is handed to ThreadUtil.execute rather than run inline in
        // onViewCreated.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                MapController mapController = MapViewFactory.getInstance().getMapView().getController();
                // The theme mode is converted to text and parsed back to an int, so a non-numeric
                // value throws NumberFormatException inside the runnable.
                int modeId = Integer.parseInt(String.valueOf(MapSettings.getInstance().getThemeMode()));
                Bundle bundle = new Bundle();
                String mapurl = MapSettings.getInstance().getMapUrl();
                bundle.putString("map_url", mapurl);
                // Without a controller the theme is simply not applied.
                if (mapController != null) {
                    mapController.setMapTheme(modeId, bundle);
                }
            }
        });
    }
}
