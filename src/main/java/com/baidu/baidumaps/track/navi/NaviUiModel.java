package com.baidu.baidumaps.track.navi;

import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.WalkNaviModel;

import java.util.List;

/**
 * A stored navigation record opened from the footprint list; the same as NaviRecord, filled
 * through setData.
 */
public class NaviUiModel extends NaviRecord {

    public void setData(CarNaviModel model, List<NaviPointBean> points) {
        loadFromCarNavi(model, points);
    }

    public void setData(WalkNaviModel model, List<NaviPointBean> points) {
        loadFromWalkNavi(model, points);
    }

    public void setData(CustomTrack model, List<NaviPointBean> points) {
        loadFromCustomTrack(model, points);
    }
}
