/*
 * Builds the bottom card of the bike route home page: a list whose single header holds a track
 * entry, an operation banner and a server entry, followed by a "history" section of past route
 * searches. onCreate drives initViews, which inflates the layout, wires the list click handler,
 * builds the header, and then fills the history section and sets the server entry's visibility.
 * Tapping a type 2 history item stores a search parameter in the RouteSearchController singleton
 * and moves to the bike result scene. Tapping the EMPTY item clears all route history and rebuilds
 * the list.
 */
package com.baidu.baidumaps.route.footbike.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.baidu.baidumaps.route.footbike.reroute.SearchNodeUtils;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.widget.FootBikeTrackEntry;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.platform.comapi.c_2;
import com.baidu.platform.comapi.favorite.FavoriteHistory;

import java.util.ArrayList;
import java.util.HashMap;

public class BikeHomeCard extends RouteBottomBaseCard {
    private static final String TAG = BikeHomeCard.class.getName();
    private SectionAdapter listAdapter;
    private RouteCustomListView hotkeyListView;
    private FootBikeTrackEntry entryView;
    /**
     * Replaced on every refreshHistoryAdapter call; the click handler resolves section positions
     * against whichever instance is current at click time.
     */
    RouteHistoryAdapter historyAdapter;
    RelativeLayout bikeServerEntry;
    private ViewGroup bannerContainer;// 骑行页面新顶部运营banner
    private LinearLayout headerView;
    private LinearLayout containerLayout;
    private RouteSuggestionController routeManager;
    /**
     * Set in initViews from SearchNodeUtils.getTopActivity(), not from the card's own context.
     */
    private Context context = null;
    private ArrayList<HashMap<String, Object>> historyItems = null;

    public BikeHomeCard(final Context context) {
        super(context);
    }

    public BikeHomeCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BikeHomeCard(final Context context, final AttributeSet attrs, final int defStyleAttr) {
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

    /**
     * Calls made before onCreate has built the entry are dropped, because entryView is still null
     * then.
     */
    public void setFootBikeRouteEntryMode(final String mode) {
        if (entryView != null) {
            entryView.setMode(mode);
        }
    }

    private void initViews() {
        // Inflates into this card itself as the root, using the task manager's container activity
        // rather than the card's context.
        LayoutInflater.from(TaskManagerFactory.getTaskManager().getContainerActivity()).inflate(R.layout.foot_bike_route_search_list, this);
        if (routeManager == null) {
            routeManager = new RouteSuggestionController();
        }
        context = SearchNodeUtils.getTopActivity();
        // Order matters here. The list must exist before setupHeader adds the header to it.
        // setupEntry, setupServerEntry and setupBanner look up views inside headerView, so they
        // must follow setupHeader. setupServerEntry must also precede refreshData, which toggles
        // bikeServerEntry.
        setupHotkeyList();
        setupHeader();
        setupEntry();
        setupServerEntry();
        initHistoryItems();
        refreshData();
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
                        // EMPTY is compared by identity, so only that exact instance triggers
                        // clearing; after all route history is wiped, the adapter is rebuilt so
                        // the list matches.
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
                    // Only type 2 items reach here; the parameter is set on the controller before
                    // navigation so it is in place when the scene opens.
                    CommonSearchParam commonSearchParam = RouteHistoryHelper.buildSearchParamFromHistory(routeParam);
                    RouteSearchController.getInstance().setRouteSearchParam(commonSearchParam);
                    TaskManagerFactory.getTaskManager().navigateToScene(getContext(), "route_bike_result_scene", new Bundle());
                    RouteLogStatistics.logHisClick(3);
                }
            });
        }
    }

    private void setupHeader() {
        if (headerView == null) {
            // Inflated once, with the application context and no parent; the bike page hides the
            // bottom divider that the foot page shows.
            headerView = (LinearLayout) LinearLayout.inflate(BaiduMapApplication.getInstance(), R.layout.foot_bike_route_input_head, null);
            headerView.findViewById(R.id.bottom_dv).setVisibility(View.GONE);
        }
        // The header count check keeps a repeated call from adding the header a second time.
        if (hotkeyListView != null && hotkeyListView.getHeaderViewsCount() < 1) {
            hotkeyListView.addHeaderView(headerView);
        }
    }

    private void setupBanner() {
        // Reads from headerView, so setupHeader must have run; the advert is requested under the
        // "bike_banner" key.
        bannerContainer = (ViewGroup) headerView.findViewById(R.id.search_page_banner);
        OperationUtils.loadAdvertView(bannerContainer, "bike_banner");
    }

    private void setupEntry() {
        LinearLayout entryRoot = (LinearLayout) headerView.findViewById(R.id.ll_track);
        // This button opens the foot result scene through SceneManager, with no bundle.
        headerView.findViewById(R.id.bt_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SceneManager.getInstance().navigateToScene("route_foot_result_scene", null);
            }
        });
        // Built once and tagged "bike"; if ll_track is missing, entryView stays null, and every
        // later use of it checks for null first.
        if (entryRoot != null && entryView == null) {
            entryView = new FootBikeTrackEntry(getContext(), entryRoot, "bike");
        }
    }

    private void setupServerEntry() {
        bikeServerEntry = (RelativeLayout) headerView.findViewById(R.id.bike_server_entry);
        // Hidden up front; updateEntryVisibility later decides whether it shows.
        bikeServerEntry.setVisibility(View.GONE);
    }

    private void initHistoryItems() {
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
    }

    private void refreshData() {
        refreshHistoryAdapter();
        updateEntryVisibility();
    }

    /**
     * Each call discards the old adapters and builds a fresh section adapter and history adapter
     * from RouteHistoryHelper's current suggestions, then sets it on the list. Without a list
     * view, nothing is rebuilt.
     */
    private void refreshHistoryAdapter() {
        if (historyItems != null) {
            historyItems.clear();
            listAdapter = new SectionAdapter();
            if (hotkeyListView != null && listAdapter.getSection("history") == null) {
                historyAdapter = new RouteHistoryAdapter(c_2.f(), RouteHistoryHelper.getRouteHistorySuggestions(),
                        true, false, 3);
                // The history adapter is wrapped before being added as the "history" section,
                // which the click listener's positionInSection refers to.
                final Adapter innerAdapter = new CommonAdapterWrapper(historyAdapter);
                listAdapter.addSection("history", innerAdapter);
                hotkeyListView.setAdapter(listAdapter);
            }
        }
    }

    private void updateEntryVisibility() {
        if (entryView != null) {
            entryView.initView();
            // Runs only when the track entry exists. The server entry is visible only when the
            // "bike_entry" advert loads and the last located city code is at most 2900. For
            // example, code 131 with a loaded advert shows it, code 3000 hides it, and a failed
            // load hides it whatever the code.
            if (OperationUtils.loadAdvertView(bikeServerEntry, "bike_entry")) {
                if (GlobalConfig.getInstance().getLastLocationCityCode() > 2900) {
                    bikeServerEntry.setVisibility(View.GONE);
                } else {
                    bikeServerEntry.setVisibility(View.VISIBLE);
                }
            } else {
                bikeServerEntry.setVisibility(View.GONE);
            }
        }
    }
}
