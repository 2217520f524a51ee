/*
 * Lets the user pick a map point by panning the map under a fixed marker, shows the
 * reverse-geocoded address of the map center, and on confirm hands the point back to the previous
 * page. onCreateView builds the views once, registers on the event bus, centers the map on the
 * optional defLocation JSON and applies its optional zoom. Touch, gesture and map-listener
 * callbacks share the isDragging, canRecenter and needsRefresh flags: a scroll lifts the marker,
 * and the end of a map animation drops it and starts a new geocode. Geocode results fill the
 * labels and the cached region fields that returnSelectedPoint packs into the result bundle.
 * onDestroy restores the saved zoom level and detaches the listeners.
 */
package com.baidu.baidumaps.common.task;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.mylocation.event.NamedLocationItem;
import com.baidu.baidumaps.mylocation.event.LocationItem;
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.mapframework.app.fpstack.BasePage;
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
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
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

public class SelectPointPage extends BasePage implements TitleBar.TitleBarClickListener, BMEventBus.OnEvent {

  /**
   * Per-event scroll distance, in pixels, that must be exceeded on either axis before a scroll
   * counts as a drag.
   */
  private static final int DRAG_THRESHOLD = 3;
  /**
   * Vertical pixel offset the marker is lifted by while dragging; a negative value moves it up.
   */
  private static final float SLIDE_OFFSET_Y = -40.0F;
  private static final int ANIM_DURATION_MS = 300;
  /**
   * Delay before the deferred drop-and-geocode runnable fires after a finger lift during a drag.
   */
  private static final int LONG_PRESS_DELAY_MS = 500;
  /**
   * Placeholder title shown while a geocode is pending; returnSelectedPoint never reports it as an
   * address.
   */
  private static final String LOCATING_TEXT = "定位中...";

  private View rootView;
  private View confirmButton;
  private TextView titleText;
  private TextView descText;
  private View locationIcon;

  private Animation slideInAnimation;
  private Animation slideOutAnimation;

  /**
   * Filled from the latest geocode result. cityCode is overwritten with the map's city code when
   * the result is returned.
   */
  private int cityCode;
  private String province;
  private String cityName;
  private String district;

  TitleBar titleBar = null;
  private SelectPointMapLayout mapLayout;
  MapGLSurfaceView mapView = null;
  MapController mapController = null;

  /**
   * isDragging is set once a scroll passes DRAG_THRESHOLD and cleared when the marker drops.
   * canRecenter is false from drag start until an animation end resets it. needsRefresh asks the
   * next animation end to geocode without a drag.
   */
  private boolean isDragging = false;
  private boolean canRecenter = true;
  private boolean needsRefresh = false;
  /**
   * Zoom level to restore on destroy; 0 means nothing is saved, and setMapLevel ignores values at
   * or below 0.
   */
  private float originalLevel = 0.0F;
  private float scaleLevel = 0.0F;
  /**
   * True from applying a defLocation scale until the next animation-finish event, which consumes
   * it to post one MapZoomUpdateEvent.
   */
  private boolean hasScaleArg = false;
  private static final String TAG = SelectPointPage.class.getName();
  public static final String FROM_SELECT_POINT_PAGE = "from_select_point_page";
  /**
   * Set in onDestroy and cleared in onStart. The geocode entry point and both of its callbacks
   * check it before touching views.
   */
  private boolean isDestroyed = false;
  private PageMapListener mapListener = new PageMapListener();


  /**
   * Builds the result from the current map center rather than the last geocoded point. GeoPoint
   * takes latitude first, so centerPtY goes in as latitude and centerPtX comes back out as ptx
   * (longitude). Indoor floor and building id are added only when the indoor bar is shown, and
   * each only when non-empty. The floor is the name of the adapter item at its selected position.
   * setBackwardArguments and goBack both receive the same bundle.
   */
  private void returnSelectedPoint() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(FROM_SELECT_POINT_PAGE, true);
    GeoPoint geoPoint = new GeoPoint(mapController.getMapStatus().centerPtY, mapController.getMapStatus().centerPtX);
    bundle.putDouble("ptx", geoPoint.getLongitude());
    bundle.putDouble("pty", geoPoint.getLatitude());

    cityCode = mapController.getVMPMapCityCode();
    bundle.putInt("city_id", cityCode);
    bundle.putString("province", province);
    bundle.putString("district", district);
    bundle.putString("cityName", cityName);
    bundle.putFloat("map_level", mapController.getZoomLevel());

    String indoorFloor = "";
    String indoorBuildingId = "";
    if (BMBarManager.getInstance().isIndoorBarShow()) {
      if (mapLayout != null && mapLayout.bmBarAction != null) {
        ListView listView = mapLayout.bmBarAction.getBarAListView();
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null && listAdapter instanceof BMBarIndoorAAdapter) {
                BMBarIndoorAAdapter indoorAdapter = (BMBarIndoorAAdapter) listAdapter;
                int select = indoorAdapter.getSelectPosition();
                PoiBarinfo.Barinfo info = indoorAdapter.getItem(select);
                indoorBuildingId = indoorAdapter.uid;
                if(info != null) {
                  indoorFloor = info.getName();
                }
            }
        }
      }
      if (!TextUtils.isEmpty(indoorFloor)) {
        bundle.putString("indoor_floor", indoorFloor);
      }
      if(!TextUtils.isEmpty(indoorBuildingId)) {
        bundle.putString("indoor_building_id", indoorBuildingId);
      }
    }

    // The address is skipped when the title is hidden, empty or still the locating placeholder. A
    // confirm pressed mid-lookup therefore returns coordinates without an address.
    if (titleText.getVisibility() == View.VISIBLE
        && !TextUtils.isEmpty(titleText.getText().toString())
        && !LOCATING_TEXT.equals(titleText.getText().toString())) {
      bundle.putString("address", titleText.getText().toString());
    }
    setBackwardArguments(bundle);
    goBack(bundle);
  }

  /**
   * rootView is cached, so inflation and initViews run once per page instance, while bus
   * registration repeats on each call. Without page arguments the page goes back at once but still
   * returns its view.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.page_map_select_point, container, false);
      initViews();
    }


    BMEventBus.getInstance().regist(this, LocationItem.class, NamedLocationItem.class,SimpleLocationItem.class, MapAnimationFinishEvent.class);


    if (getPageArguments() == null) {
      goBack();
      return rootView;
    }

    Bundle bundle = getPageArguments();
    moveToDefLocation(bundle.getString("defLocation"));
    applyScaleFromArgs(bundle);

    return rootView;
  }

  /**
   * Reads an optional integer "scale" from the defLocation JSON. The level before the first scale
   * is saved so onDestroy can restore it. For example, {"x":…,"y":…,"scale":15} zooms to level
   * 15. Any parse failure is swallowed and leaves the level unchanged.
   */
  private void applyScaleFromArgs(Bundle bundle) {
    try {
      if (bundle.containsKey("defLocation")) {
          String defLocation = bundle.getString("defLocation");
          if (!TextUtils.isEmpty(defLocation)) {
            JSONObject jsonObject = new JSONObject(defLocation);
              if (jsonObject.has("scale")) {
                  scaleLevel = jsonObject.getInt("scale");
                  hasScaleArg = true;
                  // Saving only when nothing is saved keeps the true starting level. Otherwise a
                  // second pass with scale 15 would store 15, and onDestroy would restore the
                  // scaled level.
                  if (originalLevel <= 0) {
                    saveCurrentLevel();
                  }
                  setMapLevel(scaleLevel);
              }
          }
      }
    } catch (Exception e) { }
  }

  /**
   * Centers the map on x and y from the JSON with a zero-length animation, then geocodes after
   * ANIM_DURATION_MS so the request reads the new center. Empty JSON geocodes the current center
   * at once. A missing key or bad JSON throws, is logged, and likewise geocodes the current
   * center.
   */
  private void moveToDefLocation(String json) {
    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        double x = jsonObject.getDouble("x");
        double y = jsonObject.getDouble("y");

        if (null == mapView) {
          mapView = MapViewFactory.getInstance().getMapView();
        }
        MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
        status.centerPtX = x;
        status.centerPtY = y;
        mapView.animateTo(status, 0);
        rootView.postDelayed(new Runnable() {
          @Override
          public void run() {
            reverseGeocodeCenter();
          }
        }, ANIM_DURATION_MS);
      } catch(Exception e) {
        CrashLogger.logException(e);
        LogUtil2.logException(TAG, "handleMessage exception", e);
        reverseGeocodeCenter();
      }
    }else {
      reverseGeocodeCenter();
    }
  }

  /**
   * Holds the page only through a weak reference, so a queued message cannot keep the page
   * reachable. Its handleMessage does nothing.
   */
  static class PageHandler extends Handler {
    WeakReference<SelectPointPage> activityRef = null;
    public PageHandler(SelectPointPage activity) {
      activityRef = new WeakReference<SelectPointPage>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
    }
  }

  /**
   * Zooms to the given level around the current center with a 100 ms animation. Levels at or below
   * 0, or a missing map view, are ignored.
   */
  private void setMapLevel(float level) {
    if (level > 0 && mapView != null) {
      MapStatus oriStatus = mapView.getMapStatus();
      try {
        oriStatus.level = level;
        mapView.animateTo(oriStatus, 100);
      } catch (Exception e) {
        LogUtil2.logMessage( e.toString());
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Clears the destroyed flag so a page that is started again can geocode.
    isDestroyed = false;
  }

  @Override
  public void onDestroy() {
    // Set first so that geocode callbacks arriving during or after teardown return without
    // touching views.
    isDestroyed = true;
    // Restores the pre-scale level and then clears it, so the next scale saves afresh.
    if (originalLevel > 0) {
        setMapLevel(originalLevel);
        originalLevel = 0.0F;
    }

    if (mapView != null) {
      mapView.removeSimpleOnGestureListener(gestureListener);
      mapView.setOnTouchListener(null);

    }
    if (mapLayout != null) {
        mapLayout.removeMapViewListener(mapListener);
    }
    // Resets the shared map position status and leaves the event bus before the base teardown.
    MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
    BMEventBus.getInstance().unregist(this);

    super.onDestroy();
  }

  private void saveCurrentLevel() {
    // Requires mapView to be set; initViews assigns it before any scale is applied.
    MapStatus oriStatus = mapView.getMapStatus();
    try {
        originalLevel = oriStatus.level;
    } catch (Exception e) {
        LogUtil2.logMessage(e.toString());
    }
  }

  private void initViews() {
    titleText = (TextView)rootView.findViewById(R.id.tv_add_title);
    descText = (TextView)rootView.findViewById(R.id.tv_add_desc);
    locationIcon = rootView.findViewById(R.id.icon_location);

    // Both animations use fillAfter, so the marker stays lifted after slideIn until slideOut
    // returns it. They move between 0 and SLIDE_OFFSET_Y pixels.
    slideInAnimation = new TranslateAnimation(0, 0, 0, SLIDE_OFFSET_Y);
    slideInAnimation.setDuration(ANIM_DURATION_MS);
    slideInAnimation.setFillAfter(true);

    slideOutAnimation = new TranslateAnimation(0, 0, SLIDE_OFFSET_Y, 0);
    slideOutAnimation.setFillAfter(true);
    slideOutAnimation.setDuration(ANIM_DURATION_MS);

    confirmButton = rootView.findViewById(R.id.btn_comfirm);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        returnSelectedPoint();
      }
    });
    if (mapView == null) {
      mapView = MapViewFactory.getInstance().getMapView();
    }
    titleBar = (TitleBar)rootView.findViewById(R.id.title_bar);
    titleBar.setRightVisibility(false);
    titleBar.setTitle("地图选点");

    titleBar.setTitleBarClickListener(this);

    mapLayout = (SelectPointMapLayout)rootView.findViewById(R.id.select_point_maplayout);
    mapController = mapView.getController();
    // On Android 6.0 and later, a missing controller triggers a delayed map init. Storage
    // permission status is recorded first, with StorageSettings re-initialized when write
    // permission is granted; then the controller is fetched again.
    if ((mapController == null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
        boolean isPermite = true;
        Context appCtx = getActivity();
        int requiredPermission = appCtx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requiredPermission != PackageManager.PERMISSION_GRANTED) {
            isPermite = false;
        }
        if (!isPermite) {
            StorageSettings.getInstance().setHasExternalStoragePermission(false);
        }
        else {
            StorageSettings.getInstance().reInitialize(AppContextHolder.getAppContext());
        }
        MapViewFactory.getInstance().initDelayed();
        mapController = mapView.getController();
    }
    mapLayout.setMapViewListener(mapListener);
    boolean is3DSet = GlobalConfig.getInstance().isOpen3D();
    mapController.set3DGestureEnable(is3DSet);
    mapController.setMapClickEnable(true);
    mapController.setDoubleClickZoom(true);
    mapView.setLongClickable(false);

    // Deferred drop: if a drag is still marked when this runs, the marker falls and the center is
    // geocoded.
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        if (isDragging) {
          locationIcon.startAnimation(slideOutAnimation);
          isDragging = false;
          reverseGeocodeCenter();
        }
      }
    };

    mapView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // On finger lift, any pending deferred drop is cancelled. A drag that may recenter drops
        // at once. A drag still waiting for its animation end is rechecked after
        // LONG_PRESS_DELAY_MS, so the marker comes down even if no animation-finish callback
        // clears the drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          v.removeCallbacks(runnable);
          if (isDragging && canRecenter) {
            locationIcon.startAnimation(slideOutAnimation);
            isDragging = false;
            reverseGeocodeCenter();
          }
          if (isDragging && !canRecenter) {
            v.postDelayed(runnable, LONG_PRESS_DELAY_MS);
          }
        }
        // Returning false leaves the event for the map view to handle as usual.
        return false;
      }
    });
    mapView.addSimpleOnGestureListener(gestureListener);
  }

  /**
   * Shows the default address text when offline; otherwise shows the locating placeholder and
   * requests the address of the current map center.
   */
  private void reverseGeocodeCenter() {
    if (isDestroyed) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
      titleText.setText(getString(R.string.shop_addr_default_text));
      descText.setVisibility(View.GONE);
    } else {
      titleText.setText(LOCATING_TEXT);
      descText.setVisibility(View.GONE);
      Bundle extParams = new Bundle();
      extParams.putInt("bt", 2);
      ReverseGeocodeSearchWrapper searchWrapper = new ReverseGeocodeSearchWrapper(new Point(mapController.getMapStatus().centerPtX,
              mapController.getMapStatus().centerPtY), extParams);
      SearchControl.searchRequest(searchWrapper, new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult response) {
          if (isDestroyed) {
            return;
          }
          MProgressDialog.dismiss();
          // Results are dropped while a new drag is in progress, since the end of that drag
          // geocodes again.
          if (!isDragging) {
            int resultType = response.getResultType();
            int type = SearchControl
                    .typeToResultKey(resultType);
            // Result key 11 is read back as an AddrResult, and key 0 shows the default text. Any
            // other key leaves the labels, including the locating placeholder, as they were.
            switch (type) {
              case 11:
                AddrResult addrResult = (AddrResult)SearchResolver.getInstance().querySearchResult(11, 1);
                if (addrResult != null) {
                  descText.setVisibility(View.VISIBLE);
                  // An empty address shows the default title with no description. Otherwise the
                  // nearby text becomes the description, hidden when empty.
                  if (TextUtils.isEmpty(addrResult.address)) {
                    titleText.setText(getString(R.string.shop_addr_default_text));
                    descText.setText("");
                    descText.setVisibility(View.GONE);
                  } else {
                    titleText.setText(addrResult.address);
                    if (TextUtils.isEmpty(addrResult.nearby)) {
                      descText.setText("");
                      descText.setVisibility(View.GONE);
                    } else {
                      descText.setText(addrResult.nearby);
                    }
                  }
                  // Region fields are cached even when the address is empty, for
                  // returnSelectedPoint to read.
                  cityCode = addrResult.addressDetail.cityCode;
                  province = addrResult.addressDetail.province;
                  cityName = addrResult.addressDetail.cityName;
                  district = addrResult.addressDetail.district;
                } else {
                  MToast.show(AppContextHolder.getAppContext(), getString(R.string.shop_select_point_failed_msg));
                }
                break;

              case 0:
                descText.setText("");
                descText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.shop_addr_default_text));
                break;
            }
          }

        }

        @Override
        public void onSearchError(SearchError error) {
          if (isDestroyed) {
            return;
          }
          // A search failure resets the labels to the default address text.
          MProgressDialog.dismiss();
          descText.setText("");
          descText.setVisibility(View.GONE);
          titleText.setText(getString(R.string.shop_addr_default_text));
        }
      });
    }
  }

  private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
          // Only the first scroll past the threshold starts a drag: it lifts the marker and blocks
          // recentering, and later scrolls are ignored until the drag ends. For example, a scroll
          // of 2 px on each axis does nothing, while 4 px on either axis starts the drag.
          if (!isDragging) {
              if ((Math.abs(distanceX) > DRAG_THRESHOLD)
                      || (Math.abs(distanceY) > DRAG_THRESHOLD)) {
                  canRecenter = false;
                  locationIcon.startAnimation(slideInAnimation);
                  isDragging = true;
              }
          }
          return true;
      }

      @Override
      public boolean onDown(MotionEvent e) {
          return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
          // Double-click zoom is enabled, so the geocode waits for that zoom's animation end.
          // Returning false leaves the tap unconsumed.
          needsRefresh = true;
          return false;
      }
  };

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    rebuildMapLayout();
  }

  /**
   * Swaps in a fresh layout at the same child index, filling the parent, so it keeps its stacking
   * order among its siblings.
   */
  private void rebuildMapLayout() {
    if (mapLayout != null) {
      FrameLayout parentView = ((FrameLayout)mapLayout.getParent());
      int index = parentView.indexOfChild(mapLayout);
      parentView.removeView(mapLayout);
      mapLayout = new SelectPointMapLayout(getActivity());
      mapLayout.setActivity(getActivity());
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      parentView.addView(mapLayout, index, layoutParams);
    }
  }

  @Override
  public void onLeftBtnClick(View v) {
    goBack();
  }

  @Override
  public void onRightBtnClick(View v) {
  }

  @Override
  public boolean onBackPressed() {
    goBack();
    return true;
  }

  @Override
  public void onEvent(Object event) {
    // Events that are neither a LocationItem nor a MapAnimationFinishEvent are ignored.
    if (event instanceof LocationItem) {
      LocationItem locationEvent = (LocationItem) event;
      onEventMainThread(locationEvent);
    } else if (event instanceof MapAnimationFinishEvent) {
      onEventMainThread((MapAnimationFinishEvent) event);
    }
  }

  private void onEventMainThread(MapAnimationFinishEvent e) {
    // Posts one MapZoomUpdateEvent after the first animation end following a defLocation scale,
    // then clears the flag.
    if (hasScaleArg) {
        BMEventBus.getInstance().post(new MapZoomUpdateEvent());
        hasScaleArg = false;
    }
  }


  private void onEventMainThread(LocationItem locationItem) {
      // A location update re-attaches the page's listener when the layout reports none, and marks
      // the next animation end to geocode.
      if (mapLayout.getMapViewListener() == null) {
          mapLayout.setMapViewListener(mapListener);
      }
      needsRefresh = true;
  }

  /**
   * Overrides the click callbacks as no-ops and makes both onTap variants report the tap as
   * handled, so taps on the map open nothing on this page. Animation end is its only active
   * callback.
   */
  private class PageMapListener extends StreetRoadClickListener {

    @Override
    protected void onFavouritePoiClick(MapObj poi) {
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {
    }

    @Override
    protected void onLocationPointClick(MapObj mapObj) {
    }

    @Override
    protected void onReGeoPoiClick(GeoPoint mapPt) {
    }

    @Override
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
      return true;
    }

    @Override
    public void onClickedPoiObj(List<MapObj> clicked) {
    }

    @Override
    public void onMapAnimationFinish() {
      // Posted on the bus so onEvent can handle the scale flag. A drag in progress drops the
      // marker, re-enables recentering and geocodes; otherwise a pending refresh request is
      // consumed and geocodes.
      BMEventBus.getInstance().post(new MapAnimationFinishEvent());
      if (isDragging) {
        locationIcon.startAnimation(slideOutAnimation);
        isDragging = false;
        canRecenter = true;
        reverseGeocodeCenter();
      } else {
        if (needsRefresh) {
          needsRefresh = false;
          reverseGeocodeCenter();
        }
      }
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }

    @Override
    public void onClickedPopup(int overlayKey) {
    }

    @Override
    public boolean onTap(int index) {
      return true;
    }
  }
}
