// Stand-in for the car-navigation SDK's trip result screen. No trip is recorded by an engine, so
// no result view is built; the callback handed in is kept.
package com.baidu.navisdk.naviresult;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class BNNaviResultController {
    /** 1 car navigation, 2 light navigation. */
    public static int pRGViewMode = 1;

    private static BNNaviResultController sInstance = null;
    private NaviResultWrapperCallback mCallback = null;

    /** What the result screen asks of the hosting page. */
    public interface NaviResultWrapperCallback {
        void jumpToHistoryPage();

        void openWithOpenAPI(String url);

        void openWithOpenAPINoTitleBar(String url);

        void jumpToLoginPage(boolean needsBack);

        void jumpToReportFragment();

        void startWalkNavi();

        void onBackPressedTitleBar();

        void shareNavi(String linkUrl, String imgUrl, String title, String desc);

        boolean isLoggedIn();

        void onLoadingStart();

        void onLoadingEnd();

        void goToUgcCompletePage();
    }

    public static synchronized BNNaviResultController getInstance() {
        if (sInstance == null) {
            sInstance = new BNNaviResultController();
        }
        return sInstance;
    }

    public void setCallback(NaviResultWrapperCallback callback) {
        mCallback = callback;
    }

    public View creatView(Activity activity, Bundle args, boolean isNavigateBack) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mCallback = null;
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void reset() {
        BNNaviResultModel.getInstance().setNaviCompletePercentage(0f);
    }

    public void backFromLogin(boolean loggedIn) {
    }
}
