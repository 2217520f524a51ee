/*
 * Lets the user search bus stops and lines by keyword within a chosen city. An empty box shows
 * recent history, and typing shows server suggestions. Each text change clears the previous
 * response in searchModel and, if the key is non-empty and the network is up, sends a suggestion
 * request. Its callback then fills the shared list, shows the no-result view, or falls back to
 * history. Tapping a stop or line saves it to history and starts a detail request behind a
 * progress dialog, and that callback opens the detail page. Search state is restored from
 * arguments when the user comes back from another page, such as city selection.
 */
package com.baidu.baidumaps.route.bus.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.bus.city.CitySelectPage;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.baidumaps.route.util.BusSearchRequest;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.entity.pb.BusSusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交搜索页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class BusSearchPage extends BasePage {

    private View rootView;

    private ImageView backButton;
    private ImageView cleanButton;
    private ProgressBar progressBar;
    private EditText searchInput;
    private TextView cityNameView;
    private ListView hotkeyList;
    private View noResultView;

    private BusSearchAdapter hotkeyAdapter;

    /**
     * Set in onCreate; item clicks cast it to FragmentActivity to show the progress dialog.
     */
    private Context hostActivity = null;
    private BusSearchState searchModel = new BusSearchState();
    /**
     * Trimmed input text as of the last change, or null until the watcher first runs. The
     * callbacks read it at reply time to choose between history and results, and it decides
     * whether the clean button is visible.
     */
    private String searchKey = "";
    /**
     * Input text captured just before opening city selection. It is written back into the box when
     * the page is rebuilt and searchModel.isFromSuggestion() is true.
     */
    private String savedInput = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Reuses the view inflated earlier, so the same widgets are shown again while this page
        // instance lives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bus_search_page, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The cached view must be detached here, because a view that still has a parent cannot be
        // added to the new container in a later onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Paired with unRegSearchModel in onDestroy.
        SearchResolver.getInstance().regSearchModel(this);

        // Coming back from another page restores the saved search state from the backward
        // arguments, while a fresh open only reads the city from the launch arguments.
        if (isNavigateBack()) {
            searchModel.restoreState(getBackwardArguments());
        } else {
            searchModel.initCity(getArguments());
        }
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        searchModel.restoreState(args);
    }

    @Override
    public void onDestroy() {
        SearchResolver.getInstance().unRegSearchModel(this);
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * The order matters: the watcher and click handlers use progressBar, cleanButton and the list
     * views, which initTopBar and initHotkeyList assign after initSearchInput.
     */
    private void initViews() {
        initSearchInput();
        initTopBar();
        initHotkeyList();
        // The history list is filled at once, while focus and the soft keyboard are requested 100
        // ms later.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) searchInput.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                searchInput.requestFocus();
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 100);
        showHotkeys();
    }

    private void initTopBar() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                BusSearchPage.this.goBack();
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);

        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.requestFocus();
                searchInput.setText("");
                searchInput.setSelection(0);
            }
        });
        cityNameView = (TextView) rootView.findViewById(R.id.tv_bus_search_cityname);
        cityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved so that initSearchInput can put the typed text back when the page is shown
                // again after city selection.
                savedInput = searchInput.getText().toString();
                TaskManagerFactory.getTaskManager().navigateTo(
                        TaskManagerFactory.getTaskManager().getContainerActivity(),
                        CitySelectPage.class.getName()
                );
            }
        });
        // A null city shows an empty label, and longer names are cut to their first two
        // characters, so a four-character name shows two.
        String cityName = (searchModel.city == null ? "" : searchModel.city.name);
        cityNameView.setText(cityName.length() > 2 ? cityName.substring(0, 2) : cityName);
    }

    private void initSearchInput() {
        searchInput = (EditText) rootView.findViewById(R.id.et_bus_search_input);
        // Reset to null so the clean button stays hidden until a key is recorded;
        // TextUtils.isEmpty treats null the same as empty.
        searchKey = null;
        // If this task runs after the watcher below is attached, the text it sets goes through
        // afterTextChanged like typed input. A restored text then starts a search, and an empty
        // one shows history.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (searchModel.isFromSuggestion()) {
                    searchInput.setText(savedInput);
                } else {
                    searchInput.setText("");
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The key is trimmed, so input of only spaces counts as empty and shows history
                // instead of searching.
                String key = editable.toString().trim();
                searchKey = key;
                searchModel.clearResponse();

                // Without network no request is sent, and history is shown just as for an empty
                // key.
                if (TextUtils.isEmpty(key) || !searchModel.hasNetwork()) {
                    showHotkeys();
                    return;
                }
                // Cancels any request still pending on busSearchCallback before sending one for
                // the new key.
                SearchControl.cancelRequest(busSearchCallback);
                BusSearchRequest.search(key, searchModel.getCityCode(), busSearchCallback);
                // The spinner takes the clean button's place while waiting; updateList,
                // showNoResult or dismissSearchProgress reset both.
                progressBar.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.GONE);
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus shows the clean button even when the box is empty.
                if (!hasFocus) {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initHotkeyList() {
        noResultView = rootView.findViewById(R.id.bussearch_noresult);
        hotkeyList = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyAdapter = new BusSearchAdapter();
        hotkeyList.setAdapter(hotkeyAdapter);
        // Touching the list hides the keyboard, and returning false leaves the event to the list
        // so scrolling and item clicks still work.
        hotkeyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
        hotkeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                BusSuggestion item = hotkeyAdapter.getModel(itemIndex);
                switch (item.type) {
                    // stop items: open the POI detail page
                    case 0:
                    case 2:
                        // This blocking dialog is closed by dismissSearchProgress in
                        // poiDetailCallback, on both success and error.
                        MProgressDialog.show((FragmentActivity) hostActivity, "", "");
                        SearchControl.searchRequest(new PoiDetailSearchWrapper(item.uid, new Bundle()), poiDetailCallback);
                        BusSuggestion.saveToHistory(item);
                        break;
                    // line items: request the bus line detail
                    case 1:
                    case 3:
                        MProgressDialog.show((FragmentActivity) hostActivity, "", "");
                        // The city id is passed as a string built by concatenation.
                        BusLineDetailRequest.searchBusLineDetail(item.cityId + "", item.uid, lineSearchCallback);
                        BusSuggestion.saveToHistory(item);
                        break;
                    // clear-history item
                    case 4:
                        // If the history is empty afterwards, showHotkeys hides both the list and
                        // the no-result view.
                        BusSuggestion.clearHistory();
                        showHotkeys();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 最近的浏览和历史记录
     */
    private void showHotkeys() {
        // History of 1 to 10 entries is shown in full with the clear item appended, so 10 entries
        // give 11 rows. More than 10 is cut to the first 9 plus the clear item, so 15 entries give
        // 10 rows. No history hides the list and the no-result view.
        List<BusSuggestion> arrayList = new ArrayList<BusSuggestion>();
        arrayList.addAll(BusSuggestion.getHistory());
        if (arrayList.size() == 0 || arrayList.size() > 10) {
            if (arrayList.size() <= 10) {
                hotkeyList.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
                return;
            } else {
                // subList is a view over the copied list, so adding to it inserts the clear item
                // right after the ninth entry.
                arrayList = arrayList.subList(0, 9);
                arrayList.add(BusSuggestion.createClearItem());
            }
        } else {
            arrayList.add(BusSuggestion.createClearItem());
        }

        updateList(arrayList);
    }

    /**
     * 搜索的结果
     */
    private void showSearchResults() {
        List<BusSuggestion> arrayList = new ArrayList<BusSuggestion>();
        // Suggestions are built from the response that busSearchCallback stored in searchModel.
        arrayList.addAll(searchModel.buildSuggestions());
        updateList(arrayList);
    }

    /**
     * 更新提示列表
     *
     * @param models 需要显示的模型
     */
    private void updateList(List<BusSuggestion> models) {
        progressBar.setVisibility(View.GONE);
        // The clean button is shown only when a non-empty key is recorded.
        cleanButton.setVisibility(TextUtils.isEmpty(searchKey) ? View.GONE : View.VISIBLE);
        hotkeyAdapter.setData(models);
        hotkeyAdapter.notifyDataSetChanged();
        hotkeyList.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * Shown when a reply for a non-empty key holds no POI entries; the list is hidden entirely.
     */
    public void showNoResult() {
        noResultView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
        hotkeyList.setVisibility(View.GONE);
    }

    /**
     * Uses the application context to get the input manager, and hides the keyboard only when
     * searchInput is the active input target.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(searchInput)) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }

    }

    /**
     * Closes both progress indicators: the modal dialog opened by item clicks and the inline
     * spinner shown while typing.
     */
    private void dismissSearchProgress() {
        MProgressDialog.dismiss();
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(TextUtils.isEmpty(searchKey) ? View.GONE : View.VISIBLE);
    }

    private SearchResponse poiDetailCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {

            // The detail is read through SearchResolver, not from searchResponseResult. A null
            // result skips navigation but still dismisses the progress.
            PoiDetailInfo poiDetailInfo = (PoiDetailInfo) SearchResolver.getInstance().
                    querySearchResult(6, 1);
            if (poiDetailInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", poiDetailInfo.uid);
                bundle.putString("poi_name", poiDetailInfo.name);
                bundle.putInt("city_id", poiDetailInfo.cityId);
                bundle.putInt("poi_type", poiDetailInfo.type);
                bundle.putInt("poi_x", poiDetailInfo.geo.getIntX());
                bundle.putInt("poi_y", poiDetailInfo.geo.getIntY());
                // The current key travels to the detail page along with the POI fields.
                bundle.putString("search_key", searchKey);

                TaskManagerFactory.getTaskManager().navigateTo(
                        getActivity(),
                        PoiDetailMapPage.class.getName(),
                        bundle
                );
            }
            dismissSearchProgress();
        }

        @Override
        public void onSearchError(SearchError searchError) {
            dismissSearchProgress();
            MToast.show(AppContextHolder.getContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(searchError.getErrorCode()));
        }
    };

    private SearchResponse lineSearchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            dismissSearchProgress();
            // The line page is opened with the argument "search"; nothing from
            // searchResponseResult is passed on.
            RouteNaviUtils.openRtBusPage("search");
        }

        @Override
        public void onSearchError(SearchError searchError) {
            dismissSearchProgress();
            MToast.show(AppContextHolder.getContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(searchError.getErrorCode()));
        }
    };

    private SearchResponse busSearchCallback = new SearchResponse() {


        @Override
        public void onSearchComplete(SearchResponseResult searchResponseResult) {
            // If the queried result is not a BusSusvrResponse, both the list and the stored
            // response stay unchanged.
            MessageMicro protoBuffer = SearchResolver.getInstance().
                    queryMessageLiteResult(13);
            if (protoBuffer instanceof BusSusvrResponse) {
                searchModel.response = (BusSusvrResponse) protoBuffer;
                // searchKey is read when the reply arrives. If the box was cleared while the
                // request was pending, history is shown instead of stale results.
                if (TextUtils.isEmpty(searchKey)) {
                    showHotkeys();
                } else {
                    if (searchModel.response.getPoiArrayCount() > 0) {
                        showSearchResults();
                    } else {
                        showNoResult();
                    }
                }
            }
            // Runs after every completed reply, including the ignored-type case, so the spinner is
            // hidden either way.
            dismissSearchProgress();
        }

        @Override
        public void onSearchError(SearchError searchError) {
            // Errors only hide progress and show a toast with the message looked up for the error
            // code; the list keeps its current content.
            dismissSearchProgress();
            MToast.show(AppContextHolder.getContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(searchError.getErrorCode()));
        }
    };

}
