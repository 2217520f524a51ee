/*
 * Builds the base map screen and ties its controls to the view's life on screen. The constructor
 * inflates one of two frame layouts, chosen by the static zoom flags, and creates a set of control
 * actions that are all held in one StatefulList. Attaching to a window calls create on that list
 * once, and detaching calls destroy, guarded by mIsAttached. Most public methods either forward to
 * one of the actions or switch a child view by id between VISIBLE and GONE. The map view listener
 * is swapped separately, and each new one is created at once.
 */
package com.baidu.mapframework.common.mapview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.anim.MapAnimationUtils;
import com.baidu.baidumaps.common.locationtip.LocationTipHelper;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.travelmap.TravelTipManager;
import com.baidu.mapframework.common.mapview.action.BMBarAction;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.common.mapview.action.CityExplorationAction;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.HotLayerAction;
import com.baidu.mapframework.common.mapview.action.LayerClearAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.MapLayerAction;
import com.baidu.mapframework.common.mapview.action.MapSearchLayer;
import com.baidu.mapframework.common.mapview.action.MyMapLayerAction;
import com.baidu.mapframework.common.mapview.action.PoiEventDetailAction;
import com.baidu.mapframework.common.mapview.action.RecommandlayerAction;
import com.baidu.mapframework.common.mapview.action.RoadConditionAction;
import com.baidu.mapframework.common.mapview.action.RouteTipAction;
import com.baidu.mapframework.common.mapview.action.StreetscapeAction;
import com.baidu.mapframework.common.mapview.action.UgcReportAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.acd.StatefulList;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 基础地图页面，包含缩放，路况，定位功能
 */
public class SimpleMapLayout extends RelativeLayout {
    protected BaseMapViewListener mMapViewListener;

    /**
     * Static, so the layout chosen by the first instance is shared by later ones. initViews sets
     * at most one of these, and the show, reset and hide methods use zoomRightFlag to decide
     * whether route_func_icons exists and should be animated.
     */
    public static boolean zoomRightFlag = false;
    public static boolean zoomLeftFlag = false;

    protected ZoomAction mZoomAction;
    protected RoadConditionAction mRoadConditionAction;
    protected MapLayerAction mMapLayerAction;
    protected StreetscapeAction mStreetAction;
    protected CityExplorationAction mCityExplorationAction;
    protected PoiEventDetailAction mPoiEventDetailAction;
    protected UgcReportAction mUgcReportAction;
    public BMBarAction bmBarAction;
    protected StatefulList mStatefulList;
    protected RouteTipAction mRouteTipAction;
    protected MapSearchLayer mMapSearchAction;
    protected Context mContext;
    protected LocationTipHelper mLocationFialTipAction;
    /** The locate button, for layouts that add one (e.g. the select-point map). */
    protected Stateful mLocationAction;
    protected LayerClearAction layerClearAction;
    protected boolean mIsAttached = false; // 防止onAttached和onDetached多次调用而重复绑定与解绑
    /**
     * Default tag sent with the attach and detach log entries until setPageTag replaces it.
     */
    protected String mPageTag = "MapframePage";

    public SimpleMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    public SimpleMapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMapLayout(Context context) {
        this(context, null);
    }

    protected void initViews(Context context) {
        initViews(context, null, 0);
    }

    /**
     * Picks the layout before inflating. Once either static flag is set, DisplayUtil is not asked
     * again. If neither is set, a screen with room for the zoom bar gets mapframe_right and sets
     * zoomRightFlag; otherwise it gets mapframe and sets zoomLeftFlag.
     */
    protected void initViews(Context context, AttributeSet attrs, int defStyle) {
        int temp;
        if (zoomRightFlag) {
            temp = R.layout.mapframe_right;
        } else if (zoomLeftFlag) {
            temp = R.layout.mapframe;
        } else {
            if (DisplayUtil.hasRoomForZoomBar(context)) {
                temp = R.layout.mapframe_right;
                zoomRightFlag = true;
            } else {
                temp = R.layout.mapframe;
                zoomLeftFlag = true;
            }

        }

        mContext = context;
        LayoutInflater.from(mContext).inflate(temp, this);

        TypedArray typedArray = null;
        // attrs is null when the one-argument constructor is used. pageSign then stays empty, so
        // the street, road and layer buttons are hidden below.
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.defaultlayout,
                    defStyle, 0);
        }
        String pageSign = "";
        if (typedArray != null) {
            // getString can return null when the attribute is absent, which is why the check below
            // goes through TextUtils.isEmpty before equals.
            pageSign = typedArray.getString(0);
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
        View map_street = findViewById(R.id.map_street);
        View map_road = findViewById(R.id.road_condition_container);
        View rl_layer = findViewById(R.id.rl_layer);
        // Only map_street is null-checked. The road and layer views are assumed to be in any
        // layout that has the street button.
        if(map_street != null) {
            if (!TextUtils.isEmpty(pageSign) && pageSign.equals("mapframepage")) {
                map_street.setVisibility(View.VISIBLE);
                map_road.setVisibility(View.VISIBLE);
                rl_layer.setVisibility(View.VISIBLE);
            } else {
                map_street.setVisibility(View.GONE);
                map_road.setVisibility(View.GONE);
                rl_layer.setVisibility(View.GONE);
            }
        }
        // This default listener is not added to mStatefulList here. Only setMapViewListener puts a
        // listener into the list.
        mMapViewListener = new StreetRoadClickListener(mContext);

        mStatefulList = new StatefulList();
        // 缩放控制视图
        mZoomAction = new ZoomAction(this);
        // 路况图控制视图
        mRoadConditionAction = new RoadConditionAction(this);
        // 图层控制视图
        mMapLayerAction = new MapLayerAction(this);
        // 街景控制视图
        mStreetAction = new StreetscapeAction(this);

        mCityExplorationAction = new CityExplorationAction(this);

        // 定位失败提示功能
        mLocationFialTipAction = new LocationTipHelper(this);

        mPoiEventDetailAction = new PoiEventDetailAction(this);

        // 使用反馈
        mUgcReportAction = new UgcReportAction(this);

        //楼层控制
        bmBarAction=new BMBarAction(this);

        // Every action built above, plus several created inline, goes into the list, so the single
        // create and destroy calls in the attach and detach handlers reach all of them.
        mStatefulList.add(mMapLayerAction).add(mZoomAction).add(mStreetAction)
                .add(mRoadConditionAction).add(new CompassLayerAction())
                .add(new MyMapLayerAction()).add(new HotLayerAction())
                .add(new DefaultLocationChangeListener())
                .add(new DefaultSensorEventListener()).add(new LocationMapAction())
                .add(new GetLocatedAction()).add(bmBarAction).add(new RecommandlayerAction()).add(mCityExplorationAction)
                .add(mPoiEventDetailAction).add(mUgcReportAction)
                .add(mLocationFialTipAction);
    }

    /**
     * Puts the buttons in their default state for the page that has just added this layout: popups
     * closed and the map buttons shown.
     */
    public void initViews() {
        // Closes the layer popup first and then restores the map buttons without animation.
        dismissPopupWindow();
        resetMapButtons();
    }

    public void setPageTag(String pageTag) {
        mPageTag = pageTag;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public BaseMapViewListener getMapViewListener() {
        return mMapViewListener;
    }

    /**
     * The old listener is destroyed and removed before the new one is added. The new one gets
     * onStateCreate right away, whether or not the layout is attached, so the argument must not be
     * null.
     */
    public void setMapViewListener(BaseMapViewListener mapViewListener) {
        if (mMapViewListener != null) {
            mMapViewListener.onStateDestroy();
            mStatefulList.remove(mMapViewListener);
        }
        mMapViewListener = mapViewListener;
        mStatefulList.add(mMapViewListener);
        mMapViewListener.onStateCreate();
    }

    /**
     * A null argument does nothing. Otherwise the listener is destroyed and removed, and the field
     * is cleared, so getMapViewListener returns null afterwards.
     */
    public void removeMapViewListener(BaseMapViewListener mapViewListener) {
        if (mapViewListener != null) {
            mapViewListener.onStateDestroy();
            mStatefulList.remove(mapViewListener);
            mMapViewListener = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is posted to the event bus before the popup check, so subscribers see events
        // even when they are consumed here.
        BMEventBus.getInstance().post(event);
        // While the layer popup is open, returning true consumes the touch instead of running the
        // default RelativeLayout handling.
        if (mMapLayerAction != null && mMapLayerAction.isPopupWindowShowing()) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsAttached) {

            // Runs once per attach. A repeated attach call without a detach in between skips the
            // create, the tip registration and the log.
            mStatefulList.create();

            TravelTipManager.getInstance().register();

            mIsAttached = true;
            MapViewLogStaticstics.getInstance().addAttachMapLog(getPageTag());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsAttached) {
            // The street button is disabled before the list is destroyed, so the street action
            // still exists when it is switched off.
            if (mStreetAction != null) {
                if (mStreetAction.isStreetBtnEnabled()) {
                    mStreetAction.disableStreetBtn();
                }
            }

            // The flag is cleared before destroy, so a further detach call does nothing even while
            // the teardown runs.
            mIsAttached = false;

            mStatefulList.destroy();

            TravelTipManager.getInstance().unregister();
            MapViewLogStaticstics.getInstance().addDetachMapLog(getPageTag());
        }
    }

    public void dismissPopupWindow() {
        if (mMapLayerAction != null)
            mMapLayerAction.dismissPopupWindow();
    }

    public boolean isPopupWindowShowing() {
        if(mMapLayerAction!=null)
            return mMapLayerAction.isPopupWindowShowing();
        else
            return false;
    }

    public void enableStreetBtn() {
        if (mStreetAction != null)
            mStreetAction.enableStreetBtn();
    }

    public void closeStreetMode() {
        if (mStreetAction != null) {
            mStreetAction.closeStreetMode();
        }
    }

    public void enableBtnWhenAtMapFramePage() {
        if (mCityExplorationAction != null) {
            mCityExplorationAction.enableBtn(true);
        }
    }

    public void setClearButtonVisible(boolean has) {
    }

    /**
     * Passes the activity to the street action and builds the layer action's content from this
     * layout.
     */
    public void setActivity(Activity activity) {
        if (mStreetAction != null) {
            mStreetAction.setActivity(activity);
        }
        if (mMapLayerAction != null) {
            mMapLayerAction.initContentView(this);
        }
    }

    public void setRoadConditionVisible(boolean visible) {
        setViewVisible(R.id.road_condition_container, visible);
    }

    public void setFloorLayoutVisible(boolean visibility) {
        // The stub can be found only until it is first inflated, because inflating replaces it in
        // the tree. Later calls skip inflate and only change visibility.
        ViewStub stub = (ViewStub) findViewById(R.id.indoor_floor_stub);
        if (null != stub) {
            stub.inflate();
        }
        setViewVisible(R.id.ll_floor_layout, visibility);
    }

    public void setFloorNotshow() {
        if (bmBarAction != null) {
            bmBarAction.notShowBMBar();
        }
    }

    public void setLayerButtonVisible(boolean visible) {
        setViewVisible(R.id.rl_layer, visible);
    }

    public void setStreetScapeButtonVisible(boolean visible) {
        setViewVisible(R.id.map_street, visible);
    }

    public void setZoomButtonVisible(boolean visible) {
        setViewVisible(R.id.zoom_in, visible);
        setViewVisible(R.id.zoom_out, visible);
    }

    public void setLocationButtonVisible(boolean visible) {
        setViewVisible(R.id.location, visible);
    }

    public void setScaleVisible(boolean visible) {
        setViewVisible(R.id.map_scale_container, visible);
    }

    public void setFuncToolsVisible(boolean visible) {
        setViewVisible(R.id.route_func_icons, visible);
    }

    /**
     * Uses GONE, not INVISIBLE, so a hidden control gives up its space in the RelativeLayout. A
     * missing id is ignored.
     */
    private void setViewVisible(int resId, boolean visible) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    //poi 事件 或 路况显示详情
    public void showPoiEventDetail(Bundle bundle) {
        mPoiEventDetailAction.showPopupWindow(bundle);
    }

    public void showRoadConditionDetail(Bundle bundle) {
        mPoiEventDetailAction.showPopupWindow(bundle);
    }

    public void hidePoiEventDetail() {
        mPoiEventDetailAction.dismissPopupWindow();
    }

    public boolean isPoiEventDetailShow() {
        return mPoiEventDetailAction.isPopupWindowShowing();
    }

    /**
     * Fades the button column in over 500 ms. When the floor bar is showing, the function icons
     * only get their alpha restored and are not animated in, so their visibility is left as it
     * was.
     */
    public void showMapButtons() {
        MapAnimationUtils.animateShow(findViewById(R.id.ll_map_buttons),
                500);
        if (zoomRightFlag) {
            if (BMBarManager.getInstance().isBarShow()) {
                findViewById(R.id.route_func_icons).setAlpha(1);
            } else {
                MapAnimationUtils.animateShow(findViewById(R.id.route_func_icons),
                        500);
            }
        }
    }

    /**
     * The immediate form of showMapButtons. route_func_icons is made visible only while the floor
     * bar is hidden, but its alpha is reset to 1 in both cases.
     */
    public void resetMapButtons() {
        findViewById(R.id.ll_map_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_map_buttons).setAlpha(1);
        if (zoomRightFlag) {
            if (!BMBarManager.getInstance().isBarShow()) {
                findViewById(R.id.route_func_icons).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.route_func_icons).setAlpha(1);
        }
    }

    /**
     * Fades out over 500 ms. Unlike showMapButtons, this does not check the floor bar before
     * hiding the function icons.
     */
    public void hideMapButtons() {
        MapAnimationUtils.animateHide(findViewById(R.id.ll_map_buttons),
                500);
        if (zoomRightFlag) {
            MapAnimationUtils.animateHide(findViewById(R.id.route_func_icons),
                    500);
        }
    }

    public void showUgcReportButton() {
        mUgcReportAction.showUgcReportButton();
    }

    public void hideUgcReportButton() {
        mUgcReportAction.hideUgcReportButton();
    }

    public void dismissUgcPopup() {
        mUgcReportAction.dismissUgcPopupWindow();
    }

    public void showUgcDetailPopup(String param, boolean fromDetail) {
        mUgcReportAction.showUgcDetailView(param, fromDetail);
    }

    public boolean isUgcEventShowing() {
        return mUgcReportAction.isUgcEventShowing();
    }

    /**
     * Returns the UGC action's answer, so the caller can tell whether the back press was handled
     * there.
     */
    public boolean onBackWhenUgcShowing() {
        return mUgcReportAction.onBackPressed();
    }

    /**
     * Hands activity results on to the UGC action unchanged. It must be called from the host's
     * result callback for report flows to finish.
     */
    public void onUgcActivityResult(int requestCode, int resultCode, Intent data) {
        mUgcReportAction.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Calls setLastChangeConfig with false on the road condition action.
     */
    public void initRoadConditionLastChangeConfig() {
        mRoadConditionAction.setLastChangeConfig(false);
    }
}
