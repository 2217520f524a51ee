package com.baidu.baidumaps.poi.page;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter2;
import com.baidu.baidumaps.poi.item.PoiAddress;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.search.PoiLineDetailController;
import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.baidumaps.poi.widget.PoiScrollTitleController;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.beans.BusinessCircleEvent;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.place.widget.ComPlaceFilterSearchWrapper;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BDSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.pulltofresh.CustormFootLoadingLayout;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshCustomListView;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.map.event.MapOnTouchMoveEvent;
import com.baidu.platform.comapi.map.event.MapZoomClickEvent;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener,
        PoiListAdapter.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener,
        CustomScrollView.ScrollStatusListener, BMEventBus.OnEvent, Observer {
    /**
     * Ads are loaded before notifyDataSetChanged so that the redraw includes them. Nothing happens
     * until an adapter exists.
     */
    Runnable refreshAdapterRunnable = new Runnable() {

        @Override
        public void run() {
            if (adapter != null) {
                loadAds();
                adapter.notifyDataSetChanged();
                adapterRefreshed = true;
            }
        }
    };
    private boolean busDetailLoaded = false;

    private enum FilterDialog {
        DISTANCE_DLG, TYPE_DLG, ORDER_DLG
    }

    private enum ButtonState {
        BUTTON_INIT, BUTTON_NORMAL, BUTTON_PRESSED, BUTTON_DISABLED
    }

    public enum FilterType {
        FILTER_NONE, FILTER_DISTANCE, FILTER_TYPE, FILTER_ORDER
    }

    enum SearchType2 {
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    /**
     * This value is used as Message.what for the uiHandler.
     */
    public static final int EVENT_UI_UPDATE_FAVORITE = 31314;
    public static final int EVENT_UI_UPDATE_RESET = 15926;
    public static final int GUIDE_TAG_LOCATION_BOTTOM = 1;
    public static final int GUIDE_TAG_LOCATION_TOP = 0;
    public static final String HOTEL_BRANDTYPE_VALUE = "品牌";
    public static final String HOTEL_SUBTYPE_VALUE = "类型";
    public static final String HOTEL_TYPE_NAME = "hotel";
    private static final String ACTION_ADD = "add";
    private static final String ACTION_REMOVE = "remove";
    private static final String ACTION_CREATE = "create";
    public static final int MAX_LENGTH = 99;
    public static final int NUM_10 = 10;
    public static final int NUM_100 = 100;
    public static final int NUM_1000 = 1000;
    public static final int NUM_10000 = 10000;
    public static final String TAG = "PoiListActivity";
    public static final String TRUE_STRING = "1";
    public static final boolean USER_LOG = true;
    private static final String messageText = "暂时无法获取您的位置";
    private static final int SPACING_DP = 10;
    private static final int defaultMapLevel = 12;
    private static final int MAX_INPUT_LENGTH = 99;
    static boolean enabledFlag = false;
    /**
     * There are ten marker drawables, so valid indexes are 0 to 9.
     */
    public static final int[] iconmark = new int[]{com.baidu.BaiduMap.R.drawable.icon_marka,
            com.baidu.BaiduMap.R.drawable.icon_markb, com.baidu.BaiduMap.R.drawable.icon_markc,
            com.baidu.BaiduMap.R.drawable.icon_markd, com.baidu.BaiduMap.R.drawable.icon_marke,
            com.baidu.BaiduMap.R.drawable.icon_markf, com.baidu.BaiduMap.R.drawable.icon_markg,
            com.baidu.BaiduMap.R.drawable.icon_markh, com.baidu.BaiduMap.R.drawable.icon_marki,
            com.baidu.BaiduMap.R.drawable.icon_markj};
    /**
     * This is static, so a refresh on any PoiListPage instance sets it for all of them.
     */
    private static boolean adapterRefreshed = false;
    private boolean hasPendingLoad;
    private View bottomBar;
    private PoiListAdapter2 adapter;
    private BroadcastReceiver networkReceiver;
    private String currentKeyword;
    /**
     * This is volatile because the flag may be read from threads other than the one that writes
     * it.
     */
    private volatile boolean isReady;
    private boolean isLoadingMore;
    private Bundle argBundle;
    private BMComPlaceFilter.StateHolder stateHolder;
    private View contentView;
    private ViewTreeObserver globalLayoutObserver;
    private int filterHeight;
    private Preferences preferences;
    private boolean clearArgsOnDestroy;
    private Context context;
    private View headerView;
    private View footerView;
    private int mTotalCount;
    private TextView mSubtitleView;
    private boolean isSearchPending;
    private int mapLevel;
    private MapBound mapBound;
    private MapStatus mapStatus;
    private View emptyView;
    private SearchType2 searchType;
    private View bannerView;
    private CorrectionHeader correctionHeader;
    private View containerView;
    private View headerContainer;
    private PoiCustomScrollView scrollView;
    private PullToRefreshCustomListView pullRefreshList;
    private int itemWidth;
    private int filterHeight2;
    private int screenHeight;
    private int headerHeight;
    private int blankHeight;
    private boolean hasFooter;
    private CustormFootLoadingLayout footLoadingLayout;
    private List<PoiResult> poiResults;
    private int centerX;
    private int centerY;
    private CustomObjectCreateCallback<BaseFragment> fragmentCallback;
    private View filterBar;
    private View filterBar2;
    private int headerTop;
    private int bottomOffset;
    private int bottomGap;
    private int listScrollOffset;
    private ImageView distanceIcon;
    private ImageView typeIcon;
    private ImageView clearButton;
    private TextView searchBoxText;
    private TextView bottomTitleView;
    private String lastKeyword;
    private MapStatus lastMapStatus;
    private View distanceButton;
    private View loadingView;
    private View mStickyTitleView;
    int poiCount;
    int screenWidth;
    public int defaultmode;
    boolean isMapVisible;
    DefaultMapLayout mapLayout;
    View contentView2;
    int clickIndex;
    public BMComPlaceFilter mFilter;
    public FrameLayout mFilterContainer;
    PoiScrollTitleController blankHelper;
    public PageScrollStatus pageStatus;
    View mRightHintView;
    private View emptyView2;
    private View footerView2;
    private CustomListView listView = null;
    private CustomListView mSubListView = null;
    private LinearLayout addNewLayout = null;
    private LinearLayout bannerLayout = null;
    private LinearLayout bannerContainer = null;
    private AsyncImageView bannerImage = null;
    private String bannerLink = null;
    private boolean isDataLoaded = false;
    private PoiSearchController2 bundleHolder = new PoiSearchController2();
    private String lastSearchBundle = null;
    boolean isFirstLaunch = false;
    private SearchResponse areaSearchCallback = null;
    private SearchResponse oneSearchResponse = null;
    private SearchResponse forceSearchCallback = null;
    private boolean hasCityConfig = false;
    private ArrayList<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    private PlaceField.CityConfigLoadListener cityConfigListener = new CityConfigCallback();
    private Runnable centerRunnable = new Runnable() {

        @Override
        public void run() {
            if (PoiListPage.this == null) {
                return;
            }
            // 按列表底部位置计算地图可视区域的高度和偏移
            int spacing = DisplayUtil.dipToPx(SPACING_DP, context);
            // With a known list bottom, the visible map band is usable height minus bottomOffset,
            // the bottom bar and one item row (itemWidth plus spacing). animeX moves the fit
            // center from mid-screen to the middle of that band. Example: screenHeight 1920,
            // usable 1800, bottomOffset 600, bar 150, itemWidth 100, spacing 30 gives a band of
            // 920 and animeX of 960 - (525 + 65) = 370, using integer division.
            if (bottomOffset > 0) {
                int animeX = screenHeight
                        / 2
                        - ((DisplayUtil.getUsableHeight(context) - bottomOffset
                        - PoiLayoutUtils.getBottomBarHeight(context)) / 2 + (itemWidth + spacing) / 2);

                mapController
                        .fitLineBounds(
                                screenWidth,
                                DisplayUtil.getUsableHeight(context)
                                        - bottomOffset
                                        - PoiLayoutUtils
                                        .getBottomBarHeight(context)
                                        - (itemWidth + spacing),
                                animeX, pageStatus);

            } else {
                // Without a measured bottom, the band is a fixed 0.382 of the screen height, and
                // 0.191 is half of it. Example: screenHeight 1920, itemWidth 100, spacing 30 gives
                // a band of (int)(733.44 - 130) = 603 and animeX of (int)(960 - 431.72) = 528.
                int animeX = (int) (screenHeight
                        / 2 - (screenHeight * 0.191 + (itemWidth + spacing) / 2));
                mapController.fitLineBounds(screenWidth,
                        (int) (screenHeight * 0.382 - (itemWidth + spacing)), animeX, pageStatus);

            }
        }
    };
    /**
     * The map is fit to the full width, minus two item widths of height, with no vertical offset.
     */
    private Runnable leftRunnable = new Runnable() {

        @Override
        public void run() {
            if (PoiListPage.this == null) {
                return;
            }
            mapController.fitLineBounds(screenWidth, screenHeight - itemWidth * 2, 0, pageStatus);
        }
    };
    /**
     * The handler is bound to the main looper, so messages from any thread are handled on the UI
     * thread. Only EVENT_UI_UPDATE_FAVORITE does anything, and every other what value is ignored.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case EVENT_UI_UPDATE_FAVORITE:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private PoiListAdapter.OnSubItemActionListener guideListener = new PoiListAdapter.OnSubItemActionListener() {
        @Override
        public void onSubItemClick(int index, int typeIndex, int gotoTag) {
            ControlLogStatistics.getInstance().addLog("PoiListPG.guideClick");
            openPoiDetailWithTab(index, typeIndex, false, true, gotoTag);
        }
    };

    /**
     * Each filter search sets currentIndex to 2, clears the filter's extra bundle and sends the
     * request with a new PoiSearchResponse.
     */
    private ComPlaceFilterSearchWrapper filterSearchWrapper = new ComPlaceFilterSearchWrapper() {
        @Override
        public void oneSearch(String keyword, String region, int mPageNo, MapBound searchBound, int level, Point point,
                              Map<String, Object> ext) {

            currentIndex = 2;
            if (stateHolder != null) {
                if (stateHolder.extBundle != null) {
                    stateHolder.extBundle.clear();
                }
            }
            searchType = SearchType2.FILTER_SEARCH;
            oneSearchResponse = new PoiSearchResponse();

            SearchControl.searchRequest(
                    new OneSearchWrapper(keyword, region, mPageNo, searchBound, level, point, ext),
                    oneSearchResponse);
        }

        @Override
        public void areaSearch(String keyword, int centerCityId, int mPageNo, int mapLevel, MapBound searchAreaBound,
                               MapBound mapBound, Point center, Map<String, Object> ext) {

            currentIndex = 2;
            if (stateHolder != null) {
                if (stateHolder.extBundle != null) {
                    stateHolder.extBundle.clear();
                }
            }
            // 有中心点时，改为在中心点周围的固定范围内检索
            if (centerX != 0 && centerY != 0) {
                mapBound.leftBottomPt = new Point(centerX - 5000, centerY - 5000);
                mapBound.rightTopPt = new Point(centerX + 5000, centerY + 5000);
                searchAreaBound = null;
            }
            searchType = SearchType2.FILTER_SEARCH;
            areaSearchCallback = new PoiSearchResponse();
            SearchControl.searchRequest(
                    new AreaSearchWrapper(keyword, centerCityId, mPageNo, mapLevel, searchAreaBound, mapBound, center,
                            ext),
                    areaSearchCallback);
        }

        @Override
        public void forceSearch(String keyword, int centerCityId, int mPageNo, MapBound searchBound, int mapLevel,
                                Point point, Map<String, Object> ext) {

            currentIndex = 2;
            if (stateHolder != null) {
                if (stateHolder.extBundle != null) {
                    stateHolder.extBundle.clear();
                }
            }
            searchType = SearchType2.FILTER_SEARCH;
            forceSearchCallback = new PoiSearchResponse();
            SearchControl.searchRequest(new ForceSearchWrapper(keyword, centerCityId, mPageNo, searchBound, mapLevel,
                    point, ext), forceSearchCallback);
        }

        @Override
        public void bdSearch(String keyword, MapBound mapBound, int pageNum, int mapLevel,
                             Map<String, Object> extParam) {
            currentIndex = 2;
            if (stateHolder != null) {
                if (stateHolder.extBundle != null) {
                    stateHolder.extBundle.clear();
                }
            }
            BDSearchWrapper bd = new BDSearchWrapper(keyword, mapBound, pageNum, mapLevel, extParam);
            SearchResponse response = new PoiSearchResponse();
            SearchControl.searchRequest(bd, response);
            searchType = SearchType2.FILTER_SEARCH;

        }

    };
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(bannerLink)) {
                if (bannerLink.startsWith("baidumap://") && bannerLink.contains("component")) {
                    PoiComponentDispatcher.getInstance().dispatchComponentUrl(bannerLink);
                } else {
                    openWebPage(bannerLink);
                }
                // The click is logged only for a non-empty link, and the entry carries the last
                // location city code and the link's ek parameter.
                ControlLogStatistics.getInstance()
                        .addArg("c", GlobalConfig.getInstance().getLastLocationCityCode());
                ControlLogStatistics.getInstance().addArg("ek", OperationUtils.extractEkParam(bannerLink));
                ControlLogStatistics.getInstance().addLog("PoiListPG.bannerClick");
            }
        }
    };
    private boolean isBannerShown = false;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // This runs once per layout setup because hasLayoutDone is set first. The early return
            // below leaves the listener attached, but later passes return at once.
            if (!hasLayoutDone) {
                hasLayoutDone = true;
                if (listWeight <= 4f) {
                    // This reads the last child laid out, so the list needs at least one visible
                    // child here, or getChildAt returns null.
                    int itembottomH = listView.getChildAt(listView.getChildCount() - 1).getBottom();
                    // If the visible rows already reach the peek height above the bottom bar, the
                    // anchors keep their defaults and nothing is scrolled.
                    if (itembottomH >= PoiLayoutUtils.getPeekHeight(context)
                            - PoiLayoutUtils.getBottomBarHeight(context)) {
                        return;
                    }
                    bottomOffset = itembottomH;
                    if (scrollView != null) {
                        scrollView.setAnchorHeights(headerTop, bottomOffset, bottomGap);
                        scrollView.setBlankHeight(blankHeight);
                    }
                    listView.post(scrollToMidRunnable);
                }
                // An observer goes dead once its view tree changes, and removing a listener from a
                // dead observer throws IllegalStateException. That is why isAlive is checked
                // first.
                if (globalLayoutObserver != null && globalLayoutObserver.isAlive()) {
                    globalLayoutObserver.removeGlobalOnLayoutListener(this);
                }
                globalLayoutObserver = null;
            }
        }
    };
    private boolean hasLayoutDone = false;
    /**
     * The page receives bus events only for the classes listed here.
     */
    private Runnable registEventRunnable = new Runnable() {

        @Override
        public void run() {
            BMEventBus.getInstance().regist(PoiListPage.this, Placeholder.class, BMBarHiddeEvent.class,
                    MapOnTouchMoveEvent.class, MapZoomClickEvent.class, CityInfoEvent.class, GotoBusLineListEvent.class, GotoMapEvent.class, PoiAddress.class, BusinessCircleEvent.class);
        }
    };
    /**
     * This differs from scrollRunnable only in the second argument passed to scrollToStatus.
     */
    Runnable collapseScrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, false);
        }
    };
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, true);
        }
    };
    private boolean isBusLine = false;
    /**
     * The progress dialog is dismissed on both success and error.
     */
    private SearchResponse busResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(final SearchResponseResult result) {
            MProgressDialog.dismiss();
            // For a bus line, the cached bus detail and its draw data are copied into the map
            // model. Then, after a 1000 ms delay, the bounds are fit with a layout that depends on
            // the page status. Other statuses fit nothing.
            if (isBusLine) {
                busDetailLoaded = true;
                mapController.getPoiModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance()
                        .querySearchResult(12, 1);
                mapController.getPoiModel().drawJsonStr = mapController.getPoiModel().busDetailResult.drawJsonStr;
                switch (pageStatus) {
                    case BOTTOM:
                    case TOP:
                        bottomBar.postDelayed(leftRunnable, 1000);
                        break;
                    case MID:
                        bottomBar.postDelayed(centerRunnable, 1000);
                        break;
                    default:
                        break;
                }
            } else {
                // If the request was not for a bus line, the completed search opens the real-time
                // bus page instead.
                RouteNaviUtils.openRtBusPage("poi_list_page");
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
        }
    };
    private boolean eventRegistered = false;
    private PoiDetailMapController listController = new PoiDetailMapController();
    /**
     * This jumps to the first row without animation once the list exists.
     */
    Runnable mScrollToTopRunnable = new Runnable() {

        @Override
        public void run() {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };
    ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    ArrayList<PoiItem> poiItems2 = new ArrayList<PoiItem>();
    private float listWeight = 0;
    private boolean firstLoad = true;
    SearchResponse poiSearchResponse = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // Results that arrive after the page has lost its activity are dropped. In that case
            // the progress dialog and isSearchPending are left as they were.
            if (result == null || getActivity() == null) {
                return;
            }
            MProgressDialog.dismiss();
            isSearchPending = false;
            int type = result.getResultType();

            // Only result type 302 is handled. Every other type is ignored after the dialog is
            // dismissed.
            switch (type) {
                case 302: {
                    final ResultCache.Item cache = SearchResolver.getInstance()
                            .querySearchResultCache(1);
                    final PoiResult pResult = (PoiResult) cache.messageLite;
                    bundleHolder.searchState.poiResult = pResult;

                    hasPendingLoad = false;

                    PoiUtils.lastScrollStatus = mapLevel;
                    PoiUtils.lastMapBound = mapBound;
                    PoiUtils.isCallPending = true;
                    // Cloning leaves the stored searchBundle untouched while search_type is
                    // written into the copy and its nested mapbundle.
                    bundleHolder.searchState.tmpBundle = (Bundle) bundleHolder.searchState.searchBundle.clone();
                    stateHolder.tmpBundle.putInt("page_index", 0);
                    bundleHolder.searchState.tmpBundle.putInt("search_type", type);
                    Bundle mapBound = bundleHolder.searchState.tmpBundle
                            .getBundle("mapbundle");
                    if (mapBound != null) {
                        mapBound.putInt("search_type", type);
                    }
                    // The resolver's shared list is reduced to this single result before
                    // restoreState runs.
                    SearchResolver.getInstance().getPoiResultList().clear();
                    SearchResolver.getInstance().getPoiResultList().add(pResult);
                    restoreState(bundleHolder.searchState.tmpBundle);
                    Bundle temp = argBundle;
                    if (argBundle != null) {
                        argBundle.putInt("search_type", type);
                        Bundle b = argBundle.getBundle("mapbundle");
                        b.putInt("search_type", type);
                        listController.state.mapStatus = mapStatus;
                    }

                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            // A null error returns before the dialog is dismissed or the pending flag is cleared.
            if (error == null)
                return;
            MProgressDialog.dismiss();
            showSearchError(error.getErrorCode());
            // Code 11 also triggers the map-bound no-result handling and its own log entry, on top
            // of the error shown above.
            if (error.getErrorCode() == 11) {
                onMapBoundNoResult();
                ControlLogStatistics.getInstance().addLog("PoiListPG.mapBoundSearchNoResult");
            }
            // This is cleared last, after the error UI and any no-result handling have run.
            isSearchPending = false;
        }
    };
    private int currentIndex = 0;
    boolean isAccRequested = false;
    private PoiLineDetailController mapController = new PoiLineDetailController();
    private boolean firstUserGuide = false;
}
