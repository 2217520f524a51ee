// Stand-in for the car-navigation SDK's turn-by-turn guidance screen. No guidance engine runs,
// so the screen is an empty view and guidance never begins; the listener handed in is kept.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class BNavigator {
    private static BNavigator sInstance = null;
    private OnNaviBeginListener mOnNaviBeginListener = null;

    public interface OnNaviBeginListener {
        void onNaviBegin(int begin);
    }

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public void setOnNaviBeginListener(OnNaviBeginListener listener) {
        mOnNaviBeginListener = listener;
    }

    public View init(Activity activity, Bundle args) {
        return activity == null ? null : new FrameLayout(activity);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
