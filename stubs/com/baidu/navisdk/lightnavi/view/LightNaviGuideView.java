// Stand-in for the car-navigation SDK's light-navigation guide screen: an empty view with the
// screen's life-cycle calls (no guidance engine runs).
package com.baidu.navisdk.lightnavi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LightNaviGuideView extends FrameLayout {
    private final String mPackageName;
    private boolean mDayStyle = true;

    public LightNaviGuideView(Context context, AttributeSet attrs, String packageName) {
        super(context, attrs);
        mPackageName = packageName;
    }

    public void oncreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onUpdateStyle(boolean day) {
        mDayStyle = day;
    }

    public void showUgcDetailView(String uid, boolean refresh) {
    }

    public void showUserRightView() {
    }
}
