/*
 * Keeps ad display on the map's PoiDynamicMapOverlay in line with the recommend-layer switch
 * stored in GlobalConfig. onStateCreate fetches the overlay, registers for the two events and
 * applies the stored switch. A RecommandLayerEvent saves the new switch value, shows or hides the
 * ads and adds or removes the RecommendModel listener. A RecommandLayerButtonEvent only writes
 * statistics logs.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.RecommandLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.RecommandLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommendModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 推荐图层显示
 */
public class RecommandlayerAction implements Stateful, BMEventBus.OnEvent {

    /**
     * When this is null, showAdLayer and hideAdLayer do nothing.
     */
    PoiDynamicMapOverlay overlay;

    @Override
    public void onStateCreate() {
        overlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
        BMEventBus.getInstance().regist(this, RecommandLayerButtonEvent.class, RecommandLayerEvent.class);
        // Applies the saved switch at creation, so the overlay matches the config before any event
        // arrives.
        updateLayerState();
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof RecommandLayerEvent) {
            onEventMainThread((RecommandLayerEvent) event);
        } else if (event instanceof RecommandLayerButtonEvent) {
            onEventMainThread((RecommandLayerButtonEvent) event);
        }
    }

    private void onEventMainThread(RecommandLayerEvent event) {
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        if (event.isShow) {
            globalConfig.setRecommandLayerOnOff(true);
            showAdLayer();
            // The listener is added only when updating by location is enabled, but turning the
            // layer off always removes it.
            if (RecommendModel.getInstance().isRecommandUpdateByLoc()) {
                RecommendModel.getInstance().addRecommandListener();
            }
        } else {
            globalConfig.setRecommandLayerOnOff(false);
            hideAdLayer();
            RecommendModel.getInstance().removeRecommandListener();
        }
    }

    private void onEventMainThread(final RecommandLayerButtonEvent event) {
        // Turning the button off writes the cuid argument and the smartRecommOff log before the
        // general smartRecomm log, so one switch-off produces two logs.
        if (!event.isChecked()) {
            ControlLogStatistics.getInstance().addArg("cuid", SysOSAPIv2.getInstance().getCuid());
            ControlLogStatistics.getInstance().addLog("BaseMapPG.smartRecommOff");
        }
        ControlLogStatistics.getInstance().addLog("BaseMapPG.smartRecomm");
    }

    private void updateLayerState() {
        if (GlobalConfig.getInstance().isRecommandLayerOn()) {
            showAdLayer();
        } else {
            hideAdLayer();
        }
    }

    private void showAdLayer() {
        if (overlay != null) {
            overlay.setShowAd(true);
            // Called after each flag change so the overlay redraws with the new setting.
            overlay.UpdateOverlay();
        }
    }

    private void hideAdLayer() {
        if (overlay != null) {
            overlay.setShowAd(false);
            overlay.UpdateOverlay();
        }
    }
}
