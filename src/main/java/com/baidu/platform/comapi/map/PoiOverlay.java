package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.PoiResult.Contents;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

/** The engine layer of POI search results; keeps the result data and flags set on it. */
public class PoiOverlay extends InnerOverlay {
    private int accFlag;
    private int centerFlag;
    private Point centerPoint;
    private List<PoiResult> pbData;
    private List<Contents> uselessData;

    private boolean singPoi;
    private int singPoiIndex;

    /** Whether only one POI of the results is shown, and which. */
    public void setSingPoi(boolean singPoi) {
        this.singPoi = singPoi;
        mDirty = true;
    }

    public void setSingPoiIndex(int index) {
        this.singPoiIndex = index;
        mDirty = true;
    }

    public PoiOverlay() {
        super(2);
    }

    public void setAccFlag(int accFlag) {
        this.accFlag = accFlag;
        mDirty = true;
    }

    public void setCenterFlag(int centerFlag) {
        this.centerFlag = centerFlag;
        mDirty = true;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
        mDirty = true;
    }

    public void setPbData(List<PoiResult> pbData) {
        this.pbData = pbData;
        mDirty = true;
    }

    public void setUselessData(List<Contents> uselessData) {
        this.uselessData = uselessData;
        mDirty = true;
    }
}
