/*
 * Runs the trip-helper card. It collects saved addresses, the next upcoming trip and the
 * home/company route nodes, loads traffic for those nodes, and sends everything to TripHelperCard.
 * It also sends the card's clicks to a route search or to an address-setup page. Bus events for
 * user center, trip data, empty bubble and cache trigger partial refreshes. While paused,
 * refreshes and route results are held in pending flags and replayed by onResume. reload and
 * publishData coordinate through routeReady and routeRequested: publishData waits until reload's
 * route load has answered, and whichever of the two runs last posts the data to the main thread.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.baidumaps.bubble.EmptyBubble;
import com.baidu.baidumaps.route.adapter.HomeCompanyRouteLoader;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.mrtl.MrtlCallback;
import com.baidu.baidumaps.route.util.RouteSearchUtil;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager.AddressItem;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelEmptyStub;
import com.baidu.baidumaps.ugc.travelassistant.cache.DataUpdatedEvent;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelCacheStub;
import com.baidu.baidumaps.ugc.travelassistant.util2.RouteParamHelper;
import com.baidu.baidumaps.ugc.travelassistant.util2.TimeFormatter;
import com.baidu.baidumaps.ugc.usercenter.goout.UserCenterEvent;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TripCardController implements BMEventBus.OnEvent {

    private static final int MAX_TRIP_COUNT = 15;
    /**
     * Limits how many entries of the user's address array buildAddressList looks at.
     */
    private static final int MAX_ADDRESS_COUNT = 10;

    private final TripHelperCard view;
    /**
     * Set by onPause and onHide. While it is true, refreshes and route results are put off through
     * the three pending flags below.
     */
    private boolean paused = false;
    private boolean pendingAddressRefresh = false;
    private boolean pendingTripRefresh = false;
    private boolean pendingRouteRefresh = false;
    private boolean initialized = false;

    private List<TripItem> addressList;
    private TripListModel currentTrip;

    /**
     * routeReady is false from reload until its route load answers, and routeRequested records
     * that publishData was called during that gap. Both are volatile, so a value written by a
     * route callback is seen by publishData on another thread.
     */
    private volatile boolean routeReady = false;
    private volatile boolean routeRequested = false;

    /**
     * Home and company nodes shared by reload, publishData and refreshAddresses. reload and
     * refreshAddresses each clear the map and fill it again.
     */
    private Map<String, RouteNode> routeNodes = new HashMap<>();
    /**
     * Latest traffic results from whichever loader answered last. It is null until the first
     * answer.
     */
    private Map<String, Mrtl> routeResults;

    /**
     * Stores a route result and redraws traffic. While paused, it keeps the result and flags it
     * for onResume instead.
     */
    private final MrtlCallback nearbyRouteCallback = new MrtlCallback(){

        @Override
        public void onMrtlData(Map<String, Mrtl> result) {
            if (paused) {
                routeResults = result;
                pendingRouteRefresh = true;
            } else {
                routeResults = result;
                view.updateTrafficInfo(routeResults,currentTrip);
            }
        }
    };

    /**
     * Used by searchRoutesIfReady and searchRoutes. It handles pausing the same way as the
     * callback above.
     */
    private final MrtlCallback routeCallback = new MrtlCallback() {
        @Override
        public void onMrtlData(Map<String, Mrtl> result) {
            if (paused) {
                routeResults = result;
                pendingRouteRefresh = true;
            } else {
                routeResults = result;
                view.updateTrafficInfo(routeResults, currentTrip);
            }
        }
    };

    public TripCardController(ViewGroup viewGroup) {
        view = new TripHelperCard(viewGroup, new TripHelperCard.TripHelperCallback() {


            @Override
            public void onTripClicked(TripItem2 trip) {
                // The cast needs the card to return a TripListModel; any other TripItem2 throws
                // ClassCastException.
                TripCardController.this.onTripClicked((TripListModel) trip);
            }

            @Override
            public void onAddressClicked(AddressItem address) {
                TripCardController.this.onAddressClicked(address);
            }

            @Override
            public void onHomeClicked() {
                TripCardController.this.onHomeClicked();
            }

            @Override
            public void onWorkClicked() {
                TripCardController.this.onCompanyClicked();
            }
        });

        // Listening starts here. onPause unregisters, and onResume registers the same five event
        // types again.
        BMEventBus.getInstance().regist(this, DataUpdatedEvent.class, UserCenterEvent.class,
                EmptyBubble.class, TravelCacheStub.class, TravelEmptyStub.class);
    }

    public void onPause() {
        paused = true;
        BMEventBus.getInstance().unregist(this);
    }

    public void onResume() {
        paused = false;
        BMEventBus.getInstance().regist(this, DataUpdatedEvent.class, UserCenterEvent.class,
                EmptyBubble.class, TravelCacheStub.class, TravelEmptyStub.class);

        // A pending trip or address refresh together with a pending route result is replayed as a
        // single rebuildAll, which clears all three flags itself.
        if (pendingTripRefresh || pendingAddressRefresh) {
            if (pendingRouteRefresh) {
                rebuildAll();
            } else {
                if (pendingTripRefresh) {
                    // Each flag is cleared before its refresh runs. Since paused is already false,
                    // the refresh runs now instead of being put off again.
                    pendingTripRefresh = false;
                    refreshTrips();
                }
                if (pendingAddressRefresh) {
                    pendingAddressRefresh = false;
                    refreshAddresses();
                }
            }
        } else {
            if (pendingRouteRefresh) {
                pendingRouteRefresh = false;
                // A route result that arrived while paused during reload finishes the handshake
                // here: it marks the routes ready and publishes if publishData was waiting.
                if (!routeReady) {
                    routeReady = true;
                    if (routeRequested) {
                        publishData();
                    }
                } else if (currentTrip != null) {
                    view.updateTrafficInfo(routeResults, currentTrip);
                }
            }
        }
    }

    public void ensureInitialized() {
        // attach runs at most once per controller.
        if (view != null && !initialized) {
            view.attach();
            initialized = true;
        }
    }

    public void reload() {
        // From here until the route callback answers, publishData only records the request.
        routeReady = false;
        routeNodes.clear();
        // The map holds entries afterwards only if refreshHomeAndCompany added home or company
        // nodes to it.
        view.refreshHomeAndCompany(routeNodes);

        List<TaResponse.MLTrip> trips = TaDataManager.getInstance().getAllTrips();
        addressList = buildAddressList(CommonPlaceManager.getInstance().getUserAddresses()
        );
        currentTrip = buildCurrentTrip(trips);
        // If there is no upcoming trip and no logged-in user, a driver-info update is requested.
        if (currentTrip == null) {
            if (!AccountManager.getInstance().isLogin()) {
                TaDataManager.getInstance().updateDriverInfo();
            }
        }
        if (!routeNodes.isEmpty()) {
            HomeCompanyRouteLoader adapter = new HomeCompanyRouteLoader(routeNodes, new MrtlCallback() {
                @Override
                public void onMrtlData(Map<String, Mrtl> result) {
                    // While paused, the result is held and routeReady stays false; onResume sets
                    // it later and publishes.
                    if (paused) {
                        routeResults = result;
                        pendingRouteRefresh = true;
                    } else {
                        routeResults = result;

                        routeReady = true;
                        if (routeRequested) {
                            publishData();
                        }
                    }
                }
            });
            adapter.loadRoutes();
        }else{
            // With no home or company nodes there is nothing to wait for, so a later publishData
            // draws at once.
            routeReady = true;

        }

    }

    public void publishData() {
        if (!routeReady) {
            // Put off: once the routes are ready, the route callback in reload or onResume calls
            // publishData again.
            this.routeRequested = true;
        } else {
            // Posting to the main looper makes the view updates run on the UI thread, whichever
            // thread calls publishData.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ensureInitialized();
                    view.setData(addressList);
                    view.showTripCard(routeNodes, currentTrip);
                    // Skipped until a route result has arrived.
                    if (routeResults != null) {
                        view.updateTrafficInfo(routeResults, currentTrip);
                    }
                }
            });
        }
    }

    private void searchRoutes(Map<String, RouteNode> nodes) {
        // Needs both a valid location and an available network; without them no routes are loaded
        // and no traffic is shown.
        if (LocationManager.getInstance().isLocationValid() && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            HomeCompanyRouteLoader adapter = new HomeCompanyRouteLoader(nodes, routeCallback);
            adapter.loadRoutes();
        }
    }


    public void rebuildAll() {
        // Clears the pause and every pending flag, because this redraws everything those flags
        // would have replayed.
        paused = false;
        pendingTripRefresh = false;
        pendingAddressRefresh = false;
        pendingRouteRefresh = false;
        view.resetTrafficViews();

        // Uses a new local map, so the routeNodes built by reload stay as they were.
        Map<String, RouteNode> nodes = new HashMap<>();
        fillHomeAndCompany(nodes);

        List<TaResponse.MLTrip> trips = TaDataManager.getInstance().getAllTrips();
        view.setData(buildAddressList(
                CommonPlaceManager.getInstance().getUserAddresses()
        ));
        currentTrip = buildCurrentTrip(trips);
        if (currentTrip == null) {
            if (!AccountManager.getInstance().isLogin()) {
                TaDataManager.getInstance().updateDriverInfo();
            }
        }
        view.showTripCard(nodes, currentTrip);
        if (!nodes.isEmpty()) {
            // searchRoutesIfReady answers through routeCallback, which updates routeResults and
            // the traffic views.
            searchRoutesIfReady(nodes);
        }
    }

    private void fillHomeAndCompany(Map<String, RouteNode> nodes) {
        boolean hasLocation = true;
        // Stays at (0, 0) with hasLocation false when there is no valid location fix.
        Point myLoc = new Point(0.0,0.0);
        if(LocationManager.getInstance().isLocationValid()){
            // Longitude and latitude are cut to ints, so 12.9 becomes 12.
            myLoc.setIntX((int)LocationManager.getInstance().getCurLocation(null).longitude);
            myLoc.setIntY((int)LocationManager.getInstance().getCurLocation(null).latitude);


        }else{
            hasLocation = false;
        }

        HashMap<String,Object > home = RouteSearchUtil.buildHomeItemWithUid();
        RouteNodeInfo info1 = null;
        // With no saved home item, the route node from the dig-address store is passed instead;
        // the company lookup below works the same way.
        if(home==null){
            info1 =  CommonPlaceManager.getInstance().getDigHomeRouteNode();
        }
        HashMap<String,Object > company = RouteSearchUtil.buildCompanyItemWithUid();
        RouteNodeInfo info2 = null;
        if(company==null){
            info2 = CommonPlaceManager.getInstance().getDigCompanyRouteNode();
        }

        // nodes is passed to these calls, and callers run a route search only if it holds entries
        // afterwards.
        view.updateHomeText(myLoc,nodes,home,info1,hasLocation);
        view.updateCompanyText(myLoc,nodes,company,info2,hasLocation);
    }

    public void refreshAddresses() {
        // Attaches the card even when the refresh itself is put off.
        ensureInitialized();
        if (paused) {
            pendingAddressRefresh = true;
        } else {
            view.resetTrafficViews();

            // routeNodes is rebuilt in place, so a later publishData shows the same nodes.
            routeNodes.clear();
            fillHomeAndCompany(routeNodes);
            if (!routeNodes.isEmpty()) {
                searchRoutesIfReady(routeNodes);
            }
        }
    }

    public void refreshTrips() {
        if (paused) {
            pendingTripRefresh = true;
        } else {
            ensureInitialized();
            // nodes starts empty and is only passed to showTripCard; a route search follows only
            // if that call leaves entries in it.
            Map<String, RouteNode> nodes = new HashMap<>();

            List<TaResponse.MLTrip> trips = TaDataManager.getInstance().getAllTrips();
            view.setData(buildAddressList(
                    CommonPlaceManager.getInstance().getUserAddresses()
            ));
            currentTrip = buildCurrentTrip(trips);
            if (currentTrip == null) {
                TaDataManager.getInstance().updateDriverInfo();
            }
            view.showTripCard(nodes, currentTrip);
            if (!nodes.isEmpty()) {
                searchRoutesIfReady(nodes);
            }
        }
    }

    public List<TripItem> buildAddressList(AddressItem[] userAddresses
    ) {
        ArrayList<TripItem> result = new ArrayList<>();
        // A null or empty array gives an empty list.
        if (userAddresses != null && userAddresses.length > 0) {
            int count = 0;
            for (int i = 0; i < userAddresses.length; i++) {
                // count goes up for every entry looked at, including unnamed ones that are
                // skipped, so only the first 10 entries are checked. For example, 12 entries whose
                // second one is unnamed give 9 items.
                if (count >= MAX_ADDRESS_COUNT) {
                    break;
                }
                TripItem item = new TripItem();
                if (!TextUtils.isEmpty(userAddresses[i].name)) {
                    // type 0 marks an address entry.
                    item.type = 0;
                    item.addressItem = userAddresses[i];
                    result.add(item);
                }
                count++;
            }
        }
        return result;
    }

    public void onShow() {
        // Showing resumes first, so put-off refreshes run before the card becomes visible.
        onResume();
        view.show();
    }

    public void onHide() {
        onPause();
        view.hide();
    }

    public TripListModel buildCurrentTrip(List<TaResponse.MLTrip> trips) {


        if (trips == null || trips.size() == 0) {
            return null;
        }

        // Returns the first trip in list order that passes every check below, or null if none
        // does.
        for (TaResponse.MLTrip trip : trips) {
            long arriveMillis = TimeFormatter.toMillis(trip.getArrivalTime());

            // Skips trip types 3 and 4, and trips whose arrival time is positive and already past.
            if (trip.getTripType() == 3 || trip.getTripType() == 4
                    || (arriveMillis > 0 && System.currentTimeMillis() > arriveMillis)) {
                continue;
            }
            String loc = trip.getEndPoint().getLoc();
            // loc must hold at least two comma-separated numbers; e.g. "1.5,2.5" gives Point(1.5,
            // 2.5). A part that is not a number makes Double.valueOf throw NumberFormatException
            // out of this method.
            String[] items = loc.split(",");
            if(items.length<2){
                continue;
            }
            double x = Double.valueOf(items[0]);
            double y = Double.valueOf(items[1]);
            Point endpoint = new Point(x,y);

            String location = RouteSearchUtil.pointToGeoString(endpoint);
            TripListModel vo = new TripListModel();
            vo.endGeo = location;
            // An empty title is replaced by the end point's name.
            vo.title = trip.getTitle().equals("")?trip.getEndPoint().getName():trip.getTitle();
            vo.endName = trip.getEndPoint().getName();
            vo.tripType =  trip.getTripType();
            if (trip.getTimeType() == 0) {
                // 0到达时间
                if (TimeFormatter.isToday(arriveMillis)) {
                    vo.arriveTimeText = TimeFormatter.formatHourMinute(arriveMillis) + "";
                } else {
                    vo.arriveTimeText = TimeFormatter.formatArrivalTime(arriveMillis);
                }
                vo.arriveTime = arriveMillis;
                // A single space fills the unused time text: the start text here, and the arrival
                // text in the departure branch.
                vo.startTimeText = " ";

            } else {
                // 1出发时间
                long startMills = TimeFormatter.toMillis(trip.getStartTime());
                if (TimeFormatter.isToday(startMills)) {
                    vo.startsToday = true;
                    vo.startTimeText = TimeFormatter.formatHourMinute(startMills) + "";
                } else {
                    vo.startTimeText = TimeFormatter.formatDepartureTime(startMills);
                }

                vo.startTime = startMills;
                vo.arriveTimeText = " ";

            }
            vo.tripId = trip.getTripId();
            // Each trip gets its own single-entry node map under the key "trip", with node type 1.
            Map<String, RouteNode> nodes = new HashMap<String, RouteNode>();
            NavGeoPoint geo = NavMapAdapter.getInstance().getGeoPoint(endpoint, false);
            RouteNode hd = NavMapAdapter.getInstance().getRouteNode(geo, vo.endName, "");
            hd.mNodeType = 1;
            nodes.put("trip", hd);
            vo.routeNodes = nodes;

            // endItem is what onTripClicked later passes to searchRouteTo.
            vo.endItem = RouteSearchUtil.buildUserAddressItem(vo.endName,vo.endGeo);

            return vo;

        }
        return null;
    }

    private void searchRoutesIfReady(Map<String, RouteNode> nodes) {
        if (LocationManager.getInstance().isLocationValid() && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            HomeCompanyRouteLoader adapter = new HomeCompanyRouteLoader(nodes, routeCallback);
            adapter.loadRoutes();
        }
    }

    private void onTripClicked(TripListModel trip) {
        int type = 0;
        // Trip type 1 picks vehicle type 1, type 2 picks 13, and any other type picks 0. The
        // choice is also saved as the last vehicle type.
        if(1L == trip.tripType){
            type = 1;
            RouteSettings.getInstance().setLastVehicleType(1);
        }else if(2L==trip.tripType){
            RouteSettings.getInstance().setLastVehicleType(13);
            type = 13;
        }else{
            RouteSettings.getInstance().setLastVehicleType(0);
            type = 0;
        }

        searchRouteTo(trip.endItem,type);
    }

    private void onAddressClicked(AddressItem address) {
        String vehicleType = "";
        // Only last vehicle types 0, 1 and 2 have a log label; any other value logs an empty type.
        switch (RouteSettings.getInstance().getLastVehicleType()) {
            case 0:
                vehicleType = "drive";
                break;
            case 1:
                vehicleType = "bus";
                break;
            case 2:
                vehicleType = "foot";
                break;
            default:
                break;

        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", vehicleType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ControlLogStatistics.getInstance().addLogWithArgs("RouteSearchPG.moreCommonAddr", json);

        HashMap<String, Object> mItemHome = RouteSearchUtil.buildUserAddressItem(address.name,address.geo);

        Map<String, String> mapStat = new HashMap<>();
        mapStat.put("da_src", "RouteSearchPG.setUserAddBt");
        // Address clicks always search with vehicle type 0.
        searchRouteTo(mItemHome, 0);
    }

    public void refreshIfMissingHomeOrCompany() {
        ensureInitialized();
        // Refreshes only while home or company is still not set.
        if (RouteSearchUtil.buildHomeItemWithUid() == null || RouteSearchUtil.buildCompanyItemWithUid() == null) {
            refreshAddresses();
        }
    }

    @Override
    public void onEvent(Object event) {
        // An EmptyBubble only triggers an address refresh when home or company is unset. A
        // TravelCacheStub shows the recommendation card and does not reload data.
        if (event instanceof UserCenterEvent) {
            refreshAddresses();
        } else if (event instanceof DataUpdatedEvent || event instanceof TravelEmptyStub) {
            refreshTrips();
        }else if (event instanceof EmptyBubble) {
            refreshIfMissingHomeOrCompany();
        } else if (event instanceof TravelCacheStub) {
            onTripUpdated();
        }
    }

    private void onTripUpdated() {
        ensureInitialized();

        view.showRecommandCard();
    }

    private void openDigAddrPage(String from) {
        Bundle bundle = new Bundle();
        // "from" tells the page whether the home or the company address is being set.
        bundle.putString("from", from);
        TaskManagerFactory.getTaskManager()
                .navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                        CommonDigAddrPage.class.getName(), bundle);
    }

    private void openHomeAddrSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "home");

        TaskManagerFactory.getTaskManager()
                .navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                        CommonAddrSearchPage.class.getName(), bundle);
    }

    private void onHomeClicked() {
        HashMap<String, Object> mItemHome = RouteSearchUtil.buildHomeItemWithUid();
        // With no saved home item, the dig-address page opens if RouteSettings still has a home
        // route node; otherwise the address search page opens.
        if (mItemHome == null) {
            if (RouteSettings.getInstance().getHomeRouteNode() != null) {
                openDigAddrPage("home");
            } else {
                openHomeAddrSearch();
            }
        } else {
            Map<String, String> mapStat = new HashMap<>();
            mapStat.put("da_src", "RouteSearchPG.setHomeBt");
            searchRouteTo(mItemHome, 0);
        }
    }

    private void searchRouteTo(HashMap<String, Object> item, int vehicleType) {
        CommonSearchParam searchParam = new CommonSearchParam();

        // The start is the current location and the end comes from item. The parameters are set on
        // RouteSearchController before gotoRoutePage opens the route page.
        searchParam = RouteParamHelper.setStartToCurrentLocation("我的位置", searchParam);
        searchParam = RouteParamHelper.setEndFromItem(item, searchParam);
        RouteSearchController.getInstance().setRouteSearchParam(searchParam);
        gotoRoutePage(vehicleType);
    }

    private void gotoRoutePage(int vehicleType) {

        Bundle bundle = new Bundle();
        if (bundle != null) {
            // Sends route_type 0 and is_clear_stack false along with this card's fixed entry tags.
            bundle.putInt("route_type", 0);
            bundle.putBoolean("is_clear_stack", false);
            bundle.putString("naviEntry", "POIRoute");
            bundle.putInt("entryType", 30);

        }
        RouteNewNaviController.getInstance().gotoRoutePage(TaskManagerFactory.getTaskManager()
                .getContainerActivity(), vehicleType, true, bundle);
    }

    private void onCompanyClicked() {
        HashMap<String, Object> mItemCompany = RouteSearchUtil.buildCompanyItemWithUid();
        // Makes the same choice as onHomeClicked, using the company route node and the "company"
        // pages.
        if (mItemCompany == null) {
            if (RouteSettings.getInstance().getCompanyRouteNode() != null) {
                openDigAddrPage("company");
            } else {
                openCompanyAddrSearch();
            }
        } else {
            Map<String, String> mapStat = new HashMap<>();
            mapStat.put("da_src", "RouteSearchPG.setComBt");
            searchRouteTo(mItemCompany, 0);
        }
    }

    private void openCompanyAddrSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "company");
        TaskManagerFactory.getTaskManager()
                .navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                        CommonAddrSearchPage.class.getName(), bundle);
    }
}
