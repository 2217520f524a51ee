/*
 * Lets the user pick one route node (start, end or via point, as set by the input_start_end
 * argument) by typing with live suggestions, by voice, from home or company shortcuts, by picking
 * a map point or a favorite, or by keyword search, and then hands the choice back. Each text edit
 * goes through SearchTextWatcher to either the history list or a suggestion request. Replies come
 * back through searchCallback or the Observer update method, and both pass to handleSuccess by
 * result type. Most accepted choices are stored on RouteSearchController and end in
 * finishWithResult, which either goes back with a result bundle or jumps to the route plan scene
 * when a route search was requested and started. onCreate registers the page with
 * SearchResultManager and onDestroy unregisters it; once the input box is found, the rest of the
 * view setup is posted as initRunnable.
 */
package com.baidu.baidumaps.route.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.statistics.StatisticsHelper;
import com.baidu.baidumaps.common.util.SusvrResultListener;
import com.baidu.baidumaps.common.task.SelectPointPage;
import com.baidu.baidumaps.route.adapter.PoiSearchAdapter;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.detail.RouteSearchModel;
import com.baidu.baidumaps.route.result.RoutePoiInfo;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.ugc.usercenter.api.PoiSubmitHelper;
import com.baidu.baidumaps.voice.VoiceResultListener;
import com.baidu.baidumaps.voice.VoiceSearchDialog;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 路线搜索页面，也可以搜索城市，在为搜索地址的时候，会根据城市匹配
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchInputPage extends BasePage implements Observer {

    /**
     * Argument key. When true, typed keywords and suggestion taps run a one-box search through
     * startSearch instead of returning the text or suggestion directly. readArguments also forces
     * it on when the last vehicle type is above 10.
     */
    public static final String NEED_LOCXY = "isNeedLocXY";
    /**
     * Argument key. When true, finishWithResult asks RouteSearchController to start a route
     * search. If that reports success, the page goes to the plan scene with the update flag set
     * instead of a plain go back.
     */
    public static final String IS_DO_SEARCH = "is_do_search";
    /**
     * Argument key for the text put into the box by updateHintAndText. navigateToResultList reuses
     * the same key to pass lastKeyword on to the result list page.
     */
    public static final String KEY_WORD = "keyword";

    /**
     * Voice recognition timeout in milliseconds, passed to VoiceSearchDialog: 60 * 1000 = 60000
     * ms, one minute.
     */
    private static final int VOICE_TIMEOUT = 60 * 1000;

    /**
     * Read from IS_DO_SEARCH and copied into a local in finishWithResult, so a failed route search
     * start does not change it.
     */
    private boolean doSearch;

    private Context context = null;

    /**
     * Created in onCreate and recreated in onResume if null. It parses the arguments, requests
     * suggestions, builds list models and builds the bundles returned to the caller.
     */
    private RouteSearchModel searchModel = null;
    /**
     * Set to 1 just before SelectPointPage is opened. onResume then reads the map point from the
     * backward arguments and resets this to -1, so a later resume does not apply the same point
     * again.
     */
    private int pendingAction = -1;

    private View rootView = null;

    /** 是否需要XY的形式返回 */
    private boolean needLocXY = false;

    /**
     * Keyword of the latest startSearch or startSearchInCity call. The city picker reruns this
     * same keyword in the chosen city, and the result list page receives it.
     */
    private String lastKeyword = "";

    private EditText searchInput = null;
    private ProgressBar startProgress = null;
    private ImageView cleanButton = null;
    private View quickSelView = null;
    /**
     * Suggestion reply cached by handleSuccess for result type 13 and passed to buildSugModels. It
     * is set back to null at the end of every afterTextChanged, so the next text does not reuse
     * suggestions fetched for the old text.
     */
    private SusvrResponse poiResponse;

    // 语音按钮
    private ImageView voiceButton = null;
    /**
     * Route type taken from the model. Values 0, 1 and 2 select the car, bus and foot logging
     * branches and the suggestion type code sent in handleTextChangedEvent.
     */
    private int searchType = 0;

    private TextView confirmButton = null;

    /**
     * City picker built by showCityChoice when a search returns several cities. It is dismissed
     * and cleared when a city is chosen and again in onDestroy.
     */
    private Dialog cityDialog = null;

    private ListView sugListView = null;

    private LinearLayout noResultContainer;

    // 数据部分
    private int startEndType = 0;
    /**
     * Loaded from KEY_WORD by readArguments and emptied at the end of every afterTextChanged. A
     * later updateHintAndText therefore clears the box unless readArguments has reloaded this
     * value first.
     */
    private String initialKeyword = "";
    /**
     * Built by RouteSearchUtils2 and null when no company entry exists. initHomeCompanyButtons
     * then falls back to the dig button if a common route node B is set.
     */
    private HashMap companyInfo;
    /**
     * Same as companyInfo but for home, with common route node A as the fallback. It is rebuilt in
     * handleBackwardArguments when the home flag bit is set.
     */
    private HashMap homeInfo;
    /**
     * Replaced on every showSugHistory call. SugItemClickListener checks it for emptiness and
     * bounds before it reads the adapter.
     */
    private List<RoutePoiInfo> sugModels = new ArrayList<RoutePoiInfo>();
    private PoiSearchAdapter sugAdapter;
    /**
     * True until the first getInputText call. While it is true, afterTextChanged shows the history
     * list instead of requesting suggestions. getInputText returns "" that one time and then flips
     * it, so the first list is built with an empty filter even if the box was prefilled.
     */
    private boolean firstInput = true;

    /**
     * Layout weight given to the select-point and favorite buttons only when no network is
     * connected at setup time.
     */
    public static final float WEIGHT = 1.5f;

    private static final int DEFAULT_STATE = 1;

    // 最多展示的历史记录个数
    public static final int MAX_HISTORY_COUNT = 30;

    // sug 下钻
    public static final String SEARCHINPUT_SUGCHILD = "searchinput_sugchild";

    /**
     * Set true in bundles sent back after a route search was started, or when the backward
     * arguments say from_page 3.
     */
    public static final String SEARCHINPUT_ISHASUPDATE = "searchinput_isHasUpdate";

    /**
     * ADJUST_PAN makes the keyboard pan the window instead of resizing it. Registering as an
     * observer here pairs with the unregister in onDestroy, and update receives SearchResponse2
     * objects from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        searchModel = new RouteSearchModel();
        SearchResultManager.getInstance().registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the page framework attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.routesearch_input, container, false);
        // The empty listener makes the root clickable. Touches on blank areas are then consumed by
        // this page instead of reaching views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {}
        });
        return rootView;
    }

    /**
     * Set the search input according to the search mode.
     */
    private void refreshSearchMode() {
        // The route type must be read before logPageEntry, because logPageEntry switches on
        // searchType.
        searchType = searchModel.getRouteType();
        logPageEntry();
        showSearchInput();
    }

    /**
     * Called twice, from initFromArguments and from initRunnable. A null bundle changes nothing,
     * so the fields keep their earlier values.
     */
    private void readArguments(Bundle arguments) {
        if (null != arguments) {
            needLocXY = arguments.getBoolean(NEED_LOCXY, false);
            // This overrides the argument: a last vehicle type above 10 turns on search-by-keyword
            // whatever NEED_LOCXY says.
            if (RouteSettings.getInstance().getLastVehicleType() > 10) {
                needLocXY = true;
            }
            doSearch = arguments.getBoolean(IS_DO_SEARCH, false);
            // A missing key gives 0, so the page edits the start node by default. A missing
            // KEY_WORD gives null, which updateHintAndText treats like an empty string.
            startEndType = arguments.getInt("input_start_end");
            initialKeyword = arguments.getString(KEY_WORD);
        }
    }

    /**
     * searchInput must exist before initFromArguments, because updateHintAndText writes to it. The
     * remaining views are set up later by initRunnable, posted to the root view's queue. With no
     * root view the page simply goes back.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        if (rootView == null) {
            getTask().goBack();
        } else {
            initSearchInput();
            initFromArguments();
            rootView.post(initRunnable);
        }
    }

    /**
     * Runs from initRunnable after the arguments are read. initConfirmButton and initVoiceButton
     * check for existing views, because updateButtons may already have created them during
     * initFromArguments.
     */
    private void initAllViews() {
        initHomeCompanyButtons();
        initQuickSelView();
        initBackButton();
        initProgress();
        initCleanButton();
        initSugList();
        initConfirmButton();
        initNoResultContainer();
        initVoiceButton();
    }

    /**
     * The model parses the bundle before the page reads its own fields, and the hint and text are
     * applied only when the input box was found.
     */
    private void initFromArguments() {
        if (null != searchInput) {
            Bundle searchBundle = getArguments();
            searchModel.parseArguments(searchBundle);
            readArguments(getArguments());
            updateHintAndText();
        }

    }

    private void showSearchInput() {
        // Relies on quickSelView already existing, so it must only run after initAllViews, as
        // initRunnable arranges.
        updateHintAndText();
        this.searchInput.selectAll();
        this.quickSelView.setVisibility(View.VISIBLE);
    }

    private void updateHintAndText() {
        // Any other value leaves the hint unchanged. For example, startEndType 2 gives the
        // via-point hint, and a null or empty keyword writes "" into the box.
        switch (startEndType) {
        case 0:
            searchInput.setHint("输入起点");
            break;
        case 1:
            searchInput.setHint("输入终点");
            break;
        case 2:
            searchInput.setHint("输入途经点");
            break;
        default:
            break;
        }
        if (!TextUtils.isEmpty(initialKeyword)) {
            // setInputText triggers SearchTextWatcher, so prefilling the box also starts the
            // history or suggestion logic.
            setInputText(searchInput, initialKeyword);
        } else {
            setInputText(searchInput, "");
        }
        // Selecting all lets the first keystroke replace prefilled text instead of appending to
        // it.
        this.searchInput.selectAll();
        // Null on the first call from initFromArguments, because initQuickSelView only runs later
        // in initAllViews.
        if (null != quickSelView)
            quickSelView.setVisibility(View.VISIBLE);
        updateButtons();
    }

    /**
     * Creates the buttons if needed, because this can run before initAllViews. Non-empty text
     * shows the confirm button and hides voice; empty text does the reverse.
     */
    private void updateButtons() {
        if (null == confirmButton) {
            initConfirmButton();
        }
        if (null == voiceButton) {
            initVoiceButton();
        }
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            confirmButton.setVisibility(View.VISIBLE);
            if (null != voiceButton) {
                voiceButton.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
            if (null != voiceButton) {
                voiceButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each of the three route types logs the same event name and differs only in its "cat"
     * parameter. Any other type logs nothing.
     */
    private void logPageEntry() {
        switch (searchType) {
        case 0:
            StatisticsManager.getInstance().addParam("cat", "驾车");
            StatisticsManager.getInstance().addLog("route_page_ente");
            break;
        case 1:
            StatisticsManager.getInstance().addParam("cat", "公交");
            StatisticsManager.getInstance().addLog("route_page_ente");
            break;
        case 2:
            StatisticsManager.getInstance().addParam("cat", "步行");
            StatisticsManager.getInstance().addLog("route_page_ente");
            break;
        }
    }

    private void initQuickSelView() {
        quickSelView = rootView.findViewById(R.id.quickSelView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Code 11 is the request made by the voice button. A value of 0 is
        // PackageManager.PERMISSION_GRANTED, and on grant the voice search starts right away. Code
        // 2 only logs an event on grant.
        if (requestCode == 2) {
            if (grantResults[0] == 0) {
                StatisticsHelper.addEvent("voice_navi", "from_keyboard_bar");
            } else {
                MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
            }
        } else if (requestCode == 11) {
            if (grantResults[0] == 0) {
                startVoiceSearch();
            } else {
                MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
            }
        }
    }

    private void startVoiceSearch() {
        // The button is disabled so repeat taps are blocked while the dialog runs. It is enabled
        // again on a result, on cancel, or when the dialog fails to start. Recognition uses the
        // map center's city id.
        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.voiceButton");
        voiceButton.setEnabled(false);
        if (VoiceSearchDialog.getInstance().startVoiceSearch(context, VOICE_TIMEOUT, RouteSearchUtils2
                .getMapCenterCityId())) {
            VoiceSearchDialog.getInstance().startRecognition(new VoiceResultListener() {
                @Override
                public void onResult(String[] results, int business) {
                    onVoiceResult(results, business);
                    voiceButton.setEnabled(true);
                }

                @Override
                public void onCancel() {
                    voiceButton.setEnabled(true);
                }
            }, true);
        } else {
            voiceButton.setEnabled(true);
        }
    }

    private void initBackButton() {
        // Unlike the system back key, this returns the model's back bundle for the current node
        // type and hides the keyboard first.
        ImageView mBackButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_back);
        if (null != mBackButton) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.back");
                    hideSoftKeyboard();
                    Bundle input = searchModel.getBackBundle(startEndType);
                    getTask().goBack(input);
                }
            });
        }
    }

    /**
     * Sets an empty bundle as the backward arguments before the default back handling. The
     * on-screen back button sends the model's back bundle instead.
     */
    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        setBackwardArguments(bundle);
        return super.onBackPressed();
    }

    /**
     * Hide the soft KeyBoard
     */
    public void hideSoftKeyboard() {
        // Hides the keyboard only when the IME is active for the input box. It uses context, which
        // is set in onViewCreated.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != searchInput) {
            if (imm.isActive(searchInput)) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    private boolean isInputEmpty() {
        return TextUtils.isEmpty(searchInput.getText().toString());
    }

    // Initialize the search input box.
    private void initSearchInput() {
        // The key listener sends Enter and Search to onSearchClicked. The keyboard is shown 100 ms
        // later through showImeRunnable, and onDestroyView removes that callback if the view goes
        // first.
        searchInput = (EditText) rootView.findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnKeyListener(enterKeyListener);
        if (isStartInput()) {
            searchInput.setVisibility(View.VISIBLE);
        }
        ThreadUtil.postDelayed(showImeRunnable, 100L);
    }

    private void logMyLocationClick() {
        // The event name comes from two things: the route type chooses the car, bus or foot
        // prefix, and whether the start node is being edited chooses start or end.
        boolean currentFocusIsStart = isStartInput();
        switch (searchType) {
        case 0:
            StatisticsManager.getInstance().addLog(
                    currentFocusIsStart ? "car_start_mylocation_click"
                            : "car_end_mylocation_click");
            break;
        case 1:
            StatisticsManager.getInstance().addLog(
                    currentFocusIsStart ? "bus_start_mylocation_click"
                            : "bus_end_mylocation_click");
            break;
        case 2:
            StatisticsManager.getInstance().addLog(
                    currentFocusIsStart ? "foot_start_mylocation_click"
                            : "foot_end_mylocation_click");
            break;
        }
    }

    /*
     * process event when user enter input
     */
    protected void handleTextChangedEvent(String s) {

        // Does nothing when offline or when the text is empty. The route type maps to a suggestion
        // type code: 0 gives 3, 1 gives 2, 2 gives 4, and any other type keeps 2. The reply
        // reaches handleSuccess as type 13.
        if (getActivity() != null) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                return;
            }
            if (!TextUtils.isEmpty(s)) {
                int type = 2;
                switch (searchType) {
                case 0:
                    type = 3;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 4;
                    break;
                default:
                    break;
                }
                // The spinner replaces the clean button only when the model accepted the request.
                // searchCallback or handleSuccess switches them back.
                if (searchModel.requestSuggestion(s, startEndType, type, searchCallback)) {
                    startProgress.setVisibility(View.VISIBLE);
                    cleanButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * maxCount is MAX_HISTORY_COUNT when history is shown and 0 when fresh suggestions in
     * poiResponse are shown. The list is hidden while it is rebuilt and shown again at the end.
     */
    private void showSugHistory(int maxCount) {

        sugListView.setVisibility(View.GONE);
        startProgress.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);
        // This empties the list the adapter currently holds. The next line then replaces the field
        // with a new list from the model.
        sugModels.clear();

        sugModels = searchModel.buildSugModels(getInputText(), poiResponse, startEndType, maxCount);

        // An empty box has nothing to clear, so the clean button stays hidden.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            cleanButton.setVisibility(View.GONE);
        }

        // The adapter is created once and reused. Later calls only swap its items.
        if (sugAdapter == null) {
            sugAdapter = new PoiSearchAdapter(getActivity(), new SusvrResultListener() {

                @Override
                public void onFailure(int action, String message) {
                    // This callback puts the suggestion text, with HTML tags stripped, into the
                    // box with the cursor at the end. That triggers the watcher again.
                    String result = Html.fromHtml(message).toString();
                    searchInput.setText(result);
                    searchInput.setSelection(result.length());
                    ControlLogStatistics.getInstance().addArg("type", action == 1 ? "online"
                            : "history");
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.sugComplete");

                }

                @Override
                public void onResult(int pos, int type, int sugType, String name, String cityName, String uid,
                        SusvrResponse.PoiElement.SubPoi subPoi, String textFieldName) {
                    // Called when a child sub-POI of a suggestion is chosen. It logs the position,
                    // group and type, then builds a history entry from the parent name, city and
                    // ids.
                    hideSoftKeyboard();
                    ControlLogStatistics.getInstance().addArg("pos", pos);
                    ControlLogStatistics.getInstance().addArg("group", type);
                    ControlLogStatistics.getInstance().addArg("type", sugType);
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.childSug");
                    if (isStartInput()) {
                    }
                    SuggestionHistoryInfo info = new SuggestionHistoryInfo();
                    info.setTitle(name);
                    info.setAddword(cityName);
                    // fbid holds the parent uid, bid holds the sub-POI uid, and uid receives the
                    // sub-POI uid only when the parent uid is non-empty.
                    if (!TextUtils.isEmpty(uid)) {
                        info.setFbid(uid);
                    }
                    if (!TextUtils.isEmpty(subPoi.getUid())) {
                        info.setBid(subPoi.getUid());
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        info.setUid(subPoi.getUid());
                    }
                    info.setType(sugType);
                    // Child picks get sub node type 4, while list taps in SugItemClickListener
                    // copy the model's own node type.
                    info.setSubNodeType(4);
                    // In keyword mode only the title is searched, starting a new one-box search.
                    // Otherwise the entry is applied and the page finishes.
                    if (needLocXY) {
                        startSearch(info.getTitle(), 0);
                    } else {
                        applySuggestion(info, true);
                    }
                }
            });
        }

        // Scrolls to the top, so a rebuilt list does not keep the old scroll position.
        sugListView.setSelectionAfterHeaderView();
        sugAdapter.setItems(sugModels);
        sugListView.setAdapter(sugAdapter);
        sugListView.setVisibility(View.VISIBLE);
    }

    private void initProgress() {
        startProgress = (ProgressBar) rootView.findViewById(R.id.progress_search_start);
        // Hidden at setup. It only appears while a suggestion request is running.
        startProgress.setVisibility(View.GONE);
    }

    private void initCleanButton() {
        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Clearing the text goes through the watcher, which shows the history list again.
                setInputText(searchInput, "");
            }
        });
    }

    private void initConfirmButton() {
        // The check is needed because updateButtons may call this before initAllViews does.
        if (null == confirmButton) {
            confirmButton = (TextView) rootView.findViewById(R.id.tv_searchbox_history_search);
            confirmButton.setText("确定");
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSearchClicked();
                }
            });
        }
    }

    private void onSearchClicked() {
        // The text is trimmed. In keyword mode the literal my-location label uses the current
        // location, and other text is searched only when it has 1 to 99 characters. Longer text
        // does nothing. Outside keyword mode the keyword is stored and the page returns without
        // searching.
        String key = searchInput.getText().toString().trim();
        if (needLocXY) {
            if ("我的位置".equals(key)) {
                RouteSearchController.getInstance().useMyLocation();
                finishWithResult();
            } else if (key.length() < 100 && !TextUtils.isEmpty(key)) {
                startSearch(key, 0);
            }
        } else {
            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.searchButton");
            PerformanceMonitor.getInstance().addStartTime("ROUTE_SEARCH:CLICK", System.currentTimeMillis());
            searchWithKeyword();
        }
    }

    /**
     * 保存搜索输入框里的文字到关键字字段
     */
    public void saveKeyword() {
        // Empty text is not stored, so any keyword set earlier on the controller stays.
        String keyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            RouteSearchController.getInstance().setKeyWord(keyword);
        }
    }

    private void startSearch(String key, int city) {
        // Shows a modal progress dialog whose cancel goes to the model's listener. The keyword is
        // recorded before searching so a city choice can rerun it. Callers here pass city 0.
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", searchModel.cancelListener);
        this.lastKeyword = key;
        hideSoftKeyboard();
        RouteSearchManager.getInstance().searchOneBox(key, city, searchCallback);
    }

    private void startSearchInCity(String key, int city) {
        // Same as startSearch but calls searchForce with the city code chosen in the city picker.
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", searchModel.cancelListener);
        this.lastKeyword = key;
        hideSoftKeyboard();
        RouteSearchManager.getInstance().searchForce(key, city, searchCallback);
    }

    private void searchWithKeyword() {
        // Hides the keyboard and spinner, stores the typed keyword, and returns without any search
        // of its own.
        hideSoftKeyboard();
        startProgress.setVisibility(View.GONE);
        saveKeyword();
        finishWithResult();
    }

    /**
     * A button shows when its info exists. If the info is missing but a common route node is set,
     * the dig variant shows instead. Both shown uses stub 4 plus the divider; neither uses stub 2;
     * one uses stub 4 alone. For example, homeInfo set, companyInfo null and node B null gives the
     * home button only.
     */
    private void initHomeCompanyButtons() {
        homeInfo = RouteSearchUtils2.buildHomeItemWithUid();
        companyInfo = RouteSearchUtils2.buildCompanyItemWithUid();
        boolean showBtnHome = false;
        boolean showBtnCompany = false;
        boolean showBtnHomeDig = false;
        boolean showBtnCompnayDig = false;
        if (null == homeInfo) {
            if (null != RouteSettings.getInstance().getCommonRouteNodeA()) {
                showBtnHome = true;
                showBtnHomeDig = true;
            }
        } else {
            showBtnHome = true;
        }

        if (null == companyInfo) {
            if (null != RouteSettings.getInstance().getCommonRouteNodeB()) {
                showBtnCompany = true;
                showBtnCompnayDig = true;
            }
        } else {
            showBtnCompany = true;
        }
        ViewStub vs;
        if (showBtnHome != false && showBtnCompany != false) {
            vs = (ViewStub) rootView.findViewById(R.id.navi_stub4);
            vs.setVisibility(View.VISIBLE);

            View v = rootView.findViewById(R.id.divider1);
            v.setVisibility(View.VISIBLE);

            setupHomeButton(showBtnHomeDig);
            setupCompanyButton(showBtnCompnayDig);
        } else if (showBtnHome != true && showBtnCompany != true) {
            vs = (ViewStub) rootView.findViewById(R.id.navi_stub2);
            vs.setVisibility(View.VISIBLE);
        } else {
            vs = (ViewStub) rootView.findViewById(R.id.navi_stub4);
            vs.setVisibility(View.VISIBLE);
            if (showBtnHome) {
                setupHomeButton(showBtnHomeDig);
            } else {
                setupCompanyButton(showBtnCompnayDig);
            }
        }
        initSelectPointButton();
        initFavoriteButton();
    }

    private void initSelectPointButton() {
        LinearLayout mSelectPointButton = (LinearLayout) rootView.findViewById(R.id.mapselect_container);
        // Offline, the button gets WEIGHT as its layout weight, stretching it across the row.
        if (!NetworkUtils.isNetworkConnected(context)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, WEIGHT);
            mSelectPointButton.setLayoutParams(params);
        }
        mSelectPointButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // The keyboard is hidden before the select-point page opens.
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.locationMapButton");
                hideSoftKeyboard();
                openSelectPointPage();
            }
        });
    }

    private void initFavoriteButton() {
        LinearLayout mFavoriteButton = (LinearLayout) rootView.findViewById(R.id.favorite_container);
        // Same offline weighting as the select-point button.
        if (!NetworkUtils.isNetworkConnected(context)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, WEIGHT);
            mFavoriteButton.setLayoutParams(params);
        }
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.favoriteButton");
                openFavoriteSelect();
            }
        });
    }

    /**
     * The dig variant gets the dig icon and guessClickListener, which opens CommonDigAddrPage.
     * Otherwise settingClickListener applies homeInfo directly. Each case logs a show event.
     */
    private void setupHomeButton(boolean showBtnDig) {
        LinearLayout btnHome = (LinearLayout) rootView.findViewById(R.id.home_container);
        if (showBtnDig) {
            ImageView iv = (ImageView) rootView.findViewById(R.id.home_route_icon);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.route_selptfrom_home_dig));
            btnHome.setOnClickListener(guessClickListener);
            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.guessHomeShow");
        } else {
            btnHome.setOnClickListener(settingClickListener);
            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.settingHomeShow");
        }
        btnHome.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setupHomeButton for the company entry and its icon.
     */
    private void setupCompanyButton(boolean showBtnDig) {
        LinearLayout btnCompany = (LinearLayout) rootView.findViewById(R.id.company_container);
        if (showBtnDig) {
            ImageView iv = (ImageView) rootView.findViewById(R.id.company_route_icon);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.route_selptfrom_company_dig));
            btnCompany.setOnClickListener(guessClickListener);
            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.guessCompanyShow");
        } else {
            btnCompany.setOnClickListener(settingClickListener);
            ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.settingCompanyShow");
        }
        btnCompany.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the model to prepare the node matching startEndType, with via points at index 0. It
     * returns true for every value, including unknown ones that prepare nothing.
     */
    private boolean prepareRouteParam() {
        switch (startEndType) {
        case 0:
            searchModel.prepareStartNode(context);
            break;
        case 1:
            searchModel.prepareEndNode(context);
            break;
        case 2:
            searchModel.prepareViaNode(context, 0);
            break;
        }
        return true;
    }

    private void initSugList() {
        // The touch listener hides the keyboard when the list is touched. It returns false, so
        // scrolling and item clicks still work.
        sugListView = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        sugListView.setOnItemClickListener(new SugItemClickListener());
        sugListView.setVisibility(View.GONE);
        sugListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    private void openSelectPointPage() {
        if (null != getActivity()) {
            Bundle bundle = new Bundle();
            // Set before navigating, so the onResume after SelectPointPage closes knows to read
            // the map point.
            pendingAction = 1;
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SelectPointPage.class.getName(), bundle);
        }
    }

    private void handleBackwardMapPoint() {
        // Reads the map point from the backward arguments, stores it on the controller and
        // finishes. Without backward arguments nothing happens.
        if (null != getBackwardArguments()) {
            Bundle mapBundle = getBackwardArguments();
            RouteSearchController.getInstance().setMapPoint(mapBundle);
            finishWithResult();
        }
    }

    private void openFavoriteSelect() {
        if (getActivity() != null) {
            Intent favSelect = new Intent(context, FavSelectTask.class);
            // Request code 2 matches the favorites branch of onActivityResult.
            favSelect = searchModel.buildFavSelectIntent(favSelect, startEndType, 0);
            startActivityForResult(favSelect, 2);
        }
    }

    /*
     * select the search result at the given position
     */
    private void selectHistoryItem(int position) {
        // Used when a POI search returns exactly one result. Position 0 is chosen and the page
        // finishes at once.
        searchModel.selectPoiResult(position, startEndType);
        finishWithResult();
    }

    /*
     * return the result to calling page
     */
    private void finishWithResult() {

        // Trace: with doSearch false the bundle is returned by going back. With doSearch true and
        // doRouteSearch true, the update flag is set, and vehicle types above 10 go back while
        // others go to the plan scene. If doRouteSearch returns false, this falls back to a plain
        // go back.
        Bundle bundle = searchModel.getResultBundle(startEndType);

        // route search
        boolean searchDoSearch = doSearch;
        if (searchDoSearch) {
            searchDoSearch = RouteSearchController.getInstance().doRouteSearch();
        }

        int lastVehicleType = RouteSettings.getInstance().getLastVehicleType();
        // The target is computed from the final search flag, so a failed route search start picks
        // the target for the no-search case.
        String planFragName = RouteNewNaviController.getRouteTargetByType(lastVehicleType, searchDoSearch);

        // The current scene's name is added as from_scene only when a scene exists and its name is
        // non-empty.
        if (SceneManager.getInstance().getCurrentScene() != null) {
            String tempFrom = SceneManager.getInstance().getCurrentScene().getName();
            if (!TextUtils.isEmpty(tempFrom)) {
                bundle.putString("from_scene", tempFrom);
            }
        }
        if (!searchDoSearch) {
            getTask().goBack(bundle);
        } else {
            bundle.putBoolean(SEARCHINPUT_ISHASUPDATE, true);
            if (lastVehicleType > 10) {
                getTask().goBack(bundle);
            } else {
                goBackToScene(planFragName, bundle);
            }
        }
    }

    private boolean isStartInput() {
        return (startEndType == 0);
    }

    /*
     * handle the voice search result
     */
    private void onVoiceResult(String[] results, int business) {
        // Only business 3 is handled. Null results show a not-found toast, and otherwise the first
        // result goes into the box, which triggers the watcher. The do/while(false) lets break
        // skip the text update.
        switch (business) {
        case 3:
            do {
                if (null == results) {
                    MToast.show(context, "未找到相关结果");
                    break;
                }
                setInputText(searchInput, results[0]);
            } while (false);
            break;
        default:
            break;
        }
    }

    /**
     * Null data skips everything, including the call to super. Code 1 stores the map point from
     * the intent and finishes. Code 2 reads the favorites bundle and returns early, without
     * calling super, when it is missing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (null != data) {
            switch (requestCode) {
            case 1:
                String hintStr = getString(R.string.nav_text_maplocation);
                String address = hintStr;
                if (data.hasExtra("address")) {
                    address = data.getStringExtra("address");
                }
                RouteSearchController.getInstance().setMapPoint(data);
                finishWithResult();
                break;

            case 2:
                Bundle bundle = data.getBundleExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE");
                if (null != bundle) {
                    RouteSearchController.getInstance().setFavSlectPoint(bundle);
                    finishWithResult();
                } else
                    return;
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * All the work happens after a change; the two other callbacks are empty.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {

            // A null list means the views are not set up yet, so the edit is ignored.
            if (sugListView != null && sugListView.getVisibility() != View.VISIBLE) {
                sugListView.setVisibility(View.VISIBLE);
            } else if (null == sugListView) {
                return;
            }
            if (noResultContainer != null && noResultContainer.getVisibility() == View.VISIBLE) {
                noResultContainer.setVisibility(View.GONE);
            }

            String s = editable.toString();
            s = s.trim();
            // Any running search and the old suggestion data are dropped before the new text is
            // acted on.
            searchModel.cancelSearch();
            searchModel.clearSugData();

            updateButtons();

            // Hidden here; showSugHistory shows it again, or a suggestion reply does later.
            sugListView.setVisibility(View.GONE);

            String key = s.trim();
            // Empty text shows history. The branches below can rebuild the list once more, and for
            // empty text handleTextChangedEvent returns at once.
            if (TextUtils.isEmpty(key)) {
                showSugHistory(MAX_HISTORY_COUNT);
                startProgress.setVisibility(View.GONE);
            }

            quickSelView.setVisibility(isInputEmpty() ? View.VISIBLE : View.GONE);
            cleanButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

            // Order matters: the my-location text first, then the first input, and only later
            // edits ask the server for suggestions.
            if (searchModel.isMyLocation(context, s)) {
                showSugHistory(MAX_HISTORY_COUNT);
                logMyLocationClick();
            } else if (firstInput) {
                showSugHistory(MAX_HISTORY_COUNT);
            } else {
                handleTextChangedEvent(key);

            }
            // The keyword and cached suggestions are reset after every edit, so neither carries
            // over to later text.
            initialKeyword = "";
            poiResponse = null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * On error, the progress UI is reset and a message formatted from the error code is shown. On
     * completion, the response is fetched from SearchResultManager using the key mapped from the
     * result type, and a success goes to handleSuccess.
     */
    private SearchResponse searchCallback = new SearchResponse() {

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            startProgress.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            String msg = SearchResultManager.getInstance().formatErrorCode(error.getErrorCode());
            MToast.show(AppContextHolder.getAppContext(), msg);
        }

        @Override
        public void onSearchComplete(SearchResponseResult result) {

            int type = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 bsSearchResult = SearchResultManager.getInstance().fetchResponse(type);
            if (bsSearchResult.success) {
                handleSuccess(type);
            } else {
                MToast.show(AppContextHolder.getAppContext(), bsSearchResult.errorInfo);
            }
        }
    };

    /**
     * Handles taps on suggestion and history rows. The row index is the list position minus the
     * header count, and there are three outcomes: my location, the delete-history row, or a normal
     * entry.
     */
    private class SugItemClickListener implements AdapterView.OnItemClickListener {

        private SugItemClickListener() {}

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns when there is no model list or the row id is past its end.
            if (sugModels == null || sugModels.size() == 0 || id >= sugModels.size()) {
                return;
            }

            hideSoftKeyboard();

            if (isStartInput()) {
            }
            int temppos = position - sugListView.getHeaderViewsCount();

            if (temppos >= 0 && sugAdapter != null) {
                RoutePoiInfo sugModel = sugAdapter.getItemData(temppos);
                if (sugModel != null) {
                    String name = sugModel.getTitle();
                    name = Html.fromHtml(name).toString();
                    String cityName = sugModel.getAddress();
                    cityName = Html.fromHtml(cityName).toString();

                    if (sugModel.getType() == 1) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.cell");
                    }

                    // The my-location entry logs under the shortcut's category, uses the current
                    // location and finishes.
                    if (searchModel.isMyLocation(context, name)) {
                        StatisticsManager.getInstance().addParam("cat",
                                CommonplaceShortcut.getLogCategory());
                        StatisticsManager.getInstance().addLog("home_my_click");
                        RouteSearchController.getInstance().useMyLocation();
                        finishWithResult();
                    } else if (name.equals(getString(R.string.nav_text_delete_history))) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.deletehistory");
                        clearHistory();
                    } else {
                        // Title, subtitle and add word are stripped of HTML, and the add word is
                        // trimmed. The uid is copied only when it is non-empty. Type, point and
                        // node type are copied from the row model.
                        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
                        info.setSubtitle(cityName);
                        String addWord = sugModel.getAddWord();
                        if (!TextUtils.isEmpty(addWord)) {
                            addWord = Html.fromHtml(addWord).toString();
                            addWord = addWord.trim();
                            info.setAddword(addWord);
                        }
                        if (!TextUtils.isEmpty(sugModel.getUid())) {
                            info.setUid(sugModel.getUid());
                        }
                        info.setTitle(name);
                        info.setType(sugModel.getType());
                        info.setPoint(sugModel.getLocation());
                        info.setSubNodeType(sugModel.getNodeType());
                        if (needLocXY) {
                            startSearch(info.getTitle(), 0);
                        } else {
                            applySuggestion(info, false);
                        }

                    }
                }
            }
        }
    }

    /**
     * Stores the suggestion on the controller and finishes; the child flag is not read here.
     */
    private void applySuggestion(SuggestionHistoryInfo sug, boolean child) {
        RouteSearchController.getInstance().setSug(sug);
        finishWithResult();
    }

    /**
     * Clears stored POI history when that store exists, clears the model's suggestion data, and
     * rebuilds the list with up to MAX_HISTORY_COUNT entries.
     */
    private void clearHistory() {
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }
        this.searchModel.clearSugData();
        sugListView.setVisibility(View.GONE);
        showSugHistory(MAX_HISTORY_COUNT);
    }

    /**
     * Stores the home or company data on the controller and finishes with the result.
     */
    private void applyHomeCompany(HashMap<String, Object> data) {
        RouteSearchController.getInstance().setHomeCompanyParam(data);
        finishWithResult();
    }

    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Codes 66 and 84 are KeyEvent.KEYCODE_ENTER and KEYCODE_SEARCH. On key down, a search
            // runs when the box has text. Both down and up events for these keys are consumed, so
            // the view's own handling of them does not run; other keys return false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == 84 || keyCode == 66) {
                    if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
                        onSearchClicked();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == 84 || keyCode == 66) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * Offline, the button is hidden and gets no listener. On Android M and above, a missing
     * RECORD_AUDIO permission shows a toast and requests it with code 11.
     * onRequestPermissionsResult then starts the search once it is granted.
     */
    private void initVoiceButton() {
        if (null == voiceButton) {
            voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);

            if (NetworkUtils.isNetworkConnected(context)) {
                voiceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The permission is checked and requested on the framework's container
                            // activity, not on this page.
                            if (TaskManagerFactory.getTaskManager().getContainerActivity()
                                    .checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                MToast.show(context, "无录音机权限");
                                TaskManagerFactory.getTaskManager().getContainerActivity()
                                        .requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 11);
                            } else {
                                startVoiceSearch();
                            }
                        } else {
                            startVoiceSearch();
                        }
                    }
                });
            } else {
                voiceButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The box gets focus before showSoftInput, because the keyboard is shown for the focused view.
     * It runs 100 ms after initSearchInput.
     */
    private final Runnable showImeRunnable = new Runnable() {

        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            searchInput.requestFocus();
            imm.showSoftInput(searchInput, 0);
        }
    };

    private void setInputText(EditText textView, String text) {
        // Null view or null text does nothing. setText triggers the watcher, the cursor moves to
        // the end, and errors from either call are ignored. The clean button then follows the
        // text, and the spinner is hidden.
        if (null == textView || null == text) {
            return;
        }
        textView.requestFocus();
        try {
            textView.setText(text);
            textView.setSelection(textView.getText().toString().length());
        } catch (Exception e) {
        }
        if (null != cleanButton) {
            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        if (null != startProgress) {
            startProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Valid only when the point exists and both integer coordinates exceed 1; for example (0, 5)
     * and (5, 1) are invalid, and (2, 2) is valid.
     */
    public boolean isPointValid(Point point) {
        return point != null && point.getIntX() > 1 && point.getIntY() > 1;
    }

    /**
     * Runs after the posting in onViewCreated. It rereads the arguments and handles backward
     * arguments, which can already finish or go back. Only then does it build the views and
     * refresh, and refreshSearchMode needs quickSelView from initAllViews.
     */
    private Runnable initRunnable = new Runnable() {
        public void run() {
            Bundle bundle = getArguments();
            readArguments(bundle);
            handleBackwardArguments();
            initAllViews();
            refreshSearchMode();
        }

    };

    /**
     * Removes the pending setup and keyboard callbacks, so they cannot run against a destroyed
     * view, and closes any progress dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MProgressDialog.dismiss();
        if (rootView != null) {
            rootView.removeCallbacks(initRunnable);
            ThreadUtil.removeCallbacks(showImeRunnable);
        }
        hideSoftKeyboard();
    }

    /**
     * Closes the city picker and detaches the key listener. Unregistering here pairs with the
     * register in onCreate, and the shared voice dialog is released.
     */
    @Override
    public void onDestroy() {
        if (null != cityDialog && cityDialog.isShowing()) {
            cityDialog.dismiss();
            cityDialog = null;
        }
        if (searchInput != null) {
            searchInput.setOnKeyListener(null);
        }
        SearchResultManager.getInstance().unregisterObserver(this);
        VoiceSearchDialog.release();
        super.onDestroy();
    }

    /**
     * Closes the progress dialog. If the box holds the map location label, it is cleared so the
     * label is not taken for typed text.
     */
    @Override
    public void onPause() {
        MProgressDialog.dismiss();
        super.onPause();

        if (searchInput != null) {
            // 如果当前的输入与地图选点的结果一致
            if (TextUtils.equals(searchInput.getText(), this.getString(R.string.nav_text_maplocation))) {
                setInputText(searchInput, "");
            }
        }

    }

    /**
     * The map point is applied only when the page is coming back from SelectPointPage.
     * pendingAction is reset on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (searchModel == null) {
            searchModel = new RouteSearchModel();
        }
        if (pendingAction == 1) {
            handleBackwardMapPoint();
        }
        pendingAction = -1;
    }

    /**
     * from_page 3 marks the update and goes back. The "from" value is then tested against 1 for
     * home and 10 for company. For example, from 2 gives 2&1 = 0 and 2&10 = 2, so only the company
     * data is rebuilt and applied, which finishes the page.
     */
    private void handleBackwardArguments() {
        Bundle bundle = getBackwardArguments();

        if (bundle != null) {
            int mHomeCompanyUpdateFlag = 0;

            int fromPage = bundle.getInt("from_page", 0);
            if (fromPage == 3) {

                bundle.putBoolean(SEARCHINPUT_ISHASUPDATE, true);
                goBack(bundle);
            }

            mHomeCompanyUpdateFlag = bundle.getInt("from");

            // 家地址更新
            if ((mHomeCompanyUpdateFlag & 1) != 0) {
                homeInfo = RouteSearchUtils2.buildHomeItemWithUid();
                applyHomeCompany(homeInfo);
            }

            // 公司地址更新
            if ((mHomeCompanyUpdateFlag & 10) != 0) {
                companyInfo = RouteSearchUtils2.buildCompanyItemWithUid();
                applyHomeCompany(companyInfo);
            }

        }
    }

    /**
     * Used by buttons whose info exists. The clicked view's id picks home or company data, which
     * is applied at once, then a click event is logged.
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.home_container:
                applyHomeCompany(homeInfo);
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.settingHomeClick");
                break;
            case R.id.company_container:
                applyHomeCompany(companyInfo);
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.settingCompanyClick");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Used by dig buttons. It opens CommonDigAddrPage with "from" set to home or company,
     * depending on which container was clicked.
     */
    private View.OnClickListener guessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
            case R.id.home_container:
                bundle.putString("from", "home");
                TaskManagerFactory.getTaskManager().navigateTo(context, CommonDigAddrPage.class.getName(), bundle);
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.guessHomeClick");
                break;
            case R.id.company_container:
                bundle.putString("from", "company");
                TaskManagerFactory.getTaskManager().navigateTo(context, CommonDigAddrPage.class.getName(), bundle);
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.guessCompanyClick");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Called by SearchResultManager. Only SearchResponse2 data is handled: a success goes to
     * handleSuccess, a failure shows its error text.
     */
    @Override
    public void update(Observable observable, Object data) {

        MProgressDialog.dismiss();
        if (data instanceof SearchResponse2) {
            SearchResponse2 response = (SearchResponse2) data;

            MProgressDialog.dismiss();
            if (response.success) {
                handleSuccess(response.resultType);
            } else {
                MToast.show(AppContextHolder.getAppContext(), response.errorInfo);
            }
        }
    }

    /**
     * Type 1: no POIs shows a toast, one POI is selected at once, several open the result list.
     * Type 2 opens the city choice. Type 13 shows fresh suggestions with maxCount 0 when any came
     * back, and otherwise resets the spinner and clean button. do/while(false) lets break leave
     * early.
     */
    public void handleSuccess(int type) {

        switch (type) {
        case 1:
            do {
                // 处理搜索结果
                PoiResult pr = ResultDataCache.getInstance().poiResult;
                if (pr == null || pr.getContentsCount() <= 0) {
                    MToast.show(context, "未搜索到结果");
                    break;
                }
                if (pr.getContentsCount() == 1) {
                    selectHistoryItem(0);
                } else {
                    navigateToResultList();
                }
            } while (false);
            break;

        case 2:
            showCityChoice();
            break;

        case 13:
            do {
                poiResponse = ResultDataCache.getInstance().susvrResponse;
                if (null != poiResponse) {
                    int count = poiResponse.getPoiArrayCount();
                    if (count > 0) {
                        showSugHistory(0);
                        break;
                    }
                }
                startProgress.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
            } while (false);
            break;
        default:
            break;
        }
    }

    @Override
    public String getPageLogTag() {
        return "RouteSearchInputPG";
    }

     /**
      * Reads the cached city list. A single city reruns lastKeyword through startSearch with that
      * city's code. Several cities open a picker with items written as name(num); for three cities
      * items[0..2] are filled, and a pick reruns the keyword through searchForce.
      */
     private void showCityChoice() {
        CityListResult cityListResult = ResultDataCache.getInstance().cityListResult;
        String[] items = new String[(cityListResult.getCityCount())];
        if (cityListResult != null && cityListResult.getCityCount() > 0) {
            if (cityListResult.getCityCount() == 1) {
                CityListResult.Citys city = cityListResult.getCitys().get(0);
                startSearch(lastKeyword, city.mCode);
            } else {
                if (cityListResult.getCitys().size() > 1) {
                    for (int i = 0; i < cityListResult.getCityCount(); i++) {
                        CityListResult.Citys city = cityListResult.getCitys().get(i);
                        items[i] = city.mName + "(" + city.mNum + ")";
                    }
                    cityDialog = new BMAlertDialog.Builder(context).setTitle("请选择城市:")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int mCityId = cityListResult.getCitys().get(which).mCode;
                                    if (cityDialog != null) {
                                        cityDialog.dismiss();
                                        cityDialog = null;
                                    }
                                    startSearchInCity(lastKeyword, mCityId);
                                }
                            }).create();

                    cityDialog.show();
                }
            }
        }
    }

     /**
      * Stores the model's search parameters on the controller, then opens the result list with
      * from_page 1, the route type, the keyword and the node type. A missing POI result shows a
      * failure toast.
      */
     private void navigateToResultList() {
        if (ResultDataCache.getInstance().poiResult != null) {
            RouteSearchController.getInstance().setRouteSearchParam(searchModel.getRouteSearchParam());
            Bundle bundle = new Bundle();
            bundle.putInt("from_page", 1);
            bundle.putInt("from_page_type", searchType);
            bundle.putString(KEY_WORD, lastKeyword);
            bundle.putInt("input_start_end", startEndType);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteSearchResultListPage.class.getName(),
                    bundle);
        } else {
            MToast.show(AppContextHolder.getAppContext(), "搜索失败");
        }
    }

    /**
     * The first call returns "" and clears firstInput. Later calls return the box text, or "" when
     * the box or its text is null.
     */
    private String getInputText() {
        String inputText = "";

        if (firstInput) {
            firstInput = false;
        } else {
            if (null != searchInput && null != searchInput.getText()) {
                inputText = searchInput.getText().toString();
            }
        }

        return inputText;
    }

    /**
     * Tapping the no-result area opens the POI submit web shell and clears the box.
     */
    private void initNoResultContainer() {
        noResultContainer = (LinearLayout) rootView.findViewById(R.id.route_searchinput_no_result_container);
        noResultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSubmitHelper.openWebShell(v.getContext(), null);
                if (searchInput != null) {
                    searchInput.setText("");
                }
            }
        });
    }

    /**
     * Appends the cost time to a fixed action string, puts it in JSON under CarRoutePlanTime, and
     * ignores JSON errors. The result is logged through LogStatisticsManager with fixed id and
     * type values.
     */
    private void logCarRoutePlanTime(long costTime) {
        String action = "0-MapBaseLine-MapClientRouteEventClick_" + costTime;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CarRoutePlanTime", action);
        } catch(Exception e) {

        }
        LogStatisticsManager.getInstance().addLog(2110, 1, "CarRoutePlanTime", jsonObject.toString());
    }
}
