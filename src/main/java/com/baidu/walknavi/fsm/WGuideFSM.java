package com.baidu.walknavi.fsm;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.R;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.constant.RGCacheStatus;
import com.baidu.wnplatform.log.WLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The map-view state machine of walk/bike guidance: follow with heading up (3D), north up (2D),
 * or browse the whole route. Button events move between the states; entering a state sets the
 * guidance's rotate and browse modes.
 */
public class WGuideFSM {
    public static final String STATE_CAR3D = "Car3D";
    public static final String STATE_NORTH2D = "North2D";
    public static final String STATE_BROWSE = "Browse";

    public static final String EVENT_CAR3D = "[3D车头向上]按钮点击";
    public static final String EVENT_NORTH2D = "[2D正北]按钮点击";
    public static final String EVENT_LOCATE = "[回车位]按钮点击";
    public static final String EVENT_OVERVIEW = "[查看全览]按钮点击";

    private static final Map<String, String> TRANSITIONS = new HashMap<String, String>();

    static {
        TRANSITIONS.put(EVENT_CAR3D, STATE_CAR3D);
        TRANSITIONS.put(EVENT_NORTH2D, STATE_NORTH2D);
        TRANSITIONS.put(EVENT_LOCATE, STATE_CAR3D);
        TRANSITIONS.put(EVENT_OVERVIEW, STATE_BROWSE);
    }

    private String mInitialState = STATE_CAR3D;
    private String mCurrentState = STATE_CAR3D;

    public void setInitialState(String state) {
        if (!TextUtils.isEmpty(state)) {
            mInitialState = state;
            mCurrentState = state;
        }
    }

    public String getCurrentState() {
        return mCurrentState;
    }

    /**
     * Handles a button event; an unknown event leaves the state as it is.
     */
    public void run(String event) {
        String next = TRANSITIONS.get(event);
        WLog.e("WGuideFSM", "run " + event + " -> " + next);
        if (next != null) {
            mCurrentState = next;
            enter(mCurrentState);
        }
    }

    public void runCurrentState() {
        enter(mCurrentState);
    }

    public void runEntryState() {
        mCurrentState = mInitialState;
        enter(mCurrentState);
    }

    private void enter(String state) {
        if (STATE_BROWSE.equals(state)) {
            WNavigator.getInstance().getNaviGuidance().setBrowseStatus(true);
            // the whole route: its bounds' centre, north up and flat, at the level that fits them
            MapBound bound = WNavigator.getInstance().getNaviRouteBoundWithNoMargin();
            MapStatus st = WNavigator.getInstance().getNaviMap().getMapStatus();
            if (st != null && bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX()
                    + bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY() > 0) {
                st.centerPtX = (bound.leftBottomPt.getDoubleX() + bound.rightTopPt.getDoubleX()) / 2;
                st.centerPtY = (bound.leftBottomPt.getDoubleY() + bound.rightTopPt.getDoubleY()) / 2;
                st.level = MapViewFactory.getInstance().getMapView().getZoomToBound(bound);
                st.overlooking = 0;
                st.rotation = 0;
                WNavigator.getInstance().getNaviMap().setMapStatus(st);
            }
            setLocateIcon(R.drawable.wsdk_drawable_rg_ic_locate_walk_bike_point);
        } else {
            boolean north = STATE_NORTH2D.equals(state);
            WNavigator.getInstance().getNaviGuidance().setBrowseStatus(false);
            WNavigator.getInstance().getNaviGuidance().setRotateMode(north ? 0 : 1);
            // follows the walker: north up and flat, or heading up and tilted; the button offers the other
            MapStatus st = WNavigator.getInstance().getNaviMap().getMapStatus();
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation();
            if (st != null) {
                if (LocationManager.getInstance().isLocationValid()) {
                    st.centerPtX = loc.longitude;
                    st.centerPtY = loc.latitude;
                }
                st.level = RGCacheStatus.sMapScaleLevelByUser;
                st.overlooking = north ? 0 : -50;
                st.rotation = north ? 0 : (int) WNavigator.getInstance().getNaviGuidance().getCurCorrectDirection();
                WNavigator.getInstance().getNaviMap().setMapStatus(st);
            }
            setLocateIcon(north ? R.drawable.wsdk_drawable_rg_ic_walk_bike3d : R.drawable.wsdk_drawable_rg_ic_north_walk_bike2d);
        }
    }

    private static void setLocateIcon(int resId) {
        if (WNavigator.getInstance().getUiController() != null) {
            WNavigator.getInstance().getUiController().setLocateIcon(resId);
        }
    }

    public void release() {
        mCurrentState = mInitialState;
    }
}
