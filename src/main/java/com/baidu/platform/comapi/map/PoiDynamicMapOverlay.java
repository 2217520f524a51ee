package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.PoiResult;

import java.util.List;

/** The engine layer of dynamic POI markers (search results drawn by the engine); keeps the data and display settings set on it. */
public class PoiDynamicMapOverlay extends InnerOverlay {
    private byte[] extData;
    private boolean isAccShow;
    private boolean isAddContent;
    private List<PoiResult> poiResultList;
    private String poiUid;
    private byte[] routeExtData;
    private boolean shouldClear;
    private boolean shouldDel;
    private float level;
    private String qid;
    private int scene;
    private boolean showAd;
    private double x;
    private double y;

    public PoiDynamicMapOverlay() {
        super(4);
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
        mDirty = true;
    }

    public byte[] getExtData() {
        return extData;
    }

    /**
     * The engine's hit test of the location adverts: the advert of the server's data (after the length
     * and the switch byte, {"adverts": [{uid, name, x, y}]}) drawn within 40 pixels of the screen
     * point, as a tapped dynamic icon (type 5000), else null; none is drawn while the adverts are off (setShowAd).
     */
    public MapObj itemAt(int x, int y, Projection projection) {
        if (!mShow || !showAd || extData == null || extData.length < 5) {
            return null;
        }
        try {
            org.json.JSONArray adverts = new org.json.JSONObject(new String(extData, 5, extData.length - 5, "UTF-8")).getJSONArray("adverts");
            for (int i = 0; i < adverts.length(); i++) {
                org.json.JSONObject advert = adverts.getJSONObject(i);
                android.graphics.Point p = projection.toPixels(new com.baidu.platform.comapi.basestruct.GeoPoint(
                        advert.getDouble("y"), advert.getDouble("x")), (android.graphics.Point) null);
                if (Math.abs(p.x - x) <= 40 && Math.abs(p.y - y) <= 40) {
                    MapObj obj = new MapObj();
                    obj.nType = 5000;
                    obj.strUid = advert.getString("uid");
                    obj.strText = advert.optString("name");
                    obj.geoPt = new com.baidu.platform.comapi.basestruct.Point(advert.getDouble("x"), advert.getDouble("y"));
                    obj.layer_id = mLayerID;
                    obj.nIndex = i;
                    return obj;
                }
            }
        } catch (Exception e) {
            // data the engine can't read: nothing is drawn, nothing is hit
        }
        return null;
    }

    public void setIsAccShow(boolean isAccShow) {
        this.isAccShow = isAccShow;
        mDirty = true;
    }

    public void setIsAddContent(boolean isAddContent) {
        this.isAddContent = isAddContent;
        mDirty = true;
    }

    public void setPoiResultList(List<PoiResult> poiResultList) {
        this.poiResultList = poiResultList;
        mDirty = true;
    }

    public void setPoiUid(String poiUid) {
        this.poiUid = poiUid;
        mDirty = true;
    }

    public void setRouteExtData(byte[] routeExtData) {
        this.routeExtData = routeExtData;
        mDirty = true;
    }

    public byte[] getRouteExtData() {
        return routeExtData;
    }

    public void setShouldClear(boolean shouldClear) {
        this.shouldClear = shouldClear;
        mDirty = true;
    }

    public void setShouldDel(boolean shouldDel) {
        this.shouldDel = shouldDel;
        mDirty = true;
    }

    public void setQid(String qid) {
        this.qid = qid;
        mDirty = true;
    }

    public void setLevel(float level) {
        this.level = level;
        mDirty = true;
    }

    public void setScene(int scene) {
        this.scene = scene;
        mDirty = true;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
        mDirty = true;
    }

    public void setX(double x) {
        this.x = x;
        mDirty = true;
    }

    public void setY(double y) {
        this.y = y;
        mDirty = true;
    }
}
