/*
 * Lets the user choose how a trip repeats (not at all, daily, on chosen weekdays, or monthly) and
 * a repeat end date, then returns the choice to the previous page as a Bundle. Incoming arguments
 * are read in parseArguments after the views are built, so the list, calendar and labels show an
 * existing rule. Group and child clicks in the expandable list update the shared repeatParams map
 * and weekList, which drive updateTextColors and are read by the save checks. Save validates the
 * end date against userTime and builds the result in buildResultBundle. Back either returns the
 * original arguments or the saved result.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.adapter.RepeatTripAdapter;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.CustomExpandableListView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RepeatSettingPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Expandable list of repeat options; group 2 is the weekly group whose children are the seven
     * weekdays.
     */
    private CustomExpandableListView expandList;
    private RepeatTripAdapter optionAdapter;
    private TextView repeatText;
    private CalendarView calendarView;//选择截止日期的日历
    private Button sureButton;
    private TextView repeatTipsText;
    private RelativeLayout deadlineLayout;
    /**
     * Full-screen popup holding the end-date calendar, built once in initCalendarPopup and shown
     * from the deadline row.
     */
    private PopupWindow popupWindow ;

    //标题栏
    private TextView titleMiddleText;
    private TextView titleRightText;
    private View titleEditView;
    private View titleSyncView;

    private View nullView;
    private TextView repeatSetText;

    private Context context;
    /**
     * End date as "yyyy.MM.dd" text, updated only when an accepted day is tapped, and copied into
     * repeatText when the popup's confirm button is pressed.
     */
    private String deadlineDate;//重复截止日期
    private View rootView;

    /**
     * Weekday numbers as strings, "1" for Monday through "7" for Sunday, in the order they were
     * tapped until buildResultBundle sorts them.
     */
    private ArrayList<String> weekList = new ArrayList<String>(); //一周中需要重复的天
    /**
     * Holds the keys "repeat" ("0" or "1"), "repeat_type", "index" and "repeat_deadline".
     * resetRepeatParams runs in initRepeatList, so "repeat" and "repeat_type" are present before
     * any click reads them.
     */
    private Map<String,String> repeatParams = new HashMap<>();
    /**
     * True only when the incoming arguments carried repeat "1"; it decides what handleBack returns
     * and stops the first-open calendar reset.
     */
    private boolean hasRepeat = false;
    /**
     * Set just before a successful save; handleBack reads it.
     */
    private boolean resultSaved = false;
    /**
     * Lets the deadline row pin the calendar to userTime only on its first opening.
     */
    private boolean firstOpen = true;

    /**
     * Starts as the incoming arguments, or an empty Bundle when there are none, and is what back
     * returns when nothing was saved.
     */
    private Bundle resultBundle = new Bundle();
    /**
     * Copy of the weekday list as it arrived, put back into resultBundle when the user leaves
     * without saving.
     */
    private ArrayList<String> savedWeekList = new ArrayList<>();
    /**
     * Trip time in milliseconds from the "user_time" argument; it is 0 when that key or the
     * arguments are missing, and every check that uses it for the calendar is skipped then.
     */
    private long userTime;

    /**
     * Tolerance of 30 minutes (1,800,000 ms) used when comparing the chosen end date with
     * userTime.
     */
    private long halfHourMillis = DateUtils.HOUR_IN_MILLIS/2;
    /**
     * Six days, 518,400,000 ms; added to userTime to find the end of the one-week window in
     * isWeekConflict.
     */
    private long sevenDayMillis = 1000L * 60L * 60L * 24L * 6L; //七天-1

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused, but initPage still runs on every call,
        // so listeners and the popup are set up again each time.
        context = this.getActivity();
        if (null == rootView){
            rootView = inflater.inflate(R.layout.travel_assistant_add_repeat_trip, container, false);
        }
        initPage();
        return rootView;
    }

    /**
     * Order matters: parseArguments uses optionAdapter, expandList, calendarView and the labels,
     * so it must run after the three init methods that create them.
     */
    private void initPage(){
        initTitleBar();
        initRepeatList();
        initCalendarPopup();
        parseArguments();
    }

    private void parseArguments(){
        Bundle arg = getArguments();
        if(null != arg ){
            // The original arguments are kept so back without saving can return them unchanged.
            resultBundle = arg;
            String repeat = arg.getString("repeat");
            String repeatType = arg.getString("repeat_type");
            userTime = arg.getLong("user_time");

            boolean isTimeOk = arg.getBoolean("timeOk");

            // Only repeat "1" restores a rule; in that case "repeat_deadline" and "index" must
            // hold numeric strings, since parseLong and parseInt throw NumberFormatException
            // otherwise.
            if(null != repeat && repeat.equals(String.valueOf(1))){
                long repeatDeadline = Long.parseLong(arg.getString("repeat_deadline"));
                int index = Integer.parseInt(arg.getString("index"));
                optionAdapter.setSelectedGroup(index);
                if(repeatType.contains("week")){

                    // Stored rules look like "week|1,3,5"; only "week" is kept for repeatParams,
                    // and the days come from "week_list" instead.
                    repeatType = repeatType.split("\\|")[0];

                    expandList.expandGroup(index);
                    ArrayList<String> list = arg.getStringArrayList("week_list");
                    if(null != list){
                        weekList = list;
                        optionAdapter.setSelectedDays(list);
                        for(String s : list){
                            savedWeekList.add(s);
                        }
                    }
                }
                // Restores the end date in the calendar, the text field and the label so the
                // calendar listener and isDeadlineSet see a set date.
                calendarView.setDate(repeatDeadline);
                deadlineDate = TravelUtils.formatTime(repeatDeadline, "yyyy.MM.dd");
                repeatText.setText(" "+deadlineDate);
                repeatParams.put("repeat", repeat);
                repeatParams.put("repeat_type", repeatType);
                repeatParams.put("index", ""+index);
                repeatParams.put("repeat_deadline", arg.getString("repeat_deadline"));
                updateTextColors(Integer.parseInt(repeat));

                hasRepeat = true;
                // timeOk is supplied by the caller; when false the early-date tip is shown
                // straight away.
                if(isTimeOk){
                    repeatTipsText.setVisibility(View.GONE);
                }else{
                    repeatTipsText.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Binds the deadline row and labels, attaches the adapter, resets repeatParams to no repeat
     * and greys the deadline row before any option is chosen.
     */
    private void initRepeatList(){

        nullView = rootView.findViewById(R.id.null_view);

        deadlineLayout = (RelativeLayout) rootView.findViewById(R.id.set_repeat_deadline);
        deadlineLayout.setOnClickListener(this);
        repeatSetText = (TextView) rootView.findViewById(R.id.repeat_set);
        repeatTipsText = (TextView) rootView.findViewById(R.id.repeat_text_tips);
        repeatText = (TextView) rootView.findViewById(R.id.repeat_text);
        expandList = (CustomExpandableListView) rootView.findViewById(R.id.expand_list);
        optionAdapter = new RepeatTripAdapter(context);
        expandList.setAdapter(optionAdapter);

        resetRepeatParams();

        updateTextColors(0);

        //快速设置重复时间
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                TextView groupName = (TextView) v.findViewById(R.id.tv_group_name);
                final ImageView groupView = (ImageView) v.findViewById(R.id.iv_arrow);

                String selectedGroup = groupName.getText().toString();
                // Maps the group's label to a code through the adapter; only "day" and "month"
                // turn repeating on here, while the weekly group turns it on when a day is
                // checked.
                String repeatType = optionAdapter.getRepeatCode(selectedGroup);

                // The weekly group only toggles its expansion and arrow; it does not select itself
                // until a day is ticked.
                if (groupPosition == 2) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.repeatWeek");
                    if(parent.isGroupExpanded(groupPosition)){
                        parent.collapseGroup(groupPosition);
                        nullView.setVisibility(View.VISIBLE);
                        // Arrow animate
                        animateArrow(groupView, false);
                    } else {
                        parent.expandGroup(groupPosition);
                        nullView.setVisibility(View.GONE);
                        // Arrow animate
                        animateArrow(groupView, true);
                    }
                } else {
                    // Put arrow back
                    if(parent.isGroupExpanded(2)) {
                        // Turns the weekly arrow back when another option is chosen while the
                        // weekday list is open.
                        final ImageView weekArrowView = (ImageView) parent.getChildAt(2).findViewById(R.id.iv_arrow);
                        animateArrow(weekArrowView, false);
                    }
                    if (groupPosition == 1) {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.repeatDate");
                    } else if (groupPosition == 3) {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.repeatMonth");
                    }
                    optionAdapter.setSelectedGroup(groupPosition);
                    // Collapses every other group so at most the chosen one stays open.
                    for (int i = 0; i < optionAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            parent.collapseGroup(i);
                            nullView.setVisibility(View.VISIBLE);
                        }
                    }
                    //重置一周的选项
                    for(int j = 0; j < optionAdapter.checkedDays.length; j++){
                        optionAdapter.checkedDays[j] = 0;
                    }
                    optionAdapter.setDayFlags(optionAdapter.checkedDays);
                    weekList.clear();
                }

                // Group 0 means no repeat: the map goes back to repeat "0" and the deadline row is
                // greyed and made unclickable.
                if(groupPosition != 0){
                    if(repeatType.equals("day") || repeatType.equals("month")){
                        repeatParams.put("repeat", String.valueOf(1));
                        repeatParams.put("repeat_type", repeatType);
                        updateTextColors(Integer.parseInt(repeatParams.get("repeat")));
                    }
                }else{
                    resetRepeatParams();
                    updateTextColors(Integer.parseInt(repeatParams.get("repeat")));
                }
                // index is recorded even for group 0; the weekly group records it when a day is checked.
                if (groupPosition != 2) {
                    repeatParams.put("index", ""+groupPosition);
                }
                // Returning true consumes the click, so the list's own expand and collapse does
                // not run on top of the manual handling.
                return true;
            }
        });
        //设置一周重复时间
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,long id) {

                if(optionAdapter.getChildrenCount(groupPosition) >0){
                    // childPosition 0 to 6 becomes "1" to "7", e.g. the third row, Wednesday,
                    // becomes "3".
                    String weekDay = ""+(childPosition+1); //周一为1~周日为7
                    //点击一周中的某一天，更改checkbox
                    if(optionAdapter.checkedDays[childPosition] == 0){
                        optionAdapter.checkedDays[childPosition] = 1;
                        weekList.add(weekDay);
                    }else{
                        optionAdapter.checkedDays[childPosition] = 0;
                        // Removes by value, so the string "3" is removed rather than the element
                        // at index 3.
                        weekList.remove(weekDay);
                    }

                    optionAdapter.setDayFlags(optionAdapter.checkedDays);

                    // Unticking the last day falls back to no repeat, selecting group 0 and
                    // resetting the map; otherwise the weekly group becomes the active rule.
                    if(weekList.size() == 0){
                        optionAdapter.setSelectedGroup(0);
                        resetRepeatParams();
                    }else{
                        optionAdapter.setSelectedGroup(groupPosition);
                        repeatParams.put("repeat", String.valueOf(1));
                        repeatParams.put("repeat_type", "week");
                        repeatParams.put("index", ""+groupPosition);
                    }

                    updateTextColors(Integer.parseInt(repeatParams.get("repeat")));
                }
                return true;
            }
        });
    }

    /**
     * Shows the back arrow, the title and a right-hand save text, and hides the sync and edit
     * views; back and save clicks go to onClick.
     */
    public void initTitleBar(){
        ImageView backBt = (ImageView) rootView.findViewById(R.id.ugc_title_left_back);
        backBt.setOnClickListener(this);

        titleMiddleText = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);
        titleMiddleText.setText("设置重复");
        titleSyncView = rootView.findViewById(R.id.ugc_title_sync);
        titleSyncView.setVisibility(View.GONE);
        titleEditView = rootView.findViewById(R.id.ugc_title_edit);
        titleEditView.setVisibility(View.GONE);
        titleRightText = (TextView) rootView.findViewById(R.id.ugc_title_right_text);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("保存");
        titleRightText.setOnClickListener(this);
    }

    /**
     * 弹出日历
     */
    private void initCalendarPopup(){
        // Tapping anywhere on the popup's root layout closes it without changing the label.
        RelativeLayout view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.travel_assistant_pop_window, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.start_time);
        dialogTitle.setText("结束日期");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        calendarView = (CalendarView) view.findViewById(R.id.calendar_pop);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = calendar.getTime();
                long clickTimeMillisecond = date.getTime();
                long todayTimeMillisecond = TravelUtils.getTodayDate();
                long calendarShowTime = TravelUtils.parseTime(deadlineDate, "yyyy.MM.dd");
                if (clickTimeMillisecond < todayTimeMillisecond) {
                    MToast.show("请选择今天或未来日期！");
                    if (calendarShowTime == 0) {
                        view.setDate(TravelUtils.getTodayDate());
                    }else {
                        view.setDate(calendarShowTime);
                    }
                }else {
                    deadlineDate = TravelUtils.formatTime(clickTimeMillisecond, "yyyy.MM.dd");
                    view.setDate(clickTimeMillisecond);
                }
            }
        });
        // Starts deadlineDate from the calendar's current date so the label has a value even if no
        // day is tapped.
        deadlineDate = TravelUtils.formatTime(this.calendarView.getDate(), "yyyy.MM.dd");
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置日期框点击外部区域自动隐藏
        popupWindow.setOutsideTouchable(true);
        sureButton = (Button) view.findViewById(R.id.sure_pop);
        sureButton.setOnClickListener(this);
    }

    /**
     * Takes the parsed "repeat" value: 0 greys the deadline labels and disables the row, any other
     * value darkens them and enables it.
     */
    private void updateTextColors(int repeatType){
        if(repeatType == 0){
            repeatSetText.setTextColor(Color.parseColor("#999999"));
            repeatText.setTextColor(Color.parseColor("#999999"));
            deadlineLayout.setClickable(false);
        }else{
            repeatSetText.setTextColor(Color.parseColor("#333333"));
            repeatText.setTextColor(Color.parseColor("#333333"));
            deadlineLayout.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ugc_title_left_back:
                ControlLogStatistics.getInstance().addLog("TripAddPG.repeatBack");
                handleBack();
                break;
            case R.id.set_repeat_deadline:
                ControlLogStatistics.getInstance().addLog("TripAddPG.repeatEnddate");
                // With a known trip time, the first opening without an existing rule sets the
                // earliest day to the trip's day and selects it.
                if(userTime != 0 ){
                    if(!hasRepeat && firstOpen){
                        setMinDateFrom(userTime);
                        calendarView.setDate(userTime);
                        deadlineDate = TravelUtils.formatTime(userTime, "yyyy.MM.dd");
                        firstOpen = !firstOpen;
                    }
                    // Day and week rules may end at most 90 days after userTime; any other type,
                    // in practice month, at most 364 days after.
                    String rType = repeatParams.get("repeat_type");
                    if(rType.equals("day") || rType.equals("week")){

                        calendarView.setMaxDate(userTime + 1000L * 60L * 60L * 24L * 90L);
                    }else{
                        calendarView.setMaxDate(userTime + 1000L * 60L * 60L * 24L * 364L);

                    }
                }

                showPopup();
                break;
            case R.id.sure_pop:
                // Confirming copies the chosen date into the label. The tip then shows only if the
                // calendar date plus 30 minutes is still before userTime: a date 10 minutes before
                // the trip passes, one 2 hours before does not.
                dismissPopup();
                repeatText.setText(" "+deadlineDate);
                long currTime = calendarView.getDate();
                if(currTime <= userTime){
                    currTime += halfHourMillis;//30分钟
                }

                if(currTime < userTime){
                    repeatTipsText.setVisibility(View.VISIBLE);
                }else{
                    repeatTipsText.setVisibility(View.GONE);
                }
                break;
            case R.id.ugc_title_right_text:
                ControlLogStatistics.getInstance().addLog("TripAddPG.repeatSave");
                // With no repeat there is nothing to check, so the result is saved at once.
                if(repeatParams.get("repeat").equals(String.valueOf(0))){
                    ControlLogStatistics.getInstance().addLog("TripAddPG.repeatOK");
                    resultSaved = true;
                    goBack(buildResultBundle());

                }else{
                    // Checks run in order: end date never set, end date more than 30 minutes
                    // before the trip, then weekdays that never occur before the end date; the
                    // first failure shows a dialog and stops the save.
                    if(!isDeadlineSet()){
                        ControlLogStatistics.getInstance().addLog("TripAddPG.repeatEnddateError");
                        showMessageDialog("请设置重复结束日期~");
                    }else if((calendarView.getDate() + halfHourMillis) < userTime){
                        ControlLogStatistics.getInstance().addLog("TripAddPG.repeatEnddateEarly");
                        showMessageDialog("重复结束日期过早，请修改~");
                    }else if(isWeekConflict()){
                        showMessageDialog("重复结束日期过早，请修改~");
                    } else{
                        ControlLogStatistics.getInstance().addLog("TripAddPG.repeatOK");
                        resultSaved = true;
                        goBack(buildResultBundle());
                    }
                }
                break;
        }
    }

    /**
     * Always writes "user_time", "repeat" and "index"; the type and deadline depend on the rule.
     * Example: weekList ["5","1","3"] is sorted to "1,3,5", giving repeat_type "week|1,3,5" and
     * week_show "一、三、五". A monthly trip on the 7th gives "month|07".
     */
    private Bundle buildResultBundle() {
        Bundle arg = new Bundle();
        arg.putLong("user_time", userTime);
        if(null != repeatParams){
            String repeat = repeatParams.get("repeat");
            String repeatType = repeatParams.get("repeat_type");
            String index = repeatParams.get("index");
            arg.putString("repeat", repeat);
            arg.putString("index", index);

            // No repeat sends empty type and deadline strings.
            if(repeat.equals(String.valueOf(0))){
                arg.putString("repeat_type", "");
                arg.putString("repeat_deadline", "");
            }else if(repeatType.equals("week")){
                // Sorting is by string, which orders the single digits "1" to "7" correctly; it
                // also reorders weekList itself, so buildWeekText and "week_list" see the sorted
                // order.
                Collections.sort(weekList);
                String weekRule = "";
                for(String week : weekList){
                    weekRule += week + ",";
                }
                if(!TextUtils.isEmpty(weekRule)){
                    // Drops the trailing comma.
                    weekRule = weekRule.substring(0,weekRule.length()-1);
                }
                arg.putString("repeat_type", repeatType+"|"+weekRule);
                arg.putString("repeat_deadline", String.valueOf(calendarView.getDate()));
                arg.putString("week_show",buildWeekText());
                arg.putStringArrayList("week_list",weekList);
            }else if(repeatType.equals("month")){
                if(userTime != 0){
                    // The monthly rule carries the two-digit day of the month of the trip time
                    // when one is known.
                    String  monthDay = TravelUtils.formatTime(this.userTime, "dd");
                    arg.putString("repeat_type", repeatType+"|"+monthDay);
                }else{
                    arg.putString("repeat_type",  repeatType);
                }

                arg.putString("repeat_deadline", String.valueOf(calendarView.getDate()));
            }else{
                arg.putString("repeat_type", repeatType);
                arg.putString("repeat_deadline", String.valueOf(calendarView.getDate()));
            }
        }
        return arg;
    }

    /**
     * Leaves "index" untouched; only the repeat flag, type and deadline are cleared.
     */
    private void resetRepeatParams(){
        repeatParams.put("repeat", String.valueOf(0));
        repeatParams.put("repeat_type", "");
        repeatParams.put("repeat_deadline", "");
    }

    private void dismissPopup(){
        if(popupWindow != null){
            popupWindow.dismiss();
            // On the device model that TravelUtils checks for, a progress dialog is shown and
            // closed right after the popup is dismissed.
            if (TravelUtils.isMeizuM3Device()) {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.show();
                progressDialog.dismiss();
            }
        }
    }

    private void showPopup(){
        popupWindow.showAtLocation((View) rootView.findViewById(R.id.repeat_trip_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Turns each weekday number into its Chinese numeral joined by "、" and drops the last
     * separator; numbers outside "1" to "7" add nothing.
     */
    private String buildWeekText(){
        String showText = "";
        for(String num : weekList){
            switch (num){
                case "1":showText += "一、";break;
                case "2":showText += "二、";break;
                case "3":showText += "三、";break;
                case "4":showText += "四、";break;
                case "5":showText += "五、";break;
                case "6":showText += "六、";break;
                case "7":showText += "日、";break;
            }
        }
        if(!TextUtils.isEmpty(showText)){
            showText = showText.substring(0, showText.length()-1);
        }

        return showText;
    }

    //判断重复结束日期是否已经设置
    private boolean isDeadlineSet(){
        // The end date counts as unset while the label still contains the word "设置", that is,
        // until a date has been copied into it.
        boolean dateSet = true;
        String dateText = repeatText.getText().toString();
        if(dateText.contains("设置")){
            dateSet = false;
        }
        return dateSet;
    }

    /**
     * A page opened with an existing rule and left unsaved returns the original arguments with the
     * arrival copy of the weekday list put back. After a save it rebuilds the result, and a page
     * opened without a rule always returns the original arguments.
     */
    private void handleBack(){
        //抛弃结果
        if(hasRepeat){
            if(!resultSaved){
                resultBundle.putStringArrayList("week_list",savedWeekList);
                goBack(resultBundle);
            }else{
                goBack(buildResultBundle());
            }
        }else{
            goBack(resultBundle);
        }
    }

    /**
     * Shows a one-button dialog whose button only closes it; the page stays open for correction.
     */
    private void showMessageDialog(String text){
        new BMAlertDialog.Builder(getActivity())
                .setMessage(text)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Clears the time of day so the minimum is midnight of the trip's day, letting that whole day
     * be chosen in the calendar.
     */
    private void setMinDateFrom(long dateMill ) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMill);
        c.set(Calendar.HOUR_OF_DAY, c.getMinimum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getMinimum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getMinimum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getMinimum(Calendar.MILLISECOND));
        calendarView.setMinDate(c.getTimeInMillis());
    }

    @Override
    public boolean onBackPressed() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            handleBack();
        }
        return true;
    }

    /**
     * Rotates the arrow 180 degrees around its centre in 200 ms; setFillAfter keeps the final
     * angle after the animation ends.
     */
    private void animateArrow(ImageView view, boolean isShouldExpand) {
        RotateAnimation animation;
        if (isShouldExpand) {
            animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }


    /*
    *  When trip length less than 1 week and user choose special day of the week
    *  We need to judge if repeat end date is coherent
    * */
    private boolean isWeekConflict(){
        // Reads the rule through buildResultBundle, which also sorts weekList; non-weekly rules
        // and empty deadlines never conflict.
        Bundle bundle = buildResultBundle();
        String repeatType = bundle.getString("repeat_type");
        String deadLineStr = bundle.getString("repeat_deadline");

        if (!repeatType.contains("week") || TextUtils.isEmpty(deadLineStr)) {
            return false;
        }

        // The window end comes from TravelUtils.toZeroTimeString on userTime plus six days, read
        // as seconds and scaled to milliseconds.
        long sevenDayAfter = Long.parseLong(TravelUtils.toZeroTimeString(
                String.valueOf(userTime + sevenDayMillis))) * 1000L;
        long deadLine = Long.parseLong(deadLineStr);

        // If deadline within one week 
        if(deadLine < sevenDayAfter) {
            // Get list of week num user set 
            int flag = 0; //Week included in user set
            int weekNum;
            Set<Integer> haveWeek = getWeekSet(String.valueOf(userTime), deadLineStr);
            for(String week : weekList) {
                weekNum = Integer.parseInt(week);
                if(haveWeek.contains(weekNum)) {
                    flag++;
                }
            }
            if(flag == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the weekday numbers from the start time's weekday to the end time's weekday,
     * wrapping past Sunday. Example: Friday (5) to Tuesday (2) gives {5,6,7,1,2}; an unrecognised
     * start weekday gives an empty set.
     */
    private Set<Integer> getWeekSet(String startTime, String endTime){
        String startWeek = TravelUtils.formatTime(Long.parseLong(startTime), "E");
        String endWeek = TravelUtils.formatTime(Long.parseLong(endTime), "E");

        int startWeekNum = weekToNumber(startWeek);
        int endWeekNum = weekToNumber(endWeek);
        Set<Integer> weekSet = new HashSet<>();

        if(startWeekNum > 0) {
            if (startWeekNum <= endWeekNum) {
                for (int i = startWeekNum; i <= endWeekNum; i++) {
                    weekSet.add(i);
                }
            } else {
                for (int i = startWeekNum; i <= 7; i++) {
                    weekSet.add(i);
                }
                for (int i = 1; i <= endWeekNum; i++) {
                    weekSet.add(i);
                }
            }
        }
        return weekSet;
    }

    /**
     * Maps the weekday text produced by formatTime with pattern "E" to 1 for Monday through 7 for
     * Sunday; any other text yields 0.
     */
    private int weekToNumber(String week){
        return (week.equals("周一"))? 1 :
                (week.equals("周二"))? 2 :
                (week.equals("周三"))? 3 :
                (week.equals("周四"))? 4 :
                (week.equals("周五"))? 5 :
                (week.equals("周六"))? 6 :
                (week.equals("周日"))? 7 :
                (0);
    }
}
