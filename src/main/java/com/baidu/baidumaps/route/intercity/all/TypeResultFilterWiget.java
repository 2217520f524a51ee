/*
 * Builds and drives the sort-and-filter header for the intercity all-results list. initFilter
 * inflates the layout, wires the header and panel listeners and sets the default begin-time sort.
 * One of showStationFilter, showFlightFilter or showTrainFilter must follow, because they use the
 * views initFilter looks up. Taps and panel choices update the shared fields sortMode, filterType,
 * extraParams and timeSegmentText. Every search passes all four, plus the stored SearchResponse,
 * to IntercityRoutePlan.searchWithStations: header taps search at once, while panel choices are
 * only sent by the OK button or the next header tap.
 */
package com.baidu.baidumaps.route.intercity.all;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.intercity.ButtonTextView;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeResultFilterWiget extends RelativeLayout {
    /**
     * Keys into TimeSegments; initTimeFilter compares the key whose range matches the current
     * search against these to decide which time button to click.
     */
    private static final String MORNING = "上午";
    private static final String AFTERNOON = "下午";
    private static final String NIGHT = "晚上";
    private static final String ALL_DAY = "全天";


    /**
     * Extra request parameters for the coach station filter; null unless a specific start station
     * is chosen.
     */
    private HashMap<String, Object> extraParams;

    private List<ButtonTextView> stationButtons;
    /**
     * Sort code sent with every search. Each header toggles its own pair: begin time 5/6, time
     * cost 3/4, price 7/8. Tapping a header that is not active always picks the first code of its
     * pair, e.g. sortMode 5 then a time-cost tap gives 3.
     */
    private int sortMode = 5;
    /**
     * Filter code sent with every search: 0 or 20 from the flight buttons, 10 or 11 from the
     * station buttons, or copied from the plan's search parameters for trains.
     */
    private int filterType = 0;//默认全部
    private SearchResponse searchResponse;

    /**
     * Evaluating this initializer also fills the static TimeSegments map, which getTimeKeys never
     * loads itself; initTimeFilter later overwrites this value when it clicks a time button.
     */
    private String timeSegmentText = TimeSegments.getTimeRange("全部");
    private static  final int blueColor = Color.parseColor("#3385ff");
    private static  final int grayColor = Color.parseColor("#666666");

    private View rootView;

    private TextView beginTimeText;
    private TextView timeCostText;
    private TextView priceText;

    private TextView chooserText;

    private View expandPanel;
    private View filterPanel;

    private View planeLayout; // 全部航班 或 直飞
    private ButtonTextView allFlightButton; // 全部航班
    private ButtonTextView directFlightButton; // 直飞

    private ButtonTextView amButton;
    private ButtonTextView pmButton;
    private ButtonTextView nightButton;

    private ButtonTextView allDayButton;

    private View stationLayout;
    private GridLayout stationGrid;

    /**
     * True while the filter panel is shown; header sort taps are ignored while it is true.
     */
    private boolean expanded = false;

    public TypeResultFilterWiget(Context context) {
        super(context);
    }

    public TypeResultFilterWiget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the show*Filter methods. Inflating only when rootView is null lets a
     * repeated call reuse the layout already attached to this view instead of adding a second
     * copy, while the listeners and default sort are reset each time.
     */
    public void initFilter(SearchResponse response) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.intercity_page_type_all_filter, this);
        }
        beginTimeText = (TextView) rootView.findViewById(R.id.tvBeginTime);
        timeCostText = (TextView) rootView.findViewById(R.id.tvTimeCost);
        priceText = (TextView) rootView.findViewById(R.id.tvPrice);
        chooserText = (TextView) rootView.findViewById(R.id.tvChooser);

        expandPanel = rootView.findViewById(R.id.ll_filter_expand);
        filterPanel = rootView.findViewById(R.id.vw_panel);
        // Both panels start hidden; showExpandedFilter and hideExpandedFilter always toggle them
        // together.
        expandPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        // The empty listener makes the expanded panel clickable, so taps inside it are consumed
        // there instead of passing to views beneath it.
        expandPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //blank
            }
        });

        this.searchResponse = response;

        planeLayout =  rootView.findViewById(R.id.ll_plane_zhifei);
        stationLayout = rootView.findViewById(R.id.ll_StartStation);



        OnClickListener filertOnclick  = new FilterClickListener();

        rootView.findViewById(R.id.rlBeginTime).setOnClickListener(filertOnclick);
        rootView.findViewById(R.id.rlTimeCost).setOnClickListener(filertOnclick);
        rootView.findViewById(R.id.rlPrice).setOnClickListener(filertOnclick);


        // The chooser header, the OK button and the surrounding panel share one listener that
        // opens, confirms or closes the panel.
        OnClickListener expnadOnclick = new ExpandClickListener();

        rootView.findViewById(R.id.rlChooser).setOnClickListener(expnadOnclick);
        rootView.findViewById(R.id.tv_ok).setOnClickListener(expnadOnclick);
        filterPanel.setOnClickListener(expnadOnclick);

        // Default sort is begin time (5), with the begin-time header blue and the other two
        // headers grayed.
        sortMode = 5;
        setLabel(beginTimeText,"出发从早到晚",blueColor);
        resetHeaderLabels(beginTimeText);

        // Clicks the time button matching the current search's time segment, which also sets
        // timeSegmentText.
        initTimeFilter();
    }


    // 汽车出发站点
    public void showStationFilter(){
        // Coach mode hides the time-cost header and the flight options and shows the station grid.
        // It resets to the all-stations filter (11, no extras) before rebuilding the grid from the
        // current route's start stations.
        setTimeCostVisible(View.GONE);
        stationLayout.setVisibility(View.VISIBLE);
        planeLayout.setVisibility(View.GONE);

        filterType = 11;
        extraParams = null;

        // The grid is cleared first, so repeated calls do not stack duplicate buttons.
        stationGrid = (GridLayout)rootView.findViewById(R.id.glStartStation);
        stationGrid.removeAllViews();


        OnClickListener stationOnclick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: every button is grayed, then the tapped one turns blue. This
                // only updates the fields; the choice is sent by the OK button or the next header
                // tap.
                ButtonTextView tv = (ButtonTextView)v;

                for(ButtonTextView bt : stationButtons){
                    bt.setStatus(ButtonTextView.Status.Gray);
                }

                tv.setStatus(ButtonTextView.Status.Blue);

                // Buttons are told apart by their text. Any button other than All sends its tag,
                // the station uid, as ic_start and the route end's county id as ic_end, with
                // filter code 10.
                if(!"全部".equals(tv.getText().toString())){
                    filterType = 10;
                    HashMap<String, Object> exParam = new HashMap<>();
                    exParam.put("ic_start",v.getTag());
                    exParam.put("ic_end",IntercityRoutePlan.getInstance().routeBus.getOption().getEnd().getCountyId());
                    exParam.put("s_area","0");
                    exParam.put("e_area","0");
                    exParam.put("type","1");
                    extraParams = exParam;
                }else{
                    filterType = 11;
                    extraParams = null;
                }
            }
        };



        stationButtons = new ArrayList<>();

        // The All button is added first, with an empty tag and no margins, and is not set to gray
        // here as the station buttons are.
        ButtonTextView allTextView = ButtonTextView.create();
        allTextView.setText("全部");
        allTextView.setTag("");
        allTextView.setOnClickListener(stationOnclick);
        stationGrid.addView(allTextView);
        stationButtons.add(allTextView);

        // A null list leaves only the All button in the grid.
        List<Bus.Option.Start.StationList> stationList =  IntercityRoutePlan.getInstance().routeBus.getOption().getStart().getStationListList();
        for(int i = 0; stationList != null && i < stationList.size(); i++) {
            ButtonTextView button = ButtonTextView.create();
            button.setText(stationList.get(i).getStationName());
            button.setTag(stationList.get(i).getStationUid());
            button.setOnClickListener(stationOnclick);
            button.setStatus(ButtonTextView.Status.Gray);

            // With All at grid index 0, station i sits at index i + 1. (i + 2) % 3 equals 1 only
            // for i = 2, 5, 8…, i.e. indexes 3, 6, 9…, which get no left margin; i = 0 gives 2 and
            // i = 1 gives 0, so both get 14dp.
            int marginLeft = 0;
            if((i + 2) % 3 != 1) {
                marginLeft = DisplayUtil.dipToPxDefault(14);
            }

            // Stations from i = 2 onward (grid index 3 and up) get a 10dp top margin; the first
            // two, at indexes 1 and 2, get none.
            int marginTop = 0;
            if(i > 1){
                marginTop = DisplayUtil.dipToPxDefault(10);
            }

            // Margins are set on the button's existing params before it is added; the cast
            // requires create to have already given the button GridLayout params.
            GridLayout.LayoutParams params  =(GridLayout.LayoutParams)button.getLayoutParams();
            params.setMargins(marginLeft, marginTop, 0, 0);
            stationGrid.addView(button);

            stationButtons.add(button);
        }
    }

    /**
     * Shows or hides the time-cost header and sets the row's weight sum to match: 4 with it
     * visible, 3 without.
     */
    private void setTimeCostVisible(int visible) {
        LinearLayout llTimeCost = ((LinearLayout) rootView.findViewById(R.id.rl_choose_time));
        llTimeCost.setWeightSum(visible == View.VISIBLE ? 4f : 3f);

        rootView.findViewById(R.id.rlTimeCost).setVisibility(visible);
    }

    // 飞机
    public void showFlightFilter(){
        // Flight mode shows the all/direct flight buttons, hides the station grid and switches the
        // default sort to price (7), with the price header blue.
        setTimeCostVisible(View.VISIBLE);
        planeLayout.setVisibility(View.VISIBLE);
        stationLayout.setVisibility(View.GONE);

        allFlightButton = (ButtonTextView)rootView.findViewById(R.id.tvAllFlight);
        directFlightButton = (ButtonTextView)rootView.findViewById(R.id.tvDirectFlight);

        setLabel(priceText,"价格从低到高",blueColor);
        sortMode = 7;
        resetHeaderLabels(priceText);

        OnClickListener flightOnclickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tvAllFlight:
                        filterType = 0;
                        allFlightButton.setStatus(ButtonTextView.Status.Blue);
                        directFlightButton.setStatus(ButtonTextView.Status.Gray);

                        break;
                    case R.id.tvDirectFlight:
                        filterType = 20;
                        allFlightButton.setStatus(ButtonTextView.Status.Gray);
                        directFlightButton.setStatus(ButtonTextView.Status.Blue);
                        break;
                }
            }
        };

        directFlightButton.setOnClickListener(flightOnclickListener);
        allFlightButton.setOnClickListener(flightOnclickListener);

        // Starts with all flights selected, which sets filterType to 0 through the listener.
        allFlightButton.performClick();

    }


    // 铁路
    public void showTrainFilter(){
        // Train mode hides both extra filter sections and keeps the filter code from the plan's
        // existing search parameters; the sort stays as initFilter set it.
        setTimeCostVisible(View.VISIBLE);
        stationLayout.setVisibility(View.GONE);
        planeLayout.setVisibility(View.GONE);

        filterType = IntercityRoutePlan.getInstance().searchParam.filterType;
    }




    /**
     * Wires the four time buttons as a single-choice group, then selects the one whose range
     * equals the current search's time segment.
     */
    private void initTimeFilter() {
        amButton = (ButtonTextView)rootView.findViewById(R.id.tv_am);
        pmButton = (ButtonTextView)rootView.findViewById(R.id.tv_pm);
        nightButton = (ButtonTextView)rootView.findViewById(R.id.tv_night);

        allDayButton = (ButtonTextView)rootView.findViewById(R.id.tv_all_day);


        OnClickListener startTimeOnclick = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four buttons are grayed before the tapped one turns blue, so exactly one
                // stays highlighted.
                amButton.setStatus(ButtonTextView.Status.Gray);
                pmButton.setStatus(ButtonTextView.Status.Gray);
                nightButton.setStatus(ButtonTextView.Status.Gray);

                allDayButton.setStatus(ButtonTextView.Status.Gray);

                switch (v.getId()){
                    case R.id.tv_am:
                        amButton.setStatus(ButtonTextView.Status.Blue);
                        break;
                    case R.id.tv_pm:
                        pmButton.setStatus(ButtonTextView.Status.Blue);
                        break;
                    case R.id.tv_night:
                        nightButton.setStatus(ButtonTextView.Status.Blue);
                        break;
                    case R.id.tv_all_day:
                        allDayButton.setStatus(ButtonTextView.Status.Blue);
                        break;
                }

                // The button's own text is used as the TimeSegments key, so the stored range
                // follows the displayed label.
                ButtonTextView rtView = (ButtonTextView) v;
                timeSegmentText = TimeSegments.getTimeRange(rtView.getText().toString());
            }
        };

        amButton.setOnClickListener(startTimeOnclick);
        pmButton.setOnClickListener(startTimeOnclick);
        nightButton.setOnClickListener(startTimeOnclick);
        allDayButton.setOnClickListener(startTimeOnclick);



        // Falls back to the all-day button when no range matches. The values are distinct, so at
        // most one key matches; e.g. a segment of 12:00-18:00 matches the AFTERNOON key and clicks
        // the pm button.
        String  highLightButtonStr = "全部";

        for(String key : TimeSegments.getTimeKeys()){
            String tempTimeSegment =IntercityRoutePlan.getInstance().searchParam.timeSegment;
            if(TimeSegments.getTimeRange(key).equals(tempTimeSegment)){
                highLightButtonStr = key;
            }
        }

        if(MORNING.equals(highLightButtonStr)){
            amButton.performClick();
        }else if(AFTERNOON.equals(highLightButtonStr)){
            pmButton.performClick();
        }else if(NIGHT.equals(highLightButtonStr)){
            nightButton.performClick();
        }else{
            allDayButton.performClick();
        }

    }

    /**
     * Grays every header except the one passed in, restoring its plain label; the passed header
     * keeps the blue label the caller just set. equals here compares View identity.
     */
    private void resetHeaderLabels(TextView textView){
        if(!beginTimeText.equals(textView)){
            setLabel(beginTimeText,"时间",grayColor);
        }

        if(!timeCostText.equals(textView)){
            setLabel(timeCostText,"耗时",grayColor);
        }

        if(!priceText.equals(textView)){
            setLabel(priceText,"价格",grayColor);
        }
    }

    private void setLabel(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Opens the panel: logs the click, marks it expanded, and turns the chooser label blue with
     * the close icon.
     */
    private void showExpandedFilter() {
        ControlLogStatistics.getInstance().addLog("ICBusAllPG.filterClick");
        expanded = true;
        setLabel(chooserText,"筛选",blueColor);
        Drawable nav_up=getContext().getResources().getDrawable(R.drawable.icon_intercity_choose_close);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
        // or the icon does not show.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        chooserText.setCompoundDrawables(null, null, nav_up, null);

        expandPanel.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the panel and returns whether it was open, which lets the page's back handling tell
     * closing the panel apart from leaving the page. When the panel is already closed, this only
     * resets the label and icon and returns false.
     */
    public boolean hideExpandedFilter() {
        boolean ret = expanded;
        expanded = false;
        setLabel(chooserText,"筛选",grayColor);
        Drawable nav_up=getContext().getResources().getDrawable(R.drawable.icon_intercity_choose_open);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        chooserText.setCompoundDrawables(null, null, nav_up, null);

        expandPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        return ret;
    }


    /**
     * Static map from time-button label to range string, shared by all instances; insertion order
     * is kept, so getTimeKeys iterates morning, afternoon, night, all day.
     */
    private static class TimeSegments{
        private static Map<String,String> segments = new LinkedHashMap<>();

        public static String getTimeRange(String key){
            ensureLoaded();
            return segments.get(key);
        }

        /**
         * Does not call ensureLoaded, so it relies on an earlier getTimeRange call having filled
         * the map.
         */
        public static Set<String> getTimeKeys(){
            return segments.keySet();
        }

        public static void ensureLoaded(){
            // Fills the map only while it is empty, so repeated calls keep the same four entries.
            if(segments.size() == 0){
                segments.put("上午","06:00-12:00");
                segments.put("下午","12:00-18:00");
                segments.put("晚上","18:00-24:00");
                segments.put("全天","00:00-24:00");
            }
        }
    }

    /**
     * Handles taps on the three sort headers. Nothing happens while the panel is open. Otherwise
     * the tapped header toggles between its two sort codes (e.g. begin time 5 → 6 → 5), and a
     * search runs at once with the current filters.
     */
    private class FilterClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            if(!expanded){
                switch (v.getId()){
                    case R.id.rlBeginTime:
                        ControlLogStatistics.getInstance().addLog("ICBusAllPG.startTimeClick");
                        if(sortMode == 5){
                            sortMode = 6;
                            setLabel(beginTimeText, "出发从晚到早", blueColor);
                        }else{
                            sortMode = 5;
                            setLabel(beginTimeText,"出发从早到晚",blueColor);
                        }
                        resetHeaderLabels(beginTimeText);

                        break;
                    case R.id.rlTimeCost:
                        ControlLogStatistics.getInstance().addLog("ICBusAllPG.timeTakeClick");
                        if(sortMode == 3){
                            sortMode = 4;
                            setLabel(timeCostText,"耗时从多到少",blueColor);
                        }else{
                            sortMode = 3;
                            setLabel(timeCostText,"耗时从少到多",blueColor);
                        }
                        resetHeaderLabels(timeCostText);

                        break;
                    case R.id.rlPrice:
                        ControlLogStatistics.getInstance().addLog("ICBusAllPG.sortByPrice");
                        if(sortMode == 7){
                            sortMode = 8;
                            setLabel(priceText,"价格从高到低",blueColor);
                        }else{
                            sortMode = 7;
                            setLabel(priceText,"价格从低到高",blueColor);
                        }
                        resetHeaderLabels(priceText);


                        break;
                }

                IntercityRoutePlan.getInstance().searchWithStations(timeSegmentText, sortMode, filterType, extraParams, searchResponse);
            }
        }
    }

    /**
     * The chooser toggles the panel, and OK searches with the panel's choices and then closes it.
     * A tap on the surrounding panel closes it without searching; the choices stay in the fields
     * and are sent with the next search.
     */
    private class ExpandClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rlChooser:
                    if(expanded){
                        hideExpandedFilter();
                    }else{
                        showExpandedFilter();
                    }
                    break;

                case R.id.tv_ok:
                    IntercityRoutePlan.getInstance().searchWithStations(timeSegmentText, sortMode, filterType, extraParams, searchResponse);
                    hideExpandedFilter();
                    break;

                case R.id.vw_panel:
                    hideExpandedFilter();
                    break;

            }
        }
    }
}
