/*
 * Lets the user pick a reminder time and a repeat cycle (work days, every day or custom days) and,
 * on 完成, acts according to the entry type read from the arguments. From the reminder list it sends
 * a road-condition request through TrafficRemindManager for home, company or custom reminders.
 * From add-new it returns the time and cycle to the caller in the back bundle. From the bus-line
 * page it checks the time against the line's operating periods, then either warns or sends a
 * subscription. Choosing custom days saves the current time with TrafficRemindManager.setCurTime
 * and opens RouteTrafficSelectDayPage. On return, onBackFromOtherPage stores backArgs,
 * restoreCycle picks up the chosen days, and initRemindViews restores the saved time. The page
 * listens on EventBus for RouteMessage only between onResume and onPause.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.util.TrafficRemindManager;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.widget.RemindTimeView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 路况提醒配置界面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteTrafficSettingsPage extends BasePage {

    public static final String FAVORITE_REMIND_TYPE = "favorite_remind_type";       // 跳转页面类型
    public static final String FAVORITE_REMIND_KEY = "favorite_remind_key";         // 跳转页面索引值
    public static final String TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE = "traffic_remind_setting_page_from_type"; // 页面入口类型


    /**
     * Values for TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE; each one selects one branch of the 完成
     * click handler, and with any other value that handler runs no branch.
     */
    public static final String TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE_ADD_NEW = "traffic_remind_setting_page_from_type_add_new"; // 添加提醒
    public static final String FROM_BUSLINE_SUBSCRIBE_REMINDPAGE = "from_busline_subscribe_remindpage";                         // 实时公交&车次页面
    public static final String TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE_LIST = "traffic_remind_setting_page_from_type_list";   // 提醒列表

    // 周期显示
    public static final String TRAFFIC_REMIND_CYCLE_WORK_STR = "工作日";
    public static final String TRAFFIC_REMIND_CYCLE_EVERY_DAY_STR = "每天";
    public static final String TRAFFIC_REMIND_CYCLE_CUSTOM_STR = "自定义";
    // 周期数值
    public static final int TRAFFIC_REMIND_CYCLE_WORK = 1;
    public static final int TRAFFIC_REMIND_CYCLE_EVERY_DAY = 2;
    /**
     * Custom is 100 rather than 3; updateCycleIcons shows any value outside these three the same
     * way as work days.
     */
    public static final int TRAFFIC_REMIND_CYCLE_CUSTOM = 100;

    /**
     * These day lists are written into remindCycle when the work-day or every-day option is
     * tapped; the initial value of remindCycle equals the work-day list.
     */
    public static final String TRAFFIC_REMIND_REPEAT_WORK_STR = "1,2,3,4,5";
    public static final String TRAFFIC_REMIND_REPEAT_EVERY_DAY_STR = "1,2,3,4,5,6,7";

    private ImageView workIcon;
    private ImageView everyIcon;
    private ImageView customIcon;
    private TextView selectDayText;

    private String favoriteRemindType; // 跳转页面类型
    private String favoriteRemindKey;
    private String remindTime; // 提醒时间
    private String remindCycle = "1,2,3,4,5"; // 提醒周期
    private String fromType = ""; // 页面入口类型
    private RemindTimeView remindTimeView;
    /**
     * Set by onBackFromOtherPage; onViewCreated uses it only when navigating back, and only if it
     * is non-null.
     */
    private Bundle backArgs; // 回退参数
    private LinearLayout workRecycleLayout; // 工作日选项
    /**
     * True only when the "from" argument equals route_traffic_remind, in which case initViews
     * hides the work-day option row.
     */
    private boolean fromRouteTrafficRemind = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_settings_page, container, false);
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        backArgs = args;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read only on first entry; on a back navigation the fields keep the values
        // they already hold, and only the cycle is refreshed.
        if (isNavigateBack()) {
            if (backArgs != null) {
                restoreCycle();  //恢复选中的周期
            }

        } else {

            loadArguments(); //读取传递过来的值
        }

        // initViews must run first, because initRemindViews uses the icons, selectDayText and
        // remindTimeView that initViews looks up.
        initViews();
        initRemindViews();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // favoriteRemindType is later matched against home, company and custom;
            // favoriteRemindKey selects the entry in the custom or bus-line reminder history.
            if (bundle.containsKey(FAVORITE_REMIND_TYPE)) { // 提醒类型
                favoriteRemindType = (String) bundle.get(FAVORITE_REMIND_TYPE);
            }
            if (bundle.containsKey(FAVORITE_REMIND_KEY)) { // 索引
                favoriteRemindKey = (String) bundle.get(FAVORITE_REMIND_KEY);
            }
            if (bundle.containsKey(TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE)) { // fromType 入口类型
                fromType = bundle.getString(TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE);
            }
            if (bundle.containsKey("traffic_remind_time")) { // 直接传递的时间参数
                remindTime = bundle.getString("traffic_remind_time");
            }

            if (bundle.containsKey("traffic_remind_cycle")) { // 重复类型
                remindCycle = bundle.getString("traffic_remind_cycle");
            }

            if (bundle.containsKey("from") && bundle.getString("from").equals("route_traffic_remind")) { // 来自路况提醒
                fromRouteTrafficRemind = true;
            }

        }
    }

    private void initRemindViews() {
        // 再设置下选中状态,默认为 工作日
        if (!TextUtils.isEmpty(remindCycle)) { // 有值 则需要设置
            // The checked icon follows the cycle mapped from the day list; an empty list falls
            // back to work days.
            updateCycleIcons(TrafficRemindManager.repeatToCycle(remindCycle));

        } else {
            updateCycleIcons(TRAFFIC_REMIND_CYCLE_WORK);
        }


        // For a custom cycle the chosen days are shown in brackets next to the option; when
        // getCycleText returns empty, the label is cleared and hidden.
        if (TrafficRemindManager.repeatToCycle(remindCycle) == TRAFFIC_REMIND_CYCLE_CUSTOM) {
            String selectDayCycle = TrafficRemindManager.getCycleText(remindCycle);
            if (!TextUtils.isEmpty(selectDayCycle)) {
                selectDayText.setText("(" + selectDayCycle + ")");
            } else {
                selectDayText.setText("");
                selectDayText.setVisibility(View.GONE);
            }
        }

        // 有明确的来源 默认恢复时间
        if (TextUtils.equals(favoriteRemindType, "home") || TextUtils.equals(favoriteRemindType, "company")) {
            // For home and company the passed time is applied without an empty check, unlike the
            // custom and bus-line cases below.
            remindTimeView.setDefaultTime(remindTime);
        }

        if (TextUtils.equals(favoriteRemindType, "custom")) {
            if (!TextUtils.isEmpty(remindTime)) { // 历史值有 保持之前的时间
                remindTimeView.setDefaultTime(remindTime);
            } else {
                remindTimeView.setDefaultTime("18:00"); // 默认时间
            }
        }

        if (TextUtils.equals(fromType, FROM_BUSLINE_SUBSCRIBE_REMINDPAGE)) {
            if (!TextUtils.isEmpty(remindTime)) { // 历史值有 保持之前的时间
                remindTimeView.setDefaultTime(remindTime);
            } else {
                // A bus-line reminder with no saved time gets a random commute time from
                // randomDefaultTime.
                remindTimeView.setDefaultTime(randomDefaultTime());
            }
        }

        // The setDefaultTime calls run in order and a later one replaces an earlier one, so a time
        // saved by setCurTime before the day picker opened wins over every type-based default.
        String mCurTime = TrafficRemindManager.getCurTime();
        if (!TextUtils.isEmpty(mCurTime)) { // 时间恢复
            remindTimeView.setDefaultTime(mCurTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so onEventMainThread receives RouteMessage only
        // while the page is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 恢复本身选中的周期
     */
    private void restoreCycle() {
        // Days chosen on RouteTrafficSelectDayPage take priority; otherwise the repeat stored in
        // RouteSettings for this reminder type is used.
        if (backArgs.containsKey("traffic_remind_select_day")) {
            remindCycle = (String) backArgs.get("traffic_remind_select_day");
        } else {
            remindCycle = RouteSettings.getInstance().getRemindRepeat(favoriteRemindType);
        }
    }

    private void initViews() {
        remindTimeView = (RemindTimeView) getView().findViewById(R.id.remind_time_view);
        workRecycleLayout = (LinearLayout) getView().findViewById(R.id.remind_time_work_recycle);

        if (fromRouteTrafficRemind) {
            workRecycleLayout.setVisibility(View.GONE);
        }

        // 标题栏头部右侧完成
        ((TextView) getView().findViewById(R.id.tv_topbar_middle_detail)).setText("提醒设置");
        TextView rightText = ((TextView) getView().findViewById(R.id.tv_topbar_right_map));
        rightText.setText("完成");
        rightText.setTextColor(Color.rgb(51, 51, 51));

        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reminder-list entry: a sync request is sent; home/company and custom build the
                // start and end nodes differently.
                if (TextUtils.equals(fromType, TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE_LIST)) {
                    MProgressDialog.show(getActivity(), null, "正在同步。。", null);
                    if (TextUtils.equals(favoriteRemindType, "home") || TextUtils.equals(favoriteRemindType, "company")) {

                        // The stored key for home or company is reused; when none exists, a random
                        // key from generateRandomKey is sent.
                        String address = RouteSettings.getInstance().getRemindKey(favoriteRemindType);
                        if (TextUtils.isEmpty(address)) {
                            address = TrafficRemindManager.generateRandomKey();
                        }

                        // Status 2 is sent when the reminder is switched on and 1 otherwise, so
                        // saving the settings keeps the current on/off state.
                        String strStatus = "1"; // 不打开
                        boolean isOpen = RouteSettings.getInstance().isRemindOpen(favoriteRemindType);
                        if (isOpen) { // 是开启 则请求开启
                            strStatus = "2";
                        }
                        RouteNodeInfo startNode = null;
                        RouteNodeInfo endNode = null;
                        // Home and company use the same two stored nodes in opposite order: home
                        // goes from node D to node C, and company from C to D.
                        if ("home".equals(favoriteRemindType)) {
                            startNode = RouteSettings.getInstance().getCommonRouteNodeD();
                            endNode = RouteSettings.getInstance().getCommonRouteNodeC();
                        } else if ("company".equals(favoriteRemindType)) {
                            startNode = RouteSettings.getInstance().getCommonRouteNodeC();
                            endNode = RouteSettings.getInstance().getCommonRouteNodeD();
                        }

                        TrafficRemindManager.requestRoadCondition(strStatus, getActivity(), favoriteRemindType, address, remindCycle, remindTimeView.getSelectedDateTime(), startNode, endNode);


                    }

                    if (TextUtils.equals(favoriteRemindType, "custom")) {
                        TrafficRemindHistory historyInstance = TrafficRemindHistory.getSearchHistoryInstance();
                        // The custom reminder is looked up in the history by favoriteRemindKey,
                        // and its stored start and end are copied into new RouteNodeInfo objects,
                        // with the numeric city id turned into a string.
                        TrafficRemindHistoryInfo tempInfo = historyInstance.getRouteHisInfo(favoriteRemindKey);


                        String strStatus = "1"; // 不打开
                        if (tempInfo.switchState) { // 是开启
                            strStatus = "2";  // 请求打开
                        }

                        RouteNodeInfo startNode = new RouteNodeInfo();
                        RouteNodeInfo endNode = new RouteNodeInfo();

                        startNode.setLocation(tempInfo.startNode.pt);
                        startNode.setKeyword(tempInfo.startNode.name);
                        startNode.setUid(tempInfo.startNode.uId);
                        startNode.setCity("" + tempInfo.startNode.cityId);

                        endNode.setLocation(tempInfo.endNode.pt);
                        endNode.setKeyword(tempInfo.endNode.name);
                        endNode.setUid(tempInfo.endNode.uId);
                        endNode.setCity("" + tempInfo.endNode.cityId);

                        TrafficRemindManager.requestRoadCondition(strStatus, getActivity(), favoriteRemindType, favoriteRemindKey, remindCycle, remindTimeView.getSelectedDateTime(), startNode, endNode);
                    }
                }

                // Add-new entry: no request is sent; the chosen time and cycle go back to the
                // caller under the same keys that loadArguments reads.
                if (TextUtils.equals(fromType, TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE_ADD_NEW)) {
                    //设置完成后的返回
                    Bundle backBundle = new Bundle();
                    backBundle.putString("traffic_remind_time", remindTimeView.getSelectedDateTime());
                    backBundle.putString("traffic_remind_cycle", remindCycle);
                    backBundle.putString("back_state", "mySubscribe");
                    goBack(backBundle);
                }

                if (TextUtils.equals(fromType, FROM_BUSLINE_SUBSCRIBE_REMINDPAGE)) {
                    ControlLogStatistics.getInstance().addLog("RealtimeBusTimePG.done");
                    //实时公交完成后
                    BusLineRemindHistory remindHistoryInstance = BusLineRemindHistory.getSearchHistoryInstance();
                    BusLineRemindHistoryInfo historyInfo = remindHistoryInstance.getRouteHisInfo(favoriteRemindKey);
                    // A time outside the line's operating periods shows the info dialog and keeps
                    // the page open; otherwise a progress dialog is shown and the subscription
                    // request is sent.
                    boolean isInWorkTime = isInWorkTime(historyInfo, remindTimeView.getSelectedDateTime());
                    //超出运营时间
                    if (!isInWorkTime) {
                        showWorkTimeDialog(historyInfo);
                    } else {
                        MProgressDialog.show(getActivity(), null, "正在同步。。", null);
                        //开启公交提醒
                        TrafficRemindManager.requestBusLineSubscribe(getActivity(), favoriteRemindKey, remindCycle, remindTimeView.getSelectedDateTime());
                    }
                }

            }
        });

        // 左部返回
        getView().findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back always returns back_state mySubscribe, without the chosen time or cycle.
                Bundle backBundle = new Bundle();
                backBundle.putString("back_state", "mySubscribe");
                goBack(backBundle);

            }
        });


        workIcon = (ImageView) getView().findViewById(R.id.remind_time_work_icon);
        everyIcon = (ImageView) getView().findViewById(R.id.remind_time_every_icon);
        customIcon = (ImageView) getView().findViewById(R.id.remind_time_custom_icon);
        selectDayText = (TextView) getView().findViewById(R.id.show_select_day);

        // 工作日提醒
        View workLayout = getView().findViewById(R.id.remind_time_work);
        workLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("RTSettingsPG.workRemind");
                // Picking work days or every day overwrites remindCycle directly, which drops any
                // custom days chosen earlier.
                remindCycle = TRAFFIC_REMIND_REPEAT_WORK_STR; // 重复 12345
                updateCycleIcons(TRAFFIC_REMIND_CYCLE_WORK);
            }
        });
        // 每天提醒
        View everyLayout = getView().findViewById(R.id.remind_time_every);
        everyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("RTSettingsPG.everyRemind");
                remindCycle = TRAFFIC_REMIND_REPEAT_EVERY_DAY_STR; // 重复 1234567
                updateCycleIcons(TRAFFIC_REMIND_CYCLE_EVERY_DAY);
            }
        });
        // 自定义提醒
        View customLayout = getView().findViewById(R.id.remind_time_custom);
        customLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("RTSettingsPG.customRemind");
                // 更新选中的标记
                updateCycleIcons(TRAFFIC_REMIND_CYCLE_CUSTOM); // 自定义的情况下
                // 更新时间
                TrafficRemindManager.setCurTime(remindTimeView.getSelectedDateTime());
                // The current cycle is passed to the day picker, and remindCycle changes only when
                // restoreCycle reads the picker's result; the time was saved just before so that
                // initRemindViews can restore it from getCurTime when the page is shown again.
                Bundle bundle = new Bundle();
                bundle.putString("traffic_remind_select_day", remindCycle);
                TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getCachedContext(),
                        RouteTrafficSelectDayPage.class.getName(), bundle);
            }
        });
    }

    /**
     * Exactly one of the three check icons is visible; INVISIBLE keeps the space of the hidden
     * ones, and unknown cycle values look the same as work days.
     */
    private void updateCycleIcons(int remindTimeCycle) {
        switch (remindTimeCycle) {

            case TRAFFIC_REMIND_CYCLE_WORK:
                workIcon.setVisibility(View.VISIBLE);
                everyIcon.setVisibility(View.INVISIBLE);
                customIcon.setVisibility(View.INVISIBLE);
                break;
            case TRAFFIC_REMIND_CYCLE_EVERY_DAY:
                workIcon.setVisibility(View.INVISIBLE);
                everyIcon.setVisibility(View.VISIBLE);
                customIcon.setVisibility(View.INVISIBLE);
                break;
            case TRAFFIC_REMIND_CYCLE_CUSTOM:
                workIcon.setVisibility(View.INVISIBLE);
                everyIcon.setVisibility(View.INVISIBLE);
                customIcon.setVisibility(View.VISIBLE);

                break;
            default:
                workIcon.setVisibility(View.VISIBLE);
                everyIcon.setVisibility(View.INVISIBLE);
                customIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 判断选择时间是否在所有运营时间段内，无运营时间时视为在内
     */
    private boolean isInWorkTime(BusLineRemindHistoryInfo historyInfo, String selectTime) {
        // The time must fall inside every non-null period, and one miss returns false. Example:
        // with periods 06:00–10:00 and 16:00–20:00, 08:00 fails the second period, so the result
        // is false. A null info, null list or empty list counts as inside.
        if (historyInfo != null && historyInfo.workTimeList != null && !historyInfo.workTimeList.isEmpty()) {
            for (BusLineRemindHistoryInfo.WorkTime temp : historyInfo.workTimeList) {
                if (temp != null) {
                    boolean isTrue = timeCompare(temp.startTime, temp.endTime, selectTime);
                    if (!isTrue) {
                        return false;
                    }

                }
            }
            return true; // 在运营时间内
        }
        return true;
    }

    /**
     * 判断选择时间 是否在 某个时间段内
     *
     * @param startTime
     * @param endTime
     * @param selectTime
     * @return
     */
    public boolean timeCompare(String startTime, String endTime, String selectTime) {
        boolean result = false;

        // Parsed with HH:mm, all three times fall on the same day, so Calendar order is
        // time-of-day order; if a parse fails, that Calendar keeps the current date and time from
        // getInstance.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar startTc = Calendar.getInstance();
        Calendar endTc = Calendar.getInstance();
        Calendar selectTc = Calendar.getInstance();
        try {
            startTc.setTime(sdf.parse(startTime));
            endTc.setTime(sdf.parse(endTime));
            selectTc.setTime(sdf.parse(selectTime));
        } catch (ParseException e) {
            //解析错误
        }

        // Both bounds are inclusive. Example: for 06:00–22:00, 23:00 gives false because the end
        // is before the selection, while 22:00 itself gives true.
        if (startTc.compareTo(endTc) <= 0) { // 正常情况
            if (startTc.compareTo(selectTc) > 0 || endTc.compareTo(selectTc) < 0) {
                result = false;
            } else {
                result = true;
            }
        } else {
            // 拆成两段判断
            boolean tempResult1 = timeCompare(startTime, "24:00", selectTime);
            boolean tempResult2 = timeCompare("00:00", endTime, selectTime);
            if (tempResult1 || tempResult2) {
                result = true;
            }
        }
        return result;
    }

    private void showWorkTimeDialog(BusLineRemindHistoryInfo historyInfo) {
        // A null info shows nothing; a missing line falls back to the bare 运营时间 title.
        if (historyInfo != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.busline_worktime_dialog_content, null);
            TextView remindContent = (TextView) view.findViewById(R.id.remind_content);

            String lineName;
            if (historyInfo.line != null) {
                lineName = historyInfo.line.name + "运营时间";
            } else {
                lineName = "运营时间";
            }

            StringBuilder sb = new StringBuilder(lineName);

            // Each period is appended as "start , end" right after the title, with no separator
            // between periods; with no periods, the layout's own text stays in place.
            if (historyInfo.workTimeList != null && !historyInfo.workTimeList.isEmpty()) {
                for (BusLineRemindHistoryInfo.WorkTime temp : historyInfo.workTimeList) {
                    if (temp != null) {
                        sb.append(temp.startTime).append(" , ").append(temp.endTime);
                    }
                }

                remindContent.setText(sb.toString());
            }

            BMAlertDialog remindDelDialog = new BMAlertDialog.Builder(getActivity()).setView(view)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create();
            remindDelDialog.show();
        }
    }

    private String randomDefaultTime() {
        String result = "18:00";

        try {
            // Example: hour index 3 gives 17 and minute index 2 gives 17:20. Hours 9 and 19 always
            // get :00, so 9:00 and 19:00 are the latest times each group can produce, and hours
            // carry no leading zero. Any exception leaves 18:00.
            String[] timeHours = {"7", "8", "9", "17", "18", "19"};
            String[] timeMins = {"00", "10", "20", "30", "40", "50"};
            int hourIndex = new Random().nextInt(timeHours.length);
            String hour = timeHours[hourIndex];
            if ("9".equals(hour)) {
                result = "9:00";
            } else if ("19".equals(hour)) {
                result = "19:00";
            } else {
                int minIndex = new Random().nextInt(timeMins.length);
                String min = timeMins[minIndex];
                StringBuilder sb = new StringBuilder();
                result = sb.append(hour).append(":").append(min).toString();
            }
        } catch (Exception e) {

        }

        return result;

    }

    public void onEventMainThread(RouteMessage message) {
        int what = message.what;

        switch (what) {
            // Message code 1028 goes back with the same back_state as the back button; other codes
            // are ignored.
            case 1028:
                // 返回
                Bundle backBundle = new Bundle();
                backBundle.putString("back_state", "mySubscribe");
                goBack(backBundle);
                break;
            default:
                break;
        }
    }
}
