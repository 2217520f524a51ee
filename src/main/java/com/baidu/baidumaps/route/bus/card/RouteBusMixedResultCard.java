/*
 * Shows intercity mixed bus results in a bottom card, with a departure-time label and a pop-in
 * date and segment picker. Picking a date reaches onDateSelected, which starts a regional search
 * on the shared IntercityRoutePlan singleton, puts the loading view in its loading state and
 * rewrites the label. searchCallback then hides the loader and, on success, opens a route detail,
 * moves to a type result page or fills the list through showResults. The singleton's
 * hasRegionalBus flag decides between minute-precise labels and day-plus-segment labels, and
 * clearRouteState resets that shared state.
 */
package com.baidu.baidumaps.route.bus.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.widget.BMBusLoadingView;
import com.baidu.baidumaps.route.bus.widget.BusDateTimePickerView;
import com.baidu.baidumaps.route.bus.widget.RouteBusCustomListView;
import com.baidu.baidumaps.route.bussearch.RetryCallback;
import com.baidu.baidumaps.route.intercity.all.TypeResultPage;
import com.baidu.baidumaps.route.intercity.mixed.IntercityMixedAdapter;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteBusMixedResultCard extends RouteBottomBaseCard implements BusDateTimePickerView.OnDateTimePickListener {
    private static final String TAG = "RouteBusMixedResultCard";

    //加载动画
    private BMBusLoadingView loadingView;
    private RouteBusCustomListView resultListView;
    private IntercityMixedAdapter resultAdapter;

    //关于时间的选择
    private RelativeLayout timeLayout;
    private TextView timeText;
    private ImageView timeArrowView;
    private RelativeLayout timePickView;
    private BusDateTimePickerView datePicker;

    /**
     * Label text from before the latest pick, kept so a failed search can put it back; it is
     * cleared after every completed search.
     */
    private String savedTimeText;

    private View maskView;

    public RouteBusMixedResultCard(Context context) {
        super(context);
    }

    public RouteBusMixedResultCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteBusMixedResultCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.bus_routemixbus_card);
        RouteSettings.getInstance().setLastVehicleType(1);
        RouteSearchUtils2.setMapStyleMode(3);
        // initViews must run before initListView and anything else that touches the picker or
        // label. searchCallback is a field initializer, so it already exists when initListView
        // hands it to the adapter.
        initViews();
        initListView();
    }

    private void initViews() {
        loadingView = (BMBusLoadingView) findViewById(R.id.inner_bus_card_loading);
        setLayoutHeight(loadingView);
        maskView = findViewById(R.id.vv_choose_mask);
        timeText = (TextView) findViewById(R.id.ll_choose_time_text);
        timePickView = (RelativeLayout) findViewById(R.id.rl_timepick_view);
        timeArrowView = (ImageView) findViewById(R.id.ll_choose_time_arrow);
        datePicker = (BusDateTimePickerView) findViewById(R.id.bus_mix_timerpick);
        datePicker.setMPickListener(this);
        timeLayout = (RelativeLayout) findViewById(R.id.ll_choose_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("ICBusMixedPG.timeSelect");
                // If the picker is INVISIBLE rather than GONE or VISIBLE, a tap does nothing.
                if (View.GONE == datePicker.getVisibility()) {
                    showTimePicker();
                } else if (datePicker.getVisibility() == View.VISIBLE) {
                    hideTimePicker();
                }
            }
        });
        timePickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimePicker();
            }
        });

        setLayoutHeight(maskView);
        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTimePicker();
            }
        });
        // Drawable alpha runs from 0 to 255, so 100 makes the mask background about 39% opaque.
        maskView.getBackground().setAlpha(100);
    }

    //当前搜索时间
    private String getNowDatStr() {
        Calendar cl = Calendar.getInstance();
        String tempStr = "";
        // 有区域公交时按当前时间展示，否则按次日日期展示
        if (IntercityRoutePlan.getInstance().hasRegionalBus) {

            // cl was read just above, so this is true unless the minute rolls over between the two
            // clock reads.
            if (isSameMinute(cl.getTime())) {
                tempStr = "现在出发";

            } else {
                tempStr = new SimpleDateFormat("MM月dd日 HH:mm").format(cl.getTime().getTime()) + "出发";
            }
        } else {
            cl.add(Calendar.DATE, 1);
            // Calendar.MONTH counts from zero, hence the +1. On the last day of a month, add rolls
            // into the next month, so the label reads, for example, "1月1日出发".
            tempStr = "" + (cl.get(Calendar.MONTH) + 1) + "月" + cl.get(Calendar.DATE) + "日出发";
        }
        datePicker.setDisplayDate(cl.getTime());
        return tempStr;

    }

    /**
     * 时间是否同一分钟
     */
    public boolean isSameMinute(Date time) {

        String formatStr = "yyyy-MM-dd HH:mm";
        long nowDateTime = Calendar.getInstance().getTimeInMillis();
        String now = new SimpleDateFormat(formatStr).format(nowDateTime);
        String times = new SimpleDateFormat(formatStr).format(time.getTime());
        // Compares minute-precision strings, so 10:15:02 and 10:15:59 match, but 10:15:59 and
        // 10:16:00 do not.
        return now.equals(times);

    }

    private void initListView() {
        resultListView = (RouteBusCustomListView) findViewById(R.id.mixed_result_listview);
        resultAdapter = new IntercityMixedAdapter();
        resultListView.setAdapter(resultAdapter);
        // Results of searches started through the adapter come back through the same
        // searchCallback as picker searches.
        resultAdapter.setSearchResponse(searchCallback);
    }

    public void resetDisplayTime() {
        hideTimePicker();
        // Also resets the picker's display date as a side effect of getNowDatStr.
        timeText.setText(getNowDatStr());
    }

    /**
     * 获取数据后，显示公交结果
     */
    public void showResults() {
        // The picker shows segment choices depending on whether the current plan has regional
        // buses.
        datePicker.setSegMentPickShow(IntercityRoutePlan.getInstance().hasRegionalBus);
        resultAdapter.setItems(IntercityRoutePlan.getInstance().planList);
        // Scrolls back to the top so a new result set does not open at the old position.
        resultListView.setSelection(0);
        resultListView.setVisibility(View.VISIBLE);

    }

    private SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // The result type is mapped to a key, and the response stored under that key is read
            // from SearchResultManager.
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(resultType);
            // The loader is hidden and the list shown before success is checked, so a failed
            // search still leaves the old list visible.
            showResultListView();
            MProgressDialog.dismiss();
            if (!response.success) {
                if (savedTimeText != null) {
                    timeText.setText(savedTimeText);
                }
                MToast.show(getContext(), response.errorInfo);
            } else {
                // Result types 10 and 19 lead to different pages. Other successful types only hide
                // the loader.
                if (10 == response.resultType) {
                    if (BusRouteManager.getInstance()
                            .loadWithTitle(ResultDataCache.getInstance().busResult, "全部区域公交方案")) {
                        // Opens only if loadWithTitle returned true.
                        BusRouteManager.getInstance().openRouteDetail("MixedResultPage");
                    }
                }
                if (19 == response.resultType) {
                    // Type groups take priority; the plan list is shown here only when there are
                    // no groups and isPlanListReady reports true.
                    if (IntercityRoutePlan.getInstance().hasTypeGroups()) {
                        RouteSearchUtils2.navigateToPageNoBundle(TaskManagerFactory.getTaskManager().getContainerActivity(),
                                TypeResultPage.class.getName());
                    } else if (IntercityRoutePlan.getInstance().isPlanListReady()) {
                        showResults();
                    }
                }
            }
            savedTimeText = null;
        }

        @Override
        public void onSearchError(SearchError error) {
            SearchResponse2 response = SearchResultManager.getInstance().createSearchErrorResponse(error);
            MProgressDialog.dismiss();
            MToast.show(getContext(), response.errorInfo);
            // Unlike a failed response, an error switches to the error view, hides the list and
            // leaves the label showing the attempted time.
            loadingView.setStatues(BusLoadingCard.STATUS_ERROR);
            resultListView.setVisibility(View.GONE);
            // Each error installs a new retry callback, replacing the previous one.
            loadingView.setOnclickListener(new RetryCallback() {
                @Override
                public void onRetry() {
                    // A retry repeats the picker's current date and segment through the same path
                    // as a manual pick, which also hides the picker and starts a new search.
                    onDateSelected(datePicker.getDate(), datePicker.getSegmentDisplay());
                }
            });
        }
    };




    /**
     * 清除数据
     */
    public void clearRouteState() {
        // Clears fields on the shared singleton that later searches and labels read, including
        // hasRegionalBus, which switches labels back to the day-plus-segment form.
        RouteSearchUtils2.setMapStyleMode(0);
        IntercityRoutePlan.getInstance().clearTypeGroups();
        IntercityRoutePlan.getInstance().clearPlans();
        IntercityRoutePlan.getInstance().timeSegment = null;
        IntercityRoutePlan.getInstance().searchParam.startName = "";
        IntercityRoutePlan.getInstance().hasRegionalBus = false;
        // Unregisters this card from the picker, so picks made after clearing no longer reach
        // onDateSelected here.
        datePicker.setMPickListener(null);
        hideTimePicker();
    }

    public void onHide() {
    }

    public void collapseTimePicker() {
        hideTimePicker();
    }

    public void logShow(String from) {
        try {
            JSONObject object = new JSONObject();
            object.put("from", from);
            ControlLogStatistics.getInstance().addLogWithArgs("ICBusMixedPG.show", object);
        } catch (Exception e) {

        }

    }

    private void showResultListView() {
        loadingView.setStatues(BusLoadingCard.STATUS_HIDDEN);
        resultListView.setVisibility(View.VISIBLE);
    }

    private void showTimePicker() {
        timePickView.setVisibility(View.VISIBLE);
        RouteViewUtils.showWithPopIn(datePicker, getContext());
        RouteViewUtils.setViewBackground(timeArrowView, R.drawable.ic_bus_xiala_arrow_up);
    }

    private void hideTimePicker() {
        // Animates the picker out and collapses the backdrop and arrow. It is called from many
        // paths, so it runs even when the picker is already hidden.
        RouteViewUtils.hideWithPopOut(datePicker, getContext());
        timePickView.setVisibility(View.GONE);
        RouteViewUtils.setViewBackground(timeArrowView, R.drawable.ic_bus_xiala_arrow);
    }

    @Override
    public void onTimeSelected(long pickTime) {
    }

    @Override
    public void onTimePickerDismiss(long pickTime) {
        hideTimePicker();
    }

    @Override
    public void onDateSelected(Date date, String segment) {
        hideTimePicker();
        // The same date is formatted into several search parameters. For 14:30 in the afternoon
        // segment, currentTime is "14:30", and regionalTimeSegment below becomes "14:30-24:00".
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        String date1 = new SimpleDateFormat("yyyyMMdd").format(date);
        String currentTime = new SimpleDateFormat("HH:mm").format(date);
        String month = new SimpleDateFormat("MM").format(date);
        String day = new SimpleDateFormat("dd").format(date);
        String showseg = "";
        // A segment that matches none of the three ranges leaves showseg empty, so the label holds
        // only month and day.
        switch (segment) {
            case "06:00-12:00":
                showseg = "上午";
                break;
            case "12:00-18:00":
                showseg = "下午";
                break;
            case "18:00-24:00":
                showseg = "晚上";
                break;
        }

        // 有区域公交时展示具体时间，否则展示日期和时段
        String dayShowText = "";
        if (IntercityRoutePlan.getInstance().hasRegionalBus) {

            if (isSameMinute(date)) {
                dayShowText = "现在出发";

            } else {
                dayShowText = new SimpleDateFormat("MM月dd日 HH:mm").format(date) + "出发";
            }
        } else {
            // parseInt drops leading zeros, so month "03", day "07" and segment "12:00-18:00" give
            // "3月7日下午出发".
            dayShowText = Integer.parseInt(month) + "月" + Integer.parseInt(day) + "日" + showseg + "出发";
        }
        // The search starts before the loading state is shown and the label changes; the callback
        // later hides the loader and, on failure, restores savedTimeText.
        IntercityRoutePlan.getInstance().searchRegional(date1, dateTime, currentTime, segment, searchCallback);
        loadingView.setStatues(BusLoadingCard.STATUS_LOADING);
        resultListView.setVisibility(View.GONE);
        IntercityRoutePlan.getInstance().timeSegment = segment;
        IntercityRoutePlan.getInstance().regionalTimeSegment = currentTime + "-" + "24:00";
        // The label is saved before it is overwritten so a failed response can restore the
        // previous text.
        savedTimeText = timeText.getText().toString();
        timeText.setText(dayShowText);
    }

    private void setLayoutHeight(View view) {
        // Height is the display height minus fixed amounts for 130 and 39 dip and the status bar.
        // For example, 1920 px minus 390, 117 and 72 gives 1341 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDisplayHeight(getContext())
                - DisplayUtil.dipToPxDefault(130) - DisplayUtil.dipToPxDefault(39)
                - DisplayUtil.getStatusBarHeight(getContext()));
        view.setLayoutParams(lp);
    }
}
