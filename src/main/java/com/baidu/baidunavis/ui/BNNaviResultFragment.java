/*
 * Shows the navigation result screen built by BNNaviResultController and implements that
 * controller's callback interface. Through the callbacks it carries out navigation, login, sharing
 * and loading dialogs on the map app side. onCreateView returns no view when JarUtils.getAsJar is
 * false, and goes back when the controller yields no view; lifecycle and configuration events are
 * forwarded to the controller. Leaving through the back key or the title bar goes through
 * backToOutside, which picks the target page from the completion percentage and then resets the
 * controller. Login results return through onActivityResult under GO_TO_LOGIN_PAGE.
 */
package com.baidu.baidunavis.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavMapManager;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.navisdk.naviresult.BNNaviResultController;
import com.baidu.navisdk.naviresult.BNNaviResultModel;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNNaviResultFragment extends CarNaviMapPage implements BNNaviResultController.NaviResultWrapperCallback {
    private static final String TAG = BNNaviResultFragment.class.getSimpleName();
    /**
     * Request code passed to startLogin and matched in onActivityResult to report the login
     * outcome.
     */
    private static final int GO_TO_LOGIN_PAGE = 21538;

    @Override
    public int getPageType() {
        return 4;
    }

    @Override
    public String getPageClsName() {
        return BNNaviResultFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!JarUtils.getAsJar()) {
            return null;
        }
        BNNaviResultController.pRGViewMode = 1;
        // The callback is set before creatView so the view the controller builds can call back
        // into this page.
        BNNaviResultController.getInstance().setCallback(this);
        View view = BNNaviResultController.getInstance().creatView(getActivity(), null, isNavigateBack());
        if (view == null) {
            super.goBack();
            return null;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BNNaviResultController.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BNNaviResultController.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BNNaviResultController.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BNNaviResultController.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onBackPressed() {
        // The controller gets the first chance at the back press; when it returns false, the page
        // leaves through backToOutside. Either way true is returned, so the press is always
        // consumed here.
        if (!BNNaviResultController.getInstance().onBackPressed()) {
            backToOutside();
        }
        return true;
    }

    private void backToOutside() {
        NavLogUtils.e(TAG, "backToOutside: --> naviCompletePercentage: " + BNNaviResultModel.getInstance().getNaviCompletePercentage());
        // Below 0.6, all car navi pages are finished with back_from_nav set; for example, 0.45
        // takes this branch. At 0.6 or above, such as 0.8, the page returns to the map frame page,
        // ends the car trajectory record with "route_guide" and clears the location icon.
        if (BNNaviResultModel.getInstance().getNaviCompletePercentage() < 0.6f) {
            Bundle bd = new Bundle();
            bd.putBoolean("back_from_nav", true);
            NavFragmentManager.getInstance().finishCarNaviPages(bd);
        } else {
            NavFragmentManager.getInstance().backToPage(NavMapAdapter.getInstance().getMapFramePageClassName(), null);
            NavTrajectoryController.getInstance().endRecordCarNavi("route_guide");
            NavMapManager.getInstance().clearLocationIcon();
        }
        // The reset runs on both branches, after the page navigation has been issued.
        BNNaviResultController.getInstance().reset();
    }

    @Override
    public void jumpToHistoryPage() {
        Bundle bundle = new Bundle();
        bundle.putString("track_list_type", "car");
        NavMapAdapter.getInstance().navigateTo(getActivity(), NavMapAdapter.getInstance().getTrackListPageClassName(), bundle);
    }

    @Override
    public void openWithOpenAPI(String url) {
        NavLogUtils.e(TAG, "openWithOpenAPI: url -->> " + url);
        if (getActivity() == null || url == null) return;
        // URLs with either map app scheme are parsed as open API calls; any other URL, such as an
        // https page, opens in the web shell page with a title bar. A null url or a missing
        // activity does nothing.
        if (url.startsWith("bdapp://map") || url.startsWith("baidumap://map")) {
            NavMapAdapter.getInstance().parseOpenApi(getActivity(), url);
        } else {
            NaviWebShellPage.goToMapsShowPage(url, getActivity());
        }
    }

    @Override
    public void openWithOpenAPINoTitleBar(String url) {
        NavLogUtils.e(TAG, "openWithOpenAPINoTitleBar: url -->> " + url);
        if (getActivity() == null || url == null) return;
        // Uses the same scheme split as openWithOpenAPI, but non-map URLs open without a title
        // bar.
        if (url.startsWith("bdapp://map") || url.startsWith("baidumap://map")) {
            NavMapAdapter.getInstance().parseOpenApi(getActivity(), url);
        } else {
            NaviWebShellPage.goToMapsShowPageNoTitleBar(url, getActivity());
        }
    }

    @Override
    public void jumpToLoginPage(boolean needsBack) {
        NavMapAdapter.getInstance().startLogin(this, true, GO_TO_LOGIN_PAGE);
    }

    @Override
    public void jumpToReportFragment() {
        Bundle data = new Bundle();
        data.putInt("intent_source", 257);
        NavFragmentManager.getInstance().showNavMapMapPage(BNRouteReportMapPage.class.getName(), data);
    }

    @Override
    public void startWalkNavi() {
        // Returns to the map frame page and resets the controller, then starts walk navigation and
        // ends the car trajectory record labelled "start_walk".
        NavFragmentManager.getInstance().backToPage(NavMapAdapter.getInstance().getMapFramePageClassName(), null);
        BNNaviResultController.getInstance().reset();
        NavRouteGuideController.getInstance().StartWalkNavi();
        NavTrajectoryController.getInstance().endRecordCarNavi("start_walk");
    }

    @Override
    public void onBackPressedTitleBar() {
        backToOutside();
    }

    @Override
    public void shareNavi(String linkUrl, String imgUrl, String title, String desc) {
        NavMapAdapter.getInstance().shareNavi(getActivity(), linkUrl, imgUrl, title, desc);
    }

    @Override
    public boolean isLoggedIn() {
        return NavMapAdapter.getInstance().isLogin();
    }

    @Override
    public void onLoadingStart() {
        // The progress dialog is shown on the activity held by NavCommonFuncModel, cast to
        // FragmentActivity, and is skipped when that activity is null.
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity != null) {
            NavMapAdapter.getInstance().showMProgressDialog((FragmentActivity) activity, null, null, null);
        }
    }

    @Override
    public void onLoadingEnd() {
        NavMapAdapter.getInstance().dismissMProgressDialog();
    }

    @Override
    public void goToUgcCompletePage() {
        NavFragmentManager.getInstance().showNavMapMapPage(BNUgcReportNaviResultPage.class.getName(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled; RESULT_OK tells the controller the login succeeded,
        // and any other result code counts as a failed login.
        if (requestCode == GO_TO_LOGIN_PAGE) {
            BNNaviResultController.getInstance().backFromLogin(resultCode == Activity.RESULT_OK);
        }
    }
}
