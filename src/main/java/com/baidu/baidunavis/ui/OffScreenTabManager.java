/*
 * Keeps a full-screen overlay for navigation's dim off-screen mode and connects it to
 * BNOffScreenManager. createOffScreenListener builds the overlay from the activity held by
 * NavCommonFuncModel, puts it hidden into the base_container frame and registers a listener with
 * the manager. When the manager reports entering the mode, the overlay turns black and visible and
 * the driving tools are hidden. On leaving, the overlay is hidden and made transparent, and the
 * tools come back. Tapping the overlay asks the manager to leave the mode; the lazy-holder
 * singleton shares one overlay and one listener across calls.
 */
package com.baidu.baidunavis.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.navisdk.module.offscreen.BNOffScreenManager;

/**
 * 浅灭屏布局
 */
public class OffScreenTabManager {

    private RelativeLayout mRelativeLayout = null;
    private BNOffScreenManager.IOffScreenListener mOffScreenListener = null;

    private OffScreenTabManager() {
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM's class-initialization
     * locking creates the instance once, at that moment.
     */
    private static class LazyLoader {
        private final static OffScreenTabManager sInstance = new OffScreenTabManager();
    }

    public static OffScreenTabManager getInstance() {
        return LazyLoader.sInstance;
    }

    public void createOffScreenListener() {
        // The overlay is created only on the first call and reused after that, even if the
        // activity has since changed.
        if (mRelativeLayout == null) {
            mRelativeLayout = new RelativeLayout(NavCommonFuncModel.getInstance().getActivity());
        }

        if (mRelativeLayout != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Every call sets the overlay back to GONE, even if it was showing for the mode.
            mRelativeLayout.setVisibility(View.GONE);// 默认不显示
            mRelativeLayout.setLayoutParams(lp);

            FrameLayout frameLayout = (FrameLayout)NavCommonFuncModel.getInstance().getActivity().findViewById(R.id.base_container);
            if (frameLayout != null) {
                try {
                    // A view can have only one parent, so it is detached before addView; this lets
                    // repeated calls move it into the current container instead of failing.
                    if (mRelativeLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mRelativeLayout.getParent()).removeView(mRelativeLayout);
                    }
                    // Any exception from moving the view is swallowed, which leaves the overlay
                    // detached but the listener still registered.
                    frameLayout.addView(mRelativeLayout);
                } catch (Exception e) {
                }
            }

            //点击mRelativeLayout后退出浅灭屏模式
            mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BNOffScreenManager.sIsInOffScreenMode) {
                        // This flag is cleared before the exit request, so handleExitOffScreen
                        // sees it as false.
                        BNOffScreenManager.sIsReallyLeave = false;
                        BNOffScreenManager.getInstance().handleExitOffScreen();
                    }
                }
            });
        }

        // The listener object is built once, but it is registered again on every call.
        if (mOffScreenListener == null) {
            mOffScreenListener = new BNOffScreenManager.IOffScreenListener() {
                @Override
                public boolean setOffScreenBackground(boolean ret) {
                    LogUtil.e("offScreen", "ret is " + ret);
                    //返回结果是true，表示进入浅灭屏模式
                    if (ret) {
                        if (mRelativeLayout != null) {
                            mRelativeLayout.setVisibility(View.VISIBLE);
                            mRelativeLayout.setBackgroundColor(Color.BLACK);
                        }

                        //返回的数据设置组建的隐藏效果
                        setComponentVisibility(false);
                    } else {//返回结果是false，表示退出浅灭屏模式
                        if (mRelativeLayout != null) { //将背景设置为透明，视觉上相当于进入主页面了
                            mRelativeLayout.setVisibility(View.GONE);
                            mRelativeLayout.setBackgroundColor(0x00000000);
                        }

                        //返回的数据设置组建显示效果
                        setComponentVisibility(true);
                    }
                    // The listener returns false from both branches.
                    return false;
                }
            };
        }

        BNOffScreenManager.getInstance().setOffScreenListener(mOffScreenListener);
    }

    private void setComponentVisibility(boolean visibility) {
        NavDrivingToolsManager.getInstance().setDrivingToolsVisibility(visibility);
    }
}
