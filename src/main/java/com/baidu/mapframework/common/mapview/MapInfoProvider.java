package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Reads the main map (MapViewFactory's map view). The city at the centre is the city the map
 * roams in, else the city of the last position.
 */
public class MapInfoProvider {
    private static final MapInfo MAP_INFO = new MapInfo() {
        private MapGLSurfaceView mapView() {
            return MapViewFactory.getInstance().getMapView();
        }

        @Override
        public MapStatus getMapStatus() {
            return mapView().getMapStatus();
        }

        @Override
        public GeoPoint getMapCenter() {
            return mapView().getMapCenter();
        }

        @Override
        public float getMapLevel() {
            return mapView().getZoomLevel();
        }

        @Override
        public MapBound getMapBound() {
            MapStatus.GeoBound round = mapView().getGeoRound();
            MapBound bound = new MapBound();
            bound.setLeftBottomPt(new Point(round.left, round.bottom));
            bound.setRightTopPt(new Point(round.right, round.top));
            return bound;
        }

        @Override
        public int getMapCenterCity() {
            int roam = GlobalConfig.getInstance().getRoamCityId();
            return roam > 0 ? roam : GlobalConfig.getInstance().getLastLocationCityCode();
        }

        @Override
        public String getMapCenterCityName() {
            if (GlobalConfig.getInstance().getRoamCityId() > 0) {
                return GlobalConfig.getInstance().getRoamCityName();
            }
            return GlobalConfig.getInstance().getLastLocationCityName();
        }

        @Override
        public int getMapCenterCityType() {
            return GlobalConfig.getInstance().getRoamCityType();
        }

        @Override
        public float getZoomToBound(MapBound bound) {
            return mapView().getZoomToBound(bound);
        }

        @Override
        public float getZoomToBound(MapBound bound, int width, int height) {
            return mapView().getZoomToBound(bound, width, height);
        }
    };

    private MapInfoProvider() {
    }

    public static MapInfo getMapInfo() {
        return MAP_INFO;
    }
}
