/*
 * Draws the map scale bar. It picks a round distance for the current zoom level, sizes an
 * indicator to that distance in pixels, and labels it in metres or kilometres. When the SDK work
 * mode is 0 and AR mode is on, it also shows or hides two navigation overlays by map level. show()
 * and hide() toggle the whole scale layout.
 */
package com.baidu.walknavi.ui.subui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.overlay.TrafficMarkInNaviOverlay;
import com.baidu.wnplatform.overlay.WalkOperateInNaviOverlay;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.walkmap.WNaviMap;

/**
 * 比例尺
 * 
 *
 */
public class UIScaleLevel extends UIBaseView {
    
    // 主视图
    private RelativeLayout mRlScale;
    
    //标题textview
    private TextView mScaleTitle = null;
    
    //指示图textview
    private TextView mScaleIndicator = null;

    /**
     * The title and indicator are looked up inside the scale layout, so view must contain that
     * layout or the constructor fails.
     */
    public UIScaleLevel(Context context, View view){
        mRlScale = (RelativeLayout) view.findViewById(R.id.bnav_rg_map_scale_layout);
        
        mScaleTitle = (TextView) mRlScale.findViewById(R.id.bnav_rg_scale_title);
        mScaleIndicator = (TextView) mRlScale.findViewById(R.id.bnav_rg_scale_indicator);
    }
    
    /**
     * 更新比例尺
     */
    public void updateScale() {
        int scrWidht = SysOSAPIv2.getInstance().getScreenWidth();
        int level = (int) WNavigator.getInstance().getNaviMap().getZoomLevel();
        final double unitsInM = WNavigator.getInstance().getNaviMap().getZoomUnitsInMeter();
        int dis = WNaviMap.getScaleDis(level);
        // Pixel length is the scale distance divided by unitsInM, rounded up; for example 100 m
        // with unitsInM 0.25 gives 400 px.
        int scrPx = (int) Math.ceil(dis / unitsInM);
        // 比例尺长度超过半屏时逐级放大比例尺距离
        while (scrPx > (scrWidht / 2) && (level >= 4)
        		&& (level <= 21)) {
            // Each step asks for the distance of the next level and recomputes its pixel length,
            // until it fits in half the screen width or the level leaves 4 to 21.
            level++;
            dis = WNaviMap.getScaleDis(level);
            scrPx = (int) Math.ceil(dis / unitsInM);
        }
        String disDes = "";
        if (dis >= 1000) {
            // Integer division truncates, so 1500 m is labelled 1公里.
            disDes = dis / 1000 + "公里";
        } else {
            disDes = dis + "米";
        }
        mScaleTitle.setText(disDes);

        // 更新width
        mScaleIndicator.setWidth(scrPx);
        if(WorkModeConfig.getInstance().getSDKWorkMode() == 0){
            if(WorkModeConfig.getInstance().isArMode()){
                final WNaviMap naviMap = WNavigator.getInstance().getNaviMap();
                if (naviMap != null) {
                    final MapStatus mapStatus = naviMap.getMapStatus();
                    WLog.e("tag", "MapAnimationFinishEvent level:" + mapStatus.level);
                    // The overlays appear only when zoomed in past level 13.5 and are hidden
                    // otherwise.
                    if(mapStatus.level > 13.5){
                        WalkOperateInNaviOverlay.getInstance().show();
                        TrafficMarkInNaviOverlay.getInstance().show();
                    }else{
                        WalkOperateInNaviOverlay.getInstance().hide();
                        TrafficMarkInNaviOverlay.getInstance().hide();
                    }
                }
            }
        }
    }

    @Override
    protected void onShow() {
        mRlScale.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHide() {
        mRlScale.setVisibility(View.GONE);
    }

    @Override
    public void destory() {

    }
}
