package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Details of one POI: ids, name, address, position, kind, phone and the place ("deep") detail. */
public class PoiDetailInfo extends ResultBase {
    /** Queue-number service of a restaurant: whether it is open and the provider's ids. */
    public static class CaterQueueInfo {
        public boolean isOk;
        public String thirdFrom = "";
        public String thirdId = "";
    }

    /**
     * A bus line stopping at the POI: the line, its stop text (addr), icon, real-time text, and
     * the line running the other way (pair), merged in when both stop here.
     */
    public static class BusLine {
        public String uid = "";
        public String name = "";
        public String addr = "";
        public int iconId;
        public String rtbusInfo = "";
        public String pairUid;
        public String pairName = "";
        public int pairIconId;
        public String rtbusPairInfo = "";

        /** Whether the line has real-time bus text to show. */
        public boolean hasValidRealTimeInfo() {
            return rtbusInfo != null && rtbusInfo.length() > 0;
        }
    }

    /** A subway line of a station POI: short name, terminal, first and last train times. */
    public static class Lines {
        public String uid = "";
        public String abb = "";
        public String terminal = "";
        public String firstTime = "";
        public String lastTime = "";
    }

    /** Place (category) detail: parameters of the place page. */
    public static class DeepDetail {
        public HashMap<String, Object> placeParam = new HashMap<String, Object>();
    }

    public String uid = "";
    public String name = "";
    public String addr = "";
    /** The address as shown, its parts, and the place it is near. */
    public String address = "";
    public AddrResult.AddressComponent addressDetail = new AddrResult.AddressComponent();
    public String nearby = "";
    /** 1 when the POI data was corrected by users. */
    public int ismodified;
    /** The photo list (as the server's text). */
    public String mPhotoList = "";
    public String serviceTag = "";
    /** Standard tag and kind text of the POI, and its distance (m) from the user. */
    public String stdTag = "";
    public String overallRating = "";
    public String poi_type_text = "";
    public int distance;
    /** For stations: the station number text, and the real-time bus refresh interval (s). */
    public String stationNum = "";
    public int rtbusUpdateTime;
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
    /** 1 when the POI has a street panorama. */
    public int pano;
    public String streetId = "";
    public String ldata = "";
    public String newCatelogId = "";
    public String regionType = "";
    public int viewType;
    public CaterQueueInfo caterQueueInfo;
    /** The route guide command of the POI's scope, when it has one. */
    public String isScopeRouteCommand = "";
    private DeepDetail deepDetail;
    private final List<BusLine> allBusLines = new ArrayList<BusLine>();
    private final List<BusLine> otherStations = new ArrayList<BusLine>();

    public PoiDetailInfo() {
    }

    /** The bus lines stopping at the station. */
    public List<BusLine> getAllBusLines() {
        return allBusLines;
    }

    /** Lines of the other stations with the same name nearby. */
    public List<BusLine> getArrayOtherStations() {
        return otherStations;
    }

    public DeepDetail getDeepDetail() {
        return deepDetail;
    }

    public void setDeepDetail(DeepDetail deepDetail) {
        this.deepDetail = deepDetail;
    }
}
