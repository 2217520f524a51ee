/*
 * Runs a nearby POI search for the watch and sends the outcome back on one message path.
 * startSearch stores the context, centre and key, registers this object as the listener on
 * NearbySearchManager and starts the search there. Each callback first clears that listener and
 * then replies: onResult turns the POIs into a JSON dataset with names, coordinates, raw and
 * formatted distances and prices, while empty results, errors and unsupported searches send short
 * plain-text strings. Distances are measured from the current BD09 location, and the context,
 * centre and searchKey fields hold the latest request.
 */
package com.baidu.mecp.wear.nearby;

import android.content.Context;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mecp.wear.WearMessenger;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

public class NearbySearchManager2 implements NearbySearchListener {
    /**
     * Every reply to the watch, whether a result, an error or the unsupported marker, goes to this
     * one path.
     */
    private static final String SEARCH_PATH = "/duwear/phone/nearby";

    /**
     * registerListener passes this field to attach, so startSearch must set it first.
     */
    private Context context;
    private String centre;
    private String searchKey;

    public static NearbySearchManager2 getInstance() {
        return NearbySearchManagerHolder.INSTANCE;
    }

    public void registerListener() {
        NearbySearchManager.getInstance().attach(context, this);
    }

    public void unregisterListener() {
        NearbySearchManager.getInstance().clearListener();
    }

    /**
     * The fields are assigned before registerListener because attach reads the context field.
     */
    public void startSearch(final Context context, final String centre, final String searchKey) {
        this.context = context;
        this.centre = centre;
        this.searchKey = searchKey;
        registerListener();
        NearbySearchManager.getInstance().startSearch(centre, searchKey);
    }


    @Override
    public void onResult(PoiResult result) {
        // Each callback unregisters before it replies, so the listener is cleared whatever the
        // outcome.
        unregisterListener();
        if (result != null) {
            List<PoiResult.Contents> pois = result.getContentsList();
            if (pois != null && pois.size() > 0) {
                ArrayList<NearbyPoi> watchPoiItems = new ArrayList<>();
                // The current position is truncated to int and used as the origin for every POI's
                // raw distance. If the location is not valid, the point keeps whatever a new Point
                // holds.
                final Point centerP = new Point();
                if (LocationManager.getInstance().isLocationValid()) {
                    centerP.setIntX((int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude);
                    centerP.setIntY((int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude);

                }
                for (int i = 0; i < pois.size(); i++) {
                    PoiResult.Contents poi = pois.get(i);
                    NearbyPoi watchPoiItem = new NearbyPoi();

                    // Index is the POI's position in the result list and is sent as the Index
                    // field.
                    watchPoiItem.setIndexInPB(i);

                    watchPoiItem.setName(poi.getName());
                    watchPoiItem.setUid(poi.getUid());
                    watchPoiItem.setAddress(poi.getAddr());
                    final Point point = PBConvertUtil.decryptPoint(poi.getGeo());
                    watchPoiItem.setLocationX(point.getDoubleX());
                    watchPoiItem.setLocationY(point.getDoubleY());

                    // The raw distance is computed even when the location is invalid. The
                    // formatted text is empty when either point has zero coordinates.
                    double distanceNumber = AppTools.getDistanceByMc(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
                    watchPoiItem.setDistanceNumber(distanceNumber);

                    watchPoiItem.setDistance(formatPoiDistance(poi));

                    // Price is copied only when the POI has an ext block, PlaceField recognises
                    // its source name for this result, and that block has detail info. Otherwise
                    // the NearbyPoi default is kept.
                    if (poi.hasExt() && PlaceField.getInstance().containsPlace(result, poi.getExt().getSrcName())) {
                        PoiResult.Contents.Ext placeParam = poi.getExt();
                        if (placeParam.hasDetailInfo()) {
                            PoiResult.Contents.Ext.DetailInfo detailInfo = placeParam.getDetailInfo();
                            watchPoiItem.setPrice(detailInfo.getPrice());
                        }
                    }
                    watchPoiItems.add(watchPoiItem);
                }

                String jsonStr = buildResultJson(watchPoiItems);
                // getBytes encodes the JSON with the platform default charset.
                WearMessenger.getInstance().sendMessage(SEARCH_PATH, jsonStr.getBytes(), null);
            } else {
                // An empty list and a null result send the same plain-text marker, not JSON.
                String jsonStr = "empty result:No result";

                WearMessenger.getInstance().sendMessage(SEARCH_PATH, jsonStr.getBytes(), null);
            }
        } else {
            String jsonStr = "empty result:No result";
            WearMessenger.getInstance().sendMessage(SEARCH_PATH, jsonStr.getBytes(), null);
        }
    }


    /**
     * Builds {"dataset":[...]} with one object per POI in list order, using the keys Name,
     * Distance, price, DistanceNumber, Address, X, Y, Index and Uid. X and Y hold the decrypted
     * POI coordinates.
     */
    private String buildResultJson(List<NearbyPoi> listResult) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.object();
        jsonBuilder.key("dataset").arrayValue();
        for (int j = 0; j < listResult.size(); ++j) {
            NearbyPoi item = listResult.get(j);
            jsonBuilder.object();
            jsonBuilder.key("Name").value(item.getName());
            jsonBuilder.key("Distance").value(item.getDistance());
            jsonBuilder.key("price").value(item.getPrice());
            jsonBuilder.key("DistanceNumber").value(item.getDistanceNumber());
            jsonBuilder.key("Address").value(item.getAddress());
            jsonBuilder.key("X").value(item.getLocationX());
            jsonBuilder.key("Y").value(item.getLocationY());
            jsonBuilder.key("Index").value(item.getIndexInPB());
            jsonBuilder.key("Uid").value(item.getUid());
            jsonBuilder.endObject();
        }
        jsonBuilder.endArrayValue();
        jsonBuilder.endObject();
        return jsonBuilder.getJson();
    }


    @Override
    public void onError(String message) {
        unregisterListener();

        // The error message is sent as raw bytes, with no JSON wrapping.
        WearMessenger.getInstance().sendMessage(SEARCH_PATH, message.getBytes(), null);

    }


    @Override
    public void onUnsupported() {
        unregisterListener();
        // Like the empty-result case, this reply is a fixed plain-text string.
        String jsonStr = "onUnSupportSearch:support type";

        WearMessenger.getInstance().sendMessage(SEARCH_PATH, jsonStr.getBytes(), null);

    }


    /**
     * Reads the current location again for each POI instead of reusing the centre point from
     * onResult, then passes both points on for formatting.
     */
    private String formatPoiDistance(PoiResult.Contents poi) {
        final Point centerP = new Point();
        if (LocationManager.getInstance().isLocationValid()) {
            centerP.setIntX((int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude);
            centerP.setIntY((int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude);
        }
        return computeDistanceText(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));

    }


    /**
     * Returns an empty string when either point has both integer coordinates zero. Otherwise the
     * distance is truncated to an int before formatting, so 456.9 becomes 456.
     */
    private String computeDistanceText(Point st, Point en) {
        String distance = "";
        if ((st.getIntX() == 0 && st.getIntY() == 0) || (en.getIntX() == 0 && en.getIntY() == 0)) {
            return "";
        }
        double fDistance = AppTools.getDistanceByMc(st, en);
        int nDistance = (int) fDistance;
        distance = formatDistance(nDistance);

        return distance;
    }


    /**
     * Treats the value as metres. Values under 100 are shown exactly (57 becomes 57米). Values
     * under 1000 are rounded down to tens (457 becomes 450米). Values under 10000 are shown in
     * kilometres with one truncated decimal unless exact (3000 becomes 3千米, 3456 becomes 3.4千米).
     * Larger values are whole kilometres (12345 becomes 12千米).
     */
    private String formatDistance(int nDistance) {
        String strDistance;
        if (nDistance < 100)
            strDistance = String.format("%d米", nDistance);
        else if (nDistance < 1000) {
            strDistance = String.format("%d米", ((nDistance / 10) * 10));
        } else if (nDistance < 10000) {
            if ((nDistance % 1000) == 0)
                strDistance = String.format("%d千米", nDistance / 1000);
            else
                strDistance = String.format("%d.%d千米", nDistance / 1000, ((nDistance % 1000) / 100));
        } else {
            strDistance = String.format("%d千米", nDistance / 1000);
        }
        return strDistance;
    }

    /**
     * INSTANCE is created once, by class initialisation, on the first getInstance call.
     */
    private static class NearbySearchManagerHolder {
        static final NearbySearchManager2 INSTANCE = new NearbySearchManager2();
    }

}
