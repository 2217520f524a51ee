package com.baidu.baidumaps.poi.page;
import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.helper.StatisticsHelper;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter2;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.BDSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.pulltofresh.CustormFootLoadingLayout;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus.OnEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements OnClickListener, OnScrollListener,
PoiListAdapter.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener, CustomScrollView.OnScrollStatusListener, OnEvent, Observer {

    private enum FilterDialog {
        DISTANCE_DLG, TYPE_DLG, ORDER_DLG
    };

    private enum ButtonState {
        BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED
    }

    public enum FilterType {
        FILTER_NONE, FILTER_DISTANCE, FILTER_TYPE, FILTER_ORDER,
    }

    enum SearchType2 {
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    private static final int REQUEST_CODE = 99;

    private BMComPlaceFilter.StateHolder stateHolder;
    private PoiCustomScrollView scrollView;
    private View contentView2;
    private Context context;

    private MapBound mapBound;
    private MapStatus mapStatus;
    private int mapLevel;

    /**
     * Indexed by an item's indexToPoiResultArr to find the result page the item belongs to.
     */
    private List<PoiResult> poiResults;    //存放多条poi对象
    private boolean hasPendingLoad;
    private PoiListAdapter2 adapter;
    private com.baidu.baidumaps.poi.search.PoiSearchController2 bundleHolder = new com.baidu.baidumaps.poi.search.PoiSearchController2();

    DefaultMapLayout mapLayout;
    private View emptyView;
    private TextView bottomTitleView;
    private View bannerView;
    private View bottomBar;

    private CorrectionHeader correctionHeader;

    private CustomListView listView = null;
    private CustormFootLoadingLayout footLoadingLayout;
    private LinearLayout bannerLayout = null;
    private int filterHeight;

    private int screenHeight;
    int clickIndex;

    static boolean enabledFlag = false;
    View footerView2;

    private PoiListAdapter.OnSubItemActionListener guideListener = new PoiListAdapter.OnSubItemActionListener() {
        @Override
        public void onSubItemAction(int poiIndex, int indexToArr, int gotoTag) {
            ControlLogStatistics.getInstance().addLog("PoiListPG.guideClick");
            openPoiDetailWithTab(poiIndex, indexToArr, false, true, gotoTag);
        }
    };
    /**
     * Reads pageStatus when it runs, not when it is posted.
     */
    Runnable scrollRunnable = new Runnable() {
        public void run() {
            scrollView.scrollToStatus(pageStatus, true);
        }
    };
    int headerHeight;
    private int itemWidth;
    private int blankHeight;
    public PageScrollStatus pageStatus;
    int listScrollOffset;
    boolean isMapVisible;
    private boolean isBusLine = false;
    private PoiDetailMapController listController = new PoiDetailMapController();
    /**
     * volatile so a write from one thread is seen by another.
     */
    private volatile boolean refreshRequested;
    DataLoadListener dataLoadListener = new DataLoadListener();
    /**
     * Reloads the list data before notifying, so the redraw uses the new data. Does nothing until
     * the adapter exists.
     */
    Runnable refreshListRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                refreshListData();
                adapter.notifyDataSetChanged();
                adapterRefreshed = true;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poi_title_back:
            case R.id.iv_second_back:
                ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(pageStatus));
                ControlLogStatistics.getInstance().addLog("PoiListPG.back");
                goBack();
                break;
            case R.id.rl_title_second:
            case R.id.scrolltitle_layout:
                // TOP and MID both collapse to BOTTOM, while BOTTOM expands back to MID.
                if (pageStatus == PageScrollStatus.TOP) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.navigationBarClick");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                } else if (pageStatus == PageScrollStatus.MID) {
                    ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(pageStatus));
                    ControlLogStatistics.getInstance().addLog("PoiListPG.resultBarClick");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                } else if (pageStatus == PageScrollStatus.BOTTOM) {
                    ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(pageStatus));
                    ControlLogStatistics.getInstance().addLog("PoiListPG.resultBarClick");
                    // Cleared only when the list expands again from BOTTOM.
                    PoiUtils.isRouteRequesting = false;
                    scrollView.scrollToStatus(PageScrollStatus.MID, true);
                }
                break;
            case R.id.maplayout_empty:
                // A tap on the map area acts only at MID; at the other states it does nothing.
                if (pageStatus == PageScrollStatus.MID) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.topMapClick");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                }

                break;
            case R.id.search_map:
                requestPoiSearch(0);
                ControlLogStatistics.getInstance().addLog("PoiListPG.mapBoundSearchBtnClick");
                break;
            case R.id.iv_second_search:
                ControlLogStatistics.getInstance().addLog("PoiListPG.searchBtnClick");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_voice_search", false);
                // search_key is put only when the controller and its state holder exist; otherwise
                // the search page opens without a key.
                if (listController != null && listController.getStateHolder() != null) {
                    bundle.putString("search_key", listController.getStateHolder().searchKey);
                }
                TaskManagerFactory.getTaskManager().navigateTo(this.getActivity(), PoiSearchPage.class.getName(), bundle);
                break;
            case R.id.btn_clear_page:
                ControlLogStatistics.getInstance().addLog("PoiListPG.closeBtnClick");
                Bundle bundleArgs = new Bundle();
                bundleArgs.putBoolean("clearpage", true);
                Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();

                if (records != null && records.size() >= 1) {
                    // A single record means nothing sits below this page, so a plain back is
                    // enough and no records are removed.
                    if (records.size() == 1) {
                        goBack();
                    } else {
                        List<HistoryRecord> temp = new ArrayList<>();
                        // Walks from just below the top record down to index 1, so both the bottom
                        // record (index 0) and this page (the top) are kept. With 5 records,
                        // indexes 3, 2 and 1 are collected, and going back then lands on record 0.
                        // Collecting first and removing afterwards keeps the indexes from shifting
                        // during the loop.
                        for (int i = records.size() - 2; i > 0; i--) {
                            HistoryRecord record = records.get(i);
                            if (record != null) {
                                temp.add(record);
                            }
                        }

                        for (int j = 0; j < temp.size(); j++) {
                            TaskManagerFactory.getTaskManager().removeStackRecord(temp.get(j));
                        }

                        // The back step runs only after the records in between are removed, so it
                        // returns straight to the bottom record with the clearpage flag set.
                        goBack(bundleArgs);
                        listController.clearOverlays();
                    }
                }
                break;
            case R.id.poi_title_searchbox:
                ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(pageStatus));
                ControlLogStatistics.getInstance().addLog("PoiListPG.searchButton");
                Bundle bundles = new Bundle();
                bundles.putBoolean("is_voice_search", false);
                bundles.putString("search_key", stateHolder.curKey);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundles);
                break;
            case R.id.poi_searchbox_voice:
                ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(pageStatus));
                ControlLogStatistics.getInstance().addLog("PoiListPG.voiceBtnClick");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // Asks for the microphone on API 23 and above. This click does not start
                        // voice search; break leaves the switch at once.
                        getActivity().requestPermissions(new String[]{permission.RECORD_AUDIO}, 2);
                        break;
                    } else {
                        startVoiceSearch("from_main_poilist");
                    }
                } else {
                    startVoiceSearch("from_main_poilist");
                }
                break;
            default:
                break;
        }
    }

    private void startVoiceSearch(String from) {
        // Voice search is started only while isMapVisible is false, and its result becomes the new
        // isMapVisible.
        if (!isMapVisible) {
            isMapVisible = StatisticsHelper.checkVoiceSearch("voice_main", from);
        }
    }

    /**
     * Stores the current map status, level and bound in fields, then searches the current key
     * inside that bound. pn is the page number, and the map bound button passes 0.
     */
    private void requestPoiSearch(int pn) {
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        mapStatus = mapInfo.getMapStatus();
        // The map level is truncated, so 15.7 becomes 15.
        mapLevel = (int) mapInfo.getMapLevel();
        mapBound = mapInfo.getMapBound();
        Map<String, Object> ext = new HashMap<String, Object>();
        // Passes the previous result's ldata to the next request only when the whole option chain
        // is present.
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.hasOption()
                && stateHolder.poiResult.getOption().hasLdata()) {
            ext.put("ldata", stateHolder.poiResult.getOption().getLdata());
        }

        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        SearchControl.searchRequest(new BDSearchWrapper(bundleHolder.searchState.curKey, mapBound, pn, mapLevel, ext), poiSearchResponse);
    }

    /**
     * Shows the no-result text and the empty view, and clears the dynamic overlay from the map.
     */
    private void showNoResult() {
        bottomTitleView.setText(getActivity().getApplicationContext().getText(R.string.bdsearch_noresultl1));
        getChildFragmentManager();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        listController.clearDynamicOverlay();
    }

    private void showSearchError(int errorCode) {
        MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorCode));
    }

    /**
     * Needs bottomBar, bannerLayout, bannerView and stateHolder set before the call; stateHolder
     * is dereferenced without a null check.
     */
    public void initListView() {
        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        listView = (CustomListView) bottomBar.findViewById(R.id.pull_refresh_list);
        listView.setOnScrollListener(this);

        // Hotel lists, marked by either the business type or the place type, use the middle
        // spacing in place of the tab bar height.
        if (!TextUtils.isEmpty(stateHolder.bussinessType) && stateHolder.bussinessType.equals("hotel")) {
            filterHeight = PoiLayoutUtils.getMiddleSpacing(context);
        } else if (!TextUtils.isEmpty(stateHolder.placeType) && stateHolder.placeType.equals("hotel")) {
            filterHeight = PoiLayoutUtils.getMiddleSpacing(context);
        } else {
            filterHeight = PoiLayoutUtils.getTabBarHeight(context);
        }
        clickIndex = PoiLayoutUtils.getScreenHeight(context);
        headerHeight = PoiLayoutUtils.getStatusBarHeight(context);
        // Derived heights, for example screenHeight 1920, itemWidth 400 and filterHeight 120, give
        // blankHeight 1520 and a list height of 1400.
        blankHeight = screenHeight - itemWidth;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = screenHeight - itemWidth - filterHeight;
        Context app = BaiduMapApplication.getInstance().getApplicationContext();
        footLoadingLayout = new CustormFootLoadingLayout(app, R.layout.poi_list_refresh_footloading);
        listView.setActivity(getActivity());
        adapter = new PoiListAdapter2(this.getActivity(), pageStatus);
        adapter.setHolderListener(PoiListPage.this);
        adapter.setPoiResult(this.bundleHolder.searchState.poiResult);
        adapter.setExpandedCount(this.bundleHolder.getTotalBuslineNum2());
        adapter.setViewHolderListener(guideListener);
        // Headers are added before setAdapter. The item click handler subtracts their count to get
        // the adapter position.
        this.listView.addHeaderView(this.bannerLayout);
        this.listView.addHeaderView(bannerView);
        if (stateHolder.poiResult != null && stateHolder.poiResult.getCorrectionInfo() != null
                && stateHolder.poiResult.getCorrectionInfo().getCorrectionQuerysCount() > 0) {
            correctionHeader = new CorrectionHeader();
            correctionHeader.showCorrectionHeader(listView);
            ControlLogStatistics.getInstance().addLog("PoiListPG.correctShow");
        }
        this.listView.setAdapter(adapter);

        this.listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The list reports positions that include header views: the two banners, plus the
                // correction header when one was added. A negative result means a header was
                // tapped, and it is ignored.
                int positionInAdapter = arg2 - listView.getHeaderViewsCount();

                if (positionInAdapter >= 0) {
                    handleItemClick(positionInAdapter);
                }
            }
        });
    }

    /**
     * Handles a tap on a list row, given its position after the header views are subtracted. Rows
     * that are not PoiItem are ignored.
     */
    private void handleItemClick(int positionInAdapter) {
        if (adapter != null) {
            Object obj = adapter.getItem(positionInAdapter);
            PoiItem poiItem = null;
            if (obj != null && obj instanceof PoiItem) {
                poiItem = (PoiItem) obj;
            }

            if (poiItem != null) {
                // Type 50 resets the search, 51 does nothing, and 52 opens the detail page for the
                // item's uid through the URL handler.
                if (poiItem.type == 50) {
                    resetAccSearch();
                } else if (poiItem.type == 51) {
                } else if (poiItem.type == 52) {
                    ControlLogStatistics.getInstance().addArg("uid", poiItem.uid);
                    ControlLogStatistics.getInstance().addLog("PoiListPG.rdslistCell");
                    String poiUrl = "baidumap://map/place/detail?uid=" + poiItem.uid + "&show_type=detail_page&not_add_sug=1";
                    OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(getActivity()));
                    parser.handleUrl(poiUrl);
                } else {
                    int type = poiItem.type;
                    int indexToPoiresult = poiItem.indexToPoiResult;
                    int indexToPoiresultArr = poiItem.indexToPoiResultArr;

                    // Picks which result page the tapped item came from. If the index is past the
                    // end, stateHolder.poiResult keeps its previous value and the steps below use
                    // that one.
                    if (poiResults != null && indexToPoiresultArr < poiResults.size()) {
                        PoiResult poiResult = poiResults.get(indexToPoiresultArr);
                        stateHolder.poiResult = poiResult;
                    }
                    // History is recorded from stateHolder.poiResult, so it must follow the
                    // assignment above and come before any detail page opens.
                    recordPoiHistoryAt(indexToPoiresult);

                    // 一般检索的点击item
                    if (!stateHolder.isAddr) {
                        if (bundleHolder != null && stateHolder != null && stateHolder.poiResult != null) {
                            StatisticsManager.getInstance().addArg("pltype", stateHolder.placeType);
                            StatisticsManager.getInstance().addArg("bstype", TextUtils.isEmpty(stateHolder.bussinessType) ? "" : stateHolder.bussinessType);
                        }
                        StatisticsManager.getInstance().setEntrance("dfloatl_detail");
                        // A negative index means the item maps to no POI. Then nothing is opened,
                        // and the address branch below needs the same condition.
                        if (indexToPoiresult >= 0) {
                            stateHolder.poiIndex = indexToPoiresult;
                            stateHolder.poiResultIndex = indexToPoiresultArr;
                            // Guards the get() below; an index at or past the list size opens
                            // nothing.
                            if (bundleHolder != null && stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsList() != null
                                    && stateHolder.poiResult.getContentsList().size() > indexToPoiresult) {
                                PoiResult.Contents poi = stateHolder.poiResult.getContentsList().get(indexToPoiresult);
                                if (PoiDetailMapController.isTreasure(poi)) {
                                    ControlLogStatistics.getInstance().addArg("adId", poi.getExt().getAdvInfo().getOpInfo().getAdvid());
                                    ControlLogStatistics.getInstance().addLog("PoiListPG.treasureItemClick");
                                    ThirdStatistics.getInstance().onEvent("treasure_click", "poilist");
                                }
                                try {
                                    JSONObject args = new JSONObject();
                                    args.put("listitem_index", indexToPoiresult);
                                    args.put("uid", poi.getUid());
                                    args.put("poi_category", stateHolder.placeType);
                                    if (stateHolder.resultType == 21) {
                                        args.put("type", 1);
                                    } else {
                                        args.put("type", 0);
                                    }
                                    args.put("type", SearchUtil.getListPageType(scrollView.getStatus()));
                                    args.put("position", indexToPoiresult);
                                    if (stateHolder.poiResult != null && stateHolder.poiResult.getAdsExtInfo() != null) {
                                        args.put("ads_page_logs", stateHolder.poiResult.getAdsExtInfo().getAdsPageLogs());
                                    }
                                    if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity()) {
                                        args.put("cityid", stateHolder.poiResult.getCurrentCity().getCode());
                                    }
                                    args.put("pn", stateHolder.pageIndex);
                                    if (stateHolder != null && stateHolder.poiResult != null) {
                                        args.put("offline", stateHolder.poiResult.getOffline());
                                    }
                                    // Types 2 and 4 are logged as bus line cells and, below, open
                                    // the bus detail; all other types are logged as list cells.
                                    if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
                                        ControlLogStatistics.getInstance().addLogWithArgs(getPageLogTag() + ".busLineCell", args);

                                    } else {
                                        if (stateHolder.isHeart) {
                                            args.put("isHeart", 1);
                                        } else {
                                            args.put("isHeart", 0);
                                        }
                                        if (poiItem.type == 16) {
                                            args.put("cellType", "vTable");
                                        } else if (poiItem.type == 17) {
                                            args.put("cellType", "bTable");
                                        } else {
                                            args.put("cellType", "other");
                                        }
                                        ControlLogStatistics.getInstance().addLogWithArgs(getPageLogTag() + ".poilistCell", args);
                                    }
                                } catch (JSONException e) {
                                    // ignore
                                }
                                // 公交
                                if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
                                    requestPoiDetail(poi, true);
                                    isBusLine = false;
                                } else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
                                    // Types 1 and 3 run a detail search by uid, and a progress
                                    // dialog covers the wait.
                                    SearchControl.searchRequest(new PoiDetailSearchWrapper(poi.getUid(), null), new PoiSearchResponse());
                                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                                } else {
                                    // A POI without a uid still opens the detail page, with the
                                    // last flag set to false.
                                    if (!TextUtils.isEmpty(poi.getUid())) {
                                        if ("discount".equalsIgnoreCase(stateHolder.placeType)) {
                                            openPlaceDetail(indexToPoiresult);
                                        } else if ("groupon".equalsIgnoreCase(stateHolder.placeType)) {
                                            openGroupon(indexToPoiresult);
                                        } else {
                                            openPoiDetail(indexToPoiresult, indexToPoiresultArr, false, true);
                                        }
                                    } else {
                                        openPoiDetail(indexToPoiresult, indexToPoiresultArr, false, false);
                                    }
                                    StatisticsManager.getInstance().addArg("qid", bundleHolder.getQid2());
                                    StatisticsManager.getInstance().addArg("uid", poi.getUid());
                                    StatisticsManager.getInstance().addArg("index", indexToPoiresult);
                                    StatisticsManager.getInstance().addArg("cat", stateHolder.placeType);
                                    // ph is 1 only when detail info exists and its image is empty;
                                    // every other case logs 0.
                                    if (poi.hasExt() && poi.getExt().hasDetailInfo() && TextUtils.isEmpty(poi.getExt().getDetailInfo().getImage())) {
                                        StatisticsManager.getInstance().addArg("ph", 1);
                                    } else {
                                        StatisticsManager.getInstance().addArg("ph", 0);
                                    }
                                    StatisticsManager.getInstance().addLog("poiresult_detail_show");
                                }
                            }
                        }
                    } else if (indexToPoiresult >= 0) {
                        openAddressDetailPage();
                    }
                }
            }
        }
    }

    /**
     * Records the tapped POI in search history, then always disables the recorder unless the early
     * return is taken.
     */
    private void recordPoiHistoryAt(int index) {
        if (stateHolder != null && stateHolder.poiResult != null) {
            PoiResult poiResult = stateHolder.poiResult;

            // History is written only when an option block is present and getOpGel() is false.
            if (poiResult.hasOption() && !poiResult.getOption().getOpGel()) {
                String poiTypeText = "";
                if (index >= 0 && poiResult.getContentsCount() > index) {
                    PoiResult.Contents contents = poiResult.getContents(index);
                    // Types 2 and 4 take the bus branch in handleItemClick and are never written
                    // to history. Returning here also skips the disable() call at the end.
                    if (contents.getPoiType() == 2 || contents.getPoiType() == 4) {
                        return;
                    }
                    if (contents.getPoiType() == 1 || contents.getPoiType() == 3 ||
                            contents.getViewType() == 12 || contents.getViewType() == 13) {
                        if (contents.getPoiTypeText() != null) {
                            poiTypeText = contents.getPoiTypeText();
                        } else {
                            poiTypeText = "";
                        }
                        // 去掉类型文字中的括号
                        poiTypeText = poiTypeText.replace("(", "").replace(")", "");
                        if (!TextUtils.isEmpty(poiTypeText)) {
                            poiTypeText = "-" + poiTypeText;
                        }
                    }
                    // The name may carry HTML markup. Parsing it and taking toString keeps only
                    // the visible text for the history entry.
                    Spanned titleText = Html.fromHtml(contents.getName() + poiTypeText);
                    String s = poiResult.hasCurrentCity() ? poiResult.getCurrentCity().getName() : null;
                    SearchHistoryRecorder.getInstance().recordSearchHistory(titleText.toString(), s, contents.getUid());
                }
            }
        }
        // Runs whether or not a history entry was written, except after the early return for types
        // 2 and 4.
        SearchHistoryRecorder.getInstance().disable();
    }

}
