/*
 * Lets the user pick a map point by moving the map under a fixed pin icon. A scroll lifts the pin.
 * When the finger is released or the map animation finishes, the pin drops and a reverse-geocode
 * search for the map centre fills the address views and reports to the registered
 * SelectPointListener. The touch listener, gesture listener, map-view listener and event-bus
 * handler share the flags isIconUp, isMapAnioFinish, isLocation, isDoubleTap and isProjecting, and
 * these decide what each animation-finish callback does. When projection is enabled, a
 * MapAnimationFinishEvent makes checkProjection ask the listener for a projected point and
 * re-centre the map on it. onConfirm packs the centre, region fields, zoom level and resolved
 * address into a Bundle.
 */
package com.baidu.baidunavis.ui;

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
import com.baidu.baidumaps.mylocation.event.SimpleLocationItem;
import com.baidu.baidumaps.mylocation.event.NamedLocationItem;
import com.baidu.baidumaps.mylocation.event.LocationItem;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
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
 * Map page that receives event-bus events through onEvent; setupViews wires the gesture, touch and
 * map-view listeners, and onDestroy detaches them again.
 */
public class SelectPointMapPage extends CarNaviMapPage implements BMEventBus.OnEvent {
   
    /**
     * Pin drawn over the map centre; mUpAnimation raises it and mDownAnimation lowers it, and
     * tapping it shows the prompt dialog.
     */
    private ImageView mIconLocation;
    /**
     * Prompt dialog shown by a tap on the pin and hidden again after 3000 ms, on a scroll, or by
     * setPromptDialogVisible.
     */
    private View mSelectPointDialog;
    private Animation mUpAnimation;
    private Animation mDownAnimation;
    /**
     * Holds the pin. addPointer can move it into another parent, animateUp and animateUpSp hide
     * it, and animateDown shows it again.
     */
    private View mLocationContainer;
    
    /**
     * setPromptDialogState keeps exactly one of these three containers visible for states 0, 1 and
     * 2.
     */
    private View mPromptContainer;
    private View mLocatingContainer;
    private View mConfirmContainer;
    private View mConfirmTxt;
    
    /**
     * mAddTitle and mAddrTxt always receive the same text; mAddDesc holds the nearby description
     * and is set GONE whenever that description is empty.
     */
    private TextView mAddTitle;
    private TextView mAddDesc;
    private TextView mAddrTxt;
    
    /**
     * Root of the inflated layout; setupViews looks up every child view in it, so it must be
     * inflated first.
     */
    private View view;
    
    /**
     * Single listener, replaced by each call to registerOnAddrUpdateListener; while it is null,
     * every callback to it is skipped.
     */
    private SelectPointListener mSelectPointListener;
    
    /**
     * Vertical pin offset in pixels, because the float TranslateAnimation constructor takes
     * absolute values; negative means upward.
     */
    private static final float ANIMOTION_DISTANCE = -40.0f;
    /**
     * Duration in ms, shared by the pin animations, the projection re-centre and the
     * animateUp/animateDown map animations.
     */
    private static final int ANIMOTION_TIME = 300;
    /**
     * Delay in ms before onResume fades out the flow view.
     */
    private static final int DELAY_TIME = 100;
    /**
     * After ACTION_UP while the map is still moving, the pin drop is retried after this many ms.
     */
    private static final int WAIT_TIME = 500;
    /**
     * Scroll delta in pixels that one onScroll callback must exceed on either axis before the pin
     * lifts.
     */
    private static final int MIN_DISTANCE = 3;
    /**
     * Shown when there is no network or the search fails or finds no address. onConfirm still
     * reports it as the address.
     */
    private static final String DEFAULT_TEXT = "地图上的点";
    /**
     * Shown while a search is pending. onConfirm leaves it out of the result Bundle, so a point
     * confirmed before the search returns has no "address".
     */
    private static final String LOCATION_TEXT = "定位中...";
    private static final String TAG = SelectPointMapPage.class.getSimpleName();
    
    public interface SelectPointListener {
        /**
         * Receives true when the up animation starts, and false when the down animation ends, on a
         * double tap, or on a location event.
         */
        void onPinUp(boolean isPinUped);
        /**
         * checkProjection ignores the returned Bundle; the projected point must arrive through the
         * callback, which reads "outX" and "outY".
         */
        Bundle getProjectionPt(double inX, double inY, ProjectionStatusListener callback);
        void onAddrUpdate(String address, String addrDesc);
        void onConfirm(Bundle resultBundle);
    }
    
    public interface ProjectionStatusListener {
        void onProjectionPtGet(Bundle projection);
    }
    
    /**
     * Map view from MapViewFactory; setupViews fills it when it is null.
     */
    MapGLSurfaceView mMapView = null;
    
    /**
     * Can be null right after getController on API 23 and above, until initDelayed has run.
     */
    MapController mMapController = null;
    
    LinearLayout mFlowView = null;

 
    /**
     * Text currently shown as the address; onConfirm reads it.
     */
    private String address;
    /**
     * These region fields come from the last non-null search result. onConfirm overwrites cityId
     * from the controller before using it.
     */
    private int cityId;
    private String province;
    private String district;
    private String cityName;
    
    /**
     * True from the scroll that lifts the pin until the pin is dropped. Search results that arrive
     * while it is true are discarded.
     */
    private boolean isIconUp = false;
    /**
     * Cleared when a scroll lifts the pin and set again in onMapAnimationFinish. On ACTION_UP it
     * decides between dropping the pin at once and waiting WAIT_TIME.
     */
    private boolean isMapAnioFinish = true;
    private boolean isLocation = false;
    /**
     * A double tap makes two animation-finish callbacks; doubleTapAnimCount counts them, and only
     * the second starts a search.
     */
    private boolean isDoubleTap = false;
    private int doubleTapAnimCount = 0;
    /**
     * Set just before the projection re-centre animation, so that its finish callback takes the
     * isProjecting branch.
     */
    private boolean isProjecting = false;
    private MapHandler mHandler = new MapHandler(this);
    private SelectPointMapLayout mapLayout;
    
    /**
     * mOrignalLevel is recorded by getLevel and restored in onDestroy when it is above 0.
     * mLevelBeforeAnim is saved by animateUp/animateUpSp and restored by animateDown(GeoPoint).
     */
    private float mOrignalLevel = 0;
    private float mLevelBeforeAnim = 0;
    
    /**
     * Last marker added by addMapItem; it is the only item that hideMapItem removes.
     */
    private OverlayItem overlayItem = null;
    
    /**
     * Handler on the creating thread, used by onResume to post the delayed fade-out; it refers to
     * the page only through a WeakReference.
     */
    static class MapHandler extends Handler {
        WeakReference<BasePage> mFragment;
        
        public MapHandler(BasePage fragment) {
            mFragment = new WeakReference<BasePage>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
           
        }
    }
    
    @Override
    public int getPageType() {
        return 5;
    }

    @Override
    public String getPageClsName() {
        return SelectPointMapPage.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            final Bundle savedInstanceState) {
        // The listeners are registered on the bus after setupViews because
        // onEventMainThread(LocationItem) dereferences mapLayout, which setupViews assigns.
        super.onCreateView(inflater, group, savedInstanceState);
        view = inflater.inflate(R.layout.carnavi_select_point_map_page, group, false);
        setupViews();
        BMEventBus.getInstance().regist(this, LocationItem.class, NamedLocationItem.class, SimpleLocationItem.class,
                MapAnimationFinishEvent.class);
        return view;
    }
    
    private void setupViews() {
        mAddTitle = (TextView) view.findViewById(R.id.tv_add_title);
        mAddDesc = (TextView) view.findViewById(R.id.tv_add_desc);
        mLocationContainer = view.findViewById(R.id.location_container);
        mIconLocation = (ImageView) view.findViewById(R.id.icon_location);
        mSelectPointDialog = view.findViewById(R.id.navi_select_point_dialog);
        mPromptContainer = view.findViewById(R.id.prompt_container);
        mLocatingContainer = view.findViewById(R.id.locating_txt_container);
        mConfirmContainer = view.findViewById(R.id.conform_container);
        mAddrTxt = (TextView) view.findViewById(R.id.addr_txt);
        mConfirmTxt =  view.findViewById(R.id.confirm_txt);
        mFlowView = (LinearLayout)view.findViewById(R.id.flowview);

        // fillAfter keeps the pin raised after the up animation ends, until the down animation
        // returns it from -40 to 0.
        mUpAnimation = new TranslateAnimation(0f, 0f, 0f, ANIMOTION_DISTANCE);
        mUpAnimation.setDuration(ANIMOTION_TIME);
        mUpAnimation.setFillAfter(true);
        mUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                if (mSelectPointListener != null) {
                    mSelectPointListener.onPinUp(true);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
            }
        });
        
        // The down animation's listener reports onPinUp(false) only when the pin has landed, not
        // when it starts to move.
        mDownAnimation = new TranslateAnimation(0f, 0f,ANIMOTION_DISTANCE, 0);
        mDownAnimation.setFillAfter(true);
        mDownAnimation.setDuration(ANIMOTION_TIME);
        mDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSelectPointListener != null) {
                    mSelectPointListener.onPinUp(false);
                }
            }
        });
        
        if (mMapView == null) {
            mMapView = MapViewFactory.getInstance().getMapView();
        }
        
        mapLayout = (SelectPointMapLayout) view.findViewById(R.id.select_point_maplayout);
        
        mMapController = mMapView.getController();
        // When the controller is missing on API 23+, the storage settings are updated from the
        // storage permission check, the delayed map initialisation runs, and the controller is
        // fetched again. The lines below use it without a null check.
        if(mMapController == null && Build.VERSION.SDK_INT >= 23) {
            int hasWriteExternalStoragePermission = getActivity().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                StorageSettings.getInstance().setHasExternalStoragePermission(false);
            } else {
                StorageSettings.getInstance().reInitialize(getActivity());
            }
            MapViewFactory.getInstance().initDelayed();
            mMapController = mMapView.getController();
        }
        
        mapLayout.setMapViewListener(selectPointMapViewListener);
        
        // 设置3D效果开关
        boolean is3DSet = GlobalConfig.getInstance().isOpen3D();
        mMapController.set3DGestureEnable(is3DSet);
        // 设置地图支持点击
        mMapController.setMapClickEnable(true);
        mMapController.setDoubleClickZoom(true);
        // Long presses are disabled on the map view; only scrolls, double taps and taps on the pin
        // drive this page.
        mMapView.setLongClickable(false);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 延迟执行，待地图动画落地，如果isIconUp==false，证明在延迟的过程中再次触发了滑动事件
                if (isIconUp) { 
                        mIconLocation.startAnimation(mDownAnimation);
                        isIconUp = false;
                        doRgeo();
                   }
                }
        };
        // Returns false so the map view still handles the touch itself. Example: the user flings
        // and lifts the finger while the map is still gliding; isIconUp is true and
        // isMapAnioFinish is false, so the runnable is posted for 500 ms. If onMapAnimationFinish
        // drops the pin first, it clears isIconUp and the runnable does nothing.
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Cancels a runnable left by an earlier ACTION_UP, so one gesture never causes
                    // two drops and two searches.
                    v.removeCallbacks(runnable);
                    if (isIconUp && isMapAnioFinish) {   
                        mIconLocation.startAnimation(mDownAnimation);
                        isIconUp = false;
                        doRgeo();
                    }
                    if (isIconUp && !isMapAnioFinish) {
                        v.postDelayed(runnable, WAIT_TIME); // 延迟500毫秒执行
                    }
                    break;
                }
                return false;
            }
        });
        
        // Supplies onScroll (lifts the pin) and onDoubleTap (starts the double-tap count).
        mMapView.addSimpleOnGestureListener(simpleOnGestureListener);
        
        final Runnable hidePromptRunnable = new Runnable() {

            @Override
            public void run() {
                setPromptDialogVisible(false);
            }
        };
        // Removing the pending hide first makes repeated taps restart the 3000 ms timer instead of
        // hiding early.
        mIconLocation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                v.removeCallbacks(hidePromptRunnable);
                setPromptDialogVisible(true);
                v.postDelayed(hidePromptRunnable, 3000);
            }
        });
        
        // The result Bundle is only built when a listener is registered to receive it.
        mConfirmTxt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mSelectPointListener != null) {
                    Bundle result = onConfirm();
                    mSelectPointListener.onConfirm(result);
                }   
            }
        });
    }
    
    /**
     * Starts the first address search for the current centre. It needs mMapController, so it must
     * run after onCreateView.
     */
    public void init() {
        doRgeo();
    }
    
    /**
     * Moves the pin container and the flow view out of the inflated layout into the given parent,
     * full size, so that they overlay whatever that parent shows.
     */
    public void addPointer(ViewGroup parent) {
        if (parent == null || mLocationContainer == null || mFlowView == null) {
            return;
        }
        ViewGroup oldParent = (ViewGroup) mLocationContainer.getParent();
        oldParent.removeView(mLocationContainer);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(mLocationContainer, lp);
        
        oldParent = (ViewGroup) mFlowView.getParent();
        oldParent.removeView(mFlowView);
        lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(mFlowView, lp);
    }
    
    public void registerOnAddrUpdateListener(SelectPointListener l) {
        mSelectPointListener = l;
    }
    
    private void notifyAddrUpdate(String address, String addrDesc) {
        if (mSelectPointListener != null) {
            mSelectPointListener.onAddrUpdate(address, addrDesc);
        }
    }
    
    public void setPromptDialogVisible(boolean visible) {
        if (mSelectPointDialog == null) {
            return;
        }
        if (visible) {
            mSelectPointDialog.setVisibility(View.VISIBLE);
        } else {
            mSelectPointDialog.setVisibility(View.GONE);
        }
    }
    
    
    

    
    
    /**
     * Without a network it shows DEFAULT_TEXT and makes no request. Otherwise it shows
     * LOCATION_TEXT and requests a reverse geocode of the map-status centre; the outcome arrives
     * in response. Both paths report to the listener with an empty description.
     */
    private void doRgeo() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if(mAddTitle!=null)
            mAddTitle.setText(DEFAULT_TEXT);
            if(mAddrTxt!=null)
            mAddrTxt.setText(DEFAULT_TEXT);
            if(mAddDesc!=null)
            mAddDesc.setVisibility(View.GONE);
            address = DEFAULT_TEXT;
            notifyAddrUpdate(DEFAULT_TEXT, "");
        } else {
            if(mAddTitle!=null)
            mAddTitle.setText(LOCATION_TEXT);
            if(mAddrTxt!=null)
            mAddrTxt.setText(LOCATION_TEXT);
            if(mAddDesc!=null)
            mAddDesc.setVisibility(View.GONE);
            address = LOCATION_TEXT;
            notifyAddrUpdate(LOCATION_TEXT, "");
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "bt",
                    2);
            Point geoPoint = new Point(mMapController.getMapStatus().centerPtX, mMapController.getMapStatus().centerPtY);
            ReverseGeocodeSearchWrapper searchWrapper = new ReverseGeocodeSearchWrapper(geoPoint, bundle);
            SearchControl.searchRequest(searchWrapper, response);
        }
    }

    /**
     * Every path that clears isIconUp also calls doRgeo. A result that arrives while the pin is
     * raised is therefore dropped, because a newer search follows the next drop.
     */
    private SearchResponse response = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult response) {
            
            MProgressDialog.dismiss();
            if(isIconUp)
                return;
            AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(
                    11, 1);
            // With an empty address the views fall back to DEFAULT_TEXT; with an address but no
            // nearby text, only the description is hidden.
            if (result != null) {
                mAddDesc.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(result.address)) {
                    mAddTitle.setText(DEFAULT_TEXT);
                    mAddrTxt.setText(DEFAULT_TEXT);
                    mAddDesc.setText("");
                    mAddDesc.setVisibility(View.GONE);
                    address = DEFAULT_TEXT;
                    notifyAddrUpdate(DEFAULT_TEXT, "");
                } else {
                    mAddTitle.setText(result.address);
                    mAddrTxt.setText(result.address);
                    address = result.address;
                    if (TextUtils.isEmpty(result.nearby)) {
                        mAddDesc.setText("");
                        mAddDesc.setVisibility(View.GONE);
                        notifyAddrUpdate(result.address, "");
                    } else {
                        mAddDesc.setText(result.nearby);
                        notifyAddrUpdate(result.address, result.nearby);
                    }
                }
                
                // Region fields are refreshed from every non-null result, including one whose
                // address is empty.
                cityId = result.addressDetail.cityCode;
                province = result.addressDetail.province;
                cityName = result.addressDetail.cityName;
                district = result.addressDetail.district;
            } else {
                // With no stored result, the views and address keep LOCATION_TEXT from doRgeo, so
                // onConfirm omits the address.
                MToast.show(AppContextHolder.getContext(), "选点失败");
            }
        }

        @Override
        public void onSearchError(SearchError searchError) {
            // Unless the pin is raised, a failed search resets the views and address to
            // DEFAULT_TEXT and reports that with an empty description.
            MProgressDialog.dismiss();
            if (isIconUp) {
                return;
            }
            mAddDesc.setText("");
            mAddDesc.setVisibility(View.GONE);
            mAddTitle.setText(DEFAULT_TEXT);
            mAddrTxt.setText(DEFAULT_TEXT);
            address = DEFAULT_TEXT;
            notifyAddrUpdate(DEFAULT_TEXT, "");
        }

    };
    
    /**
     * Runs when a MapAnimationFinishEvent arrives. The current centre is recorded before the
     * request, so further events for the same centre return early and no duplicate request is
     * made.
     */
    private void checkProjection() {
        if (!mNeedsProjection || mSelectPointListener == null || mMapController == null
                || mMapController.getMapStatus() == null) {
            return;
        }
        if (currentProjectionInputX == mMapController.getMapStatus().centerPtX && currentProjectionInputY == mMapController.getMapStatus().centerPtY) {
            NavLogUtils.e(TAG, "checkProjection: --> Point not changed!!");
            return;
        }
        currentProjectionInputX = mMapController.getMapStatus().centerPtX;
        currentProjectionInputY = mMapController.getMapStatus().centerPtY;
        NavLogUtils.e(TAG, "checkProjection: input --> x: " + currentProjectionInputX + ", y: "
                + currentProjectionInputY);
        // The callback re-centres the map on "outX"/"outY" with zero offsets. If reading the
        // Bundle or animating throws, the exception is logged and the map is left as it is.
        mSelectPointListener.getProjectionPt(currentProjectionInputX, currentProjectionInputY, new ProjectionStatusListener() {
            
            @Override
            public void onProjectionPtGet(Bundle projection) {
                NavLogUtils.e(TAG, "onProjectionPtGet: projection --> " + ((projection == null) ? "null" : projection.toString()));
                if (projection == null || mMapController == null || mMapController.getMapStatus() == null) {
                    return;
                }
                try {
                    double x = projection.getDouble("outX");
                    double y = projection.getDouble("outY");
                    
                    MapStatus status = mMapController.getMapStatus();
                    status.centerPtX = x;
                    status.centerPtY = y;
                    status.xOffset = 0f;
                    status.yOffset = 0f;
                    
                    // The re-centre's finish callback takes the isProjecting branch, which shows
                    // the prompt and searches but posts no bus event, so checkProjection is not
                    // started again from there.
                    isProjecting = true;
                    mMapController.setMapStatusWithAnimation(status, ANIMOTION_TIME);
                } catch (Exception e) {
                    NavLogUtils.e(TAG, "onProjectionPtGet: Exception --> ");
                }
            }
        });
    }
    
    /**
     * Example: for centre X 12950000 and Y 4820000, "ptx" is 12950000 and "pty" is 4820000, since
     * the GeoPoint receives Y as latitude and X as longitude. "city_id" comes from the controller,
     * not the search. Province, district and cityName stay null until a search succeeds.
     */
    public Bundle onConfirm() {
        Bundle result = new Bundle();
        
        GeoPoint pt = new GeoPoint(mMapController.getMapStatus().centerPtY, mMapController.getMapStatus().centerPtX);
        
        result.putDouble("ptx", pt.getLongitude());
        result.putDouble("pty", pt.getLatitude());
        cityId = mMapController.getVMPMapCityCode();
        result.putInt("city_id", cityId);
        result.putString("province", province);
        result.putString("district", district);
        result.putString("cityName", cityName);
        
        result.putFloat("map_level", (mMapController.getZoomLevel()));
        
        if (!TextUtils.isEmpty(address) && !LOCATION_TEXT.equals(address)) {
            result.putString("address", address);
        }
        return result;
    }
    
    
    /**
     * Values other than 0, 1 and 2 leave all three containers as they are.
     */
    public void setPromptDialogState(int state) {
        if (mPromptContainer == null || mLocatingContainer == null || mConfirmContainer == null) {
            return;
        }
        switch (state) {
        case 0: // 正常
            mPromptContainer.setVisibility(View.VISIBLE);
            mLocatingContainer.setVisibility(View.GONE);
            mConfirmContainer.setVisibility(View.GONE);
            break;
        case 1: // 定位中
            mPromptContainer .setVisibility(View.GONE);
            mLocatingContainer.setVisibility(View.VISIBLE);
            mConfirmContainer.setVisibility(View.GONE);
            break;
        case 2: // 完成
            mPromptContainer.setVisibility(View.GONE);
            mLocatingContainer.setVisibility(View.GONE);
            mConfirmContainer.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    
    /**
     * A null point adds nothing. A null drawable falls back to the end icon. The item goes into
     * the shared overlay instance, which is shown and refreshed. Any earlier item stays on the
     * overlay, which is why the animate methods call hideMapItem first.
     */
    public void addMapItem(GeoPoint geoPoint , Drawable drawable) {
        NavLogUtils.e(TAG, "addMapItem: --> " + geoPoint);
        if (geoPoint == null) {
            return;
        }
        overlayItem = new OverlayItem(geoPoint, "mapItem", "");
        if (drawable == null) {
            drawable = AppContextHolder.getContext().getResources()
                    .getDrawable(R.drawable.icon_track_navi_end);
        }
        overlayItem.setMarker(drawable);
        BaiduMapItemizedOverlay.getInstance().addItem(overlayItem);
        BaiduMapItemizedOverlay.getInstance().show();
        MapViewFactory.getInstance().getMapView()
                .refresh(BaiduMapItemizedOverlay.getInstance());
    }
    
    public void hideMapItem() {
        if (overlayItem != null) {
            BaiduMapItemizedOverlay.getInstance().removeItem(overlayItem);
            MapViewFactory.getInstance().getMapView()
                    .refresh(BaiduMapItemizedOverlay.getInstance());
        }
    }
    
    /**
     * Clears every item of the shared overlay, not just overlayItem, and hides the layer.
     */
    public void hideAllMapItem() {
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().hide();
    }
    
    /**
     * Types 0 and any unlisted value keep the current pin drawable.
     */
    public void setIconLocationType(int type) {
        NavLogUtils.e(TAG, "setIconLocationType: type --> " + type);
        switch (type) {
        case 0:
            // do nothing.
            break;
        case 1: // 终点
            if (mIconLocation != null) {
                Drawable iconDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_track_navi_end);
                mIconLocation.setImageDrawable(iconDrawable);
            }
            break;
        case 2: // 起点
            if (mIconLocation != null) {
                Drawable iconDrawable = AppContextHolder.getContext().getResources()
                        .getDrawable(R.drawable.icon_track_navi_start);
                mIconLocation.setImageDrawable(iconDrawable);
            }
            break;
        }
    }
    
    /**
     * Example: usable height 1920 px, density 3, topHeight 50 dp (150 px) and bottomHeight 200 dp
     * (600 px) give yOffset 960 - (300 + 150) = 510. Level 15 becomes 17.5, and level 18 becomes
     * 18.5.
     */
    public void animateUp(GeoPoint geoPoint, int topHeight, int bottomHeight) {
        if (mLocationContainer != null) {
            mLocationContainer.setVisibility(View.GONE);
        }
        
        MapStatus status = mMapView.getMapStatus();
        if (geoPoint == null) {
            geoPoint = new GeoPoint(status.centerPtY, status.centerPtX);
        } else {
            status.centerPtX = geoPoint.getLongitude();
            status.centerPtY = geoPoint.getLatitude();
        }
        
        hideMapItem();
        addMapItem(geoPoint, AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_select_point));
        
        int centerY = DisplayUtil.getUsableHeight(getActivity()) / 2 - (DisplayUtil.dipToPx(bottomHeight, getActivity()) / 2 + DisplayUtil.dipToPx(topHeight, getActivity()));
        status.yOffset = centerY;
        mLevelBeforeAnim = status.level;
        status.level = status.level >= 17 ? status.level+0.5f : 17.5f;
        
        mMapView.animateTo(status, ANIMOTION_TIME);
    }
    
    /**
     * Same as animateUp, except that bottomHeightSp is used as pixels without conversion. Example:
     * height 1920, topHeight 150 px and bottomHeightSp 600 give yOffset 510.
     */
    public void animateUpSp(GeoPoint geoPoint, int topHeight, int bottomHeightSp) {
        hideMapItem();
        if (mLocationContainer != null) {
            mLocationContainer.setVisibility(View.GONE);
        }
        
        MapStatus status = mMapView.getMapStatus();
        if (geoPoint == null) {
            geoPoint = new GeoPoint(status.centerPtY, status.centerPtX);
        } else {
            status.centerPtX = geoPoint.getLongitude();
            status.centerPtY = geoPoint.getLatitude();
        }
        
        addMapItem(geoPoint, AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_select_point));
        
        int centerY = DisplayUtil.getUsableHeight(getActivity()) / 2 - (bottomHeightSp / 2 + DisplayUtil.dipToPx(topHeight, getActivity()));
        status.yOffset = centerY;
        mLevelBeforeAnim = status.level;
        status.level = status.level >= 17 ? status.level+0.5f : 17.5f;
        
        mMapView.animateTo(status, ANIMOTION_TIME);
    }
    
    /**
     * The call order matters: it restores the level saved by animateUp or animateUpSp, and that
     * field starts at 0. A null point keeps the current centre.
     */
    public void animateDown(GeoPoint geoPoint) {
        if (mLocationContainer != null) {
            mLocationContainer.setVisibility(View.VISIBLE);
        }
        
        hideMapItem();
        
        MapStatus status = mMapView.getMapStatus();
        if (geoPoint != null) {
            status.centerPtX = geoPoint.getLongitude();
            status.centerPtY = geoPoint.getLatitude();
        }
        status.level = mLevelBeforeAnim;
        status.yOffset = 0;
        mMapView.animateTo(status, ANIMOTION_TIME);
    }
    
    /**
     * Same as animateDown(GeoPoint), but the caller supplies the level instead of using
     * mLevelBeforeAnim.
     */
    public void animateDown(GeoPoint geoPoint, float level) {
        if (mLocationContainer != null) {
            mLocationContainer.setVisibility(View.VISIBLE);
        }
        
        hideMapItem();
        
        MapStatus status = mMapView.getMapStatus();
        if (geoPoint != null) {
            status.centerPtX = geoPoint.getLongitude();
            status.centerPtY = geoPoint.getLatitude();
        }
        status.level = level;
        status.yOffset = 0;
        mMapView.animateTo(status, ANIMOTION_TIME);
    }
    
    /**
     * Without a map view nothing is scheduled. The handler is recreated because onDestroy clears
     * it. After DELAY_TIME the flow view fades out and is set GONE when the fade ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new MapHandler(this);
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.map_flowlayer_fade_out);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mFlowView != null)
                            mFlowView.setVisibility(View.GONE);
                    }
                });
                if (mFlowView != null)
                    mFlowView.startAnimation(fadeOut);
            }
        }, DELAY_TIME);
    }

    /**
     * Passed to mapLayout in setupViews and in the location handler, and removed in onDestroy.
     */
    private SelectPointMapViewListener selectPointMapViewListener = new SelectPointMapViewListener();
    
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        if (isIconUp) {
            return true;
        }
        if (Math.abs(distanceX) > MIN_DISTANCE || Math.abs(distanceY) > MIN_DISTANCE) {
            setPromptDialogVisible(false);
            isMapAnioFinish = false;
            mIconLocation.startAnimation(mUpAnimation);
            isIconUp = true;
        }
        return true;
        }

        @Override
         public boolean onDoubleTap(MotionEvent e) {
            // Only arms the two-callback count; the search waits until the zoom animations finish.
            isDoubleTap = true;
            if (mSelectPointListener != null) {
                mSelectPointListener.onPinUp(false);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e){
            return true;
        }
    };
    
    
    @Override
    public void onDestroy() {
        // Restores the level captured by getLevel, if any, then cancels pending handler work and
        // detaches every listener added in onCreateView and setupViews.
        super.onDestroy();
        if (mOrignalLevel > 0) {
            setLevel(mOrignalLevel);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mMapView != null) {
            mMapView.removeSimpleOnGestureListener(simpleOnGestureListener);
            mMapView.setOnTouchListener(null);
        }
        
        if (mapLayout != null) {
            mapLayout.removeMapViewListener(selectPointMapViewListener);
        }
        BMEventBus.getInstance().unregist(this);
    }
    
    


    /**
     * Tap and click callbacks are overridden to do nothing, with both onTap versions returning
     * true; only onMapAnimationFinish drives the page.
     */
    private class SelectPointMapViewListener extends StreetRoadClickListener {

        @Override
        public void onMapAnimationFinish() {
            if (isIconUp) {
                setPromptDialogVisible(false);
                mIconLocation.startAnimation(mDownAnimation);
                isIconUp = false;
                isMapAnioFinish = true;
                doRgeo();
                BMEventBus.getInstance().post(new MapAnimationFinishEvent());
            } else if (isLocation) {
                isLocation = false;
                doRgeo();
                BMEventBus.getInstance().post(new MapAnimationFinishEvent());
            } else if (isDoubleTap) {
                doubleTapAnimCount++;
                // The first finish after a double tap only increments the count; the second resets
                // it and starts the search.
                if (doubleTapAnimCount == 2) { // 双击地图
                    doubleTapAnimCount = 0;
                    isDoubleTap = false;
                    doRgeo();
                    BMEventBus.getInstance().post(new MapAnimationFinishEvent());
                }
                
            } else if (isProjecting) {
                isProjecting = false;
                setPromptDialogVisible(true);
                doRgeo();
            } else {
                BMEventBus.getInstance().post(new MapAnimationFinishEvent());
            }
        }

        @Override
        public boolean onTap(int index) {
            return true;
        }

        @Override
        protected void onPoiMarkerClick(MapObj obj) {
        }

        @Override
        protected void onLocationPointClick(MapObj obj) {
        }

        @Override
        protected void onFavouritePoiClick(MapObj obj) {
        }

        @Override
        protected void onReGeoPoiClick(GeoPoint geoPt) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> poiObjs) {
        }

        @Override
        public boolean onTap(GeoPoint geoPt, MapGLSurfaceView mapView) {
            return true;
        }

        @Override
        public void onClickedBackground(int x, int y) {
        }

        @Override
        public void onClickedPopup(int index) {
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Caches the level in mOrignalLevel for onDestroy to restore. On an exception, the previous
     * cached value is returned.
     */
    public float getLevel() {
        MapStatus status = mMapView.getMapStatus();
        try {
            mOrignalLevel = status.level;
        }catch(Exception e){
            LogUtil2.logError(e.toString());
        }
        return mOrignalLevel;
    }
    
    /**
     * Returns -1 when reading the level throws, and leaves mOrignalLevel unchanged.
     */
    public float getUgcLevel() {
        MapStatus status = mMapView.getMapStatus();
        float level = -1;
        try {
            level = status.level;
        }catch(Exception e){
            LogUtil2.logError(e.toString());
        }
        return level;
    }
    
    public void setLevel(float level) {
        // Levels of 0 or below are ignored, which also covers the unset mOrignalLevel of 0.
        if (level <= 0 || mMapView == null) {
            return;
        }
        MapStatus status = mMapView.getMapStatus();
        try {
            status.level = level;
            mMapView.animateTo(status, 100);
        }catch(Exception e){
            LogUtil2.logError(e.toString());
        }
    }
    
    @Override
    public void onEvent(Object event) {    
        if (event instanceof LocationItem) {
            onEventMainThread((LocationItem) event);
        } else if (event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);
        }
    }
    
    /**
     * Attaches the map-view listener again if it is missing, reports the pin as down, and arms
     * isLocation so the next animation finish starts a search.
     */
    private void onEventMainThread(LocationItem locationItem) {
        if (mapLayout.getMapViewListener() == null) {
            mapLayout.setMapViewListener(selectPointMapViewListener);
        }
        if (mSelectPointListener != null) {
            mSelectPointListener.onPinUp(false);
        }
        isLocation = true;
    }
    
    private void onEventMainThread(MapAnimationFinishEvent event) {
        checkProjection();
    }
    
    /**
     * Off by default, so checkProjection returns at once until setNeedsProjection(true) is called.
     */
    private boolean mNeedsProjection = false;
    /**
     * Starting at Integer.MIN_VALUE makes the first real centre differ from the stored input, so
     * the first projection request always goes out.
     */
    private double currentProjectionInputX = Integer.MIN_VALUE;
    private double currentProjectionInputY = Integer.MIN_VALUE;
    
    /**
     * Invoke this method to enable projection get service.
     * 相同坐标的重复请求不会被触发
     * @param needsProjection true to enable the projection lookup, false to disable it
     */
    public void setNeedsProjection(boolean needsProjection) {
        mNeedsProjection = needsProjection;
    }
    
}
