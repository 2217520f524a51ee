/*
 * Builds the intercity route detail screen. It inflates its layout into itself and fills the top
 * bar from the shared IntercityRoutePlan singleton. It then hands that plan's detail list to a
 * DetailListAdapter shown in a CustomListView. The constructor logs a page-show event and then
 * runs bindViews before initResultList, so the header views exist before the list is filled. The
 * screenshot button prepares the list through a ScreenshotHelper's collapseAll and waits one
 * second for the list to settle. It then captures the page and restores the sections with
 * expandAll on both the success and failure paths.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class IntercityDetailView extends RelativeLayout {

    private View contentView;
    private View topView;
    private DetailListAdapter detailAdapter;
    private ScreenshotHelper screenshotHelper;
    private ImageView arrowImage;
    private TextView titleView;
    private TextView costTimeView;
    private TextView pricesView;
    private View topShadowBack = null;
    private CustomListView resultListView;
    private View screenshotButton;

    public IntercityDetailView(Context context) {
        super(context);
        initView();
    }

    public void initView() {

        contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.intercity_page_detail, this);

        // Adds the selected plan type as the "src" argument before the page-show event is logged.
        ControlLogStatistics.getInstance().addArg(
                "src",
                IntercityRoutePlan.planTypeKey(IntercityRoutePlan.getInstance().selectedPlanType));

        ControlLogStatistics.getInstance().addLog("ICBusDetailPG.show");

        bindViews();
        initResultList();

    }

    public void bindViews() {

        topShadowBack = contentView.findViewById(R.id.top_shadow_back);
        topView = contentView.findViewById(R.id.rl_topview);
        arrowImage = (ImageView) contentView
                .findViewById(R.id.icon_route_result_up_arrow);
        titleView = (TextView) contentView.findViewById(R.id.tvRouteTopBarTitle);
        costTimeView = (TextView) contentView.findViewById(R.id.tv_cost_times);
        pricesView = (TextView) contentView.findViewById(R.id.tv_prices);
        View vwDeliver = contentView.findViewById(R.id.vw_before_prices);

        // The string form decides whether the title view is shown. The next line then sets
        // titleSpan itself, so the displayed title keeps the span's styling.
        RouteViewUtils.setTextOrHide(IntercityRoutePlan.getInstance().titleSpan.toString(), titleView);
        titleView.setText(IntercityRoutePlan.getInstance().titleSpan);
        RouteViewUtils.setTextOrHide(IntercityRoutePlan.getInstance().priceText, pricesView);
        RouteViewUtils.setTextOrHide(IntercityRoutePlan.getInstance().durationText, costTimeView);

        // The separator view before the prices is hidden when either text is empty. For example, a
        // price with no duration shows the price alone with no divider.
        if (TextUtils.isEmpty(IntercityRoutePlan.getInstance().priceText)
                || TextUtils.isEmpty(IntercityRoutePlan.getInstance().durationText)) {
            vwDeliver.setVisibility(View.GONE);
        }

        screenshotButton = contentView.findViewById(R.id.btn_screenshot);
        screenshotButton.setOnClickListener(new ScreenshotClickListener());

    }

    /**
     * Must run after inflation, because it looks the list up in contentView. It loads the data as
     * its last step.
     */
    private void initResultList() {
        resultListView = (CustomListView) contentView
                .findViewById(R.id.detail_result_listview);
        resultListView.setActivity(TaskManagerFactory.getTaskManager()
                .getContainerActivity());

        detailAdapter = new DetailListAdapter();
        resultListView.setAdapter(detailAdapter);
        loadResultData();
    }

    private void loadResultData() {

        // The adapter gets the singleton's detailList once, here. Nothing else in this class
        // refreshes it.
        detailAdapter.setData(IntercityRoutePlan.getInstance().detailList);
    }

    /**
     * The null checks here and in the two setters below cover a layout that lacks the view.
     */
    public void setUpArrorVisible(int visible) {
        if (arrowImage != null) {
            arrowImage.setVisibility(visible);
        }
    }

    public void setArrowImg(int rsId) {
        if (arrowImage != null) {
            arrowImage.setImageDrawable(getResources().getDrawable(rsId));
        }
    }

    public void setTopShadowBack(int visibility) {
        if (topShadowBack != null) {
            topShadowBack.setVisibility(visibility);
        }
    }

    /**
     * Every click builds a new ScreenshotHelper, so capture state such as its draw offset starts
     * fresh each time.
     */
    private class ScreenshotClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.screenShot");

            // Without external storage permission, a failure toast is shown and nothing is
            // toggled, captured or saved.
            boolean hasPermission = StorageSettings.getInstance().isHasExternalStoragePermission();

            if (!hasPermission) {
                MToast.show(AppContextHolder.getContext(), "保存失败，请检查手机权限!");
                return;
            }


            // The progress dialog stays up until the delayed task dismisses it, on either outcome.
            IntercityRouteUtil.showProgressDialog();
            screenshotHelper = new ScreenshotHelper(topView, resultListView, detailAdapter);
            screenshotHelper.collapseAll();
            // 等待列表状态切换完成后再截图
            ThreadUtil.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Exceptions thrown while measuring, allocating or drawing inside
                    // captureDetail land in the catch. The file write runs later on another
                    // thread, so its outcome never reaches this block.
                    try {
                        screenshotHelper.captureDetail();
                    } catch (Exception e) {
                        // The sections collapseAll changed are restored on this path as well.
                        screenshotHelper.expandAll();
                        MToast.show(AppContextHolder.getContext(), "截图失败");
                        MProgressDialog.dismiss();
                        return;
                    }
                    // The success toast follows as soon as capture returns, while the file write
                    // may still be running in the background.
                    screenshotHelper.expandAll();
                    MToast.show(AppContextHolder.getContext(), "已存至相册");
                    MProgressDialog.dismiss();

                }
            }, 1000);
        }
    }

}
