/*
 * Controls the city-explore button on the map. It shows or hides the button's layout based on four
 * conditions: the network is available, the city code equals one of two fixed codes, the map level
 * is above 10, and an outside enable flag is set. onStateCreate registers for city events on the
 * event bus. Each event stores the new city code and re-checks visibility. A click logs a
 * statistic and dispatches a component request with the city code, and the button is hidden if
 * that dispatch throws; onStateDestroy unregisters from the bus.
 */
package com.baidu.mapframework.common.mapview.action.v2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.action.ClickActionBean;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

public class CityExploreControl implements Stateful, BMEventBus.OnEvent {

    /**
     * A city code equal to either of these two constants qualifies for the explore button; no
     * other code passes the show checks.
     */
    private static final int EXPLORE_CITY_CODE_A = 2912;

    private static final int EXPLORE_CITY_CODE_B = 9002;

    /**
     * The map level must be strictly greater than this, so level 10 hides the button and level 11
     * can show it.
     */
    private static final int MIN_EXPLORE_MAP_LEVEL = 10;

    private RelativeLayout exploreLayout;

    private View redDotView;

    private ClickActionBean clickAction;

    private View parentView;

    /**
     * Written only by enableBtn; while it is false, neither show path makes the button visible.
     */
    private boolean exploreEnabled = false;

    /**
     * Zero means no city is known yet, and loadCityCode then falls back to the map center city.
     */
    private int currentCityCode = 0;

    private ImageButton exploreButton;

    /**
     * The given view must contain the explore layout and red dot ids; ClickActionBean binds the
     * click handler to the map_cityexplor id.
     */
    public CityExploreControl(View view) {
        parentView = view;
        exploreLayout =
                (RelativeLayout) FBI.$(view, R.id.map_cityexplor_layout);
        clickAction = new ClickActionBean(view,
                new int[]{R.id.map_cityexplor},
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onExploreClicked(v);
                    }
                });

        redDotView = view.findViewById(R.id.iv_red_cityexplor);
    }

    /**
     * Reads the map center city only while no city event has set a code, so a code from an event
     * takes precedence over the center city.
     */
    private void loadCityCode() {
        if (currentCityCode == 0) {
            currentCityCode = MapInfoProvider.getMapInfo().getMapCenterCity();
        }
    }

    @Override
    public void onStateCreate() {
        // City events posted before this registration never reach onEvent, so the code stays zero
        // until a click loads it from the map center.
        BMEventBus.getInstance().regist(this, CityInfoEvent.class);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    /**
     * Builds a DISPATCH request to the international component that targets the explore map page
     * and carries city_id. A ComException from dispatch hides the button instead of propagating.
     */
    private void onExploreClicked(View v) {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExplore");
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.international", "DISPATCH");
        ComBaseParams param = new ComBaseParams();

        param.setTargetParameter("international_city_explore_mappage");

        loadCityCode();
        param.putBaseParameter("city_id", currentCityCode);
        comRequest.setParams(param);
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            showExplorButton(false);
        }
    }

    public void showExplorButton(boolean showValue) {
        // Returns silently when the layout id was not found in the constructor's view.
        if (exploreLayout == null) return;
        if (showValue)
            exploreLayout.setVisibility(View.VISIBLE);
        else
            exploreLayout.setVisibility(View.GONE);

        refreshState();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof CityInfoEvent) {
            onEventMainThread((CityInfoEvent) event);
        }
    }

    /**
     * Example: code 2912 at map level 12, with network and exploreEnabled true, shows the button
     * and logs cityExploreShow with cid 2912. The same city at level 10 hides it.
     */
    void onEventMainThread(CityInfoEvent cityInfo) {
        currentCityCode = cityInfo.getCityInfo().mCityCode;
        // The level is truncated to an int before the comparison, so 10.9 counts as 10 and fails
        // the level check.
        int level = (int) MapInfoProvider.getMapInfo().getMapLevel();

        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && ((currentCityCode == EXPLORE_CITY_CODE_A || currentCityCode == EXPLORE_CITY_CODE_B) && (level > MIN_EXPLORE_MAP_LEVEL) && exploreEnabled)) {
            showExplorButton(true);

            ControlLogStatistics.getInstance().addArg("cid", currentCityCode);
            ControlLogStatistics.getInstance().addLog(
                    "BaseMapPG.cityExploreShow");
        } else {
            showExplorButton(false);
        }
        refreshState();
    }

    private void refreshState() {
    }

    /**
     * Stores the flag, then re-checks the conditions using the map center city rather than the
     * stored code and the untruncated map level. When all conditions hold, it makes the layout
     * visible and logs the show event; when they fail, visibility is left as it was.
     */
    public void enableBtn(boolean enable) {
        exploreEnabled = enable;
        MapInfo mapInfo = MapInfoProvider.getMapInfo();

        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && ((mapInfo.getMapCenterCity() == EXPLORE_CITY_CODE_A || mapInfo.getMapCenterCity() == EXPLORE_CITY_CODE_B) && (mapInfo.getMapLevel() > MIN_EXPLORE_MAP_LEVEL) && exploreEnabled)) {
            exploreLayout.setVisibility(View.VISIBLE);
            ControlLogStatistics.getInstance().addArg("cid", mapInfo.getMapCenterCity());
            ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExploreShow");
        }

        refreshState();
    }

}
