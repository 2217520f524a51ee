/*
 * Time step of the add/edit trip form: the user chooses arrival-time or start-time mode, picks a
 * date and time, toggles a reminder and opens the repeat setting page. Through TripFormWidget,
 * prepareData loads the mode, times and reminder flag from a TripInfo or from TripSettings,
 * onCreateView and restoreState call reset to push that state into the views, and bindTripInfo
 * writes it back. Trip times are held in seconds in the two time fields but in milliseconds in
 * calendar and the picker. Repeat settings return through restoreState's bundle, and
 * updateRepeatState marks the time invalid when the chosen day is past the repeat deadline, which
 * isDataReady reports.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;
import com.baidu.baidumaps.ugc.travelassistant.view.RepeatSettingPage;
import com.baidu.baidumaps.ugc.travelassistant.view.TravelRemindSettingPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripFormWidget;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripInfo;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;

import org.jetbrains.annotations.NotNull;

import java.util.Calendar;
import java.util.Date;

public class TripTimeFragment extends Fragment implements View.OnClickListener, TripFormWidget {
    /**
     * 为了控制整个添加/编辑 fragment的逻辑
     */
    private TripFormWidget.TripCompleteCallback listener;

    private Context context;
    private View rootView;
    private TextView headerTitle;
    private TextView headerBrief;
    private TextView arrivalTimeView;
    private TextView startTimeView;
    private RelativeLayout timePickerContainer;
    private DateTimePicker timePicker;
    private LinearLayout briefView;
    private LinearLayout dividerView;
    private RelativeLayout remindCheckbox;
    private TextView remindCheckboxText;
    private ImageView remindCheckboxIcon;
    private RelativeLayout repeatLayout;
    private TextView repeatText;
    private ImageView repeatTipIcon;

    /**
     * Both times are in seconds; 0 means no time was supplied, and the apply methods then leave
     * the picker alone.
     */
    private long startTimeMillis;
    private long arrivalTimeMillis;
    /**
     * 0 selects arrival-time mode; reset treats any other value as start-time mode.
     */
    private long timeMode;
    /**
     * 1 shows the reminder as on; any other value shows it off.
     */
    private int remindState;

    /**
     * Bundle shared with RepeatSettingPage: onClick adds user_time (milliseconds) and timeOk, and
     * restoreState replaces it with the bundle that comes back.
     */
    private Bundle stateArgs;
    /**
     * Holds the currently chosen time in milliseconds; bindTripInfo reads the trip time from it.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Milliseconds as a decimal string, parsed with Long.parseLong; null when no repeat is set.
     */
    private String repeatDeadline;
    private boolean isEdit = false;
    /**
     * False only after updateRepeatState finds the chosen day past the repeat deadline.
     */
    private boolean timeValid = true;

    /**
     * Set only in edit mode, in seconds, from whichever time matches the incoming trip's time
     * type.
     */
    public long editTimeMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // prepareData should run before this so that reset below sees the loaded mode, times and
        // reminder flag.
        context = this.getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_add_trip_time_remind, container,
                    false);
        }
        initViews();
        reset();
        return rootView;
    }

    public void initHeaderViews() {
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        headerBrief = (TextView) rootView.findViewById(R.id.header_brief);
        dividerView = (LinearLayout) rootView.findViewById(R.id.divider_view);
    }

    public void hideHeaderForEdit() {
        headerTitle.setVisibility(View.GONE);
        headerBrief.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        repeatLayout.setVisibility(View.GONE);
    }

    public void initViews() {
        initHeaderViews();

        arrivalTimeView = (TextView) rootView.findViewById(R.id.arrival_time);
        startTimeView = (TextView) rootView.findViewById(R.id.start_time);
        arrivalTimeView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);


        timePickerContainer = (RelativeLayout) rootView.findViewById(R.id.trip_add_time_setting_view);
        timePicker = new DateTimePicker(context);

        // The default is 30 minutes ahead (30 × 60 × 1000 = 1,800,000 ms). calendar is set as
        // well, so bindTripInfo has a time even if the picker is never touched.
        long defaultTime = System.currentTimeMillis() + 30 * 60 * 1000;
        timePicker.setTime(defaultTime);
        calendar.setTime(new Date(defaultTime));

        timePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute, Date d) {
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.time");
                } else {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.time");
                }

                calendar.setTime(d);

                // 需要重新验证重复时间
                if (repeatDeadline != null && !TextUtils.isEmpty(repeatDeadline)) {
                    // Repeat validity is rechecked and the listener notified only when a repeat
                    // deadline exists; otherwise only calendar changes.
                    updateRepeatState();
                    if (listener != null) {
                        if (isDataReady()) {
                            listener.onPrepared(true);
                        } else {
                            listener.onPrepared(false);
                        }
                    }
                }
            }
        });

        // Clear previous views before renderring
        timePickerContainer.removeAllViews();
        timePickerContainer.addView(timePicker);

        briefView = (LinearLayout) rootView.findViewById(R.id.brief);

        // 提醒
        remindCheckbox = (RelativeLayout) rootView.findViewById(R.id.trip_add_checkbox);
        remindCheckbox.setOnClickListener(this);
        remindCheckboxText = (TextView)rootView.findViewById(R.id.trip_add_checkbox_text);
        remindCheckboxIcon = (ImageView)rootView.findViewById(R.id.trip_add_page_remind);

        // 重复时间
        repeatLayout = (RelativeLayout) rootView.findViewById(R.id.trip_set_repeat_time);
        repeatText = (TextView) rootView.findViewById(R.id.repeat_text);
        repeatLayout.setOnClickListener(this);
        repeatTipIcon = (ImageView) rootView.findViewById(R.id.repeat_text_tips);
    }

    public void applyArrivalTime() {
        // Applies only in arrival mode with a positive time. Seconds are multiplied by 1000 for
        // the picker and calendar, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
        if (0L == timeMode && arrivalTimeMillis > 0) {
            long t = arrivalTimeMillis;
            timePicker.setTime(t * 1000);
            calendar.setTime(new Date(t * 1000));
        }
    }

    public void applyStartTime() {
        if (1L == timeMode && startTimeMillis > 0) {
            long t = startTimeMillis;
            timePicker.setTime(t * 1000);
            calendar.setTime(new Date(t * 1000));
        }
    }

    /**
     * Also called from reset, so the timeAI event is logged on every reset in arrival mode, not
     * only on taps. It passes the mode number to TripSettings.setSmsRemind and shows the brief
     * view only in this mode.
     */
    public void selectArrivalTimeMode() {
        if (isEdit) {
            ControlLogStatistics.getInstance().addLog("TripEditPG.timeAI");
        } else {
            ControlLogStatistics.getInstance().addLog("TripAddPG.timeAI");
        }
        timeMode = 0L;
        TripSettings.setSmsRemind(0L);

        arrivalTimeView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
        arrivalTimeView.setBackgroundColor(TravelUtils.getColorById(R.color.trip_ways_selected));

        startTimeView.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_six_color));
        startTimeView.setBackgroundColor(TravelUtils.getColorById(R.color.trip_divider));

        briefView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of selectArrivalTimeMode with mode 1: the highlight colours swap and the brief view
     * is hidden.
     */
    public void selectStartTimeMode() {
        if (isEdit) {
            ControlLogStatistics.getInstance().addLog("TripEditPG.timeHand");
        } else {
            ControlLogStatistics.getInstance().addLog("TripAddPG.timeHand");
        }
        timeMode = 1L;
        TripSettings.setSmsRemind(1L);

        arrivalTimeView.setTextColor(TravelUtils.getColorById(R.color.trip_carTaxiBus_six_color));
        arrivalTimeView.setBackgroundColor(TravelUtils.getColorById(R.color.trip_divider));

        startTimeView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
        startTimeView.setBackgroundColor(TravelUtils.getColorById(R.color.trip_ways_selected));


        briefView.setVisibility(View.GONE);
    }

    public void showRemindOn() {
        remindCheckboxText.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
        remindCheckboxIcon.setBackgroundResource(R.drawable.trip_add_checked);
    }

    public void showRemindOff() {
        remindCheckboxText.setTextColor(TravelUtils.getColorById(R.color.trip_default));
        remindCheckboxIcon.setBackgroundResource(R.drawable.trip_add_unchecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.arrival_time:
                selectArrivalTimeMode();
                break;
            case R.id.start_time:
                selectStartTimeMode();
                break;
            case R.id.trip_set_repeat_time:
                ControlLogStatistics.getInstance().addLog("TripAddPG.repeatClick");
                // The same bundle carries the current picker time and validity to
                // RepeatSettingPage and keeps any earlier repeat keys.
                if (stateArgs == null) {
                    stateArgs = new Bundle();
                }
                stateArgs.putLong("user_time", calendar.getTimeInMillis());
                stateArgs.putBoolean("timeOk", timeValid);

                TaskManagerFactory.getTaskManager()
                        .navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                        RepeatSettingPage.class.getName(), stateArgs);
                break;
            case R.id.trip_add_checkbox:
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.remind");
                }
                // The k argument logs the direction: 0 when switching off, 1 when trying to switch
                // on.
                if (1 == remindState) {
                    ControlLogStatistics.getInstance().addArg("k", 0);
                    ControlLogStatistics.getInstance().addLog("TripAddPG.remind");
                    remindState = 0;
                    showRemindOff();
                } else {
                    ControlLogStatistics.getInstance().addArg("k", 1);
                    ControlLogStatistics.getInstance().addLog("TripAddPG.remind");
                    // Switching on succeeds only when TripSettings.isRemindEnabled() is true;
                    // otherwise a dialog offers the reminder settings page and remindState stays
                    // 0.
                    if (TripSettings.isRemindEnabled()) {
                        remindState = 1;
                        showRemindOn();
                    } else {
                        if (isEdit) {
                            ControlLogStatistics.getInstance().addLog("TripEditPG.remindError");
                        } else {
                            ControlLogStatistics.getInstance().addLog("TripAddPG.remindError");
                        }
                        new BMAlertDialog.Builder(getActivity()).setMessage(R.string.ta_open_remind_tip)
                                .setPositiveButton(
                                        "去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (isEdit) {
                                                    ControlLogStatistics.getInstance()
                                                            .addLog("TripEditPG.remindOpen");
                                                } else {
                                                    ControlLogStatistics.getInstance()
                                                            .addLog("TripAddPG.remindOpen");
                                                }
                                                // Only navigates; remindState is unchanged, so the
                                                // user must tap the checkbox again after enabling
                                                // reminders.
                                                TaskManagerFactory.getTaskManager()
                                                        .navigateTo(getActivity(),
                                                                TravelRemindSettingPage.class
                                                                        .getName());
                                            }
                                        })
                                .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isEdit) {
                                            ControlLogStatistics.getInstance()
                                                    .addLog("TripEditPG.remindCancel");
                                        } else {
                                            ControlLogStatistics.getInstance()
                                                    .addLog("TripAddPG.remindCancel");
                                        }
                                    }
                                }).create().show();
                    }
                }
                break;
        }
    }

    @Override
    public void prepareData(@Nullable TripInfo info, boolean isEdit, TripFormWidget.TripCompleteCallback listener) {
        this.isEdit = isEdit;
        this.listener = listener;

        // Without a TripInfo, the reminder flag and mode come from TripSettings and both times
        // stay 0, so reset keeps the default picker time.
        if (info == null) {
            remindState = TripSettings.getRemindFlag();
            timeMode = TripSettings.getSyncTime();
        } else {
            this.isEdit = isEdit;

            remindState = TripSettings.getRemindFlag();
            timeMode = info.getTimeType();
            // Only the time matching the mode is copied, keeping its seconds unit; the other field
            // keeps its previous value.
            if (0L == timeMode) {
                arrivalTimeMillis = info.getArrivalTime();
            } else {
                startTimeMillis = info.getStartTime();
            }

            if (isEdit) {
                if (info.getTimeType() == 1L) {
                    editTimeMillis = info.getStartTime();
                } else {
                    editTimeMillis = info.getArrivalTime();
                }
            }
        }
    }

    @Override
    public void reset() {
        // Does nothing before onCreateView has assigned rootView, so calling prepareData first is
        // safe.
        if (rootView != null) {
            if (1 == remindState) {
                showRemindOn();
            } else {
                showRemindOff();
            }

            // The time is applied before the mode is selected; each select method also logs a mode
            // event and updates the shared TripSettings value.
            if (0L == timeMode) {
                applyArrivalTime();
                selectArrivalTimeMode();
            } else {
                applyStartTime();
                selectStartTimeMode();
            }

            if (isEdit) {
                hideHeaderForEdit();
            } else {
                ControlLogStatistics.getInstance().addLog("TripAddPG.timeShow");
            }

            // Re-validates the picked day against a repeat deadline restored earlier, which also
            // sets timeValid.
            if (repeatDeadline != null && !TextUtils.isEmpty(repeatDeadline)) {
                updateRepeatState();
            }
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        // A non-null bundle needs repeatText and the other views, so that branch must run after
        // onCreateView.
        if (bundle == null) {
            reset();
        } else {
            stateArgs = bundle;

            if (stateArgs.containsKey("repeat")) {
                parseRepeatArgs();
            } else {
                repeatText.setText("不重复");
                // user_time is in milliseconds and integer division keeps seconds, e.g. 1,800,500
                // ms becomes 1800 s; reset then loads it back into the picker.
                long userTime = stateArgs.getLong("user_time");
                if (userTime != 0) {
                    if (0L == timeMode) {
                        arrivalTimeMillis = userTime / 1000;
                    } else {
                        startTimeMillis = userTime / 1000;
                    }
                }
            }
            reset();
        }
    }

    @Override
    public boolean isDataReady() {
        // Only the repeat-deadline check affects readiness; a time earlier than now or a zero time
        // does not.
        return timeValid;
    }

    @Override
    public void bindTripInfo(@NotNull TripInfo info) {
        info.setIsRemind(remindState);
        info.setTimeType(timeMode);

        // Repeat fields are copied only when a bundle exists, i.e. after the repeat button was
        // tapped or a state was restored.
        if (stateArgs != null) {
            info.setRepeat(stateArgs.getString("repeat"));
            info.setRepeatType(stateArgs.getString("repeat_type"));
            info.setRepeatDeadline(TravelUtils.toZeroTimeString(stateArgs.getString("repeat_deadline")));
        }

        // 转换为秒
        long time = (long) Math.floor(calendar.getTimeInMillis() / 1000);

        if (0L == timeMode) {
            info.setArrivalTime(time);
        } else {
            info.setStartTime(time);
        }

        // These checks only log events; the info has already been written either way.
        if (time == 0) { // 时间为空
            if (isEdit) {
                ControlLogStatistics.getInstance().addLog("TripEditPG.errorNull");
            } else {
                ControlLogStatistics.getInstance().addLog("TripAddPG.errorNull");
            }
        }

        if (time * 1000 < new Date().getTime()) {// 时间比现在早
            if (isEdit) {
                ControlLogStatistics.getInstance().addLog("TripEditPG.errorTime");
            } else {
                ControlLogStatistics.getInstance().addLog("TripAddPG.errorTime");
            }
        }
    }

    @Override
    public String getErrorMessage() {
        return "";
    }

    /**
     * Converts user_time from milliseconds to seconds for the current mode, then sets the repeat
     * label; it leaves timeValid to the updateRepeatState call that reset makes afterwards.
     */
    private void parseRepeatArgs() {
        long userTime = stateArgs.getLong("user_time");
        if (userTime != 0) {
            if (0L == timeMode) {
                arrivalTimeMillis = userTime / 1000;
            } else {
                startTimeMillis = userTime / 1000;
            }
        }

        // The string "0" in repeat means no repeat: the deadline is cleared and the time counts as
        // valid.
        if (String.valueOf(0).equals(stateArgs.getString("repeat"))) {
            repeatText.setText("不重复");
            repeatDeadline = null;
            timeValid = true;
            repeatTipIcon.setVisibility(View.GONE);
            repeatText.setTextColor(Color.parseColor("#999999"));
        } else {
            String repeatType = stateArgs.getString("repeat_type");
            repeatDeadline = stateArgs.getString("repeat_deadline");
            // repeat_deadline must be a numeric millisecond string, or parseLong throws
            // NumberFormatException.
            long tempTime = Long.parseLong(repeatDeadline);
            String formatTime = TravelUtils.formatTime(tempTime, "yyyy.MM.dd");
            // "day" must match exactly, any type containing "month" is monthly, and every other
            // type is shown as weekly using week_show.
            if (repeatType.equals("day")) {
                repeatText.setText("每日，至" + formatTime);
            } else if (repeatType.contains("month")) {
                repeatText.setText("每月，至" + formatTime);
            } else {
                String showText = stateArgs.getString("week_show");
                repeatText.setText("每周" + showText + "，至" + formatTime);
            }
        }
    }

    private void updateRepeatState() {

        // The format/parse round trip drops the time of day, so only the chosen date is compared
        // with the deadline.
        long current = TravelUtils.parseTime(
                TravelUtils.formatTime(this.calendar.getTimeInMillis(), "yyyy.MM.dd"), "yyyy.MM.dd");

        // Example: if the chosen date's start equals the deadline it stays valid; one day later it
        // turns red and invalid. The event is logged under the add-page name in both modes.
        if (current > Long.parseLong(repeatDeadline)) {
            ControlLogStatistics.getInstance().addLog("TripAddPG.repeatAddEarly");
            repeatTipIcon.setVisibility(View.VISIBLE);
            repeatText.setTextColor(Color.parseColor("#f54336"));
            timeValid = false;
        } else {
            repeatTipIcon.setVisibility(View.GONE);
            repeatText.setTextColor(Color.parseColor("#999999"));
            timeValid = true;
        }
    }
}
