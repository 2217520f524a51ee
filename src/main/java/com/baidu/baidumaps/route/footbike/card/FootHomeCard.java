/*
 * Builds the bottom card of the walking route home page: a list with one header, holding a track
 * entry and an operation banner, followed by a "history" section of past route searches. onCreate
 * drives initViews, which sets the content view, wires the click handler, builds the header,
 * refreshes the track entry and fills the history section. Tapping a type 2 history item stores a
 * search parameter in the RouteSearchController singleton and moves to the foot result scene.
 * Tapping the EMPTY item clears all route history and rebuilds the list.
 */
package com.baidu.baidumaps.route.footbike.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.CommonAdapterWrapper;
import com.baidu.baidumaps.common.SectionAdapter;
import com.baidu.baidumaps.common.SectionItemClickListener;
import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.route.adapter.RouteHistoryAdapter;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.detail.RouteSuggestionController;
import com.baidu.baidumaps.route.executor.PatchDelayExecutor;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.widget.FootBikeTrackEntry;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.platform.comapi.c_2;
import com.baidu.platform.comapi.favorite.FavoriteHistory;

import java.util.ArrayList;
import java.util.HashMap;

public class FootHomeCard extends RouteBottomBaseCard {
    private static final String TAG = FootHomeCard.class.getName();
    private PatchDelayExecutor pageQueue = new PatchDelayExecutor("RoutePageQueue", 1, Looper.getMainLooper());
    private SectionAdapter sectionAdapter;
    private RouteCustomListView hotkeyListView;
    private FootBikeTrackEntry entryView;
    /**
     * Replaced on every refreshHistoryAdapter call; the click handler reads whichever instance is
     * current.
     */
    RouteHistoryAdapter historyAdapter;
    /**
     * Never assigned here; the server entry inside the header is hidden directly in setupHeader
     * instead.
     */
    RelativeLayout serverEntry;
    private ViewGroup bannerContainer;// 步行页面新顶部运营banner
    private LinearLayout headerView;
    private LinearLayout containerLayout;
    private RouteSuggestionController routeManager;
    private Context context = null;
    private ArrayList<HashMap<String, Object>> historyItems = null;

    public FootHomeCard(final Context context) {
        super(context);
    }

    public FootHomeCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FootHomeCard(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    public void setFootBikeRouteEntryMode(final String mode) {
        if (entryView != null) {
            entryView.setMode(mode);
        }
    }

    private void initViews() {
        setContentView(R.layout.foot_bike_route_search_list);
        if (routeManager == null) {
            routeManager = new RouteSuggestionController();
        }
        // The context comes from BNaviModuleManager's activity rather than the card's own context.
        context = BNaviModuleManager.getActivity();
        // The list must exist before setupHeader adds the header to it, and setupEntry and
        // setupBanner read views inside headerView, so both must follow setupHeader.
        setupHotkeyList();
        setupHeader();
        setupEntry();
        refreshEntry();
        initHistoryItems();
        loadHistory();
        setupBanner();
    }

    private void setupHotkeyList() {
        hotkeyListView = (RouteCustomListView) findViewById(R.id.ListView_navsearch_hotkey);
        if (hotkeyListView != null) {
            hotkeyListView.setOnItemClickListener(new SectionItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int positionInAll, final String section,
                                        final int positionInSection, final long id) {
                    // just deal with the historys
                    RouteHistoryAdapter.RouteHistory routeParam = historyAdapter.getHistoryItem(positionInSection);
                    // A null lookup leaves the click with no effect.
                    if (routeParam == null) {
                        return;
                    }
                    // clear the history
                    if (routeParam == RouteHistoryAdapter.RouteHistory.EMPTY) {
                        // EMPTY is matched by identity; after all route history is cleared, the
                        // adapter is rebuilt so the list shows the change.
                        final FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
                        if (history != null) {
                            history.clearAllRouteHis();
                        }
                        refreshHistoryAdapter();
                        return;
                    }
                    // go those items
                    if (routeParam.type != 2) {
                        return;
                    }
                    // Only type 2 items reach here; the parameter is set before navigation so it
                    // is in place when the foot result scene opens.
                    CommonSearchParam commonSearchParam = RouteHistoryHelper.buildSearchParamFromHistory(routeParam);
                    RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);
                    TaskManagerFactory.getTaskManager().navigateToScene(getContext(), "route_foot_result_scene", new Bundle());
                    RouteLogStatistics.logHisClick(2);
                }
            });
        }
    }

    private void setupHeader() {
        if (headerView == null) {
            headerView = (LinearLayout) LinearLayout.inflate(BaiduMapApplication.getInstance(), R.layout.foot_bike_route_input_head, null);
            // Inflated once with the application context; unlike the bike page, this hides the
            // server entry and shows the bottom divider.
            headerView.findViewById(R.id.bike_server_entry).setVisibility(View.GONE);
            headerView.findViewById(R.id.bottom_dv).setVisibility(View.VISIBLE);
        }
        // The count check stops a repeated call from adding the header twice.
        if (hotkeyListView != null && hotkeyListView.getHeaderViewsCount() < 1) {
            hotkeyListView.addHeaderView(headerView);
        }
    }

    private void setupBanner() {
        bannerContainer = (ViewGroup) headerView.findViewById(R.id.search_page_banner);
        // The advert is requested under the "walknavi_banner" key.
        OperationUtils.loadAdvertView(bannerContainer, "walknavi_banner");
    }

    private void setupEntry() {
        LinearLayout entryRoot = (LinearLayout) headerView.findViewById(R.id.ll_track);
        // Built once and tagged "foot"; a missing ll_track leaves entryView null, which
        // refreshEntry and setFootBikeRouteEntryMode check for.
        if (entryRoot != null && entryView == null) {
            entryView = new FootBikeTrackEntry(getContext(), entryRoot, "foot");
        }
    }

    private void initHistoryItems() {
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
    }

    private void loadHistory() {
        refreshHistoryAdapter();
    }

    /**
     * Each call builds a new section adapter and history adapter from the current suggestions and
     * sets it on the list; without a list view, nothing is rebuilt.
     */
    private void refreshHistoryAdapter() {
        if (historyItems != null) {
            historyItems.clear();
            sectionAdapter = new SectionAdapter();
            if (hotkeyListView != null && sectionAdapter.getSection("history") == null) {
                historyAdapter = new RouteHistoryAdapter(c_2.f(), RouteHistoryHelper.getRouteHistorySuggestions(),
                        true, false, 2);
                // Wrapped and added as the "history" section, which the listener's
                // positionInSection indexes into.
                Adapter innerAdapter = new CommonAdapterWrapper(historyAdapter);
                sectionAdapter.addSection("history", innerAdapter);
                hotkeyListView.setAdapter(sectionAdapter);
            }
        }
    }

    private void refreshEntry() {
        // Skipped when the track entry could not be created.
        if (entryView != null) {
            entryView.initView();
        }
    }
}
