// Stand-in for the car-navigation SDK's trip result screen: it shows the distance and time driven
// of the last guidance (BNNaviResultModel) and a route-error report link to the callback handed in.
package com.baidu.navisdk.naviresult;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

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
        if (activity == null) {
            return null;
        }
        BNNaviResultModel model = BNNaviResultModel.getInstance();
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView distance = new TextView(activity);
        distance.setText(String.format(Locale.US, "行驶里程 %.1f公里", model.getDrivenDistance() / 1000.0));
        view.addView(distance);
        TextView time = new TextView(activity);
        int seconds = model.getDrivenTime();
        time.setText(seconds >= 3600 ? String.format(Locale.US, "用时 %d小时%d分钟", seconds / 3600, seconds % 3600 / 60)
                : String.format(Locale.US, "用时 %d分%d秒", seconds / 60, seconds % 60));
        view.addView(time);
        TextView report = new TextView(activity);
        report.setText("路线报错");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.jumpToReportFragment();
                }
            }
        });
        view.addView(report);
        return view;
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
