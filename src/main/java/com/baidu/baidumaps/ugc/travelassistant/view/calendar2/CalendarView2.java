/*
 * Drives a collapsible trip calendar inside a given content view. A week strip is shown by
 * default; a month grid with a title bar slides down over it on top of a half-transparent mask. A
 * single CalendarDataManager holds dates, trips and the selection, and both GridCalendarPage
 * (month) and WeekCalendarView (week) read from it. The day click handlers update the manager and
 * then push the resulting selections into both views to keep them in step. Choosing a day with
 * trips asks the TripListScroller given to setListener to scroll to that day's time.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripListScroller;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.MonthFormatter;
import com.baidu.baidumaps.ugc.travelassistant.widget.calendarwidget.BMTACalendarView;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.List;

public class CalendarView2 {

    /**
     * Root, mask, week and month views, plus the host layouts they are looked up from. All of them
     * are filled by findViews.
     */
    private View contentView,
            maskView,
            weekView,
            monthView,
            weekViewHost,
            monthViewHost;
    /**
     * Containers for the week and month content and their bottom toggle areas. refreshViews
     * empties and refills the content containers.
     */
    private ViewGroup weekBottomContainer,
            weekContainer,
            monthBottomContainer,
            monthContainer,
            monthTitleContainer;
    //state
    private boolean expanded = true;
    //model
    private CalendarDataManager dateDataManager;
    private CalendarTitleBar titleBar;
    private GridCalendarPage gridPage;
    /**
     * Week strip renderer. It shares dateDataManager with gridPage.
     */
    private WeekCalendarView gridManager;
    
    /**
     * Receives scroll requests for the trip list. Only setListener assigns it, so it must be set
     * before the user taps a day that has trips.
     */
    private TripListScroller listener;

    /**
     * Builds everything straight away, so contentView must already contain the two host layouts
     * that findViews looks up.
     */
    public CalendarView2(View contentView) {
        this.contentView = contentView;
        initViews();
    }

    /**
     * Order matters here. bindListeners and refreshViews use both the looked-up views and the
     * models, so they must run after findViews and createModels.
     */
    private void initViews() {
        findViews();
        createModels();
        bindListeners();
        refreshViews();
        //init state
        monthView.setVisibility(View.INVISIBLE);
        weekView.setVisibility(View.VISIBLE);
        // The calendar starts collapsed. The mask is GONE rather than INVISIBLE, so it takes no
        // space until showMask makes it visible.
        maskView.setVisibility(View.GONE);
    }

    /**
     * Each lookup searches inside the view found just before it, so the layout nesting must match:
     * host, then week or month view, then containers.
     */
    private void findViews() {
        maskView = contentView.findViewById(R.id.calendar_month_other);
        //week view
        weekViewHost = (ViewGroup) contentView.findViewById(R.id.home_calendar_view1);
        weekView = weekViewHost.findViewById(R.id.home_calendar_week_view);
        weekContainer = (ViewGroup) weekView.findViewById(R.id.calendar_weekview_container);
        weekBottomContainer = (ViewGroup) weekView.findViewById(R.id.week_calendar_bottom_container);
        //month view
        monthViewHost = (ViewGroup) contentView.findViewById(R.id.home_calendar_view2);
        monthView = monthViewHost.findViewById(R.id.home_calendar_month_view);
        monthTitleContainer = (ViewGroup) monthView.findViewById(R.id.calendar_title_container);
        monthContainer = (ViewGroup) monthView.findViewById(R.id.calendar_monthview_container);
        monthBottomContainer = (ViewGroup) monthView.findViewById(R.id.month_calendar_bottom_container);
    }

    /**
     * Attaches all user input handlers. It dereferences gridPage, gridManager and titleBar, so
     * createModels must run first.
     */
    private void bindListeners() {
        //磨砂
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mask, outside the month grid, closes back to the week strip.
                collapseCalendar();
            }
        });
        //month view
        gridPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Days without trips cannot be selected. A long toast says there is no trip that
                // day, and the selection and views stay unchanged.
                if (!dateDataManager.monthDayHasTrip(position)) {
                    Toast.makeText(TaskManagerFactory.getTaskManager().getContainerActivity(), "您该日暂无行程", Toast.LENGTH_LONG).show();
                } else {
                    // The manager is updated first so the week strip can be rebuilt from its new
                    // week days and selection. The month grid takes the tapped position directly.
                    dateDataManager.selectMonthDay(position);
                    gridPage.setSelection(position);
                    gridPage.refresh();
                    gridManager.setData(dateDataManager.getWeekDays(), dateDataManager.getWeekSelection());

                    // A time of 0 is treated as "no time", so no scroll is requested.
                    long t = dateDataManager.getMonthDayTime(position);
                    if (t != 0) listener.scrollTo(t);

                    // Choosing a day in the month grid also closes the grid back to the week
                    // strip.
                    collapseCalendar();
                }
                // Logged on every tap, whether or not the day has trips.
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.calendarClick");
            }
        });
        //week view
        gridManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dateDataManager.weekDayHasTrip(position)) {
                    Toast.makeText(TaskManagerFactory.getTaskManager().getContainerActivity(), "您该日暂无行程", Toast.LENGTH_LONG).show();
                } else {
                        // A week tap keeps the month grid in step by asking the manager for the
                        // selected day's month position. The calendar stays collapsed.
                        dateDataManager.selectWeekDay(position);
                        gridPage.setSelection(dateDataManager.getSelectedMonthPosition());
                        gridPage.refresh();

                        gridManager.setSelection(position);
                        gridManager.refresh();

                    long t = dateDataManager.getWeekDayTime(position);
                    // As in the month handler, a zero time skips the scroll.
                    if (t != 0) listener.scrollTo(t);
                }
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.calendarClick");
            }
        });
        //previous and next month buttons of the title bar
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.calendarMonth");
                    // The title is read from the manager after the page moves, so it shows
                    // whatever year and month the move left there.
                    gridPage.showPreviousMonth();
                    gridPage.refresh();
                    // The button is enabled here, then disabled again below only if the manager
                    // reports the first month.
                    titleBar.setLeftButtonClickable(true);
                    // Example: month 3 becomes "03", so the title is the year followed by "年03月".
                    // An out-of-range month gives null, and the title falls back to the year plus
                    // "年".
                    String month = MonthFormatter.formatMonth(dateDataManager.getMonth());
                    if (!TextUtils.isEmpty(month)) {
                        titleBar.setTitle(dateDataManager.getYear() + "年" + month + "月");
                    } else {
                        titleBar.setTitle(dateDataManager.getYear()+ "年");
                    }
                    if (dateDataManager.isFirstMonth()) {
                        titleBar.setLeftButtonClickable(false);
                    }

            }
        });
        // Disabled at start. The left handler and selectDate turn it back on whenever the manager
        // is not at its first month.
        titleBar.setLeftButtonClickable(false);
        titleBar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripHelperListPG.calendarMonth");
                    // Moving forward always leaves an earlier month behind, so the left button is
                    // re-enabled. This handler sets no limit on the right button.
                    titleBar.setLeftButtonClickable(true);
                    gridPage.showNextMonth();
                    gridPage.refresh();
                    String month = MonthFormatter.formatMonth(dateDataManager.getMonth());
                    if (!TextUtils.isEmpty(month)) {
                        titleBar.setTitle(dateDataManager.getYear() + "年" + month + "月");
                    } else {
                        titleBar.setTitle(dateDataManager.getYear() + "年");
                    }

            }
        });
        //switch bewteen week and month
        weekBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log type "1" marks opening by tap. The week scroll listener below logs type "0"
                // for opening by scroll.
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.calendarOpen",
                        TravelUtils.createJsonArg("type", (Object) "1"));
                expandCalendar();
            }
        });
        monthBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.calendarClose",
                        TravelUtils.createJsonArg("type", (Object) "1"));
                collapseCalendar();
            }
        });
        gridManager.setOnScrollListener(new BMTACalendarView.OnScrollEventListener() {
            @Override
            public void onScrollDirection(int flag) {
                // Only flag 0 from the week strip expands the calendar; other flags are ignored.
                switch(flag) {
                    case 0:
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.calendarOpen",
                                TravelUtils.createJsonArg("type", (Object) "0"));
                        expandCalendar();
                        break;
                }
            }
        });
        gridPage.setOnScrollListener(new BMTACalendarView.OnScrollEventListener() {
            @Override
            public void onScrollDirection(int flag) {
                // Only flag 1 from the month grid collapses it. Other flags do nothing.
                switch(flag) {
                    case 1:
                        collapseCalendar();
                        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperListPG.calendarClose",
                                TravelUtils.createJsonArg("type", (Object) "0"));
                        break;
                }
            }
        });
    }
    
    /**
     * Starts the week slide-in, the month slide-out and the mask fade together, each lasting 400
     * ms.
     */
    private void collapseCalendar() {
        showWeekView();
        hideMonthView();
        hideMask();
    }
    
    /**
     * The opposite of collapseCalendar: the month grid slides in, the week strip slides out and
     * the mask fades in at the same moment.
     */
    private void expandCalendar() {
        showMonthView();
        hideWeekView();
        showMask();
    }

    /**
     * Empties the three containers first so each ends up with exactly one child. Data is pushed
     * into both calendars before their views are attached.
     */
    private void refreshViews() {
        weekContainer.removeAllViews();
        monthContainer.removeAllViews();
        monthTitleContainer.removeAllViews();

        // For the month grid, setData installs a new DayGridAdapter carrying the given days and
        // selection.
        gridPage.setData(dateDataManager.getMonthDays(), dateDataManager.getMonthSelection());
        gridManager.setData(dateDataManager.getWeekDays(), dateDataManager.getWeekSelection());

        //update title
        String month = MonthFormatter.formatMonth(dateDataManager.getMonth());
        if (!TextUtils.isEmpty(month)) {
            titleBar.setTitle(dateDataManager.getYear() + "年" + month + "月");
        } else {
            titleBar.setTitle(dateDataManager.getYear()+ "年");
        }

        // The title bar's view lives inside the month view, so it is shown and hidden together
        // with the month grid.
        monthTitleContainer.addView(titleBar.getView());
        monthContainer.addView(gridPage.getView());
        weekContainer.addView(gridManager.getView());
    }

    /**
     * Both calendars receive the same manager, which lets a selection made through one be read
     * back for the other.
     */
    private void createModels() {
        dateDataManager = new CalendarDataManager();
        titleBar = new CalendarTitleBar();
        gridPage = new GridCalendarPage(dateDataManager);
        gridManager = new WeekCalendarView(dateDataManager);
    }

    /**
     * Slides the week strip up by its own height over 400 ms. When the animation ends, the strip
     * becomes INVISIBLE, its animation is cleared, and it is laid out again at its current left,
     * top, width and height.
     */
    public void hideWeekView() {
        // Passing true makes the set share its interpolator with its children. The end listener is
        // attached to the set, not to the translation.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation up = new TranslateAnimation(//
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        up.setDuration(400);
        up.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                weekView.setVisibility(View.INVISIBLE);
                int l = weekView.getLeft();
                int t = weekView.getTop();

                int w = weekView.getWidth();
                int h = weekView.getHeight();

                weekView.clearAnimation();
                weekView.layout(l, t, l + w, t + h);
            }
        });

        set.addAnimation(up);
        set.setFillAfter(true);

        weekView.startAnimation(set);
    }

    /**
     * Slides the strip from one own-height above back into place with deceleration, and marks it
     * VISIBLE once the slide ends.
     */
    public void showWeekView() {
        TranslateAnimation down = new TranslateAnimation(//
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        down.setDuration(400);
        down.setFillAfter(true);
        down.setInterpolator(new DecelerateInterpolator());

        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                weekView.setVisibility(View.VISIBLE);
            }
        });
        weekView.startAnimation(down);
    }

    /**
     * The same slide-up and end handling as hideWeekView, but on a single TranslateAnimation with
     * no set.
     */
    public void hideMonthView() {
        TranslateAnimation up = new TranslateAnimation(//
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        up.setDuration(400);
        up.setFillAfter(true);

        up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                monthView.setVisibility(View.INVISIBLE);
                int l = monthView.getLeft();
                int t = monthView.getTop();

                int w = monthView.getWidth();
                int h = monthView.getHeight();

                monthView.clearAnimation();
                monthView.layout(l, t, l + w, t + h);
            }
        });
        monthView.startAnimation(up);
    }

    /**
     * Brings the month grid down from one own-height above into place over 400 ms with the default
     * interpolator. It is marked VISIBLE when the slide ends.
     */
    public void showMonthView() {
        TranslateAnimation down = new TranslateAnimation(//
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        down.setDuration(400);
        down.setFillAfter(true);

        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                monthView.setVisibility(View.VISIBLE);
            }
        });

        monthView.startAnimation(down);
    }

    /**
     * Makes the mask clickable and visible, then fades it from 0 to 0.5 alpha. Fill-after keeps it
     * at half opacity while the calendar is expanded.
     */
    private void showMask() {
        maskView.setClickable(true);
        maskView.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 0.5f);
        alpha.setDuration(400);
        alpha.setFillAfter(true);
        maskView.startAnimation(alpha);
    }

    /**
     * The mask stops taking clicks immediately and fades from 0.5 to 0. Only when the fade ends is
     * it set to GONE and the held alpha cleared.
     */
    private void hideMask() {
        maskView.setClickable(false);
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 0f);
        alpha.setDuration(400);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                maskView.setVisibility(View.GONE);
                maskView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        maskView.startAnimation(alpha);
    }

    /**
     * Selects the day for a timestamp and rebuilds both calendars' day lists and selections from
     * the manager. Unlike the click handlers, it neither scrolls the trip list nor collapses the
     * calendar.
     */
    public void selectDate(long timeStamp) {

        dateDataManager.selectTime(timeStamp);
        gridManager.setSelection(dateDataManager.getWeekSelection());
        gridManager.setDays(dateDataManager.getWeekDays());
        gridManager.refresh();

        gridPage.setSelection(dateDataManager.getSelectedMonthPosition());
        gridPage.setDays(dateDataManager.getSelectedMonthDays());
        gridPage.refresh();


        // The month string is a number converted with String.valueOf, so the first branch is taken
        // and the month is written unpadded. For example, 3 gives the year followed by "年3月".
        if (!TextUtils.isEmpty(String.valueOf(dateDataManager.getMonth()))) {
            titleBar.setTitle(dateDataManager.getYear() + "年" + dateDataManager.getMonth() + "月");
        } else {
            titleBar.setTitle(dateDataManager.getYear()+ "年");
        }
        // Enabled only when there is an earlier month, as in the left-button handler.
        titleBar.setLeftButtonClickable(!dateDataManager.isFirstMonth());
    }
    
    /**
     * Passes new trip groups to the manager and gives both calendars fresh day lists so trip dots
     * and colors refresh. Selection indices are left unchanged.
     */
    public void setTripGroups(List<TaResponse.MLTripGroup> tripGroups) {
        dateDataManager.setTripGroups(tripGroups);
        gridPage.setDays(dateDataManager.getUpdatedMonthDays());
        gridManager.setDays(dateDataManager.getWeekDays());
        gridPage.refresh();
        gridManager.refresh();
    }
    
    /**
     * Stores the scroller that the day click handlers call with the chosen day's time.
     */
    public void setListener(TripListScroller listener) {
        this.listener = listener;
    }

}
