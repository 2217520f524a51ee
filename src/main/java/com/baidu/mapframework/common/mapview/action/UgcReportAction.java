/*
 * Hosts the traffic report entry on the map: a button container, a MapUgcPage fragment placed in
 * the ugc_event container, and the traffic UGC layer. onStateCreate registers for
 * TrafficUgcLayerEvent, enables the layer if config says so and makes this the MapUgcPage message
 * listener; onStateDestroy reverses these and hides the button. A report button press arrives
 * through the callback, shows the default page and posts UgcReportClickEvent; onUgcPageFinish
 * removes the page. ugcPage holds the current fragment, and back presses and activity results are
 * forwarded to it while it exists.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.common.TrafficUgcManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.MapUgcPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.UgcReportClickEvent;
import com.baidu.mapframework.common.beans.map.TrafficUgcLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.LogUtil2;

public class UgcReportAction implements BaiduNaviManager.UgcNaviMsgCallBack, Stateful, BMEventBus.OnEvent {

    private LinearLayout reportButtonContainer;
    /**
     * Current fragment or null; replaced on every show and cleared on dismiss only if it was
     * visible.
     */
    private MapUgcPage ugcPage;
    /**
     * True only after showUgcDetailView with a checked event; tells dismissal to unfocus the map
     * label.
     */
    private boolean ugcPageShowing = false;
    public UgcReportAction(View parent){

        reportButtonContainer = (LinearLayout) parent.findViewById(R.id.ugc_report_btn);
    }

    @Override
    public void onUgcReportBtnClick() {

        showDefaultUgcFragment();
        BMEventBus.getInstance().post(new UgcReportClickEvent());
    }

    @Override
    public void onUgcPageFinish() {
        dismissUgcPopupWindow();
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof TrafficUgcLayerEvent) {
            onEventMainThread((TrafficUgcLayerEvent) obj);
        }
    }

    /**
     * The event's isShow turns the traffic UGC layer on or off.
     */
    private void onEventMainThread(TrafficUgcLayerEvent event) {
        if (event.isShow) {
            TrafficUgcManager.getInstance().enableTrafficUgc();
        } else {
            TrafficUgcManager.getInstance().disableTrafficUgc();
        }
    }

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().registSticky(this, TrafficUgcLayerEvent.class);
        if (GlobalConfig.getInstance().isTrafficUgcLayerOn()) {
            TrafficUgcManager.getInstance().enableTrafficUgc();
        }
        MapUgcPage.setUgcNaviMsgListener(this);
    }

    @Override
    public void onStateDestroy() {

        dismissUgcPopupWindow();
        BMEventBus.getInstance().unregist(this);
        MapUgcPage.setUgcNaviMsgListener(null);

        if(reportButtonContainer!=null){
            reportButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 is the default page, type 1 a detail page carrying the event id. Returns silently if
     * the container activity is missing or finishing. replace discards any fragment already in the
     * slot, and commitAllowingStateLoss lets the commit go through after state has been saved.
     */
    private void showUgcFragment(int type, String eventId) {
        FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ugcPage = new MapUgcPage();
        Bundle bundle = new Bundle();
        bundle.putInt("key.navi.ugc.type", type);
        if (!TextUtils.isEmpty(eventId)) {
            bundle.putString("key.navi.ugc.eventid", eventId);
        }
        ugcPage.setArguments(bundle);
        ft.replace(R.id.ugc_event, ugcPage);
        ft.commitAllowingStateLoss();
    }

    private void showDefaultUgcFragment() {
        // The default page focuses no label, so dismissal must not unfocus one.
        ugcPageShowing = false;
        showUgcFragment(0, null);
    }

    /**
     * An unchecked event shows a toast instead of a page; a checked one always opens the detail
     * page, but focuses the label only when the network is available.
     */
    public void showUgcDetailView(String eventId, boolean bchecked) {
        if (bchecked) {
            ugcPageShowing = true;
            if (NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                TrafficUgcManager.getInstance().focusLabel();
            }
            showUgcFragment(1, eventId);
            ControlLogStatistics.getInstance().addLog("BaseMapPG.ugcMapClick");
        } else {
            ugcPageShowing = false;
            MToast.show(AppContextHolder.getAppContext(), "感谢您的反馈，我们将尽快处理");
        }
    }

    /**
     * Removes the page only when it is visible, otherwise ugcPage is kept. The label is unfocused
     * whenever the flag is set, even if nothing was removed, and the flag is not cleared here.
     */
    public void dismissUgcPopupWindow() {
        FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        if (ugcPage != null && ugcPage.isVisible() && !activity.isFinishing()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(ugcPage);
                ft.commitAllowingStateLoss();
            }
            ugcPage = null;
        }
        if (ugcPageShowing) {
            TrafficUgcManager.getInstance().unfocusLabel();
        }
    }

    /**
     * If the container already holds a child, it is only revealed when no bar is showing, and the
     * method returns. An empty container, or an exception while checking, falls through to
     * rebuilding the button through MapUgcPage and re-registering this listener.
     */
    public void showUgcReportButton(){
        try {
            if (reportButtonContainer.getChildCount() != 0) {
                if (!BMBarManager.getInstance().isBarShow()) {
                    reportButtonContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    reportButtonContainer.setVisibility(View.VISIBLE);
                }
                return;
            }
        }catch (Exception e){
            LogUtil2.e("showUgcReportButton error " + e.getMessage());
        }
        reportButtonContainer.removeAllViews();
        FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        MapUgcPage.getUgcReportBtnView(activity,reportButtonContainer);
        MapUgcPage.setUgcNaviMsgListener(this);
        reportButtonContainer.setAlpha(1);
    }

    public void hideUgcReportButton(){
        reportButtonContainer.setVisibility(View.GONE);
    }

    public boolean isUgcEventShowing() {
        return ugcPage != null && ugcPage.isVisible();
    }

    /**
     * Returns false when no page exists, leaving the back press to the caller.
     */
    public boolean onBackPressed() {
        return ugcPage != null && ugcPage.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ugcPage != null) {
            ugcPage.onActivityResult(requestCode, resultCode, data);
        }
    }
}
