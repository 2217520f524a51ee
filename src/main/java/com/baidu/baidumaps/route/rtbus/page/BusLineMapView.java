/*
 * Builds and drives the overlay that shows one bus line's details over the map: a header for a
 * single line or for a pair of opposite directions, a station list with a details footer, a
 * dismissible yellow tip and an arrow button. The constructor runs initViews, which picks the
 * header views to use from the presenter's isSingleLine, isForwardSpecial and isBackwardSpecial
 * flags and stores them in two holders. It then runs showLineInfo, which fills those views, wires
 * the tab clicks and the station list, and shows the current direction's result. showBusDetail and
 * updateResult refresh the list, the work-time rows, auto refresh and the blue direction marker
 * from the shared presenter state. A station click starts a search, and its callback opens a POI
 * detail page.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.LoginEvent;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.rtbus.adapter.StationListAdapter;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 地图浮层
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusLineMapView extends RelativeLayout {
    /**
     * Root of the inflated layout; every findViewById in this class searches from here.
     */
    private View rootView = null;
    private Context context;
    /**
     * Presenter that holds the shared state (results, direction, flags) and performs searches,
     * drawing and auto refresh for this view.
     */
    private BusDetailPresenter controller;

    private ImageButton upArrowButton;

    public View workTimeDescLayout;

    public TextView workTimeDesc1;

    public TextView workTimeDesc2;

    /**
     * Left holds the forward line, right the paired backward line; only the fields for the current
     * mode are filled, and the rest stay null.
     */
    private LineViewHolder leftHolder, rightHolder;

    private View yellowTipView;
    private TextView tipText;

    private RouteCustomListView stationListView;
    private StationListAdapter busLineAdapter;
    /**
     * Details footer at the bottom of the station list; showBusDetail asks it to show its details
     * each time a result is displayed.
     */
    private BusLineInfoView footerView;

    /**
     * initViews must run first, because showLineInfo writes into the holder views it looks up.
     */
    public BusLineMapView(Context context, BusDetailPresenter controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        initViews();
        showLineInfo();
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout directly to the view, so rootView
        // is this view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.realtime_bus_map_wiget, this);

        yellowTipView = rootView.findViewById(R.id.bus_result_yellow_item);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        rootView.findViewById(R.id.ib_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("BusLineMapPG.yellowTipClose");
                closeYellowTip(true);
            }
        });
        // Called only after yellowTipView and tipText are found, since showYellowTip uses both.
        showYellowTip();

        upArrowButton = (ImageButton) rootView.findViewById(R.id.blue_up_arrow);

        workTimeDescLayout = rootView.findViewById(R.id.realtime_bus_map_worktime_desc_layout);

        workTimeDesc1 = (TextView) rootView.findViewById(R.id.realtime_bus_map_worktime_desc1_textview);
        workTimeDesc2 = (TextView) rootView.findViewById(R.id.realtime_bus_map_worktime_desc2_textview);

        footerView = new BusLineInfoView(this.context, controller);

        stationListView = (RouteCustomListView) rootView.findViewById(R.id.realtime_bus_map_listview);
        // The footer is added here, before showLineInfo sets the adapter; older platform ListViews
        // require footers to be added before setAdapter.
        stationListView.addFooterView(footerView);

        // In single-line mode rightHolder keeps all-null fields and leftHolder gets no container,
        // so showLineInfo attaches no tab listeners in that mode.
        leftHolder = new LineViewHolder();
        rightHolder = new LineViewHolder();
        /*
         * 线路名/始末站/班次运营时间/特殊tips
         */
        if (controller.getState().isSingleLine) {
            rootView.findViewById(R.id.realtime_bus_map_single_relativelayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.realtime_bus_map_double_relativelayout).setVisibility(View.GONE);

            // Regular lines get name, time and icon views. Special lines get only name, special
            // icon and special summary views, so beginTimeText and the other time views stay null.
            if (!controller.getState().isForwardSpecial) {
                leftHolder.nameText = (TextView) rootView.findViewById(R.id.realtime_bus_map_single_textview);
                leftHolder.beginTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_single_begin);
                leftHolder.startImage = (ImageView) rootView.findViewById(R.id.realtime_bus_map_single_starttime_image);
                leftHolder.endTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_single_end);
                leftHolder.endImage = (ImageView) rootView.findViewById(R.id.realtime_bus_map_single_endtime_image);
                leftHolder.lineIconText = (TextView) rootView.findViewById(R.id.realtime_bus_map_single_special_icon_textview);
                leftHolder.lineSpecialText = (TextView) rootView.findViewById(R.id.realtime_bus_map_single_special_textview);
            } else { // 只有特殊star，end的返回title没有显示的地方
                // The regular single header is hidden and the special one shown instead;
                // showLineInfo checks the same flag, so it never touches the null time views.
                rootView.findViewById(R.id.rl_realtime_bus_map_single).setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_realtime_bus_map_single_special).setVisibility(View.VISIBLE);
                leftHolder.nameText = (TextView) rootView.findViewById(R.id.realtime_bus_map_special_station_textview);
                leftHolder.specialIconText = (TextView) rootView.findViewById(R.id.realtime_bus_map_special_icon_textview);
                leftHolder.specialLineText = (TextView) rootView.findViewById(R.id.realtime_bus_map_special_textview);
            }
        } else {
            // The blue markers exist only in double-line mode. updateResult and
            // saveDirectionState read them to show or recover the current direction.
            leftHolder.blueImage = rootView.findViewById(R.id.realtime_bus_map_left_blue_imageview);
            rightHolder.blueImage = rootView.findViewById(R.id.realtime_bus_map_right_blue_imageview);

            if (!controller.getState().isForwardSpecial) {
                // container is the tappable tab for the forward direction; it is the view that
                // receives the click listener in showLineInfo.
                leftHolder.container = rootView.findViewById(R.id.realtime_bus_map_left_linearlayout);
                leftHolder.nameText = (TextView) rootView.findViewById(R.id.realtime_bus_map_left_name);
                leftHolder.beginTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_left_begin_time);
                leftHolder.startImage = (ImageView) rootView.findViewById(R.id.realtime_bus_map_left_start_image);
                leftHolder.endTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_left_end_time);
                leftHolder.endImage = (ImageView) rootView.findViewById(R.id.realtime_bus_map_left_end_image);
            } else {// 只有特殊star，end的返回title没有显示的地方
                rootView.findViewById(R.id.realtime_bus_map_left_linearlayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.realtime_bus_map_left_special_linearlayout).setVisibility(View.VISIBLE);
                leftHolder.container = rootView.findViewById(R.id.realtime_bus_map_left_special_linearlayout);
                leftHolder.nameText = (TextView) rootView.findViewById(R.id.realtime_bus_map_left_special_station_textview);
                leftHolder.specialIconText = (TextView) rootView.findViewById(R.id.realtime_bus_map_left_special_icon_textview);
                leftHolder.specialLineText = (TextView) rootView.findViewById(R.id.realtime_bus_map_left_special_textview);
            }

            // The backward side is checked separately, so one tab can be regular while the other
            // is special.
            if (!controller.getState().isBackwardSpecial) {
                rightHolder.container = rootView.findViewById(R.id.realtime_bus_map_right_linearlayout);
                rightHolder.nameText = (TextView) rootView.findViewById(R.id.realtime_bus_map_right_name);
                rightHolder.beginTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_right_begin_time);
                rightHolder.startImage = (ImageView) rootView.findViewById(R.id.realtime_bus_map_right_start_image);
                rightHolder.endTimeText = (TextView) rootView.findViewById(R.id.realtime_bus_map_right_end_time);
                rightHolder.endImage = (ImageView) rootView.findViewById(R.id.realtime_bus_map_right_end_image);
            } else {
                // 只有特殊star，end的返回title没有显示的地方
                rootView.findViewById(R.id.realtime_bus_map_right_linearlayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.realtime_bus_map_right_special_linearlayout).setVisibility(View.VISIBLE);
                rightHolder.container = rootView.findViewById(R.id.realtime_bus_map_right_special_linearlayout);
                rightHolder.nameText = (TextView) rootView.findViewById(R.id.realtime_bus_map_right_special_station_textview);
                rightHolder.specialIconText = (TextView) rootView.findViewById(R.id.realtime_bus_map_right_special_icon_textview);
                rightHolder.specialLineText = (TextView) rootView.findViewById(R.id.realtime_bus_map_right_special_textview);
            }
        }
    }

    public void showLineInfo() {
        // With no forward result or no details, nothing is bound: the adapter, the tab listeners
        // and the item click listener are all left unset. updateResult uses busLineAdapter, so it
        // depends on this method having got past this check.
        if (controller.getState().forwardResult == null || !controller.getState().forwardResult.hasDetails()) {
            return;
        }

        // The left side always comes from the first detail of the forward result. The right side
        // comes from the pairLine summary in state, which is not a full result.
        BusDetailResult.OneLineInfo leftLineInfo = controller.getState().forwardResult.getDetails(0);
        BusDetailResult.OneLineInfo.PairLine pairLineInfo = controller.getState().pairLine;

        /*
         * 线路名/始末站/班次运营时间/特殊tips
         */
        if (controller.getState().isSingleLine) {
            // In single-line mode the header shows the forward line's direction text as its name.
            leftHolder.nameText.setText(leftLineInfo.lineDirection);
            if (!controller.getState().isForwardSpecial) {
                controller.setTextOrHide(leftLineInfo.starttime, leftHolder.beginTimeText);
                controller.setTextOrHide(leftLineInfo.endtime, leftHolder.endTimeText);

                // Real-time status wins over headway: a line with live buses shows the real-time
                // badge even if it also has a headway. With neither, the icon and text keep their
                // layout defaults.
                if (controller.getState().forwardResult.hasRtBus) {
                    leftHolder.lineIconText.setBackgroundDrawable(getResources().getDrawable(R.drawable.realtime_bus_map_greenblue_solid_round_shape));
                    leftHolder.lineIconText.setText("实");
                    leftHolder.lineSpecialText.setText("实时");
                } else if (!TextUtils.isEmpty(controller.getState().forwardResult.headway)) {
                    leftHolder.lineIconText.setBackgroundDrawable(getResources().getDrawable(R.drawable.realtime_bus_map_jblue_solid_round_shape));
                    leftHolder.lineIconText.setText("间");
                    leftHolder.lineSpecialText.setText(controller.getState().forwardResult.headway);
                }
            } else {
                leftHolder.specialIconText.setText(BusDetailPresenter.getKindShortLabel(leftLineInfo.kindtype));
                leftHolder.specialLineText.setText(BusDetailPresenter.getKindFullLabel(leftLineInfo.kindtype));
            }
        } else {
            leftHolder.nameText.setText(leftLineInfo.lineDirection);
            // The right tab's name and times come from pairLine, so it can be filled before any
            // backward result is loaded.
            rightHolder.nameText.setText(pairLineInfo.direction);

            if (!controller.getState().isForwardSpecial) {
                controller.setTextOrHide(leftLineInfo.starttime, leftHolder.beginTimeText);
                controller.setTextOrHide(leftLineInfo.endtime, leftHolder.endTimeText);
            } else {
                leftHolder.specialIconText.setText(BusDetailPresenter.getKindShortLabel(leftLineInfo.kindtype));
                leftHolder.specialLineText.setText(BusDetailPresenter.getKindFullLabel(leftLineInfo.kindtype));
            }
            if (!controller.getState().isBackwardSpecial) {
                // For the backward side the start and end icons are passed too, so setTextOrHide
                // receives each icon along with its time.
                controller.setTextOrHide(pairLineInfo.startTime, rightHolder.beginTimeText, rightHolder.startImage);
                controller.setTextOrHide(pairLineInfo.endTime, rightHolder.endTimeText, rightHolder.endImage);
            } else {
                rightHolder.specialIconText.setText(BusDetailPresenter.getKindShortLabel(pairLineInfo.kindType));
                rightHolder.specialLineText.setText(BusDetailPresenter.getKindFullLabel(pairLineInfo.kindType));
            }
        }

        // 左侧双向线路标签
        if (leftHolder != null && leftHolder.container != null) {
            leftHolder.container.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the tab that is already selected does nothing; the switch only
                    // happens when the backward direction is current.
                    if (!controller.isForward()) {
                        ControlLogStatistics.getInstance().addLog("BusLineMapPG.pairTabClick");

                        BusDetailPresenter.BusDetailState bean = controller.getState();
                        // With no cached forward result, the direction is switched and a
                        // LoginEvent carrying forwardUid is posted on the default EventBus instead
                        // of showing details here.
                        if (bean.forwardResult == null || controller.isForward()) {
                            controller.setForward(true);
                            EventBus.getDefault().post(new LoginEvent(controller.getState().forwardUid, false));
                        } else {
                            // The direction is set before showBusDetail so that updateResult
                            // shows the blue marker on the left tab.
                            controller.setForward(true);
                            showBusDetail(bean.forwardResult);
                            // The map line is redrawn from the first forward detail and its stored
                            // draw data, so the list and the map match.
                            controller.drawLine(bean.forwardResult.getDetails(0), bean.forwardDrawJson);
                        }

                    }
                }
            });
        }
        // 右侧双向线路标签
        if (rightHolder != null && rightHolder.container != null) {
            rightHolder.container.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mirror of the left tab: this acts only while the forward direction is
                    // current.
                    if (controller.isForward()) {
                        ControlLogStatistics.getInstance().addLog("BusLineMapPG.pairTabClick");

                        BusDetailPresenter.BusDetailState bean = controller.getState();
                        if (bean.backwardResult == null || !controller.isForward()) {
                            controller.setForward(false);
                            // No cached backward result, so an event with backwardUid is posted
                            // rather than calling showBusDetail.
                            EventBus.getDefault().post(new LoginEvent(controller.getState().backwardUid, false));
                        } else {
                            controller.setForward(false);
                            showBusDetail(bean.backwardResult);
                            controller.drawLine(bean.backwardResult.getDetails(0), bean.backwardDrawJson);
                        }

                    }
                }
            });
        }

        // A new adapter is created and attached each time this method passes its early check;
        // updateResult then feeds it results.
        busLineAdapter = new StationListAdapter(controller);
        stationListView.setAdapter(busLineAdapter);
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ControlLogStatistics.getInstance().addLog("BusLineMapPG.stationCellClick");
                // The clicked row position goes to the presenter's station search, and
                // searchCallback handles the reply.
                controller.searchStation(position, searchCallback);
            }
        });
        // Shows whichever direction the presenter currently marks as selected, and scrolls to the
        // nearest station.
        showBusDetail(controller.isForward() ? controller.getState().forwardResult : controller.getState().backwardResult);
    }

    /**
     * The close button passes true, which also calls clearDownPromot on RouteSettings; false only
     * hides the view.
     */
    public void closeYellowTip(boolean disableConfig) {
        if (yellowTipView != null) {
            yellowTipView.setVisibility(View.GONE);
            if (disableConfig) {
                RouteSettings.getInstance().clearDownPromot();
            }
        }
    }

    public void showYellowTip() {
        // The tip is shown only when isDownPromotShown returns true; otherwise it keeps the
        // visibility set in the layout.
        if (RouteSettings.getInstance().isDownPromotShown()) {
            yellowTipView.setVisibility(View.VISIBLE);
            tipText.setText("下拉查看地图");
        }
    }

    public void hideYellowTip() {
        yellowTipView.setVisibility(View.GONE);
    }

    /**
     * Always scrolls to the nearest station. Call updateResult with needSelect false to refresh
     * without moving the list.
     */
    public void showBusDetail(BusDetailResult busDetailResult) {
        footerView.showDetails();
        updateResult(busDetailResult, true);
    }

    public void updateResult(BusDetailResult busDetailResult, boolean needSelect) {
        // Requires that showLineInfo has created busLineAdapter; busDetailResult must also be
        // non-null and have a first detail.
        busLineAdapter.updateResult(busDetailResult);
        if (busDetailResult.hasRtBus) {
            // The update interval from the first detail is scaled by 1000 before being passed on,
            // so an interval of 15 becomes 15000.
            controller.startAutoRefresh(busDetailResult.getDetails(0).rtbusUpdateInterval * 1000);
        }

        List<String> workTimes = busDetailResult.getDetails(0).workingTimeDesc;
        // The two work-time rows appear only with exactly two entries. A list of one or three
        // entries, or null, hides the whole block.
        if (workTimes != null && workTimes.size() == 2) {
            workTimeDescLayout.setVisibility(View.VISIBLE);
            workTimeDesc1.setText(workTimes.get(0));
            workTimeDesc2.setText(workTimes.get(1));
        } else {
            workTimeDescLayout.setVisibility(View.GONE);
        }

        if (needSelect) {
            // The presenter picks the nearest station's index for this result, and the list jumps
            // to that row.
            stationListView.setSelection(controller.getNearestStationIndex(busDetailResult));
        }

        // Only double-line mode has blue markers; the marker under the current direction is shown,
        // and the other is made invisible so it keeps its space.
        if (!controller.getState().isSingleLine) {
            if (controller.isForward()) {
                leftHolder.blueImage.setVisibility(View.VISIBLE);
                rightHolder.blueImage.setVisibility(View.INVISIBLE);
            } else {
                leftHolder.blueImage.setVisibility(View.INVISIBLE);
                rightHolder.blueImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void saveDirectionState() {
        // Restores the direction from the marker: visible left means forward. In single-line mode
        // blueImage is null, so the direction is left unchanged.
        if (controller != null && leftHolder != null && leftHolder.blueImage != null) {
            controller.setForward(leftHolder.blueImage.getVisibility() == View.VISIBLE);
        }
    }

    public void setUpDownOnclick(OnClickListener onclick) {
        upArrowButton.setOnClickListener(onclick);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the button keeps its place in the layout.
     */
    public void setArrorUpDown(boolean up) {
        if (up) {
            upArrowButton.setImageResource(R.drawable.icon_route_result_up_arrow);
            upArrowButton.setVisibility(View.VISIBLE);
        } else {
            upArrowButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so the callback already exists
     * when showLineInfo wires the list click.
     */
    private SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult response) {
            // When no detail is returned, the method exits here after the progress dialog is
            // dismissed.
            PoiDetailInfo object = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
            // The progress dialog is dismissed on both success and error paths, including when the
            // query returns no detail.
            MProgressDialog.dismiss();
            if (object == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("uid", object.uid);
            bundle.putString("poi_name", object.name);
            bundle.putInt("city_id", object.cityId);
            bundle.putInt("poi_type", object.type);
            bundle.putInt("poi_x", object.geo.getIntX());
            bundle.putInt("poi_y", object.geo.getIntY());
            // The station index and the search key come from presenter state at the moment the
            // result arrives, not from the clicked row.
            bundle.putInt("poi_index", controller.getState().stationIndex);
            // true ，说明从地图 搜索进入
            bundle.putBoolean("from_busline", true);
            bundle.putBoolean("from_map", true);
            bundle.putString("search_key", controller.getState().selectedStation.name);

            // Navigation goes through the task manager's container activity, so the detail page
            // opens on the app's shared page stack.
            TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                    PoiDetailMapPage.class.getName(), bundle);
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // The toast text is looked up from the error code by the search resolver.
            MToast.show(AppContextHolder.getAppContext(), SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
        }

    };

    public void adjustListPadding(boolean isRefreshShow) {
        // With the refresh row shown the bottom padding is 90 dp; without it 41 dp is taken off,
        // leaving 49 dp. At a 2.0 density that is about 180 px or 98 px.
        int hasRefresh = DisplayUtil.dipToPx(90, AppContextHolder.getAppContext());

        if (!isRefreshShow) {
            hasRefresh -= DisplayUtil.dipToPx(41, AppContextHolder.getAppContext());
        }

        stationListView.setPadding(0, 0, 0, hasRefresh);
    }

    /**
     * The page shows or hides its update-time row over the list; the list's bottom padding follows.
     */
    public void setUpdateTimeVisible(boolean visible) {
        adjustListPadding(visible);
    }

    /**
     * A refresh failed: it no longer counts as the user's, and for a line with real-time buses the
     * timed refresh is started again so the data is retried.
     */
    public void onRefreshFailed() {
        controller.setManualRefresh(false);
        // Picks the result for the direction currently selected, as showLineInfo does.
        BusDetailResult result = controller.isForward() ? controller.getState().forwardResult
                : controller.getState().backwardResult;
        // hasDetails is checked because the interval is read from getDetails(0); without real-time
        // buses no timed refresh is restarted.
        if (result != null && result.hasRtBus && result.hasDetails()) {
            controller.startAutoRefresh(result.getDetails(0).rtbusUpdateInterval * 1000);
        }
    }

    /**
     * Plain view holder; which fields are set depends on single or double mode and on the special
     * flags chosen in initViews.
     */
    public class LineViewHolder {
        public View container;
        public View blueImage;// 双向的线路的左右两个状态按钮
        public TextView nameText; // 线路名称
        public TextView beginTimeText; // 首车时间
        public ImageView startImage; // 头图标
        public TextView endTimeText;// 末车时间
        public ImageView endImage;// 尾图标
        public TextView lineIconText;// 间隔标志
        public TextView lineSpecialText; // 间隔文字数标志
        public TextView specialLineText; // 特殊线路summary
        public TextView specialIconText;// 特殊线路图标
    }
}
