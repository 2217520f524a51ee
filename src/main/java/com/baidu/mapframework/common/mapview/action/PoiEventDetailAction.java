/*
 * Shows and dismisses a popup fragment inside the activity's decor-view container tagged
 * "poi_event_detail", choosing the fragment class from the integer "type" in the arguments bundle.
 * showPopupWindow sends type 4 down a traffic-video path that logs the network type and dims the
 * container; every other type goes to showRouteEvent. Each MotionEvent or PoiEventDetailClickEvent
 * delivered by the bus dismisses the popup. The inner listeners share currentFragment and
 * savedArguments: PlayListener plays at once on wifi or swaps in the type 101 fragment as a
 * cellular prompt, and that prompt's MOnClickListener either removes it or reloads the video.
 * onStateCreate has to run first, because it looks up the container.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.widget.RoadConditionFragment;
import com.baidu.baidumaps.poi.widget.RoadConditionVideoFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.PoiEventDetailClickEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PoiEventDetailFragment;
import com.baidu.mapframework.widget.RouteEventFragment;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

public class PoiEventDetailAction implements Stateful, BMEventBus.OnEvent {

    /**
     * Bundle key set to true when the video fragment is opened from the cellular prompt's play
     * button, or on any later video opening once playFromButton is set.
     */
    public static final String FROM_PLAY_BTN = "from_play_btn";
    private static String emptyValue = "empty";
    /**
     * Container found by tag in onStateCreate; null when the lookup fails, and every method then
     * skips its container changes.
     */
    private LinearLayout detailLayout;
    private boolean routeEventShown = false;

    /**
     * Installed on the dimmed container, so a tap outside the fragment closes the popup.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dismissPopupWindow();
        }
    };
    /**
     * Fragment last placed in R.id.poi_event; set back to null when it is removed, and
     * isPopupWindowShowing depends on it.
     */
    private Fragment currentFragment;
    /**
     * Type of the last committed route event; -1 until one is shown, and the video path does not
     * update it.
     */
    private int currentType = -1;
    /**
     * The same Bundle object passed to showPopupWindow, reused by the cellular prompt and the play
     * button, so keys put into it stay there.
     */
    private Bundle savedArguments;
    /**
     * Set by MOnClickListener when isFirst is true; nothing in this class sets it back to false.
     */
    private boolean playFromButton = false;

    public PoiEventDetailAction(View parent) {
    }

    @Override
    public void onStateCreate() {
        final FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager()
                .getContainerActivity();
        BMEventBus.getInstance().registSticky(this, MotionEvent.class,
                PoiEventDetailClickEvent.class);
        // A null container activity, a missing tag or a tagged view that is not a LinearLayout all
        // end here, leaving detailLayout null.
        try {
            detailLayout = (LinearLayout) activity.getWindow().getDecorView()
                    .findViewWithTag("poi_event_detail");
        } catch (Exception e) {
            detailLayout = null;
        }
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
        // Removes a still-visible fragment so it does not outlive this state.
        dismissPopupWindow();
    }

    public void showPopupWindow(Bundle arguments) {
        savedArguments = arguments;
        // A missing type reads as 0, which createFragment maps to no fragment, so nothing is
        // committed.
        int type = arguments.getInt("type", 0);
        if (type == 4) {
            Activity ac = TaskManagerFactory.getTaskManager()
                    .getContainerActivity();
            // Without a container activity the video path neither logs nor shows anything.
            if (ac != null) {
                if (!NetworkUtil.isNetworkAvailable(ac)) {
                    // The netType argument goes with the next log: no network gives "nonet", wifi
                    // gives "wifi", anything else "wwan".
                    ControlLogStatistics.getInstance().addArg("netType", "nonet");
                } else if (NetworkUtil.isWifiConnected(ac)) {
                    ControlLogStatistics.getInstance().addArg("netType", "wifi");
                } else {
                    ControlLogStatistics.getInstance().addArg("netType", "wwan");
                }
                ControlLogStatistics.getInstance().addLog("traffic_video_entrance_click");
                showTrafficVideo(arguments);
            }
        } else {
            showRouteEvent(arguments);
        }
    }

    private void prepareContainer() {
        if (detailLayout != null) {
            // setBackgroundColor installs a color drawable whose alpha is then set to 100 of 255,
            // about 39% black.
            detailLayout.setBackgroundColor(0xFF000000);
            detailLayout.getBackground().setAlpha(100);
            // Clickable so taps on the dim area reach dismissListener instead of the map below.
            detailLayout.setClickable(true);
            detailLayout.removeAllViews();
            detailLayout.setOnClickListener(dismissListener);
        }
    }

    /**
     * Undoes the dimming only while the container is visible; it does not remove any fragment.
     */
    private void hideContainer() {
        if (detailLayout != null) {
            if (detailLayout != null && detailLayout.getVisibility() == View.VISIBLE) {
                detailLayout.setClickable(false);
                detailLayout.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * Returns null when there is no activity or it is finishing, so every caller checks before
     * using it.
     */
    private FragmentTransaction beginFragmentTransaction() {
        FragmentTransaction trans = null;
        FragmentActivity activity =
                (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            trans = fm.beginTransaction();
            trans.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
        }
        return trans;
    }

    private void showTrafficVideo(Bundle arguments) {
        // The container is dimmed before the transaction check, so this runs even when nothing is
        // committed.
        prepareContainer();
        FragmentTransaction trans = beginFragmentTransaction();
        if (trans != null) {
            currentFragment = createFragment(arguments.getInt("type", 0));
            if (playFromButton) {
                arguments.putBoolean(FROM_PLAY_BTN, true);
            }
            currentFragment.setArguments(arguments);
            // 添加播放控制按钮
            ((RoadConditionVideoFragment)currentFragment).setPlayListener(new PlayListener());
            // replace swaps out whatever occupies R.id.poi_event, including the cellular prompt.
            trans.replace(R.id.poi_event, currentFragment);
            trans.commit();
        }
    }

    /**
     * Unlike the video path, this path does not dim the container. It skips the container when
     * detailLayout is null and commits nothing without a transaction. currentFragment is overwritten
     * even when createFragment returns
     * null, and then nothing is committed.
     */
    private void showRouteEvent(Bundle arguments) {
        ControlLogStatistics.getInstance().addLog("route_event_click");
        int type = arguments.getInt("type", 0);
        FragmentTransaction trans = beginFragmentTransaction();
        currentFragment = createFragment(type);
        if (currentFragment != null && trans != null) {
            currentFragment.setArguments(arguments);
            if (detailLayout != null) {
                detailLayout.removeAllViews();
                detailLayout.setOnClickListener(dismissListener);
            }
            routeEventShown = true;
            trans.replace(R.id.poi_event, currentFragment);
            // Recorded only after a successful build, so a failed type leaves the previous value.
            currentType = type;
            trans.commit();
        }
    }

    /**
     * Maps 1, 2, 101 and 4 to fragments and returns null for any other type. Types 2, 101 and 4
     * get a ForegroundListener, through which the fragment can ask to be removed.
     */
    private Fragment createFragment(int type) {
        Fragment fragment = null;
        switch (type) {
            case 1:
                fragment = new PoiEventDetailFragment();
                break;
            case 2:
                RouteEventFragment e = new RouteEventFragment();
                fragment = e;
                e.setForegroundListener(new ForegroundListener());
                break;
            case 101:
                RoadConditionFragment rc = new RoadConditionFragment();
                fragment = rc;
                rc.setForegroundListener(new ForegroundListener());
                break;
            case 4:
                RoadConditionVideoFragment vc = new RoadConditionVideoFragment();
                fragment = vc;
                vc.setForegroundListener(new ForegroundListener());
                break;
        }
        return fragment;
    }

    /**
     * Removes the fragment only when it is visible, the activity is not finishing and the manager
     * is not destroyed; otherwise currentFragment stays set. commitAllowingStateLoss lets this run
     * after state has been saved.
     */
    public void dismissPopupWindow() {
        if (detailLayout != null) {
            if (detailLayout != null && detailLayout.getVisibility() == View.VISIBLE) {
                detailLayout.setClickable(false);
                detailLayout.setBackgroundColor(0x00000000);
            }
            FragmentActivity activity =
                    (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
            if (currentFragment != null && currentFragment.isVisible() && !activity.isFinishing()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (!fm.isDestroyed()) {
                    FragmentTransaction trans = fm.beginTransaction();
                    // The video fragment leaves without the slide animation; the others slide out.
                    if (!(currentFragment instanceof RoadConditionVideoFragment)) {
                        trans.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
                    }
                    trans.remove(currentFragment);
                    trans.commitAllowingStateLoss();
                    currentFragment = null;
                }
            }
        }
    }

    public boolean isPopupWindowShowing() {
        return (currentFragment != null) && currentFragment.isVisible();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof MotionEvent) {
            onEventMainThread((MotionEvent) event);
        } else if (event instanceof PoiEventDetailClickEvent) {
            onEventMainThread((PoiEventDetailClickEvent) event);
        }
    }

    private void onEventMainThread(MotionEvent event) {
        dismissPopupWindow();
    }

    private void onEventMainThread(PoiEventDetailClickEvent event) {
        dismissPopupWindow();
    }

    /**
     * Fragments call isBackground with themselves. The dimming is always undone, but removal
     * happens only if f is still currentFragment, so a fragment that has already been replaced
     * cannot remove its successor.
     */
    public class ForegroundListener {
        public void isBackground(Fragment f) {
            if (detailLayout != null) {
                if (detailLayout != null) {
                    detailLayout.setClickable(false);
                    detailLayout.setBackgroundColor(0x00000000);
                }
                FragmentActivity activity =
                        (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
                if (currentFragment != null && currentFragment == f && !activity.isFinishing()) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    if (!fm.isDestroyed()) {
                        FragmentTransaction trans = fm.beginTransaction();
                        trans.remove(currentFragment);
                        trans.commitAllowingStateLoss();
                        currentFragment = null;
                    }
                }
            }
        }
    }

    /**
     * Click handler given to the video fragment. With no network it shows a toast and stops; on
     * wifi it plays in place; otherwise it shows the cellular prompt with isFirst true.
     */
    public class PlayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (activity != null && !activity.isFinishing()) {
                // 网络未连接
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    MToast.show(activity, "网络未连接");
                    return;
                }

                // wifi已连接，直接播放
                if (NetworkUtil.isWifiConnected(activity)) {
                    if (currentFragment instanceof RoadConditionVideoFragment) {
                        RoadConditionVideoFragment f = ((RoadConditionVideoFragment)currentFragment);
                        f.showAndPlay();
                    }
                } else {
                    showCellularAlert(true);
                }
            }
        }

        /**
         * Acts only when a fragment is showing and it is not already the prompt, so repeated calls
         * do not stack prompts. It replaces the video with the type 101 fragment built from
         * savedArguments.
         */
        public void showCellularAlert(boolean isFirst) {
            if (currentFragment != null) {
                if (!(currentFragment instanceof RoadConditionFragment)) {
                    prepareContainer();
                    FragmentTransaction trans = beginFragmentTransaction();
                    if (trans != null) {
                        currentFragment = createFragment(101);
                        currentFragment.setArguments(savedArguments);
                        ((RoadConditionFragment)currentFragment).setClickListener(new MOnClickListener(isFirst));
                        trans.replace(R.id.poi_event, currentFragment);
                        trans.commit();
                    }
                }
            }
        }
    }

    public class MOnClickListener implements View.OnClickListener {

        public boolean isFirst = true;

        public MOnClickListener(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        public void onClick(View v) {
            // Click views with other ids are ignored.
            switch (v.getId()) {
                // Cancel logs the network type and the decline, undims the container and removes
                // the prompt, all only when a container activity exists.
                case R.id.road_condition_cancel_btn:
                    Activity ac = TaskManagerFactory.getTaskManager().getContainerActivity();
                    if (ac != null) {
                        if (!NetworkUtil.isNetworkAvailable(ac)) {
                            ControlLogStatistics.getInstance().addArg("netType", "nonet");
                        } else if (NetworkUtil.isWifiConnected(ac)) {
                            ControlLogStatistics.getInstance().addArg("netType", "wifi");
                        } else {
                            ControlLogStatistics.getInstance().addArg("netType", "wwan");
                        }
                        // 用户点击不播放，打点
                        ControlLogStatistics.getInstance().addLog("traffic_video_no_play");

                        hideContainer();
                        FragmentTransaction trans = beginFragmentTransaction();
                        if (trans != null) {
                            if (currentFragment != null) {
                                trans.remove(currentFragment);
                                trans.commitAllowingStateLoss();
                                currentFragment = null;
                            }
                        }
                    }
                    break;
                case R.id.road_condition_play_btn:
                    // Only the first prompt sets the flag, which then marks every later video
                    // opening as well.
                    if (isFirst) {
                        playFromButton = true;
                    }
                    // Written into the shared bundle, so the reloaded video fragment receives it
                    // even when playFromButton is false.
                    savedArguments.putBoolean(FROM_PLAY_BTN, true);
                    showTrafficVideo(savedArguments);
                    break;
            }
        }
    }
}
