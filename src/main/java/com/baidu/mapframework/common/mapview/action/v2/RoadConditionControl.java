/*
 * Drives the road-condition button. It toggles the traffic layer on the map and in MapViewConfig,
 * swaps the button's skin image, and watches for traffic data after the layer is turned on.
 * Turning the layer on registers a data-engine listener and schedules a 1.5-second task. If no
 * data has arrived by then, that task starts a loading animation and a toast and schedules an
 * 8-second task that reports failure and unregisters. A data-engine result of type 96 cancels
 * whichever task is pending, clears the loading state and unregisters; TrafficBtnRefreshEvent
 * re-reads the config and applies it again.
 */
package com.baidu.mapframework.common.mapview.action.v2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteTipChecker;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.ClickActionBean;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.dataengine.MapDataEngineListener;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;

import org.jetbrains.annotations.NotNull;

public class RoadConditionControl implements Stateful, MapDataEngineListener, BMEventBus.OnEvent {

    private ClickActionBean clickAction;

    private MapViewConfig mapViewConfig;

    private MapGLSurfaceView mapView;

    /**
     * Set when the awaited data-engine message arrives; both timeout stages check it, so a task
     * that runs after data arrived does nothing.
     */
    private boolean trafficDataReceived = false;
    /**
     * True while the loading animation replaces the button image.
     */
    private boolean loadingShown = false;
    private ImageButton roadConditionButton;
    private AnimationDrawable loadingAnimation;
    /**
     * Holds whichever timeout stage is pending, first the 1.5-second task and then the 8-second
     * one it schedules, so a single removeCallbacks cancels the current stage.
     */
    private Runnable loadingTimeoutTask;

    public RoadConditionControl(@NotNull View view) {

        roadConditionButton =
                (ImageButton) FBI.$(view, R.id.road_condition);
        clickAction = new ClickActionBean(view,
                new int[]{R.id.road_condition},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTrafficClicked(v);
                    }
                });
        mapViewConfig = MapViewConfig.getInstance();
        mapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().regist(this, TrafficBtnRefreshEvent.class);
        boolean isTraffic = mapViewConfig.isTraffic();
        // Applies the stored traffic state to the map and button without writing the config back
        // and without running tip checks.
        applyTrafficState(isTraffic, false, false);
    }

    @Override
    public void onStateDestroy() {
        // Cancels the pending task and unregisters the listener only when a wait was started and
        // data never came.
        if (!trafficDataReceived && loadingTimeoutTask != null) {
            ThreadUtil.removeCallbacks(loadingTimeoutTask);
            removeDataEngineListener2();
        }
        BMEventBus.getInstance().unregist(this);
    }

    /**
     * Resets any previous wait before toggling, so repeated clicks do not leave an earlier timeout
     * running.
     */
    private void onTrafficClicked(View v) {
        trafficDataReceived = false;
        hideLoading();
        if (loadingTimeoutTask != null) {
            ThreadUtil.removeCallbacks(loadingTimeoutTask);
        }
        boolean trafficOn = !mapViewConfig.isTraffic();
        // Writes the new state to the config as well, so the map, config and icon change together.
        applyTrafficState(trafficOn, true,false);
        ControlLogStatistics.getInstance().addArg("isOpen", trafficOn ? 1 : 0);
        if (trafficOn) {
            // Without network, the layer stays on but no listener or timeout is set up.
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                MToast.show(AppContextHolder.getContext(), "网络未连接");
                return;
            }

            addDataEngineListener();

            loadingTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (trafficDataReceived) {
                        return;
                    }
                    showLoading();

                    // The field is replaced before posting, so a later cancel targets this second
                    // stage.
                    loadingTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();

                            if (trafficDataReceived) {
                                return;
                            }
                            MToast.show(AppContextHolder.getContext(),
                                    "实时路况加载失败");
                            removeDataEngineListener2();
                        }
                    };
                    ThreadUtil.postDelayed(loadingTimeoutTask, 8 * 1000);
                }
            };
            ThreadUtil.postDelayed(loadingTimeoutTask, 1500);


        } else {
            removeDataEngineListener2();
            RouteTipChecker.shouldShowTip("route_tip_type_none");
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof TrafficBtnRefreshEvent) {
            onEventMainThread((TrafficBtnRefreshEvent) event);
        }
    }

    private void onEventMainThread(TrafficBtnRefreshEvent event) {
        boolean isTraffic = mapViewConfig.isTraffic();
        applyTrafficState(isTraffic, false,true );
    }

    /**
     * value sets the layer and updateConfig persists it. showNetCheckDialog runs the tip check:
     * when on, it asks for the remind tip type and falls back to the none type if that returns
     * false; when off, it uses the none type.
     */
    private void applyTrafficState(boolean value, boolean updateConfig , boolean showNetCheckDialog) {
        mapView.setTraffic(value);
        if (updateConfig) {
            mapViewConfig.setTraffic(value);
        }
        if (value) {

            SkinViewHelper.setSkinImage(roadConditionButton, "bmskin_main_icon_roadcondition_on");
        } else {
            SkinViewHelper.setSkinImage(roadConditionButton, "bmskin_main_icon_roadcondition_off");
        }

        if( showNetCheckDialog ){
            if (value) {
                if(!RouteTipChecker.shouldShowTip("route_tip_type_remind")){
                    RouteTipChecker.shouldShowTip("route_tip_type_none");
                }
            } else {
                RouteTipChecker.shouldShowTip("route_tip_type_none");
            }
        }
    }

    private void addDataEngineListener() {
        MapDataEngine.getInstance().registDataEngineListener(this);
    }

    private void removeDataEngineListener2() {
        MapDataEngine.getInstance().removeDataEngineListener(this);
    }

    @Override
    public void onGetDataEngineRst(int msgType, int status) {
        // Only message type 96 ends the wait; any other result is ignored and the listener stays
        // registered.
        if (msgType == 96) {
            trafficDataReceived = true;

            if (loadingTimeoutTask != null) {
                ThreadUtil.removeCallbacks(loadingTimeoutTask);
            }

            // If the loading animation never appeared, because data came within 1.5 seconds, the
            // tip check runs; otherwise the animation is stopped and the icon restored.
            if (!loadingShown) {
                if(!RouteTipChecker.shouldShowTip("route_tip_type_remind")){
                    RouteTipChecker.shouldShowTip("route_tip_type_none");
                }
            } else {
                hideLoading();
            }
            removeDataEngineListener2();
        }
    }

    private void showLoading() {
        // A second call while loading does nothing; the animation drawable is loaded once and
        // reused after that.
        if (loadingShown) {
            return;
        }
        loadingShown = true;
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) AppContextHolder.getContext()
                    .getResources().getDrawable(R.drawable.road_condition_load_anim);
        }

        roadConditionButton.setImageDrawable(loadingAnimation);
        loadingAnimation.start();
        MToast.show(AppContextHolder.getContext(), "实时路况加载中");
    }

    /**
     * Restores the "on" icon, since the loading state starts only after traffic was turned on.
     */
    private void hideLoading() {
        if (loadingShown) {
            loadingShown = false;
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            SkinViewHelper.setSkinImage(roadConditionButton, "bmskin_main_icon_roadcondition_on");
        }
    }
}
