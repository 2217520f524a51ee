/*
 * Lets the user pick a location by dragging the map under a fixed pin, then reverse-geocodes the
 * map center and reports the result to a SelectPointListener. A scroll past a small threshold
 * lifts the pin and marks a drag. The drag ends on touch-up after a delay or when a map animation
 * finishes; either way the pin drops and requestAddress starts a search whose callback fills the
 * labels and city fields. onMapAnimationFinish reads the shared flags isDragging, pendingRefresh,
 * doubleTapped and projectionPending, in that order, to decide whether to refresh the address.
 * When projection is enabled, each MapAnimationFinishEvent lets the listener snap the center to a
 * new point. onConfirm packs the center, zoom and geocoded fields into a Bundle.
 */
package com.baidu.baiduwalknavi.routereport;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.task.SelectPointMapLayout;
import com.baidu.baidumaps.mylocation.event.LocationItem;
import com.baidu.baidumaps.mylocation.event.NamedLocationItem;
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 选点浮层地图页
 * 功能描述：实现地图选点，确认生成目标点 Bundle
 */
public class SelectPointMapPage extends BasePage implements BMEventBus.OnEvent {
    /**
     * The page keeps one shared map view and one listener; most fields below are UI state that the
     * gesture, animation and search callbacks read and write on the same thread.
     */
    private static final String TAG = SelectPointMapPage.class.getSimpleName();

    /**
     * Fallback label used when there is no network, the search fails or the result has an empty
     * address; onConfirm still sends it as the address.
     */
    private static final String DEFAULT_ADDR_TEXT = "地图上的点";
    /**
     * Placeholder shown while a reverse-geocode request is in flight; onConfirm leaves it out of
     * the Bundle so a pending lookup is never confirmed as an address.
     */
    private static final String LOCATING_TEXT = "定位中...";

    private static final int ANIM_DURATION = 300;
    /**
     * Milliseconds after touch-up before a drag that no map animation has ended is closed by the
     * delayed runnable.
     */
    private static final int RECENTER_DELAY = 500;
    /**
     * Compared with the per-event scroll distance in onScroll; only a move strictly greater than 3
     * on either axis starts a drag.
     */
    private static final int SCROLL_THRESHOLD = 3; // 地图滚动阈值
    /**
     * Negative Y moves the pin up by 40 pixels; pinUpAnim ends there and pinDownAnim starts there,
     * so the two animations meet.
     */
    private static final float PIN_OFFSET_Y = -40f; // Pin抬起/放下时的Y轴偏移距离
    private static final int LEVEL_ANIM_DURATION = 100;

    /**
     * Filled from the last successful reverse-geocode result; each stays null until a result
     * arrives, and onConfirm overwrites cityCode from the map controller.
     */
    private int cityCode;
    private String province;
    private String cityName;
    private String district;

    /**
     * 确认选点后，上传参数设置
     */
    public Bundle onConfirm() {
        // The center comes from the live map status, not from the last geocoded point, so
        // confirming mid-lookup still sends the point under the pin.
        Bundle bundle = new Bundle();
        // GeoPoint takes centerPtY first and centerPtX second, so ptx below ends up holding
        // centerPtX and pty holding centerPtY.
        GeoPoint center = new GeoPoint(mapController.getMapStatus().centerPtY,
                mapController.getMapStatus().centerPtX);
        bundle.putDouble("ptx", center.getLongitude());
        bundle.putDouble("pty", center.getLatitude());
        // city_id comes from the map controller's own city code, replacing any code stored by the
        // search callback.
        cityCode = mapController.getVMPMapCityCode();
        bundle.putInt("city_id", cityCode);
        bundle.putString("province", province);
        bundle.putString("district", district);
        bundle.putString("cityName", cityName);
        bundle.putFloat("map_level", mapController.getZoomLevel());
        // With currentAddress set to the locating placeholder, the Bundle has no address key; the
        // fallback label passes this check and is included.
        if (!TextUtils.isEmpty(currentAddress) && !LOCATING_TEXT.equals(currentAddress)) {
            bundle.putString("address", currentAddress);
        }
        return bundle;
    }

    /**
     * The only consumer of page events; every call site null-checks it, so the page works without
     * one but reports nothing.
     */
    private SelectPointListener selectPointListener; // 选点监听器

    /**
     * Last marker added by addMapItem; hideMapItem removes exactly this item from the shared
     * overlay.
     */
    private OverlayItem mapItem = null;


    /**
     * Obtained from MapViewFactory's shared instance, so listeners added here must be removed in
     * onDestroy.
     */
    MapGLSurfaceView mapView = null;
    MapController mapController = null;
    private View rootView;
    /**
     * Bottom prompt toggled by setPromptDialogVisible; it is hidden as soon as a drag starts.
     */
    private View selectPointDialog; // 选点弹窗
    /**
     * Faded out shortly after onResume; addPointer may move it into another parent.
     */
    LinearLayout flowView = null;
    private View promptContainer;// 拖动提示container
    private View locatingContainer; // 定位中icon container
    private View confirmContainer; // 确认地址container
    /**
     * Holds the draggable pin; animateUp hides it in favour of a map marker and animateDown shows
     * it again.
     */
    protected View mLocationContainer; // 定位父view
    private TextView addrText;
    private TextView titleText;
    private TextView descText;
    private View confirmText;
    private SelectPointMapLayout mapLayout; // 选点mapLayout
    private ImageView locationIcon; // 定位icon
    private Animation pinDownAnim, pinUpAnim; // pin点抬起和放下动画

    /**
     * Mirrors the address label text and is the value onConfirm sends.
     */
    private String currentAddress;

    /**
     * Set only in onScroll and cleared when the pin drops; while true, search callbacks discard
     * their results because the center is still moving.
     */
    private boolean isDragging = false; // 是否正在拖动
    /**
     * A double-tap zoom produces two animation finishes; the address is requested only after the
     * counter reaches two.
     */
    private boolean doubleTapped = false;
    private int doubleTapCount = 0;
    /**
     * Gate for checkProjection, set through setNeedsProjection.
     */
    private boolean needsProjection = false;
    /**
     * Cleared when a drag starts, so touch-up defers the drop to the delayed runnable; reset to
     * true when a map animation ends the drag.
     */
    private boolean animateOnTouchUp = true; // 控制touch up时是否立即播放pin动画
    /**
     * Used only to delay the fade-out in onResume; onDestroy clears and nulls it, and onResume
     * recreates it if needed.
     */
    private PageHandler handler = new PageHandler(this);

    /**
     * Zoom level saved by animateUp and animateUpSp and restored by animateDown(GeoPoint); it
     * stays 0 until one of those has run.
     */
    private float beforeLevel = 0;

    public String getPageClsName() {
        return SelectPointMapPage.class.getName();
    }

    /**
     * Inflates the layout, wires all views and listeners, then subscribes to the event bus;
     * onDestroy undoes the subscription and listener wiring.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.walknavi_select_point_map_page, container, false);
        initViews();
        // onEvent handles only LocationItem and MapAnimationFinishEvent instances; the
        // registration is undone in onDestroy.
        BMEventBus.getInstance().regist(this, LocationItem.class, NamedLocationItem.class, SimpleLocationItem.class, MapAnimationFinishEvent.class);
        return rootView;
    }

    /**
     * Must run before requestAddress or any animate method, since those use mapController, mapView
     * and the labels set up here.
     */
    private void initViews() {
        // title
        titleText = (TextView) rootView.findViewById(R.id.tv_add_title);
        // The title and description labels show the same address text as the bottom dialog.
        descText = (TextView) rootView.findViewById(R.id.tv_add_desc);
        // 地图上的pin点
        mLocationContainer = rootView.findViewById(R.id.location_container);
        locationIcon = (ImageView) rootView.findViewById(R.id.icon_location);
        // 底部弹窗
        selectPointDialog = rootView.findViewById(R.id.navi_select_point_dialog);
        promptContainer = rootView.findViewById(R.id.prompt_container);
        locatingContainer = rootView.findViewById(R.id.locating_txt_container);
        confirmContainer = rootView.findViewById(R.id.conform_container);
        addrText = (TextView) rootView.findViewById(R.id.addr_txt);
        confirmText = rootView.findViewById(R.id.confirm_txt);
        flowView = (LinearLayout)rootView.findViewById(R.id.flowview);

        // icon 的抬起放下动画初始化
        pinUpAnim = new TranslateAnimation(0, 0, 0, PIN_OFFSET_Y);
        // pinUpAnim moves the pin from 0 to -40 pixels and tells the listener at its start that
        // the pin is up.
        pinUpAnim.setDuration(ANIM_DURATION);
        // Without fill-after the pin would snap back to rest when the lift ends, even though the
        // drag continues.
        pinUpAnim.setFillAfter(true); // 保持动画结束状态
        pinUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (selectPointListener != null) {
                    selectPointListener.onPinUp(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // pinDownAnim moves the pin from -40 pixels back to 0; the listener learns the pin is down
        // only when the drop finishes.
        pinDownAnim = new TranslateAnimation(0, 0, PIN_OFFSET_Y, 0);
        pinDownAnim.setFillAfter(true); // 保持动画结束状态
        pinDownAnim.setDuration(ANIM_DURATION);
        pinDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectPointListener != null) {
                    selectPointListener.onPinUp(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // An already assigned mapView is reused; otherwise the shared instance is taken.
        if (mapView == null) {
            mapView = MapViewFactory.getInstance().getMapView();
        }
        // 拖动地图地点
        mapLayout = (SelectPointMapLayout) rootView.findViewById(R.id.select_point_maplayout);
        mapController = mapView.getController();

        // With no controller yet, on API 23 and above the storage permission state is recorded,
        // the delayed map initialisation runs, and the controller is fetched again.
        if (mapController == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    StorageSettings.getInstance().setHasExternalStoragePermission(false);
                } else {
                    StorageSettings.getInstance().reInitialize(getActivity());
                }

                MapViewFactory.getInstance().initDelayed();
                mapController = mapView.getController();
            }
        }


        // Routes map callbacks, above all animation finishes, to mapListener.
        mapLayout.setMapViewListener(mapListener);

        boolean is3DSet = GlobalConfig.getInstance().isOpen3D();

        // 3D gestures follow the global setting; double-click zoom is what produces the double-tap
        // animation pair handled in onMapAnimationFinish.
        mapController.set3DGestureEnable(is3DSet);
        mapController.setMapClickEnable(true);
        mapController.setDoubleClickZoom(true);

        mapView.setLongClickable(false);

        // Delayed end of a drag; if onMapAnimationFinish has already dropped the pin, isDragging
        // is false and this does nothing.
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (isDragging) {
                    // 结束拖动
                    locationIcon.startAnimation(pinDownAnim);
                    isDragging = false;
                    requestAddress();
                }
            }
        };

        mapView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any earlier pending runnable is removed first, so at most one delayed drag check
                // waits at a time.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.removeCallbacks(runnable);
                    if (isDragging && animateOnTouchUp) {
                        // 结束拖动
                        locationIcon.startAnimation(pinDownAnim);
                        isDragging = false;
                        requestAddress();
                    }
                    // A drag started in onScroll always has animateOnTouchUp false, so this path
                    // waits 500 ms for a map animation to end the drag before forcing it.
                    if (isDragging && !animateOnTouchUp) {
                        v.postDelayed(runnable, RECENTER_DELAY);
                    }
                }
                // Returning false leaves the event to the map view's own handling and to the
                // gesture listener.
                return false;
            }
        });

        mapView.addSimpleOnGestureListener(gestureListener);

        // Tapping the pin shows the prompt for 3000 ms; removing the earlier callback first
        // restarts the timer on repeated taps.
        final Runnable hidePromptRunnable = new Runnable() {

            @Override
            public void run() {
                setPromptDialogVisible(false);
            }
        };

        locationIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.removeCallbacks(hidePromptRunnable);
                setPromptDialogVisible(true);
                v.postDelayed(hidePromptRunnable, 3000);
            }
        });

        // 确认选点
        confirmText.setOnClickListener(new View.OnClickListener() {

            // Builds the Bundle at tap time from the current center; without a listener the tap
            // does nothing.
            @Override
            public void onClick(View v) {
                if (selectPointListener != null) {
                    selectPointListener.onConfirm(onConfirm());
                }
            }
        });
    }

    /**
     * Requests the address of the current center once, to fill the labels before any drag; needs
     * initViews to have run.
     */
    public void init() {
        requestAddress();
    }

    /**
     * 将定位图标和气泡的视图加入界面中，
     */
    public void addPointer(ViewGroup rootView) {
        // Moves the pin container and the fade layer into the given parent, each filling it; a
        // view can have only one parent, so each is removed from its current one first.
        if (rootView == null || mLocationContainer == null || flowView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup)mLocationContainer.getParent();
        parent.removeView(mLocationContainer);
        ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(mLocationContainer, rl);

        ViewGroup parent1 = (ViewGroup)flowView.getParent();
        parent1.removeView(flowView);
        ViewGroup.LayoutParams fl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(flowView, fl);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void registerOnAddrUpdateListener(SelectPointListener listener) {
        selectPointListener = listener;
    }

    private void notifyAddrUpdate(String addrStr, String addrDescStr) {
        if (selectPointListener != null) {
            selectPointListener.onAddrUpdate(addrStr, addrDescStr);
        }
    }

    /**
     * Callbacks for the host: address text updates, pin lift state, the confirmed Bundle, and an
     * optional coordinate projection.
     */
    public interface SelectPointListener {
        /**
         * districtName receives the nearby description from the search result, or an empty string
         * when there is none.
         */
        public void onAddrUpdate(String mainName, String districtName);

        public void onPinUp(boolean isUp); // pin点抬起动画通知

        public void onConfirm(Bundle addrResult); // 地址选择确认消息

        /**
         * 坐标偏移引入
         * @param x 偏移前X坐标
         * @param y 偏移前Y坐标
         * @param callback 解析回调处理
         */
        public Bundle getProjectionPt(double x, double y, ProjectionCallback callback);
    }

    /**
     * The Bundle passed back is read for "outX" and "outY" and becomes the new map center.
     */
    public interface ProjectionCallback {
        public void onProjectionPtGet(Bundle bundle);
    }

    /**
     * 设置选点提示弹窗是否可见
     *
     * @param isVisible true 可见 false 不可见
     */
    public void setPromptDialogVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden dialog takes no layout space.
        if (selectPointDialog != null) {
            if (isVisible) {
                selectPointDialog.setVisibility(View.VISIBLE);
            } else {
                selectPointDialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One shared callback for every reverse-geocode request made by requestAddress; both paths
     * dismiss the progress dialog before anything else.
     */
    private SearchResponse searchResponse = new SearchResponse() {

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // 请求地址信息错误
            if (isDragging) {
                return; // 防止拖放中有结果回调
            }

            // Errors fall back to the default label with no description, and the listener gets the
            // same pair.
            descText.setText("");
            descText.setVisibility(View.GONE);
            titleText.setText(DEFAULT_ADDR_TEXT);
            addrText.setText(DEFAULT_ADDR_TEXT);
            currentAddress = DEFAULT_ADDR_TEXT;
            notifyAddrUpdate(DEFAULT_ADDR_TEXT, "");
        }

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();

            if (isDragging) {
                return; // 防止拖放中有结果回调
            }

            // The address is read back from SearchResolver rather than taken from the response
            // argument.
            AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(11,
                    1);
            if (addrResult != null) {
                descText.setVisibility(View.VISIBLE);
                // An empty address is treated like an error; a missing nearby text only hides the
                // description.
                if ((TextUtils.isEmpty(addrResult.address))) {
                    titleText.setText(DEFAULT_ADDR_TEXT);
                    addrText.setText(DEFAULT_ADDR_TEXT);
                    descText.setText("");
                    descText.setVisibility(View.GONE);
                    currentAddress = DEFAULT_ADDR_TEXT;
                    notifyAddrUpdate(DEFAULT_ADDR_TEXT, "");
                } else {
                    titleText.setText(addrResult.address);
                    addrText.setText(addrResult.address);
                    currentAddress = addrResult.address;
                    if (TextUtils.isEmpty(addrResult.nearby)) {
                        descText.setText("");
                        descText.setVisibility(View.GONE);
                        notifyAddrUpdate(addrResult.address, "");
                    } else {
                        descText.setText(addrResult.nearby);
                        notifyAddrUpdate(addrResult.address, addrResult.nearby);
                    }
                }
                // The administrative fields are stored whether or not the address text was empty,
                // and are later sent by onConfirm.
                cityCode = addrResult.addressDetail.cityCode;
                province = addrResult.addressDetail.province;
                cityName = addrResult.addressDetail.cityName;
                district = addrResult.addressDetail.district;
            } else {
                // No result object leaves the labels showing the locating placeholder and only
                // shows a toast.
                MToast.show(AppContextHolder.getCachedContext(), "选点失败");
            }
        }
    };

    /**
     * 根据当前中心点请求地址信息
     */
    private void requestAddress() {
        // Without network no request is made; the labels go straight to the fallback and the
        // listener is told at once.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 无网络情况
            if (titleText != null) {
                titleText.setText(DEFAULT_ADDR_TEXT);
            }
            if (addrText != null) {
                addrText.setText(DEFAULT_ADDR_TEXT);
            }
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
            currentAddress = DEFAULT_ADDR_TEXT;
            notifyAddrUpdate(currentAddress, "");
            return;
        } else {
            // 请求前先显示定位中
            if (titleText != null) {
                // The placeholder replaces the old address right away, so onConfirm sends no stale
                // address while the lookup runs.
                titleText.setText(LOCATING_TEXT);
            }
            if (addrText != null) {
                addrText.setText(LOCATING_TEXT);
            }
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
            currentAddress = LOCATING_TEXT;
            notifyAddrUpdate(currentAddress, "");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("bt", 2);
        // Point takes centerPtX then centerPtY, the reverse of the GeoPoint order used in
        // onConfirm and animateUp.
        Point mapCenter = new Point(mapController.getMapStatus().centerPtX,
                mapController.getMapStatus().centerPtY);
        ReverseGeocodeSearchWrapper wrapper = new ReverseGeocodeSearchWrapper(mapCenter,
                bundle);
        // The answer arrives in searchResponse, which skips it if a new drag has begun meanwhile.
        SearchControl.searchRequest(wrapper, searchResponse);
    }

    private SelectPointMapListener mapListener = new SelectPointMapListener();

    /**
     * Click and tap handlers take no action, and both onTap overloads return true; only
     * onMapAnimationFinish has logic.
     */
    private class SelectPointMapListener extends StreetRoadClickListener {
        @Override
        protected void onLocationPointClick(MapObj mapObj) {
            //choose poi desc
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            //choose poi
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            //choose fav poi
        }

        @Override
        protected void onReGeoPoiClick(GeoPoint geoPt) {
            //choose regeo poi
        }

        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
            //touch poi
        }

        @Override
        public void onClickedBackground(int x, int y) {
            //touch map
        }

        @Override
        public boolean onTap(int index) {
            //set select poi
            return true;
        }

        @Override
        public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
            //choose loc point

            return true;
        }

        /**
         * Branches are tried in order: drag end, refresh after a location event, double-tap zoom,
         * projection result. Each of the first three requests the address and posts a
         * MapAnimationFinishEvent, which reaches this page's onEvent and so checkProjection.
         */
        @Override
        public void onMapAnimationFinish() {
            if (isDragging) {
                setPromptDialogVisible(false);

                // 结束拖动
                locationIcon.startAnimation(pinDownAnim);
                // Clearing the flag before requestAddress lets the coming search result through,
                // and the pending delayed runnable sees the drag already over.
                isDragging = false;

                // Restored so the next touch-up without a drag behaves as before.
                animateOnTouchUp = true;

                requestAddress();

                BMEventBus.getInstance().post(new MapAnimationFinishEvent());
                return;
            }

            // Set when a location event arrives, so the animation that recenters on the location
            // refreshes the address once.
            if (pendingRefresh) {
                pendingRefresh = false;
                requestAddress();
                BMEventBus.getInstance().post(new MapAnimationFinishEvent());
                return;
            }

            // 双击缩放时等待第二次动画结束再请求地址
            if (doubleTapped) {
                // Example: a double-tap zoom finishes twice; the first finish makes the count 1
                // and returns, the second makes it 2, resets both fields and requests the address.
                doubleTapCount ++;
                if (doubleTapCount == 2) {
                    doubleTapCount = 0;
                    doubleTapped = false;
                    requestAddress();
                    BMEventBus. getInstance().post(new MapAnimationFinishEvent());
                }
                return;
            }

            // The animation just finished was the projection recenter started in checkProjection;
            // no event is posted here, so the snapped center is not sent back for projection.
            if (projectionPending) {
                projectionPending = false;
                setPromptDialogVisible(true);
                requestAddress();
            } else {
                BMEventBus.getInstance().post(new MapAnimationFinishEvent());
            }
        }

        @Override
        public void onClickedPopup(int index) {
            //choose pop up
        }

    }

    /**
     * Set by a LocationItem event and consumed by the next animation finish that is not the end of
     * a drag.
     */
    private boolean pendingRefresh = false;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        // Tells the listener the pin is down and marks the zoom so its animation finishes are
        // counted.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapped = true;
            if (selectPointListener != null) {
                selectPointListener.onPinUp(false);
            }
            return false;
        }

        // Starts a drag once per gesture; later scroll events return early so the lift animation
        // is not restarted.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (isDragging) {
                return true;
            }
            // Example: distances 2 and -4 start a drag because 4 > 3; distances 3 and 3 do not.
            if (Math.abs(distanceX) > SCROLL_THRESHOLD
                    || Math.abs(distanceY) > SCROLL_THRESHOLD) {

                setPromptDialogVisible(false);

                // Cleared before isDragging is set, so the touch-up that follows defers the pin
                // drop to the delayed runnable.
                animateOnTouchUp = false;
                // 开始拖动
                locationIcon.startAnimation(pinUpAnim);
                isDragging = true;
            }
            return true;
        }
    };

    /**
     * 设置选点UI及交互屏幕中心Point坐标坐标，用于扩展自定义点选需求
     * @param geoPoint 绘制所需point，为null时，默认使用对屏幕中心点
     * @param topOcclusion 顶部遮挡高度，用于设置可视中心
     * @param bottomOcclusion 底部遮挡高度，用于设置可视中心
     */
    public void animateUp(GeoPoint geoPoint, int topOcclusion, int bottomOcclusion) {
        // Replaces the floating pin with a marker drawn on the map at the point, then zooms in and
        // shifts the point into the visible area between the occluding panels.
        if(mLocationContainer != null) {
            mLocationContainer.setVisibility(View.GONE);
        }

        MapStatus mapStatus = mapView.getMapStatus();
        if (geoPoint == null) {
            geoPoint = new GeoPoint(mapStatus.centerPtY, mapStatus.centerPtX);
        } else {
            //设置当前中心点为传入点
            mapStatus.centerPtX = geoPoint.getLongitude();
            // A null point keeps the current center and draws the marker there.
            mapStatus.centerPtY = geoPoint.getLatitude();
        }
        // 选点标记
        hideMapItem();
        // The old marker is removed first because addMapItem does not remove the previous item by
        // itself.
        this.addMapItem(geoPoint, AppContextHolder.getCachedContext()
                .getResources().getDrawable(R.drawable.icon_select_point));

        int offsetVisualCenterY = DisplayUtil.getUsableHeight(getActivity()) / 2;
        int offsetBottomYSp = DisplayUtil.dipToPx(bottomOcclusion, getActivity()) / 2;
        int offsetTopYSp = DisplayUtil.dipToPx(topOcclusion, getActivity());
        // Example: usable height 1920 gives 960; a 200 dp bottom panel at 3x density is 600 px,
        // halved to 300; a 20 dp top bar is 60 px; yOffset = 960 - (300 + 60) = 600.
        mapStatus.yOffset = offsetVisualCenterY - (offsetBottomYSp + offsetTopYSp); // 可视区域中间位置

        // Saved so animateDown(GeoPoint) can return to the zoom the user had.
        beforeLevel = mapStatus.level;

        // Zooms in by half a level, with 17.5 as the floor: level 18 becomes 18.5, level 15
        // becomes 17.5.
        mapStatus.level = mapStatus.level >= 17 ? mapStatus.level + 0.5f : 17.5f;

        mapView.animateTo(mapStatus, 300);
    }

    /**
     * Same as animateUp, except the bottom occlusion is already in pixels and is halved without
     * conversion, with integer division (601 gives 300).
     */
    public void animateUpSp(GeoPoint geoPoint, int topOcclusion, int bottomOcclusionSp) {
        if(mLocationContainer != null) {
            mLocationContainer.setVisibility(View.GONE);
        }

        MapStatus mapStatus = mapView.getMapStatus();
        if (geoPoint == null) {
            geoPoint = new GeoPoint(mapStatus.centerPtY, mapStatus.centerPtX);
        } else {
            //设置当前中心点为传入点
            mapStatus.centerPtX = geoPoint.getLongitude();
            mapStatus.centerPtY = geoPoint.getLatitude();
        }
        // 选点标记
        hideMapItem();
        this.addMapItem(geoPoint, AppContextHolder.getCachedContext()
                .getResources().getDrawable(R.drawable.icon_select_point));

        int offsetVisualCenterY = DisplayUtil.getUsableHeight(getActivity()) / 2;
        int offsetBottomYSp = bottomOcclusionSp / 2;
        int offsetTopYSp = DisplayUtil.dipToPx(topOcclusion, getActivity());
        mapStatus.yOffset = offsetVisualCenterY - (offsetBottomYSp + offsetTopYSp); // 可视区域中间位置

        beforeLevel = mapStatus.level;

        mapStatus.level = mapStatus.level >= 17 ? mapStatus.level + 0.5f : 17.5f;

        mapView.animateTo(mapStatus, 300);
    }

    /**
     * Undoes animateUp: shows the floating pin, removes the marker, optionally recenters, restores
     * the saved level and clears the vertical offset.
     */
    public void animateDown(GeoPoint geoPoint) {
        if(mLocationContainer != null) {
            mLocationContainer.setVisibility(View.VISIBLE);
        }
        // 删除选点标记
        hideMapItem();

        MapStatus mapStatus = mapView.getMapStatus();
        if (geoPoint != null) {
            mapStatus.centerPtX = geoPoint.getLongitude();
            mapStatus.centerPtY = geoPoint.getLatitude();
        }
        mapStatus.level = beforeLevel;

        mapStatus.yOffset = 0;

        mapView.animateTo(mapStatus, 300);
    }

    /**
     * Like the other animateDown, but returns to the caller's level instead of the one saved by
     * animateUp.
     */
    public void animateDown(GeoPoint geoPoint, float preLevel) {
        if(mLocationContainer != null) {
            mLocationContainer.setVisibility(View.VISIBLE);
        }
        // 删除选点标记
        hideMapItem();

        MapStatus mapStatus = mapView.getMapStatus();
        if (geoPoint != null) {
            mapStatus.centerPtX = geoPoint.getLongitude();
            mapStatus.centerPtY = geoPoint.getLatitude();
        }
        mapStatus.level = preLevel;

        mapStatus.yOffset = 0;

        mapView.animateTo(mapStatus, 300);
    }

    /**
     * The fade-out starts 100 ms after resume and only when a map view exists; pending runs are
     * cleared in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            if (handler == null) {
                handler = new PageHandler(this);
            }
            // 延迟淡出浮层
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.map_flowlayer_fade_out);
                    fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // GONE after the fade keeps the layer from covering the map once it is no
                        // longer visible.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (flowView != null) {
                                flowView.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (flowView != null) {
                        flowView.startAnimation(fadeOutAnim);
                    }
                }
            }, 100);
        }
    }


    /**
     * 添加图片点标记
     * @param geoPoint 标记位置
     * @param image 标记图片，为null时使用默认终点图标
     */
    public void addMapItem(GeoPoint geoPoint, Drawable image) {
        // A null point adds nothing; a null image falls back to the end icon.
        NavLogUtils.e(TAG, "addMapItem: --> " + geoPoint);

        if (geoPoint == null) {
            return;
        }
        mapItem = new OverlayItem(geoPoint, "mapItem", "");
        if (image == null) {
            image = AppContextHolder.getCachedContext()
                    .getResources()
                    .getDrawable(R.drawable.icon_track_navi_end);
        }
        // The marker goes into the app-wide overlay singleton, which is then shown and the shared
        // map view refreshed.
        mapItem.setMarker(image);
        BaiduMapItemizedOverlay.getInstance().addItem(mapItem);
        BaiduMapItemizedOverlay.getInstance().show();
        MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
    }

    /**
     * 隐藏地图上的标记
     */
    public void hideMapItem() {
        // Removes only the item this page added last; the overlay stays shown, and mapItem still
        // refers to the removed item.
        if (mapItem != null) {
            BaiduMapItemizedOverlay.getInstance().removeItem(mapItem);
            MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
        }
    }

    /**
     * Clears every item from the shared overlay, including items not added by this page, and hides
     * it without refreshing the map.
     */
    public void hideAllMapItem() {
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().hide();
    }

    /**
     * Changes only the floating pin image; a marker from addMapItem keeps its own drawable, and
     * any type other than 1 or 2 is ignored.
     */
    public void setIconLocationType(int type) {
        NavLogUtils.e(TAG, "setIconLocationType: type --> " + type);
        switch (type) {
            case 1://终点
                if (locationIcon != null) {
                    Drawable drawable = AppContextHolder.getCachedContext().getResources().getDrawable(R.drawable.icon_track_navi_end);
                    locationIcon.setImageDrawable(drawable);
                }
                break;
            case 2://起点
                if (locationIcon != null) {
                    Drawable drawable = AppContextHolder.getCachedContext().getResources().getDrawable(R.drawable.icon_track_navi_start);
                    locationIcon.setImageDrawable(drawable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Levels of zero or below are ignored; a failure while setting the level is logged and the map
     * stays as it was.
     */
    public void setLevel(float level) {
        if(level > 0 && mapView != null) {
            MapStatus mapStatus = mapView.getMapStatus();
            try {
                mapStatus.level = level;
                mapView.animateTo(mapStatus, LEVEL_ANIM_DURATION);
            }catch (Exception e){
                LogUtil2.error(e.toString());
            }
        }
    }

    /**
     * Written only by getLevel; onDestroy restores this level when it is positive.
     */
    private float savedLevel = 0;

    /**
     * Each call records the current level for restoration in onDestroy; if reading fails, the
     * previous saved value is returned.
     */
    public float getLevel() {
        MapStatus mapStatus = mapView.getMapStatus();
        try {
            savedLevel = mapStatus.level;
        }catch (Exception e){
            LogUtil2.error(e.toString());
        }
        return savedLevel;
    }

    /**
     * Unlike getLevel, stores nothing for onDestroy and returns -1 if reading the level fails.
     */
    public float getUgcLevel() {
        float level = -1;
        MapStatus mapStatus = mapView.getMapStatus();
        try {
            level = mapStatus.level;
        }catch (Exception e){
            LogUtil2.error(e.toString());
        }
        return level;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the level captured by the last getLevel call, if any was positive.
        if(savedLevel > 0) {
            setLevel(savedLevel);
        }
        if(handler != null) {
            // Drops the delayed fade-out so it cannot run after the page is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mapView != null) {
            // The map view is shared, so this page's gesture and touch listeners must be detached
            // or they would keep reacting on other pages.
            mapView.removeSimpleOnGestureListener(gestureListener);
            mapView.setOnTouchListener(null);
        }
        if (mapLayout != null) {
            mapLayout.removeMapViewListener(mapListener);
        }
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows exactly one of prompt (0), locating (1) or confirm (2); other values leave the
     * visibility unchanged.
     */
    public void setPromptDialogState(int state) {
        if (promptContainer == null || locatingContainer == null || confirmContainer == null) {
            return;
        }
        switch (state) {
            case 0:
                promptContainer.setVisibility(View.VISIBLE);
                locatingContainer.setVisibility(View.GONE);
                confirmContainer.setVisibility(View.GONE);
                break;
            case 1:
                promptContainer.setVisibility(View.GONE);
                locatingContainer.setVisibility(View.VISIBLE);
                confirmContainer.setVisibility(View.GONE);
                break;
            case 2:
                promptContainer.setVisibility(View.GONE);
                locatingContainer.setVisibility(View.GONE);
                confirmContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Toggles the floating pin alone, without the marker and camera changes of animateUp and
     * animateDown.
     */
    protected void setPromtDropIconVisibile(boolean visibile) {
        if (mLocationContainer != null) {
            if (visibile) {
                mLocationContainer.setVisibility(View.VISIBLE);
            } else {
                mLocationContainer.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * NamedLocationItem and SimpleLocationItem reach a handler only if they are LocationItem
     * instances.
     */
    @Override
    public void onEvent(Object event) {
        if (event instanceof LocationItem) {
            onEventMainThread((LocationItem) event);
        } else if (event instanceof MapAnimationFinishEvent)
            onEventMainThread((MapAnimationFinishEvent) event);
    }

    private void onEventMainThread(LocationItem event) {
        // 定位结果返回后恢复地图监听，并在动画结束时刷新地址
        if(mapLayout.getMapViewListener() == null) {
            // Reattaches the map listener if something removed it, so the coming animation finish
            // is seen.
            mapLayout.setMapViewListener(mapListener);
        }

        if (selectPointListener != null) {
            selectPointListener.onPinUp(false);
        }
        // The address is not requested here; the next animation finish that is not a drag end does
        // it.
        pendingRefresh = true;
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        // Runs after every animation finish this page posts, and after any other
        // MapAnimationFinishEvent on the bus.
        checkProjection();
    }

    /**
     * -Integer.MIN_VALUE is int negation, which wraps back to Integer.MIN_VALUE, so both start as
     * -2147483648.0.
     */
    private double lastX = -Integer.MIN_VALUE, lastY = -Integer.MIN_VALUE;

    /**
     * Asks the listener to project the center only when enabled and when the center has moved
     * since the last request; the reply recenters the map, and the following animation finish
     * refreshes the address.
     */
    private void checkProjection() {
        if (!needsProjection || selectPointListener == null || mapController == null|| mapController.getMapStatus() == null) {
            return;
        }

        // Exact double comparison: any change in either coordinate triggers a new projection
        // request.
        if (lastX == mapController.getMapStatus().centerPtX && lastY == mapController.getMapStatus().centerPtY) {
            NavLogUtils.e(TAG, "checkProjection: --> Point not changed!!");
            return;
        }

        lastX = mapController.getMapStatus().centerPtX;
        lastY =  mapController.getMapStatus().centerPtY;

        NavLogUtils.e(TAG, "checkProjection: input --> x: " + lastX + ", y: " + lastY);

        selectPointListener.getProjectionPt(lastX, lastY, new ProjectionCallback() {
            @Override
            public void onProjectionPtGet(Bundle bundle) {
                NavLogUtils.e(TAG, "onProjectionPtGet: projection --> " + (bundle == null ? "null" : bundle.toString()));
                if (bundle == null || mapController == null || mapController.getMapStatus() == null) {
                    return;
                }

                try {
                    // Bundle.getDouble returns 0.0 for a missing key, so a reply lacking either
                    // key moves that coordinate to 0.
                    double outX = bundle.getDouble("outX");
                    double outY = bundle.getDouble("outY");
                    MapStatus mapStatus = mapController.getMapStatus();

                    mapStatus.centerPtX = outX;
                    mapStatus.centerPtY = outY;
                    mapStatus.xOffset = 0;
                    mapStatus.yOffset = 0;
                    // Set before the animation starts so onMapAnimationFinish knows this finish
                    // came from the projection.
                    projectionPending = true;
                    mapController.setMapStatusWithAnimation(mapStatus, ANIM_DURATION);
                }catch (Exception e) {
                    NavLogUtils.e(TAG, "onProjectionPtGet: Exception --> ");
                }
            }
        });
    }

    /**
     * Set in the projection callback and cleared in onMapAnimationFinish, which then shows the
     * prompt and requests the address.
     */
    private boolean projectionPending = false;

    /**
     * Enables or disables checkProjection; existing lastX and lastY values are kept.
     */
    public void setNeedsProjection(boolean needProjection) {
        this.needsProjection = needProjection;
    }


    /**
     * Static nested class holding the page only through a weak reference, so the handler itself
     * does not keep the page reachable; messages are ignored and only posted runnables run.
     */
    static class PageHandler extends Handler{

        WeakReference<BasePage> pageRef;

        public PageHandler(BasePage page){
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
