// Stand-in for the car-navigation SDK's route-error report screens. The report server is not
// served, so no report screen is built; the page callback handed in is kept.
package com.baidu.navisdk.module.routereport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BNRouteReportController {
    private static BNRouteReportController sInstance = null;
    private BNRouteReportCallback mCallback = null;
    private Bundle mLastConfirm = null;
    private int mYawPoints = 0;

    /** What the report screens ask of the hosting page (1 back, 2 record audio, 3 done). */
    public interface BNRouteReportCallback {
        void onAction(int action);
    }

    public static synchronized BNRouteReportController getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteReportController();
        }
        return sInstance;
    }

    public void registerWrapperCallback(BNRouteReportCallback callback) {
        mCallback = callback;
    }

    public View creatUI(Activity activity, int createType, boolean isNavigateBack) {
        return null;
    }

    public RelativeLayout getMapPanelContainer() {
        return null;
    }

    public ViewGroup getSelectionPointerContainer() {
        return null;
    }

    /** Heights (dp) of the top and bottom panels. */
    public int[] getTopAndBottomHeightDp() {
        return null;
    }

    public void onClickConfirm(Bundle point) {
        mLastConfirm = point;
    }

    public void updateYellowBarState(int yawPoints) {
        mYawPoints = yawPoints;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void reset() {
        mCallback = null;
        mLastConfirm = null;
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
