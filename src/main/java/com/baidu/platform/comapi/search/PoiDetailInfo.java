package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Details of one POI: ids, name, address, position, kind, phone and the place ("deep") detail. */
public class PoiDetailInfo extends ResultBase {
    /** A bus line stopping at the POI. */
    public static class BusLine {
        public String uid = "";
        public String name = "";
    }

    /** Bus lines of a station POI. */
    public static class Lines {
        public List<BusLine> lines = new ArrayList<BusLine>();
    }

    /** Place (category) detail: parameters of the place page. */
    public static class DeepDetail {
        public HashMap<String, Object> placeParam = new HashMap<String, Object>();
    }

    public String uid = "";
    public String name = "";
    public String addr = "";
    public String tel = "";
    public Point geo;
    public int type;
    public int cityId;
    public String buildingId = "";
    public String floorId = "";
    public int mResultType;
    public String fromSource = "";
    public int iconId;
    public String indoor_pano = "";
    public String pano = "";
    public String streetId = "";
    public String ldata = "";
    public String newCatelogId = "";
    public String regionType = "";
    public int viewType;
    private DeepDetail deepDetail;

    public PoiDetailInfo() {
    }

    public DeepDetail getDeepDetail() {
        return deepDetail;
    }

    public void setDeepDetail(DeepDetail deepDetail) {
        this.deepDetail = deepDetail;
    }
}
