package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.PoiResult;

/** The engine layer of the markers of indoor and scenery bars; keeps the data and display settings set on it. */
public class BMBarDynamicMapOverlay extends InnerOverlay {
    private PoiResult poiResult;
    private float level;
    private String qid;
    private int scene;
    private boolean showAd;
    private double x;
    private double y;

    public BMBarDynamicMapOverlay() {
        super(18);
    }

    public void setPoiResult(PoiResult poiResult) {
        this.poiResult = poiResult;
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
