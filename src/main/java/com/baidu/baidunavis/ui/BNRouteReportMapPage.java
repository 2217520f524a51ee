/*
 * Hosts a point-selection map page for route reporting, and the BNRouteReportController singleton
 * supplies its UI and the containers where this page mounts a SelectPointMapLayout and the
 * selection pointer. The int source argument picks one of two setups. One sets map style 2 and
 * shows the route or track at once. The other also applies the top and bottom heights, sets style
 * 6, and shows the route or track 200 ms later, first turning traffic off if it was on. The page
 * forwards lifecycle, back, configuration and activity-result events to the controller, and
 * onAction codes drive the page's prompt, projection and animation.
 */
package com.baidu.baidunavis.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.baidumaps.common.task.SelectPointMapLayout;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavSelectPointMapController;
import com.baidu.navisdk.module.routereport.BNRouteReportController;
import com.baidu.platform.comapi.util.setting.MapSettings;

/**
 * 选点地图，显示路线覆盖物
 */
public class BNRouteReportMapPage extends SelectPointMapPage
    implements NavSelectPointMapController.CommonCallback,
    SelectPointMapPage.SelectPointListener,
    BNRouteReportController.BNRouteReportCallback {

    private static final String TAG = BNRouteReportMapPage.class.getSimpleName();

    /**
     * Key of the int argument read in onCreateView; the value is kept in source and passed to
     * showRouteOrTrack and getProjectionPt.
     */
    public static final String INTENT_SOURCE = "intent_source";
    /**
     * Top and bottom heights from the report controller, used for setTopAndBottomHight and
     * animateUp; may be null, in which case action 9 substitutes 45 and 165.
     */
    private int[] heights;
    private int source;
    /**
     * True when source equals 256; it chooses create type 1 or 2, the map setup branch, and
     * whether onDestroy restores map style, theme and traffic.
     */
    private boolean mIsBeforeNavi = true;
    /**
     * Set only when the delayed task finds traffic on and turns it off, so onDestroy re-enables
     * traffic only in that case.
     */
    private boolean mIsCloseTraffic = false;
    /**
     * Main-looper handler for the delayed route display; onDestroy clears its queue.
     */
    private Handler mHandler = null;

    @Override
    public int getPageType() {
        return 6;
    }

    @Override
    public String getPageClsName() {
        return BNRouteReportMapPage.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle data = getPageArguments();
        // Without arguments there is no source to show, so the page leaves and returns no view.
        if (data == null) {
            goBack();
            return null;
        }
        // Registers this page for the controller's callbacks, such as notifyYawPointsCount.
        BNRouteReportController.getInstance().registerWrapperCallback(this);
        source = data.getInt(INTENT_SOURCE);
        // For example, source 256 gives createType 1 and the immediate display branch; any other
        // value gives createType 2 and the delayed branch.
        mIsBeforeNavi = source == 256;
        int createType;
        if (mIsBeforeNavi){
            createType = 1;
        } else {
            createType = 2;
        }
        View view = BNRouteReportController.getInstance().creatUI(getActivity(), createType,
                isNavigateBack());

        // add mapPanel
        RelativeLayout container2 = BNRouteReportController.getInstance().getMapPanelContainer();
        // A null container means no map layout is mounted; the page still continues.
        if (container2 != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            SelectPointMapLayout mapView = new SelectPointMapLayout(getActivity());
            container2.addView(mapView, params);
        }

        // set Selectionpointer
        ViewGroup selectionPointerContainer = BNRouteReportController.getInstance()
                .getSelectionPointerContainer();
        if (selectionPointerContainer != null) {
            addPointer(selectionPointerContainer);
        }

        // Starts with the prompt dialog hidden and projection off; onPinUp and onAction codes 4 to
        // 7 change these later.
        registerOnAddrUpdateListener(this);
        setPromptDialogVisible(false);
        setNeedsProjection(false);

        mHandler = new Handler(getActivity().getMainLooper());

        NavSelectPointMapController.getInstance().setCommonCallback(this);
        heights = BNRouteReportController.getInstance().getTopAndBottomHeightDp();
        NavSelectPointMapController.getInstance().changeMapTheme(1);
        if (!mIsBeforeNavi){
            if (heights != null) {
                NavSelectPointMapController.getInstance().setTopAndBottomHight(heights[0],
                        heights[1]);
            }
            NavSelectPointMapController.getInstance().changeMapStyle(6);
            // The route is shown 200 ms later on the main looper; onDestroy removes this task if
            // it has not yet run.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Traffic is only turned off if it was on, and the flag records this so
                    // teardown restores exactly that state.
                    if (NavSelectPointMapController.getInstance().isMapTrafficOn()){
                        mIsCloseTraffic = true;
                        NavSelectPointMapController.getInstance().setMapTraffic(false);
                    }
                    NavSelectPointMapController.getInstance().showRouteOrTrack(source);
                }
            }, 200);
        } else {
            NavSelectPointMapController.getInstance().changeMapStyle(2);
            NavSelectPointMapController.getInstance().showRouteOrTrack(source);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    public void onAddrUpdate(String addr, String desc) {
    }

    @Override
    public void onPinUp(boolean isOnScreen) {
        if (isOnScreen) {
            setPromptDialogState(1);
        } else {
            setPromptDialogVisible(true);
            setPromptDialogState(2);
        }
    }

    @Override
    public void onConfirm(Bundle bundle) {
        BNRouteReportController.getInstance().onClickConfirm(bundle);
    }

    @Override
    public Bundle getProjectionPt(double x, double y,
                                  ProjectionStatusListener listener) {

        // Looks up the projected point for the stored source; any listener receives the same
        // bundle that is returned, even if it is null.
        Bundle mBundle = null;
        mBundle = NavSelectPointMapController.getInstance()
                .getProjectionPt(source, x, y);

        if (listener != null) {
            listener.onProjectionPtGet(mBundle);
        }
        return mBundle;
    }

    @Override
    public void onAction(int action) {
        // Each action code maps to one page operation; codes outside 1 to 12 are ignored.
        NavLogUtils.e(TAG, "onAction: type --> " + action);
        switch (action) {
            case 1:
                goBack();
                break;
            case 2:
                NavCommonFuncController.getInstance().requestPermission(
                        Manifest.permission.RECORD_AUDIO);
                break;
            case 3:
                goBack();
                break;
            case 4:
                setPromptDialogVisible(true);
                break;
            case 5:
                setPromptDialogVisible(false);
                break;
            case 6:
                setNeedsProjection(true);
                break;
            case 7:
                setNeedsProjection(false);
                break;
            case 8:
                setPromptDialogState(0);
                break;
            case 9:
                // Substitutes 45 and 165 when the controller gave no heights, so the two index
                // reads below do not fail.
                if (heights == null){
                    heights = new int[]{45, 165};
                }
                animateUp(null, heights[0], heights[1]);
                break;
            case 10:
                animateDown(null);
                break;
            case 11:
                // Unlike onConfirm(Bundle), the bundle here comes from the no-argument onConfirm
                // call.
                BNRouteReportController.getInstance().onClickConfirm(onConfirm());
                break;
            case 12:
                setPromptDialogState(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BNRouteReportController.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        BNRouteReportController.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed display so it cannot change the map after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        BNRouteReportController.getInstance().reset();
        // Only the non-256 branch set style 6 and may have turned traffic off, so only it resets
        // style to 0, reloads the theme from MapSettings and re-enables traffic if needed.
        if (!mIsBeforeNavi) {
            NavSelectPointMapController.getInstance().changeMapStyle(0);
            NavSelectPointMapController.getInstance().changeMapTheme(MapSettings.getInstance().getMapTheme());
            if (mIsCloseTraffic){
                NavSelectPointMapController.getInstance().setMapTraffic(true);
            }
        }
        NavSelectPointMapController.getInstance().clearTrackData();
        RouteMapController.getInstance().resetRouteOverlays();
        // Clears the traffic flag so a later teardown does not switch traffic on again.
        mIsCloseTraffic = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BNRouteReportController.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onBackPressed() {
        // The page goes back only if the controller did not consume back; returning true reports
        // the event as handled in both cases.
        boolean onBack = BNRouteReportController.getInstance().onBackPressed();
        if (!onBack) {
            goBack();
        }
        return true;
    }

    @Override
    public void notifyYawPointsCount(int num) {
        // Passes the yaw point count straight to the controller's yellow bar state.
        BNRouteReportController.getInstance().updateYellowBarState(num);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BNRouteReportController.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
