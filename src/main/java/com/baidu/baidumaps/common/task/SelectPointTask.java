/*
 * Runs a map screen on which the point under the map's center is the point being picked, and shows
 * a looked-up address for it. On start it builds the views, registers on the event bus, moves the
 * map to an optional JSON "defLocation" extra (x, y and an optional scale) and reverse-geocodes
 * the center. A drag past a small threshold lifts the pin icon and marks a drag in progress.
 * Lifting the finger, a timer or the end of a map animation drops the pin and starts a new lookup.
 * The confirm button returns the center, city fields, zoom, indoor floor and address as the
 * activity result. onDestroy restores any zoom level saved before the scale was applied, then
 * unhooks listeners, handler and bus.
 */
package com.baidu.baidumaps.common.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.baidumaps.mylocation.event.NamedLocationItem;
import com.baidu.baidumaps.mylocation.event.LocationItem;
import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.MapZoomUpdateEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.BMBarIndoorAAdapter;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own title bar listener and event bus subscriber; the shared map view is borrowed
 * from MapViewFactory and given back on detach.
 */
public class SelectPointTask extends BaseTask implements TitleBar.TitleBarClickListener, BMEventBus.OnEvent {

    private static final String TAG = SelectPointTask.class.getName();

    /**
     * Milliseconds to wait after the finger lifts mid-drag before the pin is dropped, in case no
     * map animation end arrives first.
     */
    private static final int LONG_PRESS_DELAY = 500;
    /**
     * Pixels a single scroll step must move on either axis before it counts as a drag; smaller
     * jitters leave the pin down.
     */
    private static final int DRAG_THRESHOLD = 3;
    /**
     * Negative Y moves the icon up; slideUpAnim ends here and slideDownAnim starts here, so the
     * two mirror each other.
     */
    private static final float SLIDE_OFFSET = -40.0F;
    private static final int SLIDE_DURATION = 300;
    private static final int ANIM_DURATION = 100;
    /**
     * Shown while a lookup is pending; returnSelectedPoint checks for it so this text is never
     * returned as an address.
     */
    private static final String LOCATING_TEXT = "定位中...";

    /**
     * Receives the shared map view: relayoutMapView is called with 0 on attach and resume, and
     * with 1 on detach.
     */
    FrameLayout mapContainer = null;

    /**
     * Overlay on the map that is faded out and hidden 100 ms after each resume.
     */
    LinearLayout flowView = null;

    MapGLSurfaceView mapView = null;

    MapController mapController = null;

    TitleBar titleBar = null;

    private SelectPointMapLayout mapLayout;

    private View locationIcon;

    private TextView addressTitle;

    private TextView addressDesc;

    private View confirmButton;

    /**
     * 定位图标上移的动画
     */
    private Animation slideUpAnim;

    /**
     * 定位图标下移的动画
     */
    private Animation slideDownAnim;

    /**
     * True from the first qualifying scroll until the pin is dropped; while true, lookup results
     * are ignored so stale text is not shown mid-drag.
     */
    private boolean isScrolling = false;

    /**
     * Cleared when a drag starts and set back only in onMapAnimationFinish, so ACTION_UP during a
     * drag takes the delayed path.
     */
    private boolean isFingerUp = true;

    /**
     * Set by a double tap or a location event; consumed on the next map animation end that is not
     * part of a drag.
     */
    private boolean needsRequery = false;

    /**
     * Used only to post delayed runnables; set to null in onDestroy, so nothing may post to it
     * afterwards.
     */
    private ActivityHandler uiHandler = new ActivityHandler(this);

    /**
     * 进入地图选点前的缩放级别
     */
    private float savedLevel = 0;

    /**
     * 选点缩放的目标级别
     */
    private float targetLevel = 0;

    /**
     * 是否需要在地图动画结束后发送缩放更新事件
     */
    private boolean hasTargetLevel = false;

    /**
     * The four city fields are filled only by a successful lookup and passed back unchanged in the
     * result; cityId is replaced by the map's city code on confirm.
     */
    private String province;

    private String cityName;

    private String district;

    private int cityId = 0;

    private SelectPointMapListener mapListener = new SelectPointMapListener();

    /**
     * initViews must run first because moveMapToDefLocation needs mapView and the lookup needs the
     * text views and mapController. The bus is registered before the null check, so a null intent
     * still ends in onDestroy's unregist.
     */
    @Override
    public void onShowDefaultContent(Intent intent) {
        super.onShowDefaultContent(intent);

        initViews();

        BMEventBus.getInstance().regist(this, LocationItem.class, NamedLocationItem.class,
                SimpleLocationItem.class, MapAnimationFinishEvent.class);

        if (intent == null) { // 参数错误时，直接回退
            goBack();
            return;
        }

        // The center is set first and the zoom second, so the same JSON extra is parsed twice,
        // once per step.
        moveMapToDefLocation(intent.getStringExtra("defLocation"));

        applyDefLocationIntent(intent);
    }

    /**
     * Reads "scale" as an int and saves the current level before zooming, so onDestroy can return
     * to it. Example: scale 17 on a map at level 12 sets targetLevel 17, hasTargetLevel true,
     * savedLevel 12, then animates to 17 in 100 ms. Any missing or malformed JSON is swallowed and
     * the zoom is left as is.
     */
    private void applyDefLocationIntent(Intent intent) {
        try {
            if (intent.hasExtra("defLocation")) {
                String defLocation = intent.getStringExtra("defLocation");
                if (!TextUtils.isEmpty(defLocation)) {
                    JSONObject json = new JSONObject(defLocation);
                    if (json.has("scale")) {
                        targetLevel = json.getInt("scale");
                        hasTargetLevel = true;
                        saveCurrentLevel();
                        setMapLevel(targetLevel);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes JSON x and y straight into the center of the current map status and jumps there with
     * a zero-length animation. The lookup waits 300 ms so it reads the new center. If a key is
     * missing or the JSON is bad, the error is logged and the current center is looked up at once.
     * An empty string also looks up the current center.
     */
    private void moveMapToDefLocation(String defLocationData) {
        if (!TextUtils.isEmpty(defLocationData)) {
            try {
                JSONObject json = new JSONObject(defLocationData);
                double x = json.getDouble("x");
                double y = json.getDouble("y");

                if (mapView == null) {
                    mapView = MapViewFactory.getInstance().getMapView();
                }

                MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
                st.centerPtX = x;
                st.centerPtY = y;
                mapView.animateTo(st, 0);

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestReverseGeocode();
                    }
                }, 300);
            } catch (Exception e) {
                CrashLogger.logException(e);
                LogUtil2.logException(TAG, "handleMessage exception", e);
                requestReverseGeocode();
            }
        } else {
            requestReverseGeocode();
        }
    }

    /**
     * 设定地图的缩放级别
     */
    private void setMapLevel(float level) {
        // The negated comparison rejects 0 (the "nothing saved" value of savedLevel), negatives
        // and NaN in one test.
        if (!(level > 0) || mapView == null) {
            return;
        }
        MapStatus status = mapView.getMapStatus();
        try {
            status.level = level;
            mapView.animateTo(status, 100);
        } catch (Exception e) {
            LogUtil2.log(e.toString());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapViewFactory.getInstance().relayoutMapView(mapContainer, 1);
    }

    /**
     * Restores the zoom while mapView is still hooked up, then drops pending delayed lookups and
     * fades so none runs after destruction. It resets the shared position status and leaves the
     * bus.
     */
    @Override
    protected void onDestroy() {
        if (savedLevel > 0) {
            setMapLevel(savedLevel);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (mapView != null) {
            mapView.removeSimpleOnGestureListener(gestureListener);
            mapView.setOnTouchListener(null);
        }
        if (null != mapLayout) {
            mapLayout.removeMapViewListener(mapListener);
        }
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        BMEventBus.getInstance().unregist(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The shared map view is paused and sent to background here, and brought back in onResume.
        if (mapView != null) {
            mapView.onPause();
            mapView.onBackground();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapView != null) {
            // The fade runs 100 ms after resume; the listener hides flowView only when the
            // animation ends, so it stays visible while fading.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(SelectPointTask.this,
                            R.anim.map_flowlayer_fade_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flowView.setVisibility(View.GONE);
                        }
                    });

                    flowView.startAnimation(anim);
                }
            }, 100);

            // Another screen may have taken the shared map view, so it is reattached here unless
            // it already sits in mapContainer.
            ViewGroup parent = (ViewGroup) mapView.getParent();
            if (null == parent || !parent.equals(mapContainer)) {
                MapViewFactory.getInstance().relayoutMapView(mapContainer, 0);
            }
            mapView.onResume();
            mapView.onForeground();
        }
    }

    /**
     * 保存当前地图的缩放级别
     */
    private void saveCurrentLevel() {
        // Called only from applyDefLocationIntent, after initViews has set mapView.
        MapStatus status = mapView.getMapStatus();
        try {
            savedLevel = status.level;
        } catch (Exception e) {
            LogUtil2.log(e.toString());
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_map_select_point);

        addressTitle = (TextView) findViewById(R.id.tv_add_title);
        addressDesc = (TextView) findViewById(R.id.tv_add_desc);
        locationIcon = findViewById(R.id.icon_location);

        // fillAfter keeps the icon raised after slideUpAnim ends, until slideDownAnim brings it
        // from the offset back to rest.
        slideUpAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, SLIDE_OFFSET);
        slideUpAnim.setDuration(SLIDE_DURATION);
        slideUpAnim.setFillAfter(true);

        slideDownAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, SLIDE_OFFSET, Animation.ABSOLUTE, 0);
        slideDownAnim.setFillAfter(true);
        slideDownAnim.setDuration(SLIDE_DURATION);

        confirmButton = findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnSelectedPoint();
            }
        });

        flowView = (LinearLayout) findViewById(R.id.flowview);
        if (mapContainer == null) {
            mapContainer = (FrameLayout) findViewById(R.id.mapview);
        }

        if (mapView == null) {
            mapView = MapViewFactory.getInstance().getMapView();
        }

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightVisibility(false);
        titleBar.setTitle("地图选点");
        titleBar.setTitleBarClickListener(this);

        mapLayout = (SelectPointMapLayout) findViewById(R.id.select_point_maplayout);

        mapController = mapView.getController();

        // On Android M and later, a missing controller means the map was not yet set up. Storage
        // settings are set from the write permission, the delayed map setup runs, and the
        // controller is fetched again.
        if (mapController == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                StorageSettings.getInstance().setHasExternalStoragePermission(false);
            } else {
                StorageSettings.getInstance().reInitialize(getApplicationContext());
            }
            MapViewFactory.getInstance().initDelayed();
            mapController = mapView.getController();
        }

        mapLayout.setMapViewListener(mapListener);

        boolean is3DSet = GlobalConfig.getInstance().isOpen3D();
        mapController.set3DGestureEnable(is3DSet);
        mapController.setMapClickEnable(true);
        mapController.setDoubleClickZoom(true);

        // Long presses are turned off on the map so a held finger only counts as a drag or a tap.
        mapView.setLongClickable(false);

        // Fallback pin drop posted on ACTION_UP mid-drag; if onMapAnimationFinish has already
        // cleared isScrolling, it does nothing.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isScrolling) {
                    locationIcon.startAnimation(slideDownAnim);
                    isScrolling = false;
                    requestReverseGeocode();
                }
            }
        };

        // Returns false so the map still receives every touch; the listener only watches for
        // ACTION_UP.
        mapView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {

                    // Drops any earlier pending fallback so at most one is queued per drag.
                    v.removeCallbacks(runnable);
                    if (isScrolling && isFingerUp) {
                        locationIcon.startAnimation(slideDownAnim);
                        isScrolling = false;
                        requestReverseGeocode();
                    }

                    // 如果动画还没结束，则延时执行startAnimation(slideDownAnim)
                    if (isScrolling && !isFingerUp) {
                        v.postDelayed(runnable, LONG_PRESS_DELAY);
                    }
                }
                return false;
            }
        });

        mapView.addSimpleOnGestureListener(gestureListener);
    }

    /**
     * Offline, it shows the default text and sends no request. Online, it shows LOCATING_TEXT and
     * looks up the map center with a "bt" of 2 in the extra parameters. The callbacks update the
     * title, description and city fields.
     */
    private void requestReverseGeocode() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            addressTitle.setText(getString(R.string.shop_addr_default_text));
            addressDesc.setVisibility(View.GONE);
        } else {
            addressTitle.setText(LOCATING_TEXT);
            addressDesc.setVisibility(View.GONE);
            Bundle extParams = new Bundle();
            extParams.putInt("bt", 2);

            Point point = new Point(mapController.getMapStatus().centerPtX, mapController.getMapStatus().centerPtY);
            SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(point, extParams), new SearchResponse() {
                @Override
                public void onSearchComplete(SearchResponseResult result) {
                    MProgressDialog.dismiss();
                    // 地图拖拽状态不更新文字
                    if (isScrolling) {
                        return;
                    }
                    // Result key 0 shows the default text; key 11 is read back from SearchResolver
                    // with that same key; any other key leaves the text as it was.
                    int type = SearchControl.typeToResultKey(result.getResultType());
                    switch (type) {
                        case 0:
                            addressDesc.setText("");
                            addressDesc.setVisibility(View.GONE);
                            addressTitle.setText(getString(R.string.shop_addr_default_text));
                            break;
                        case 11:
                            AddrResult addr = (AddrResult) SearchResolver.getInstance()
                                    .querySearchResult(11, 1);
                            if (addr != null) {
                                addressDesc.setVisibility(View.VISIBLE);
                                // An empty address shows the default title with the description
                                // hidden; the city fields below are still taken from
                                // addressDetail.
                                if (TextUtils.isEmpty(addr.address)) {
                                    addressTitle.setText(getString(R.string.shop_addr_default_text));
                                    addressDesc.setText("");
                                    addressDesc.setVisibility(View.GONE);
                                } else {
                                    addressTitle.setText(addr.address);
                                    if (TextUtils.isEmpty(addr.nearby)) {
                                        addressDesc.setText("");
                                        addressDesc.setVisibility(View.GONE);
                                    } else {
                                        addressDesc.setText(addr.nearby);
                                    }
                                }
                                // A later confirm replaces cityId with the map's own city code, so
                                // only province, cityName and district come from here.
                                cityId = addr.addressDetail.cityCode;
                                province = addr.addressDetail.province;
                                cityName = addr.addressDetail.cityName;
                                district = addr.addressDetail.district;
                            } else {
                                MToast.show(AppContextHolder.getContext(), getString(R.string.shop_select_point_failed_msg));
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSearchError(SearchError error) {
                    MProgressDialog.dismiss();
                    addressDesc.setText("");
                    addressDesc.setVisibility(View.GONE);
                    addressTitle.setText(getString(R.string.shop_addr_default_text));
                }
            });
        }
    }

    /**
     * Scroll, down and double tap are the only gestures this task reacts to on the shared map
     * view.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY) {

                    // Starts a drag only once per drag: later scroll steps see isScrolling true
                    // and skip the lift animation.
                    if (!isScrolling) {
                        if (Math.abs(distanceX) > DRAG_THRESHOLD
                                || Math.abs(distanceY) > DRAG_THRESHOLD) {
                            isFingerUp = false;
                            locationIcon.startAnimation(slideUpAnim);
                            isScrolling = true;
                        }
                    }
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down keeps the detector sending the rest of the gesture,
                    // including the scrolls.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Returns false so the map still does its double-tap zoom (turned on in
                    // initViews); the zoom animation's end then triggers the lookup.
                    needsRequery = true;
                    return false;
                }

            };

    /**
     * Has no messages to handle; it only runs posted runnables, and holds the task through a weak
     * reference.
     */
    static class ActivityHandler extends Handler {
        WeakReference<SelectPointTask> activityRef;

        public ActivityHandler(SelectPointTask activity) {
            activityRef = new WeakReference<SelectPointTask>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Both onTap overloads report the tap as handled and do nothing else, and the click callbacks
     * are empty, so taps on the map leave the picked point as it is.
     */
    private class SelectPointMapListener extends StreetRoadClickListener {

        @Override
        public boolean onTap(int index) {
            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapGLSurfaceView mapView) {
            return true;
        }

        /**
         * Re-posts the end of the animation on the bus, where onEvent handles the one-time zoom
         * event. A drag in progress drops the pin and resets both drag flags. Otherwise a pending
         * requery is consumed. Either path starts one lookup.
         */
        @Override
        public void onMapAnimationFinish() {
            BMEventBus.getInstance().post(new MapAnimationFinishEvent());
            if (isScrolling) {
                locationIcon.startAnimation(slideDownAnim);
                isScrolling = false;
                isFingerUp = true;
                requestReverseGeocode();
            } else if (needsRequery) {
                needsRequery = false;
                requestReverseGeocode();
            }
        }
        
        @Override
        public void onClickedPopup(int i) {

        }

        @Override
        public void onClickedPoiObj(List<MapObj> pois) {

        }

        @Override
        public void onClickedBackground(int nodeX, int nodeY) {

        }

        @Override
        protected void onReGeoPoiClick(GeoPoint ptClicked) {

        }

        @Override
        protected void onLocationPointClick(MapObj itemizedOverlay) {

        }

        @Override
        protected void onFavouritePoiClick(MapObj itemizedOverlay) {

        }

        @Override
        protected void onPoiMarkerClick(MapObj itemizedOverlay) {

        }
    }


    @Override
    public boolean goBack() {
        finish();
        return true;
    }

    /**
     * The center is wrapped in a GeoPoint with y first and x second, and its longitude and
     * latitude go out as ptx and pty. The current zoom goes out as map_level.
     */
    private void returnSelectedPoint() {
        Intent intent = new Intent();
        GeoPoint pt = new GeoPoint(mapController.getMapStatus().centerPtY,
                mapController.getMapStatus().centerPtX);
        intent.putExtra("ptx", pt.getLongitude());
        intent.putExtra("pty", pt.getLatitude());
        cityId = mapController.getVMPMapCityCode();
        intent.putExtra("city_id", cityId);
        intent.putExtra("province", province);
        intent.putExtra("district", district);
        intent.putExtra("cityName", cityName);
        intent.putExtra("map_level", mapController.getZoomLevel());
        String indoorFloor = "";
        String indoorId = "";
        // Floor and building id are added only while the indoor bar shows and the adapter is the
        // indoor one; an empty floor name or uid is left out.
        if (BMBarManager.getInstance().isIndoorBarShow()) {
            if (mapLayout != null && mapLayout.bmBarAction != null) {
                ListView managerBarAListView = mapLayout.bmBarAction.getBarAListView();
                if (managerBarAListView != null) {
                    ListAdapter adapter = managerBarAListView.getAdapter();
                    if (adapter != null) {
                        if (adapter instanceof BMBarIndoorAAdapter) {
                            int select = ((BMBarIndoorAAdapter) adapter)
                                    .getSelectPosition();
                            PoiBarinfo.Barinfo item = ((BMBarIndoorAAdapter) adapter)
                                    .getItem(select);
                            indoorId = ((BMBarIndoorAAdapter) adapter).uid;
                            if(item != null){
                                indoorFloor = item.getName();
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(indoorFloor)) {
                intent.putExtra("indoor_floor", indoorFloor);
            }
            if (!TextUtils.isEmpty(indoorId)) {
                intent.putExtra("indoor_building_id", indoorId);
            }
        }
        // The address goes out only if the title is visible, non-empty and not LOCATING_TEXT.
        // Confirming while a lookup is pending sends no address.
        if (addressTitle.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(addressTitle.getText().toString())
                    && !LOCATING_TEXT.equals(addressTitle.getText().toString())) {
                intent.putExtra("address", addressTitle.getText().toString());
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps in a fresh map layout at the same child index with match-parent size, in place of
        // the one inflated by initViews.
        rebuildMapLayout();
    }

    /**
     * 配置变化时，用新的地图布局替换原有布局
     */
    private void rebuildMapLayout() {
        if (mapLayout != null) {
            FrameLayout parent = (FrameLayout) mapLayout.getParent();
            int index = parent.indexOfChild(mapLayout);
            parent.removeView(mapLayout);
            mapLayout = new SelectPointMapLayout(this);
            mapLayout.setActivity(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            parent.addView(mapLayout, index, params);
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        goBack();
    }

    @Override
    public void onRightBtnClick(View v) {
    }

    /**
     * Back always leaves through goBack and is consumed; every other key reports not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onEvent(Object event) {
        // Only LocationItem and MapAnimationFinishEvent are dispatched; other registered events
        // fall through with no effect.
        if (event instanceof LocationItem) {
            onEventMainThread((LocationItem) event);
        } else if (event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);
        }
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        // Sends one zoom update after the first map animation end that follows a scale from
        // defLocation, then clears the flag.
        if (hasTargetLevel) {
            BMEventBus.getInstance().post(new MapZoomUpdateEvent());
            hasTargetLevel = false;
        }
    }

    private void onEventMainThread(LocationItem event) {
        // Reattaches the map listener if the layout has none, then flags a requery so the next map
        // animation end refreshes the address.
        if (null == mapLayout.getMapViewListener()) {
            mapLayout.setMapViewListener(mapListener);
        }

        needsRequery = true;
    }
}
