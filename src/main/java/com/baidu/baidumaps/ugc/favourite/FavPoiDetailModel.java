package com.baidu.baidumaps.ugc.favourite;

import android.os.Bundle;

import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * Shared state of the page showing a favourite that is not a searchable POI: its name, address
 * and point as passed in the page arguments ("poi_name", "poi_addr", "poi_x", "poi_y"), and the
 * route type to open from it ("route_type", -1 when none).
 */
public class FavPoiDetailModel {

    private static final FavPoiDetailModel INSTANCE = new FavPoiDetailModel();

    private PoiStateHolder poiStateHolder = new PoiStateHolder();
    private int routeType = -1;

    private FavPoiDetailModel() {
    }

    public static FavPoiDetailModel getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the held POI with the one described by the bundle; a null bundle leaves an empty
     * POI.
     */
    public void initFromBundle(Bundle bundle) {
        PoiStateHolder holder = new PoiStateHolder();
        PoiDetailInfo info = new PoiDetailInfo();
        routeType = -1;
        if (bundle != null) {
            info.name = bundle.getString("poi_name", "");
            info.addr = bundle.getString("poi_addr", "");
            if (bundle.containsKey("poi_x") && bundle.containsKey("poi_y")) {
                info.geo = new Point(bundle.getInt("poi_x"), bundle.getInt("poi_y"));
            }
            routeType = bundle.getInt("route_type", -1);
        }
        holder.setPoi(info);
        poiStateHolder = holder;
    }

    public PoiStateHolder getPoiStateHolder() {
        return poiStateHolder;
    }

    public int getRouteType() {
        return routeType;
    }
}
