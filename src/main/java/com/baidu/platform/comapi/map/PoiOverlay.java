package com.baidu.platform.comapi.map;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.PoiResult.Contents;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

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

    /**
     * The engine's hit test: the mark of a result place drawn nearest the screen point within 40
     * pixels, as the tapped place (a base point, 5000, with its uid), else null.
     */
    public MapObj itemAt(int x, int y, Projection projection) {
        if (!mShow || pbData == null) {
            return null;
        }
        MapObj nearest = null;
        int best = Integer.MAX_VALUE;
        for (PoiResult result : pbData) {
            for (int i = 0; i < result.getContentsCount(); i++) {
                Contents c = result.getContents(i);
                Point pt = PBConvertUtil.decryptPoint(c.getGeo());
                android.graphics.Point p = projection.toPixels(new com.baidu.platform.comapi.basestruct.GeoPoint(
                        pt.getDoubleY(), pt.getDoubleX()), (android.graphics.Point) null);
                int d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
                if (Math.abs(p.x - x) <= 40 && Math.abs(p.y - y) <= 40 && d < best) {
                    best = d;
                    MapObj obj = nearest = new MapObj();
                    obj.nType = 5000;
                    obj.strUid = c.getUid();
                    obj.strText = c.getName();
                    obj.geoPt = pt;
                    obj.layer_id = mLayerID;
                    obj.nIndex = i;
                }
            }
        }
        return nearest;
    }
}
