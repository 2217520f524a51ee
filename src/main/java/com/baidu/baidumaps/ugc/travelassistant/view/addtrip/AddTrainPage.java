/*
 * Lets the user choose a departure station, an arrival station and a date, fetches the matching
 * trains, and sends the chosen train back to the previous page as a PtInfo bundle. The page owns
 * the views and receives clicks, focus changes and request results. The inner TrainController runs
 * the flow, TrainTripInfo holds the entered values, and TrainData holds the station and train
 * lists returned by the server. On the first resume the controller is created: it either restores
 * a trip passed in the arguments and requests its trains, or focuses the start field and loads the
 * station list. Results arrive through onResult, which switches the list between the indexed
 * station list, the train list and an error view; listMode tells the list's click handler which of
 * these is showing.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.baidu.baidumaps.ugc.travelassistant.adapter.AirportAdapter;
import com.baidu.baidumaps.ugc.travelassistant.adapter.StationNameAdapter;
import com.baidu.baidumaps.ugc.travelassistant.adapter.TrainTripAdapter;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.SettingResultListener;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.HotStationGridView;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.IndexerView;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripSelectFragment.PtInfo;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择或添加火车行程界面
 */
public class AddTrainPage extends BaseGPSOffPage implements OnClickListener,
        OnFocusChangeListener, SettingResultListener {


    /**
     * 搜索模式
     */
    static final int MODE_STATION_SEARCH = 0;

    /**
     * 行程模式
     */
    static final int MODE_TRIP_EDIT = 1;
    /**
     * Has the same value as MODE_TRIP_EDIT. showError uses it for a request that succeeded but
     * returned no stations or trains.
     */
    static final int MODE_TRIP_PICK = 1;

    /**
     * 站点模式
     */
    static final int MODE_STATION_LIST = 2;


    /**
     * 出错模式
     */
    static final int MODE_ERROR = 3;

    /**
     * 火车站点列表
     */
    private ListView listView;

    /**
     * 起始地点输入框
     */
    private EditText startEdit;

    /**
     * 目标地点输入框
     */
    private EditText endEdit;

    /**
     * 时间
     */
    private TextView timeText;

    /**
     * 起始地点输入框删除按钮
     */
    private ImageView startDelete;

    /**
     * 目标地点输入框删除按钮
     */
    private ImageView endDelete;

    /**
     * 增加行程按钮
     */
    private Button addTripButton;

    /**
     * Holds the add-trip button. refreshList hides it, and onStationClick shows it after a train
     * is tapped while the trip info is complete.
     */
    private LinearLayout addTripLayout;

    /**
     * 无搜索结果提示
     */
    private RelativeLayout errorView;

    /**
     * 无搜索结果图片
     */
    private ImageView errorImage;

    /**
     * 无搜索结果提示文字
     */
    private TextView errorText;

    private RelativeLayout infoView;

    /**
     * 右侧侧滑索引
     */
    private IndexerView indexerView;

    /**
     * 时间弹框按钮
     */
    private TextView sureButton;

    /**
     * 时间弹框
     */
    private PopupWindow popupWindow;

    /**
     * Date picker inside the popup. Its date seeds tripInfo.calendarDate in initialize, and the
     * date-change listener moves it back when a past day is picked.
     */
    private CalendarView calendarView;

    /**
     * 请求数据提示框
     */
    private ProgressDialog progressDialog;

    /**
     * Inflated once in onCreateView and kept. When the page is shown again, the same views are
     * reused and init does not run again.
     */
    private View rootView;

    /**
     * 车次列表adapter
     */
    private TrainTripAdapter indexedAdapter;

    /**
     * 热门站点adapter
     */
    private StationNameAdapter hotStationAdapter;

    /**
     * The train tapped in the train list, or the trip passed in the arguments. onStationClick sets
     * it before it makes the add button visible, and the add button's click sends it back.
     */
    private PtInfo selectedPoint;

    /**
     * Parent of the two station fields. Clearing its focus takes focus away from whichever field
     * has it, which fires onFocusChange with hasFocus false.
     */
    private LinearLayout planePortLayout;
    /**
     * Set just before onEditFocus requests focus itself. The onFocusChange call that follows is
     * then skipped, so onEditFocus does not run a second time.
     */
    private boolean ignoreFocus;

    private Context context;

    /**
     * List header holding the history label and the hot-station grid. These are hidden rather than
     * removed when they are not wanted.
     */
    private View hotStationView;

    private HotStationGridView hotStationGrid;
    private TextView historyText;

    /**
     * 当前列表模式，可以为搜索模式、行程模式
     */
    private int listMode = MODE_STATION_SEARCH;

    /**
     * Created lazily by ensureController on the first onResume. By then onCreateView has run
     * findViews, so every view the controller touches already exists.
     */
    private TrainController controller;

    /**
     * Adapter for the station list, which mixes letter-header rows and station rows. The full list
     * and the filtered list both use it, and the indexer uses it to find the row for a letter.
     */
    private AirportAdapter listAdapter;

    private TrainTripInfo tripInfo;

    private TrainData trainData;

    /**
     * Inflates and wires the views only on the first call. Later calls return the cached root, so
     * listeners and the popup are set up once per page instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_add_train_view, container,
                    false);
            init();
        }
        return rootView;
    }

    /**
     * Switches the window to pan mode while the page is visible, so the keyboard does not resize
     * the layout, then runs onShow. onPause restores resize mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Registers this page as the receiver of TripRequests results, creates the controller if
     * needed, rebinds the list and indexer handlers, and logs the page view. It runs on every
     * resume, so the result registration is renewed each time the page returns.
     */
    private void onShow() {
        TripRequests.getInstance().setView(this);

        ensureController();
        bindListeners();
        ControlLogStatistics.getInstance().addLog("TrainSetPG.show");

    }

    public void init() {
        findViews();
    }

    /**
     * Looks up the title bar, inputs, error view and list, builds the date popup and the
     * hot-station header, and attaches click and focus listeners. List-item and indexer handlers
     * are not set here; bindListeners sets them on each resume.
     */
    private void findViews() {
        ImageView backBt = (ImageView) rootView
                .findViewById(R.id.ugc_title_left_back);
        TextView titleTv = (TextView) rootView
                .findViewById(R.id.ugc_title_middle_detail);
        titleTv.setText("火车信息");
        rootView.findViewById(R.id.ugc_title_sync).setVisibility(View.GONE);
        rootView.findViewById(R.id.ugc_title_edit).setVisibility(View.GONE);


        planePortLayout = (LinearLayout) rootView
                .findViewById(R.id.plane_port_layout);
        startEdit = (EditText) rootView.findViewById(R.id.train_start);
        startDelete = (ImageView) rootView
                .findViewById(R.id.edit_text_start_del);
        endEdit = (EditText) rootView.findViewById(R.id.train_end);
        endDelete = (ImageView) rootView.findViewById(R.id.edit_text_end_del);
        timeText = (TextView) rootView.findViewById(R.id.train_time_text);

        errorView = (RelativeLayout) rootView.findViewById(R.id.error_view);
        errorImage = (ImageView) rootView
                .findViewById(R.id.no_info_and_net_error_img);
        errorText = (TextView) rootView
                .findViewById(R.id.no_info_and_net_error_text);

        infoView = (RelativeLayout) rootView.findViewById(R.id.info_view);
        listView = (ListView) rootView.findViewById(R.id.map_list_view);

        addTripLayout = (LinearLayout) rootView
                .findViewById(R.id.list_add_trip_layout);
        addTripButton = (Button) rootView.findViewById(R.id.list_add_trip);

        indexerView = (IndexerView) rootView
                .findViewById(R.id.map_index_view);

        RelativeLayout popWindowView = (RelativeLayout) LayoutInflater.from(
                context).inflate(R.layout.travel_assistant_pop_window, null);
        // A tap on the popup's full-screen background closes it. The controller exists before the
        // popup can be shown, because showPopup is reached only through the controller.
        popWindowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.dismissPopup();
            }
        });
        sureButton = (TextView) popWindowView.findViewById(R.id.sure_pop);
        calendarView = (CalendarView) popWindowView
                .findViewById(R.id.calendar_pop);
        calendarView
                .setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView view,
                            int year, int month, int dayOfMonth) {
                        // The Calendar keeps the current time of day, so the timestamp built here
                        // is the picked day at the present hour and minute.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        long clickTimeMillisecond = calendar.getTime()
                                .getTime();
                        long todayTimeMillisecond = TravelUtils
                                .getTodayDate();
                        long calendarShowTime = TravelUtils.parseTime(
                                tripInfo.calendarDate,
                                "yyyyMMdd");
                        // A day before today is refused. The calendar is moved back to the last
                        // accepted calendarDate, or to today when parseTime returns 0 for that
                        // value.
                        if (clickTimeMillisecond < todayTimeMillisecond) {
                            MToast.show("请选择今天或未来日期！");
                            if (calendarShowTime == 0) {
                                view.setDate(TravelUtils.getTodayDate());
                            } else {
                                view.setDate(calendarShowTime);
                            }
                        } else {
                            // Only the pending calendarDate changes here. tripDate and the time
                            // label change when the sure button confirms the choice.
                            tripInfo.calendarDate = TravelUtils
                                    .formatTime(
                                            clickTimeMillisecond,
                                            "yyyyMMdd");
                            view.setDate(clickTimeMillisecond);
                        }
                    }
                });
        // The popup fills the screen, so its own background receives taps outside the calendar and
        // closes it.
        popupWindow = new PopupWindow(popWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);

        hotStationView = LayoutInflater.from(
                AppContextHolder.getAppContext()).inflate(
                R.layout.travel_assistant_hot_station_gridview, null);
        historyText = (TextView) hotStationView.findViewById(R.id.history);
        hotStationGrid = (HotStationGridView) hotStationView
                .findViewById(R.id.gridview);
        hotStationGrid.setScrollingCacheEnabled(false);
        hotStationGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A hot-station tap takes the same onStationSelected path as a list tap and fills
                // whichever field currently has focus.
                String name = hotStationAdapter.getItem(position);
                controller.onStationSelected(name);
            }
        });
        // Added before setAdapter is ever called on the list, as older ListView versions require.
        // From then on, list positions include this header.
        listView.addHeaderView(hotStationView);

        addTripButton.setOnClickListener(this);
        timeText.setOnClickListener(this);

        endDelete.setOnClickListener(this);
        startDelete.setOnClickListener(this);
        startEdit.setOnFocusChangeListener(this);
        endEdit.setOnFocusChangeListener(this);
        sureButton.setOnClickListener(this);
        backBt.setOnClickListener(this);
    }


    /**
     * Sets the list's item handler and the indexer's letter handler. The item handler reads
     * listMode to decide whether a tap picks a station or a train; the letter handler scrolls the
     * list to the tapped letter.
     */
    public void bindListeners() {
        this.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        if (listMode == MODE_STATION_SEARCH) {
                            // 类型为1的是字母标题项，不可选择
                            if (listView.getAdapter().getItemViewType(position) != 1) {
                                // Position is used unchanged here because listView.getAdapter
                                // returns the adapter that wraps the header, so header and item
                                // rows share one index space.
                                String airport = ((AirportAdapter.AirportItem) listView
                                        .getAdapter().getItem(position)).text;
                                controller.onStationSelected(airport);
                            }
                        } else {
                            // In train mode the raw indexedAdapter is used, so the header count is
                            // subtracted first. With one header, list position 3 becomes train
                            // index 2.
                            int pos = position - listView.getHeaderViewsCount();
                            PtInfo item = (PtInfo) indexedAdapter
                                    .getItem(pos);
                            controller.onStationClick(item, pos);
                        }
                    }
                });

        this.indexerView
                .setOnItemClickListener(new IndexerView.OnLetterSelectListener() {
                    @Override
                    public void onLetterSelected(final String alpha) {
                        // Letter taps are ignored until the adapter and the list exist.
                        if (listAdapter == null || listView == null) {
                            return;
                        }
                        // Jumps to the row index that the adapter reports for the letter.
                        listView.setSelection(listAdapter.findPosition(alpha));
                    }
                });

    }


    /**
     * Creates the controller only once. initialize then either restores a trip or starts loading
     * stations.
     */
    private void ensureController() {
        if (controller == null) {
            controller = new TrainController();
            controller.initialize();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ugc_title_left_back:
                goBack();
                return;
            case R.id.edit_text_start_del:
                // Setting the text fires the start watcher. The watcher clears
                // tripInfo.startStation and either refilters the list or starts loading stations
                // if none have arrived yet.
                startEdit.setText("");
                startDelete.setVisibility(View.GONE);
                return;
            case R.id.edit_text_end_del:
                endEdit.setText("");
                endDelete.setVisibility(View.GONE);
                // Also removes the right padding that the end field keeps while its delete icon
                // shows.
                controller.clearPadding(endEdit);
                return;
            case R.id.train_time_text:
                controller.showPopup();
                ControlLogStatistics.getInstance().addLog("TrainSetPG.trainDate");
                return;
            case R.id.list_add_trip:
                Bundle bundle = new Bundle();
                // Sets the trip type on the chosen point, then returns it to the caller under the
                // key PtInfo. restoreFromArguments reads the same key when a trip is edited.
                this.selectedPoint.setTripType(3L);
                bundle.putSerializable("PtInfo", selectedPoint);
                this.goBack(bundle);
                return;
            case R.id.sure_pop:
                // Closes the popup, then copies the pending calendar date into tripDate. Depending
                // on what is still missing, this either prompts for input or requests trains.
                controller.dismissPopup();
                controller.onDateConfirmed();
                return;
        }

    }

    /**
     * Reuses one dialog for all requests. Touches outside it do not cancel it, so it stays up
     * until a result handler calls dismissProgress.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(final SettingResult result) {
        // Only station-list and train-trip results are handled; any other request type is ignored.
        switch (result.getRequestType()) {
            case REQ_TRAIN_LIST:
                handleListResult(result);
                return;

            case REQ_TRAIN_TRIPS:
                handleTripsResult(result);
                return;
        }
    }


    /**
     * A failed request shows the network error. A nonzero server error or an empty list shows the
     * no-data view. Otherwise the groups are stored and the station list is shown.
     */
    private void handleListResult(SettingResult result) {
        dismissProgress();
        if (result.isSuccess()) {
            int error = result.getResponse().getDataResult().getError();
            switch (error) {
                case 0:
                    List<TaResponse.TrainDetail> cityInfoList = result.getResponse()
                            .getDataContent()
                            .getTrainCityInfo()
                            .getTrainInfoList();
                    if (cityInfoList == null || cityInfoList.size() == 0) {
                        controller.showError(MODE_TRIP_PICK);
                    } else {
                        // allStationNames is only appended to here. Once it is non-empty,
                        // onEditFocus and the text watchers filter the cached names instead of
                        // loading again.
                        trainData.setCityInfos(cityInfoList);
                        showStationList();
                    }
                    break;
                default:
                    controller.showError(MODE_TRIP_PICK);
            }
        } else {
            controller.showError(MODE_ERROR);
        }
    }


    /**
     * Same branching as for the station list: a failure shows the network error, a nonzero error
     * or empty list shows the no-data view, and otherwise the trains are stored and shown.
     */
    private void handleTripsResult(SettingResult result) {
        dismissProgress();
        if (result.isSuccess()) {
            int error = result.getResponse().getDataResult().getError();
            switch (error) {
                case 0:
                    List<TaResponse.TrainList> trainList = result.getResponse()
                            .getDataContent()
                            .getTrainListList();
                    if (trainList == null || trainList.size() == 0) {
                        controller.showError(MODE_TRIP_PICK);
                    } else {
                        trainData.setTrainLists(trainList);
                        showTrainTrips();
                    }
                    break;
                default:
                    controller.showError(MODE_TRIP_PICK);
            }
        } else {
            controller.showError(MODE_ERROR);
        }
    }


    /**
     * Restores the full grouped station list and the indexer. When the server sent a hot group, it
     * also builds a new hot-station grid in the header. listMode is reset so list taps select
     * stations.
     */
    private void showStationList() {
        indexerView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(listAdapter);
        errorView.setVisibility(View.GONE);
        listAdapter.replaceItems(trainData.buildStationItems());
        if (trainData.getHotStationNames() == null) {
            controller.setHotStationVisible(false);
        } else {
            hotStationAdapter = new StationNameAdapter(context,
                    R.layout.travel_assistant_hot_station_gridview_item,
                    trainData.getHotStationNames());
            hotStationGrid.setAdapter(hotStationAdapter);
            controller.setHotStationVisible(true);
        }
        listMode = MODE_STATION_SEARCH;
        hideKeyboard();
    }

    /**
     * Swaps in the train adapter and hides the indexer and hot stations. The selection is cleared
     * with index -1, and listMode changes so list taps pick trains.
     */
    public void showTrainTrips() {
        indexerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(indexedAdapter);
        controller.setHotStationVisible(false);
        indexedAdapter.setTrips(trainData.buildTripPoints());
        indexedAdapter.setSelectedIndex(-1);
        listMode = MODE_TRIP_EDIT;
        hideKeyboard();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * When a field loses focus, only its delete icon (and, for the end field, its padding) is
     * hidden. When a field gains focus, the controller is told, unless ignoreFocus shows that
     * onEditFocus caused the gain itself.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (!hasFocus) {
            switch (id) {
                case R.id.train_start:
                    startDelete.setVisibility(View.GONE);
                    break;
                case R.id.train_end:
                    endDelete.setVisibility(View.GONE);
                    controller.clearPadding(endEdit);
                    break;
            }
            return;
        }
        if (ignoreFocus) {
            ignoreFocus = false;
            return;
        }
        switch (id) {
            case R.id.train_start:
                controller.onEditFocus(startEdit);
                break;
            case R.id.train_end:
                controller.onEditFocus(endEdit);
                break;
        }
    }


    /**
     * Hides the keyboard only when the activity exists and some view in it has focus, since the
     * window token comes from that focused view.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * Back first closes the date popup if its calendar is on screen; otherwise it hides the
     * keyboard and leaves the page. Returning true marks the event as consumed in both cases.
     */
    @Override
    public boolean onBackPressed() {
        if (calendarView.isShown()) {
            controller.dismissPopup();
        } else {
            hideKeyboard();
            goBack();
        }
        return true;
    }


    /**
     * Runs the page's flow: which field is being filled, filtering, checks for missing input, and
     * requests. It reads and writes the outer page's fields directly rather than holding its own
     * copies.
     */
    class TrainController {
        /**
         * 当前的地点输入框
         */
        EditText focusedEdit;

        /**
         * A PtInfo in the arguments means an existing trip is being edited. This check also
         * chooses which log tags onEditFocus writes.
         */
        boolean hasPtInfo() {
            Bundle b = getArguments();
            return b != null && b.containsKey("PtInfo");
        }

        /**
         * Fills the fields and tripInfo from the passed trip and requests its trains at once. The
         * start time is in seconds and is multiplied by 1000 for Date; for example, 1500000000
         * becomes 1500000000000 ms before it is formatted as yyyyMMdd.
         */
        void restoreFromArguments() {
            Bundle b = getArguments();
            listMode = MODE_TRIP_EDIT;
            selectedPoint = (PtInfo) b.getSerializable("PtInfo");
            tripInfo.startStation = selectedPoint.getTrainStartPlace();
            tripInfo.endStation = selectedPoint.getTrainEndPlace();
            Date startTimeDate = new Date(selectedPoint.getTrainStartTimeLong() * 1000L);
            tripInfo.calendarDate = TravelUtils.formatDate(startTimeDate, "yyyyMMdd");
            tripInfo.tripDate = tripInfo.calendarDate;
            calendarView.setDate(startTimeDate.getTime());
            startEdit.setText(tripInfo.startStation);
            endEdit.setText(tripInfo.endStation);
            controller.clearPadding(endEdit);
            timeText.setText(tripInfo.formatTripDate());
            endDelete.setVisibility(View.GONE);
            // Both stations and the date are already set, so the train request is sent directly
            // without prompting.
            controller.requestTrains();
            ControlLogStatistics.getInstance().addLog("TripEditPG.trainInfo");
        }

        /**
         * Creates tripInfo, the adapters and the data holder, then either restores an edited trip
         * or focuses the start field. calendarDate starts at the calendar's current date, so
         * confirming without picking a day still has a value.
         */
        void initialize() {
            tripInfo = new TrainTripInfo();
            tripInfo.calendarDate = TravelUtils.formatDate(
                    new Date(calendarView.getDate()),
                    "yyyyMMdd");

            listAdapter = new AirportAdapter();
            indexedAdapter = new TrainTripAdapter();

            trainData = new TrainData();

            if (hasPtInfo()) {
                restoreFromArguments();
            } else {
                onEditFocus(startEdit);
                listMode = MODE_STATION_SEARCH;
            }

            // Watchers are added last, so the setText calls in restoreFromArguments do not clear
            // stations or refresh the list.
            bindTextWatchers();
        }

        /**
         * Makes the given field the target for station picks and shows its delete icon when it has
         * text. It logs the tap and shows the station list, loading the list first if no names
         * have arrived yet.
         */
        void onEditFocus(EditText edit) {
            listMode = MODE_STATION_SEARCH;

            if (!edit.hasFocus()) {
                // Focus requested here fires onFocusChange, which would call back into this
                // method; the flag makes that callback return early.
                ignoreFocus = true;
                edit.requestFocus();
            }

            String text = edit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (edit == startEdit) {
                    startDelete.setVisibility(View.VISIBLE);
                } else {
                    endDelete.setVisibility(View.VISIBLE);
                    // The end field gets right padding while its delete icon shows; clearPadding
                    // removes that padding when the icon hides.
                    controller.addRightPadding(endEdit);
                }
            } else if (edit == endEdit) {
                controller.clearPadding(endEdit);
            }

            if (hasPtInfo()) {
                if (edit == startEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.trainClick");
                }
            } else {
                if (edit == startEdit) {
                    ControlLogStatistics.getInstance().addLog("TrainSetPG.trainStart");
                } else {
                    ControlLogStatistics.getInstance().addLog("TrainSetPG.trainArrive");
                }
            }

            focusedEdit = edit;
            listView.setAdapter(listAdapter);

            // Stations are loaded only until the first list result arrives; after that the cached
            // names are filtered.
            if (trainData.allStationNames.isEmpty()) {
                loadTrains();
            } else {
                refreshList();
            }
        }

        /**
         * Shows the progress dialog and asks for the station list. The reply comes back through
         * onResult as REQ_TRAIN_LIST.
         */
        void loadTrains() {
            showProgress("加载中...");
            TripRequests.getInstance().requestTrainList();
        }

        /**
         * Highlights the tapped train and stores it. The add button appears only when both
         * stations and the date are set. A null item changes nothing.
         */
        void onStationClick(PtInfo item, int pos) {
            if (item != null) {
                indexedAdapter.setSelectedIndex(pos);
                selectedPoint = item;
                ControlLogStatistics.getInstance().addLog("TrainSetPG.trainStationClick");
                if (tripInfo.isComplete()) {
                    addTripLayout.setVisibility(View.VISIBLE);
                }
            }
        }


        /**
         * Confirms the pending calendar date as tripDate and shows it. Trains are requested only
         * if both stations are also set; otherwise the user is prompted for the missing station.
         */
        void onDateConfirmed() {
            tripInfo.tripDate = tripInfo.calendarDate;
            timeText.setText(tripInfo.formatTripDate());
            if (!tripInfo.isComplete()) {
                promptMissingInput();
            } else {
                listMode = MODE_TRIP_EDIT;
                requestTrains();
            }
        }

        /**
         * Writes the picked name into tripInfo for whichever field has focus (anything other than
         * the start field counts as the end) and into that field. When all three values are set,
         * it drops focus and requests trains; otherwise promptMissingInput moves to the next empty
         * value.
         */
        void onStationSelected(String airport) {
            if (!TextUtils.isEmpty(airport)) {
                if (focusedEdit == startEdit) {
                    tripInfo.startStation = airport;
                } else {
                    tripInfo.endStation = airport;
                }
                // Setting the text fires that field's watcher. The text now equals the stored
                // station, so the station is kept and only the list is refreshed.
                focusedEdit.setText(airport);

                if (!tripInfo.isComplete()) {
                    promptMissingInput();
                } else {
                    hideInputFocus();
                    requestTrains();
                }
            }
        }


        /**
         * Moves to the first missing value in the order start, end, date. It focuses the start
         * field, then the end field, and opens the date popup only when both stations are set.
         */
        void promptMissingInput() {
            if (!tripInfo.isComplete()) {
                if (TextUtils.isEmpty(tripInfo.startStation)) {
                    onEditFocus(startEdit);
                } else if (TextUtils.isEmpty(tripInfo.endStation)) {
                    onEditFocus(endEdit);
                } else {
                    if (endDelete.getVisibility() == View.VISIBLE) {
                        endDelete.setVisibility(View.GONE);
                    }
                    showPopup();
                }
            }
        }

        /**
         * Drops field focus first, which hides the delete icons through onFocusChange, then shows
         * the popup anchored to the train_list view.
         */
        void showPopup() {
            hideInputFocus();
            popupWindow.showAtLocation((View) rootView.findViewById(R.id.train_list),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        void dismissPopup() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        /**
         * setPadding replaces all four sides, so left, top and bottom padding also become 0.
         */
        void addRightPadding(EditText edit) {
            edit.setPadding(
                    0,
                    0,
                    getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.travel_assistant_edittext_padding_right),
                    0);
        }

        void clearPadding(EditText edit) {
            edit.setPadding(0, 0, 0, 0);
        }

        /**
         * Hides the list and indexer, then shows the error view with an image and text chosen by
         * mode. MODE_TRIP_PICK and MODE_STATION_LIST show the same no-trains message, MODE_ERROR
         * shows the network message, and any other value changes nothing.
         */
        void showError(int mode) {
            if (mode == MODE_TRIP_PICK) {
                indexerView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorImage
                        .setBackgroundResource(R.drawable.trip_add_plane_search_error);
                errorText
                        .setText("暂无车次信息，请更换起始站点或日期~");
                errorView.setVisibility(View.VISIBLE);
            } else if (mode == MODE_STATION_LIST) {
                indexerView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorImage
                        .setBackgroundResource(R.drawable.trip_add_plane_search_error);
                errorText.setText("暂无车次信息，请更换起始站点或日期~");
                errorView.setVisibility(View.VISIBLE);
            } else if (mode == MODE_ERROR) {
                indexerView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorImage
                        .setBackgroundResource(R.drawable.trip_add_plane_net_error);
                errorText.setText("网络异常，请稍后重试~");
                errorView.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Filters the cached names by the focused field's text. No names at all shows the no-data
         * view. No match shows it too and clears the adapter. A full match shows the grouped list
         * with indexer and hot stations. A partial match shows a flat list without headers.
         */
        void refreshList() {
            listMode = MODE_STATION_SEARCH;

            if (listView.getAdapter() != listAdapter) {
                listView.setAdapter(listAdapter);
            }

            addTripLayout.setVisibility(View.GONE);

            if (trainData.allStationNames.isEmpty()) {
                showError(MODE_TRIP_PICK);
            } else {
                List<String> filteredList = getMatchingStations();
                if (filteredList.isEmpty()) {
                    showError(MODE_STATION_LIST);
                    listAdapter.setItems(null);
                } else {
                    listView.setAdapter(listAdapter);
                    // The sizes match when the query is empty or when every name contains it; in
                    // either case the grouped list is used.
                    if (filteredList.size() == trainData.allStationNames.size()) {
                        listAdapter.replaceItems(trainData.buildStationItems());
                        showIndexer(true);
                    } else {
                        listAdapter.replaceItems(trainData
                                .filterStationItems(filteredList));
                        showIndexer(false);
                    }
                }
            }
        }

        /**
         * Besides the indexer, this also shows the list, hides the error view, and ties
         * hot-station visibility to the same flag.
         */
        void showIndexer(boolean isShow) {
            if (isShow) {
                indexerView.setVisibility(View.VISIBLE);
            } else {
                indexerView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            controller.setHotStationVisible(isShow);
        }

        /**
         * Sets a field and its tripInfo value together. Any value of which other than "start"
         * targets the end field, which also gets its right padding. The field's watcher then runs
         * as it does for a pick.
         */
        void setStationText(String which, String station) {
            if ("start".equals(which)) {
                startEdit.setText(station);
                tripInfo.startStation = station;
            } else {
                endEdit.setText(station);
                tripInfo.endStation = station;
                endEdit.setPadding(
                        0,
                        0,
                        getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.travel_assistant_edittext_padding_right), 0);
            }
        }

        void setHotStationVisible(boolean visible) {
            if (visible) {
                historyText.setVisibility(View.VISIBLE);
                hotStationGrid.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.GONE);
                hotStationGrid.setVisibility(View.GONE);
            }
        }

        /**
         * Keeps each name that contains the query as a case-sensitive substring, in server order.
         * An empty query returns the allStationNames list itself rather than a filtered copy.
         */
        List<String> getMatchingStations() {
            List<String> result;
            String text = focusedEdit.getText().toString();

            if (TextUtils.isEmpty(text)) {
                result = trainData.allStationNames;
            } else {
                result = new ArrayList<String>();
                for (String station : trainData.allStationNames) {
                    if (station.contains(text)) {
                        result.add(station);
                    }
                }
            }

            return result;
        }

        /**
         * Attaches one watcher to each station field. Each watcher shows the delete icon for
         * non-empty text, triggers loading or refiltering, and drops the stored station when the
         * text no longer matches it.
         */
        private void bindTextWatchers() {
            TextWatcher airportStartTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start,
                        int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!TextUtils.isEmpty(editable)) {
                        startDelete.setVisibility(View.VISIBLE);
                    }

                    // Until stations have loaded, any edit triggers loading instead of filtering.
                    if (trainData.allStationNames.isEmpty()) {
                        controller.loadTrains();
                    } else {
                        // Typing anything other than the picked name clears the stored start
                        // station, so isComplete fails until a station is picked again; the typed
                        // text stays in the field.
                        if (!TextUtils.equals(editable, tripInfo.startStation)) {
                            tripInfo.startStation = "";
                        }
                        controller.refreshList();
                    }
                }
            };
            TextWatcher airportEndTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start,
                        int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Unlike the start field, the end field also gets right padding whenever it
                    // has text.
                    if (!TextUtils.isEmpty(editable)) {
                        endDelete.setVisibility(View.VISIBLE);
                        controller.addRightPadding(endEdit);
                    }

                    if (trainData.allStationNames.isEmpty()) {
                        controller.loadTrains();
                    } else {
                        // As with the start field, edited text that no longer equals the stored
                        // end station clears it.
                        if (!TextUtils.equals(editable, tripInfo.endStation)) {
                            tripInfo.endStation = "";
                        }
                        controller.refreshList();
                    }
                }
            };

            startEdit.addTextChangedListener(airportStartTextWatcher);
            endEdit.addTextChangedListener(airportEndTextWatcher);
        }


        /**
         * Sends both stations and the confirmed tripDate, not the pending calendarDate. The reply
         * comes back through onResult as REQ_TRAIN_TRIPS.
         */
        void requestTrains() {
            Bundle bundle = new Bundle();
            bundle.putString("start_sta", tripInfo.startStation);
            bundle.putString("end_sta", tripInfo.endStation);
            bundle.putString("time", tripInfo.tripDate);
            showProgress("加载中...");
            TripRequests.getInstance().requestTrainTrips(bundle);
        }

        /**
         * Clears the end field's padding and takes focus off both fields; the resulting focus-loss
         * callbacks hide the delete icons.
         */
        void hideInputFocus() {
            clearPadding(endEdit);
            planePortLayout.clearFocus();
        }
    }


    /**
     * Entered trip values, with dates in yyyyMMdd. calendarDate is the day picked in the calendar.
     * tripDate is copied from it only on confirm or restore, and it is the value sent and checked.
     */
    class TrainTripInfo {
        String startStation;
        String endStation;
        String tripDate;
        String calendarDate;

        /**
         * Reformats tripDate from yyyyMMdd into the year-month-day form shown in the label. An
         * empty or unparseable tripDate gives an empty string.
         */
        String formatTripDate() {
            String target = "";
            if (TextUtils.isEmpty(tripDate)) {
                return target;
            }
            try {
                Date date = new SimpleDateFormat("yyyyMMdd")
                        .parse(tripDate);
                target = new SimpleDateFormat("yyyy年MM月dd日")
                        .format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return target;
        }

        /**
         * A trip is complete only when the date and both stations are non-empty. A station typed
         * but not picked has already been cleared by the watchers.
         */
        boolean isComplete() {
            return !TextUtils.isEmpty(tripDate) && !TextUtils.isEmpty(startStation) &&
                    !TextUtils.isEmpty(endStation);
        }

    }

    /**
     * Keeps the last server lists and builds list items from them. The item lists are created once
     * and cleared at the start of each build.
     */
    class TrainData {
        private List<AirportAdapter.AirportItem> stationItems;
        private List<String> stationNames;
        /**
         * Station names from every group, including the hot group, in server order. While it is
         * empty, other methods load the list instead of filtering.
         */
        private List<String> allStationNames;
        private List<PtInfo> pointInfos;

        private List<TaResponse.TrainDetail> cityInfos;
        private List<TaResponse.TrainList> trainLists;

        public TrainData() {
            stationItems = new ArrayList<AirportAdapter.AirportItem>();
            pointInfos = new ArrayList<PtInfo>();
            stationNames = new ArrayList<String>();
            allStationNames = new ArrayList<String>();
        }


        /**
         * Keeps the groups and appends each station name to allStationNames. Hot-group names are
         * added as well, so a name in both the hot group and a letter group is added twice.
         */
        void setCityInfos(@NonNull List<TaResponse.TrainDetail> infos) {
            if (infos != null) {
                this.cityInfos = infos;
                for (TaResponse.TrainDetail detail : infos) {
                    if (detail.getCityInfoList() != null) {
                        for (TaResponse.CityInfo cityInfo : detail.getCityInfoList()) {
                            allStationNames.add(cityInfo.getStaName());
                        }
                    }
                }
            }
        }


        void setTrainLists(List<TaResponse.TrainList> lists) {
            this.trainLists = lists;
        }

        /**
         * For each non-hot group that has stations, adds a header item with the group title
         * followed by that group's station items. Groups whose title contains 热 are left to
         * getHotStationNames. setCityInfos must have run first, because cityInfos is iterated.
         */
        List<AirportAdapter.AirportItem> buildStationItems() {
            stationItems.clear();
            stationNames.clear();

            for (TaResponse.TrainDetail detail : cityInfos) {
                if (detail.getCityInfoList() != null && !detail.getTitle().contains("热")) {
                    // 类型1为字母标题，类型0为站点
                    AirportAdapter.AirportItem head = new AirportAdapter.AirportItem();
                    head.type = 1;
                    head.text = detail.getTitle();
                    stationItems.add(head);
                    stationNames.add(head.text);
                    for (TaResponse.CityInfo cityInfo : detail.getCityInfoList()) {
                        AirportAdapter.AirportItem air = new AirportAdapter.AirportItem();
                        air.type = 0;
                        air.text = cityInfo.getStaName();
                        stationItems.add(air);
                    }
                }
            }
            return stationItems;
        }


        /**
         * Returns the names of the first group whose title contains 热, or null when there is no
         * such group or it is empty; showStationList then hides the grid.
         */
        List<String> getHotStationNames() {
            List<String> hotStationNames = new ArrayList<String>();
            for (TaResponse.TrainDetail detail : cityInfos) {
                if (detail.getCityInfoList()!=null && detail.getTitle().contains("热")) {
                    for (TaResponse.CityInfo cityInfo : detail.getCityInfoList()) {
                        hotStationNames.add(cityInfo.getStaName());
                    }
                    break;
                }
            }

            if (hotStationNames.size() == 0) {
                return null;
            }
            return hotStationNames;
        }

        /**
         * Builds a flat list of station items without headers, keeping only the first of any
         * repeated name. For example, names A, B, A give A, B. Each name is checked against every
         * item added so far.
         */
        List<AirportAdapter.AirportItem> filterStationItems(@NonNull List<String> names) {
            stationItems.clear();
            stationNames.clear();
            int flag = 0;
            if (names == null) {
                return new ArrayList<AirportAdapter.AirportItem>();

            } else {
                for (String s : names) {
                    AirportAdapter.AirportItem air = new AirportAdapter.AirportItem();
                    air.type = 0;
                    air.text = s;
                    for (AirportAdapter.AirportItem item : stationItems) {
                        if (item.text.equals(s)) {
                            flag++;
                        }
                    }
                    if (flag == 0) {
                        stationItems.add(air);
                    }
                    // Resets the match count before the next name is checked.
                    flag = 0;
                }
            }
            return stationItems;
        }

        /**
         * Converts the stored train lists into the points shown by the train adapter and returned
         * on add.
         */
        List<PtInfo> buildTripPoints() {
            return PtInfo.fromTrainList(trainLists);
        }

    }
}
