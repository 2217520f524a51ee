/*
 * Runs the search-result list page: a sliding panel over the map that shows place results, pages
 * through them, refits the map to the panel position, and opens detail, bus, web or city pages for
 * the chosen entry. Most searches started here go to SearchControl. On success the callback
 * restores the request's cloned tmpBundle into stateHolder, which is also bundleHolder.searchState
 * and the filter widget's state, and showResult then rebuilds rows through buildPoiItems. Panel
 * moves arrive through onStatusChanged, updateStatus and onScroll, which swap title bars, reveal
 * the filter and post map-fitting runnables. onCreate, onCreateView and onResume set up state,
 * views and listeners that onPause and onDestroyView release.
 */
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
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.adapter.PoiMapClickHandler;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.NetworkUtil;
import android.text.Html;
import com.baidu.baidumaps.ugc.usercenter.api.PoiSubmitHelper;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.sapi2.ui.activity.LoginActivity;
import java.util.HashMap;
import com.baidu.baidumaps.poi.model.PoiGuideItem;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.place.AccHiddenModel;
import com.baidu.mapframework.place.AdsDataModel;
import com.baidu.mapframework.place.AdsViewModel;
import com.baidu.mapframework.place.RecommendTitleModel;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.LogUtil2;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import android.Manifest.permission;
import android.os.Build;
import android.text.Spanned;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import com.baidu.baidumaps.common.helper.StatisticsHelper;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.platform.comapi.stats.StatisticsManager;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import com.baidu.mapframework.place.PlaceFilterManager;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.AppTools;
import java.util.Set;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.anim.MapAnimationUtils;
import com.baidu.baidumaps.poi.item.PoiIndexHolder;
import com.baidu.entity.pb.CityResult;
import com.baidu.hybrid.bridge.StringHolder;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.search.CityInfo;
import java.util.TimeZone;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import com.baidu.baidumaps.common.event.LayoutSizeChangedEvent;
import com.baidu.baidumaps.common.portal.ActionConfig;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.ListView;
import com.baidu.baidumaps.poi.item.PoiSearchHelper;
import com.baidu.entity.pb.BusList;
import com.baidu.mapframework.widget.BMAlertDialog;

/**
 * Implements the click, list-scroll, row-holder, filter, panel-scroll and event-bus callbacks, so
 * the list, the sliding panel, the filter widget and bus events all report to this one instance.
 * Most handlers read or write stateHolder, which onCreateView sets from bundleHolder.searchState
 * on a fresh show. When the page is rebuilt after back navigation it keeps the earlier object, so
 * handlers assume it is non-null once views exist.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener,
        PoiListAdapter.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener,
        CustomScrollView.OnScrollChangeListener, BMEventBus.OnEvent, Observer {
    /**
     * Posted by DataLoadListener once component data is created. loadAds merges ad rows into
     * poiItems2 before notifyDataSetChanged, so the inserted ads appear in the same redraw.
     * adapterRefreshed is static, so the flag is shared by all instances of this page; it is reset
     * in onCreate, onDestroyView and on search completion.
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
    /**
     * Set when busResponse stores a bus line's detail. From then on the MID and BOTTOM fit
     * runnables frame the drawn line through mapController instead of framing result points
     * through listController. Cleared in onDestroyView.
     */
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

    /**
     * Kind of the last search started from this page. clearResultsForSearchType discards the pages
     * already loaded only for guide, filter and error searches, so a POI_SEARCH set by paging
     * keeps appending rows to the existing list.
     */
    enum SearchType2 {
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    /**
     * Message code that the background favorite scan in refreshFavoriteStatus sends (as the
     * literal 31314), so that uiHandler redraws the list on the main thread.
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
     * Ten marker drawables handed out in order to non-bus rows during one buildPoiItems pass. The
     * eleventh and later rows reuse the first marker, and bus rows get their own icon instead.
     */
    public static final int[] iconmark = new int[]{com.baidu.BaiduMap.R.drawable.icon_marka,
            com.baidu.BaiduMap.R.drawable.icon_markb, com.baidu.BaiduMap.R.drawable.icon_markc,
            com.baidu.BaiduMap.R.drawable.icon_markd, com.baidu.BaiduMap.R.drawable.icon_marke,
            com.baidu.BaiduMap.R.drawable.icon_markf, com.baidu.BaiduMap.R.drawable.icon_markg,
            com.baidu.BaiduMap.R.drawable.icon_markh, com.baidu.BaiduMap.R.drawable.icon_marki,
            com.baidu.BaiduMap.R.drawable.icon_markj};
    /**
     * Static, so it is shared across instances of this page rather than kept per page. It is set
     * after an adapter refresh and reset in onCreate, onDestroyView and on search completion.
     */
    private static boolean adapterRefreshed = false;
    /**
     * True when onCreate finds the page reached by navigating back. onCreateView then keeps the
     * earlier state and views, and buildPoiItems skips rebuilding unless resetAccSearch asked for
     * a pass. Cleared by the first list scroll-state change or by a search completion.
     */
    private boolean hasPendingLoad;
    private View bottomBar;
    private PoiListAdapter2 adapter;
    private BroadcastReceiver networkReceiver;
    private String currentKeyword;
    private volatile boolean isReady;
    /**
     * Set by searchPage while a next or previous page is in flight. onScrollStateChanged returns
     * early while it is true, so reaching the list end cannot request another page. Cleared when
     * PoiSearchResponse completes or, for the paged result types, fails.
     */
    private boolean isLoadingMore;
    private Bundle argBundle;
    /**
     * Shared search state: the same object as bundleHolder.searchState, and handed to the filter
     * widget in updateFilter. A filter change, a guide click and a page load therefore all edit
     * one copy.
     */
    private BMComPlaceFilter.StateHolder stateHolder;
    private View contentView;
    private ViewTreeObserver globalLayoutObserver;
    /**
     * Height of the filter strip above the list. While a filter shows, the list is sized to
     * screenHeight minus itemWidth minus this value. Hotel results use the middle spacing instead
     * of the tab bar height.
     */
    private int filterHeight;
    private Preferences preferences;
    private boolean clearArgsOnDestroy;
    private Context context;
    private View headerView;
    private View footerView;
    /**
     * Total count last shown by showSearchTitle, kept together with searchKey so onScroll can
     * redraw the title when the panel leaves the top.
     */
    private int mTotalCount;
    private TextView mSubtitleView;
    /**
     * Set when moving to MID hides the map-bound search button, so the next BOTTOM state shows the
     * button again; search callbacks also clear it.
     */
    private boolean isSearchPending;
    /**
     * Map level, bound and status captured by requestPoiSearch when the map-bound search runs.
     * searchPage2 reuses the level and bound to page through that same area.
     */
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
    /**
     * Holds the bottom bar height from PoiLayoutUtils. It is subtracted from heights in list
     * sizing and in the map-fitting math.
     */
    private int itemWidth;
    private int filterHeight2;
    private int screenHeight;
    private int headerHeight;
    /**
     * Blank area height of the panel: screenHeight minus itemWidth in initListView, replaced by
     * the upper panel height in updateLayoutSizes. onScroll derives the sticky title threshold
     * from it.
     */
    private int blankHeight;
    private boolean hasFooter;
    private CustormFootLoadingLayout footLoadingLayout;
    private List<PoiResult> poiResults;
    private int centerX;
    private int centerY;
    private CustomObjectCreateCallback<BaseFragment> fragmentCallback;
    private View filterBar;
    private View filterBar2;
    /**
     * Anchor heights passed to scrollView for its expanded, peek and base positions. bottomOffset
     * may be shrunk by globalLayoutListener when a short list ends above the peek line.
     */
    private int headerTop;
    private int bottomOffset;
    private int bottomGap;
    /**
     * Number of result pages, computed in showResult as totalPoi divided by 10 and rounded up.
     * onScrollStateChanged loads the next page only while pageIndex is below this count minus one.
     */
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
    /**
     * Current panel position (TOP, MID or BOTTOM). It drives the adapter's row layout, which
     * runnable fits the map and what the titles show; onStatusChanged also copies it into
     * stateHolder.
     */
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
    /**
     * Last Wi-Fi state seen. networkReceiver compares against it, so the list redraws only when
     * the connection type flips, not on each connectivity broadcast.
     */
    private boolean isDataLoaded = false;
    private PoiSearchController2 bundleHolder = new PoiSearchController2();
    /**
     * search_key of the argument bundle last restored. onCreateView restores argBundle only when
     * the key differs, and onDestroyView clears it so a rebuilt page restores again.
     */
    private String lastSearchBundle = null;
    boolean isFirstLaunch = false;
    /**
     * Callbacks of the latest one-keyword, area and force searches, kept so that onPause can
     * cancel the request matching the shown result type.
     */
    private SearchResponse areaSearchCallback = null;
    private SearchResponse oneSearchResponse = null;
    private SearchResponse forceSearchCallback = null;
    /**
     * Set by a guide tag click. On the next search completion PoiSearchResponse checks the new
     * result's display attribute and reloads the filter configuration, then clears the flag.
     */
    private boolean hasCityConfig = false;
    /**
     * Copy of the rows built by the last buildPoiItems pass; a guide tag on a later page is
     * positioned past this many rows.
     */
    private ArrayList<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    private PlaceField.CityConfigLoadListener cityConfigListener = new CityConfigCallback();
    /**
     * Frames the drawn bus line in the map area left visible above a MID panel. With a measured
     * bottomOffset, the map height is the usable height minus that offset, the bottom bar and one
     * row, and the y offset centers it. Example: usable and screen height 1800, bottomOffset 600,
     * bar 150, itemWidth 150 and spacing 30 give height 870 and offset 900 minus (525 plus 90),
     * that is 285.
     */
    private Runnable centerRunnable = new Runnable() {

        @Override
        public void run() {
            if (PoiListPage.this == null) {
                return;
            }
            // 按列表底部位置计算地图可视区域的高度和偏移
            int spacing = DisplayUtil.dipToPx(SPACING_DP, context);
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
                // Without a measured offset, the visible map is taken as 0.382 of the screen and
                // centered at half of that. screenHeight 1800 with itemWidth plus spacing of 180
                // gives height 507 and offset 466.
                int animeX = (int) (screenHeight
                        / 2 - (screenHeight * 0.191 + (itemWidth + spacing) / 2));
                mapController.fitLineBounds(screenWidth,
                        (int) (screenHeight * 0.382 - (itemWidth + spacing)), animeX, pageStatus);

            }
        }
    };
    /**
     * Frames the bus line over nearly the whole screen for the TOP and BOTTOM states, leaving two
     * bottom bar heights uncovered and applying no vertical offset.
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
     * Main-looper handler, so redraws requested from the favorite scan's background thread happen
     * on the UI thread.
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

    /**
     * Called by the adapter when a guide sub-item inside a row is tapped; opens that result's
     * detail page on the tab given by gotoTag.
     */
    private PoiListAdapter.OnSubItemActionListener guideListener = new PoiListAdapter.OnSubItemActionListener() {
        @Override
        public void onSubItemAction(int poiIndex, int indexToArr, int gotoTag) {
            ControlLogStatistics.getInstance().addLog("PoiListPG.guideClick");
            openPoiDetailWithTab(poiIndex, indexToArr, false, true, gotoTag);
        }
    };

    /**
     * Search entry points used by the filter widget. Each one sets currentIndex to 2 so showResult
     * selects the first row. Each clears extBundle so that parameters from an earlier guide tag
     * are not merged into later paging requests, and marks FILTER_SEARCH so the completion
     * discards pages loaded before.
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
            // Kept in oneSearchResponse so that onPause can cancel it while the shown result type
            // is 11.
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
                // The passed mapBound is rewritten in place to a square 5000 units each way around
                // the guide center. For example, center (100000, 200000) gives (95000, 195000) to
                // (105000, 205000). The area bound is dropped, so only this square is searched.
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
            // Builds a map-bound search over the given bound; the result arrives in a new
            // PoiSearchResponse like the other entry points.
            BDSearchWrapper bd = new BDSearchWrapper(keyword, mapBound, pageNum, mapLevel, extParam);
            SearchResponse response = new PoiSearchResponse();
            SearchControl.searchRequest(bd, response);
            searchType = SearchType2.FILTER_SEARCH;

        }

    };
    /**
     * Opens the banner link. App-scheme links that name a component go to the component
     * dispatcher; any other link opens in the web shell. The click is logged with the last located
     * city and the link's ek parameter. An empty link does nothing.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(bannerLink)) {
                if (bannerLink.startsWith("baidumap://") && bannerLink.contains("component")) {
                    PoiComponentDispatcher.getInstance().dispatchComponentUrl(bannerLink);
                } else {
                    openWebPage(bannerLink);
                }
                ControlLogStatistics.getInstance()
                        .addArg("c", GlobalConfig.getInstance().getLastLocationCityCode());
                ControlLogStatistics.getInstance().addArg("ek", OperationUtils.extractEkParam(bannerLink));
                ControlLogStatistics.getInstance().addLog("PoiListPG.bannerClick");
            }
        }
    };
    private boolean isBannerShown = false;
    /**
     * Runs after the first layout pass following onResume, guarded by hasLayoutDone. When the rows
     * are few (listWeight at most 4), it measures the bottom of the last visible child. If that
     * lies above the peek height minus the bottom bar, it becomes bottomOffset so the panel's
     * resting anchor hugs the short list, and the map is refit for MID.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (!hasLayoutDone) {
                hasLayoutDone = true;
                if (listWeight <= 4f) {
                    int itembottomH = listView.getChildAt(listView.getChildCount() - 1).getBottom();
                    if (itembottomH >= PoiLayoutUtils.getPeekHeight(context)
                            - PoiLayoutUtils.getBottomBarHeight(context)) {
                        // A list that already reaches the peek line keeps the default anchors.
                        // This return leaves the listener attached, but hasLayoutDone stops it
                        // from acting again until onPause resets the flag.
                        return;
                    }
                    bottomOffset = itembottomH;
                    if (scrollView != null) {
                        scrollView.setAnchorHeights(headerTop, bottomOffset, bottomGap);
                        scrollView.setBlankHeight(blankHeight);
                    }
                    listView.post(scrollToMidRunnable);
                }
                // Removed after its first use; onPause also removes it and resets hasLayoutDone so
                // the next onResume measures again.
                if (globalLayoutObserver != null && globalLayoutObserver.isAlive()) {
                    globalLayoutObserver.removeGlobalOnLayoutListener(this);
                }
                globalLayoutObserver = null;
            }
        }
    };
    private boolean hasLayoutDone = false;
    /**
     * Subscribes to the bus and map events this page handles. Posted from onCreateView so it runs
     * once the view is attached. When the page is not yet registered, onResume runs it directly
     * and removes the posted copy, so registration does not happen twice.
     */
    private Runnable registEventRunnable = new Runnable() {

        @Override
        public void run() {
            BMEventBus.getInstance().regist(PoiListPage.this, Placeholder.class, BMBarHiddeEvent.class,
                    MapOnTouchMoveEvent.class, MapZoomClickEvent.class, CityInfoEvent.class, GotoBusLineListEvent.class, GotoMapEvent.class, PoiAddress.class, BusinessCircleEvent.class);
        }
    };
    /**
     * Snaps the panel to pageStatus without animation; posted from onViewCreated so the initial
     * position is applied after layout.
     */
    Runnable collapseScrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, false);
        }
    };
    /**
     * Animated snap, posted after a layout size change while at TOP so the panel settles at the
     * new top position.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollToStatus(pageStatus, true);
        }
    };
    /**
     * True when checkLine found a bus line among the results while the view was created, so
     * busResponse draws that line. A tapped bus row sets it false, so busResponse opens the
     * real-time bus page instead.
     */
    private boolean isBusLine = false;
    private SearchResponse busResponse = new SearchResponse() {
        // Handles the bus line detail request made by requestPoiDetail. The map fit is posted one
        // second later; onDestroyView removes these callbacks if the view is torn down first.
        @Override
        public void onSearchComplete(final SearchResponseResult result) {
            MProgressDialog.dismiss();
            if (isBusLine) {
                busDetailLoaded = true;
                // Stores the detail and its drawing data in the map controller's model, where the
                // fit runnables read them to frame the line.
                mapController.getPoiModel().busDetail = (BusDetailResult) SearchResolver.getInstance()
                        .querySearchResult(12, 1);
                mapController.getPoiModel().drawJsonStr = mapController.getPoiModel().busDetail.drawJsonStr;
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
                RouteNaviUtils.openRtBusPage("poi_list_page");
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            MProgressDialog.dismiss();
        }
    };
    /**
     * Whether this page is currently registered on the event bus. onResume registers at most once,
     * and onPause unregisters and clears the flag.
     */
    private boolean eventRegistered = false;
    /**
     * Draws result overlays and fits the map to result points. Its saved map status and uids come
     * from the restored bundles.
     */
    private PoiDetailMapController listController = new PoiDetailMapController();
    /**
     * Selects the first row. Posted rather than run directly, so it acts after the adapter has
     * redrawn.
     */
    Runnable mScrollToTopRunnable = new Runnable() {

        @Override
        public void run() {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };
    /**
     * poiItems holds the single address row. poiItems2 holds the rows shown for ordinary results:
     * it accumulates across pages, with ads and guide tags inserted in place, until a guide,
     * filter or error search or resetAccSearch clears it.
     */
    ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    ArrayList<PoiItem> poiItems2 = new ArrayList<PoiItem>();
    /**
     * Rough height of the list in rows. Each result or recommendation adds 1, a row with a sub-POI
     * table adds 0.5 more, and a guide tag adds 0.5, or 1 when it has over three entries.
     * globalLayoutListener measures the list only while this is at most 4.
     */
    private float listWeight = 0;
    /**
     * True until component data finishes loading (DataLoadListener). Before then, updateStatus
     * does not redraw rows on panel changes.
     */
    private boolean firstLoad = true;
    /**
     * Callback for the map-bound search started by requestPoiSearch. On result type 302 it takes
     * the cached PoiResult, records the map level and bound in PoiUtils statics and marks a call
     * pending. It clones the search bundle into tmpBundle, tagged with page 0 and the result type
     * (also inside its nested map bundle). That result becomes the only entry of the resolver's
     * result list, and state is restored from the clone.
     */
    SearchResponse poiSearchResponse = new SearchResponse() {

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // Returns early, with the dialog still shown, when the result is null or the page has
            // no activity.
            if (result == null || getActivity() == null) {
                return;
            }
            MProgressDialog.dismiss();
            isSearchPending = false;
            int type = result.getResultType();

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
                    bundleHolder.searchState.tmpBundle = (Bundle) bundleHolder.searchState.searchBundle.clone();
                    stateHolder.tmpBundle.putInt("page_index", 0);
                    bundleHolder.searchState.tmpBundle.putInt("search_type", type);
                    Bundle mapBound = bundleHolder.searchState.tmpBundle
                            .getBundle("mapbundle");
                    if (mapBound != null) {
                        mapBound.putInt("search_type", type);
                    }
                    SearchResolver.getInstance().getPoiResultList().clear();
                    SearchResolver.getInstance().getPoiResultList().add(pResult);
                    restoreState(bundleHolder.searchState.tmpBundle);
                    // The page arguments get the same result type, so later restores from the
                    // arguments see the map-bound type; the list controller keeps the map status
                    // captured when the search started.
                    Bundle temp = argBundle;
                    if (argBundle != null) {
                        argBundle.putInt("search_type", type);
                        Bundle b = argBundle.getBundle("mapbundle");
                        if (b != null) {
                            b.putInt("search_type", type);
                        }
                        listController.state.savedMapStatus = mapStatus;
                    }

                }
                break;
                default:
                    break;
            }
        }

        // Shows the resolver's message for the error code. Code 11 also shows the empty state and
        // is logged separately. isSearchPending is cleared either way.
        @Override
        public void onSearchError(SearchError error) {
            if (error == null)
                return;
            MProgressDialog.dismiss();
            showSearchError(error.getErrorCode());
            if (error.getErrorCode() == 11) {
                onMapBoundNoResult();
                ControlLogStatistics.getInstance().addLog("PoiListPG.mapBoundSearchNoResult");
            }
            isSearchPending = false;
        }
    };
    /**
     * Chooses how showResult positions the list after a redraw. -1 keeps the position (first load
     * and scroll-triggered paging). 2 selects the first row at once (filter searches). 3 posts a
     * scroll to the top (guide searches); CityConfigCallback also honors 3.
     */
    private int currentIndex = 0;
    /**
     * Set by resetAccSearch so the following buildPoiItems runs once, even when hasPendingLoad
     * would otherwise skip it.
     */
    boolean isAccRequested = false;
    /**
     * Draws and frames bus line overlays and holds the loaded bus detail.
     */
    private PoiLineDetailController mapController = new PoiLineDetailController();
    private boolean firstUserGuide = false;

    /**
     * Notified when the dispatcher finishes creating component views; ends firstLoad and posts a
     * refresh that inserts ads and redraws the list.
     */
    class DataLoadListener implements PoiComponentDispatcher.CreateFinishCallback {
        @Override
        public void onComCreated() {
            firstLoad = false;
            if (listView != null) {
                listView.post(refreshAdapterRunnable);
            }
        }
    }
	private View extraView;
	DataLoadListener layoutCallback = new DataLoadListener();
	/**
	 * City of the shown result. PoiSearchResponse compares it with the city of a new result and
	 * reloads the filter configuration when they differ.
	 */
	private int cityCode;
	private int panelOffset;
	/**
	 * Map status captured when the panel leaves BOTTOM for MID or TOP. Returning to BOTTOM
	 * animates back to it instead of refitting. Cleared in onDestroyView.
	 */
	private MapStatus savedMapStatus;

	/**
	 * Reads the arguments and the shared result list, marks whether this is a return through back
	 * navigation, and resets statics that earlier instances may have left set. The soft input mode
	 * switches to pan here and back to resize in onDestroyView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 clearArgsOnDestroy = false;
		 context= TaskManagerFactory.getTaskManager().getContainerActivity();
		 preferences = Preferences.build(context);
		 hasPendingLoad = isNavigateBack();
		 argBundle = getArguments();
		 poiResults = SearchResolver.getInstance().getPoiResultList();
		 // -1 so the first showResult keeps the list position.
		 currentIndex = -1;
		 adapterRefreshed = false;
		 PoiUtils.isRouteRequesting = false;
		 isFirstBottomStatus = true;
		 getActivity().getWindow().setSoftInputMode(
		 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	/**
	 * Posts the map fit for the initial panel position. isBannerShown is set so that the first
	 * panel status change skips its own fit; onStatusChanged clears it afterwards.
	 */
	private void startSheetScroll() {
		switch (pageStatus) {
		case BOTTOM:
			uiHandler.post(scrollToBottomRunnable);
			break;
		case MID:
			uiHandler.post(scrollToMidRunnable);
			break;
		default:
			break;
		}
		isBannerShown = true;
	}

	private boolean isManualScroll = false;
	private boolean isFromOtherPage = false;
	private int scrollCount = 0;

	@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			listController.setActivity(getActivity());
		}

	private boolean isFirstMidScroll = true;
	/**
	 * Fits the map for a MID panel. The first run fits result points and sets scrollStarted. The
	 * next run, while isFirstMidScroll is still true, resets the line bounds and clears overlays,
	 * then drops into the same point fit. After that, a loaded bus line is framed in the visible
	 * map area (the same math as centerRunnable, using panelOffset); otherwise result points are
	 * framed for MID.
	 */
	private Runnable scrollToMidRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFirstMidScroll && scrollStarted) {
				isFirstMidScroll = false;
				mapController.resetBounds();
				listController.clearOverlays();
				scrollStarted = false;
			}
			if (scrollStarted) {
				if (busDetailLoaded) {
					int margin = DisplayUtil.dipToPx(10, context);
					if (panelOffset > 0) {
						int y = screenHeight / 2 - ((DisplayUtil.getUsableHeight(context) - panelOffset
								- PoiLayoutUtils.getBottomBarHeight(context)) / 2
								+ (itemWidth + margin) / 2);
						mapController.fitLineBounds(screenWidth,
								DisplayUtil.getUsableHeight(context) - panelOffset
								- PoiLayoutUtils.getBottomBarHeight(context)
								- (itemWidth + margin), y, pageStatus);
					} else {
						int y = (int) (screenHeight / 2
								- (screenHeight * 0.191 + (itemWidth + margin) / 2));
						mapController.fitLineBounds(screenWidth,
								(int) (screenHeight * 0.382 - (itemWidth + margin)), y,
								pageStatus);
					}
				} else {
					listController.fitMapToPoi(screenWidth,
							PoiLayoutUtils.getPanelHeightWithMid(context, panelOffset),
							PageScrollStatus.MID);
				}
			} else {
				listController.fitMapToPoi(screenWidth,
						PoiLayoutUtils.getPanelHeightWithMid(context, panelOffset),
						PageScrollStatus.MID);
				scrollStarted = true;
			}
		}
	};
	private boolean scrollStarted = false;
	/**
	 * Fits the map for a BOTTOM panel. A loaded bus line is framed over nearly the whole screen;
	 * otherwise result points are fit to the full slide height. The first run marks scrollStarted.
	 */
	private Runnable scrollToBottomRunnable = new Runnable() {
		@Override
		public void run() {
			if (scrollStarted) {
				if (busDetailLoaded) {
					mapController.fitLineBounds(screenWidth, screenHeight - itemWidth * 2, 0,
							pageStatus);
				} else {
					listController.fitMapToPoi(screenWidth, PoiLayoutUtils.getFullSlideHeight(context),
							PageScrollStatus.BOTTOM);
				}
			} else {
				listController.fitMapToPoi(screenWidth, PoiLayoutUtils.getFullSlideHeight(context),
						PageScrollStatus.BOTTOM);
				scrollStarted = true;
			}
		}
	};

	/**
	 * Set the first time logPageShow sees the default mode shown, so the page-show log reports
	 * mode 1 at most once per instance.
	 */
	public boolean isFirstMode = false;
	/**
	 * True until the first panel status change has been handled. While true, updateStatus neither
	 * redraws rows nor saves the map status when leaving BOTTOM. onCreate and onDestroyView set it
	 * back.
	 */
	public boolean isFirstBottomStatus = true;
	/**
	 * Builds the page unless it is shown again after back navigation. On a fresh show it adopts
	 * searchState and reads panel status and mode from the dispattr argument. It restores the
	 * arguments when their search key changed, clears stale filter configuration and rows,
	 * measures the screen and posts the first map fit. Views are inflated only when none exist or
	 * the page is fresh; with no state, no view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		firstUserGuide = preferences
				.getBoolean("isPoiListFirstUserGuide", true);

		if (!hasPendingLoad) {

			stateHolder = bundleHolder.searchState;
			if (mFilter != null) {
				mFilter = null;
			}
			if (argBundle != null) {
				pageStatus = SearchUtil.getListPageStatus(argBundle.getInt("dispattr"));
				stateHolder.pageStatus = pageStatus;
				defaultmode = SearchUtil.getListPageMode(argBundle
						.getInt("dispattr"));
				argBundle.getInt("loc_x");
				argBundle.getInt("loc_y");

				// Restoring only on a changed key keeps a repeated onCreateView for the same
				// search from resetting the filters and paging chosen since.
				if (lastSearchBundle == null
						|| !lastSearchBundle.equals(argBundle
								.getString("search_key"))) {
					lastSearchBundle = argBundle.getString("search_key");
					restoreState(argBundle);
				}
			}
			com.baidu.baidumaps.base.util.MapAnimationUtils.startAnimation(footerView, null);
			if (poiItems2 != null && poiItems2.size() > 0) {
				poiItems2.clear();
			}
			if (PlaceField.getInstance().typeToCfgInfo.size() > 0) {
				PlaceField.getInstance().typeToCfgInfo.clear();
			}
			// Measured before startSheetScroll, whose fit runnables use these sizes.
			screenHeight = DisplayUtil.getUsableHeight(context);
			itemWidth = PoiLayoutUtils.getBottomBarHeight(context);
			filterHeight = PoiLayoutUtils.getTabBarHeight(context);
			clickIndex = PoiLayoutUtils.getScreenHeight(context);
			screenWidth = DisplayUtil.getScreenWidth(context);
			startSheetScroll();
			if (!hasPendingLoad) {
				// Clears the shared resolver list. buildPoiItems appends each page's result to it
				// so a row's page index can address that page.
				poiResults.clear();
			}
			// Remembers the result's city, so a later result from another city triggers a filter
			// reload.
			if (stateHolder != null && stateHolder.poiResult != null
					&& stateHolder.poiResult.getCurrentCity() != null) {
				cityCode = stateHolder.poiResult.getCurrentCity().getCode();
			}
		}
		if (null != stateHolder) {
			// 如果是第一次进入列表页，才调用内部onCreateView生成布局
			if (bottomBar == null || !hasPendingLoad) {
				bottomBar = View.inflate(getActivity(), R.layout.poi_list, null);
				initPageViews();
			}
			if (bottomBar == null) {
				goBack(null);
			}
			// Registration waits for this post; onResume may run it earlier and cancel the post.
			bottomBar.post(registEventRunnable);
			return bottomBar;
		} else {
			return null;
		}
	}

	/**
	 * checkLine starts a bus line detail request before the rows are built. The panel is snapped
	 * after layout, and the rows are drawn last.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isAccRequested = false;
		isMapVisible = false;
		checkLine();
		scrollView.post(collapseScrollRunnable);
		showResult();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Initial Wi-Fi state, so the receiver only redraws on a change.
		isDataLoaded = NetworkUtil.isWifiConnected(AppContextHolder.getContext());
		if (networkReceiver == null) {
			// Created once and reused; it is registered on each onResume and unregistered in
			// onPause.
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (adapter != null) {
						if (getActivity() != null) {
							if (isDataLoaded != NetworkUtil
									.isWifiConnected(getActivity()
											.getApplicationContext())) {

								isDataLoaded = NetworkUtil
										.isWifiConnected(getActivity()
												.getApplicationContext());
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
		BaiduMapApplication.getInstance().registerReceiver(networkReceiver,
				filter, null, null);

		if (!eventRegistered) {
			// StringHolder events are registered as sticky; onEvent removes each event from the
			// sticky store after handling it.
			BMEventBus.getInstance().registSticky(this,
					com.baidu.hybrid.bridge.StringHolder.class);
			if (bottomBar != null) {
				bottomBar.removeCallbacks(registEventRunnable);
				registEventRunnable.run();
			}
			eventRegistered = true;
		}
		// Fetches business circles for the result's city and attaches the one-shot layout
		// listener. The listener needs listView, which initListView creates whenever onCreateView
		// built views for a non-null stateHolder.
		if (stateHolder != null) {
			if (stateHolder.poiResult != null
					&& stateHolder.poiResult.getCurrentCity() != null) {
				bundleHolder.getBusinessCircles(stateHolder.poiResult
						.getCurrentCity().getCode());
			}

			globalLayoutObserver = listView.getViewTreeObserver();
			globalLayoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
		}
	}
	
	/**
	 * Teardown order matters. Bus events stop first, the pending bus request is cancelled, and the
	 * runnables posted on bottomBar are removed so they do not touch views afterwards. The map's y
	 * offset is reset to 0, because the panel no longer covers the map.
	 */
	@Override
	public void onDestroyView() {
		BMEventBus.getInstance().unregist(this);

		SearchControl.cancelRequest(busResponse);
		if (bottomBar != null) {
			bottomBar.removeCallbacks(scrollToBottomRunnable);
			bottomBar.removeCallbacks(scrollToMidRunnable);
			bottomBar.removeCallbacks(centerRunnable);
			bottomBar.removeCallbacks(leftRunnable);
			bottomBar.removeCallbacks(registEventRunnable);
			bottomBar.removeCallbacks(collapseScrollRunnable);
			bottomBar.removeCallbacks(scrollRunnable);
		}
		MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
		if (mapView != null) {
			MapStatus st = mapView.getMapStatus();
			st.yOffset = 0;
			mapView.setMapStatus(st);
		}
		savedMapStatus = null;
		scrollStarted = false;
		busDetailLoaded = false;
		isFirstBottomStatus = true;
		super.onDestroyView();
		PoiUtils.lastRouteType = 0;
		PoiUtils.isCallPending = false;

		// bottomBar is detached from its parent, so onCreateView can return the same view again
		// when the page comes back.
		if (bottomBar != null) {
			bottomBar.removeCallbacks(mScrollToTopRunnable);
			ViewGroup parent = (ViewGroup) bottomBar.getParent();
			if (parent != null) {
				parent.removeView(bottomBar);
			}
		}
		super.onDestroyView();
		isLoadingMore = false;
		hasCityConfig = false;
		adapterRefreshed = false;
		PoiUtils.isRouteRequesting = false;
		isFirstBottomStatus = true;
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Forces the next onCreateView to restore from its arguments.
		lastSearchBundle = null;

		if (stateHolder != null) {
			stateHolder.isAccShowed = false;
		}

		if (listController != null) {
			/** 清除地图上的所有数据 */
			listController.clearOverlays();
		}
	}
	/**
	 * The argument bundle is dropped only after a back press, which sets clearArgsOnDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (clearArgsOnDestroy) {
			argBundle = null;
		}
	}
	/**
	 * Hooks up the map under the panel. Map taps go through PoiMapClickHandler to the list
	 * controller, and the empty strip above the panel collapses a MID panel when tapped.
	 * headerView is the map-bound search button handled in onClick.
	 */
	private void initMapLayout(boolean isOnConfigration) {
		mapLayout = (DefaultMapLayout) bottomBar
				.findViewById(R.id.maplayout);
		mapLayout.setActivity(getActivity());
		mapLayout.enableStreetBtn();
		mapLayout.closeStreetMode();
		mapLayout.setPageTag("PoiDMPG");
		if (mapLayout != null) {
			
			if (mapLayout.findViewById(R.id.rl_layer) != null) {
				mapLayout.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
			}
		}
		PoiMapClickHandler mapViewListener = new PoiMapClickHandler(listController, mapLayout);
		mapLayout.setMapViewListener(mapViewListener);
		footerView2 = bottomBar.findViewById(R.id.maplayout_empty);
		footerView2.setOnClickListener(this);
		headerView = mapLayout.findViewById(R.id.search_map);
		
	}
	/**
	 * Looks for the first bus line entry (types 2 or 4) in the results. If one is found, its
	 * detail is requested without a progress dialog, and isBusLine is set so busResponse draws the
	 * line instead of opening the bus page. Missing or empty results do nothing.
	 */
	public void checkLine() {
		if (bundleHolder == null || stateHolder == null || stateHolder.poiResult == null
				|| stateHolder.poiResult.getContentsList() == null
				|| stateHolder.poiResult.getContentsList().size() <= 0) {
			return;
		}
		PoiResult.Contents poi = null;
		boolean isLineSearch = false;
		for (int i = 0; i < stateHolder.poiResult.getContentsCount(); i++) {
			poi = stateHolder.poiResult.getContents(i);
			if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
				isLineSearch = true;
				break;
			}
		}
		if(isLineSearch) {
			requestPoiDetail(poi, false);
			isBusLine = true;
		}
	}
	/**
	 * Starts a detail request for one result. Bus lines (types 2 and 4) go to the bus line detail
	 * request, with the device position as a longitude,latitude string when known, and busResponse
	 * answers. Types 1 and 3 go to a detail search answered by PoiSearchResponse, which opens the
	 * detail page. Other types start nothing. isLoading only controls the progress dialog.
	 */
	private void requestPoiDetail(PoiResult.Contents poi, boolean isLoading) {
		if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {// 公交路线
			Bundle bundle = new Bundle();
			bundle.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude + ","
						+ LocationManager.getInstance().getCurLocation(null).latitude);
			}
			BusLineDetailRequest.searchBusLineDetail(
					String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()),
					poi.getUid(), bundle, busResponse);
			if(isLoading) {
				MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
			}
		} else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
			SearchControl.searchRequest(
					new PoiDetailSearchWrapper(poi.getUid(), null),
					new PoiSearchResponse());
			if(isLoading) {
				MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
			}
		}
	}

	/**
	 * Cancels the in-flight one-keyword or area request matching the shown result type. Also
	 * unregisters the receiver and the event bus, logs leaving the map, and detaches the layout
	 * listener so the next onResume measures again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (stateHolder!=null&&stateHolder.resultType == 11) {
			SearchControl.cancelRequest(oneSearchResponse);
		} else if (stateHolder!=null&&stateHolder.resultType == 21) {
			SearchControl.cancelRequest(areaSearchCallback);
		}
		if(networkReceiver != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; the
			// empty catch tolerates that.
			try {
				BaiduMapApplication.getInstance().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}
		}
		if (eventRegistered) {
			BMEventBus.getInstance().unregist(this);
			eventRegistered = false;
		}
		MapViewLogStaticstics.getInstance().stopAndaddLog("PoiDMPG");
		MapViewLogStaticstics.getInstance().addExitMapLog("PoiDMPG");
		hasLayoutDone = false;
		if (globalLayoutObserver != null && globalLayoutObserver.isAlive()) {
			globalLayoutObserver.removeGlobalOnLayoutListener(globalLayoutListener);
		}
		globalLayoutObserver = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Code 2 is the RECORD_AUDIO request made from the voice button in onClick.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startVoiceSearch("from_main_poilist");
			} else {
				// Permission Denied
				MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
			}
		}
	}

	@Override
	public String getPageLogTag() {
		return "PoiListPG";
	}

	/**
	 * Applies a saved bundle. The map controller restores from the nested mapbundle when present,
	 * else from the bundle itself. Then the search state loads and the pending filter choices
	 * (tmp2) become current. Finally, explicit filter indices in the bundle override them; reading
	 * them last is what lets them win.
	 */
	private void restoreState(Bundle bundle) {
		Bundle mapbundle = bundle.getBundle("mapbundle");
		if (mapbundle != null) {
			listController.restoreState(mapbundle);
		} else {
			listController.restoreState(bundle);
		}
		bundleHolder.loadFromBundle(bundle, true);
		commitTmpFilter();
		readFilterFromBundle(bundle);
	}

	/**
	 * Shows or hides the filter strip and resizes the list to fit. For example, screenHeight 1800,
	 * itemWidth 150 and filterHeight 120 give a list height of 1650 without the filter and 1530
	 * with it. Returns early when the container already has the requested visibility or the list
	 * already has the target height.
	 */
	private void setFilterVisibility(int show) {
		if (mFilterContainer != null
				&& mFilterContainer.getVisibility() == show) {
			return;
		}
		if (mFilterContainer != null) {
			mFilterContainer.setVisibility(show);
		}
		if (contentView != null) {
			contentView.setVisibility(show);
		}
		if (show == android.view.View.GONE) {
			// isHasSpinnerFilter records the choice; onScroll and restoreFilterScroll move the
			// filter only while it is set.
			stateHolder.isHasSpinnerFilter = false;
			if (listView != null) {
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				if (params.height == screenHeight - itemWidth) {
					return;
				}
				params.height =screenHeight - itemWidth;
				listView.setLayoutParams(params);
			}
		} else if (show == android.view.View.VISIBLE) {
			stateHolder.isHasSpinnerFilter = true;
			if (listView != null) {
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				if (params.height == screenHeight - itemWidth - filterHeight) {
					return;
				}
				params.height =screenHeight - itemWidth - filterHeight;
				listView.setLayoutParams(params);
			}
		}
	}
	/**
	 * Sets the filter strip's height for the current filter kind and stores it in filterHeight,
	 * which later list sizing and filter scrolling read. Does nothing unless a spinner filter is
	 * present.
	 */
	private void adjustFilterHeight() {
		Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
		if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
			if (stateHolder.spinnerFilterType.equals("hotel")) {
				int marH = PoiLayoutUtils.getMiddleSpacing(context);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				if (param.height == marH) {
					return;
				}
				param.height = marH;
				contentView.setLayoutParams(param);
				filterHeight = marH;
			} else {
				int mar = PoiLayoutUtils.getTabBarHeight(context);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				if (param.height == mar) {
					return;
				}
				param.height = mar;
				contentView.setLayoutParams(param);
				filterHeight = mar;
			}
		}
	}

    private String searchKey;

    private volatile boolean asyncFlag;

    DataLoadListener dataLoadListener = new DataLoadListener();

    /**
     * Redraws the list for stateHolder's current result: the title, correction header, brand and
     * banner headers, rows and footers. It then refreshes favorites and positions the list by
     * currentIndex. Called after view creation, after search completion and after resetAccSearch.
     */
    private void showResult() {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getOption() != null) {
            stateHolder.poiResult.getOption().getTotalBuslineNum();
        }
        // Falls back to the argument key when the state has none yet.
        String key = stateHolder.curKey;
        if (TextUtils.isEmpty(key)) {
            if (argBundle != null) {
                key = argBundle.getString("search_key", "");
            }
        }
        showSearchTitle(key, stateHolder.totalPoi);
        if (correctionHeader != null) {
            correctionHeader.removeHeaderIfEmpty();
        }

        if (stateHolder.poiResult != null) {
            updateBrandBar();
            updateBannerView();
            // First page with hidden results: rows are built from the flagged results only, with
            // the expand row added by buildPoiItems, and no paging footer.
            if (stateHolder.pageIndex == 0 && stateHolder.isAccFlags) {
                if (listView != null) {
                    listView.removeFooterView(footLoadingLayout);
                }
                buildPoiItems(true);
                stateHolder.isAccShowed = false;
            } else {
                buildPoiItems(false);
                // Page count rounded up: 23 results give 2 pages plus 1 for the remainder, 3
                // pages.
                listScrollOffset = stateHolder.totalPoi / 10;
                if (stateHolder.totalPoi % 10 > 0) {
                    listScrollOffset++;
                }
                // Removing before adding keeps the loading footer from being attached twice across
                // redraws.
                listView.removeFooterView(footLoadingLayout);
                listView.addFooterView(footLoadingLayout);
                // The add-place footer replaces the loading footer on the last page, such as
                // pageIndex 2 of 3, or on a first page that holds 10 or fewer results.
                if (stateHolder.pageIndex == 0) {
                    listView.removeFooterView(addNewLayout);
                } else if (stateHolder.pageIndex == listScrollOffset - 1) {
                    showAddPoiFooter();
                } else {
                    listView.removeFooterView(addNewLayout);
                }
                if (stateHolder.pageIndex == 0 && stateHolder.totalPoi <= 10) {
                    showAddPoiFooter();
                }
            }
            updateSearchKey();
            refreshFavoriteStatus();
            // Address results also get the add-place footer.
            if (stateHolder.isAddr) {
                showAddPoiFooter();
            }
            // 2 selects the first row immediately; 3 posts the same selection so it runs after the
            // redraw.
            switch (currentIndex) {
                case -1:
                    listView.getCount();
                    break;
                case 2:
                    int initialSelection = 0;
                    listView.setSelection(initialSelection);
                    break;
                case 3:
                    listView.post(mScrollToTopRunnable);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The key is rendered as HTML in the search box and the TOP subtitle, so angle brackets in it
     * must already be escaped (see initTitleBar). The bottom title shows the raw key and the total
     * count. A null key is shown as empty.
     */
    private void showSearchTitle(String searchkey, int total) {
        if (searchkey == null) {
            searchkey = "";
        }
        this.searchKey = searchkey;
        this.mTotalCount = total;
        searchBoxText.setText(Html.fromHtml(searchkey));
        bottomTitleView.setText("共找到\"" + searchkey + "\"相关" + total + "个结果");

        if (pageStatus == PageScrollStatus.TOP) {
            mSubtitleView.setText(Html.fromHtml(searchkey));
        }
    }

    /**
     * Swaps the loading footer for the add-place footer. Both are removed first, so repeated calls
     * leave one footer. The button opens the place submission page prefilled with the current key,
     * and the trigger value differs for nearby searches.
     */
    private void showAddPoiFooter() {
        listView.removeFooterView(footLoadingLayout);
        listView.removeFooterView(addNewLayout);
        listView.addFooterView(addNewLayout);
        View addPoiButton = addNewLayout.findViewById(com.baidu.BaiduMap.R.id.btn_add_poi);
        addPoiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", stateHolder.curKey);
                if (stateHolder.isNearBySearch) {
                    params.put("business_trigger", "26");
                } else {
                    params.put("business_trigger", "25");
                }
                PoiSubmitHelper.openWebShell(getActivity(), params);
            }
        });
    }

    private void logShopEnter() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.shopEnter");
        PoiComponentDispatcher.getInstance().openLbcAddMerchant();
    }

    /**
     * Request code 99, the same value as REQUEST_CODE.
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 99);
    }

    /**
     * Guide tag tapped in a row. Repeats the search with the tag as keyword through the path
     * matching the shown result type: 11 for keyword, 21 for area; other types start no request.
     * currentIndex 3 scrolls the new list to the top.
     */
    @Override
    public void sendGuideTagSearch(String key) {
        if (stateHolder != null && stateHolder.extBundle != null) {
            stateHolder.extBundle.clear();
        }
        if (stateHolder != null) {
            if (stateHolder.resultType == 11) {
                searchOneKeyword(key);
            } else if (stateHolder.resultType == 21) {
                searchInArea(key);
            }
        }
        currentIndex = 3;
        searchType = SearchType2.GUIDE_SEARCH;
    }

    /**
     * 区域内搜索
     */
    private void searchInArea(String key) {
        // Starts an area search for a guide keyword. The search circle comes from the saved center
        // and radius when both coordinates are non-zero; for example, center (1000, 2000) with
        // radius 500 gives (500, 1500) to (1500, 2500). A subway bound replaces it. The visible
        // bound and level come from the saved corners, or else from the live map. The response
        // restores tmpBundle, a copy of searchBundle with the new key at page 0.
        if (TextUtils.isEmpty(key))
            return;
        key = key.trim();
        if (TextUtils.isEmpty(key))
            return;
        if (stateHolder.curKey.length() > 99)
            return;
        MapBound from = null;
        if (stateHolder.searchBundle.containsKey("center_pt_x") && stateHolder.searchBundle.containsKey("center_pt_y") && stateHolder.searchBundle.containsKey("search_radius") && stateHolder.searchBundle.getInt("center_pt_x") != 0 && stateHolder.searchBundle.getInt("center_pt_y") != 0) {
            int radius = stateHolder.searchBundle.getInt("search_radius");
            Point pt = new Point(stateHolder.searchBundle.getInt("center_pt_x"), stateHolder.searchBundle.getInt("center_pt_y"));
            from = new MapBound();
            from.leftBottomPt = new Point(pt.getIntX() - radius, pt.getIntY() - radius);
            from.rightTopPt = new Point(pt.getIntX() + radius, pt.getIntY() + radius);
        }

        MapBound location = null;
        int level = 12;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")
                ) {
            location = new MapBound();
            location.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            location.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
            level = stateHolder.searchBundle.getInt("map_level");
        } else {
            if (MapInfoProvider.getMapInfo().getMapStatus() != null) {

                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    location = new MapBound();
                    location.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    location.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                    level = (int) mapSt.level;
                }
            }
        }
        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }

        // Device position as the center point, or (0, 0) when the location is unknown.
        Point point = new Point(0.0, 0.0);

        if (LocationManager.getInstance().isLocationValid()) {
            point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
            point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
        }
        // stateHolder's tmp district and business names are added only when the parameters carry
        // neither key, so explicit ones are not overwritten.
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        if (stateHolder.curSubwayBound != null) {
            from = stateHolder.curSubwayBound;
        }
        areaSearchCallback = new PoiSearchResponse();
        // Passed as the page number, matching the AreaSearchWrapper argument order used in
        // filterSearchWrapper.areaSearch, so the search starts at page 0.
        int totalPoiCity = 0;

        SearchControl.searchRequest(new AreaSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), totalPoiCity,
                level, from, location, point, ext_params), areaSearchCallback);

        // The clone gets the new key and page 0, so PoiSearchResponse restores state for this
        // search; searchBundle itself keeps its values.
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }

    /**
     * 区域内搜索
     */
    private void searchAroundPoint(String key, int x, int y) {
        // Like searchInArea, but the search square is a fixed 5000 units each way around the
        // tapped guide point; for example, (20000, 30000) gives (15000, 25000) to (25000, 35000).
        // A subway bound still replaces it.
        if (TextUtils.isEmpty(key))
            return;
        key = key.trim();
        if (TextUtils.isEmpty(key))
            return;
        if (stateHolder.curKey.length() > 99)
            return;
        MapBound from = new MapBound();
        int radius = 5000;
        from.leftBottomPt = new Point(x - radius, y - radius);
        from.rightTopPt = new Point(x + radius, y + radius);

        MapBound location = null;
        int level = 12;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")
                ) {
            location = new MapBound();
            location.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            location.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
            level = stateHolder.searchBundle.getInt("map_level");
        } else {
            if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    location = new MapBound();
                    location.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    location.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                    level = (int) mapSt.level;
                }
            }
        }
        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }

        Point point = new Point(0.0, 0.0);

        if (LocationManager.getInstance().isLocationValid()) {
            point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
            point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
        }
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        if (stateHolder.curSubwayBound != null) {
            from = stateHolder.curSubwayBound;
        }
        areaSearchCallback = new PoiSearchResponse();
        int totalPoiCity = 0;

        SearchControl.searchRequest(new AreaSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), totalPoiCity,
                level, from, location, point, ext_params), areaSearchCallback);

        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }

    /**
     * Repeats a one-keyword search with a guide keyword. The bound is the saved corners or the
     * live map, replaced by a subway bound when present. Force searches send the device position.
     * Other searches send the stored location, falling back to the device position when it is (0,
     * 0). A subway bound zeroes either point. Empty, blank or over-99-character keys return after
     * the parameters are prepared and before any request.
     */
    private void searchOneKeyword(String key) {
        MapBound location = null;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")
                ) {
            location = new MapBound();
            location.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            location.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
        } else {
            if (MapInfoProvider.getMapInfo().getMapStatus() != null) {

                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    location = new MapBound();
                    location.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                    location.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                }
            }
        }
        if (stateHolder.curSubwayBound != null) {
            location = stateHolder.curSubwayBound;
        }

        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.length() > 99)
            return;

        int level = 12;
        // Level defaults to 12 when searchBundle has no map_level.
        if (stateHolder.searchBundle.containsKey("map_level")) {
            level = stateHolder.searchBundle.getInt("map_level");
        }
        if (stateHolder.isForceSearch) {
            Point point = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                point.setIntX(0);
                point.setIntY(0);
            }
            SearchControl.searchRequest(new ForceSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), 0, location,
                    stateHolder.searchBundle.getInt("map_level"), point, ext_params), new PoiSearchResponse());
        } else {
            Point pt = new Point(stateHolder.locX, stateHolder.locY);
            if (stateHolder.locX == 0 && stateHolder.locY == 0 && LocationManager.getInstance().isLocationValid()) {
                pt.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                pt.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                pt.setIntX(0);
                pt.setIntY(0);
            }
            oneSearchResponse = new PoiSearchResponse();
            SearchControl.searchRequest(new OneSearchWrapper(key, String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()), 0, location, level
                    , pt, ext_params), oneSearchResponse);
        }
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }

    /**
     * Same as searchOneKeyword, except that the bound is a fixed square 5000 units each way around
     * the guide point rather than the saved or visible map area.
     */
    private void searchNearbyPoint(String key, int x, int y) {

        MapBound location = new MapBound();
        location.leftBottomPt = new Point(x - 5000, y - 5000);
        location.rightTopPt = new Point(x + 5000, y + 5000);

        if (stateHolder.curSubwayBound != null) {
            location = stateHolder.curSubwayBound;
        }

        Map<String, Object> ext_params = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            ext_params = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            ext_params = new HashMap<>();
        }
        if (!ext_params.containsKey("district_name") && !ext_params.containsKey("business_name")) {
            if (!TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                ext_params.put("district_name", stateHolder.tmpDistrictName);
                ext_params.put("business_name", stateHolder.tmpBusinessName);
            }
        }
        ext_params.put("da_src", "leadmodel");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.length() > 99)
            return;

        int level = 12;
        if (stateHolder.searchBundle.containsKey("map_level")) {
            level = stateHolder.searchBundle.getInt("map_level");
        }
        if (stateHolder.isForceSearch) {
            Point point = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                point.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                point.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                point.setIntX(0);
                point.setIntY(0);
            }
            SearchControl.searchRequest(new ForceSearchWrapper(key, stateHolder.poiResult.getCurrentCity().getCode(), 0, location,
                    stateHolder.searchBundle.getInt("map_level"), point, ext_params), new PoiSearchResponse());
        } else {
            Point pt = new Point(stateHolder.locX, stateHolder.locY);
            if (stateHolder.locX == 0 && stateHolder.locY == 0 && LocationManager.getInstance().isLocationValid()) {
                pt.setIntX((int) (LocationManager.getInstance().getCurLocation(null)).longitude);
                pt.setIntY((int) (LocationManager.getInstance().getCurLocation(null)).latitude);
            }
            if (stateHolder.curSubwayBound != null) {
                pt.setIntX(0);
                pt.setIntY(0);
            }
            oneSearchResponse = new PoiSearchResponse();
            SearchControl.searchRequest(new OneSearchWrapper(key, String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()), 0, location, level
                    , pt, ext_params), oneSearchResponse);
        }
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putString("search_key", key);
        stateHolder.tmpBundle.putInt("page_index", 0);
    }


    /**
     * 更新filter
     */
    private void updateFilter() {
        // Creates the filter widget when none exists, gives it stateHolder, and shows the strip if
        // the result has a spinner filter. An existing filter is removed from the container and
        // the strip hidden. Child views are removed first, so the container does not hold two
        // filters.
        if (mFilterContainer != null) {
            if (mFilterContainer.getChildCount() > 0) {
                mFilterContainer.removeAllViews();
            }
        }

        if (mFilter == null) {
            createFilter();
            if (mFilter != null) {
                mFilterContainer.addView(mFilter);
                mFilter.mStateHolder = stateHolder;
                mFilter.initPlaceFilterUI();
            }
            if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
                adjustFilterHeight();
                setFilterVisibility(View.VISIBLE);
            } else {
                setFilterVisibility(View.GONE);
            }
        } else {
            setFilterVisibility(View.GONE);
        }
    }
    private volatile boolean loadingInProgress;

    /**
     * True when a child button title contains a small tag, which marks the result as having a
     * special sub-POI for logging. Missing titles count as empty.
     */
    private boolean hasSmallTagInChildren(Template.Fatherson fatherson) {
        if (fatherson != null && fatherson.getChildrenBtnCount() != 0) {
            for (int i = 0; i < fatherson.getChildrenBtnCount(); i++) {
                String title = "";
                if (fatherson.getChildrenBtn(i).hasTitle()) {
                    title = fatherson.getChildrenBtn(i).getTitle();
                }
                if (!TextUtils.isEmpty(title) &&
                        (title.indexOf("<small>")) != -1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Turns stateHolder's current page into adapter rows. Address results give one address row.
     * Ordinary results give one row per entry, then a guide tag, the expand-hidden row and
     * recommendations. Rows go into poiItems2, which grows across pages, and the page's result is
     * appended to poiResults so a row's page index can address it. With isAcc, only entries
     * flagged 1 are kept.
     */
    private void buildPoiItems(boolean isAcc) {
        // On a page rebuilt after back navigation the existing rows are kept, unless
        // resetAccSearch requested this pass.
        if (hasPendingLoad) {
            if (!isAccRequested) {
                return;
            } else {
                isAccRequested = false;
            }
        }
        // A first page resets the layout weight and the first-row type used in logging.
        if (stateHolder.pageIndex == 0) {
            listWeight = 0;
            stateHolder.firstPoiType = 0;
        }
        if (stateHolder.isAddr) {// 地点查询结果显示
            PoiItem item = (new PoiItem());
            PoiDetailInfo detailInfo = stateHolder.poiDetail;
            item.name = (detailInfo.name);
            int count = stateHolder.poiResult.getContentsCount();
            // The address line names the first entry found there when the result has entries, and
            // otherwise uses the detail's own address.
            if (count > 0) {
                item.addr = ("此处有" + stateHolder.poiResult.getContents(0).getName());
            } else {
                item.addr = (stateHolder.poiDetail.addr);
            }
            // Distance is shown only when the detail point has positive coordinates.
            if (detailInfo.geo != null && detailInfo.geo.getIntX() > 0
                    && detailInfo.geo.getIntY() > 0) {
                item.distance = (getDistanceFromGeo(detailInfo.geo));
            } else {
                item.distance = ("");
            }
            item.pt = (detailInfo.geo);
            item.cityId = (detailInfo.cityId);
            item.floorId = (detailInfo.floorId);
            item.buildingId = (detailInfo.buildingId);
            item.uid = (detailInfo.uid);
            item.viewType = 12;

            if (stateHolder != null && stateHolder.poiResult != null) {
                int length = stateHolder.poiResult.getAddrsCount();
                if (length > 0 && stateHolder.poiResult.getAddrs(0) != null) {
                    item.isAddrPrecise = (stateHolder.poiResult.getAddrs(0).getPrecise() != 0);
                }
            }

            poiItems.add(item);
            adapter.setGroup(poiItems);
            listWeight++;
        } else {// 普通poi搜索结果显示
            List<PoiResult.Contents> pois = stateHolder.poiResult.getContentsList();
            if (pois != null && !pois.isEmpty()) {
                int count = pois.size();
                int iconIndex = 0;
                for (int i = 0; i < count; ++i) {
                    PoiResult.Contents poi = pois.get(i);
                    if (isAcc && poi.getAccFlag() != 1) {
                        continue;
                    }
                    PoiItem item = (new PoiItem());
                    // A template that fails to parse is logged, and the row is kept without it.
                    if (poi.hasCloudTemplate() && !poi.getCloudTemplate().isEmpty()) {
                        try {
                            item.template = (Template.parseFrom(poi.getCloudTemplate()
                                    .toByteArray()));
                        } catch (InvalidProtocolBufferMicroException e) {
                            LogUtil2.log("PoiListActivity", e.getMessage());
                        }
                    }
                    item.fatherson = (poi.getFatherSon());
                    item.indexToPoiResult = (i);
                    item.indexToPoiResultArr = (stateHolder.pageIndex);
                    item.poiData = (poi);
                    item.name = (poi.getName());
                    item.buildingId = (poi.getIndoorParentUid());
                    item.floorId = (poi.getIndoorFloor());
                    item.listShow = (poi.getListShow());
                    item.viewType = (poi.getViewType());
                    item.uid = (poi.getUid());
                    item.addr = (poi.getAddr());
                    item.pt = (PBConvertUtil.decryptPoint(poi.getGeo()));
                    item.telephone = (poi.getTel());
                    item.pano = (poi.getPano());
                    item.mShowTemplet = (poi.getShow());
                    // 添加推荐理由
                    item.recReason = poi.getRecReasonList();
                    if (stateHolder.poiResult.getCurrentCity() != null)
                        item.cityId = (stateHolder.poiResult.getCurrentCity().getCode());
                    item.type = (poi.getPoiType());
                    item.placeType = (stateHolder.placeType);
                    item.searchType = stateHolder.resultType;
                    item.pageIndex = stateHolder.pageIndex;
                    item.searchFrom = stateHolder.searchFrom;

                    item.startTime = poi.getStartTime();
                    item.endTime = poi.getEndTime();

                    item.has_rtbus = poi.getHasRtbus();
                    item.rtbus_update_time = poi.getRtbusUpdateTime();
                    item.tip_rtbus = poi.getTipRtbus();
                    item.tipIntervent = poi.getInterventTips();
                    item.headway = poi.getHeadway();

                    item.poi_type_text = poi.getPoiTypeText();
                    item.specialVehicle = poi.getKindtype();

                    if (poi != null && poi.getExt() != null &&
                            poi.getExt().getDetailInfo() != null &&
                            poi.getExt().getDetailInfo().getMarketbiz() != null) {
                        item.bWanda = poi.getExt().getDetailInfo().getMarketbiz().getDtype();
                    }
                    if (item.type == (2) || item.type == (4)) {// bus
                        item.iconId = (R.drawable.icon_list_bus);
                    } else {
                        // Markers go to non-bus rows in order. Once ten are used, iconIndex stops
                        // at 10 and later rows reuse the first marker.
                        item.iconId = (iconIndex < 10 ? iconmark[iconIndex++] : iconmark[0]);
                    }
                    // For types 1 and 3 the address is a semicolon list, and a part equal to the
                    // one before it is dropped: a;a;b becomes a;b, while a;b;a is kept.
                    if ((item.type == (1) || item.type == (3)) && poi.getAddr() != null
                            && poi.getAddr().length() != 0) {
                        StringBuilder sb = new StringBuilder(128);
                        String[] tmp = poi.getAddr().split(";");
                        int tmplen = tmp.length;
                        for (int j = 0; j < tmplen; ++j)
                            if (j == 0) {
                                sb.append(tmp[j]);
                            } else {
                                if (!tmp[j].equals(tmp[j - 1])) {
                                    sb.append(";").append(tmp[j]);
                                }
                            }
                        item.addr = (sb.toString());
                    }

                    item.distance = (getPoiDistance(poi));

                    // A vertical-table template turns the row into type 16, and a bottom-table
                    // template into type 17; a template with both becomes type 16. A sub-POI cell
                    // sets stateHolder.isHasSubPoi and adds half a row of weight.
                    if (item.template != null && item.template.hasVtable()) {
                        item.type = (16);

                        if (item.template.getVtable().hasR7C1()) {
                            stateHolder.isHasSubPoi = true;
                            listWeight += 0.5;
                        }

                        if (!stateHolder.isHasSpecialSubPoi) {
                            if (item.template.getVtable().hasR7C1() && hasSmallTagInChildren(item.template.getVtable().getR7C1())) {
                                stateHolder.isHasSpecialSubPoi = true;
                            }
                        }

                        // The first row of the first page records its type for the cell type in
                        // the page-show log.
                        if (stateHolder.pageIndex == 0 && i == 0) {
                            stateHolder.firstPoiType = item.type;
                        }

                    } else if (item.template != null && item.template.hasBtable()) {
                        item.type = (17);

                        if (item.template.getBtable().hasR6C1()) {
                            stateHolder.isHasSubPoi = true;
                            listWeight += 0.5;
                        }

                        if (!stateHolder.isHasSpecialSubPoi) {
                            if (item.template.getBtable().hasR6C1() && hasSmallTagInChildren(item.template.getBtable().getR6C1())) {
                                stateHolder.isHasSpecialSubPoi = true;
                            }
                        }

                        if (stateHolder.pageIndex == 0 && i == 0) {
                            stateHolder.firstPoiType = item.type;
                        }
                    }

                    poiItems2.add(item);
                    listWeight++;
                }

                //引导标签
                if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getGuideTagList() != null && stateHolder.poiResult.getGuideTagList().size() > 0) {
                    // Only the first guide tag is used. Its location is a row index within the
                    // page; on later pages it is shifted past the rows already built, so location
                    // 3 on page 1 after 10 rows inserts at 13. An index outside the current rows
                    // drops the tag, and -1 appends it.
                    PoiResult.GuideTag guideTag = stateHolder.poiResult.getGuideTagList().get(0);
                    PoiGuideItem poiListLabelModel = new PoiGuideItem();
                    int location = 0;
                    if (guideTag != null) {
                        poiListLabelModel.type = 12;
                        if (guideTag.hasLocation()) {
                            ControlLogStatistics.getInstance().addArg("location", stateHolder.pageIndex + "-" + guideTag.getLocation());
                            ControlLogStatistics.getInstance().addArg("keyword", stateHolder.curKey);
                            ControlLogStatistics.getInstance().addLog("PoiListPG.leadShow");
                            location = guideTag.getLocation();
                            poiListLabelModel.setLocation(guideTag.getLocation());
                        }
                        if (guideTag.hasCaption()) {
                            poiListLabelModel.setCaption(guideTag.getCaption());
                        }
                        if (guideTag.getGuideContentList() != null && guideTag.getGuideContentList().size() > 0) {
                            List<PoiResult.GuideTag.GuideContent> guideContentList = guideTag.getGuideContentList();
                            poiListLabelModel.setGuideContents(guideContentList);
                            if (guideTag.getGuideContentList().size() > 3) {
                                listWeight += 1;
                            } else {
                                listWeight += 0.5;
                            }
                        }
                        int pageIndex = stateHolder.pageIndex;
                        if (location >= 0) {
                            // 非首页时位置相对于已加载的条目
                            if (pageIndex - 1 >= 0 && mPoiItems != null) {
                                location += mPoiItems.size();
                            }
                            if (location >= 0 && location < poiItems2.size()) {
                                poiItems2.add(location, poiListLabelModel);
                            }
                        } else if (location == -1) {
                            poiItems2.add(poiListLabelModel);
                        }

                    }
                }
                if (PoiUtils.hasAdsInState(stateHolder)) {
                }

                // 查看隐藏信息
                if (isAcc) {
                    int totalBusline = 0;
                    if (stateHolder != null && stateHolder.poiResult != null &&
                            stateHolder.poiResult.getOption() != null) {
                        totalBusline = stateHolder.poiResult.getOption().getTotalBuslineNum();
                    }
                    // Row type 50 expands the hidden results when tapped. Its title counts the
                    // results plus the bus lines.
                    AccHiddenModel poiItem = new AccHiddenModel();
                    poiItem.type = (50);
                    poiItem.title = (getResources().getString(R.string.poi_showhidden,
                            stateHolder.totalPoi + totalBusline));
                    poiItems2.add(poiItem);
                }

                // 推荐结果
                if ((isAcc || stateHolder.totalPoi < 10) && stateHolder.pageIndex == 0
                        && stateHolder.poiResult.hasRecommend()
                        && stateHolder.poiResult.getRecommend().getRecContentsCount() > 0) {
                    // Recommendations appear on the first page when hidden results are collapsed
                    // or fewer than 10 results came back. They are a title row (type 51), then one
                    // row (type 52) per entry that has a uid and a parsable template; other
                    // entries are skipped.
                    RecommendTitleModel recommendTitleModel = new RecommendTitleModel();
                    recommendTitleModel.title = (stateHolder.poiResult.getRecommend().getTitle());
                    recommendTitleModel.type = (51);
                    poiItems2.add(recommendTitleModel);
                    for (int i = 0; i < stateHolder.poiResult.getRecommend().getRecContentsCount(); i++) {
                        PoiResult.Recommend.RecContents recContents = stateHolder.poiResult.getRecommend()
                                .getRecContents(i);
                        if (recContents.hasUid() && !TextUtils.isEmpty(recContents.getUid())
                                && recContents.hasCloudTemplate()
                                && !recContents.getCloudTemplate().isEmpty()) {
                            PoiItem item = new PoiItem();
                            item.uid = recContents.getUid();
                            item.name = recContents.getName();
                            item.type = 52;
                            try {
                                item.template = Template.parseFrom(recContents.getCloudTemplate()
                                        .toByteArray());
                            } catch (InvalidProtocolBufferMicroException e) {
                                continue;
                            }
                            poiItems2.add(item);
                            listWeight++;
                        }
                    }
                }

                adapter.setGroup(poiItems2);
            }
        }
        // Snapshot used to offset the next page's guide tag.
        if (mPoiItems != null) {
            mPoiItems.clear();
            mPoiItems.addAll(poiItems2);
        }
        poiResults.add(stateHolder.poiResult);
    }

    /**
     * Opens the detail panel for the first entry of a result; used when a guide search's result
     * asks for direct detail display (dispAttr 4).
     */
    private void openPoiDetail(PoiResult poiResult) {
        Bundle bundle = buildDetailBundle(poiResult);
        if (bundle != null) {
            bundle.putString("poidmpstatus", "panel");
            bundle.putInt("searchdispattr", 4);
            bundle.putString("from_page", "poilistpage");
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Builds detail-page arguments from the first entry, or returns null for a null or empty
     * result. As a side effect, the resolver's result list is replaced by this result, which the
     * detail page reads.
     */
    private Bundle buildDetailBundle(PoiResult result) {
        if (result == null) {
            return null;
        }
        if (result.getContentsCount() <= 0) {
            return null;
        }
        final PoiResult.Contents poi = result.getContents(0);
        int size = result.getContentsCount();
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", 0);
        if (size > 1) {
            bundle.putBoolean("is_poilist", true);
        } else {
            bundle.putBoolean("is_poilist", false);
        }

        if (poi.hasExt()) {
            bundle.putString("place_name", poi.getExt().getSrcName());
        }
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("search_radius", 0);
        int mlocX = 0, mlocY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            mlocX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            mlocY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        bundle.putInt("loc_x", mlocX);
        bundle.putInt("loc_y", mlocY);
        bundle.putInt("search_type", stateHolder.resultType);
        if (result.hasOption()) {
            bundle.putString("qid", result.getOption().getQid());
        }
        bundle.putInt("city_id", result.getCurrentCity().getCode());
        bundle.putString("poi_name", poi.getName());
        Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
        bundle.putInt("poi_x", pt.getIntX());
        bundle.putInt("poi_y", pt.getIntY());
        bundle.putBoolean("is_nearby_search", true);
        bundle.putBoolean("search_box", true);
        // acc_flag mirrors whether the result still has hidden entries.
        if (SearchUtil.checkAccFlag(result))
            bundle.putInt("acc_flag", 1);
        else
            bundle.putInt("acc_flag", 0);

        if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
            PoiResult.Contents.Ext.DetailInfo detail = poi.getExt().getDetailInfo();
            bundle.putString("place_rate", detail.getOverallRating());
            bundle.putString("price", detail.getPrice());
            bundle.putString("ImageUrl", detail.getImage());

            String comment = detail.getCommentNum();

            // A comment count that is not an integer is left out instead of failing the
            // navigation.
            try {
                if (comment != null && comment.length() > 0) {
                    bundle.putInt("CommentNum", Integer.parseInt(comment));
                }
            } catch (Exception e) {

            }
        }

        // clear PoiResultList
        SearchResolver.getInstance().getPoiResultList().clear();
        // add PoiResult
        SearchResolver.getInstance().getPoiResultList().add(result);
        return bundle;
    }

    /**
     * Asks the component dispatcher for ad rows for the current panel status and inserts them into
     * poiItems2 at their positions, appending when a position is out of range. Positions are
     * applied in list order, so each one counts the ads inserted before it. If the row at an ad's
     * target position, or the last row when out of range, already holds that same ad object, no ad
     * is inserted, so a repeated refresh does not duplicate them.
     */
    private void loadAds() {
        if (stateHolder.poiResult != null) {
            ThirdStatistics.getInstance().onEvent("brand_ads_show", "");
            AdsViewModel adsViewModel = com.baidu.baidumaps.component.PoiComponentDispatcher.getInstance().invokeAdsCreateSingle(stateHolder.poiResult.getAdsList(), PoiUtils.getScrollStatusCode(pageStatus), stateHolder.poiResult.getAdsExtInfo());
            if (adsViewModel != null) {
                List<AdsDataModel> adsDataModelList = adsViewModel.adsDataModelList;
                adapter.setAdsViewTypeCount(adsViewModel.viewTypeCount);
                if (adsDataModelList != null && adsDataModelList.size() >= 0) {
                    // 已插入过同一广告时不再重复插入
                    boolean dumplicated = false;
                    if (poiItems2.size() > 0) {
                        PoiItem posItem;
                        for (AdsDataModel adsDataModel : adsDataModelList) {
                            if (adsDataModel.pos >= 0 && adsDataModel.pos < poiItems2.size()) {
                                posItem = poiItems2.get(adsDataModel.pos);
                            } else {
                                posItem = poiItems2.get(poiItems2.size() - 1);
                            }
                            if (posItem instanceof AdsDataModel) {
                                dumplicated = ((AdsDataModel) posItem).ads == adsDataModel.ads;
                                if (dumplicated)
                                    break;
                            }
                        }
                    }
                    if (!dumplicated) {
                        for (AdsDataModel adsDataMode : adsDataModelList) {
                            if (adsDataMode.pos >= 0 && adsDataMode.pos < poiItems2.size()) {
                                poiItems2.add(adsDataMode.pos, adsDataMode);
                            } else {
                                poiItems2.add(adsDataMode);
                            }
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.setAdsExtInfo(stateHolder.poiResult.getAdsExtInfo());
            }
        }
    }

    /**
     * Finds the stored favorite key matching the row. An entry whose action type is 2 is treated
     * as absent before checking whether the key exists.
     */
    private boolean isFavorited(PoiItem item) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = toFavSyncPoi(item);
        String key = fav.getExistKeyByInfo(favSyncPoi);
        // 删除优先显示为非收藏
        FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
        if (key != null && syncPoi != null && syncPoi.getActionType() == 2) {
            key = null;
        }
        return fav.isExistPoiKey(key);
    }

    /**
     * Pull-up loads the next page through searchPage, and pull-down loads the previous one.
     */
    public void onPullUpToRefresh() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.nextClick");
        searchPage(1);
    }

    public void onPullDownToRefresh() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.previousPageBt");
        searchPage(-1);
    }

    private static final int REQUEST_CODE = 99;
    private volatile boolean refreshRequested;
    /**
     * Hands the adapter the current result and bus line count before redrawing, then marks the
     * static refresh flag.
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

    /**
     * Routes taps. Back buttons leave the page. Title bars move the panel: TOP or MID to BOTTOM,
     * BOTTOM to MID. The empty map strip collapses a MID panel. The map-bound button searches the
     * visible map. Search boxes open the search page with the current key. The close button
     * unwinds the page stack. The voice button asks for microphone permission first on Android M
     * and later.
     */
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
                    PoiUtils.isRouteRequesting = false;
                    scrollView.scrollToStatus(PageScrollStatus.MID, true);
                }
                break;
            case R.id.maplayout_empty:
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

                // Close: with one record the page just goes back. Otherwise the records between
                // the bottom of the stack and the top one are removed; with five records, indexes
                // 3, 2 and 1 go. Going back with clearpage then lands on the first record.
                if (records != null && records.size() >= 1) {
                    if (records.size() == 1) {
                        goBack();
                    } else {
                        List<HistoryRecord> temp = new ArrayList<>();
                        for (int i = records.size() - 2; i > 0; i--) {
                            HistoryRecord record = records.get(i);
                            if (record != null) {
                                temp.add(record);
                            }
                        }

                        for (int j = 0; j < temp.size(); j++) {
                            TaskManagerFactory.getTaskManager().removeStackRecord(temp.get(j));
                        }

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
                // Without RECORD_AUDIO, the permission request's answer arrives in
                // onRequestPermissionsResult with code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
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

    /**
     * Starts voice search through StatisticsHelper only while isMapVisible is false, and stores
     * the result there. Once it returns true, later taps do nothing until onViewCreated resets the
     * flag.
     */
    private void startVoiceSearch(String from) {
        if (!isMapVisible) {
            isMapVisible = StatisticsHelper.checkVoiceSearch("voice_main", from);
        }
    }

    /**
     * Searches the currently visible map area. Level, bound and status are taken from the live map
     * and kept in fields, so searchPage2 can page through the same area. The result's ldata option
     * is passed on, and poiSearchResponse dismisses the dialog.
     */
    private void requestPoiSearch(int pn) {
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        mapStatus = mapInfo.getMapStatus();
        mapLevel = (int) mapInfo.getMapLevel();
        mapBound = mapInfo.getMapBound();
        Map<String, Object> ext = new HashMap<String, Object>();
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.hasOption()
                && stateHolder.poiResult.getOption().hasLdata()) {
            ext.put("ldata", stateHolder.poiResult.getOption().getLdata());
        }

        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        SearchControl.searchRequest(new BDSearchWrapper(bundleHolder.searchState.curKey, mapBound, pn, mapLevel, ext), poiSearchResponse);
    }

    /**
     * Shows the no-result text and the empty view, and removes the dynamic overlay from the map.
     */
    private void showNoResult() {
        bottomTitleView.setText(getActivity().getApplicationContext().getText(R.string.bdsearch_noresultl1));
        getChildFragmentManager();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        listController.clearDynamicOverlay();
    }

    /**
     * A search of the visible map area found nothing (error 11): the list shows its empty state
     * while the earlier results stay on the map.
     */
    private void onMapBoundNoResult() {
        // Leaves the rows as they are and only reveals the empty view.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the adapter the current result and its expanded bus line count, so the next redraw
     * shows them.
     */
    private void refreshListData() {
        // Used by refreshListRunnable to give the adapter the latest result before a redraw.
        adapter.setPoiResult(this.bundleHolder.searchState.poiResult);
        adapter.setExpandedCount(this.bundleHolder.getTotalBuslineNum2());
    }

    /**
     * Toasts the resolver's message for an error code.
     */
    private void showSearchError(int errorCode) {
        MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorCode));
    }

    /**
     * Wires the result list. Its height leaves room for the bottom bar and filter strip; 1800
     * minus 150 minus 120 gives 1530. Hotel business or place types use the middle spacing as
     * filter height. The adapter gets the result and the bus line count. Banner, brand and
     * correction headers are added before setAdapter. Row clicks subtract the header count, so
     * header taps become negative positions and are ignored.
     */
    public void initListView() {
        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        listView = (CustomListView) bottomBar.findViewById(R.id.pull_refresh_list);
        listView.setOnScrollListener(this);

        if (!TextUtils.isEmpty(stateHolder.bussinessType) && stateHolder.bussinessType.equals("hotel")) {
            filterHeight = PoiLayoutUtils.getMiddleSpacing(context);
        } else if (!TextUtils.isEmpty(stateHolder.placeType) && stateHolder.placeType.equals("hotel")) {
            filterHeight = PoiLayoutUtils.getMiddleSpacing(context);
        } else {
            filterHeight = PoiLayoutUtils.getTabBarHeight(context);
        }
        clickIndex = PoiLayoutUtils.getScreenHeight(context);
        headerHeight = PoiLayoutUtils.getStatusBarHeight(context);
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
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {

                int positionInAdapter = position - listView.getHeaderViewsCount();

                if (positionInAdapter >= 0) {
                    handleItemClick(positionInAdapter);
                }
            }
        });
    }

    /**
     * Handles a tapped row by type. Type 50 expands hidden results, 51 (recommendation title) does
     * nothing, and 52 opens the recommended place by its uid through the app's URL handler. Other
     * rows switch stateHolder.poiResult to the page the row came from, record search history, log
     * the click and open the matching detail.
     */
    private void handleItemClick(int positionInAdapter) {
        if (adapter != null) {
            Object obj = adapter.getItem(positionInAdapter);
            PoiItem poiItem = null;
            if (obj != null && obj instanceof PoiItem) {
                poiItem = (PoiItem) obj;
            }

            if (poiItem != null) {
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

                    // Rows remember the page they came from, so a row from an earlier page reads
                    // its own result rather than the latest one.
                    if (poiResults != null && indexToPoiresultArr < poiResults.size()) {
                        stateHolder.poiResult = poiResults.get(indexToPoiresultArr);
                    }
                    recordPoiHistoryAt(indexToPoiresult);

                    // 一般检索的点击item
                    if (!stateHolder.isAddr) {
                        if (bundleHolder != null && stateHolder != null && stateHolder.poiResult != null) {
                            StatisticsManager.getInstance().addArg("pltype", stateHolder.placeType);
                            StatisticsManager.getInstance().addArg("bstype", TextUtils.isEmpty(stateHolder.bussinessType) ? "" : stateHolder.bussinessType);
                        }
                        StatisticsManager.getInstance().setEntrance("dfloatl_detail");
                        if (indexToPoiresult >= 0) {
                            stateHolder.poiIndex = indexToPoiresult;
                            stateHolder.poiResultIndex = indexToPoiresultArr;
                            if (bundleHolder != null && stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsList() != null
                                    && stateHolder.poiResult.getContentsList().size() > indexToPoiresult) {
                                PoiResult.Contents poi = stateHolder.poiResult.getContentsList().get(indexToPoiresult);
                                if (PoiDetailMapController.hasTreasureIcon(poi)) {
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
                                    // JSONObject.put replaces an existing key, so the logged type
                                    // is the panel-status value put here.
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
                                    // Bus lines request detail with a dialog; isBusLine false
                                    // makes busResponse open the real-time bus page.
                                    requestPoiDetail(poi, true);
                                    isBusLine = false;
                                } else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
                                    SearchControl.searchRequest(new PoiDetailSearchWrapper(poi.getUid(), null), new PoiSearchResponse());
                                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                                } else {
                                    // Entries with a uid open by place type: discount and groupon
                                    // places use their own pages, and others the detail map page.
                                    // Entries without a uid open the detail page without place
                                    // data.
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
                        // Address results open the address detail page.
                        openAddressDetailPage();
                    }
                }
            }
        }
    }

    /**
     * Adds the tapped entry to search history as its name plus a type suffix with parentheses
     * removed. For types 1 and 3, a name Station with type text (Subway) becomes Station-Subway.
     * Bus lines are not recorded and return before the recorder is disabled; the other paths end
     * by disabling it.
     */
    private void recordPoiHistoryAt(int index) {
        if (stateHolder != null && stateHolder.poiResult != null) {
            PoiResult poiResult = stateHolder.poiResult;

            if (poiResult.hasOption() && !poiResult.getOption().getOpGel()) {
                String poiTypeText = "";
                if (index >= 0 && poiResult.getContentsCount() > index) {
                    PoiResult.Contents contents = poiResult.getContents(index);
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
                    Spanned titleText = Html.fromHtml(contents.getName() + poiTypeText);
                    String s = poiResult.hasCurrentCity() ? poiResult.getCurrentCity().getName() : null;
                    SearchHistoryRecorder.getInstance().recordIfEnabled(titleText.toString(), s, contents.getUid());
                }
            }
        }
        SearchHistoryRecorder.getInstance().disable();
    }

    private static final int MAX_KEY_LENGTH = 99;

    static boolean pageFlag = false;

    private volatile boolean pendingLoad;
    View listFrameView;

    /**
     * Opens a URL in the web shell page.
     */
    private void openWebPage(String url) {
        Bundle b = new Bundle();
        b.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), b);
    }

    /**
     * Inflates the banner header once and hides it. Its tag moves from create to add or remove as
     * updateBannerView decides, and the TOP state shows the banner only when the tag is add.
     */
    private void initBannerHeader() {
        if (bannerLayout == null) {
            bannerLayout = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                    R.layout.poilist_banner_headview, null);
            bannerContainer = (LinearLayout) bannerLayout
                    .findViewById(R.id.bannerContainer);
            bannerContainer.setOnClickListener(bannerClickListener);
            bannerLayout.setTag("create");

            // 默认隐藏banner
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void initCategoryView() {
    }

    /**
     * 更新主banner
     *
     */
    private void updateBannerView() {
        // Fills the banner from the first page's activity card. The banner is set up when the card
        // has an image, is clickable only with a link, and is visible only while the panel is at
        // TOP; without an image it is hidden and tagged remove. Later pages leave it as it is.
        PoiResult poiResult = stateHolder.poiResult;
        if (poiResult != null) {
            int pageIndex = stateHolder.pageIndex;
            if (pageIndex <= 0) {
                boolean has = false;
                if (poiResult.hasPlaceInfo() && poiResult.getPlaceInfo().hasDActCard()) {
                    PoiResult.PlaceInfo.DActCard dActCard = poiResult.getPlaceInfo().getDActCard();
                    String img = dActCard.getImgUrl();
                    bannerLink = dActCard.getLink();
                    if (!TextUtils.isEmpty(img)) {
                        has = true;
                        if (bannerImage == null) {
                            bannerImage = (AsyncImageView) bannerLayout
                                    .findViewById(R.id.bannerview);
                        }
                        if ("create".equals(bannerLayout.getTag()) || "remove".equals(bannerLayout.getTag())
                                || "add".equals(bannerLayout.getTag())) {
                            if (TextUtils.isEmpty(bannerLink)) {
                                bannerContainer.setClickable(false);
                            } else {
                                bannerContainer.setClickable(true);
                                ControlLogStatistics.getInstance().addArg("ek",
                                        com.baidu.baidumaps.operation.OperationUtils.extractEkParam(bannerLink));
                            }
                            bannerLayout.setTag("add");
                            bannerImage.setImageUrl(img);
                            if (pageStatus == PageScrollStatus.MID
                                    || pageStatus == PageScrollStatus.BOTTOM) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                bannerContainer.setVisibility(View.VISIBLE);
                            }
                            ControlLogStatistics.getInstance().addArg("c", GlobalConfig.getInstance().getLastLocationCityCode());
                            ControlLogStatistics.getInstance().addLog("PoiListPG.bannerShow");
                        }
                    }
                }
                if (!has) {
                    bannerContainer.setVisibility(View.GONE);
                    bannerLayout.setTag("remove");
                }
            }
        }
    }

    private void initBrandBanner() {
        if (bannerView == null) {
            bannerView = View.inflate(BaiduMapApplication.getInstance(),
                    R.layout.poi_list_item_brand_banner, null);
            contentView2 = bannerView.findViewById(R.id.brand);
            bannerView.setClickable(false);
            contentView2.setClickable(true);
            contentView2.setVisibility(View.GONE);
        }
    }

    /**
     * 更新品牌Banner
     *
     */
    private void updateBrandBar() {
        // Shows the brand header on the first page when the result has a brand bar, and hides it
        // otherwise. Title, subtitle and description are HTML and hidden when empty. A phone
        // number takes precedence over a link: the call button opens the dialer when
        // PhoneNumberUtils accepts the number as global, and otherwise shows a toast.
        int pageIndex = stateHolder.pageIndex;
        if (pageIndex > 0) {
            if (contentView2 != null) {
                contentView2.setVisibility(View.GONE);
            }
        } else {
            PoiResult poiResult = stateHolder.poiResult;
            if (poiResult != null && poiResult.hasBrandBar()) {
                contentView2.setVisibility(View.VISIBLE);
                PoiResult.BrandBar brandBar = poiResult.getBrandBar();
                if (brandBar != null) {
                    ControlLogStatistics.getInstance().addArg("brand_name", brandBar.getTitle());
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".brand_show");
                    AsyncImageView brand_img = (AsyncImageView) bannerView.findViewById(R.id.brand_img);
                    TextView brand_title = (TextView) bannerView.findViewById(R.id.brand_title);
                    TextView brand_subtitle = (TextView) bannerView.findViewById(R.id.brand_subtitle);
                    TextView brand_desc = (TextView) bannerView.findViewById(R.id.brand_desc);
                    View brand_call = bannerView.findViewById(R.id.brand_call);
                    View brand_link = bannerView.findViewById(R.id.brand_link);

                    //加载brand_img
                    if (!TextUtils.isEmpty(brandBar.getImg())) {
                        brand_img.setImageUrl(brandBar.getImg());
                    }
                    //加载brand_title
                    if (!TextUtils.isEmpty(brandBar.getTitle())) {
                        brand_title.setVisibility(View.VISIBLE);
                        brand_title.setText(Html.fromHtml(brandBar.getTitle()));
                    } else {
                        brand_title.setVisibility(View.GONE);
                    }
                    //加载brand_subtitle
                    if (!TextUtils.isEmpty(brandBar.getSubtitle())) {
                        brand_subtitle.setVisibility(View.VISIBLE);
                        brand_subtitle.setText(Html.fromHtml(brandBar.getSubtitle()));
                    } else {
                        brand_subtitle.setVisibility(View.GONE);
                    }
                    //加载brand_desc
                    if (!TextUtils.isEmpty(brandBar.getDesc())) {
                        brand_desc.setVisibility(View.VISIBLE);
                        brand_desc.setText(Html.fromHtml(brandBar.getDesc()));
                    } else {
                        brand_desc.setVisibility(View.GONE);
                    }
                    //加载brand_call
                    if (!TextUtils.isEmpty(brandBar.getTel())) {
                        brand_call.setVisibility(View.VISIBLE);
                        brand_link.setVisibility(View.GONE);
                        brand_call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".brand_tel_click");
                                if (PhoneNumberUtils.isGlobalPhoneNumber(brandBar.getTel())) {
                                    Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + brandBar.getTel()));
                                    getActivity().startActivity(myIntentDial);
                                } else {
                                    MToast.show(getActivity(), "电话格式不对");
                                }
                            }
                        });
                    } else {
                        //加载brand_link
                        if (!TextUtils.isEmpty(brandBar.getLink())) {
                            brand_call.setVisibility(View.GONE);
                            brand_link.setVisibility(View.VISIBLE);
                            brand_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".brand_link_click");
                                    openWebPage(brandBar.getLink());
                                }
                            });
                        } else {
                            brand_call.setVisibility(View.GONE);
                            brand_link.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (contentView2 != null) {
                    contentView2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the add-place footer and the banner and brand headers that initListView later
     * attaches.
     */
    private void initAddNewView() {
        addNewLayout = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_add_new_layout, null);
        initBannerHeader();
        initCategoryView();
        initBrandBanner();
    }

    /**
     * Order matters: the title bar and scroll views must exist before the map layout and headers,
     * and the headers before initListView adds them. Filter configuration then loads from server
     * or local data and arrives in CityConfigCallback; with neither, the filter strip is hidden.
     */
    private void initPageViews() {
        this.initTitleBar();
        this.initScrollViews();
        this.initMapLayout(false);
        this.initAddNewView();
        this.initListView();
        if (PlaceFilterManager.getInstance().haveServerFilterData(stateHolder.poiResult)) {
            PlaceField.getInstance().reloadServerResult(cityConfigListener, stateHolder.poiResult);
        } else if (PlaceFilterManager.getInstance().haveLocalFilterData(stateHolder.poiResult)) {
            PlaceField.getInstance().reloadLocal(cityConfigListener, stateHolder.poiResult);
        } else {
            this.setFilterVisibility(View.GONE);
        }
    }

    /**
     * Recomputes screen-dependent sizes and pushes the panel anchors to scrollView; called at
     * setup, after expanding hidden results and on LayoutSizeChangedEvent. bottomOffset is reset
     * to the peek height minus the bottom bar, undoing a shrink by globalLayoutListener.
     */
    private void updateLayoutSizes() {
        screenHeight = DisplayUtil.getUsableHeight(context);

        itemWidth = PoiLayoutUtils.getBottomBarHeight(context);
        filterHeight = PoiLayoutUtils.getTabBarHeight(context);
        clickIndex = PoiLayoutUtils.getScreenHeight(context);
        screenWidth = DisplayUtil.getScreenWidth(context);
        headerHeight = PoiLayoutUtils.getStatusBarHeight(context);
        blankHeight = PoiLayoutUtils.getUpperPanelHeight(context);
        filterHeight2 = PoiLayoutUtils.getZeroOffset(context);
        bottomOffset = PoiLayoutUtils.getPeekHeight(context) - itemWidth;
        headerTop = PoiLayoutUtils.getExpandedPanelHeight(context);
        bottomGap = PoiLayoutUtils.getBaseOffset(context);

        // 周边POI列表
        if (scrollView != null) {
            scrollView.setStatusHeights(headerTop, bottomOffset, bottomGap);
            scrollView.setBlankHeight(blankHeight);
        }

        // 基础搜索列表layout
        if (containerView != null) {
            ViewGroup.LayoutParams params = containerView.getLayoutParams();
            params.height = DisplayUtil.getUsableHeight(context) - itemWidth;
        }
    }

    /**
     * Builds the sliding panel. The list frame goes into the scroll view, the title bar and empty
     * view are looked up and sizes measured. A second sticky title (back, text, search) is added
     * 50dp tall and stays hidden until onScroll or the TOP state shows it.
     */
    private void initScrollViews() {
        this.blankHelper = new com.baidu.baidumaps.poi.widget.PoiScrollTitleController(getActivity(), bottomBar);
        scrollView = this.blankHelper.getScrollView();
        scrollView.setOnScrollChangeListener(this);

        listFrameView = View.inflate(getActivity(), R.layout.poi_list_frame, null);
        scrollView.addContentView(listFrameView, 0);
        emptyView = listFrameView.findViewById(R.id.bdsearch_noresult_layout);
        this.bottomTitleView = (TextView) listFrameView.findViewById(R.id.scrolltitle);
        filterBar = listFrameView.findViewById(R.id.scrolltitle_layout);
        loadingView = listFrameView.findViewById(R.id.pb_loading);
        containerView = listFrameView.findViewById(R.id.poi_container);

        contentView = this.bottomBar.findViewById(R.id.spliteView);
        mFilterContainer = (FrameLayout) bottomBar.findViewById(R.id.place_filter);

        filterBar.setOnClickListener(this);

        updateLayoutSizes();

        View mStickyTitleView2 = LayoutInflater.from(getActivity())
                .inflate(R.layout.poi_second_title, null);
        this.mSubtitleView = (TextView) mStickyTitleView2.findViewById(R.id.tv_second_text);
        this.mStickyTitleView = mStickyTitleView2.findViewById(R.id.vw_title_bg);
        this.mStickyTitleView.setVisibility(View.GONE);
        this.distanceButton = mStickyTitleView2.findViewById(R.id.rl_title_second);
        filterBar2 = mStickyTitleView2.findViewById(R.id.iv_second_back);
        topBarView = filterBar2;
        View v = mStickyTitleView2.findViewById(R.id.iv_second_navi);
        v.setVisibility(View.INVISIBLE);
        filterBar2.setVisibility(View.GONE);
        this.mRightHintView = (ImageView) mStickyTitleView2.findViewById(R.id.iv_second_search);
        mRightHintView.setVisibility(View.GONE);
        filterBar2.setOnClickListener(this);
        this.mRightHintView.setOnClickListener(this);
        this.distanceButton.setOnClickListener(this);
        this.blankHelper.addTitleView(mStickyTitleView2, DisplayUtil.dipToPx(50, context));
    }

    /**
     * Hooks the top title bar buttons and takes the search key from the arguments, so argBundle
     * must be non-null here.
     */
    private void initTitleBar() {
        this.footerView = this.bottomBar.findViewById(R.id.titlebar);
        this.footerView.setVisibility(View.INVISIBLE);
        distanceIcon = (ImageView) bottomBar.findViewById(R.id.poi_title_back);
        searchBoxText = (TextView)bottomBar.findViewById(R.id.poi_title_searchbox);
        typeIcon = (ImageView)bottomBar.findViewById(R.id.poi_searchbox_voice);
        clearButton = (ImageView) bottomBar.findViewById(R.id.btn_clear_page);
        distanceIcon.setOnClickListener(this);
        typeIcon.setOnClickListener(this);
        searchBoxText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        this.searchKey = this.argBundle.getString("search_key");
        // Only result type 21 escapes the key. For example, "<b>" becomes "&lt;b&gt;".
        if(this.stateHolder.resultType == 21) {
            this.searchKey = this.escapeAngleBrackets(this.searchKey);
        }
    }

    private String escapeAngleBrackets(String source) {
        return source == null || "".equals(source)?source:source.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    private void addExtParams(Map<String, Object> extMap) {

    }

    /**
     * Refreshes an area search around the device. The search square is the saved search radius
     * each way around the current location; (50000, 60000) with radius 1000 gives (49000, 59000)
     * to (51000, 61000). Without a saved radius nothing is sent, and without a location a toast
     * says so. tmpBundle records the new center and page 0 and drops search_from, so the restored
     * state matches this search.
     */
    protected void refreshListByLocation() {
        if(LocationManager.getInstance().isLocationValid()) {
            int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            if (this.stateHolder != null && this.stateHolder.searchBundle != null && this.stateHolder.searchBundle.containsKey("search_radius")) {
                int radius = this.stateHolder.searchBundle.getInt("search_radius");
                MapBound locBound = new MapBound();
                locBound.leftBottomPt = new Point(x - radius, y - radius);
                locBound.rightTopPt = new Point(x + radius, y + radius);
                // The key is trimmed in place and must be 1 to 99 characters.
                this.stateHolder.curKey = this.stateHolder.curKey.trim();
                if (this.stateHolder.curKey.length() != 0 && this.stateHolder.curKey.length() <= 99) {
                    MapBound mapBound = null;
                    int mapLevel = 12;
                    if (this.stateHolder.searchBundle.containsKey("left_bottom_pt_x") && this.stateHolder.searchBundle.containsKey("left_bottom_pt_y") && this.stateHolder.searchBundle.containsKey("right_top_pt_x") && this.stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point(this.stateHolder.searchBundle.getInt("left_bottom_pt_x"), this.stateHolder.searchBundle.getInt("left_bottom_pt_y"));
                        mapBound.rightTopPt = new Point(this.stateHolder.searchBundle.getInt("right_top_pt_x"), this.stateHolder.searchBundle.getInt("right_top_pt_y"));
                        mapLevel = this.stateHolder.searchBundle.getInt("map_level");
                    } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                        MapStatus mapFrame = MapInfoProvider.getMapInfo().getMapStatus();
                        if (mapFrame != null) {
                            mapBound = new MapBound();
                            mapBound.leftBottomPt = new Point((int) mapFrame.geoRound.left, (int) mapFrame.geoRound.bottom);
                            mapBound.rightTopPt = new Point((int) mapFrame.geoRound.right, (int) mapFrame.geoRound.top);
                            mapLevel = (int) mapFrame.level;
                        }
                    }

                    Map<String, Object> extMap;
                    if (this.stateHolder.searchBundle.containsKey("ext_params")) {
                        extMap = (HashMap) this.stateHolder.searchBundle.getSerializable("ext_params");
                    } else {
                        extMap = new HashMap<>();
                    }

                    if (TextUtils.equals(this.stateHolder.searchFrom, "push")) {
                        extMap.put("from", this.stateHolder.searchFrom);
                    }

                    this.addExtParams(extMap);
                    //区域搜索
                    Point centerPt = new Point(0.0D, 0.0D);
                    if(LocationManager.getInstance().isLocationValid()) {
                        centerPt.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        centerPt.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    SearchControl.searchRequest(new AreaSearchWrapper(this.stateHolder.curKey,
                            stateHolder.poiResult.getCurrentCity().getCode(),0,mapLevel,locBound,mapBound,centerPt,extMap), this.new PoiSearchResponse());
                    this.stateHolder.tmpBundle = (Bundle) this.stateHolder.searchBundle.clone();
                    this.stateHolder.tmpBundle.putInt("center_pt_x", x);
                    this.stateHolder.tmpBundle.putInt("center_pt_y", y);
                    this.stateHolder.tmpBundle.putInt("page_index", 0);
                    this.stateHolder.tmpBundle.remove("search_from");
                    MProgressDialog.show(this.getActivity(), (String) null, "正在搜索您所需的信息...");
                }
            }
        } else {
            MToast.show(this.getActivity(), "暂时无法获取您的位置");
        }
    }

    /**
     * 返回距离，小于1000米显示xx米，否则显示xx千米。
     */
    private String formatDistance(int nDistance) {
        // Values are truncated, not rounded: 57 gives 57 meters, 356 gives 350 meters, 2000 gives
        // 2 kilometers, 2345 gives 2.3 kilometers and 12345 gives 12 kilometers.
        String strDistance;
        if (nDistance < 100) {
            strDistance = String.format("%d米", nDistance);
        } else if (nDistance < 1000) {
            strDistance = String.format("%d米", (nDistance / 10) * 10);
        } else if (nDistance < 10000) {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%d千米", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%d千米", nDistance / 1000,
                        (nDistance % 1000) / 100);
            }
        } else {
            strDistance = String.format("%d千米", nDistance / 1000);
        }

        return strDistance;
    }
    private static final int DEFAULT_LEVEL = 12;
    static boolean hasEntered = false;

    private View tipsView;
    View bottomView;

    /**
     * For each of the seven filter dimensions, takes the bundle's index or keeps the current one,
     * and copies it into the current, pending, old and second pending slots, so no uncommitted
     * choice remains. The keys are then removed from the bundle, so a later restore from it does
     * not apply them again.
     */
    private void readFilterFromBundle(Bundle bundle) {
        stateHolder.curDistanceIndex = bundle.getInt("distance_index",
                stateHolder.curDistanceIndex);
        stateHolder.tmpDistanceIndex = stateHolder.curDistanceIndex;
        stateHolder.oldDistanceIndex = stateHolder.curDistanceIndex;
        stateHolder.tmpDistanceIndex2 = stateHolder.curDistanceIndex;

        stateHolder.curSortIndex = bundle.getInt("sort_index",
                stateHolder.curSortIndex);
        stateHolder.tmpSortIndex = stateHolder.curSortIndex;
        stateHolder.oldSortIndex = stateHolder.curSortIndex;
        stateHolder.tmpSortIndex2 = stateHolder.curSortIndex;

        stateHolder.curTypeIndex = bundle.getInt("type_index",
                stateHolder.curTypeIndex);
        stateHolder.tmpTypeIndex = stateHolder.curTypeIndex;
        stateHolder.oldTypeIndex = stateHolder.curTypeIndex;
        stateHolder.tmpTypeIndex2 = stateHolder.curTypeIndex;

        stateHolder.curTypeOneLevelIndex = bundle.getInt("type_one_level_index",
                stateHolder.curTypeOneLevelIndex);
        stateHolder.tmpTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex;
        stateHolder.oldTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex;
        stateHolder.tmpTypeOneLevelIndex2 = stateHolder.curTypeOneLevelIndex;

        stateHolder.curTypeTwoLevelIndex = bundle.getInt("type_two_level_index",
                stateHolder.curTypeTwoLevelIndex);
        stateHolder.tmpTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex;
        stateHolder.oldTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.curTypeTwoLevelIndex;

        stateHolder.curScopeOneLevelIndex = bundle.getInt("scope_one_level_index",
                stateHolder.curScopeOneLevelIndex);
        stateHolder.tmpScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex;
        stateHolder.oldScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex;
        stateHolder.tmpScopeOneLevelIndex2 = stateHolder.curScopeOneLevelIndex;

        stateHolder.curScopeTwoLevelIndex = bundle.getInt("scope_two_level_index",
                stateHolder.curScopeTwoLevelIndex);
        stateHolder.tmpScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex;
        stateHolder.oldScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.curScopeTwoLevelIndex;

        bundle.remove("distance_index");
        bundle.remove("sort_index");
        bundle.remove("type_index");
        bundle.remove("type_one_level_index");
        bundle.remove("type_two_level_index");
        bundle.remove("scope_one_level_index");
        bundle.remove("scope_two_level_index");
    }

    /**
     * Records the shown key, so onCreateView does not restore the same search again.
     */
    private void updateSearchKey() {
        lastSearchBundle = stateHolder.curKey;
    }

    // Applies the pending (tmp2) filter indices to the tmp, current and old state.
    private void commitTmpFilter() {
        stateHolder.oldDistanceIndex = stateHolder.curDistanceIndex = stateHolder.tmpDistanceIndex = stateHolder.tmpDistanceIndex2;
        stateHolder.oldSortIndex = stateHolder.curSortIndex = stateHolder.tmpSortIndex = stateHolder.tmpSortIndex2;
        stateHolder.oldTypeIndex = stateHolder.curTypeIndex = stateHolder.tmpTypeIndex = stateHolder.tmpTypeIndex2;
        stateHolder.oldTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex2;
        stateHolder.oldTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex2;
        stateHolder.oldScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex2;
        stateHolder.oldScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex2;
    }

    private void resetTmpFilter() {
        stateHolder.tmpDistanceIndex = stateHolder.oldDistanceIndex;
        stateHolder.tmpSortIndex = stateHolder.oldSortIndex;
        stateHolder.tmpTypeIndex = stateHolder.oldTypeIndex;
        stateHolder.tmpTypeOneLevelIndex = stateHolder.oldTypeOneLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex = stateHolder.oldTypeTwoLevelIndex;
        stateHolder.tmpScopeOneLevelIndex = stateHolder.oldScopeOneLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex = stateHolder.oldScopeTwoLevelIndex;
    }

    /**
     * Puts the tmp2 slots back to the committed old indices. Called on search error, so the next
     * restoreState, which commits tmp2 through commitTmpFilter, does not keep a failed filter
     * choice.
     */
    private void revertFilterState() {
        stateHolder.tmpDistanceIndex2 = stateHolder.oldDistanceIndex;
        stateHolder.tmpSortIndex2 = stateHolder.oldSortIndex;
        stateHolder.tmpTypeIndex2 = stateHolder.oldTypeIndex;
        stateHolder.tmpTypeOneLevelIndex2 = stateHolder.oldTypeOneLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.oldTypeTwoLevelIndex;
        stateHolder.tmpScopeOneLevelIndex2 = stateHolder.oldScopeOneLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.oldScopeTwoLevelIndex;
    }

    /**
     * Pages by the shown result type: 11 through one-keyword or force search, 21 through area
     * search, 302 through the map-bound search. offset is +1 for the next page and -1 for the
     * previous. isLoadingMore blocks further auto-loading until the response arrives.
     */
    private void searchPage(final int offset) {
        if (stateHolder.resultType == 11) {
            requestOneSearch(offset);
        } else if (stateHolder.resultType == 21) {
            requestAreaSearch(offset);
        } else if (stateHolder.resultType == 302) {
            searchPage2(offset);
        }
        searchType = SearchType2.POI_SEARCH;
        isLoadingMore = true;
    }

    /**
     * Requests page pageIndex plus offset with the saved search context; page 2 with offset 1 asks
     * for page 3. The bound comes from saved corners, the live map or a subway bound. extBundle
     * entries (guide parameters) are merged after the da_src marker, so they can replace it.
     * tmpBundle gets the target page, so the completion advances pageIndex.
     */
    private void requestOneSearch(final int offset) {
        MapBound searchBound = null;

        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x") &&
                stateHolder.searchBundle.containsKey("left_bottom_pt_y") &&
                stateHolder.searchBundle.containsKey("right_top_pt_x") &&
                stateHolder.searchBundle.containsKey("right_top_pt_y")) {
            searchBound = new MapBound();
            searchBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            searchBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();

            if (mapStatus != null) {
                searchBound = new MapBound();
                searchBound.leftBottomPt = new Point(
                        (int) mapStatus.geoRound.left, (int) mapStatus.geoRound.bottom);
                searchBound.rightTopPt = new Point(
                        (int) mapStatus.geoRound.right, (int) mapStatus.geoRound.top);
            }
        }
        if (stateHolder.curSubwayBound != null) {
            searchBound = stateHolder.curSubwayBound;
        }

        Map<String, Object> extMap;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            extMap = (HashMap<String, Object>) stateHolder.searchBundle.getSerializable("ext_params");
        } else {
            extMap = new HashMap<>();
        }
        if (offset > 0) {
            extMap.put("da_src", "PoiListPG.pagenext");
        } else {
            extMap.put("da_src", "PoiListPG.pagepre");
        }
        addExtParams(extMap);
        putBundleIntoParams(extMap, stateHolder.extBundle);

        if (TextUtils.equals(stateHolder.searchFrom, "push")) {
            extMap.put("from", stateHolder.searchFrom);
        }
        if (!extMap.containsKey("district_name") &&
                !extMap.containsKey("business_name") &&
                !TextUtils.isEmpty(stateHolder.tmpDistrictName) &&
                !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
            extMap.put("district_name", stateHolder.tmpDistrictName);
            extMap.put("business_name", stateHolder.tmpBusinessName);
        }

        // Only a key of 1 to 99 characters after trimming is sent.
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                return;
            }

            if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
                extMap.put("pl_data_type", stateHolder.placeType);
            }

            int level = 12;
            if (stateHolder.searchBundle.containsKey("map_level")) {
                level = stateHolder.searchBundle.getInt("map_level");
            }
            if (stateHolder.isForceSearch) {
                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }

                if (stateHolder.curSubwayBound != null) {
                    loc.setIntX(0);
                    loc.setIntY(0);
                }

                forceSearchCallback = new PoiSearchResponse();
                SearchControl.searchRequest(new ForceSearchWrapper(stateHolder.curKey, stateHolder.poiResult.getCurrentCity().getCode(),
                        stateHolder.pageIndex + offset, searchBound,
                        stateHolder.searchBundle.getInt("map_level"),
                        loc, extMap), forceSearchCallback);
            } else {

                Point loc = new Point(stateHolder.locX, stateHolder.locY);
                if (stateHolder.locX == 0 && stateHolder.locY == 0) {
                    if (LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                }

                if (stateHolder.curSubwayBound != null) {
                    loc.setIntX(0);
                    loc.setIntY(0);
                }

                oneSearchResponse = new PoiSearchResponse();
                SearchControl.searchRequest(new OneSearchWrapper(stateHolder.curKey,
                        String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()),
                        stateHolder.pageIndex + offset, searchBound,
                        level,
                        loc, extMap), oneSearchResponse);
            }

            stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
            stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + offset);

            if (offset > 0) {
                StatisticsManager.getInstance().addLog("poiresult_next_click");
            } else {
                StatisticsManager.getInstance().addArg("qids", bundleHolder.getQid2());
                StatisticsManager.getInstance().addLog("poiresult_prev_click");
            }
        }
    }

    /**
     * Area version of paging. The search square is the last guide center with 5000 units each way
     * when set, else the saved center and radius; a subway bound replaces both. The visible bound
     * and level come from saved corners or the live map, and the device position is the center
     * point.
     */
    private void requestAreaSearch(final int offset) {
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                return;
            }

            MapBound searchBound = null;
            if (centerX != 0 && centerY != 0) {
                int searchRadius = 5000;
                searchBound = new MapBound();
                searchBound.leftBottomPt = new Point(centerX - searchRadius, centerY - searchRadius);
                searchBound.rightTopPt = new Point(centerX + searchRadius, centerY + searchRadius);
            } else if (stateHolder.searchBundle.containsKey("center_pt_x") &&
                    stateHolder.searchBundle.containsKey("center_pt_y") &&
                    stateHolder.searchBundle.containsKey("search_radius") &&
                    stateHolder.searchBundle.getInt("center_pt_x") != 0 &&
                    stateHolder.searchBundle.getInt("center_pt_y") != 0) {
                int searchRadius = stateHolder.searchBundle.getInt("search_radius");
                searchBound = new MapBound();
                Point centerPt = new Point(stateHolder.searchBundle.getInt("center_pt_x"), stateHolder.searchBundle.getInt("center_pt_y"));
                searchBound.leftBottomPt = new Point(centerPt.getIntX() - searchRadius, centerPt.getIntY() - searchRadius);
                searchBound.rightTopPt = new Point(centerPt.getIntX() + searchRadius, centerPt.getIntY() + searchRadius);
            }

            MapBound mapBound = null;
            int mapLevel = 12;
            if (stateHolder.searchBundle.containsKey("left_bottom_pt_x") &&
                    stateHolder.searchBundle.containsKey("left_bottom_pt_y") &&
                    stateHolder.searchBundle.containsKey("right_top_pt_x") &&
                    stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                mapBound = new MapBound();
                mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                        stateHolder.searchBundle.getInt("left_bottom_pt_y"));
                mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                        stateHolder.searchBundle.getInt("right_top_pt_y"));
                mapLevel = stateHolder.searchBundle.getInt("map_level");
            } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapStatus != null) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(
                            (int) mapStatus.geoRound.left, (int) mapStatus.geoRound.bottom);
                    mapBound.rightTopPt = new Point(
                            (int) mapStatus.geoRound.right, (int) mapStatus.geoRound.top);
                    mapLevel = (int) mapStatus.level;
                }
            }

            Map<String, Object> extMap;
            if (stateHolder.searchBundle.containsKey("ext_params")) {
                extMap = (HashMap<String, Object>) stateHolder.searchBundle.getSerializable("ext_params");
            } else {
                extMap = new HashMap<>();
            }
            if (offset > 0) {
                extMap.put("da_src", "PoiListPG.pagenext");
            } else {
                extMap.put("da_src", "PoiListPG.pagepre");
            }
            addExtParams(extMap);
            putBundleIntoParams(extMap, stateHolder.extBundle);

            Point loc = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
            }

            if (TextUtils.equals(stateHolder.searchFrom, "push")) {
                extMap.put("from", stateHolder.searchFrom);
            }
            if (!extMap.containsKey("district_name") &&
                    !extMap.containsKey("business_name") &&
                    !TextUtils.isEmpty(stateHolder.tmpDistrictName) &&
                    !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                extMap.put("district_name", stateHolder.tmpDistrictName);
                extMap.put("business_name", stateHolder.tmpBusinessName);
            }

            if (stateHolder.curSubwayBound != null) {
                searchBound = stateHolder.curSubwayBound;
            }

            areaSearchCallback = new PoiSearchResponse();
            SearchControl.searchRequest(new AreaSearchWrapper(stateHolder.curKey,
                    stateHolder.poiResult.getCurrentCity().getCode(),
                    stateHolder.pageIndex + offset,
                    mapLevel, searchBound, mapBound,
                    loc, extMap), areaSearchCallback);

            stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
            stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + offset);
            if (offset > 0) {
                StatisticsManager.getInstance().addLog("poiresult_next_click");
            } else {
                StatisticsManager.getInstance().addLog("poiresult_prev_click");
            }
        }
    }

    private static final int MAX_COUNT = 99;
    /**
     * Volatile 多线程可见性解决
     */
    private volatile boolean favoriteUpdating;

    /**
     * Pages the map-bound search with the level and bound captured by requestPoiSearch and no
     * extra parameters, and records the target page in tmpBundle.
     */
    private void searchPage2(int index) {
        int level = mapLevel;
        MapBound mMapBound = mapBound;

        Map<String, Object> ext = new HashMap<String, Object>();

        SearchControl.searchRequest(new BDSearchWrapper(stateHolder.curKey, mMapBound, stateHolder.pageIndex + index, level, ext), new PoiSearchResponse());
        stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
        stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + index);
    }

    /**
     * Copies each non-empty key of the bundle into the parameter map, replacing existing entries.
     * A null bundle or map, or an empty bundle, changes nothing.
     */
    private void putBundleIntoParams(Map<String, Object> params2, Bundle bundle) {
        if (bundle == null || params2 == null) {
            return;
        }
        Set<String> keys = bundle.keySet();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (String str : keys) {
            if (!TextUtils.isEmpty(str)) {
                params2.put(str, bundle.get(str));
            }
        }
    }

    /**
     * 清除acc标记和已加载的结果，并按页面状态重新调整地图
     */
    private void resetAccSearch() {
        // isAccShowed marks the hidden results as shown. Setting acc_flag to 0 in searchBundle
        // makes later tmpBundle clones carry that. isAccRequested lets buildPoiItems run even on a
        // page restored after back navigation.
        stateHolder.isAccShowed = true;
        stateHolder.isAccFlags = false;
        isAccRequested = true;
        if (stateHolder.searchBundle != null && stateHolder.searchBundle.containsKey("acc_flag")) {
            stateHolder.searchBundle.putInt("acc_flag", 0);
        }
        // Old rows are dropped so showResult rebuilds the full list, now without the acc filter
        // because isAccFlags is false.
        poiResults.clear();
        poiItems2.clear();
        showResult();
        updateLayoutSizes();
        switch (pageStatus) {
            case BOTTOM:
            case TOP:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context), PoiLayoutUtils.getFullSlideHeight(context),
                        PageScrollStatus.BOTTOM);
                break;
            case MID:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context),
                        PoiLayoutUtils.getHalfHeightFraction(context), PageScrollStatus.MID);
                scrollView.updateStatus(PageScrollStatus.MID, true);
                break;
            default:
                break;
        }
    }

    /**
     * Distance text for a row. Area results (type 21) measure from the search center, or from the
     * original center for a map-bound search. Others measure from the stored location, taking the
     * device location while it is still (-1, -1), and only when the result's city is the last
     * located city. Unknown distances are empty.
     */
    private String getPoiDistance(final PoiResult.Contents poi) {
        String distance = "";
        Point centerP = new Point();
        if (stateHolder.resultType == 21) {
            if (stateHolder.isMapBoundSearch) {
                centerP.setIntX(stateHolder.orgCenterX);
                centerP.setIntY(stateHolder.orgCenterY);
            } else {
                centerP.setIntX(stateHolder.centerX);
                centerP.setIntY(stateHolder.centerY);
            }
            distance = calcDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));

        } else {
            if (stateHolder.locX == -1 && stateHolder.locY == -1) {
                if (LocationManager.getInstance().isLocationValid()) {
                    stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
            }
            centerP.setIntX(stateHolder.locX);
            centerP.setIntY(stateHolder.locY);
            int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            // 只有搜索当前城市时才展示距离
            if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity() && stateHolder.poiResult.getCurrentCity().getCode() == currentCityId) {
                if (centerP.getIntX() != -1 && centerP.getIntY() != -1) {
                    distance = calcDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
                }
            }
        }
        return distance;
    }

    /**
     * Distance from the device to an address point given as an encoded string or a Point; the
     * stored location is refreshed from the device first when valid. Any other geo type yields
     * distance 0.
     */
    private String getDistanceFromGeo(final Object geo) {
        Point centerP = new Point();
        if (LocationManager.getInstance().isLocationValid()) {
            stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        centerP.setIntX(stateHolder.locX);
        centerP.setIntY(stateHolder.locY);
        double distanceTemp = 0.0;
        if (geo instanceof String) {
            String geoStr = (String) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, PBConvertUtil.decryptPoint(geoStr));
        } else if (geo instanceof Point) {
            Point geoPoint = (Point) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, geoPoint);
        }
        return formatDistance((int) distanceTemp);
    }

    /**
     * Empty when either point is (0, 0); otherwise the distance from AppTools, formatted by
     * formatDistance.
     */
    private String calcDistance(final Point st, final Point en) {
        String distance;
        if ((st.getIntX() == 0 && st.getIntY() == 0) || (en.getIntX() == 0 && en.getIntY() == 0)) {
            distance = "";
        } else {
            double fDistance = AppTools.getDistanceByMc(st, en);
            distance = formatDistance((int) fDistance);
        }
        return distance;
    }

    /**
     * Builds the favorite record used to look a row up. Result types 6, 11, 21 and unlisted types
     * fill the same point fields. Type 44 uses style 3 with poi type 0 and no uid or phone. A
     * non-numeric comment count is logged and stored as 0. A null row gives null.
     */
    private FavSyncPoi toFavSyncPoi(final PoiItem item) {
        FavSyncPoi poi;
        if (item == null) {
            poi = null;
        } else {
            FavPoiInfo favInfo = new FavPoiInfo();
            favInfo.placeName = item.placeType;
            if (item.place != null) {
                favInfo.placeRate = item.place.rate;
                favInfo.placePrice = item.place.price;
                favInfo.imageUrl = item.place.image;
                favInfo.buildingId = item.buildingId;
                favInfo.floorId = item.floorId;
                if (item.place.commentCount != null) {
                    try {
                        favInfo.commentNum = Integer.valueOf(item.place.commentCount);
                    } catch (Exception e) {
                        favInfo.commentNum = 0;
                        LogUtil2.error("PoiListActivity", e.getMessage());
                    }
                }
            }

            switch (item.searchType) {
                case 6:
                case 11:
                case 21:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
                case 44:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 3;
                    favInfo.poiType = 0;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.cityid = item.cityId;
                    break;
                default:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
            }

            poi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
        }
        return poi;
    }

    /**
     * Recomputes favorite flags off the main thread. The volatile favoriteUpdating flag keeps a
     * second scan from starting while one runs. Row flags are updated as the scan goes, but a
     * redraw through uiHandler is requested only when a visible row's flag changed.
     */
    private void refreshFavoriteStatus() {
        if (!favoriteUpdating) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    favoriteUpdating = true;
                    if (adapter != null) {
                        boolean needUpdate = false;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            PoiItem item = adapter.getItem(i);
                            if (item == null) {
                                return;
                            }
                            if (listView != null) {
                                int firstVisiable = listView.getFirstVisiblePosition();
                                int lastVisiable = listView.getLastVisiblePosition();
                                final boolean isFav = isFavorited(item);
                                if (firstVisiable <= i && lastVisiable >= i) {
                                    if (item.isFavorite != isFav) {
                                        needUpdate = true;
                                    }
                                }
                                item.isFavorite = isFav;
                            }
                        }
                        if (needUpdate) {
                            Message.obtain(uiHandler, 31314).sendToTarget();
                        }
                    }
                    favoriteUpdating = false;
                }
            });
        }
    }

    /**
     * Opens the discount detail page for entry index of the current result, carrying the search
     * context; an out-of-range index does nothing.
     */
    private void openPlaceDetail(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            Bundle bundle = new Bundle();
            bundle.putString("placedeepurl", "/pages/sale.html");
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putBoolean("is_poilist", true);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putBoolean("search_box", true);
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putString("uid", poi.getUid());
            if (poi.getTel() != null && poi.getTel().length() > 0) {
                bundle.putString("tel", poi.getTel());
            }
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }

            bundle.putString("place_type", stateHolder.placeType);
            bundle.putString("search_from", stateHolder.searchFrom);
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
            }
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }
            if (!TextUtils.isEmpty(poi.getAddr())) {
                bundle.putString("poi_addr", poi.getAddr());
            }
            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            PlaceDeepDetailPage.class.getName(),
                            bundle);
        }
    }

    /**
     * Groupon entries open their web app URL with the uid appended when the result supplies one,
     * and otherwise the deep groupon page with the full search context.
     */
    private void openGroupon(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            boolean hasGroupon = poi.hasExt() &&
                    poi.getExt().hasDetailInfo() &&
                    poi.getExt().getDetailInfo().hasGrouponInfo() &&
                    poi.getExt().getDetailInfo().getGrouponInfo().hasGrouponWebappUrl();
            if (hasGroupon && poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl() != null) {
                Bundle bundle = new Bundle();
                String url = poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl().trim();
                if (!url.endsWith("&")) {
                    url += "&";
                }
                url += String.format("&uid=%s", poi.getUid());
                int flags = 0;
                flags |= 8;
                bundle.putString("webview_url", url);
                bundle.putInt("webshell_flag_key", flags);
                TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(),
                            WebShellPage.class.getName(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("placedeepurl", "/pages/groupon.html");
                bundle.putInt("poi_index", index);
                bundle.putInt("page_index", stateHolder.pageIndex);
                bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
                bundle.putString("search_key", stateHolder.curKey);
                bundle.putInt("search_type", stateHolder.resultType);
                bundle.putBoolean("is_poilist", true);
                bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
                bundle.putBoolean("search_box", true);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
                bundle.putInt("loc_x", stateHolder.locX);
                bundle.putInt("loc_y", stateHolder.locY);
                bundle.putInt("center_pt_x", stateHolder.centerX);
                bundle.putInt("center_pt_y", stateHolder.centerY);
                bundle.putString("uid", poi.getUid());
                if (poi.getTel() != null && poi.getTel().length() > 0) {
                    bundle.putString("tel", poi.getTel());
                }
                if (poi.hasExt()) {
                    bundle.putString("place_name", poi.getExt().getSrcName());
                }
                bundle.putString("place_type", stateHolder.placeType);
                bundle.putString("search_from", stateHolder.searchFrom);
                if (stateHolder.poiResult.hasOption()) {
                    bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
                }
                if (stateHolder.poiResult.hasOption()) {
                    bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
                }
                TaskManagerFactory.getTaskManager()
                        .navigateTo(getActivity(),
                                PlaceDeepDetailPage.class.getName(),
                                bundle);
            }
        }
    }

    /**
     * Opens the detail page on its default tab 0.
     */
    private void openPoiDetail(int index, int indexToPoiresultArr, boolean isFromSearch, boolean isPlace) {
        openPoiDetailWithTab(index, indexToPoiresultArr, isFromSearch, isPlace, 0);
    }

    // gotoTag 标记进入后选中的详情tag
    private void openPoiDetailWithTab(int index, int indexToArr, boolean isFromSearch, boolean isPlace, int gotoTag) {
        // Looks the entry up by page (indexToArr into poiResults) and index. When either is out of
        // range no page opens, though the show statistics are still logged. The component
        // dispatcher may handle the entry by its place name, in which case no detail page opens
        // here.
        PoiResult.Contents poi = null;
        if (poiResults != null) {
            // 防止indexToArr越界以及poiResults中该位置不存在的异常
            if (indexToArr < poiResults.size()) {
                PoiResult poiResult = poiResults.get(indexToArr);
                if (poiResult != null) {
                    if (index < poiResult.getContentsCount()) {
                        poi = poiResult.getContents(index);
                    }
                }
            }
        }
        StatisticsManager.getInstance().addArg("cat", stateHolder.placeType);
        // 数据统计
        StatisticsManager.getInstance().addLog("poiresult_detail_show");

        if (poi != null) {
            if (poi.hasExt()) {
                String placeName = poi.getExt().getSrcName();
                if (PoiComponentDispatcher.getInstance().dispatchPoiContents(placeName, poi, index, stateHolder)) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("poi_tab", gotoTag);
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putInt("pb_data_list_page_index", indexToArr);
            bundle.putBoolean("is_poilist", true);
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }
            bundle.putString("place_type", stateHolder.placeType);
            bundle.putString("search_from", stateHolder.searchFrom);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("search_type", stateHolder.resultType);
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }
            if (stateHolder.poiResult.getCurrentCity() != null) {
                bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
            }
            bundle.putString("poi_name", poi.getName());
            bundle.putBundle("extBundle", stateHolder.extBundle);
            bundle.putString("building_id", poi.getIndoorParentUid());
            bundle.putString("floor_id", poi.getIndoorFloor());
            // When the state came from pb data, those bytes are passed on; otherwise the
            // search-box flag is set.
            if (stateHolder.isFromPb) {
                bundle.putBoolean("frompb", true);
                bundle.putByteArray("pb_data", stateHolder.pbData);
            } else {
                bundle.putBoolean("search_box", true);
            }
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
                PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt().getDetailInfo();
                bundle.putString("place_rate", detailInfo.getOverallRating());
                bundle.putString("price", detailInfo.getPrice());
                bundle.putString("ImageUrl", detailInfo.getImage());
                try {
                    bundle.putInt("CommentNum", Integer.valueOf(detailInfo.getCommentNum()));
                } catch (Exception e) {
                    LogUtil2.error("PoiListActivity", e.getMessage());
                }
            }
            if (!isFromSearch) {// 如果是搜索的，就不需要进行详情检索了
                bundle.putString("uid", poi.getUid());
                bundle.putInt("poi_type", poi.getPoiType());
                if (!TextUtils.isEmpty(poi.getTel())) {
                    bundle.putString("tel", poi.getTel());
                }
                if (!TextUtils.isEmpty(poi.getName())) {
                    bundle.putString("poi_name", poi.getName());
                }
                if (!TextUtils.isEmpty(poi.getAddr())) {
                    bundle.putString("poi_addr", poi.getAddr());
                }
                Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
                bundle.putInt("poi_x", pt.getIntX());
                bundle.putInt("poi_y", pt.getIntY());
            }
            bundle.putString("from_page", "poilistpage");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }
    private boolean isTopPending = false;
    private boolean isTopShown = false;

    /**
     * Opens the detail map page from a sub-POI or map event, starting from bundleHolder's full
     * saved state. A fatherIndex of -1 falls back to 0. Focusing a child adds its index and opens
     * as a panel; otherwise it opens as a half detail. Hotel filters add a stay range, defaulting
     * to today and tomorrow. The current time is passed as the navigation tag.
     */
    private void openPoiDetailPage(int fatherIndex, int childIndex,
            int indexToPoiresultArr, boolean ispoichildfocus,
            boolean isSinglePoiMap) {

        if (stateHolder == null || stateHolder.poiResult == null) {
            return;
        }

        Bundle bundle = bundleHolder.saveToBundle();
        if (fatherIndex > -1) {
            bundle.putInt("poi_index", fatherIndex);
        } else {
            bundle.putInt("poi_index", 0);
        }
        bundle.putInt("pb_data_list_page_index", indexToPoiresultArr);
        if (ispoichildfocus) {
            bundle.putInt("poi_index", fatherIndex);
            bundle.putInt("poichildindex", childIndex);
            bundle.putBoolean("ispoichildfocus", true);
            bundle.putString("poidmpstatus", "panel");
        } else {
            bundle.putString("poidmpstatus", "detailhalf");
        }
        bundle.putBoolean("is_from_detailpage", isSinglePoiMap);
        bundle.putBoolean("accClickMoreShow", stateHolder.isAccShowed);

        HashMap<String, String> poiParams = new HashMap<>();
        if (stateHolder.spinnerFilterType != null
                && stateHolder.spinnerFilterType.equals("hotel")) {
            DateTime start;
            DateTime end;
            if (stateHolder.reserverStart != null
                    && stateHolder.reserverEnd != null) {
                start = stateHolder.reserverStart;
                end = stateHolder.reserverEnd;
            } else {
                start = DateTime.today(TimeZone.getDefault());
                end = start.plusDays(1);
            }
            poiParams.put("start_time", start.format("YYYY-MM-DD"));
            poiParams.put("end_time", end.format("YYYY-MM-DD"));
        }
        if (stateHolder.poiResult.hasOption() && stateHolder.poiResult.getOption().hasQid()) {
            poiParams.put("qid", stateHolder.poiResult.getOption().getQid());
        }
        bundle.putString("poi_params", toJsonString(poiParams));
        bundle.putString("from_page", "poilistpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(),
                String.valueOf(System.currentTimeMillis()), bundle);
    }

    /**
     * Serializes string pairs to JSON, returning {} for a null map or when serialization fails.
     */
    private String toJsonString(HashMap<String, String> map) {
        String result = "{}";
        try {
            if (map == null) {
                return result;
            }
            final JSONObject jsonObj = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
            result = jsonObj.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Opens the detail page with no focused entry.
     */
    private void openPoiDetailDefault() {
        openPoiDetailPage(-1, -1, -1, false, false);
    }

    /**
     * Opens the detail page after a detail search returned type 1, using stateHolder.poiIndex.
     * Results of type 11 or 21 also pass the whole result as bytes. An index past the result's
     * entries does nothing.
     */
    private void openPoiDetailWithResult(int index) {
        if (stateHolder == null || stateHolder.poiResult == null
                || stateHolder.poiResult.getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("uid", poi.getUid());

        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        if (stateHolder.poiResult.getCurrentCity() != null) {
            bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity()
                    .getCode());
        }
        if ((stateHolder.resultType == 21 ||
                stateHolder.resultType == 11)
                && bundle != null && stateHolder.poiResult != null) {
            bundle.putByteArray("poiresult_pb_data",
                    stateHolder.poiResult.toByteArray());
        }
        bundle.putString("from_page", "poilistpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Same as openPoiDetailWithResult for detail type 3, without the result bytes; it reads the
     * result's current city.
     */
    private void openPoiDetailBrief(int index) {
        if (stateHolder == null || stateHolder.poiResult == null
                || stateHolder.poiResult.getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);

        Bundle bundle = new Bundle();
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("uid", poi.getUid());

        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        bundle.putInt("city_id",
                stateHolder.poiResult.getCurrentCity().getCode());
        bundle.putString("from_page", "poilistpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Opens the detail page for an address result, built from stateHolder.poiDetail, whose point
     * must be set.
     */
    private void openAddressDetailPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("pb_data_list_page_index", stateHolder.poiResultIndex);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_nearby_search", false);
        bundle.putBoolean("frompb", stateHolder.isFromPb);
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);

        bundle.putString("search_key", stateHolder.curKey);
        bundle.putString("place_type", stateHolder.placeType);
        bundle.putString("search_from", stateHolder.searchFrom);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putString("poi_name", stateHolder.poiDetail.name);
        bundle.putString("uid", stateHolder.poiDetail.uid);
        bundle.putString("floor_id", stateHolder.poiDetail.floorId);
        bundle.putString("building_id", stateHolder.poiDetail.buildingId);
        bundle.putString("poi_addr", stateHolder.poiDetail.addr);
        bundle.putInt("poi_type", stateHolder.poiDetail.type);
        bundle.putString("tel", stateHolder.poiDetail.tel);
        bundle.putInt("city_id", stateHolder.poiDetail.cityId);
        bundle.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
        bundle.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
        bundle.putString("com_title", "详情");
        bundle.putByteArray("pb_data", stateHolder.pbData);
        bundle.putString("from_page", "poilistpage");

        ControlLogStatistics.getInstance().addLog("PoiNDPG.addrDetailShow");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Removes this page's record from the task stack, so going back from the next page skips the
     * list.
     */
    public void clearPageStack() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                PoiListPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(record);
    }

    /**
     * Reapplies the saved search state after a result. A bundle marked isresearch clears the
     * controller's uid set. The panel becomes scrollable again, overlays are restored, the map is
     * fit for the panel position, and the map-bound search button is hidden.
     */
    private void restoreSearchState(Bundle bundle) {

        if (bundle.containsKey("isresearch")) {
            boolean viewAppearAnimation = bundle.getBoolean("isresearch");
            if (viewAppearAnimation) {
                listController.poiUids.clear();
            }
        }

        scrollView.scrollEnabled = true;
        listController.restoreState(bundle);

        switch (pageStatus) {
            case BOTTOM:
            case TOP:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context),
                        PoiLayoutUtils.getFullSlideHeight(context),
                        PageScrollStatus.BOTTOM);
                break;
            case MID:
                listController.fitMapToPoi(DisplayUtil.getScreenWidth(context),
                        PoiLayoutUtils.getHalfHeightFraction(context),
                        PageScrollStatus.MID);
                break;

            default:
                break;
        }

        if (headerView != null) {
            if (headerView.isShown()) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the city map for a city result, passing the name, level and center, plus a cache key
     * when mSgeo is set. The list page is removed from the stack first.
     */
    private void openCityMapPage(CityInfo result) {
        MProgressDialog.dismiss();
        Bundle extras = new Bundle();
        extras.putString("search_key", result.mCityName);
        extras.putInt("level", result.mLevel);
        extras.putInt("ptx", result.mCityGeo.getIntX());
        extras.putInt("pty", result.mCityGeo.getIntY());
        if (result.mSgeo != null) {
            extras.putString("data_cache_key",
                    CityResult.class.getCanonicalName());
        }
        clearPageStack();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                MapFramePage.class.getName(), extras);
    }

    /**
     * An open filter dropdown consumes the back press by closing. Otherwise overlays are cleared,
     * the arguments are marked for clearing in onDestroy, and the previous page gets the page
     * index and acc flag. Returns true in both cases.
     */
    @Override
    public boolean onBackPressed() {
        if (mFilter != null && mFilter.isPlaceFilterShow()) {
            mFilter.hideFilterViews();
        } else {
            resetSearchState();
            clearArgsOnDestroy = true;
            Bundle bundle = new Bundle();
            if (bundleHolder != null && stateHolder != null) {
                bundle.putInt("page_index", stateHolder.pageIndex);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
            }
            SearchHistoryRecorder.getInstance().disable();
            goBack(bundle);
        }
        return true;
    }

    /**
     * Clears point and bus line overlays and asks the list controller to redraw overlays next
     * time.
     */
    private void resetSearchState() {
        listController.setShouldRefreshOverlay(true);
        mapController.clearBusLineOverlay();
        listController.clearOverlays();
    }

    @Override
    public void onGoBack() {
        super.onGoBack();
        resetSearchState();
    }

    /**
     * More bus lines tapped: searches the bus line list for the key around the device, and nothing
     * happens without a location. PoiSearchResponse opens the bus list page from the result.
     */
    private void onEventMainThread(GotoBusLineListEvent event) {
        ControlLogStatistics.getInstance().addArg("type",
                SearchUtil.getListPageType(scrollView.getStatus()));
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".busLineMoreClick");
        int nFlags = 0;
        LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
        if (curLocation != null) {
            GeoPoint curPonit = new GeoPoint(curLocation.latitude,
                    curLocation.longitude);
            String cityName = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
            SearchControl.searchRequest(new BusLineListSearchWrapper(curPonit,
                    cityName, stateHolder.curKey,
                    0,
                    10, nFlags),
                    new PoiSearchResponse());
            MProgressDialog.show(getActivity(), null,
                    "正在搜索您所需的信息...");
        }
    }

    /**
     * Sub-POI tapped on a row: opens the detail map page for it and logs whether its text carries
     * a small tag. event.text must not be null.
     */
    private void onEventMainThread(GotoMapEvent event) {
        openPoiDetailPage(event.fatherIndex, event.childIndex,
                event.fatherIndexToPoiresultArr, event.isPoiChildFocus,
                event.isSinglePoiMap);
        if (stateHolder.isHeart) {
            ControlLogStatistics.getInstance().addArg("isHeart", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isHeart", 0);
        }

        if (stateHolder.isHasSpecialSubPoi) {
            ControlLogStatistics.getInstance().addArg("isIndividuation", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isIndividuation", 0);
        }

        if (event.text.indexOf("<small>") != -1) {
            ControlLogStatistics.getInstance().addArg("isOneIndividuation", 1);
        } else {
            ControlLogStatistics.getInstance().addArg("isOneIndividuation", 0);
        }
        ControlLogStatistics.getInstance().addLog("PoiListPG.subPoiClick");
    }

    private void onEventMainThread(PoiIndexHolder event) {
        openPoiDetail(event.index, 0, false, true);
    }

    /**
     * Guide tag tapped. The event's address is the search kind, its name the keyword, and
     * sortOrder and count the center for the nearby variants. The center is kept in centerX and
     * centerY, which paging and the filter's area search also read. Kind bd2 searches by area,
     * others by keyword; a (0, 0) center uses the saved area instead of a square. hasCityConfig
     * makes the completion reload the filter configuration.
     */
    private void onEventMainThread(PoiAddress event) {
        if (stateHolder != null && stateHolder.extBundle != null) {
            stateHolder.extBundle.clear();
        }
        hasCityConfig = true;
        String type = event.address;
        String value = event.name;
        if (stateHolder != null) {
            ControlLogStatistics.getInstance().addArg("location",
                    stateHolder.pageIndex + "-" + event.status);
            ControlLogStatistics.getInstance().addArg("keyword",
                    stateHolder.curKey);
        }
        ControlLogStatistics.getInstance().addLog("PoiListPG.leadClick");
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
            centerX = event.sortOrder;
            centerY = event.count;
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            if ("bd2".equals(type)) {
                if (centerX == 0 && centerY == 0) {
                    searchInArea(value);
                } else {
                    searchAroundPoint(value, centerX, centerY);
                }
            } else {
                if (centerX == 0 && centerY == 0) {
                    searchOneKeyword(value);
                } else {
                    searchNearbyPoint(value, centerX, centerY);
                }
            }
            currentIndex = 3;
            this.searchType = SearchType2.GUIDE_SEARCH;
            if (mFilter != null) {
                mFilter.resetTypeViewStatus();
            }
        }
    }

    public void onEventMainThread(BusinessCircleEvent event) {
        if (mFilter != null)
            mFilter.updateUI();
    }

    /**
     * Hotel filter updates arrive as JSON, and the first item present wins: a city code, then a
     * reservation start and end pair, then a word. Unparsable JSON is ignored.
     */
    public void onEventMainThread(StringHolder event) {
        if (mFilter != null) {
            try {
                JSONObject obj = new JSONObject(event.value);
                int cityID = obj.optInt("city_code", -1);
                if (cityID != -1) {
                    mFilter.hotelCityUpdate(cityID);
                    return;
                }

                String from = obj.optString("pl_reserve_start_time", null);
                String to = obj.optString("pl_reserve_end_time", null);

                if (from != null && to != null) {
                    mFilter.hotelDateUpdate(from, to);
                    return;
                }

                String word = obj.optString("word", null);
                if (word != null) {
                    mFilter.hotelWordUpdate(word);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies a new panel position. The adapter gets the status; after data has loaded and past
     * the first change, the list redraws if rows lack views for it. BOTTOM shows titles and zoom
     * and restores the saved map status or refits. MID closes the filter dropdown, hides banner
     * and zoom, saves the map status when coming from BOTTOM and refits. TOP shows a prepared
     * banner, swaps to the sticky title and logs the filter.
     */
    public void updateStatus(PageScrollStatus old, PageScrollStatus status) {

        int eventValue = 0;
        pageStatus = status;
        if (adapter != null) {
            adapter.setScrollStatus(pageStatus);
            if (status != PageScrollStatus.BOTTOM && old != status) {
                if (!firstLoad) {
                    if (!isFirstBottomStatus) {
                        if (PoiUtils.hasItemWithoutStatus(listView,
                                PoiUtils.getScrollStatusCode(pageStatus))) {
                            adapter.notifyDataSetChanged();
                            PoiUtils.isRouteRequesting = true;
                        }
                    } else {
                        isFirstBottomStatus = false;
                    }
                }
            }
        }

        switch (status) {
            case BOTTOM:
                eventValue = 1;
                bottomTitleView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                footerView2.setVisibility(View.INVISIBLE);
                restoreFilterScroll();
                setZoomAndBarVisibility(View.VISIBLE);
                // Skipped for the first change after startSheetScroll, which already posted its
                // fit.
                if (!isBannerShown) {
                    if (savedMapStatus != null) {
                        MapGLSurfaceView mapView = MapViewFactory.getInstance()
                                .getMapView();
                        mapView.animateTo(savedMapStatus, 300);
                    } else {
                        scrollView.post(scrollToBottomRunnable);
                    }
                }
                if (!scrollView.scrollEnabled) {
                    scrollView.scrollEnabled = true;
                }

                // Restores the map-bound search button hidden when the panel went to MID.
                if (isSearchPending) {
                    headerView.setVisibility(View.VISIBLE);
                    isSearchPending = false;
                }
                break;

            case MID:
                if (mFilter != null && mFilter.isPlaceFilterShow())
                    mFilter.hideFilterViews();
                if (scrollView != null) {
                    scrollView.scrollEnabled = true;
                } else {
                    return;
                }

                if (bannerLayout != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
                if(!isFirstBottomStatus && old == PageScrollStatus.BOTTOM){
                    savedMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                }
                eventValue = 0;
                bottomTitleView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                footerView2.setVisibility(View.VISIBLE);
                restoreFilterScroll();
                setZoomAndBarVisibility(View.GONE);
                if (!isBannerShown) {
                    scrollView.post(scrollToMidRunnable);
                }
                // The button is hidden over a MID panel and remembered, so BOTTOM shows it again.
                if (headerView != null) {
                    if (headerView.isShown()) {
                        headerView.setVisibility(View.GONE);
                        isSearchPending = true;
                    }
                }
                break;

            case TOP:
                if (bannerLayout != null) {
                    if ("add".equals(bannerLayout.getTag())) {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
                if(!isFirstBottomStatus && old == PageScrollStatus.BOTTOM){
                    savedMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                }
                eventValue = 2;
                footerView.setVisibility(View.INVISIBLE);
                footerView2.setVisibility(View.INVISIBLE);

                scrollView.post(scrollToMidRunnable);
                isTopShown = true;
                isTopPending = false;

                bottomTitleView.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.INVISIBLE);
                MapAnimationUtils.animateIn(mSubtitleView);
                mSubtitleView.setVisibility(View.VISIBLE);
                mSubtitleView.setText(Html.fromHtml(searchKey));
                filterBar2.setVisibility(View.VISIBLE);
                mRightHintView.setVisibility(View.VISIBLE);
                logFilterShow();
                break;
            default:
                break;
        }
        isFirstBottomStatus = false;
        logPageShow(eventValue, old);
    }
    private static final int PAGE_SIZE = 10;
    static boolean sPageCreated = false;
    private View topBarView;
    private boolean isDialogShowing;
    View mainView;
    private int stickyTitleOffset;

    // 搜索类型
    enum SearchType {
        GUIDE_SEARCH,
        POI_SEARCH,
        ADS_SEARCH,
        FILTER_SEARCH,
        MAPBOUND_SEARCH,
        ERROR_SEARCH
    }

    /**
     * Locks panel scrolling while a row's press dialog is showing.
     */
    @Override
    public void pressedDialogShowing(boolean isShowing) {
        isDialogShowing = isShowing;
        if (scrollView != null) {
            scrollView.scrollEnabled = !isShowing;
        }
    }

    /**
     * Any scroll-state change ends the back-navigation mode. When the list comes to rest at its
     * last item and more pages remain, the next page loads: with 3 pages, pageIndex 1 loads page
     * 2, while pageIndex 2 loads nothing. Skipped while a page is already loading.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (hasPendingLoad) {
            hasPendingLoad = false;
        }

        if (isLoadingMore) {
            return;
        }

        if (stateHolder.pageIndex < listScrollOffset - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                && adapter != null) {
            ControlLogStatistics.getInstance().addLog("PoiListPG.nextClick");
            // 加载下一页
            searchPage(1);
            currentIndex = -1;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Guide, filter and error searches start a new list, so accumulated pages, rows and snapshots
     * are dropped and the first-status flag is reset; paging keeps them.
     */
    private void clearResultsForSearchType() {
        if (SearchType2.GUIDE_SEARCH.equals(searchType) || SearchType2.FILTER_SEARCH.equals(searchType) || SearchType2.ERROR_SEARCH.equals(searchType)) {
            isFirstBottomStatus = true;
            if (poiResults != null) {
                poiResults.clear();
            }
            if (cachedPoiItems != null) {
                cachedPoiItems.clear();
            }
            if (mPoiItems != null) {
                mPoiItems.clear();
            }
            poiItems2.clear();
        }
    }

    /**
     * Runs client actions in a launcher result. Only supported browser actions act, each opening
     * its URL, which may be null, in a web page.
     */
    public void onClientFunctionInvoke(SearchLauncher result) {
        if (result == null) {
            return;
        }
        List<SearchLauncher.Content> contents = result.getContentList();
        if (null == contents || contents.isEmpty()) {
            return;
        }
        for (int i = 0; i < contents.size(); i++) {
            SearchLauncher.Content item = contents.get(i);
            if (item == null) {
                continue;
            }
            String action = item.getAction();
            ActionConfig config = new ActionConfig();
            if (!config.isSupported(action)) {
                continue;
            }
            if (action.equals("browser")) {
                SearchLauncher.Content.ExtParam.Browser browser = item.getExtParam().getBrowser();
                String url = null;
                if (browser != null) {
                    url = browser.getUrl();
                }
                PoiPageNavigator.openWebPage(url, null, this.getActivity());
            }
        }
    }

    /**
     * Logs the filter display only when the strip is visible.
     */
    private void logFilterShow() {
        if (mFilterContainer != null && mFilterContainer.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addArg("type", stateHolder.placeType);
            ControlLogStatistics.getInstance().addArg(" status", getScrollStatusLogValue());
            ControlLogStatistics.getInstance().addLog("PoiListPG.filterShow");
        }
    }

    /**
     * Maps the panel's scroll status code to the log value: 0 gives 1, 2 gives 2, and any other
     * code or missing state gives 0.
     */
    private int getScrollStatusLogValue() {
        int status = 0;
        if (stateHolder == null || stateHolder.pageStatus == null) {
            return status;
        }

        switch (stateHolder.pageStatus.getScrollStatus()) {
            case 0:
                status = 1;
                break;
            case 2:
                status = 2;
                break;
            default:
                break;
        }

        return status;
    }

    /**
     * The new filter reports choices to this page and runs its searches through
     * filterSearchWrapper.
     */
    private void createFilter() {
        mFilter = new BMComPlaceFilter(getActivity(), null, null, null);
        mFilter.setComPlaceFilterListener(this);
        mFilter.setSearchWrapper(filterSearchWrapper);
    }

    /**
     * Dispatches bus events to the typed handlers, then removes the event from the sticky store so
     * it is not delivered again on the next registration.
     */
    @Override
    public void onEvent(Object obj) {
        if (obj instanceof StringHolder) {
            onEventMainThread((StringHolder) obj);
        } else if (obj instanceof LayoutSizeChangedEvent) {
            onEventMainThread((LayoutSizeChangedEvent) obj);
        } else if (obj instanceof BMBarHiddeEvent) {
            onEventMainThread((BMBarHiddeEvent) obj);
        } else if (obj instanceof MapOnTouchMoveEvent) {
            onEventMainThread((MapOnTouchMoveEvent) obj);
        } else if (obj instanceof MapZoomClickEvent) {
            onEventMainThread((MapZoomClickEvent) obj);
        } else if (obj instanceof CityInfoEvent) {
            onEventMainThread((CityInfoEvent) obj);
        } else if (obj instanceof GotoBusLineListEvent) {
            onEventMainThread((GotoBusLineListEvent) obj);
        } else if (obj instanceof GotoMapEvent) {
            onEventMainThread((GotoMapEvent) obj);
        } else if (obj instanceof PoiAddress) {
            onEventMainThread((PoiAddress) obj);
        } else if (obj instanceof BusinessCircleEvent) {
            onEventMainThread((BusinessCircleEvent) obj);
        }

        BMEventBus.getInstance().removeStickyEvent(obj);
    }

    /**
     * Panel callback: stores the new position here and in stateHolder before updateStatus runs. It
     * then clears isBannerShown, so later changes post their own map fits.
     */
    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        pageStatus = newSt;
        stateHolder.pageStatus = pageStatus;

        updateStatus(oldSt, newSt);

        isBannerShown = false;
    }

    /**
     * While a spinner filter shows, scrolls the list container by the filter height, the resting
     * offset that onScroll works from.
     */
    private void restoreFilterScroll() {
        if (hasSpinnerFilter()) {
            containerView.scrollTo(0, getFilterOffset());
            mFilterScrollOffset = getFilterOffset();
        }
    }

    private boolean hasSpinnerFilter() {
        return stateHolder != null ? stateHolder.isHasSpinnerFilter : false;
    }


    /**
     * filterHeight, or the container's laid-out height when filterHeight is not positive.
     */
    private int getFilterOffset() {
        int h = getFilterHeight();
        if (h <= 0) {
            View v = getFilterContainerView();
            if (v != null) {
                h = v.getHeight();
            }
        }
        return h;
    }

    private View getFilterContainerView() {
        return mFilterContainer;
    }

    private int getFilterHeight() {
        return filterHeight;
    }

    /**
     * Shows or hides the zoom buttons and route icons. When showing while the bar is up, the route
     * icons stay hidden and the bar is refreshed; hiding also hides the bar.
     */
    private void setZoomAndBarVisibility(int visible) {
        if (mapLayout != null) {
            View zoomIn = mapLayout.findViewById(com.baidu.BaiduMap.R.id.zoom_in);
            if (zoomIn != null) {
                zoomIn.setVisibility(visible);
            }

            View zoomOut = mapLayout.findViewById(com.baidu.BaiduMap.R.id.zoom_out);

            if (zoomOut != null) {
                zoomOut.setVisibility(visible);
            }

            mapLayout.refreshControls();

            View func = mapLayout.findViewById(com.baidu.BaiduMap.R.id.route_func_icons);

            if (mapLayout.bmBarAction != null) {
                mapLayout.bmBarAction.setPageStatus("", pageStatus);
            }

            if (visible == View.VISIBLE) {
                if (BMBarManager.getInstance().isBarShow()) {
                    if (func != null) {
                        func.setVisibility(View.GONE);
                    }

                    mapLayout.bmBarAction.onEventMainThread(BMBarManager.getInstance().getDataEvent(), false);
                } else {
                    if (func != null) {
                        func.setVisibility(visible);
                    }
                }
            } else if (visible == View.GONE) {
                if (mapLayout.bmBarAction != null) {
                    mapLayout.bmBarAction.bmbarHidden();
                }

                if (func != null) {
                    func.setVisibility(visible);
                }
            }
        }
    }

    /**
     * Logs the page show with the new type and the previous status; mode is 1 only the first time
     * the type matches defaultmode. A recommendation show is also logged when the result has
     * recommendations.
     */
    private void logPageShow(int type, PageScrollStatus status) {
        boolean mode = false;

        if (!isFirstMode && type == defaultmode) {
            mode = true;
            isFirstMode = true;
        }

        JSONObject args = null;
        try {
            args = new JSONObject();
            args.put("cat", stateHolder.placeType);
            args.put("type", type);
            args.put("lastst", status.getScrollStatus());
            args.put("mode", mode ? 1 : 0);
            args.put("isHeart", stateHolder.isHeart ? 1 : 0);
            args.put("isHasSubPoi", stateHolder.isHasSubPoi ? 1 : 0);
            args.put("isIndividuation", stateHolder.isHasSpecialSubPoi ? 1 : 0);

            String seId = PoiComponentDispatcher.getInstance().getSeIdFromPoi(stateHolder.poiResult);
            args.put("se_id", seId);

            if (stateHolder.firstPoiType == 16) {
                args.put("cellType", "vTable");
            } else if (stateHolder.firstPoiType == 17) {
                args.put("cellType", "bTable");
            } else {
                args.put("cellType", "other");
            }

            ControlLogStatistics.getInstance().addLogWithArgs("PoiListPG.show", args);
        } catch (JSONException e) {
        }

        if (stateHolder.poiResult == null || !stateHolder.poiResult.hasRecommend() || stateHolder.poiResult.getRecommend().getRecContentsCount() <= 0) {
            return;
        }

        ControlLogStatistics.getInstance().addArg("mode", mode ? 1 : 0);
        ControlLogStatistics.getInstance().addLog("PoiListPG.rdshow");
    }

    /**
     * Tracks panel scroll. The filter moves over the last filter-height of travel before
     * topScrollY: with topScrollY 1500 and offset 120, scrollY 1420 gives movey 40, so the
     * container scrolls to 80; below that range it resets to 120. The title bar slides up once
     * scrollY passes centreScrollY and back down below it.
     */
    @Override
    public void onScroll(int scrollY) {
        int movey = scrollY - (scrollView.topScrollY - getFilterOffset());

        // 筛选器吸顶滚动
        if (hasSpinnerFilter()) {
            if (movey >= 0) {
                if (movey <= getFilterOffset()) {
                    containerView.scrollTo(0, getFilterOffset() - movey);
                    mFilterScrollOffset = getFilterOffset() - movey;
                }
            } else {
                if (mFilterScrollOffset != getFilterOffset()) {
                    containerView.scrollTo(0, getFilterOffset());
                    mFilterScrollOffset = getFilterOffset();
                }
            }
        }

        if (scrollY > scrollView.centreScrollY && !isTopPending) {
            isTopPending = true;
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(footerView, "Y", new float[]{0f, -footerView.getMeasuredHeight()});
            translationUp.setInterpolator(new AccelerateInterpolator());
            translationUp.setDuration(100);
            translationUp.start();
            footerView.setVisibility(View.INVISIBLE);
        } else if (scrollY <= scrollView.centreScrollY && isTopPending) {
            footerView.setVisibility(View.VISIBLE);
            isTopPending = false;
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(footerView, "Y", new float[]{-footerView.getMeasuredHeight(), 0f});
            translationUp.setInterpolator(new AccelerateInterpolator());
            translationUp.setDuration(200);
            translationUp.start();
        }

        // The sticky title starts sliding in at blankHeight minus itemWidth. With 1200 and 150 it
        // starts at 1050; scrollY 1100 puts it at y 100, and it reaches 0 at 1200.
        int titleInitScrollY = blankHeight - itemWidth;
        if (scrollY - stickyTitleOffset >= titleInitScrollY) {
            mStickyTitleView.setVisibility(View.VISIBLE);
            int targetY = Math.max(itemWidth - (scrollY - stickyTitleOffset - titleInitScrollY), 0);
            if (mStickyTitleView.getY() >= 0 && targetY != mStickyTitleView.getY()) {
                mStickyTitleView.setY(targetY);
            }
        } else {
            if (mStickyTitleView.getY() != itemWidth) {
                mStickyTitleView.setY(itemWidth);
            }
        }

        // The subtitle shows at topScrollY and hides only 10dp below it, so small movements at the
        // edge do not toggle it.
        if (scrollY >= scrollView.topScrollY && !isTopShown) {
            isTopShown = true;
            MapAnimationUtils.showAnimation(mSubtitleView);
            mSubtitleView.setVisibility(View.VISIBLE);
            mSubtitleView.setText(Html.fromHtml(searchKey));

            topBarView.setVisibility(View.VISIBLE);
            mRightHintView.setVisibility(View.VISIBLE);

            bottomTitleView.setVisibility(View.INVISIBLE);
        } else if (scrollY < scrollView.topScrollY - DisplayUtil.dipToPx(10, context) && isTopShown) {
            isTopShown = false;
            MapAnimationUtils.hideAnimation(mSubtitleView);
            showSearchTitle(searchKey, mTotalCount);

            topBarView.setVisibility(View.INVISIBLE);
            mRightHintView.setVisibility(View.INVISIBLE);

            bottomTitleView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Last scroll applied to the container, so repeated events below the range skip redundant
     * scrollTo calls.
     */
    private int mFilterScrollOffset = 0;

    private void onEventMainThread(MapZoomClickEvent obj) {
        showMapBoundSearchButton();
    }

    /**
     * When the bar is hidden, the layer button is shown again and the bar manager is marked
     * hidden.
     */
    private void onEventMainThread(BMBarHiddeEvent event) {
        if (mapLayout != null && mapLayout.findViewById(com.baidu.BaiduMap.R.id.rl_layer) != null) {
            mapLayout.findViewById(com.baidu.BaiduMap.R.id.rl_layer).setVisibility(View.VISIBLE);
        }

        BMBarManager.getInstance().setShow(false);
    }

    /**
     * After a size change the list, found by its tag, is resized with or without the filter strip,
     * and a TOP panel is re-snapped with animation.
     */
    private void onEventMainThread(LayoutSizeChangedEvent e) {
        updateLayoutSizes();

        View listView = scrollView.findViewWithTag(CustomListView.TAG);
        if (listView instanceof CustomListView) {
            CustomListView customListView = (CustomListView) listView;
            if (hasSpinnerFilter()) {
                customListView.getLayoutParams().height = screenHeight - itemWidth - getFilterOffset();
            } else {
                customListView.getLayoutParams().height = screenHeight - itemWidth;
            }
            customListView.setLayoutParams(customListView.getLayoutParams());
        }

        if (pageStatus == PageScrollStatus.TOP && scrollView != null) {
            scrollView.post(scrollRunnable);
        }
    }

    private void onEventMainThread(MapOnTouchMoveEvent obj) {
        showMapBoundSearchButton();
    }

    /**
     * Hides the map-bound search button and drops its click handler when the city type is below 3.
     */
    private void onEventMainThread(CityInfoEvent info) {
        if (info != null) {
            CityInfo cityInfo = info.getCityInfo();
            if (headerView != null && headerView.isShown() && cityInfo != null && cityInfo.mCityType < 3) {
                headerView.setVisibility(View.GONE);
                headerView.setOnClickListener(null);
            }
        }
    }

    private void showMapBoundSearchButton() {
        // 地图范围内搜索按钮当前未启用
        boolean bdEntro = false;
        if (bdEntro) {
            String dDataType = null;
            String dBusinessType = null;
            String uid = null;
            PoiResult poiResult = bundleHolder.searchState.poiResult;
            if (poiResult != null && poiResult.getPlaceInfo() != null) {
                dDataType = poiResult.getPlaceInfo().getDDataType();
                dBusinessType = poiResult.getPlaceInfo().getDBusinessType();
            }
            boolean isMG = PoiComponentDispatcher.getInstance().isMovieOrHotelCategory(dDataType, dBusinessType, uid);
            if (!isMG && headerView != null) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setOnClickListener(this);

                ControlLogStatistics.getInstance().addLog("PoiListPG.mapBoundSearchBtnShow");
            }
        }
    }

    /**
     * Filter configuration loads report here, possibly off the main thread, and both paths switch
     * to the main thread. On success the filter is created if missing and refreshed, and a guide
     * search scrolls the list to the top; nothing happens when the activity is gone. On failure
     * the strip is emptied and hidden.
     */
    private class CityConfigCallback implements PlaceField.CityConfigLoadListener {

        @Override
        public void onConfigLoadComplete(boolean isServer) {

            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (mFilterContainer == null || activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (mFilter == null) {
                        updateFilter();
                    }

                    if (mFilter != null && stateHolder != null) {
                        mFilter.updateUI();
                    }

                    logFilterShow();

                    if (currentIndex == 3) {
                        bottomBar.post(mScrollToTopRunnable);
                    }
                }
            });
        }

        @Override
        public void onConfigLoadError() {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mFilterContainer != null) {
                        mFilterContainer.removeAllViews();
                    }
                    setFilterVisibility(View.GONE);
                }
            });
        }
    }

    ArrayList<PoiItem> cachedPoiItems = new ArrayList<>();

    private enum DialogType {
        DISTANCE_DLG,
        TYPE_DLG,
        ORDER_DLG
    }
	int status;

	private volatile boolean searchPending;

	/**
	 * Header offering corrected queries. The constructor throws when the result has none, so
	 * callers check first; the queries are captured then. Tapping a query searches it, and the
	 * arrow opens a dialog listing all of them.
	 */
	private class CorrectionHeader {
		private LinearLayout headerView;
		private PoiResult.CorrectionInfo correctionInfo;
		private String[] correctionQueries;
		private LinearLayout contentLayout;
		private ListView hostListView;

		private TextView titleView;
		private View arrowView;
		private BMAlertDialog moreDialog;
		private View.OnClickListener moreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (correctionQueries != null) {
					StatisticsManager.getInstance().addLog("errAlert");
					showMoreDialog();
				}
			}
		};
		private boolean isMoreClicked = false;

		CorrectionHeader() throws NullPointerException {
			if (stateHolder.poiResult == null ||
					stateHolder.poiResult.getCorrectionInfo() == null ||
					stateHolder.poiResult.getCorrectionInfo().getCorrectionQuerysCount() == 0) {
				throw new NullPointerException("");
			}
			correctionInfo = stateHolder.poiResult.getCorrectionInfo();
			correctionQueries = new String[correctionInfo.getCorrectionQuerysCount()];
			for (int i = 0; i < correctionInfo.getCorrectionQuerysCount(); i++) {
				correctionQueries[i] = correctionInfo.getCorrectionQuerys(i).getQuery();
			}
			headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.poilist_error_correction_headview, null);
		}

		/**
		 * Assist text for query index: the query's own text when present, else the shared one;
		 * null when out of range.
		 */
		private String getAssistInfo(final int index) {
			String info = null;
			if (index < correctionInfo.getCorrectionQuerysCount() && index >= 0) {
				info = !TextUtils.isEmpty(correctionInfo.getCorrectionQuerys(index).getQueryAssistInfo()) ?
						correctionInfo.getCorrectionQuerys(index).getQueryAssistInfo() : correctionInfo.getAssistInfo();
			}
			return info;
		}

		private void resetDialogFlag() {
			isMoreClicked = false;
		}

		private String getSearchKey() {
			return currentKeyword;
		}

		/**
		 * Searches a corrected query. The record on top before the search is remembered and
		 * removed once the search lands on a page other than the list page, so going back skips
		 * it.
		 */
		private void searchCorrection(String keyword, Map<String, Object> paramTraffic) {
			final HistoryRecord lastRecord = TaskManagerFactory.getTaskManager().getLatestRecord();
			PoiSearchHelper poiSearchHelper = new PoiSearchHelper();
			poiSearchHelper.setJumpListener(new PoiSearchHelper.JumpSuccessListener() {
				@Override
				public void onJumpSuccess() {
					HistoryRecord newLastRecord = TaskManagerFactory.getTaskManager().getLatestRecord();
					if (!newLastRecord.pageName.equals(PoiListPage.class.getName())) {
						TaskManagerFactory.getTaskManager().removeStackRecord(lastRecord);
					}
				}
			});
			poiSearchHelper.searchWithParams(keyword, paramTraffic);
		}

		private void dismissMoreDialog() {
			if (null != moreDialog) {
				if (moreDialog.isShowing()) {
					moreDialog.dismiss();
				}
			}
			moreDialog = null;
		}

		/**
		 * Lists the corrected queries. Picking one shows progress, closes the dialog and searches
		 * it with the correction source parameters.
		 */
		private void showMoreDialog() {
			moreDialog = new BMAlertDialog.Builder(getActivity()).setTitle(R.string.poi_correction_wd_title)
					.setItems(correctionQueries, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
							dismissMoreDialog();
							Map<String, Object> param = new HashMap<>();
							param.put("dc_src", "poiSerchPG.recerr");
							param.put("sug", "0");
							String assistInfo = getAssistInfo(which);
							if (!TextUtils.isEmpty(assistInfo)) {
								param.put("correction_assist_info", assistInfo);
							}
							searchCorrection(correctionQueries[which], param);
						}
					}).create();
			moreDialog.show();
			ControlLogStatistics.getInstance().addLog("PoiListPG.correctMoreClick");
		}

		/**
		 * Drops the header when the current result no longer has corrections.
		 */
		void removeHeaderIfEmpty() {
			if (hostListView != null && headerView != null) {
				if (stateHolder.poiResult == null ||
						stateHolder.poiResult.getCorrectionInfo() == null ||
						stateHolder.poiResult.getCorrectionInfo().getCorrectionQuerysCount() == 0) {
					hostListView.removeHeaderView(headerView);
				}
			}
		}

		/**
		 * Measures a view's natural width with unspecified specs after giving it wrap-content
		 * params.
		 */
		private int measureLabelWidth(View label) {
			int ww = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int wh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			label.measure(ww, wh);
			return label.getMeasuredWidth();
		}

		/**
		 * Lays out as many queries as fit in one row. The available width is the screen minus the
		 * 47dp arrow and the title, and each query uses its width plus a 10dp margin. The first
		 * always goes in. At the first that does not fit, a two-character prefix is measured; if
		 * even that fits, the full query is added ellipsized. Either way the loop stops and the
		 * arrow shows. With 739 left and 300-wide queries, 409 remains after one, 79 after two.
		 */
		void showCorrectionHeader(ListView listView){
			if (listView != null && headerView != null) {
				hostListView = listView;
				contentLayout = (LinearLayout) headerView.findViewById(R.id.correction_content);
				titleView = (TextView) headerView.findViewById(R.id.correction_title);
				arrowView = headerView.findViewById(R.id.arrow_image); //更多展开图标

				final int screenWidth = DisplayUtil.getScreenWidth(AppContextHolder.getAppContext());
				final int arrowImageWidth = DisplayUtil.dipToPxDefault(47);
				int totalWidth = screenWidth - arrowImageWidth;
				int correctionViewRightMargin = DisplayUtil.dipToPxDefault(10);

				titleView.setText(correctionInfo.getTitle());

				int labelWidth = measureLabelWidth(titleView);
				totalWidth -= labelWidth;

				int len = correctionQueries.length;
				boolean showMore = false; //是否需要显示更多箭头
				for (int i = 0; i < len; i++) {
					TextView tmp = new TextView(context);

					tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

					tmp.setMaxLines(1);
					tmp.setEllipsize(TextUtils.TruncateAt.END);

					//文字部分
					tmp.setTextColor(context.getResources().getColorStateList(R.color.correction_word));
					tmp.setText(correctionQueries[i]);
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.setMargins(DisplayUtil.dipToPx(10, context), 0, 0, 0);

					//剩余控件的宽度
					labelWidth = measureLabelWidth(tmp);
					int shengyutotalWidth = totalWidth - labelWidth - correctionViewRightMargin;
					tmp.setOnClickListener(new CorrectionItemClickListener(i));
					if (i == 0) {
						contentLayout.addView(tmp, layout);
					} else if (shengyutotalWidth >= 0) { //该展示全部
						contentLayout.addView(tmp, layout);
					} else { //进入更多类型，看能先展示多大的按钮
						showMore = true;
						String shorter = correctionQueries[i].substring(0, Math.min(2, correctionQueries[i].length()));
						tmp.setText(shorter);
						labelWidth = measureLabelWidth(tmp);
						shengyutotalWidth = totalWidth - labelWidth - correctionViewRightMargin;
						if (shengyutotalWidth >= 0) { //该展示更多的部分
							tmp.setText(correctionQueries[i]);
							contentLayout.addView(tmp, layout);
						}
						break;
					}
					totalWidth = shengyutotalWidth;
				}

				//全部展示但还有剩余得区域，check是否需要展示更多
				if (len == 1) {
					// A single query makes the whole header clickable, and shows the arrow only
					// when that query overflowed the row.
					headerView.setOnClickListener(new CorrectionItemClickListener(0));
					if (totalWidth < 0) {
						arrowView.setOnClickListener(moreClickListener);
						arrowView.setVisibility(View.VISIBLE);
					} else {
						arrowView.setVisibility(View.INVISIBLE);
					}
				} else if (showMore){
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setOnClickListener(moreClickListener);
				} else {
					arrowView.setVisibility(View.INVISIBLE);
				}
				listView.addHeaderView(headerView);
			}
		}

		/**
		 * Searches the query at its index with its assist info.
		 */
		class CorrectionItemClickListener implements View.OnClickListener {
			int clickIndex;
			CorrectionItemClickListener(int clickIndex) {
				this.clickIndex = clickIndex;
			}
			@Override
			public void onClick(View clickedView) {
				MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
				Map<String, Object> param = new HashMap<>();
				String assistInfo = getAssistInfo(clickIndex);
				if (!TextUtils.isEmpty(assistInfo)) {
					param.put("correction_assist_info", assistInfo);
				}
				searchCorrection(correctionQueries[clickIndex], param);
				ControlLogStatistics.getInstance().addLog("PoiListPG.correctQueryClick");
			}
		}

	}

	/**
	 * Shared completion for searches started on this page, switched on the resolver key of the
	 * result type.
	 */
	class PoiSearchResponse implements SearchResponse {
		@Override
		public void onSearchComplete(SearchResponseResult searchResponseResult) {
			final int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
			switch (type) {
			// List result. State is restored from the request's tmpBundle, which the requester
			// must have set, and old pages are dropped for guide, filter and error searches. After
			// a guide click, display attribute 4 opens the detail directly; otherwise the filter
			// is rebuilt and the panel snapped to the attribute's status. A city change reloads
			// the filter configuration; otherwise an open filter dropdown closes. The list is then
			// redrawn and map state reapplied.
			case 1:
				if (stateHolder.tmpBundle == null) {
					MProgressDialog.dismiss();
					return;
				}
				SearchResolver.getInstance().querySearchResultCache(1);
				LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
				int lon = (int) locData.longitude;
				int lat = (int) locData.latitude;
				isLoadingMore = false;
				if (hasPendingLoad) {
					hasPendingLoad = false;
				}

				restoreState(stateHolder.tmpBundle);

				clearResultsForSearchType();

				if (hasCityConfig && stateHolder.poiResult != null &&
						stateHolder.poiResult.getOption() != null) {
					int dispAttr = stateHolder.poiResult.getOption().getDispAttr();
					if (dispAttr == 4) {
						openPoiDetail(stateHolder.poiResult);
						return;
					}
					mFilter = null;
					PlaceField.getInstance().typeToCfgInfo.clear();
					if (PlaceFilterManager.getInstance().haveServerFilterData(stateHolder.poiResult)) {
						PlaceField.getInstance().reloadServerResult(cityConfigListener, stateHolder.poiResult);
						stateHolder.isHasSpinnerFilter = true;
					} else if (PlaceFilterManager.getInstance().haveLocalFilterData(stateHolder.poiResult)) {
						stateHolder.isHasSpinnerFilter = true;
						PlaceField.getInstance().reloadLocal(cityConfigListener, stateHolder.poiResult);
					} else {
						setFilterVisibility(View.GONE);
					}
					scrollView.updateStatus(SearchUtil.getListPageStatus(dispAttr), true);
					hasCityConfig = false;
				}
				adapterRefreshed = false;

				PoiUtils.isRouteRequesting = false;

				int nowcity = 0;
				if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getCurrentCity() != null) {
					nowcity = stateHolder.poiResult.getCurrentCity().getCode();
				}

				if (cityCode != nowcity) {
					PlaceField.getInstance().typeToCfgInfo.clear();
					if (PlaceFilterManager.getInstance().haveServerFilterData(stateHolder.poiResult)) {
						PlaceField.getInstance().reloadServerResult(cityConfigListener, stateHolder.poiResult);
						stateHolder.isHasSpinnerFilter = true;
					} else if (PlaceFilterManager.getInstance().haveLocalFilterData(stateHolder.poiResult)) {
						stateHolder.isHasSpinnerFilter = true;
						PlaceField.getInstance().reloadLocal(cityConfigListener, stateHolder.poiResult);
					}
					cityCode = nowcity;
				} else if (mFilter != null && (mFilter.isPlaceFilterShow() || mFilter.mHotelFiterSelect)) {
					mFilter.hideFilterViews();
					mFilter.updateUI();
				}

				showResult();

				restoreSearchState(bundleHolder.saveToBundle());
				break;
			// Launcher result: runs its client actions.
			case 17:
				MProgressDialog.dismiss();
				SearchLauncher searchLauncher = (SearchLauncher) SearchResolver.getInstance().queryMessageLiteResult(type);
				onClientFunctionInvoke(searchLauncher);
				break;
			// Bus line list result: opens the bus line list page for the current key.
			case 21:
				BusList mPBBusList = (BusList) SearchResolver.getInstance().queryMessageLiteResult(type);
				if (mPBBusList != null) {
					Bundle bundle = new Bundle();
					bundle.putString("search_key", stateHolder.curKey);
					TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BusLineListPage.class.getName(), bundle);
				}
				break;
			// Detail result: details of type 1 and type 3 open the detail page in their two
			// variants.
			case 6:
				PoiDetailInfo object = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
				if (object != null) {
					if (object.type == 1) {
						openPoiDetailWithResult(stateHolder.poiIndex);
					}

					if (object.type == 3) {
						openPoiDetailBrief(stateHolder.poiIndex);
					}
				} else {
					return;
				}
				break;
			// City result: opens the city map.
			case 5:
				CityInfo cityInfo = (CityInfo) SearchResolver.getInstance().querySearchResult(type, 1);
				openCityMapPage(cityInfo);
				break;
			}
			MProgressDialog.dismiss();
		}

		/**
		 * On error, the paged result types stop loading and drop the loading footer. The error is
		 * toasted, pending filter choices roll back to the committed ones, and the correction
		 * dialog flag resets.
		 */
		@Override
		public void onSearchError(SearchError error) {
			MProgressDialog.dismiss();
            if (error != null) {
                if (stateHolder.resultType == 11 || stateHolder.resultType == 21
                        || stateHolder.resultType == 302) {
                    isLoadingMore = false;
                    listView.removeFooterView(footLoadingLayout);
                }
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
                revertFilterState();
                if (correctionHeader != null) {
                    correctionHeader.resetDialogFlag();
                }
            }
		}

	}
}
