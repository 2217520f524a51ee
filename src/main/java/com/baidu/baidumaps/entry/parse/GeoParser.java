/*
 * Turns a geo URI into a map action through the shared static OpenApiParams, which must be set,
 * parsed and checked for validity in that order before any getter is read. Positive coordinates
 * open a POI detail at the given zoom, a name alone starts a keyword search, and anything else
 * loads a null URL.
 */
package com.baidu.baidumaps.entry.parse;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PoiDetailHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParams;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

public class GeoParser extends ParserBase {

    private static final float EPSILON = 0.000001f;

    public GeoParser(EntryController controller) {
        super(controller);
    }

    public void handleGeo(String query) {
        OpenApiParams.setParams(EntryUtils.parseGeoUri(query));

        OpenApiParams.parseParams();
        if (!OpenApiParams.isValid()) {
            mController.loadUrl((String) null);
            return;
        }

        float latitude = (float) OpenApiParams.getLatitude();
        float longitude = (float) OpenApiParams.getLongitude();

        // Only values strictly above EPSILON count as coordinates, so a zero, unset or negative
        // latitude or longitude falls through to the name search.
        if (latitude > EPSILON && longitude > EPSILON) {
            // 将wgs84坐标转换为本地坐标
            Point gcjPoint = LocationMgr.getInstance().Coordinate_encryptEx(longitude, latitude, "wgs84");
            // The converted point is read as integer x for longitude and integer y for latitude,
            // matching the argument order of showPoiDetailAtLevel.
            int lon = gcjPoint.getIntX();
            int lat = gcjPoint.getIntY();
            String title = OpenApiParams.getName();
            int zoom = OpenApiParams.getZoom();
            PoiDetailHandler redirector = new PoiDetailHandler(mController, EntryUtils.EntryMode.CLEAN_MODE);
            redirector.showPoiDetailAtLevel(lon, lat, zoom, title);
        } else if (!TextUtils.isEmpty(OpenApiParams.getName())) {
            PoiSearchParser poiSearchParser = new PoiSearchParser(mController, EntryUtils.EntryMode.CLEAN_MODE);
            poiSearchParser.searchByKeyword(OpenApiParams.getName());
        } else {
            mController.loadUrl((String) null);
        }
    }
}
