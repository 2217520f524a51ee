package com.baidu.baiduwalknavi.lightmap;

import com.baidu.platform.comapi.map.MapTextureView;

/**
 * The small-map factory of the walk-navigation light map (the program's
 * com.baidu.baidumaps.common.lightmap.LightMapFactory): each factory makes one map view that
 * duplicates the main map.
 */
public class LightMapFactory extends com.baidu.baidumaps.common.lightmap.LightMapFactory {
    public MapTextureView createMapView() {
        return getMapTextureView();
    }
}
