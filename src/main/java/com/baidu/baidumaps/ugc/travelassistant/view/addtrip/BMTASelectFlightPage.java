/*
 * Lets the user pick a flight for a trip, either by departure and arrival airports plus a date, or
 * by flight number plus a date. The page wires the views and passes clicks, focus changes and
 * request results to one SearchController. That controller owns the query state and switches the
 * shared ListView between the airport adapter and the flight adapter. AirportList caches the
 * airport configuration from the first airport request and builds sectioned or filtered rows for
 * the airport adapter. FlightQuery holds the typed and picked values and decides when a search may
 * be sent. Results reach onResult through TripRequests, which the page registers with in onResume
 * and leaves in onPause.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.adapter.FlightListAdapter;
import com.baidu.baidumaps.ugc.travelassistant.adapter.SectionedAirportAdapter;
import com.baidu.baidumaps.ugc.travelassistant.adapter.SectionedAirportAdapter.SectionedItem;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.HorizontalHeaderView;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.IndexerView;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripSelectFragment.PtInfo;
import com.baidu.entity.pb.TaResponse.FlightConfigData;
import com.baidu.entity.pb.TaResponse.FlightListData;
import com.baidu.entity.pb.TaResponse.FlightNoDetailData;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for its own clicks and for focus changes on the edit fields, and receives request
 * results as a SettingResultListener. Almost every handler delegates to searchController, which
 * stays null until the first onResume creates it.
 */
public class BMTASelectFlightPage extends BaseGPSOffPage implements View.OnClickListener, View.OnFocusChangeListener,
        SettingResultListener {

    /** 空状态 */
    static final int STATE_IDLE = 0x1;

    /**
     * Stored in searchController.searchMode while the flight list is the active list. It is also
     * passed to showStatus to show the message asking the user to change airports and date.
     */
    static final int STATE_EDITING = 0x2;

    /** 国内 */
    static final int MODE_DOMESTIC = 0x1;

    /** 国际 */
    static final int MODE_INTERNATIONAL = 0x2;

    static final int STATE_RESULT = 0x2;

    /** 没有航班相关信息，请更换起飞地点以及日期 */
    static final int STATE_ERROR = 0x3;

    /** 暂无航班信息，请确认航班号和时间无误 */
    static final int STATE_EMPTY = 0x4;

    /** 网络请求失败 */
    static final int STATE_NET_ERROR = 0x5;
    /**
     * These two values equal the positions of the two header tabs in tabTitles, so a tab click is
     * passed straight to setSearchMode.
     */
    public static final int SEARCH_MODE_FROM_TO = 0;
    public static final int SEARCH_MODE_FLIGHT_NUM = 1;
    private View rootView;
    private ListView resultListView;
    private IndexerView indexerView;
    private LinearLayout addTripLayout;
    private Button addTripButton;
    private SectionedAirportAdapter airportAdapter;
    private FlightListAdapter flightAdapter;
    private View lastDivider;
    private AirportList airportList;
    private SearchController searchController;
    private Button sureButton;
    private PopupWindow calendarPopup;
    private CalendarView calendarView;
    private HorizontalHeaderView headerView;
    private EditText startEdit, endEdit, flightNumEdit;
    // startClear,endClear分别为上下文本处进行清空的图片按钮，numClear为航班号进行清空的图片按钮
    private ImageView startClearButton, endClearButton, flightNumClearButton, errorImage;
    private TextView domesticText, internationalText, timeText, errorText;
    private LinearLayout timeLayout, portLayout, flightNumLayout, domesticSwitchLayout;
    private RelativeLayout infoView;
    private ProgressDialog progressDialog;
    /**
     * Set when a flight row is clicked, or loaded from the arguments in edit mode. It is cleared
     * whenever the flight list is rebuilt or the search mode changes, and submitSelectedFlight
     * returns it to the previous page.
     */
    private PtInfo selectedFlight;
    /**
     * Created by initQuery during the first onResume. The calendar listener and the controller
     * methods read it without a null check.
     */
    private FlightQuery query;
    /**
     * Position 0 is the airport search and position 1 the flight number search, matching
     * SEARCH_MODE_FROM_TO and SEARCH_MODE_FLIGHT_NUM, so the order must not change.
     */
    private List<String> tabTitles = new ArrayList<>(Arrays.asList("选择机场", "选择航班"));
    /**
     * Sent as the is_domestic request parameter: 1 for domestic, 2 for international. The region
     * tabs set it together with searchController.isDomesticMode, which only filters the airport
     * list.
     */
    private int regionMode = MODE_DOMESTIC;
    private Context context;
    /**
     * When true, each result handler drops any response whose token differs from the id stored for
     * the latest request of that kind. While false, every response is handled.
     */
    boolean isRequestTracked = false;
    /**
     * Set just before code calls requestFocus, so onFocusChange skips the focus gain that code
     * caused instead of running the focus handlers a second time.
     */
    boolean ignoreFocusChange = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads context for the header items and the popup layout, so it must be set
        // first.
        context = getActivity();
        // The inflated root is kept when the view is recreated. initViews still runs every time,
        // so it reattaches all listeners and builds a new calendar popup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_flight_select_page, container, false);
        }
        initViews();
        return rootView;
    }

    /**
     * Runs on every onResume but builds the controller only once, so the query and cached lists
     * survive pause and resume. initQuery reads calendarView and the edit fields, so initViews
     * must already have run.
     */
    private void initController() {
        if (searchController == null) {
            searchController = new SearchController();
            searchController.initQuery();
        }
    }

    private void initViews() {
        ImageView backBt = (ImageView) rootView.findViewById(R.id.ugc_title_left_back);
        backBt.setOnClickListener(this);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);
        tvTitle.setText("航班信息");

        rootView.findViewById(R.id.ugc_title_sync).setVisibility(View.GONE);
        rootView.findViewById(R.id.ugc_title_edit).setVisibility(View.GONE);

        headerView = (HorizontalHeaderView) rootView.findViewById(R.id.plane_air_num);
        headerView.setItems(context, HorizontalHeaderView.ColorSet.COLOR_TWO_SET, tabTitles);
        portLayout = (LinearLayout) rootView.findViewById(R.id.plane_port_layout);
        flightNumLayout = (LinearLayout) rootView.findViewById(R.id.plane_num_layout);
        startEdit = (EditText) rootView.findViewById(R.id.plane_place_start);
        endEdit = (EditText) rootView.findViewById(R.id.plane_place_end);
        flightNumEdit = (EditText) rootView.findViewById(R.id.plane_num);
        startClearButton = (ImageView) rootView.findViewById(R.id.editext_start_del);
        endClearButton = (ImageView) rootView.findViewById(R.id.editext_end_del);
        flightNumClearButton = (ImageView) rootView.findViewById(R.id.numtext_del);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.plane_time);
        timeText = (TextView) rootView.findViewById(R.id.plane_time_text);
        domesticSwitchLayout = (LinearLayout) rootView.findViewById(R.id.domestic_internal);
        domesticText = (TextView) rootView.findViewById(R.id.plane_domestic);
        internationalText = (TextView) rootView.findViewById(R.id.plane_international);
        errorImage = (ImageView) rootView.findViewById(R.id.no_info_and_net_error_img);
        errorText = (TextView) rootView.findViewById(R.id.no_info_and_net_error_text);
        infoView = (RelativeLayout) rootView.findViewById(R.id.info_view);
        lastDivider = rootView.findViewById(R.id.last_divider);
        resultListView = (ListView) rootView.findViewById(R.id.map_list_view);
        indexerView = (IndexerView) rootView.findViewById(R.id.map_index_view);
        indexerView.setOnItemClickListener(new IndexerView.OnLetterSelectListener() {
            @Override
            public void onLetterSelected(String word) {
                // STATE_IDLE and SEARCH_MODE_FLIGHT_NUM share the value 1, so this test passes
                // while the airport list is attached. The letter index then scrolls to that
                // section's row.
                if (searchController.getSearchMode() == SEARCH_MODE_FLIGHT_NUM) {
                    resultListView.setSelection(airportAdapter.findPosition(word));
                }
            }
        });
        addTripLayout = (LinearLayout) rootView.findViewById(R.id.list_add_trip_layout);
        addTripButton = (Button) rootView.findViewById(R.id.list_add_trip);
        addTripButton.setOnClickListener(this);
        startEdit.setOnFocusChangeListener(this);
        endEdit.setOnFocusChangeListener(this);
        flightNumEdit.setOnFocusChangeListener(this);
        timeLayout.setOnClickListener(this);
        domesticText.setOnClickListener(this);
        internationalText.setOnClickListener(this);
        startClearButton.setOnClickListener(this);
        endClearButton.setOnClickListener(this);
        flightNumClearButton.setOnClickListener(this);

        // 选择机场，航班号切换
        headerView.setItemClickListener(new HorizontalHeaderView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                 // Switching tabs resets the chosen flight and the confirmed date, but only when
                 // the position differs from the current pendingMode.
                 searchController.setSearchMode(position);
            }
        });

        // 列表点击选择机场或航班
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same shared value 1 means the airport adapter is attached. Title rows are
                // ignored and a name row fills the focused port field. Any other searchMode means
                // the flight adapter is attached.
                if (searchController.getSearchMode() == SEARCH_MODE_FLIGHT_NUM) {
                    if (resultListView.getAdapter().getItemViewType(position)!= AirportList.TYPE_TITLE) {
                        String airport = airportAdapter.getItemText(position);
                        searchController.selectAirport(airport);
                    }
                } else {
                    // Flight rows have no headers, so the click position indexes the flight
                    // adapter directly.
                    PtInfo info = (PtInfo) flightAdapter.getItem(position);
                    searchController.selectFlightItem(info, position);
                }
            }
        });

        RelativeLayout popWindowView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.travel_assistant_pop_window, null);
        // Tapping the area around the calendar closes it without confirming, so query.searchDate
        // keeps its previous value.
        popWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchController.dismissDatePopup();
            }
        });
        calendarView = (CalendarView) popWindowView.findViewById(R.id.calendar_pop);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // Builds the tapped day at the current time of day and compares it with
                // TravelUtils.getTodayDate. An earlier day shows a toast and snaps the calendar
                // back to the last picked day in query.date, or to today when that date parses to
                // 0.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long clickTimeMillisecond = calendar.getTime().getTime();
                long todayTimeMillisecond = TravelUtils.getTodayDate();
                long calendarShowTime = TravelUtils.parseTime(query.date, "yyyyMMdd");
                if (clickTimeMillisecond < todayTimeMillisecond) {
                    MToast.show("请选择今天或未来日期！");
                    if (calendarShowTime == 0) {
                        view.setDate(TravelUtils.getTodayDate());
                    } else {
                        view.setDate(calendarShowTime);
                    }
                } else {
                    // Only query.date changes here. Searches use query.searchDate, which
                    // confirmQuery copies from query.date when the confirm button is pressed.
                    query.date = TravelUtils.formatTime(clickTimeMillisecond, "yyyyMMdd");
                    view.setDate(clickTimeMillisecond);
                }
            }
        });
        // The popup fills the screen so that its root view catches taps outside the calendar.
        calendarPopup = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        calendarPopup.setOutsideTouchable(true);
        sureButton = (Button) popWindowView.findViewById(R.id.sure_pop);
        // The confirm button goes through onClick, which closes the popup and then runs
        // confirmQuery.
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onResult(SettingResult result) {
        // Routes each result by request type to the matching controller handler. Each handler
        // checks its own token and closes the progress dialog.
        switch (result.getRequestType()) {
            case REQ_FLIGHT_LIST:
                searchController.handleAirportList(result);
                break;
            case REQ_FLIGHT_DETAIL_LIST:
                searchController.handleFlightDetailList(result);
                break;
            case REQ_FLIGHT_BY_NUMBER:
                searchController.handleFlightByNumber(result);
                break;
            default:
                break;
        }
    }

    public void hideInput() {
        // Hides the keyboard from whichever view has focus. Nothing happens when the page is
        // detached or no view is focused.
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open calendar popup; only when none is open does it hide the
        // keyboard and leave. Returning true stops the back press from reaching the default
        // handling.
        if (calendarView.isShown()) {
            searchController.dismissDatePopup();
        } else {
            hideInput();
            goBack();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pan mode keeps the page from resizing under the keyboard while it is visible. onPause
        // puts resize mode back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registering before initController means the airport request that initQuery may send on
        // the first resume already has this page set as the view.
        TripRequests.getInstance().setView(this);
        initController();
        ControlLogStatistics.getInstance().addLog("TripFligthSetPG.show");
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Removes the view registered in onResume.
        TripRequests.getInstance().clearView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Losing focus hides that field's clear button. The end field also loses the right padding
        // that made room for its button.
        if (!hasFocus) {
            switch (id) {
                case R.id.plane_place_start:
                    startClearButton.setVisibility(View.GONE);
                    break;
                case R.id.plane_place_end:
                    endClearButton.setVisibility(View.GONE);
                    searchController.resetPadding(endEdit);
                    break;
                case R.id.plane_num:
                    flightNumClearButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // 由代码主动请求的焦点不再处理
            if (ignoreFocusChange) {
                // The flag is reset here, so only the one focus gain caused by code is skipped;
                // later user taps run the handlers normally.
                ignoreFocusChange = false;
                return;
            }
            switch (id) {
                case R.id.plane_place_start:
                    // A user tap on a port field shows the airport list filtered by that field's
                    // text.
                    searchController.onEditFocused(startEdit);
                    break;
                case R.id.plane_place_end:
                    searchController.onEditFocused(endEdit);
                    break;
                case R.id.plane_num:
                    searchController.onFlightNumFocused();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, so it does not cover the popup or
        // the list that the click may open.
        hideInput();
        int id = v.getId();
        switch (id) {
            case R.id.ugc_title_left_back:
                goBack();
                break;
            case R.id.list_add_trip:
                searchController.submitSelectedFlight();
                break;
            case R.id.plane_time:
                searchController.showDatePopup();
                ControlLogStatistics.getInstance().addLog("TripFligthSetPG.flyDate");
                break;
            case R.id.editext_start_del:
                // Clearing the text runs the start watcher. It empties the stored port and code
                // unless they were already empty, then refilters the airport list.
                startEdit.setText("");
                startClearButton.setVisibility(View.GONE);
                break;
            case R.id.editext_end_del:
                // Same as the start field, and padding is reset because the clear button is hidden
                // again.
                endEdit.setText("");
                endClearButton.setVisibility(View.GONE);
                searchController.resetPadding(endEdit);
                break;
            case R.id.numtext_del:
                flightNumEdit.setText("");
                flightNumClearButton.setVisibility(View.GONE);
                break;
            case R.id.plane_domestic:
                // regionMode feeds the request parameters, while switchDomestic changes the
                // airport filter and tab colors, so both are set together.
                regionMode = MODE_DOMESTIC;
                searchController.switchDomestic(true);
                break;
            case R.id.plane_international:
                regionMode = MODE_INTERNATIONAL;
                searchController.switchDomestic(false);
                break;
            case R.id.sure_pop:
                // The popup closes first. confirmQuery then commits query.date as the search date
                // and either sends the search or leads the user to the next missing field.
                searchController.dismissDatePopup();
                searchController.confirmQuery();
                break;
        }
    }

    /**
     * 机场列表
     */
    public class AirportList {

        /**
         * Row types reported by the airport adapter. Title rows are section headers, and item
         * clicks skip them.
         */
        private static final int TYPE_TITLE = 0x1;

        private static final int TYPE_NORMAL = 0x0;

        /**
         * Raw configuration groups from the airport response. Each has a title and a list of
         * airports, and buildAirportItems walks them to make sections.
         */
        private List<FlightConfigData> flightConfigs;

        /**
         * Titles of the sections that got at least one airport in the last build. filterAirports
         * only clears it, because the filtered list has no sections.
         */
        private List<String> sectionTitles = new ArrayList<>();

        private List<SectionedItem> items = new ArrayList<>();

        /**
         * Maps each full airport name to its port code. A repeated name keeps the code of its last
         * occurrence.
         */
        private Map<String, String> portCodes = new HashMap<>();

        /**
         * Every airport name in response order, repeats included. The controller treats an empty
         * list as "configuration not loaded yet" and requests it.
         */
        private List<String> airportNames = new ArrayList<>();

        void fillAirports(List<FlightConfigData> flightData) {
            // Appends without clearing, so the handler calls it only while airportNames is still
            // empty. The names and codes come from the same loop and stay aligned.
            flightConfigs = flightData;
            for (FlightConfigData flightConfigData : flightData) {
                for (FlightListData flightListData : flightConfigData.getDataList()) {
                    airportNames.add(flightListData.getTotalName());
                    portCodes.put(flightListData.getTotalName(), flightListData.getPortCode());
                }
            }
        }

        public String getPortCode(String portName) {
            return portCodes.get(portName);
        }

        /**
         * 过滤准备显示的列表
         * @param airportNames  机场名称
         * @return    机场信息集合
         */
        List<SectionedItem> filterAirports(List<String> airportNames) {
            sectionTitles.clear();
            items.clear();
            // A null input still clears both lists and then returns null.
            if (airportNames == null) {
                return null;
            }

            // Keeps the first occurrence of each name and drops later repeats by scanning the rows
            // added so far; for example A, B, A gives A, B. No title rows are added, so the result
            // is flat. The returned list is the items field itself, which the next filter or build
            // call clears and refills.
            int diffCount = 0;
            for (int i = 0; i < airportNames.size(); ++i) {
                SectionedItem item = new SectionedItem();
                item.type = TYPE_NORMAL;
                item.text = airportNames.get(i);
                for (int k = 0; k < items.size(); k++) {
                    if (items.get(k).text.equals(airportNames.get(i))) {
                        diffCount++;
                    }
                }
                if (diffCount == 0) {
                    items.add(item);
                }
                diffCount = 0;
            }
            return items;
        }

        /**
         * 初始化机场列表
         * @return   机场信息集合
         */
        List<SectionedItem> buildAirportItems() {
            items.clear();
            sectionTitles.clear();
            // Clears the previous rows first and returns null if no configuration has been stored
            // yet.
            if (flightConfigs == null) {
                return null;
            }
            for (FlightConfigData flightConfigData : flightConfigs) {
                // A group's title row is added just before its first airport in the current
                // region, so groups with no airport in range get no title. For a group holding one
                // domestic and one international airport, domestic mode yields the title row
                // followed by the domestic airport.
                boolean hasAdded = false;
                for (FlightListData flightListData : flightConfigData.getDataList()) {
                    if (searchController.isFlightInRange(flightListData)) {
                        if (!hasAdded) {
                            SectionedItem item = new SectionedItem();
                            item.type = TYPE_TITLE;
                            item.text = flightConfigData.getTitle();
                            items.add(item);
                            sectionTitles.add(item.text);
                            hasAdded = true;
                        }
                        SectionedItem item = new SectionedItem();
                        item.type = TYPE_NORMAL;
                        item.text = flightListData.getTotalName();
                        items.add(item);
                    }
                }
            }
            // This is the same shared items list that filterAirports returns.
            return items;
        }
    }

    /**
     * 机场和航班号查询条件
     */
    class FlightQuery {
        /**
         * 起点城市
         */
        String startPort;

        /**
         * 终点城市
         */
        String endPort;

        /**
         * 航班号
         */
        String flightNum;

        /**
         * 查询日期
         */
        String date;

        /** 请求的航班日期 */
        String searchDate;

        /**
         * 起点城市编码
         */
        String startCode;

        /**
         * 终点城市编码
         */
        String endCode;

        /**
         * Converts the confirmed yyyyMMdd search date into a yyyy年MM月dd日 label. An empty or
         * unparseable search date yields an empty string.
         */
        String formatDate() {
            String time = "";
            if (!TextUtils.isEmpty(searchDate)) {
                try {
                    SimpleDateFormat formatIn = new SimpleDateFormat("yyyyMMdd");
                    Date date = formatIn.parse(searchDate);
                    SimpleDateFormat formatOut = new SimpleDateFormat("yyyy年MM月dd日");
                    time = formatOut.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return time;
        }

        /**
         * A search needs a confirmed date, plus both ports in airport mode or a flight number
         * otherwise. Any mode other than SEARCH_MODE_FROM_TO counts as flight number mode. The
         * watchers clear a port whenever the typed text stops matching it, so only names picked
         * from the list make the query valid.
         */
        boolean isQueryValid(int searchMode) {
            if (TextUtils.isEmpty(searchDate)) {
                return false;
            } else if (searchMode == SEARCH_MODE_FROM_TO) {
                return !TextUtils.isEmpty(startPort) && !TextUtils.isEmpty(endPort);
            } else {
                return !TextUtils.isEmpty(flightNum);
            }
        }
    }

    /**
     * 航班查询的状态和逻辑
     */
    class SearchController {
        /** 当前输入框 */
        EditText currentEdit;

        /** 国内 / 国际模式机场 */
        boolean isDomesticMode;

        /** 按起降地查询航班的请求标识 */
        String flightNumText;

        /** 航班号查询 */
        String flightNumRequestId;

        /** 列表模式 */
        int searchMode;

        /** 查询方式：起降地 / 航班号 */
        int pendingMode;

        /** 查询机场列表 */
        String airportRequestId;

        /**
         * 查询是否是加载航班详情
         * @return    是否加载航班详情
         */
        boolean hasPtInfo() {
            Bundle args = getArguments();
            // Edit mode is chosen when the page was opened with a PtInfo argument; otherwise the
            // page is adding a new flight.
            return args != null && args.containsKey("PtInfo");
        }

        /**
         * 加载arguments
         */
        void loadPtInfo() {
            // Restores the saved flight's airports, codes and departure day into the query. The
            // date is copied into searchDate so it counts as confirmed, and the route is requested
            // at once. The start time is in seconds, so it is multiplied by 1000 for Date.
            hideInputLayout();
            searchMode = STATE_EDITING;
            Bundle args = getArguments();
            selectedFlight = (PtInfo) args.getSerializable("PtInfo");
            //选择查询起飞地和降落地
            query.startPort = selectedFlight.getStartPort();
            query.endPort = selectedFlight.getEndPort();
            // 选择查询时间段
            Date date = new Date(selectedFlight.getPlaneStartTimeLong() * 1000L);
            calendarView.setDate(date.getTime());
            query.date = new SimpleDateFormat("yyyyMMdd").format(date);
            query.searchDate = query.date;
            query.startCode = selectedFlight.getStartPortCode();
            query.endCode = selectedFlight.getEndPortCode();
            startEdit.setText(query.startPort);
            endEdit.setText(query.endPort);
            endClearButton.setVisibility(View.GONE);
            searchController.resetPadding(endEdit);
            timeText.setText(query.formatDate());
            // STATE_EDITING makes list clicks select flights. showFlightList clears selectedFlight
            // when the route results arrive, so the user must pick a flight again.
            searchController.searchMode = STATE_EDITING;
            searchController.pendingMode = SEARCH_MODE_FROM_TO;
            searchController.requestFlightByAirports();
            ControlLogStatistics.getInstance().addLog("TripEditPG.flyInfo");
        }

        void initQuery() {
            // The default query date is the calendar's current date, but searchDate stays empty,
            // so no search is valid until a date is confirmed.
            query = new FlightQuery();
            query.date = new SimpleDateFormat("yyyyMMdd").format(new Date(calendarView.getDate()));
            airportAdapter = new SectionedAirportAdapter();
            flightAdapter = new FlightListAdapter();
            airportList = new AirportList();
            // Defaults to domestic airports and the airport pair tab. regionMode's own default
            // matches this.
            isDomesticMode = true;
            pendingMode = SEARCH_MODE_FROM_TO;
            // 判断是编辑页面还是添加页面
            if (hasPtInfo()) {
                loadPtInfo();
            } else {
                searchMode = SEARCH_MODE_FLIGHT_NUM;
                // start Focused 刷新数据
                onEditFocused(startEdit);
            }
            // The watchers are attached only after the initial fill, so the setText calls in
            // loadPtInfo do not trigger an airport request or a list refresh.
            addTextWatchers();
        }

        int getSearchMode() {
            return searchMode;
        }

        /**
         * 点击起始机场 或 终点机场
         * @param edit  edit
         */
        void onEditFocused(EditText edit) {
            // Marks the airport list as active. The value 1 is what the item click and index
            // listeners test for.
            searchMode = STATE_IDLE;
            // Focus requested by code is flagged, so onFocusChange does not call back into this
            // method.
            if (!edit.hasFocus()) {
                ignoreFocusChange = true;
                edit.requestFocus();
            }
            String text = edit.getText().toString();
            // The clear button appears only for non-empty text. The end field also gets right
            // padding so its text does not run under the button.
            if (!TextUtils.isEmpty(text)) {
                if (edit == startEdit) {
                    startClearButton.setVisibility(View.VISIBLE);
                } else {
                    endClearButton.setVisibility(View.VISIBLE);
                    searchController.applyEndPadding(endEdit);
                }
            } else if (edit == endEdit) {
                searchController.resetPadding(endEdit);
            }

            if (edit == startEdit) {
                ControlLogStatistics.getInstance().addLog("TripFligthSetPG" + ".artoClick");
            } else {
                ControlLogStatistics.getInstance().addLog("TripFligthSetPG" + ".arriveClick");
            }

            // currentEdit decides which port a picked airport fills and whose text filters the
            // list.
            currentEdit = edit;
            setListAdapter(airportAdapter);
            // The first focus sends the airport configuration request. Later focuses rebuild the
            // list from the cached names.
            if (airportList.airportNames.isEmpty()) {
                requestAirportConfig();
            } else {
                refreshAirportList();
            }
        }

        void onFlightNumFocused() {
            // Flight number mode uses the flight adapter and hides the region switch. searchMode
            // becomes STATE_EDITING, so list clicks select flights.
            hideInputLayout();
            searchMode = STATE_EDITING;
            setListAdapter(flightAdapter);
            if (!flightNumEdit.hasFocus()) {
                ignoreFocusChange = true;
                flightNumEdit.requestFocus();
            }
        }

        void setSearchMode(int mode) {
            // Re-selecting the current tab does nothing. Switching drops the chosen flight, the
            // confirmed date and the flight rows, so a new date must be confirmed in the new mode.
            // The flight list is cleared before pendingMode changes, so the adapter still receives
            // the old mode.
            if (mode != pendingMode) {
                hideInput();
                hideAddTrip();
                selectedFlight = null;
                flightAdapter.setSelectedIndex(-1);
                query.searchDate = "";
                timeText.setText("");
                flightAdapter.setFlights(null, searchController.pendingMode);
                pendingMode = mode;
                // Airport mode focuses the first empty port field. With both ports already picked,
                // it shows an empty result area until a date is confirmed.
                if (pendingMode == SEARCH_MODE_FROM_TO) {
                    portLayout.setVisibility(View.VISIBLE);
                    flightNumLayout.setVisibility(View.GONE);
                    indexerView.setVisibility(View.VISIBLE);
                    showInputLayout();
                    hideEmptyStatus();
                    if (TextUtils.isEmpty(query.startPort)) {
                        onEditFocused(startEdit);
                    } else if (TextUtils.isEmpty(query.endPort)) {
                        onEditFocused(endEdit);
                    } else {
                        hideInputLayout();
                        showResultList(false);
                        setListAdapter(null);
                    }
                    ControlLogStatistics.getInstance().addLog("TripFligthSetPG.flyAirport");
                } else {
                    // Flight number mode hides the airport index and status text, and focuses the
                    // number field only when it is empty.
                    portLayout.setVisibility(View.GONE);
                    flightNumLayout.setVisibility(View.VISIBLE);
                    indexerView.setVisibility(View.GONE);
                    hideInputLayout();
                    showStatus(STATE_IDLE);
                    if (TextUtils.isEmpty(query.flightNum)) {
                        onFlightNumFocused();
                    } else {
                        setListAdapter(null);
                    }
                    ControlLogStatistics.getInstance().addLog("TripFligthSetPG.flyFlight");
                }
            }
        }

        void setListAdapter(BaseAdapter adapter) {
            // Skips setAdapter when the same adapter is already attached, so repeated refreshes do
            // not re-attach it.
            if (resultListView.getAdapter() != adapter) {
                resultListView.setAdapter(adapter);
            }
        }

        void showStatus(int state) {
            // Maps a state code to what the area under the inputs shows. STATE_EDITING and
            // STATE_ERROR both show the search error image with the change-airports-and-date
            // message. STATE_EMPTY shows the check-flight-number message, and STATE_NET_ERROR the
            // network image. STATE_IDLE hides everything and resets the background. Every handled
            // state hides the list and index, so showResultList must run to show them again.
            if (state == STATE_EDITING) {
                indexerView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                errorImage.setBackgroundResource(R.drawable.trip_add_plane_search_error);
                errorText.setText("暂无航班信息，请更换起降地及日期~");
                errorImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
            } else if (state == STATE_ERROR) {
                indexerView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                errorImage.setBackgroundResource(R.drawable.trip_add_plane_search_error);
                errorText.setText("暂无航班信息，请更换起降地及日期~");
                errorImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
            } else if (state == STATE_IDLE) {
                indexerView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                infoView.setBackgroundColor(TravelUtils.getColorById(R.color.trip_back));
                lastDivider.setVisibility(View.GONE);
                errorText.setText("");
                errorImage.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
            } else if (state == STATE_EMPTY) {
                indexerView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                errorText.setText("暂无航班信息，请确认航班号和时间无误~");
                errorImage.setBackgroundResource(R.drawable.trip_add_plane_search_error);
                errorImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
            } else if (state == STATE_NET_ERROR) {
                indexerView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                errorImage.setBackgroundResource(R.drawable.trip_add_plane_net_error);
                errorText.setText("网络异常，请稍后重试~");
                errorImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 航班列表展示(左侧显示索引列表)
         * @param hasIndexView  是否左侧显示索引列表
         */
        void showResultList(boolean hasIndexView) {
            // The index is shown only for the full sectioned airport list.
            if (hasIndexView) {
                indexerView.setVisibility(View.VISIBLE);
            } else {
                indexerView.setVisibility(View.GONE);
            }
            resultListView.setVisibility(View.VISIBLE);
            infoView.setBackgroundColor(TravelUtils.getColorById(R.color.trip_ways_selected));
            lastDivider.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }

        void hideEmptyStatus() {
            errorImage.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }

        void applyEndPadding(EditText endEdit) {
            // The right padding keeps the end field's text clear of its clear button. resetPadding
            // removes it when the button is hidden.
            endEdit.setPadding(0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.travel_assistant_edittext_padding_right), 0);
        }

        void resetPadding(EditText endEdit) {
            endEdit.setPadding(0, 0, 0, 0);
        }

        void clearInputFocus() {
            // Clears focus from both input groups before the date popup opens or a search is sent.
            // The focused field's onFocusChange then hides its clear button.
            resetPadding(endEdit);
            portLayout.clearFocus();
            flightNumLayout.clearFocus();
        }

        /**
         * 刷新机场列表
         */
        void refreshAirportList() {
            // Rebuilds the airport rows for currentEdit's text, and shows the region switch only
            // while that field is empty. With no cached names it shows the failure message. A
            // filter with no match shows the error state and empties the adapter. A filter that
            // kept every name shows the sectioned list for the current region with the index;
            // otherwise a flat, deduplicated list of matches from both regions is shown.
            searchMode = STATE_IDLE;
            if (resultListView.getAdapter() != airportAdapter) {
                setListAdapter(airportAdapter);
            }
            hideAddTrip();
            if (TextUtils.isEmpty(currentEdit.getText())) {
                showInputLayout();
            } else {
                hideInputLayout();
            }
            if (airportList.airportNames.isEmpty()) {
                showStatus(STATE_EDITING);
            } else {
                List<String> airportNames = filterAirportsByInput();
                if (airportNames.isEmpty()) {
                    showStatus(STATE_ERROR);
                    airportAdapter.setItems((List) null);
                } else {
                    setListAdapter(airportAdapter);
                    // Equal sizes mean nothing was filtered out. For example, empty input returns
                    // the cached list itself.
                    if (airportNames.size() == airportList.airportNames.size()) {
                        // 无过滤内容
                        airportAdapter.replaceItems(airportList.buildAirportItems());
                        showResultList(true);
                    } else {
                        // 过滤后的内容不为空的情况下
                        airportAdapter.replaceItems(airportList.filterAirports(airportNames));
                        showResultList(false);
                    }
                }
            }
        }

        /**
         * 航班列表展示(无左侧索引列表)
         * @param ptInfoList   航班集合
         */
        void showFlightList(List<PtInfo> ptInfoList) {
            // Replacing the flight rows always clears the selection and hides the add button, so
            // the button shows again only after a new row is picked.
            searchMode = STATE_EDITING;
            setListAdapter(flightAdapter);
            hideAddTrip();
            selectedFlight = null;
            flightAdapter.setSelectedIndex(-1);
            // A null or empty result shows the check-flight-number message and empties the
            // adapter.
            if (ptInfoList == null || ptInfoList.isEmpty()) {
                showStatus(STATE_EMPTY);
                flightAdapter.setFlights(null, searchController.pendingMode);
            } else {
                setListAdapter(flightAdapter);
                flightAdapter.setFlights(ptInfoList, searchController.pendingMode);
                showResultList(false);
            }
        }

        /**
         * 选择机场
         * @param airport  机场名称
         */
        void selectAirport(String airport) {
            // An empty name is ignored. A picked name fills the current field's port and its code
            // from the cached map. Setting the text runs the watcher, which keeps the port because
            // the text matches. For example, picking a start airport while the end port is empty
            // moves focus to the end field; with both ports and a date set, the route search is
            // sent.
            if (!TextUtils.isEmpty(airport)) {
                if (currentEdit == startEdit) {
                    query.startPort = airport;
                    query.startCode = airportList.getPortCode(airport);
                } else {
                    query.endPort = airport;
                    query.endCode = airportList.getPortCode(airport);
                    // Same padding as applyEndPadding, because the end field now has text and a
                    // clear button.
                    currentEdit.setPadding(0, 0,
                            getResources().getDimensionPixelOffset(R.dimen.travel_assistant_edittext_padding_right), 0);
                }
                currentEdit.setText(airport);
                if (!query.isQueryValid(pendingMode)) {
                    showDatePopupIfNeeded();
                } else {
                    clearInputFocus();
                    requestFlightByAirports();
                }
            }
        }

        /**
         * 确认查询
         */
        void confirmQuery() {
            // Commits the calendar's date as the search date and shows it as a label, even when
            // ports or number are still missing.
            query.searchDate = query.date;
            timeText.setText(query.formatDate());
            if (!query.isQueryValid(pendingMode)) {
                showDatePopupIfNeeded();
            } else {
                // The flight list mode is set before the request, so clicks on the results select
                // flights.
                searchMode = STATE_EDITING;
                if (pendingMode == SEARCH_MODE_FROM_TO) {
                    requestFlightByAirports();
                } else {
                    requestFlightByNumber();
                }
            }
        }

        /** 选择航班 */
        void selectFlightItem(PtInfo info, int position) {
            // Logs which tab the flight was picked from.
            if (pendingMode == SEARCH_MODE_FROM_TO) {
                ControlLogStatistics.getInstance().addLog("TripFligthSetPG.flyAdd");
            } else {
                ControlLogStatistics.getInstance().addLog("TripFligthSetPG.flightAdd");
            }
            clearInputFocus();
            // Highlights the row, remembers the flight and shows the add button that submits it.
            flightAdapter.setSelectedIndex(position);
            selectedFlight = info;
            showAddTrip();
        }

        void showAddTrip() {
            addTripLayout.setVisibility(View.VISIBLE);
        }

        void hideAddTrip() {
            addTripLayout.setVisibility(View.GONE);
        }

        void showDatePopupIfNeeded() {
            // Leads the user to the first missing piece: an empty start port, then an empty end
            // port, otherwise the date popup. In flight number mode it is the number field or the
            // date popup. A valid query does nothing.
            if (!query.isQueryValid(pendingMode)) {
                if (pendingMode == SEARCH_MODE_FROM_TO) {
                    if (TextUtils.isEmpty(query.startPort)) {
                        onEditFocused(startEdit);
                    } else if (TextUtils.isEmpty(query.endPort)) {
                        onEditFocused(endEdit);
                    } else {
                        showDatePopup();
                    }
                } else if (TextUtils.isEmpty(query.flightNum)) {
                    onFlightNumFocused();
                } else {
                    showDatePopup();
                }
            }
        }

        List<String> filterAirportsByInput() {
            // Substring match of currentEdit's text against every cached name, repeats included.
            // Empty input returns the cached list itself, so its size equals the cached size.
            String input = currentEdit.getText().toString();
            List<String> airports;
            if (TextUtils.isEmpty(input)) {
                airports = airportList.airportNames;
            } else {
                airports = new ArrayList<>();
                for (String airport : airportList.airportNames) {
                    if (airport.contains(input)) {
                        airports.add(airport);
                    }
                }
            }
            return airports;
        }

        void requestAirportConfig() {
            // The current time in milliseconds becomes the id that a tracked response token must
            // match.
            airportRequestId = String.valueOf(System.currentTimeMillis());
            showProgress();
            TripRequests.getInstance().requestFlightList();
        }

        /**
         * 根据起飞地到降落地请求航班列表（Map类型）
         */
        void requestFlightByAirports() {
            // flightNumText holds the id for the airport pair request; handleFlightDetailList
            // compares against it.
            flightNumText = String.valueOf(System.currentTimeMillis());
            showProgress();
            TripRequests.getInstance().requestFlightDetailList(buildRequestParams());
        }

        void requestFlightByNumber() {
            flightNumRequestId = String.valueOf(System.currentTimeMillis());
            showProgress();
            // Uses the confirmed searchDate, not the date currently shown in the calendar.
            TripRequests.getInstance().requestFlightByNumber(query.flightNum, query.searchDate);
        }

        void handleAirportList(SettingResult result) {
            // When tracking is on, a stale response is dropped before the progress dialog is
            // touched.
            if (isRequestTracked && !TextUtils.equals(result.getToken(), airportRequestId)) {
                return;
            }
            dismissProgress();
            // Only the first configuration is stored; once names are cached, later responses only
            // close the dialog. A success with no groups returns without refreshing. A server
            // error shows the failure message, then refreshAirportList shows it again because no
            // names are cached. A transport failure shows the network message.
            if (airportList.airportNames.isEmpty()) {
                int errorNo;
                if (result.isSuccess()) {
                    errorNo = result.getResponse().getDataResult().getError();
                    switch (errorNo) {
                        case 0:
                            List<FlightConfigData> datas = result.getResponse().getDataContent().getFlightListList();
                            if (datas == null || datas.size() == 0) {
                                return;
                            }
                            airportList.fillAirports(datas);
                            break;
                        default:
                            showStatus(STATE_EDITING);
                            break;
                    }
                } else {
                    showStatus(STATE_NET_ERROR);
                    return;
                }
                refreshAirportList();
            }
        }

        void handleFlightByNumber(SettingResult result) {
            // Drops a tracked response that does not belong to the latest number request.
            if (isRequestTracked && !TextUtils.equals(result.getToken(), flightNumRequestId)) {
                return;
            }
            dismissProgress();
            if (result.isSuccess()) {
                int errorNo = result.getResponse().getDataResult().getError();
                switch (errorNo) {
                    case 0:
                        List<FlightNoDetailData> datas = result.getResponse().getDataContent().getFlightDetailList();
                        // An empty result shows the check-flight-number message. Otherwise the
                        // details are converted to PtInfo rows for the flight list.
                        if (datas.isEmpty() || datas.size() == 0) {
                            showStatus(STATE_EMPTY);
                        } else {
                            List<PtInfo> ptInfos = new PtInfo().fromFlightDetails(datas);
                            showFlightList(ptInfos);
                        }
                        break;
                    default:
                        showStatus(STATE_EDITING);
                        break;
                }
            } else {
                showStatus(STATE_NET_ERROR);
            }
        }

        /**
         * 根据起飞地到降落地请求航班列表（Response类型）
         * @param result  请求结果
         */
        void handleFlightDetailList(SettingResult result) {
            // Drops a tracked response that does not belong to the latest route request.
            if (isRequestTracked && !TextUtils.equals(result.getToken(), flightNumText)) {
                return;
            }
            dismissProgress();
            if (result.isSuccess()) {
                int errorNo = result.getResponse().getDataResult().getError();
                switch (errorNo) {
                    //判断请求返回的结果（正确时返回的errorNo为0）
                    case 0:
                        //获取请求返回的数据
                        List<FlightNoDetailData> datas = result.getResponse().getDataContent().getFlightData().getFlightListList();
                        //判断 航班集合是否为空
                        if (datas.isEmpty()) {
                            // A route with no flights shows the change-airports-and-date message,
                            // unlike the number search.
                            showStatus(STATE_EDITING);
                        } else {
                            //显示航班列表
                            List<PtInfo> ptInfos = new PtInfo().fromFlightDetails(datas);
                            showFlightList(ptInfos);
                        }
                        break;
                    default:
                        showStatus(STATE_EDITING);
                        break;
                }
            } else {
                showStatus(STATE_NET_ERROR);
            }
        }

        private void addTextWatchers() {
            TextWatcher airportStartTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Typing shows the clear button and requests the configuration if it is not
                    // cached. Otherwise it drops the picked port and code once the text differs
                    // from them, then refilters the list. For example, deleting one character
                    // after picking an airport clears startPort and startCode.
                    if (!TextUtils.isEmpty(editable)) {
                        startClearButton.setVisibility(View.VISIBLE);
                    }
                    if (airportList.airportNames.isEmpty()) {
                        searchController.requestAirportConfig();
                    } else {
                        if (!TextUtils.equals(editable, query.startPort)) {
                            query.startPort = "";
                            query.startCode = "";
                        }
                        searchController.refreshAirportList();
                    }
                }
            };

            TextWatcher airportEndTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same as the start watcher, plus right padding for the end field's clear
                    // button.
                    if (!TextUtils.isEmpty(editable)) {
                        endClearButton.setVisibility(View.VISIBLE);
                        searchController.applyEndPadding(endEdit);
                    }
                    if (airportList.airportNames.isEmpty()) {
                        searchController.requestAirportConfig();
                    } else {
                        if (!TextUtils.equals(editable, query.endPort)) {
                            query.endPort = "";
                            query.endCode = "";
                        }
                        searchController.refreshAirportList();
                    }
                }
            };

            TextWatcher flightNumTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every change stores the number. Once a date is confirmed and the number is
                    // non-empty, a number search is sent, so each keystroke can send a request
                    // with a new id.
                    if (!TextUtils.isEmpty(editable)) {
                        flightNumClearButton.setVisibility(View.VISIBLE);
                    }
                    query.flightNum = editable.toString();
                    if (query.isQueryValid(searchController.pendingMode)) {
                        requestFlightByNumber();
                    }
                }
            };

            startEdit.addTextChangedListener(airportStartTextWatcher);
            endEdit.addTextChangedListener(airportEndTextWatcher);
            flightNumEdit.addTextChangedListener(flightNumTextWatcher);
        }

        void showDatePopup() {
            // Focus is cleared first, so the clear buttons are gone before the full-screen popup
            // shows.
            searchController.clearInputFocus();
            calendarPopup.showAtLocation((View) rootView.findViewById(R.id.train_plane_list),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        void dismissDatePopup() {
            // Null-checked because back presses and popup taps can call this at any time.
            if (calendarPopup != null) {
                calendarPopup.dismiss();
            }
        }

        private void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        private void showProgress() {
            // The dialog is created once and reused; outside touches do not close it, and
            // dismissProgress in each handler does.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage("加载中...");
            progressDialog.show();
        }

        void showInputLayout() {
            // The region switch is shown while an empty port field is being filled and hidden
            // otherwise.
            domesticSwitchLayout.setVisibility(View.VISIBLE);
        }

        void hideInputLayout() {
            domesticSwitchLayout.setVisibility(View.GONE);
        }

        boolean isFlightInRange(FlightListData flightListData) {
            // Filters on getIsDomestic: 1 passes in domestic mode and 0 in international mode. Any
            // other value passes in neither mode.
            if (isDomesticMode) {
                return flightListData.getIsDomestic() == 1;
            } else {
                return flightListData.getIsDomestic() == 0;
            }
        }

        void switchDomestic(boolean isDomestic) {
            // A tap on the current region does nothing. Otherwise the tabs are recolored, the
            // airport rows are rebuilt for the new region and the list scrolls back to the top.
            if (isDomestic != searchController.isDomesticMode) {
                if (isDomestic) {
                    searchController.isDomesticMode = true;
                    domesticText.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
                    domesticText.setBackgroundColor(TravelUtils.getColorById(R.color.trip_ways_selected));
                    internationalText.setTextColor(TravelUtils.getColorById(R.color.trip_default));
                    internationalText.setBackgroundColor(TravelUtils.getColorById(R.color.trip_divider));
                } else {
                    searchController.isDomesticMode = false;
                    domesticText.setTextColor(TravelUtils.getColorById(R.color.trip_default));
                    domesticText.setBackgroundColor(TravelUtils.getColorById(R.color.trip_divider));
                    internationalText.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
                    internationalText.setBackgroundColor(TravelUtils.getColorById(R.color.trip_ways_selected));
                }
                refreshAirportList();
                resultListView.setSelection(0);
            }
        }

        /**
         * 航班列表参数
         *
         * @return 输入参数
         */
        public Map<String, String> buildRequestParams() {
            // dcity and acity are the picked port codes, and searchTime is the confirmed date.
            // is_domestic is the page's regionMode, flight_type is fixed to "1", and cityid is the
            // current location's city code.
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            Map<String, String> inputArgs = new HashMap<>();
            inputArgs.put("dcity", query.startCode);
            inputArgs.put("acity", query.endCode);
            inputArgs.put("searchTime", query.searchDate);
            inputArgs.put("is_domestic", regionMode + "");
            inputArgs.put("flight_type", "1");
            inputArgs.put("cityid", locData.cityCode);
            return inputArgs;
        }

        void submitSelectedFlight() {
            // Sets trip type 4 and returns the flight to the previous page under the PtInfo key,
            // the same key loadPtInfo reads in edit mode.
            selectedFlight.setTripType(4L);
            Bundle extData = new Bundle();
            extData.putSerializable("PtInfo", selectedFlight);
            goBack(extData);
        }
    }
}
