/*
 * Bottom bar shown for the user's own location on the map. attachToMap or showPoi copies the
 * LocationItem into static fields, sets up a PlaceBottomBarController for favoriting, inflates the
 * detail layout, and starts an AddressLoader that answers through UiHandler. It also listens to
 * LocationManager for accuracy and to BMEventBus for motion and address events. Button clicks go
 * to nearby search, favorite, check-in or operation URL, and route planning. onDetachedFromWindow
 * (also reached through detach) undoes all registration, restores the map layout and yOffset, and
 * clears initialized so showPoi can run again.
 */
package com.baidu.baidumaps.mylocation.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.mylocation.event.LocationBarHideEvent;
import com.baidu.baidumaps.mylocation.event.LocationItem;
import com.baidu.baidumaps.mylocation.event.MapScrollEvent;
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.baidumaps.mylocation.poi.AddressLoader;
import com.baidu.baidumaps.operation.OperationManager;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.skinmanager.SkinViewHelper;
import com.baidu.baidumaps.track.model.Placeholder;
import com.baidu.baidumaps.ugc.usercenter.page.UserSysLvSignPage;
import com.baidu.city.CityIdResolver;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.MyLocationEvent;
import com.baidu.mapframework.place.widget.IPlaceBottomBarCallback;
import com.baidu.mapframework.place.widget.PlaceBottomBarController;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * 普通定位态底部信息栏
 */
public class MyLocationBar extends RelativeLayout implements View.OnClickListener, BMEventBus.OnEvent {

    private static final int BAR_HEIGHT_DP = 95;
    private static LocationItem cachedLocationItem = null;
    /**
     * Static, so one flag is shared by every bar. It is true while a SimpleLocationItem bar waits
     * for its first map tap or scroll, and it suppresses hiding the bar on map motion. It is
     * cleared by MotionGestureListener and on detach, and read and written only through the
     * class-locked accessors below.
     */
    private static boolean blockMotion = false;
    /**
     * Non-null only when showPoi received a SimpleLocationItem; detach removes it from the map
     * view and nulls it so it is not removed twice.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Set in attachToMap and showPoi and nulled on detach; searchNearby and the width math in the
     * address handler rely on it.
     */
    private Context context;

    private LayoutInflater inflater;
    /**
     * poi名称
     */
    private static String poiName;
    /**
     * poi地址
     */
    private static String poiAddress;
    /**
     * poi引导搜索点
     */
    private static int poiX, poiY;
    /**
     * Map frame view that gets a 45dp bottom margin while the bar is shown; detach resets its
     * params and restores its layout.
     */
    private View mapLayout;
    /**
     * 底部浮层View
     */
    private View detailView;
    /*收藏，签到数据*/
    private View favButton;
    private ImageView favIcon;
    private TextView favText;
    private ImageView customIcon;
    private TextView customText;
    /**
     * Read from OperationManager in showPoi before initViews. When empty, the custom button means
     * check-in; otherwise it opens this URL.
     */
    private String operateUrl;
    /*地址精度数据*/
    private RelativeLayout textListLayout;
    private TextView accuracyText;
    private View routeButton;
    /* 添加未登录跳转登录需要 */
    public static final int REQUEST_LOGIN = 1411;
    /**
     * UiHandler built in initPresenter and handed to AddressLoader; nulled on detach after the
     * loader's handler is detached.
     */
    private Handler handler;

    private AddressLoader nearbySearcher;

    /**
     * Guard flag: it becomes true only at the end of showPoi and false at the end of
     * onDetachedFromWindow. While it is true, showPoi returns at once, and UiHandler drops
     * messages when it is false.
     */
    private volatile boolean initialized = false;

    /**
     * When false, map motion never posts LocationBarHideEvent, whatever blockMotion says.
     */
    private boolean hideWhenMotion = true;

    /**
     * Feeds each location change into updateAccuracy and ignores null updates; it asks
     * LocationManager for BD09 coordinates.
     */
    private class MyLocationListener implements LocationChangeListener {

        @Override
        public void onLocationChange(final LocationManager.LocData locData) {
            if (null == locData) {
                return;
            }

            updateAccuracy(locData);
        }

        @Override
        public LocationChangeListener.CoordType onGetCoordType() {
            return LocationChangeListener.CoordType.CoordType_BD09;
        }

    }

    /**
     * A single instance is kept so that onDetachedFromWindow removes the same listener object that
     * showPoi added.
     */
    private MyLocationListener locationListener = new MyLocationListener();

    /**
     * Holds the favorite state for the shown point; showPoi initializes it with the POI name and
     * point, and callback refreshes the button after a sync.
     */
    private PlaceBottomBarController bottomBar = new PlaceBottomBarController();

    /**
     * Set to true by a confirmed single tap on the map while initialized. Only setClickBackground
     * changes it otherwise; passing a null Boolean there throws NullPointerException on unboxing.
     */
    private boolean clickBackground = false;

    /**
     * 点击背景，返回true
     */
    public boolean isClickBackground() {
        return clickBackground;
    }

    public void setClickBackground(Boolean isClickBackground) {
        clickBackground = isClickBackground;
    }

    /**
     * Reapplies the 45dp map margin only while the bar is visible; it locks on this instance.
     */
    public synchronized void refreshLayout(){
        if(this.getVisibility() == View.VISIBLE) {
            adjustMapLayout(mapLayout);
        }
    }


    /**
     * Shows the resolved address. Empty or null text shows a fixed "location not found yet"
     * message. Otherwise the text gets the width left of the route button, and the accuracy label
     * is hidden when both texts together do not fit.
     */
    private void onEventMainThread(MyLocationEvent event){
        String mylocation = event.getMyLocation();
        if (addressText != null && context != null) {
            if (TextUtils.isEmpty(mylocation)) {
                addressText.setText("暂时无法查询到地点");
            } else {
                // Example: a 1080px screen, a 200px route button and 13dp = 39px at 3x density
                // leave 1080 - 200 - 39 = 841px for the texts.
                int leftMaxWidth = DisplayUtil.getDisplayWidth(context) - routeButton.getWidth() - DisplayUtil.dipToPx(13, context);
                addressText.setText(mylocation);
                // A measure spec of 0 is UNSPECIFIED with size 0, so the measured width is the
                // text's natural single-line width.
                addressText.measure(0,0);
                int mylocationAddrLen = addressText.getMeasuredWidth();
                // accuracyText is not re-measured here and keeps the width from its last measure
                // pass. With an address of 700 and accuracy of 200, the sum 900 exceeds 841, so
                // the accuracy label is hidden.
                int mAccuracyTextViewLen = accuracyText.getMeasuredWidth();
                int mTempWidth = mylocationAddrLen + mAccuracyTextViewLen;
                if (mTempWidth > leftMaxWidth) {
                    accuracyText.setVisibility(View.GONE);
                } else {
                    accuracyText.setVisibility(View.VISIBLE);
                }
                // Only an address wider than the space on its own gets capped, so the accuracy
                // test above and this cap are checked separately.
                if (mylocationAddrLen > leftMaxWidth) {
                    addressText.setWidth(leftMaxWidth);
                }
            }
        }
    }

    /**
     * 收藏POI
     */
    public void doFavorite() {
        if( AccountManager2.getInstance().isLogin() ){
            bottomBar.doFav();
        }
    }

    /**
     * Replaces the map's params with match-parent, below the top view, and a 45dp bottom margin
     * that leaves room for the bar. A null view is ignored.
     */
    private void adjustMapLayout(@NotNull View mapLayout){
        if(null!=mapLayout){
            LayoutParams lpMap = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lpMap.setMargins(0, 0, 0, DisplayUtil.dipToPx(45,context));
            lpMap.addRule(RelativeLayout.BELOW,R.id.topview);
            mapLayout.setLayoutParams(lpMap);
        }
    }

    /**
     * 是否屏蔽地图手势事件
     * @return true 屏蔽
     */
    public synchronized static boolean isBlockMotion() {
        return blockMotion;
    }

    private synchronized static void setBlockMotion(boolean isBlock) {
        blockMotion = isBlock;
    }

    /**
     * Only builds the view; nothing is usable until attachToMap or showPoi runs.
     */
    public MyLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null context aborts. Context and mapLayout are stored and the margin applied only when
     * mapFrameControls is non-null, but showPoi runs either way.
     */
    public void attachToMap(Context context, LocationItem locationItem, DefaultMapLayout mapFrameControls) {
        if (context == null)
            return;
        if(null!=mapFrameControls){
            this.context = context;
            mapLayout = mapFrameControls;
            adjustMapLayout(mapLayout);
        }
        showPoi(context, locationItem);
    }

    /**
     * Runs once per attach, because initialized short-circuits repeats. locationItem must be
     * non-null. The poi fields are filled first because bottomBar, searchNearby and initPresenter
     * read them, and poiAddress comes from getFloor. operateUrl, context and inflater must be set
     * before initViews, which uses all three.
     */
    public void showPoi(Context context, LocationItem locationItem) {
        if (initialized)
            return;
        poiName = locationItem.getTitle();
        poiX = locationItem.getLongitude();
        poiY = locationItem.getLatitude();
        poiAddress = locationItem.getFloor();

        PoiDetailInfo mPoiDetailInfo = new PoiDetailInfo();
        Point geoPoint = new Point(poiX, poiY);
        mPoiDetailInfo.name = poiName;
        mPoiDetailInfo.geo = geoPoint;

        bottomBar.init(mPoiDetailInfo);
        bottomBar.setCallback(callback);

        operateUrl = OperationManager.getInstance().getLocOperateUrl();
        // A SimpleLocationItem bar starts with map motion blocked and installs a gesture listener
        // whose first tap or scroll unblocks it.
        if (locationItem instanceof SimpleLocationItem) {
            setBlockMotion(true);
            gestureListener = new MotionGestureListener();
            MapViewFactory.getInstance().getMapView().addSimpleOnGestureListener(gestureListener);
        } else {
            setBlockMotion(false);
            gestureListener = null;
        }
        ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocCardShow");
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
        initPresenter(locationItem);

        // Seeds the accuracy label from the current cached fix, since initViews has just created
        // accuracyText, instead of waiting for the next location change.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            updateAccuracy( locData );
        }
        LocationManager.getInstance().requestLocationTag();

        LocationManager.getInstance().addLocationChangeLister(locationListener);
        // Placeholder events are registered too, but onEvent ignores them.
        BMEventBus.getInstance().regist(this,  MotionEvent.class, Placeholder.class, MyLocationEvent.class);
        // Set last, so a repeated call during setup is not blocked before everything is
        // registered.
        initialized = true;
    }

    @Override
    public void onEvent(Object event){
        if(event instanceof MotionEvent){
            onEventMainThread((MotionEvent) event);
        }else if(event instanceof MyLocationEvent){
            onEventMainThread((MyLocationEvent) event);
        }
    }

    /**
     * Runs the same cleanup as a real detach from the window, including the super call.
     */
    public void detach() {
        onDetachedFromWindow();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setIsHideWhenMotionEvent(boolean isHide) {
        hideWhenMotion = isHide;
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.getInstance().logEvent("Mylocmenu_click");
        switch (v.getId()) {
            case R.id.rl_search_around:
                ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocSearchNearby");
                searchNearby();
                break;
            case R.id.rl_search_fav:
                ControlLogStatistics.getInstance().addLog("PoiDPG.myLocFav");
                // Logged out, it starts SMS login for a result with REQUEST_LOGIN on the hosting
                // Activity instead of favoriting.
                if (AccountManager2.getInstance().isLogin()) {
                    bottomBar.doFav();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SmsLoginActivity.class);
                    intent.putExtra("fav_type", "poi_fav");
                    if (getContext() instanceof Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ((Activity)getContext()).startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case R.id.rl_to_custom:
                // An empty operateUrl turns this button into check-in. That needs login, and here
                // login is started without a result code.
                if (TextUtils.isEmpty(operateUrl)) {
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocCheckIn");
                    if ( AccountManager2.getInstance().isLogin()) {
                        navigateToCheckIn();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SmsLoginActivity.class);
                        intent.putExtra("fav_type", "poi_fav");
                        if (getContext() instanceof Application) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        getContext().startActivity(intent);
                    }
                } else {
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.advertDetailShow");
                    openOperateUrl();
                }
                break;
            case R.id.iv_second_navi:
                navigateToRoute();
                break;
        }
    }

    /**
     * Shows the selected icon and "已收藏" (saved) when bottomBar reports a favorite, otherwise the
     * normal icon and "收藏" (save).
     */
    private void updateFavButton(){
        if (null != bottomBar) {
            if( bottomBar.isHaveFav() ){
                favIcon.setImageResource(R.drawable.icon_poi_fav_selected);
                favText.setText("已收藏");
            } else {
                favIcon.setImageResource(R.drawable.locationbar_fav_btn);
                favText.setText("收藏");
            }
        }
    }

    /**
     * Uses the application context throughout. It does nothing without that context, and it toasts
     * and stops without network. The two flags ask the sign page for a signed-in preference and a
     * follow-up after a successful sign-in.
     */
    private void navigateToCheckIn() {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("prefer_signined", true);
        args.putBoolean("signin_success_goto_barrage", true);
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                UserSysLvSignPage.class.getName(), args);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.initialized) {
            LocationManager.getInstance().removeLocationChangeLister(locationListener);
            BMEventBus.getInstance().unregist(this);
            if (null != this.gestureListener) {
                MapViewFactory.getInstance().getMapView().removeSimpleOnGestureListener(this.gestureListener);
                this.gestureListener = null;
            }
            // Detaches the loader's handler before dropping the loader, so pending address results
            // are not delivered to this bar.
            if (nearbySearcher != null) {
                nearbySearcher.detachHandler();
            }
            nearbySearcher = null;

            // Resets the shared static flag so a later bar or map gesture does not stay blocked.
            setBlockMotion(false);

            context = null;
            handler = null;
            detailView = null;
            // 分离时移除子View可能抛出异常
            try {
                removeAllViews();
            }catch (IllegalArgumentException e){
                LogUtil2.log("MylocationBar","exception happened in onDetachedFromWindow");
            }

            // Triggers a POI favorite sync if the helper allows it, after any favorite toggled in
            // this bar.
            FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);

            // Same params as adjustMapLayout but without the 45dp bottom margin, giving the map
            // its full height back.
            if(null!=mapLayout){
                LayoutParams lpMap = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                lpMap.addRule(RelativeLayout.BELOW, R.id.topview);

                mapLayout.setLayoutParams(lpMap);
                // 还原
                MapAnimationUtils.restoreLayout(mapLayout);
            }
            // Clears the map's vertical offset so the map center is no longer shifted for the bar.
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            if (null != mapView) {
                MapStatus mapStatus = mapView.getMapStatus();
                mapStatus.yOffset = 0f;
                mapView.setMapStatus(mapStatus);
            }
        }

        this.initialized = false;
    }

    /**
     * Map motion asks listeners to hide the bar, unless motion is blocked or hiding on motion is
     * turned off.
     */
    private void onEventMainThread(MotionEvent event) {
        if (!isBlockMotion() && hideWhenMotion) {
            BMEventBus.getInstance().post(new LocationBarHideEvent());
        }
    }

    /**
     * Opens route planning for the last used vehicle type, with searching off and my location
     * reset as the route parameter first.
     */
    private void navigateToRoute(){

        int routetype = RouteSettings.getInstance().getLastVehicleType();
        Bundle routebundle = new Bundle();
        routebundle.putInt("route_type", routetype);
        routebundle.putBoolean("isDoSearch", false);
        RouteSearchController.getInstance().resetParamWithMyLocation();

        RouteNewNaviController.getInstance().gotoRoutePage(getContext(), routetype,
                false, routebundle, RouteSearchUtils2.getChuxingLogKey(routetype));
    }

    /**
     * Resolves a city id from the point and falls back to the roaming city when it is 0 or less.
     * Example: getCityId returns 0, so the roaming city id is used. An unsupported city opens
     * MorePoiPage centered on the point; a supported one goes to dispatchInternationalNearby.
     */
    private void searchNearby() {
        int cityId;

        if (CityIdResolver.getCityId(poiX, poiY) <= 0) {
            cityId = GlobalConfig.getInstance().getRoamCityId();
        } else {
            cityId = CityIdResolver.getCityId(poiX, poiY);
        }
        if (!PoiComponentDispatcher.getInstance().isSupportedCity(poiX, poiY, cityId)) {
            // Title "我的位置" means "my location".
            String title = "我的位置";
            int poiX1 = poiX;
            int poiY1 = poiY;
            Bundle args = new Bundle();
            args.putString("nearby_name", title);
            args.putInt("center_pt_x", poiX1);
            args.putInt("center_pt_y", poiY1);
            args.putString("wherefrom", "poipoint");
            args.putString("pagetag", "poi_card_near_search");
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    MorePoiPage.class.getName(), args);

        } else {
            PoiComponentDispatcher.getInstance().dispatchInternationalNearby("我的位置", poiX, poiY, cityId);
        }
    }

    private void openOperateUrl() {
        if (!TextUtils.isEmpty(operateUrl)) {
            if (operateUrl.startsWith("bdapp://map") || operateUrl.startsWith("baidumap://map")) {
                OpenApiUrlHandler urlHandler = new OpenApiUrlHandler(
                        new ActivityEntry( (TaskManagerFactory.getTaskManager()
                                        .getContainerActivity() )));
                urlHandler.handleUrl(operateUrl);
            } else {
                Bundle mArgument = new Bundle();
                mArgument.putString("webview_url",
                        operateUrl);
                TaskManagerFactory.getTaskManager().navigateTo(getContext(), WebShellPage.class.getName(), mArgument);
            }
        }
    }

    /**
     * Installed only for a SimpleLocationItem bar. The first tap or scroll clears blockMotion
     * before forwarding, so that same event can already post the hide event. Returning false
     * leaves the gesture to the map as well.
     */
    class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            setBlockMotion(false);
            if (isInitialized()) {

                // Marks a background tap only while the bar is set up.
                setClickBackground(true);
            }
            MyLocationBar.this.onEventMainThread(event);

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            setBlockMotion(false);
            // Also publishes the scroll with its down event e1, so other listeners see the scroll
            // too.
            BMEventBus.getInstance().post(new MapScrollEvent(e1));
            MyLocationBar.this.onEventMainThread(e1);

            return false;
        }

    }

    /**
     * Static with a WeakReference, so queued messages do not keep a detached bar alive. Messages
     * are dropped once the bar is gone or no longer initialized.
     */
    private static class UiHandler extends Handler {
        private WeakReference<MyLocationBar> barRef;

        UiHandler(MyLocationBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {

            MyLocationBar bar = barRef.get();
            if (null == bar || !bar.isInitialized()) {
                return;
            }

            switch (msg.what) {
                // what 0 carries an address result: a non-empty "nearby" string makes the message
                // ignored, otherwise "address" goes through the MyLocationEvent path (empty shows
                // the fallback text).
                case 0:
                    Bundle bundle = msg.getData();
                    String nearby = bundle.getString("nearby");
                    if (nearby != null && !"".equals(nearby)) {
                        break;
                    }
                    bar.onEventMainThread(new MyLocationEvent(bundle.getString("address")));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After a favorite sync, it toasts any non-empty message through the application context and
     * refreshes the favorite button.
     */
    private IPlaceBottomBarCallback callback = new IPlaceBottomBarCallback() {
        @Override
        public void onFavSyncDone(String retmsg) {
            if (!TextUtils.isEmpty(retmsg) && null != getContext()) {
                MToast.show(getContext().getApplicationContext(), retmsg);
            }
            updateFavButton();
        }
    };

    /**
     * Returns early until initViews has built accuracyText. Accuracy is truncated to int, and a
     * value of 0 or less leaves the label unchanged. The code treats Double.MIN_VALUE as "no
     * altitude" and then picks the string without altitude.
     */
    private void updateAccuracy(LocationManager.LocData locData) {
        if (accuracyText == null)
            return;

        int measureaccuaracy = (int) locData.accuracy;
        if (measureaccuaracy <= 0) {
            return;
        }

        // 1000 or more is shown with the one-kilometre string rather than a number.
        if (measureaccuaracy >= 1000) {
            if (locData.altitude != Double.MIN_VALUE) {
                accuracyText.setText(getResources().getString(
                        R.string.mylocation_accuracy_one_kilometre_with_altitude, formatAltitude(locData.altitude)));
            } else {
                accuracyText.setText(getResources().getString(
                        R.string.mylocation_accuracy_one_kilometre));
            }
        } else if (measureaccuaracy <= 5) {
            if (locData.altitude != Double.MIN_VALUE) {
                accuracyText.setText(getResources().getString(
                        R.string.mylocation_accuracy_with_altitude, measureaccuaracy, formatAltitude(locData.altitude)));
            } else {
                accuracyText.setText(getResources().getString(
                        R.string.mylocation_accuracy, measureaccuaracy));
            }
        } else {
            // Larger values are rounded down to a multiple of 5: 37 % 5 = 2, so 37 becomes 35; 999
            // becomes 995.
            int temp = measureaccuaracy % 5;
            measureaccuaracy = measureaccuaracy - temp;
            if (locData.altitude != Double.MIN_VALUE) {
                accuracyText.setText(getResources().getString(
                        R.string.mylocation_accuracy_with_altitude, measureaccuaracy, formatAltitude(locData.altitude)));
            } else {
                accuracyText.setText(getResources().getString(
                        R.string.mylocation_accuracy, measureaccuaracy));
            }
        }
    }

    /**
     * 1000 or more shows thousands with one decimal plus "千" (thousand): 1234.5 gives "1.2千".
     * Below that the value is truncated to an integer: 456.9 gives "456". Both use the default
     * locale's format.
     */
    private String formatAltitude(double altitude) {
        if (altitude >= 1000.0) {
            return String.format("%.1f千", (float)altitude / 1000.0);
        } else {
            return String.format("%d", (int)altitude);
        }
    }

    /**
     * Stays null until initViews, which lets the address handler skip events that arrive before
     * the views exist.
     */
    private TextView addressText = null;
    private LinearLayout buttonContainer = null;

    /**
     * Needs inflater and operateUrl already set by showPoi. It inflates without a parent, wires
     * all buttons, and replaces any existing children with the new view, so repeated calls do not
     * stack layouts.
     */
    private void initViews() {
        // 初始化结构
        detailView = inflater.inflate(R.layout.mylocation_detail_content, null, false);

        // 精度控件
        textListLayout = (RelativeLayout)detailView.findViewById(R.id.rl_textlist);
        textListLayout.setOnClickListener(this);
        accuracyText = (TextView) detailView.findViewById(R.id.txt_mylocation_accuracy);
        addressText = (TextView) detailView.findViewById(R.id.tv_address);
        // 去这里按钮
        routeButton = detailView.findViewById(R.id.rl_route_btn);
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocGoThere");
                navigateToRoute();
            }
        });

        // 收藏
        buttonContainer = (LinearLayout)detailView.findViewById(R.id.button_container);
        favButton = buttonContainer.findViewById(R.id.rl_search_fav);
        View searchAround = buttonContainer.findViewById(R.id.rl_search_around);
        View secondNaviPanel = buttonContainer.findViewById(R.id.rl_to_custom);
        searchAround.setOnClickListener(this);
        secondNaviPanel.setOnClickListener(this);
        favButton.setOnClickListener(this);
        favIcon = (ImageView) favButton.findViewById(R.id.iv_search_fav);
        favText = (TextView) favButton.findViewById(R.id.tv_search_fav);
        // 签到
        customIcon = (ImageView) buttonContainer.findViewById(R.id.iv_to_custom);
        customText = (TextView) buttonContainer.findViewById(R.id.tv_to_custom);
        // Also refreshes the favorite button, because updateCustomIcon ends by calling
        // updateFavButton.
        updateCustomIcon(true);
        if (!TextUtils.isEmpty(operateUrl)) {
            String operateTxt = OperationManager.getInstance().getLocOperateText();
            // Falls back to "活动详情" (event details) when the operation has no label.
            customText.setText(
                    TextUtils.isEmpty(operateTxt) ? "活动详情" : operateTxt);
        }

        SkinViewHelper.setSkinBackground(routeButton,"bmskin_icon_home_route_withtext");

        removeAllViews();
        addView(detailView);
    }

    /**
     * A fresh handler and loader are made for each show. A SimpleLocationItem asks for the collect
     * variant with true; other items use a plain address query. Both read the static point and
     * address that showPoi set just before.
     */
    private void initPresenter(LocationItem locationItem) {
        handler = new UiHandler(this);
        nearbySearcher = new AddressLoader(handler);

        if (locationItem instanceof SimpleLocationItem) {
            nearbySearcher.queryAddressCollect(poiX, poiY, poiAddress, true);
        } else {
            nearbySearcher.queryAddress(poiX, poiY, poiAddress);
        }
    }

    /**
     * Without an operateUrl it shows the check-in icon. With one, isBottom picks between two
     * operation icons, and this class only passes true.
     */
    private void updateCustomIcon( boolean isBottom ) {
        if ( TextUtils.isEmpty( operateUrl ) ) {
            customIcon.setBackgroundResource( R.drawable.locationbar_qiandao_btn);
        } else {
            if (isBottom) {
                customIcon.setBackgroundResource( R.drawable.operate_detail_icon );
            } else {
                customIcon.setBackgroundResource( R.drawable.operate_detail_icon_blue );
            }
        }
        updateFavButton();
    }
}
