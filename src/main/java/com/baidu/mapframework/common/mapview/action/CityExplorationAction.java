/*
 * Controls a map-page button that opens the international city exploration page, and a pop-up tip
 * that appears beside it. City-change events and enableBtn each check network availability, a map
 * level above 10, the enabled flag and a supported-area test. They then ask CityExploreChecker
 * asynchronously and switch the button on the UI thread, but only if the map city has not changed
 * in the meantime. Showing the button requests a tip whose JSON "text" goes into a container found
 * on first use, which animates in and is hidden after five seconds. The current city id is shared
 * by the click dispatch, the checks and the tip requests, and bus registration lasts from
 * onStateCreate to onStateDestroy.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.cityexplore.CityExploreTipManager;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.util.CityExploreChecker;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.travelmap.TravelTipManager;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CityExplorationAction implements Stateful, BMEventBus.OnEvent {

    /**
     * The map level must be strictly greater than this for the button to be offered, so level 10
     * itself hides it.
     */
    private static final int MIN_MAP_LEVEL = 10;

    /**
     * Delay after which hideTipRunnable dismisses a shown tip.
     */
    private final static int TIP_DURATION_MS = 5000;
    private View cityExploreBtn;
    /**
     * The tip views are looked up on the first showTip call, so they stay null until then;
     * hideCityExplorTipView checks for that.
     */
    private LinearLayout tipContainer;
    private TextView tipCityNameView;
    private TextView tipTextView;
    /**
     * Both animations are loaded on the first showTip call and reused for later tips.
     */
    private Animation popInAnimation;
    private Animation popOutAnimation;

    /**
     * Set only through enableBtn; while it is false, city events hide the button instead of
     * checking the city.
     */
    private boolean btnEnabled = false;
    /**
     * Zero means no city is known yet, and ensureCityId then falls back to the map centre city;
     * each CityInfoEvent overwrites it with the event's city code.
     */
    private int currentCityId = 0;

    /**
     * Posted on the tip container with a TIP_DURATION_MS delay; it plays the pop-out animation and
     * then hides the container, which also removes any still-pending copy of itself.
     */
    private Runnable hideTipRunnable = new Runnable() {

        @Override
        public void run() {
            tipContainer.startAnimation(popOutAnimation);
            hideCityExplorTipView();
        }
    };

    private SimpleMapLayout mapLayout;

    /**
     * The parent must contain the map_cityexplor view; the click listener is wired here, while bus
     * registration waits for onStateCreate.
     */
    public CityExplorationAction(SimpleMapLayout parent) {
        mapLayout = parent;
        cityExploreBtn = parent.findViewById(R.id.map_cityexplor);
        cityExploreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCityExploreClick(v);
            }
        });
    }

    /**
     * Fills the city id from the map centre only when no city event has set it yet.
     */
    private void ensureCityId() {
        if (currentCityId == 0) {
            currentCityId = MapInfoProvider.getMapInfo().getMapCenterCity();
        }
    }

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().regist(this, CityInfoEvent.class);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    /**
     * Logs the click and dispatches a component request for the city exploration map page carrying
     * the current city id.
     */
    private void onCityExploreClick(View view) {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExplore");

        ComRequest comRequest = new DefaultComRequestFactory()
                .newComRequest("map.android.baidu.international", "DISPATCH");

        ComBaseParams param = new ComBaseParams();
        param.setTargetParameter("international_city_explore_mappage");
        // Must run before the id is put into the params, otherwise a click before any city event
        // would send zero.
        ensureCityId();
        param.putBaseParameter("city_id", currentCityId);
        comRequest.setParams(param);

        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            // If the page cannot be dispatched, the button and any tip are removed so the entry is
            // not offered again.
            setCityExploreVisible(false);
        }
    }

    /**
     * Showing makes the button visible and, unless a travel tip is already on screen, requests a
     * tip for the current city; hiding removes the button and any tip. Does nothing when the
     * button view is missing.
     */
    private void setCityExploreVisible(boolean show) {
        if (cityExploreBtn != null) {
            if (show) {
                cityExploreBtn.setVisibility(View.VISIBLE);
                if (!TravelTipManager.getInstance().isTipShowing()) {
                    CityExploreTipManager.getInstance().requestTip(currentCityId, new ComResponseHandler() {

                        @Override
                        public Object handleResponse(ComResponse response) {
                            // The response content is cast to String; null or empty content shows
                            // no tip.
                            String content = (String) response.getResponseEntity().getEntityContentObject();
                            if (!TextUtils.isEmpty(content)) {
                                handleTipContent(content);
                            }
                            return null;
                        }

                    });
                }
            } else {
                cityExploreBtn.setVisibility(View.GONE);
                hideCityExplorTipView();
            }
        }
    }

    /**
     * Only CityInfoEvent is registered for; any other object is ignored.
     */
    @Override
    public void onEvent(Object obj) {
        if (obj instanceof CityInfoEvent) {
            onEventMainThread((CityInfoEvent) obj);
        }
    }

    /**
     * Records the event's city as current, then either starts an asynchronous check or hides the
     * button right away. Without a geo point the support test gets coordinates 0.0, 0.0.
     */
    void onEventMainThread(final CityInfoEvent info) {
        currentCityId = info.getCityInfo().mCityCode;
        Point mCityGeo = info.getCityInfo().mCityGeo;
        double pointX = 0.0;
        double pointY = 0.0;

        if (mCityGeo != null) {
            pointX = mCityGeo.getDoubleX();
            pointY = mCityGeo.getDoubleY();
        }

        // The level is cut to an int before the comparison, so for example 10.8 becomes 10 and
        // fails the test against MIN_MAP_LEVEL.
        int level = (int) MapInfoProvider.getMapInfo().getMapLevel();
        boolean isInternationArea = PoiComponentDispatcher.getInstance().isSupportedCity(pointX, pointY, currentCityId);
        // All four conditions must hold; if any fails the button and tip are hidden.
        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && level > MIN_MAP_LEVEL && btnEnabled
                && isInternationArea) {
            CityExploreChecker.checkCityExplore(currentCityId, new ComResponseHandler() {

                @Override
                public Object handleResponse(ComResponse response) {

                    // Compares this event's city with currentCityId at response time. If a newer
                    // event switched the city in between, content becomes false and the button is
                    // hidden until that newer event's own check answers.
                    final int mapCityid = info.getCityInfo().mCityCode;
                    final boolean content = (Boolean) response.getResponseEntity()
                            .getEntityContentObject() && mapCityid == currentCityId;
                    ThreadUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (content) {
                                // Acts only when the button is not yet visible, so repeated events
                                // for the same city neither request another tip nor log another
                                // show.
                                if (cityExploreBtn == null || cityExploreBtn.getVisibility() != View.VISIBLE) {
                                    setCityExploreVisible(true);
                                    ControlLogStatistics.getInstance().addArg("cid", currentCityId);
                                    ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExploreShow");
                                }
                            } else {
                                setCityExploreVisible(false);
                            }
                        }
                    });
                    return content;
                }

            });
        } else {
            setCityExploreVisible(false);
        }
    }

    /**
     * Stores the enabled flag, then runs the same checks as onEventMainThread using the map
     * centre's longitude and latitude. When a check fails nothing is changed, so enableBtn(false)
     * leaves the button as it is until the next city event. A positive answer shows the button
     * without requesting a tip.
     */
    public void enableBtn(boolean enable) {

        btnEnabled = enable;
        final MapInfo mapInfo = MapInfoProvider.getMapInfo();
        boolean isInternationArea = PoiComponentDispatcher.getInstance().isSupportedCity(mapInfo.getMapCenter().getLongitude(), mapInfo.getMapCenter().getLatitude(),
                currentCityId);
        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && mapInfo.getMapLevel() > MIN_MAP_LEVEL
                && btnEnabled && isInternationArea) {
            CityExploreChecker.checkCityExplore(currentCityId, new ComResponseHandler() {

                @Override
                public Object handleResponse(ComResponse response) {
                    // The stale-response check here uses the map centre city read when the
                    // response arrives.
                    final int mapCityid = mapInfo.getMapCenterCity();
                    final boolean content = (Boolean) response.getResponseEntity()
                            .getEntityContentObject() && mapCityid == currentCityId;
                    ThreadUtil.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (content) {
                                cityExploreBtn.setVisibility(View.VISIBLE);
                                ControlLogStatistics.getInstance().addArg("cid", mapInfo.getMapCenterCity());
                                ControlLogStatistics.getInstance().addLog("BaseMapPG.cityExploreShow");
                            } else {

                                cityExploreBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                    return content;
                }

            });
        }
    }

    /**
     * Returns early unless the layout exists and the button is visible, so a tip never appears
     * without its button. Layout params and animations are prepared on the calling thread; the
     * text, position and animation are applied on the UI thread, where the city is marked as shown
     * and the auto-hide is scheduled.
     */
    private void showTip(final String tipString, final int cityId) {
        if (mapLayout == null || cityExploreBtn.getVisibility() != View.VISIBLE) {
            return;
        }

        if (tipContainer == null) {
            tipContainer = (LinearLayout) mapLayout.findViewById(R.id.city_explor_tip_container);
            if (tipContainer != null) {
                tipCityNameView = (TextView) tipContainer.findViewById(R.id.city_explor_cityname);
                tipTextView = (TextView) tipContainer.findViewById(R.id.city_explor_tip);
            }
        }
        // The city name shown is the map centre's name at this moment, not one looked up from
        // cityId.
        final String cityName = MapInfoProvider.getMapInfo().getMapCenterCityName();
        Context context = AppContextHolder.getContext();
        // Copies the container's current params so only the margins change.
        ViewGroup.MarginLayoutParams mlParams = new ViewGroup.MarginLayoutParams(tipContainer.getLayoutParams());

        // 缩放控件水平方向和city_explor_btn水平方向间隔50dp
        if (mapLayout.findViewById(R.id.map_street).getVisibility() == View.GONE) {
            // The top margin is 38dp when the street view button is gone and 80dp when it is
            // present, which moves the tip lower in that case; the right margin is the same either
            // way.
            mlParams.setMargins(0, DisplayUtil.dipToPx(38, context), DisplayUtil.dipToPx(50, context), 0);
        } else {
            mlParams.setMargins(0, DisplayUtil.dipToPx(80, context), DisplayUtil.dipToPx(50, context), 0);
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mlParams);
        // Anchoring to the parent's right edge makes the right margin count from that edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (popInAnimation == null) {
            popInAnimation = AnimationUtils.loadAnimation(context, R.anim.layer_pop_in_3);
        }

        if (popOutAnimation == null) {
            popOutAnimation = AnimationUtils.loadAnimation(context, R.anim.layer_pop_out_3);
        }

        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tipCityNameView.setText(cityName);
                tipCityNameView.getPaint().setFakeBoldText(true);
                tipTextView.setText(tipString);
                tipContainer.setLayoutParams(layoutParams);
                tipContainer.setVisibility(View.VISIBLE);
                tipContainer.startAnimation(popInAnimation);
                CityExploreTipManager.getInstance().markTipShown(cityId);
                // If the tip is hidden earlier, hideCityExplorTipView removes this pending
                // callback.
                tipContainer.postDelayed(hideTipRunnable, TIP_DURATION_MS);
            }
        });
    }

    /**
     * Reads the "text" field of the tip JSON; a missing field gives an empty string and shows
     * nothing, and malformed JSON is printed and ignored. The tip is tied to the city id current
     * at parse time.
     */
    private void handleTipContent(String content) {
        try {
            String tipString = new JSONObject(content).optString("text");
            if (!TextUtils.isEmpty(tipString)) {
                showTip(tipString, currentCityId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the container exists and is visible; removing the pending hide keeps
     * hideTipRunnable from animating a tip that is already gone.
     */
    public void hideCityExplorTipView() {
        if (tipContainer != null && tipContainer.getVisibility() == View.VISIBLE) {
            tipContainer.setVisibility(View.GONE);
            tipContainer.removeCallbacks(hideTipRunnable);
        }
    }
}
