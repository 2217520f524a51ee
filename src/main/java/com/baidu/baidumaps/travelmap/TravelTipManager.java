/*
 * Decides whether to show a clickable tip over the map's layer controls, and logs its shows and
 * clicks. showTravelTip runs a chain of guards: the enabled switch, an open panel, a showing
 * bubble tip, the travel layer already on, and canShowTip's count and city checks. If all pass, it
 * inflates the view once, places it according to which side buttons are visible, shows it, and
 * stores the city and a raised count in GlobalConfig. A click hides the tip and opens
 * SkinCenterPage. Sticky TravelLayerEvent posts route to show and hide handlers that have empty
 * bodies.
 */
package com.baidu.baidumaps.travelmap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.skincenter.SkinCenterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.TravelLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelTipManager implements BMEventBus.OnEvent {

    /**
     * Bounds of isTravelPeriod's window, in epoch seconds; both ends are excluded there.
     */
    private static final long TRAVEL_START_SECONDS = 1461513600L;/** 2016.4.25 00:00:00 */
    private static final long TRAVEL_END_SECONDS = 1464192000L;/**  2016.5.26 00:00:00 */
    /**
     * canShowTip passes only while the show count kept in GlobalConfig is below this value.
     */
    private static final int MAX_SHOW_TIMES = 6;
    /**
     * Null until the first show inflates it, then reused; hideTipView and isTipShowing check for
     * null.
     */
    private android.view.View tipView = null;
    private ImageView remoteButton = null;
    private boolean enabled = false;
    /**
     * Makes reportTravelState write its statistics log only once per instance.
     */
    private boolean stateReported = false;

    private TravelTipManager() {
    }

    private static final class SingletonHolder {

        private static final TravelTipManager INSTANCE = new TravelTipManager();

    }

    public static TravelTipManager getInstance() {

        return SingletonHolder.INSTANCE;

    }

    public void register() {
        BMEventBus.getInstance().registSticky(this,TravelLayerEvent.class);
    }

    public void unregister() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object event) {
        // Only TravelLayerEvent is handled; any other event object is ignored.
        if (event instanceof TravelLayerEvent) {
            onEventMainThread((TravelLayerEvent) event);
        }
    }

    private void onEventMainThread(TravelLayerEvent event) {
        if (event.isShow) {
            onTravelLayerShow();
        } else {
            onTravelLayerHide();
        }
    }

    /**
     * showTip: 重置视图，记录展现次数，设置视图展现信息
     */
    public void showTravelTip(DefaultMapLayout defaultMapLayout, int cityId) {
        // Any failed guard returns without changing the tip, so an already visible tip stays as it
        // was.
        if (defaultMapLayout== null) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (defaultMapLayout.isPanelShowing()) {
            return;
        }
        if (TravelBubbleTipManager.getInstance().isBubbleShowing()) {
            return;
        }
        if (isTravelMapLayerOn2()) {
            return;
        }
        if (!canShowTip(cityId)) {
            return;
        }
        RelativeLayout layerLayout = (RelativeLayout)
                defaultMapLayout.findViewById(R.id.rl_layer);

        // The tip is placed beside the layer controls, so it is skipped when that layout is
        // missing or not visible.
        if (layerLayout == null || layerLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // ViewStub.inflate replaces the stub in the hierarchy and works only once, so the inflated
        // view is cached in tipView and reused on every later show.
        if (tipView == null) {
            /*tipView只在第一次展示时加载*/
            ViewStub tipViewVs = (ViewStub) defaultMapLayout
                    .findViewById(R.id.vs_travel_remote_tip);
             tipView = tipViewVs.inflate();

            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipClicked();
                }
            });

            remoteButton = (ImageView) tipView.findViewById(R.id.travel_remote_btn);

            // The whole tip and its button both lead to the same onTipClicked handler.
            remoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipClicked();
                }
            });
        }

        Context context = TaskManagerFactory.getTaskManager().getContext();
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(tipView.getLayoutParams());
        // The top margin follows the visible buttons: 4dp when street and road-condition are both
        // gone, 98dp when both show, and 50dp when exactly one shows. The right margin is 58dp in
        // every case; for example, with only road-condition visible the tip sits 50dp down.
        if(defaultMapLayout.findViewById(R.id.map_street).getVisibility() == View.GONE&&defaultMapLayout.findViewById(R.id.road_condition).getVisibility() == View.GONE){
            marginLayoutParams.setMargins(0, DisplayUtil.dipToPx(4, context), DisplayUtil.dipToPx(58, context), 0);
        }else if(defaultMapLayout.findViewById(R.id.map_street).getVisibility() != View.GONE&&defaultMapLayout.findViewById(R.id.road_condition).getVisibility() != View.GONE){
            marginLayoutParams.setMargins(0, DisplayUtil.dipToPx(98, context), DisplayUtil.dipToPx(58, context), 0);
        }else
        {
            marginLayoutParams.setMargins(0, DisplayUtil.dipToPx(50, context), DisplayUtil.dipToPx(58, context), 0);
        }
        // The params are rebuilt as RelativeLayout params so the right-align rule can be added;
        // the margins set above carry over.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipView.setLayoutParams(relativeLayoutParams);


        tipView.setVisibility(View.VISIBLE);

        // Storing the city makes canShowTip refuse this same city next time, and the count moves
        // toward MAX_SHOW_TIMES.
        GlobalConfig.getInstance().setLastShowTravelTipCity(cityId);
        GlobalConfig.getInstance().increaseShowTravelTipTime();

        ControlLogStatistics.getInstance().addArg("c", GlobalConfig.getInstance()
                .getLastLocationCityCode());
        ControlLogStatistics.getInstance().addLog("BaseMapPG.travelBubbleShow");
    }

    public void hideTipView() {
        if (tipView != null) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * hideTip: 隐藏tipView
     */
    public void hideTip() {
        hideTipView();
    }

    public boolean isTipShowing() {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void onTravelLayerShow() {

    }

    public void onTravelLayerHide() {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Every call forwards the current layer state to the show or hide handler, but the state is
     * logged only on the first call that succeeds. On JSONException stateReported stays false, so
     * a later call tries again.
     */
    public void reportTravelState() {

        if (isTravelMapLayerOn2()) {
            onTravelLayerShow();
        } else {
            onTravelLayerHide();
        }

        if (!stateReported) {

            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("isOpen", isTravelMapLayerOn2());
                ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.travelState", jsonObject);

                stateReported = true;
            } catch (JSONException e) {

            }

        }
    }

    public boolean isTravelPeriod() {
        // Whole seconds are compared strictly, so the exact start and end seconds fall outside the
        // window.
        long seconds = System.currentTimeMillis() / 1000;
        if (seconds > TRAVEL_START_SECONDS && seconds < TRAVEL_END_SECONDS) {
            return true;
        }
        return false;
    }

    public boolean isTravelMapLayerOn2() {
        return GlobalConfig.getInstance().isTravelMapLayerOn();
    }

    /**
     * Example: layer off, count 5, cityId 131, last tip city 289 gives true. The same inputs with
     * last city 131, count 6 or cityId 0 give false.
     */
    public boolean canShowTip(int cityId) {
        if (!isTravelMapLayerOn2()
                && GlobalConfig.getInstance().getShowTravelTipTime() < MAX_SHOW_TIMES
                && cityId > 0
                && GlobalConfig.getInstance().getLastShowTravelTipCity() != cityId) {
            return true;
        }
        return false;
    }

    private void onTipClicked() {
        // The tip is hidden before navigating, then the click is logged with the located city code
        // and the map-center city.
        hideTip();
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), SkinCenterPage.class.getName());

        ControlLogStatistics.getInstance().addArg("c", GlobalConfig.getInstance()
                .getLastLocationCityCode());
        ControlLogStatistics.getInstance().addArg("mapCityId", MapInfoProvider.getMapInfo()
                .getMapCenterCity());
        ControlLogStatistics.getInstance().addLog("BaseMapPG.travelBubbleClick");
    }

    /** Remote switch of the travel tips; same as {@link #setEnabled(boolean)}. */
    public void setShowTravelTips(boolean show) {
        setEnabled(show);
    }

    /**
     * Plain alias of canShowTip with no side effects; showTip likewise only forwards to
     * showTravelTip.
     */
    public boolean shouldShowTip(int cityId) {
        return canShowTip(cityId);
    }

    public void showTip(DefaultMapLayout defaultMapLayout, int cityId) {
        showTravelTip(defaultMapLayout, cityId);
    }
}
