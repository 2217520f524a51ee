package com.baidu.baidumaps.poi.page;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.baidumaps.base.animation.MapAnimationUtils;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.event.LayoutSizeChangedEvent;
import com.baidu.baidumaps.common.launcher.LauncherActionConfig;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiResultListAdapter;
import com.baidu.baidumaps.poi.item.PoiAddress;
import com.baidu.baidumaps.poi.search.PoiListData;
import com.baidu.baidumaps.poi.utils.BrowserUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.hybrid.bridge.StringHolder;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.beans.BusinessCircleEvent;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.event.MapOnTouchMoveEvent;
import com.baidu.platform.comapi.map.event.MapZoomClickEvent;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找服务-列表页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener, PoiListAdapter.PoiViewHolderListener, BMComPlaceFilter.ComPlaceFilterListener, CustomScrollView.OnScrollStatusListener, BMEventBus.OnEvent, Observer {
    private static final String ACTION_CREATE = "create";
    private static final String ACTION_ADD = "add";
    private static final String ACTION_REMOVE = "remove";
    private static final int PAGE_SIZE = 10;
    static boolean sPageCreated = false;
    public FrameLayout mFilterContainer;         // 筛选器所在容器
    public BMComPlaceFilter mFilter = null;// 筛选器
    private TextView mSubtitleView;                  // 搜索条件副标题
    private View mStickyTitleView;
    private View mRightHintView;
    private TextView bottomTitleView;
    private SearchType searchType;
    private CustomListView listView = null;
    private CustomListView mSubListView = null;
    private LinearLayout addNewLayout = null;
    private LinearLayout bannerLayout = null;
    private LinearLayout bannerContainer = null;
    private AsyncImageView bannerImage = null;
    private List<PoiResult> poiResults;
    private View headerView;
    private View footerView;
    private String bannerLink = null;
    private PoiListData bundleHolder = new PoiListData();
    private PoiResultListAdapter adapter;
    private ArrayList<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    private boolean isBannerShown = false;
    private View topBarView;
    private BMComPlaceFilter.StateHolder stateHolder;
    private boolean isDialogShowing;
    private int mTotalCount;                  // 列表结果总数
    private View bottomBar;
    private Context context;
    public PageScrollStatus pageStatus;
    public int defaultmode;
    DefaultMapLayout mapLayout;
    int listScrollOffset;
    View mainView;
    private String searchKey;
    private View contentView;
    private int itemWidth;
    private int screenHeight;
    private int filterHeight;
    private PoiCustomScrollView scrollView;
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reapplies the current page status with animation. It is posted after layout changes.
            scrollView.scrollToStatus(pageStatus, true);
        }
    };
    private int blankHeight;
    private int stickyTitleOffset;
    Runnable mScrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Selection goes back to the first row only if the list exists.
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };
    private View containerView;

    // 搜索类型
    enum SearchType {
        GUIDE_SEARCH,
        POI_SEARCH,
        ADS_SEARCH,
        FILTER_SEARCH,
        MAPBOUND_SEARCH,
        ERROR_SEARCH
    }

    @Override
    public void pressedDialogShowing(boolean isShowing) {
        // Scrolling is disabled while a filter dialog is shown and enabled again when it closes.
        isDialogShowing = isShowing;
        if (scrollView != null) {
            scrollView.scrollEnabled = !isShowing;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change drops a pending load flag, even when the loading-more guard
        // below returns early.
        if (hasPendingLoad) {
            hasPendingLoad = false;
        }

        if (isLoadingMore) {
            return;
        }

        // Loads the next page only when there is another page left (pageIndex below
        // listScrollOffset - 1), the list has stopped, the last row is visible and an adapter
        // exists. With listScrollOffset 3, pages 0 and 1 trigger a load and page 2 does not.
        // currentIndex is set to -1 after the request.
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

    private void clearResultsForSearchType() {
        // Only guide, filter and error searches discard previous results and reset
        // isFirstBottomStatus. Other search types keep the lists as they are.
        if (SearchType.GUIDE_SEARCH.equals(searchType) || SearchType.FILTER_SEARCH.equals(searchType) || SearchType.ERROR_SEARCH.equals(searchType)) {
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
        }
    }

    public void onClientFunctionInvoke(SearchLauncher result) {
        if (result == null) {
            return;
        }
        List<SearchLauncher.Content> contents = result.getContentList();
        if (null == contents || contents.isEmpty()) {
            return;
        }
        // Null contents and actions the launcher config does not support are skipped. Only
        // "browser" does anything, and each browser entry opens its own URL. A missing browser
        // block passes a null URL.
        for (int i = 0; i < contents.size(); i++) {
            SearchLauncher.Content item = contents.get(i);
            if (item == null) {
                continue;
            }
            String action = item.getAction();
            LauncherActionConfig config = new LauncherActionConfig();
            if (!config.isActionSupported(action)) {
                continue;
            }
            if (action.equals("browser")) {
                SearchLauncher.Content.ExtParam.Browser browser = item.getExtParam().getBrowser();
                String url = null;
                if (browser != null) {
                    url = browser.getUrl();
                }
                BrowserUtils.openUrl(url, null, this.getActivity());
            }
        }
    }

    private void logFilterShow() {
        if (mFilterContainer != null && mFilterContainer.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addArg("type", stateHolder.placeType);
            ControlLogStatistics.getInstance().addArg(" status", getScrollStatusLogValue());
            ControlLogStatistics.getInstance().addLog("PoiListPG.filterShow");
        }
    }

    private int getScrollStatusLogValue() {
        // Scroll status 0 is logged as 1 and 2 as 2. Any other status, or no state, logs 0.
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

    private void createFilter() {
        mFilter = new BMComPlaceFilter(getActivity(), null, null, null);
        mFilter.setComPlaceFilterListener(this);
        // The filter reports to this page and searches through filterSearchWrapper. Both must be
        // attached before it is used.
        mFilter.setSearchWrapper(filterSearchWrapper);
    }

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

        // Every object reaching the bus is removed from the sticky store after dispatch, including
        // types not handled above, so a sticky event is delivered to this page at most once per
        // post.
        BMEventBus.getInstance().removeStickyEvent(obj);
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        // The new status is kept both on the page and in stateHolder, which must be non-null here.
        // isBannerShown is reset only after updateStatus has run.
        pageStatus = newSt;
        stateHolder.pageStatus = pageStatus;

        updateStatus(oldSt, newSt);

        isBannerShown = false;
    }

    private void restoreFilterScroll() {
        if (hasSpinnerFilter()) {
            // Puts the filter container at its full offset, the same resting state onScroll uses
            // below the band.
            containerView.scrollTo(0, getFilterOffset());
            mFilterScrollOffset = getFilterOffset();
        }
    }

    private boolean hasSpinnerFilter() {
        return stateHolder != null ? stateHolder.isHasSpinnerFilter : false;
    }


    /**
     * Falls back to the filter container's measured height while filterHeight is not set (0 or
     * less). It returns that value as is when there is no container.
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

            // When shown and the bar is up, the route icons stay hidden and the bar is redrawn
            // from the manager's current data. When hidden, the bar and the icons both go. Any
            // other value changes only the zoom controls.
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

    private void logPageShow(int type, PageScrollStatus status) {
        boolean mode = false;

        // mode is 1 only the first time the shown type equals defaultmode. isFirstMode then
        // latches, so later shows log 0.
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

            // Poi type 16 is logged as "vTable", 17 as "bTable", anything else as "other".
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

        // The recommend log is sent only when the result has at least one recommend content.
        if (stateHolder.poiResult == null || !stateHolder.poiResult.hasRecommend() || stateHolder.poiResult.getRecommend().getRecContentsCount() <= 0) {
            return;
        }

        ControlLogStatistics.getInstance().addArg("mode", mode ? 1 : 0);
        ControlLogStatistics.getInstance().addLog("PoiListPG.rdshow");
    }

    @Override
    public void onScroll(int scrollY) {
        // movey is how far the scroll has gone past the point one filter height above topScrollY.
        // With topScrollY 1000 and a filter offset of 120, scrollY 880 gives movey 0 and the
        // container scrolls to 120. scrollY 1000 gives movey 120 and the container scrolls to 0.
        int movey = scrollY - (scrollView.topScrollY - getFilterOffset());

        // 筛选器吸顶滚动
        if (hasSpinnerFilter()) {
            if (movey >= 0) {
                if (movey <= getFilterOffset()) {
                    containerView.scrollTo(0, getFilterOffset() - movey);
                    mFilterScrollOffset = getFilterOffset() - movey;
                }
            } else {
                // Below that band the container goes back to the full offset once.
                // mFilterScrollOffset keeps this from calling scrollTo on every scroll event.
                if (mFilterScrollOffset != getFilterOffset()) {
                    containerView.scrollTo(0, getFilterOffset());
                    mFilterScrollOffset = getFilterOffset();
                }
            }
        }

        // isTopPending makes the footer animate once per crossing of centreScrollY instead of
        // restarting on each scroll callback. It slides up in 100 ms and comes back in 200 ms.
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

        // The sticky title starts moving at blankHeight - itemWidth, shifted by stickyTitleOffset.
        // With blankHeight 800, itemWidth 150, offset 0 and scrollY 700, targetY is max(150 - 50,
        // 0) = 100, and it is clamped at 0.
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

        // The title bar shows at topScrollY but hides only below topScrollY minus 10 dp. The gap
        // stops it flickering when the scroll rests near the threshold.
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

    private boolean isTopPending = false;
    private boolean isTopShown = false;
    private int mFilterScrollOffset = 0;

    private void onEventMainThread(MapZoomClickEvent obj) {
        showMapBoundSearchButton();
    }

    private void onEventMainThread(BMBarHiddeEvent event) {
        if (mapLayout != null && mapLayout.findViewById(com.baidu.BaiduMap.R.id.rl_layer) != null) {
            mapLayout.findViewById(com.baidu.BaiduMap.R.id.rl_layer).setVisibility(View.VISIBLE);
        }

        BMBarManager.getInstance().setShow(false);
    }

    private void onEventMainThread(LayoutSizeChangedEvent e) {
        updateLayoutSizes();

        View listView = scrollView.findViewWithTag(CustomListView.TAG);
        if (listView instanceof CustomListView) {
            CustomListView customListView = (CustomListView) listView;
            if (hasSpinnerFilter()) {
                // The list fills the screen below the item width, and below the filter when there
                // is one. Screen 1920, itemWidth 150 and filter 120 give 1650.
                customListView.getLayoutParams().height = screenHeight - itemWidth - getFilterOffset();
            } else {
                customListView.getLayoutParams().height = screenHeight - itemWidth;
            }
            customListView.setLayoutParams(customListView.getLayoutParams());
        }

        if (pageStatus == PageScrollStatus.TOP && scrollView != null) {
            // Posted so the top position is reapplied after the new layout params take effect.
            scrollView.post(scrollRunnable);
        }
    }

    private void onEventMainThread(MapOnTouchMoveEvent obj) {
        showMapBoundSearchButton();
    }

    private void onEventMainThread(CityInfoEvent info) {
        if (info != null) {
            CityInfo cityInfo = info.getCityInfo();
            // The header is hidden and made unclickable only while it is on screen and the city
            // type is below 3.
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

    private class CityConfigCallback implements PlaceField.CityConfigLoadListener {

        @Override
        public void onConfigLoadComplete(boolean isServer) {

            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    // The config callback can arrive after the page or activity has gone, so
                    // nothing is touched then.
                    if (mFilterContainer == null || activity == null || activity.isFinishing()) {
                        return;
                    }

                    // The filter is built lazily here if it was not created before the config
                    // arrived.
                    if (mFilter == null) {
                        updateFilter();
                    }

                    if (mFilter != null && stateHolder != null) {
                        mFilter.updateUI();
                    }

                    logFilterShow();

                    if (currentIndex == 3) {
                        // Posted so the selection reset runs after the filter update has been laid
                        // out.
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
                        // When the config fails, the filter views are removed and the container
                        // hidden, so no stale filter stays on screen.
                        mFilterContainer.removeAllViews();
                    }
                    setFilterVisibility(View.GONE);
                }
            });
        }
    }

    class DataLoadListener implements PoiComponentDispatcher.CreateFinishCallback {
        @Override
        public void onComCreated() {
            // Clears firstLoad before the refresh is posted. The refresh runs on the list's
            // message queue.
            firstLoad = false;
            if (listView != null) {
                listView.post(refreshAdapterRunnable);
            }
        }
    }

    Runnable refreshAdapterRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                // The list data is rebuilt before notifyDataSetChanged so the adapter redraws from
                // the new items. Nothing happens without an adapter.
                updateListData();
                adapter.notifyDataSetChanged();
                adapterRefreshed = true;
            }
        }
    };

    ArrayList<PoiItem> cachedPoiItems = new ArrayList<>();
    private boolean firstLoad = true;
    private boolean hasPendingLoad;
    private int currentIndex = 0;
    private boolean isLoadingMore = false;

    private enum DialogType {
        DISTANCE_DLG,
        TYPE_DLG,
        ORDER_DLG
    }

    private enum ButtonState {
        BUTTON_INIT,
        BUTTON_NORMAL,
        BUTTON_PRESSED,
        BUTTON_DISABLED
    }

    public enum FilterType {
        FILTER_NONE,
        FILTER_DISTANCE,
        FILTER_TYPE,
        FILTER_ORDER
    }

    public boolean isFirstMode = false;
    public boolean isFirstBottomStatus = true;

}
