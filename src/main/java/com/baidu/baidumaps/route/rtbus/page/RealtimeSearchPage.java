/*
 * Runs the real-time bus search page: typing a line name fetches suggestions, and tapping a row or
 * pressing enter or the search button runs a bus-line list search around the current location.
 * Each text change cancels any pending suggestion request, resets rtBusDataManager and hides the
 * list, then either requests suggestions or shows stored history. A successful line search sets
 * the search parameters on rtBusDataManager and requests real-time data, and only that second
 * callback opens the results page. resultItems, rtBusDataManager and lastSearchKey are shared by
 * the list, the click handler and the callbacks. onCreate must run before the views are wired, and
 * onResume/onPause register and unregister the page with SearchResolver.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.SusvrResultListener;
import com.baidu.baidumaps.route.adapter.SuggestAdapter;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.BusSearchRequest;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.baidumaps.voice.VoiceResultListener;
import com.baidu.baidumaps.voice.VoiceSearchDialog;
import com.baidu.entity.pb.BusList;
import com.baidu.entity.pb.Rtbl;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实时公交的搜索页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeSearchPage extends BasePage {
    /**
     * Inflated once and returned on every onCreateView, so widgets and listeners survive a return
     * to this page; onDestroyView detaches it from its parent so it can be attached again.
     */
    private View rootView = null;

    // searchbox
    private ImageView backButton = null;
    private TextView historySearchButton = null;
    private EditText searchInput = null;
    private ProgressBar progressBar = null;
    private ImageView cleanButton = null;
    private ImageView voiceButton = null;
    private View separatorLine = null;

    // suggestion list
    private LinearLayout noResultLayout = null;
    private ListView hotkeyListView = null;
    /**
     * Rows for the list, each a map read by the keys "ItemTitle", "ItemText" and optionally
     * "flag". The field is replaced with a new list built by rtBusDataManager whenever rows
     * change.
     */
    private ArrayList<HashMap<String, Object>> resultItems = null;

    private Context context = null;
    /**
     * Builds history, recommend and suggestion rows, holds the search parameters, loads data in
     * LoadDataTask and issues the real-time request.
     */
    private com.baidu.baidumaps.route.rtbus.core.RtBusDataManager rtBusDataManager = null;
    /**
     * Set by searchBusLine when a request goes out, because busLineSearchCallback runs later and
     * needs the keyword for setSearchParams.
     */
    private String lastSearchKey = "";

    /**
     * Passed to startVoiceSearch; 60000 ms is one minute.
     */
    private static final int VOICE_TIMEOUT_MS = 60000;
    // 启动搜索键盘时的延迟时间,ms
    private static final int DELAY_MS = 100;
    /**
     * Passed as hisNum to buildSuggestItems each time a suggestion response arrives.
     */
    private static final int HISTORY_LIMIT = 5;
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3385ff");
    /**
     * Its string form "2" is compared with a row's "flag"; a matching row starts LoadDataTask
     * instead of a line search.
     */
    private static final int SUGGEST_LIMIT = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.realtime_search_page, container, false);
        }

        // The empty listener makes the root clickable, so taps on blank areas stop here and do not
        // reach views behind the page.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // Created only when null, so a reused page instance keeps its manager and row list.
        if (this.rtBusDataManager == null) {
            this.rtBusDataManager = new com.baidu.baidumaps.route.rtbus.core.RtBusDataManager();
        }
        if (this.resultItems == null) {
            this.resultItems = new ArrayList<HashMap<String, Object>>();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first arrival the views are wired; on a return the reused rootView already has its
        // listeners, so only the returned line name is handled.
        if (!isNavigateBack()) {
            setupViews();
        } else {
            //处理页面回退逻辑
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                final String lineName = bundle.getString("key_bus_line_name");
                if (!TextUtils.isEmpty(lineName)) {
                    // The text is set 100 ms later, after searchBusLine has already sent the
                    // request; setting it fires the TextWatcher, which cancels suggestions, resets
                    // rtBusDataManager and requests suggestions for that name.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchInput.setText(lineName);
                        }
                    }, 100);

                    searchBusLine(lineName);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The reused rootView must leave its old parent, or attaching it on the next onCreateView
        // would fail because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        VoiceSearchDialog.release();
        super.onDestroyView();
    }

    private void setupViews() {
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_result);

        // initSearchBox runs before initHotkeyList, but its TextWatcher touches hotkeyListView
        // only on later text changes, after both have run.
        initSearchBox();

        bindTopBarListeners();

        // 打开键盘
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager)
                        searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                searchInput.requestFocus();
                imm.showSoftInput(searchInput, 0);
            }
        }, DELAY_MS);

        initHotkeyList();
    }

    private void bindTopBarListeners() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // page.
                goBack();
            }
        });

        historySearchButton = (TextView) rootView.findViewById(R.id.tv_searchbox_history_search);
        historySearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the enter key, this button searches even when the input is empty.
                submitSearch();
            }
        });

    }

    private void initSearchBox() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_search_start);
        // Progress and clean both start hidden; the watcher and updateListView switch them as the
        // text changes.
        progressBar.setVisibility(View.GONE);

        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which already shows history for empty
                // input, so history is built twice on this path.
                setInputText(searchInput, "");
                showSearchHistory();
            }
        });

        voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);
        separatorLine = rootView.findViewById(R.id.separator_line2);

        // The voice button is wired only when voice is enabled; otherwise it and its separator are
        // hidden and stay hidden, because updateSearchIcons shows them only when voice is enabled.
        if (com.baidu.mapframework.common.voice.util.VoiceUtil.isVoiceEnabled(getActivity())) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled while recognition runs so a second tap cannot start another
                    // session; it is re-enabled on result, on cancel, or when the dialog fails to
                    // start.
                    voiceButton.setEnabled(false);
                    boolean isFinish = VoiceSearchDialog.getInstance().startVoiceSearch(getActivity(),
                            VOICE_TIMEOUT_MS, RouteSearchUtils2.getMapCenterCityId());
                    if (isFinish) {
                        VoiceSearchDialog.getInstance().startRecognition(new VoiceResultListener() {
                            @Override
                            public void onResult(String[] wd, int errCode) {
                                onVoiceResult(wd, errCode);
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
            });
        } else {
            voiceButton.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        }

        searchInput = (EditText) rootView.findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so input of only spaces counts as empty and shows history instead of
                // requesting suggestions.
                String key = editable.toString().trim();

                updateSearchIcons();
                cleanButton.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);

                // Cancelling first keeps a late response for older text from rebuilding the list
                // after the user has typed more.
                SearchControl.cancelRequest(busSuggestCallback);
                rtBusDataManager.reset();
                // The list stays hidden until a suggestion response or history rebuilds it; with
                // no history and no network it stays hidden.
                hotkeyListView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(key)) {
                    requestSuggestions(key);
                } else {
                    showSearchHistory();
                }
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus shows the clean button even when the input is empty.
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.setOnKeyListener(enterKeyListener);
    }

    private void initHotkeyList() {
        hotkeyListView = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyListView.setOnItemClickListener(new SuggestionClickListener());
        hotkeyListView.setVisibility(View.GONE);

        // Returns false so the list still scrolls and receives item clicks after the keyboard is
        // hidden.
        hotkeyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // The empty header takes position 0, so the click handler indexes resultItems by the row
        // id and rejects negative ids, and setSelectionAfterHeaderView scrolls past it.
        hotkeyListView.addHeaderView(
                View.inflate(AppContextHolder.getContext(), R.layout.empty_layout, null));
    }

    /**
     * Called on resume and after LoadDataTask so the list matches whatever text the input holds.
     */
    private void refreshSuggestions() {
        Editable key = searchInput.getText();
        if (!TextUtils.isEmpty(key)) {
            requestSuggestions(key.toString());
        } else {
            showSearchHistory();
        }
    }

    private void showSearchHistory() {
        final FavoriteHistory historyInstance = FavoriteHistory.getSearchHistoryInstance();
        if (historyInstance != null){
            ArrayList<String> hisKey = historyInstance.getAllRealTimeBusHisKey();
            // With no history the current list is left as it is, hidden after a text change.
            if (hisKey != null && hisKey.size() > 0) {
                showHistoryKeys(hisKey);
            }
        }
    }

    private void showHistoryKeys(ArrayList<String> hisKey) {
        // The old list is emptied before the field points at the new one, so an adapter still
        // holding the old list shows no rows until updateListView sets a new adapter.
        resultItems.clear();
        resultItems = rtBusDataManager.buildHistoryItems(hisKey);
        showResultList();
    }

    private void showRecommendResults(Rtbl recommend){
        resultItems.clear();
        resultItems = rtBusDataManager.buildRecommendItems(false, recommend);
        showResultList();
    }

    private void showHistoryResults(int hisNum){
        resultItems.clear();
        resultItems = rtBusDataManager.buildSuggestItems(searchInput.getText().toString().trim(), context, hisNum);
        showResultList();
    }

    /**
     * Passes false so the no-result notice keeps its current visibility while the list is emptied.
     */
    private void resetResultList() {
        resultItems.clear();
        updateListView(false);
    }

    private void showResultList() {
        updateListView(true);
    }

    /**
     * Hides the progress bar and shows the clean button, then hides clean again if the input is
     * empty. With isShowNotice, the notice appears only for a null or empty row list. A new
     * SuggestAdapter is built on every call, over the current resultItems.
     */
    private void updateListView(boolean isShowNotice) {
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);

        if (isShowNotice){
            if (resultItems != null && resultItems.size() > 0) {
                noResultLayout.setVisibility(View.GONE);
            } else {
                noResultLayout.setVisibility(View.VISIBLE);
            }
        }

        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            cleanButton.setVisibility(View.GONE);
        }

        SuggestAdapter adapter = new SuggestAdapter(context, resultItems, R.layout.route_input_item,
                new String[] { "ItemTitle", "ItemText" },
                new int[] { R.id.ItemTitle, R.id.ItemText }, new SusvrResultListener() {
            @Override
            public void onFailure(int type, String text) {
                // Strips the HTML from the row text and puts it in the input with the cursor at
                // the end; this fires the watcher and a new suggestion request.
                String key = Html.fromHtml(text).toString();
                searchInput.setText(key);
                searchInput.setSelection(key.length());
            }

            @Override
            public void onResult(int pos, int index, int sugtype, String text, String des, String uid,
                                 SusvrResponse.PoiElement.SubPoi subPoi, String textLog) {
                hideKeyboard();
                // Uses the text the adapter passes back as the search keyword.
                searchBusLine(text);
            }
        });

        hotkeyListView.setAdapter(adapter);
        hotkeyListView.setSelectionAfterHeaderView();
        adapter.notifyDataSetChanged();
        hotkeyListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with regSearchModel in onResume so the page is registered only while it is in the
        // foreground.
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(this);
        // Rebuilds the list on every resume, including the first, from the input text or from
        // history.
        refreshSuggestions();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only hides the keyboard when it is active for this input.
        if (imm.isActive(searchInput)){
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void setInputText(EditText textView,String text) {
        // Null arguments make this a no-op. Setting the text fires the watcher, so voice results
        // and cleared input start the same suggestion or history flow as typing.
        if (textView != null && text != null) {
            textView.requestFocus();
            textView.setText(text);
            textView.setSelection(text.length());
            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void submitSearch() {
        hideKeyboard();
        searchBusLine(searchInput.getText().toString());
    }

    /**
     * Needs a current location: when getCurLocation returns null, nothing is sent, no dialog is
     * shown and the call ends silently, though lastSearchKey is already updated.
     */
    private void searchBusLine(String keyWord){
        lastSearchKey = keyWord;

        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            GeoPoint startPoint = new GeoPoint(locData.latitude, locData.longitude);
            // The start point is the user's location, but the city is the one at the map center,
            // which can differ.
            String mapCityId = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());

            Bundle extParams = new Bundle();
            extParams.putString("da_src", "bussubpg.searchbt");

            int rtBusOnly = 1;
            final SearchWrapper wrapper = new BusLineListSearchWrapper(startPoint, mapCityId, keyWord,
                    0, 10, rtBusOnly, extParams);
            SearchControl.searchRequest(wrapper, busLineSearchCallback);
            // Shown after the request is issued; each callback dismisses it.
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        }
    }

    /**
     * Rows need both a title and a text. Rows after index 0 also need a non-empty flag: an empty
     * flag ignores the tap, and flag "2" loads more data. Any other row searches with title and
     * text joined.
     */
    private class SuggestionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (resultItems == null || resultItems.size() == 0 || id < 0 || id >= resultItems.size()){
                return;
            }

            hideKeyboard();

            int index = (int) id;

            if (index < resultItems.size() && resultItems != null){
                if (index < resultItems.size()) {
                    if (resultItems.get(index) != null && resultItems.get(index).get("ItemTitle") != null
                            && resultItems.get(index).get("ItemText") != null) {
                        // Row 0 skips the flag check and is always searched when it has a title
                        // and text.
                        if (index > 0) {
                            HashMap<String, Object> info = resultItems.get(index);
                            if (info != null) {
                                String flag = (String) info.get("flag");

                                if (TextUtils.isEmpty(flag)) {
                                    return;
                                }

                                if (String.valueOf(SUGGEST_LIMIT).equals(flag)) {
                                    new LoadDataTask().execute();
                                    return;
                                }
                            }
                        }

                        // Both parts lose their HTML and are joined with a space, then trimmed:
                        // title "<em>15</em>" and text "Downtown" give "15 Downtown", and an empty
                        // text leaves just "15".
                        String key = resultItems.get(index).get("ItemTitle").toString().trim();
                        key = Html.fromHtml(key).toString();
                        String cityName = resultItems.get(index).get("ItemText").toString().trim();
                        cityName = Html.fromHtml(cityName).toString();
                        key = (key + " " + cityName).trim();
                        hideKeyboard();
                        searchBusLine(key);
                    }
                }
            }
        }

    }

    /**
     * onPreExecute and onPostExecute run on the main thread around loadData on a worker thread.
     * Cancelling the dialog only closes it; the load still finishes and rebuilds the list.
     */
    class LoadDataTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            // Skips the dialog when the activity is gone or finishing, so it is not shown on a
            // dead window.
            if (getActivity() != null && !getActivity().isFinishing()) {
                MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            MProgressDialog.dismiss();
                        }
                    }
                });
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            rtBusDataManager.loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                MProgressDialog.dismiss();
            }
            // The list is emptied first, then rebuilt by a new suggestion request or from history,
            // based on the current input.
            resetResultList();
            refreshSuggestions();
        }

    }

    /**
     * EditText 输入回车事件
     */
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
                        submitSearch();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {

                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Reads the list result from SearchResolver. It counts as found when it has content and either
     * no option or a non-zero total line count; otherwise the list is hidden and the no-result
     * notice shown.
     */
    private SearchResponse busLineSearchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();
            BusList list = (BusList) SearchResolver.getInstance().queryMessageLiteResult(21);

            if (list != null
                    && list.getContentCount() != 0
                    && (!list.hasOption() || list.getOption().getTotalBuslineNum() != 0)) {
                // 搜索成功，跳转实时公交结果列表
                rtBusDataManager.setSearchParams(lastSearchKey, "", "");
                // The results page opens only after this second request completes, in
                // searchDoneCallback.
                rtBusDataManager.requestRealtimeBus(searchDoneCallback);
            } else {
                // 无结果
                if (hotkeyListView.getVisibility() == View.VISIBLE) {
                    hotkeyListView.setVisibility(View.GONE);
                }
                if (noResultLayout.getVisibility() == View.GONE) {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            // The toast text comes from SearchResolver by the error code.
            MToast.show(AppContextHolder.getContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
        }
    };

    private SearchResponse searchDoneCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            MProgressDialog.dismiss();
            // 展示结果
            RouteNaviUtils.openRtBusPage("search");
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            MToast.show(AppContextHolder.getContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
        }
    };

    /**
     * Only error code 3 is acted on; other codes are ignored. A null result shows a no-result
     * toast; otherwise the first string goes into the input and starts the suggestion flow.
     */
    private void onVoiceResult(String[] result, int error) {
        switch (error) {
            case 3:
                if (result == null) {
                    MToast.show(getActivity(), "未找到相关结果");
                } else {
                    final String value = result[0];
                    setInputText(searchInput,value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-empty input shows the search button and hides voice and its separator; empty input does
     * the reverse, showing voice and its separator only when voice is enabled.
     */
    private void updateSearchIcons() {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            historySearchButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        } else {
            historySearchButton.setVisibility(View.GONE);
            if (com.baidu.mapframework.common.voice.util.VoiceUtil.isVoiceEnabled(getActivity())) {
                voiceButton.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setLoading(boolean loading) {
        if (cleanButton.getVisibility() == View.VISIBLE) {
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestSuggestions(String key) {
        // Without an activity or network nothing is requested, and the list hidden by the watcher
        // stays hidden.
        if (getActivity() != null && NetworkUtil.isNetworkAvailable(getActivity())) {
            BusSearchRequest.requestSuggestion(key, busSuggestCallback);
            // The progress bar replaces the clean button until the response or error callback
            // restores it.
            progressBar.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
        }
    }

    private SearchResponse busSuggestCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult responseResult) {
            // The response is stored in RouteSearchManager only when it has POIs, so an empty
            // reply leaves the earlier stored response in place.
            SusvrResponse result = (SusvrResponse) SearchResolver.getInstance().queryMessageLiteResult(13);
            if (result != null && result.getPoiArrayCount() > 0) {
                RouteSearchManager.getInstance().susvrResponse = result;
            }
            hotkeyListView.setVisibility(View.GONE);
            // Rows are rebuilt from the current trimmed input and HISTORY_LIMIT, then shown with
            // the no-result notice when there are none.
            showHistoryResults(HISTORY_LIMIT);
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
            progressBar.setVisibility(View.GONE);
            // Restores clean to match the input, since requestSuggestions hid it when the request
            // went out.
            cleanButton.setVisibility(TextUtils.isEmpty(searchInput.getText().toString()) ? View.GONE : View.VISIBLE);
            MToast.show(AppContextHolder.getContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
        }
    };

}
