/*
 * Manages the map's layer button and the side drawer that holds the layer panel. onStateCreate
 * builds the views through initContentView, registers for sticky bus events and skin-cache
 * updates, applies the stored map mode once per process, then sets the button icon and may
 * schedule a skin tip. onStateDestroy undoes the registrations and closes the drawer. A button
 * click opens the drawer and puts the MapLayerLayout into the container found by tag, and bus
 * events change the button's visibility and icon, update config flags or dismiss the panel on a
 * map touch. drawerClosed follows the drawer listener and gates both isPopupWindowShowing and skin
 * tips.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.EmptyMarker;
import com.baidu.baidumaps.common.event.Stub;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.skincenter.cache.SkinDataCache;
import com.baidu.baidumaps.skincenter.event.SkinEffectEvent;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;
import com.baidu.baidumaps.slidebar.BMDrawLayOut;
import com.baidu.baidumaps.slidebar.DrawerState;
import com.baidu.baidumaps.slidebar.model.TipInfo;
import com.baidu.baidumaps.slidebar.model.TipItem;
import com.baidu.baidumaps.travelmap.TravelTipManager;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.BMSkinChangeEvent;
import com.baidu.mapframework.common.beans.map.ControlLayerBtnEvent;
import com.baidu.mapframework.common.beans.map.LayerButtonOpenEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.TrafficUgcLayerButtonEvent;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapLayerLayout;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.config.MapSettings;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MapLayerAction implements Stateful, BMEventBus.OnEvent {
    private FragmentActivity containerActivity;

    private LinearLayout layerContainer;

    private BMDrawLayOut drawerLayout;

    /**
     * Starts true and is changed only by the drawer listener; isPopupWindowShowing and showSkinTip
     * read it.
     */
    private boolean drawerClosed = true;

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerClosed = false;
            // While open the drawer is unlocked so the user can swipe it shut. On close it is
            // relocked closed, so swipes cannot open it and only the button or
            // showSlideManagerPopue can.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (mapLayerLayout != null) {
                // The current skin effect is read, the stored setting is reset to -1, and the
                // earlier value is posted as a sticky SkinEffectEvent, so a subscriber that
                // registers later still gets it.
                int snow = MapSettings.getInstance().getSkinEffect();
                MapSettings.getInstance().setSkinEffect(-1);
                BMEventBus.getInstance().postSticky(new SkinEffectEvent(snow));
            }

            drawerClosed = true;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    };

    private MapLayerLayout mapLayerLayout;

    private MapGLSurfaceView mapView;

    private ImageButton layersButton;

    /**
     * Static, so it is shared by every instance: applyMapMode runs only in the first onStateCreate
     * of the process.
     */
    private static boolean initialized = false;

    private static final String REMIND_TIP_KEY = "remind_tip";

    /**
     * Static and overwritten on each getFirstSkinTip call with the cache's current banner list.
     */
    private static ArrayList<TipInfo> skinTips;

    private SimpleMapLayout parentLayout;

    /**
     * When the skin cache reports new data, the panel's lists are refreshed and a tip may be
     * scheduled.
     */
    SkinDataCache.SkinUpdateListener skinUpdateListener = new SkinDataCache.SkinUpdateListener() {

        @Override
        public void onUpdate() {
            showSkinChange();
            showSkinTip();
        }
    };

    private static String emptyMarker = "empty";

    public MapLayerAction(View view) {
        // The view must be a SimpleMapLayout, otherwise the cast throws; its page tag and child
        // views are used throughout.
        parentLayout = (SimpleMapLayout) view;
    }

    /**
     * If finding the tagged container or the drawer, or building the panel, throws, all three
     * references are set to null and the method returns early. The drawer listener and button are
     * then never set up, and later methods null-check these fields.
     */
    public void initContentView(View view) {
        containerActivity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        String tag = containerActivity.getString(R.string.tag_map_layer);
        try {
            layerContainer = (LinearLayout) containerActivity.getWindow().getDecorView()
                    .findViewWithTag(tag);
            drawerLayout = (BMDrawLayOut) containerActivity
                    .findViewById(R.id.drawer_layout);
            mapLayerLayout = new MapLayerLayout(containerActivity);
            // The panel is given the host page's tag so that its logging matches the page.
            mapLayerLayout.setPageTag(parentLayout.getPageTag());

        } catch (Exception e) {
            layerContainer = null;
            drawerLayout = null;
            mapLayerLayout = null;
            return;
        }


        // After this point drawerLayout is assumed non-null, because a lookup that throws has
        // already returned above.
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.addDrawerListener(drawerListener);

        layersButton = (ImageButton) view.findViewById(R.id.map_layers);
        layersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer is opened only if it was found, but attachLayerView still runs, and
                // it guards the container itself.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(layerContainer);
                    BMEventBus.getInstance().post(new LayerButtonOpenEvent());
                }
                attachLayerView();
                // The log key is the page tag plus ".layerManButton", for example tag
                // "MapFramePage" gives "MapFramePage.layerManButton".
                ControlLogStatistics.getInstance().addLog(
                        parentLayout.getPageTag() + ".layerManButton");
                MapViewLogStaticstics.getInstance().restart(
                        parentLayout.getPageTag());

                // The NEW flag is cleared only when the feature is on and the hot-map city info
                // call returns true.
                if (GlobalConfig.getInstance().isHotMapLayerNewOn()) {
                    if (MapDataEngine.getInstance().getHotMapCityInfo()) {
                        // 点击过后不再显示NEW标志
                        GlobalConfig.getInstance().setLayerNewOnOff(false);
                    }
                }
                if (TravelTipManager.getInstance().isTipShowing()) {
                    TravelTipManager.getInstance().hideTip();
                }
            }

        });

        // With the travel layer on, the travel icon is stretched to the button; otherwise the
        // layout's own icon stays until updateLayerIcon runs.
        if (GlobalConfig.getInstance().isTravelMapLayerOn()) {
            layersButton.setImageResource(R.drawable.main_icon_travel_maplayer);
            layersButton.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }


    /**
     * Dispatches on runtime type to the matching overload; an object of any other type does
     * nothing here.
     */
    @Override
    public void onEvent(Object o) {
        if (o instanceof ControlLayerBtnEvent) {
            onEventMainThread((ControlLayerBtnEvent) o);

        } else if (o instanceof MotionEvent) {
            onEventMainThread((MotionEvent) o);

        } else if (o instanceof TravelLayerButtonEvent) {
            onEventMainThread((TravelLayerButtonEvent) o);

        } else if (o instanceof TrafficUgcLayerButtonEvent) {
            onEventMainThread((TrafficUgcLayerButtonEvent) o);

        } else if (o instanceof EmptyMarker) {
            onEventMainThread((EmptyMarker) o);

        } else if (o instanceof DrawerState) {
            onEventMainThread((DrawerState) o);

        } else if (o instanceof BMSkinChangeEvent) {
            onEventMainThread((BMSkinChangeEvent) o);

        }
    }

    /**
     * Acts only on a non-null enabled state. It fetches the user level asynchronously with the
     * source "mapskin" and refreshes the skin list at once, without waiting for the reply.
     * Removing the sticky DrawerState keeps it from being delivered again on a later registration.
     */
    private void onEventMainThread(DrawerState o) {
        if (o != null && o.enabled) {
            UserApi.fetchUserLevelByFrom(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // getJSONObject throws if "data" is missing, and the catch below swallows
                        // it; optInt gives 0 when "lv" is absent. On failure or a parse error the
                        // stored level is left as it was.
                        int sysLv = object.getJSONObject("data").optInt(
                                "lv");
                        UserCenterPrefs.getInstance().setSysLevel(sysLv);
                    } catch (Exception e) {
                    }

                }
            }, "mapskin");
            if (mapLayerLayout != null) {
                mapLayerLayout.refreshSkinList();
            }
            BMEventBus.getInstance().removeStickyEvent(DrawerState.class);
        }
    }

    private void onEventMainThread(EmptyMarker o) {
        // Switches the panel to 2D unless the configured mode is satellite.
        if (null != mapLayerLayout &&
                MapViewConfig.getInstance().getMapMode() != MapViewConfig.MapMode.SATELLITE) {
            mapLayerLayout.set2DMode();
        }
    }

    private void onEventMainThread(ControlLayerBtnEvent o) {
        // The button is null when initContentView returned early, and then visibility events are
        // ignored.
        if (layersButton == null) {
            return;
        }
        if (!o.getIfShow()) {
            layersButton.setVisibility(View.GONE);
        } else {
            layersButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Persists the travel-layer switch and swaps the icon. The sticky event is then removed so
     * that a later registration does not replay an old toggle.
     */
    private void onEventMainThread(final TravelLayerButtonEvent o) {
        GlobalConfig.getInstance().switchTravelMapLayer(o.isChecked());
        if (o.isChecked()) {
            layersButton.setImageResource(R.drawable.main_icon_travel_maplayer);
        } else {
            SkinViewHelper.setSkinImage(layersButton, "bmskin_main_icon_maplayer");
            layersButton.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        BMEventBus.getInstance().removeStickyEvent(TravelLayerButtonEvent.class);
    }

    private void onEventMainThread(TrafficUgcLayerButtonEvent o) {
        GlobalConfig.getInstance().setTrafficUgcLayerOnOff(o.isChecked());
    }

    private void onEventMainThread(BMSkinChangeEvent o) {
        updateLayerIcon();
    }

    /**
     * Re-applies the stored map mode. _2D and _3D post a Stub event, turn satellite off, and
     * animate over 1000 ms to an overlook of 0 or -65. SATELLITE only turns satellite on and keeps
     * the current overlook. If the map status is null, nothing runs, including reportTravelState.
     */
    private void applyMapMode() {
        mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        if (mapStatus != null) {
            switch (MapViewConfig.getInstance().getMapMode()) {
                case _2D:
                    BMEventBus.getInstance().post(new Stub());
                    mapView.setSatellite(false);
                    mapStatus.overlooking = 0;
                    mapView.animateTo(mapStatus, 1000);
                    break;
                case _3D:
                    BMEventBus.getInstance().post(new Stub());
                    mapView.setSatellite(false);
                    mapStatus.overlooking = -65;
                    mapView.animateTo(mapStatus, 1000);
                    break;
                case SATELLITE:
                    mapView.setSatellite(true);
                    break;
            }
            TravelTipManager.getInstance().reportTravelState();

        }

    }


    public boolean isPopupWindowShowing() {
        // True only when the panel was built and the drawer listener last reported the drawer
        // opened.
        return mapLayerLayout != null && !drawerClosed;
    }


    public void showSlideManagerPopue() {
        // The panel is attached before the drawer opens, so the drawer shows it at once.
        attachLayerView();

        if (drawerLayout != null && layerContainer != null) {
            drawerLayout.openDrawer(layerContainer);
        }

    }

    public void setmBMDrawLayOutClose() {
        if (null != drawerLayout && drawerLayout.isDrawerOpen(layerContainer)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * When the user is logged in, the skin level is refreshed as in the DrawerState handler.
     * Clearing the container before adding the panel keeps the panel from being added while it
     * still has a parent from an earlier attach, which Android rejects.
     */
    private void attachLayerView() {
        if (layerContainer != null) {

            if (AccountManager2.getInstance().isLogin()) {
                UserApi.fetchUserLevelByFrom(new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            int sysLv = object.getJSONObject("data").optInt(
                                    "lv");
                            UserCenterPrefs.getInstance().setSysLevel(sysLv);
                        } catch (Exception e) {
                        }

                    }
                }, "mapskin");
            }
            // A clickable container takes in touches that land on it.
            layerContainer.setClickable(true);
            layerContainer.removeAllViews();
            layerContainer.addView(mapLayerLayout);
        }
    }

    /**
     * Detaches the panel and then closes the drawer if it is open. A touch on the map and
     * onStateDestroy both call it, so the panel is reattached on the next open.
     */
    public void dismissPopupWindow() {
        if (mapLayerLayout != null && layerContainer != null) {
            layerContainer.removeView(mapLayerLayout);
        }

        if (drawerLayout != null && layerContainer != null && drawerLayout.isDrawerOpen(layerContainer)) {
            drawerLayout.closeDrawers();
        }
    }

    private TipInfo getFirstSkinTip() {
        // Returns the first banner, or null when the list is null or empty.
        skinTips = SkinDataCache.getInstance().getBanners();
        if (skinTips != null && !skinTips.isEmpty()) {
            return skinTips.get(0);
        }
        return null;
    }

    public void showSkinChange() {
        // Does nothing when initContentView failed and left the panel null.
        if (mapLayerLayout != null) {
            mapLayerLayout.refreshOrderGroup();
            mapLayerLayout.refreshSkinList();
        }
    }

    @Override
    public void onStateCreate() {
        // Views are built before registering, so the fields exist before any sticky event is
        // handled.
        initContentView(parentLayout);
        BMEventBus.getInstance().registSticky(
                this,
                ControlLayerBtnEvent.class,
                MotionEvent.class,
                MapInitEvent.class,

                HeatMapLayerButtonEvent.class,
                TravelLayerButtonEvent.class,
                TrafficUgcLayerButtonEvent.class,
                EmptyMarker.class,

                DrawerState.class,
                BMSkinChangeEvent.class
        );

        SkinDataCache.getInstance().addListener(skinUpdateListener);

        // The static flag makes the stored map mode apply only on the first creation in the
        // process, not on every page.
        if (!initialized) {
            initialized = true;
            applyMapMode();
        }
        updateLayerIcon();
        showSkinTip();
    }

    @Override
    public void onStateDestroy() {
        // Unregistering first stops events from reaching this object while it is being torn down.
        BMEventBus.getInstance().unregist(this);
        SkinDataCache.getInstance().removeListener(
                skinUpdateListener);
        dismissPopupWindow();
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            drawerLayout.removeDrawerListener(drawerListener);
        }
    }

    /*触屏事件*/
    private void onEventMainThread(MotionEvent o) {
        // Any map touch delivered on the bus dismisses the panel and closes the drawer.
        dismissPopupWindow();
    }

    private void updateLayerIcon() {
        if (layersButton != null) {
            // The icon follows TravelTipManager's layer state; otherwise the skinned icon named
            // "bmskin_main_icon_maplayer" is stretched to fit.
            if (TravelTipManager.getInstance().isTravelMapLayerOn2()) {
                layersButton.setImageResource(R.drawable.main_icon_travel_maplayer);
            } else {
                SkinViewHelper.setSkinImage(layersButton, "bmskin_main_icon_maplayer");
                layersButton.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    public void hideBubble() {
        // Assumes the parent layout holds the tip container; there is no null check here.
        FrameLayout mChangeTipContainer = (FrameLayout) parentLayout.findViewById(R.id.change_skin_tip_container);
        mChangeTipContainer.setVisibility(View.GONE);
    }

    public void showTipBubble(String tip) {
        if (parentLayout != null) {
            FrameLayout mChangeTipContainer = (FrameLayout)parentLayout.findViewById(R.id.change_skin_tip_container);
            Context context = TaskManagerFactory.getTaskManager().getContext();
            ViewGroup.MarginLayoutParams mlParams = new ViewGroup.MarginLayoutParams(mChangeTipContainer.getLayoutParams());

            // The top margin depends on the street and road-condition buttons: 4dp if both are
            // gone, 106dp if both are shown, and 50dp if only one is shown. The right margin is
            // always 58dp.
            if (parentLayout.findViewById(R.id.map_street).getVisibility() == View.GONE
                    && parentLayout.findViewById(R.id.road_condition).getVisibility() == View.GONE) {
                mlParams.setMargins(0, DisplayUtil.dipToPx(4, context), DisplayUtil.dipToPx(58, context), 0);
            } else if (parentLayout.findViewById(R.id.map_street).getVisibility() != View.GONE
                    && parentLayout.findViewById(R.id.road_condition).getVisibility() != View.GONE) {
                mlParams.setMargins(0, DisplayUtil.dipToPx(106, context), DisplayUtil.dipToPx(58, context), 0);
            } else {
                mlParams.setMargins(0, DisplayUtil.dipToPx(50, context), DisplayUtil.dipToPx(58, context), 0);
            }
            // Fresh RelativeLayout params copy only the margins, so any earlier rules are replaced
            // by align-parent-right.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                    LayoutParams(mlParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mChangeTipContainer.setLayoutParams(layoutParams);
            TextView mTipText = (TextView) mChangeTipContainer
                    .findViewById(R.id.change_skin_tip_txt);
            mTipText.setText(tip);
            mChangeTipContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showSkinTip() {
        TipInfo tips = getFirstSkinTip();
        // A tip is posted only if the first banner has text, the panel exists, the drawer is
        // closed and that tip type is enabled.
        if (tips != null && !TextUtils.isEmpty(tips.tipText) && mapLayerLayout != null && drawerClosed
                && MapSettings.getInstance().isTipEnabled(tips.tipType)) {
            TipItem tipItem = new TipItem(tips, true);
            // The TipItem is posted on the bus after 3000 ms.
            BMEventBus.getInstance().postDelay(tipItem, 3000);

        }
    }
}
