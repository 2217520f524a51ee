/*
 * Shows the bus route list: a ListView backed by BusRouteListAdapter with empty header and footer
 * containers, under a top bar titled from BusRouteManager when the search came from intercity. A
 * fresh entry runs initPage, which builds the controller and views, posts an adapter refresh at
 * once and a recommendation session update after 100 ms. While the page is resumed, and only for
 * searches that are not innerCity, a periodic reminder refreshes real-time bus data and redraws
 * the list. Tapping a row stores its index in BusRouteManager and opens the detail page. Cleanup
 * on the final destroy resets shared flags and cancels pending work.
 */
package com.baidu.baidumaps.route.bus.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.route.bus.adapter.BusRouteListAdapter;
import com.baidu.baidumaps.route.bus.helper.BusResultController;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.manager.RealTimeBusManager;
import com.baidu.baidumaps.route.tools.MapTimerManager;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p/>
 * 功能：路线列表页Page
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusResultPage extends BasePage {

    /**
     * 用来取元素相关信息。
     */
    private Activity activity;
    /**
     * 逻辑层
     */
    private BusResultController resultController;

    /**
     * 页面布局View
     */
    private View contentView = null;

    private ListView routeListView = null;

    private RelativeLayout topBar;
    private ImageView backButton;
    private TextView titleView;

    private LinearLayout headerView;
    private LinearLayout footerView;

    private BusRouteListAdapter routeAdapter = null;

    /**
     * Both runnables are fields so cleanUp can remove the same instances from ThreadUtil if they
     * have not run yet.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAdapter();
        }
    };

    private Runnable requestRoutesRunnable = new Runnable() {
        @Override
        public void run() {
            BusRouteRecommendModel.getInstance().updateSession();
        }
    };

    /**
     * Passed to startRefreshTimer on resume; on each reminder it refreshes real-time data and
     * redraws the list whether or not the refresh succeeded.
     */
    private PeriodicReminder.ReminderCallback routeDataListener = new PeriodicReminder.ReminderCallback() {
        @Override
        public void onRemind(Context context) {
            RealTimeBusManager.getInstance().refresh(new RealTimeBusManager.RealTimeCallback() {

                @Override
                public void onResult(boolean isSuccess) {
                    routeAdapter.notifyDataSetChanged();
                }

            });
        }
    };

    private void initPage() {
        // Dismisses any progress dialog still showing when the list opens.
        MProgressDialog.dismiss();
        BusRouteManager.getInstance().logDepotShown("BusResultPG");
        activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        resultController = new BusResultController();
        resultController.openCommonPlace();

        // initViews must run before the refresh is posted, because refreshRunnable uses
        // routeAdapter, which initListView creates.
        initViews();
        ThreadUtil.post(refreshRunnable);
        ThreadUtil.postDelayed(requestRoutesRunnable, 100);
    }

    private void cleanUp() {
        ControlLogStatistics.getInstance().addLog("BusResultPG.back");
        // The removal check runs while resultController is still set. The map style is then
        // restored to mode 0, the refresh timer is cancelled by its tag, and the shared dataReady
        // and fromIntercity flags are cleared.
        handleRouteRefresh();
        RouteSearchUtils2.setMapStyleMode(0);
        MapTimerManager.getInstance().cancelTimer("TIMER_TAG_REFRESH_RESULT");
        BusRouteRecommendModel.getInstance().dataReady = false;
        BusRouteManager.getInstance().fromIntercity = false;
        ThreadUtil.remove(refreshRunnable);
        ThreadUtil.remove(requestRoutesRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // As on the detail page, the cached view is detached from any old parent, and setup runs
        // only on a fresh entry.
        if (contentView == null) {
            contentView = inflater.inflate(
                    R.layout.fragment_navresult_bus, container, false);
        } else if (contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }

        if (!isNavigateBack()) {
            initPage();
        }

        return contentView;

    }

    @Override
    public void onBackFromOtherPage(Bundle b) {
        // Sets the last vehicle type to 1 on returning to this page from another one.
        RouteSettings.getInstance().setLastVehicleType(1);
    }

    /**
     * 设置页面元素点击监听。
     */
    private void initViews() {
        initListView();
        bindTopBar();
    }

    private void bindTopBar() {
        topBar = (RelativeLayout) contentView.findViewById(R.id.bus_top);
        backButton = (ImageView) contentView.findViewById(R.id.ibRouteTopBarLeft);
        titleView = (TextView) contentView.findViewById(R.id.tvRouteTopBarTitle);
        if (BusRouteManager.getInstance().fromIntercity) {
            titleView.setText(BusRouteManager.getInstance().title);
        } else {
            titleView.setText("路线");
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                goBackToPrevious();
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter() {
        routeAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化公交路线列表相关内容。
     */
    private void initListView() {
        routeListView = (ListView) contentView
                .findViewById(R.id.listview_navresult_busroute);

        // The null check ensures the header and footer are added only once, even if initListView
        // runs again on the same ListView.
        if (headerView == null) {
            headerView = new LinearLayout(this.getContext());
            headerView.setOrientation(LinearLayout.VERTICAL);
            footerView = new LinearLayout(this.getContext());
            footerView.setOrientation(LinearLayout.VERTICAL);
            routeListView.addHeaderView(headerView);
            routeListView.addFooterView(footerView);
        }

        routeAdapter = new BusRouteListAdapter(activity);
        routeListView.setAdapter(routeAdapter);

        routeListView.setOnItemClickListener(new BusRouteItemClickListener());

    }

    /**
     * 内部类，点击路线列表中某一条后调用。
     *
     */
    private class BusRouteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                long rowId) {
            // List positions include header rows. With one header, a tap at position 3 gives index
            // 2; the header gives -1 and a footer gives an index at or past routesCount, and both
            // are rejected.
            int i = position - routeListView.getHeaderViewsCount();
            if (i < BusRouteManager.getInstance().routesCount && i >= 0) {
                HashMap<String, Object> logMap = new HashMap<String, Object>();
                logMap.put("listitem_index", i);
                logMap.put("index", i);
                logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                ControlLogStatistics.getInstance().addLogWithArgs(getPageLogTag()
                        + ".busRouteCell", new JSONObject(logMap));
                BusRouteManager.getInstance().selectedIndex = i;
                BusRouteManager.getInstance().openRouteDetailFromSource("FROM_RESULT_LIST");
            }

        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only when this page class is no longer in the stack.
        if (!RouteSearchUtils2.isPageInStack(BusResultPage.class.getName())) {
            cleanUp();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh timer runs only for searches that are not innerCity; onPause stops it.
        if (!BusRouteManager.getInstance().innerCity) {
            resultController.startRefreshTimer(routeDataListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resultController.stopRefreshTimer();
    }

    @Override
    public String getPageLogTag() {
        return "BusResultPG";
    }

    @Override
    public boolean onBackPressed() {
        goBackToPrevious();
        return true;
    }

    /**
     * The controller's bundle is passed back when the controller exists; otherwise the page goes
     * back with no bundle.
     */
    private void goBackToPrevious() {
        if (resultController != null) {
            goBack(resultController.buildBundle());
        } else {
            goBack();
        }
    }

    /**
     * 需要重置时移除公交页面并清除重置标记
     */
    private void handleRouteRefresh() {
        // Only when the shared reset flag is set, the bus page is removed, and the flag is then
        // cleared so the removal happens once.
        if (RouteSearchManager.getInstance().resetFlag) {
            resultController.removeBusPage();
            RouteSearchManager.getInstance().resetFlag = false;
        }
    }
}
