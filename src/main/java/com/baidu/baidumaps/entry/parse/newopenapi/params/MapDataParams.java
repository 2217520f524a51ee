/*
 * Reads the map_id, geotable_id and da_src parameters once, at construction. parseCustomParams
 * returns the map id, and each value is null when its key is absent.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

public class MapDataParams extends BaseUrlParams {

    private String mapId;
    private String geotableId;
    private String daSrc;

    public MapDataParams(String aUrl) {
        super(aUrl);

        // 参数
        mapId = params.get("map_id");
        geotableId = params.get("geotable_id");
        daSrc = params.get("da_src");
    }

    public String parseCustomParams() {
        return mapId;
    }

    public String getGeotableId() {
        return geotableId;
    }

    public String getDaSrc() {
        return daSrc;
    }

}
