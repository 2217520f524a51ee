package com.baidu.baidumaps.poi.page;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceFilterManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener,
        PoiListAdapter.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener,
        CustomScrollView.OnScrollChangeListener, BMEventBus.OnEvent, Observer {

    /**
     * The same 99-character limit appears as a literal in refreshListByLocation.
     */
    private static final int MAX_KEY_LENGTH = 99;

    static boolean pageFlag = false;

    private Context context;

    //scrollview container布局
    private PoiCustomScrollView scrollView;

    com.baidu.baidumaps.poi.widget.PoiScrollTitleController blankHelper;
    public PageScrollStatus pageStatus;

    private volatile boolean pendingLoad;
    private Bundle argBundle;
    private BMComPlaceFilter.StateHolder stateHolder;

    private ImageView distanceIcon;
    private ImageView typeIcon;
    private ImageView clearButton;
    private TextView searchBoxText;
    private TextView bottomTitleView;

    private View footerView;
    //添加新图标
    private LinearLayout addNewLayout = null;
    View headerView;

    private LinearLayout bannerLayout = null;
    private LinearLayout bannerContainer = null;
    private AsyncImageView bannerImage = null;
    private String bannerLink = null;

    private String searchKey;
    private View bannerView;

    private View contentView2;

    private View filterBar2;
    private View mRightHintView;
    private View distanceButton;

    private TextView mSubtitleView;
    private View mStickyTitleView;

    int screenWidth;
    private int screenHeight;
    private int headerHeight;
    private int headerTop;
    private int itemWidth;
    private int filterHeight;
    private int bottomGap;
    private int bottomOffset;
    private View containerView;
    View listFrameView;

    private View emptyView;
    private View loadingView;
    private View contentView;

    private View bottomBar;
    private View filterBar;

    private int blankHeight;
    private int filterHeight2;

    //选项过滤类型：默认、距离最近、类型
    public FrameLayout mFilterContainer;

    private PlaceField.CityConfigLoadListener cityConfigListener = new CityConfigCallback();

    int clickIndex;

    private void openWebPage(String url) {
        Bundle b = new Bundle();
        b.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), b);
    }

    private void initBannerHeader() {
        // Inflates only once. The "create" tag marks a banner that updateBannerView has not
        // handled yet.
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
        // Requires stateHolder, bannerLayout and bannerContainer to be set, so initBannerHeader
        // must have run first.
        PoiResult poiResult = stateHolder.poiResult;
        if (poiResult != null) {
            int pageIndex = stateHolder.pageIndex;
            // Only the first result page (index 0 or below) changes the banner. Later pages leave
            // its visibility and tag as they were.
            if (pageIndex <= 0) {
                boolean has = false;
                if (poiResult.hasPlaceInfo() && poiResult.getPlaceInfo().hasDActCard()) {
                    PoiResult.PlaceInfo.DActCard dActCard = poiResult.getPlaceInfo().getDActCard();
                    String img = dActCard.getImgUrl();
                    // bannerLink is overwritten even when the image is empty, so it can hold a
                    // link for a banner that is not shown.
                    bannerLink = dActCard.getLink();
                    if (!TextUtils.isEmpty(img)) {
                        has = true;
                        if (bannerImage == null) {
                            bannerImage = (AsyncImageView) bannerLayout
                                    .findViewById(R.id.bannerview);
                        }
                        // Every tag this class sets passes this check, so the banner is refreshed
                        // on each call that finds an image. "remove" marks a hidden banner and
                        // "add" marks a shown one.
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
                            // The banner is kept hidden while the panel is in the MID or BOTTOM
                            // state, even when an image exists.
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
            // Only the inner brand view takes clicks. It stays hidden until a first-page result
            // carries a brand bar.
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
        int pageIndex = stateHolder.pageIndex;
        if (pageIndex > 0) {
            if (contentView2 != null) {
                contentView2.setVisibility(View.GONE);
            }
        } else {
            PoiResult poiResult = stateHolder.poiResult;
            if (poiResult != null && poiResult.hasBrandBar()) {
                // contentView2 is not null-checked on this path, so initBrandBanner must have run
                // before a result with a brand bar arrives.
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
                                // Numbers that fail the global format check are not dialled and a
                                // toast is shown instead.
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

    private void initAddNewView() {
        addNewLayout = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_add_new_layout, null);
        initBannerHeader();
        initCategoryView();
        initBrandBanner();
    }

    /**
     * Order matters. initTitleBar reads argBundle and stateHolder, initScrollViews needs
     * bottomBar, and initAddNewView creates the banner views that the update methods use.
     */
    private void initPageViews() {
        this.initTitleBar();
        this.initScrollViews();
        this.initMapLayout(false);
        this.initAddNewView();
        this.initListView();
        // Server filter data is preferred over local data. When neither exists, the filter bar is
        // hidden.
        if (PlaceFilterManager.getInstance().haveServerFilterData(stateHolder.poiResult)) {
            PlaceField.getInstance().reloadServerResult(cityConfigListener, stateHolder.poiResult);
        } else if (PlaceFilterManager.getInstance().haveLocalFilterData(stateHolder.poiResult)) {
            PlaceField.getInstance().reloadLocal(cityConfigListener, stateHolder.poiResult);
        } else {
            this.setFilterVisibility(View.GONE);
        }
    }

    private void updateLayoutSizes() {
        screenHeight = DisplayUtil.getUsableHeight(context);

        itemWidth = PoiLayoutUtils.getBottomBarHeight(context);
        filterHeight = PoiLayoutUtils.getTabBarHeight(context);
        // clickIndex receives the screen height from PoiLayoutUtils.
        clickIndex = PoiLayoutUtils.getScreenHeight(context);
        screenWidth = DisplayUtil.getScreenWidth(context);
        headerHeight = PoiLayoutUtils.getStatusBarHeight(context);
        blankHeight = PoiLayoutUtils.getUpperPanelHeight(context);
        filterHeight2 = PoiLayoutUtils.getZeroOffset(context);
        // itemWidth holds the bottom bar height here. The middle scroll offset is the peek height
        // minus that bar, and the container below is sized to the usable height minus the same
        // bar.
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

    private void initScrollViews() {
        this.blankHelper = new com.baidu.baidumaps.poi.widget.PoiScrollTitleController(getActivity(), bottomBar);
        scrollView = this.blankHelper.getScrollView();
        scrollView.setOnScrollChangeListener(this);

        listFrameView = View.inflate(getActivity(), R.layout.poi_list_frame, null);
        // The list frame is inserted at index 0 of the scroll view's content.
        scrollView.addContentView(listFrameView, 0);
        emptyView = listFrameView.findViewById(R.id.bdsearch_noresult_layout);
        this.bottomTitleView = (TextView) listFrameView.findViewById(R.id.scrolltitle);
        filterBar = listFrameView.findViewById(R.id.scrolltitle_layout);
        loadingView = listFrameView.findViewById(R.id.pb_loading);
        containerView = listFrameView.findViewById(R.id.poi_container);

        contentView = this.bottomBar.findViewById(R.id.spliteView);
        mFilterContainer = (FrameLayout) bottomBar.findViewById(R.id.place_filter);

        filterBar.setOnClickListener(this);

        // Runs after scrollView and containerView are assigned, so both guarded branches above
        // take effect here.
        updateLayoutSizes();

        View mStickyTitleView2 = LayoutInflater.from(getActivity())
                .inflate(R.layout.poi_second_title, null);
        this.mSubtitleView = (TextView) mStickyTitleView2.findViewById(R.id.tv_second_text);
        this.mStickyTitleView = mStickyTitleView2.findViewById(R.id.vw_title_bg);
        this.mStickyTitleView.setVisibility(View.GONE);
        this.distanceButton = mStickyTitleView2.findViewById(R.id.rl_title_second);
        filterBar2 = mStickyTitleView2.findViewById(R.id.iv_second_back);
        View v = mStickyTitleView2.findViewById(R.id.iv_second_navi);
        v.setVisibility(View.INVISIBLE);
        filterBar2.setVisibility(View.GONE);
        this.mRightHintView = (ImageView) mStickyTitleView2.findViewById(R.id.iv_second_search);
        mRightHintView.setVisibility(View.GONE);
        filterBar2.setOnClickListener(this);
        this.mRightHintView.setOnClickListener(this);
        this.distanceButton.setOnClickListener(this);
        // The sticky title is registered with a fixed height of 50 dp.
        this.blankHelper.addTitleView(mStickyTitleView2, DisplayUtil.dipToPx(50, context));
    }

    private void initTitleBar() {
        this.footerView = this.bottomBar.findViewById(R.id.titlebar);
        // The title bar starts invisible, so it keeps its space in the layout while not being
        // drawn.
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

    enum SearchType2{
        GUIDE_SEARCH, POI_SEARCH, ADS_SEARCH, FILTER_SEARCH, MAPBOUND_SEARCH, ERROR_SEARCH
    }

    private enum ButtonState {
        BUTTON_INIT, // init state
        BUTTON_NORMAL, // up state
        BUTTON_PRESSED, // down state
        BUTTON_DISABLED, // disabled state
    }

    public static enum FilterType {
        FILTER_NONE, FILTER_DISTANCE, FILTER_TYPE, FILTER_ORDER
    }

    private String escapeAngleBrackets(String source) {
        // Null and empty strings are returned unchanged.
        return source == null || "".equals(source)?source:source.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    DataLoadListener layoutCallback = new DataLoadListener();

    /**
     * 按当前页面状态重新定位滚动视图
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Moves the scroll view to the current pageStatus with animation. It needs scrollView
            // to be initialised before it is posted.
            scrollView.scrollToStatus(pageStatus, true);
        }

    };

    ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

    ArrayList<PoiItem> poiItems2 = new ArrayList<PoiItem>();

    int listScrollOffset;

    private void addExtParams(Map<String, Object> extMap) {

    }

    protected void refreshListByLocation() {
        if(LocationManager.getInstance().isLocationValid()) {
            // The casts to int drop the fractional part of each coordinate.
            int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            if (this.stateHolder != null && this.stateHolder.searchBundle != null && this.stateHolder.searchBundle.containsKey("search_radius")) {
                int radius = this.stateHolder.searchBundle.getInt("search_radius");
                MapBound locBound = new MapBound();
                // Builds a square of plus or minus radius around the location, in the same integer
                // units as the coordinates. With x = 1000 and radius = 500 it spans 500 to 1500.
                locBound.leftBottomPt = new Point(x - radius, y - radius);
                locBound.rightTopPt = new Point(x + radius, y + radius);
                this.stateHolder.curKey = this.stateHolder.curKey.trim();
                // The trimmed key is written back to curKey, and a search is sent only for 1 to 99
                // characters, the same bound as MAX_KEY_LENGTH. A null curKey fails at the trim
                // above.
                if (this.stateHolder.curKey.length() != 0 && this.stateHolder.curKey.length() <= 99) {
                    MapBound mapBound = null;
                    int mapLevel = 12;
                    // A map bound saved in the bundle is used only when all four corners are
                    // present. If it lacks "map_level", Bundle.getInt yields 0.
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
                    // The pending bundle is a clone with the new centre, page 0, and no
                    // "search_from", so the new results start at the first page.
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
        String strDistance;
        // Values below 100, including negative ones, are printed unchanged, so 99 gives "99米".
        if (nDistance < 100) {
            strDistance = String.format("%d米", nDistance);
        } else if (nDistance < 1000) {
            // Truncates to tens rather than rounding: 456 gives "450米" and 999 gives "990米".
            strDistance = String.format("%d米", (nDistance / 10) * 10);
        } else if (nDistance < 10000) {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%d千米", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%d千米", nDistance / 1000,
                        (nDistance % 1000) / 100);
            }
        } else {
            // From 10000 up only whole kilometres are shown: 12345 gives "12千米".
            strDistance = String.format("%d千米", nDistance / 1000);
        }

        return strDistance;
    }
}
