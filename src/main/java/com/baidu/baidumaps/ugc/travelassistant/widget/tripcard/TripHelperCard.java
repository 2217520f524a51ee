/*
 * Runs the trip-helper section of a route page. It finds views inside the given parent, fills the
 * home and work shortcut rows with a hint or a travel time, shows either an upcoming-trip card or
 * a recommendation card, and manages an expandable list of common addresses. attach() must run
 * first, because the rows, the footer and the list that later calls use without null checks are
 * bound there. refreshHomeAndCompany builds both row texts, stores nearby-but-not-too-near
 * destinations in the caller's keyword map, and posts the texts to the main thread;
 * updateTrafficInfo later overwrites rows and the trip card from traffic results matched by label.
 * The two cards are inflated lazily from view stubs and hide each other, and every user action
 * leaves through TripHelperCallback.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.travelassistant.adapter.TripAddressAdapter;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.util2.RouteParamHelper;
import com.baidu.baidumaps.ugc.travelassistant.util2.TimeFormatter;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantListPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.Mrtl.Content;
import com.baidu.entity.pb.Mrtl.Content.Route;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出行助手卡片
 */
public class TripHelperCard {

    /**
     * Shared by all instances because it is static, so it uses the application context rather than
     * a field. It logs a TripAddPG flow event with type 1 and opens TripAddPage with
     * is_from_search set to true.
     */
    private static View.OnClickListener addTripClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_search", true);
            ControlLogStatistics.getInstance().addLogWithArgs("TripAddPG.Flow",
                    TravelUtils.createJsonArg("type", 1));
            TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                    TripAddPage.class.getName(), bundle);
        }
    };

    /**
     * Application context taken from AppContextHolder. It is used for page navigation and for
     * loading the footer arrow drawables.
     */
    private final Context context;
    /**
     * Root that every findViewById call searches. Views inside the two view stubs can only be
     * found here after showTripCardLayout or showRecommandCard has inflated them.
     */
    private final ViewGroup parentView;
    /**
     * Receives the home, work, address and trip clicks. It is dereferenced without a null check
     * inside click listeners, so it must not be null once views are clickable.
     */
    private final TripHelperCallback callback;

    private View tripHelperLayout;

    /**
     * Hidden in initViews. Only showRecommandCard makes it visible again, and only when there is
     * no driver page info and at least one favorite address has text.
     */
    private View homeCompanyTripDiv;

    /**
     * Bound lazily in initColors rather than in initViews. This is why setHomeText and
     * setCompanyText check for null while resetTrafficViews and updateTrafficInfo assume the views
     * exist.
     */
    private TextView homeTimeText;
    private TextView workTimeText;
    private TrafficMulticolorView homeMulticolorView;
    private TrafficMulticolorView tripMulticolorView;
    private TextView footerText;
    private View noFooterView;
    private ListView tripList;
    private TripAddressAdapter tripAdapter;
    private View recommandCard;
    private LinearLayout recommandTitleContainer;
    private LinearLayout recommandDetailBtn;
    private TextView recommandTitle;
    private TextView recommandSubTitle;
    private ImageView recommandClickImg;
    private TextView recommandClickDes;
    private ImageView recommandCardImage;
    /**
     * Both colors stay 0 until initColors runs. Text set with highlightColor before that point
     * would therefore be drawn with color value 0.
     */
    private int grayColor;
    private int highlightColor;
    private TrafficMulticolorView workMulticolorView;
    /**
     * This field and the trip views below belong to the has-trip stub. They stay null until
     * showTripCardLayout inflates it, so updateTrafficInfo's trip branch and updateTripTime need
     * that call to have happened first.
     */
    private View tripCard;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView destinationText;
    private TextView durationView;
    private TextView comingTgText;
    private LinearLayout tripDetailBtn;
    /**
     * Mirrors the common-address expanded flag persisted in RouteSettings. The footer click
     * listener reads it to decide whether to collapse or expand.
     */
    private boolean expanded = false;
    private View hasTripDiv;
    private View listViewTripDiv;
    private View hasRecommandDiv;
    /**
     * Guards initColors so the two colors and the home/work text views are looked up once, even
     * though the method is called from initViews and from every posted refresh.
     */
    private boolean initialized = false;

    /**
     * Only stores references. No views are looked up until attach() is called.
     */
    public TripHelperCard(ViewGroup view, TripHelperCallback travelAssistantCallback) {
        context = AppContextHolder.getContext();
        parentView = view;
        callback = travelAssistantCallback;
    }

    /**
     * Must be called before any method that touches the home/work rows, the footer or the list,
     * because those fields are first assigned here.
     */
    public void attach() {
        initViews();
    }

    /**
     * Does nothing when attach() has not run, because the layout reference is still null.
     */
    public void show() {
        if (tripHelperLayout != null) {
            tripHelperLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        tripHelperLayout = parentView.findViewById(R.id.trip_helper_layout);
        initColors();
        workMulticolorView = (TrafficMulticolorView) parentView.findViewById(R.id.item_work_multicolor);
        homeMulticolorView = (TrafficMulticolorView) parentView.findViewById(R.id.item_home_multicolor);
        homeCompanyTripDiv = parentView.findViewById(R.id.homecompany_trip_div);
        // Starts hidden. Which of the home/company div, the trip card or the recommendation card
        // appears is decided later by showTripCard and showRecommandCard.
        homeCompanyTripDiv.setVisibility(View.GONE);

        footerText = (TextView) parentView.findViewById(R.id.trip_helper_footer_text);
        tripList = (ListView) parentView.findViewById(R.id.trip_helper_list);
        listViewTripDiv = parentView.findViewById(R.id.listview_trip_div);
        noFooterView = parentView.findViewById(R.id.trip_helper_no_footer);

        //点击添加行程
        parentView.findViewById(R.id.common_add_trip).setOnClickListener(addTripClickListener);
    }

    /**
     * Clears the previous round's traffic display by hiding both traffic bars and turning both
     * time texts gray. This undoes the blue highlight that setHomeText/setCompanyText apply, since
     * those methods never set gray themselves. It requires attach() to have run.
     */
    public void resetTrafficViews() {
        homeMulticolorView.setVisibility(View.INVISIBLE);
        workMulticolorView.setVisibility(View.INVISIBLE);
        homeTimeText.setTextColor(grayColor);
        workTimeText.setTextColor(grayColor);
    }

    public void initColors() {
        // Runs its body only once. Later calls are cheap no-ops, which lets the posted refresh in
        // refreshHomeAndCompany call it unconditionally.
        if (!initialized) {
            grayColor = Color.parseColor("#999999");
            highlightColor = Color.parseColor("#3385ff");
            homeTimeText = (TextView) parentView.findViewById(R.id.item_home_time);
            workTimeText = (TextView) parentView.findViewById(R.id.item_work_time);
            initialized = true;
        }
    }

    /**
     * An empty or null text is ignored, so whatever the row showed before stays. A text ending in
     * "?" comes from buildHomeText's guessed-place branch and is turned blue. Other texts keep
     * their current color.
     */
    public void setHomeText(String homeText) {
        if (homeTimeText != null && !TextUtils.isEmpty(homeText)) {
            homeTimeText.setText(homeText);
            if (homeText.endsWith("?")) {
                homeTimeText.setTextColor(highlightColor);
            }
        }
    }

    /**
     * Same rules as setHomeText, applied to the work row. An empty result leaves the previous
     * text, and a trailing "?" switches the color to highlightColor.
     */
    public void setCompanyText(String companyText) {
        if (workTimeText != null && !TextUtils.isEmpty(companyText)) {
            workTimeText.setText(companyText);
            if (companyText.endsWith("?")) {
                workTimeText.setTextColor(highlightColor);
            }
        }
    }

    /**
     * Builds both row texts on the calling thread and writes reachable home/company route nodes
     * into keywordParams. It then posts the texts to the main looper so that only the UI update
     * has to happen on the main thread. Note that buildHomeText and buildCompanyText also rebind
     * click listeners and log show events during this call.
     */
    public void refreshHomeAndCompany(final Map<String, RouteNode> keywordParams) {
        //得到当前的位置
        Point mLoc = new Point(0, 0);
        boolean isValidPoint = true;

        if (LocationManager.getInstance().isLocationValid()) {
            mLoc.setIntX
                    ((int) LocationManager.getInstance().getCurLocation(null).longitude);
            mLoc.setIntY
                    ((int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            isValidPoint = false;
        }

        // A fallback node from getDigHomeRouteNode is fetched only when no saved home item is
        // returned. When home data exists, home stays null and is never read.
        final HashMap<String, Object> homeData = RouteSearchUtils2.buildHomeItemWithUid();
        RouteNodeInfo home = null;
        if (homeData == null) {
            home = ShortcutManager2.getInstance().getDigHomeRouteNode();
        }
        final HashMap<String, Object> companyData = RouteSearchUtils2.buildCompanyItemWithUid();
        RouteNodeInfo company = null;
        if (companyData == null) {
            company = ShortcutManager2.getInstance().getDigCompanyRouteNode();
        }

        final String homeText = buildHomeText(mLoc, keywordParams, homeData, home, isValidPoint);
        final String companyText = buildCompanyText(mLoc, keywordParams, companyData, company, isValidPoint);
        // The texts are final locals, so the runnable shows exactly what was built here, even if
        // another refresh starts before it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initColors();
                setHomeText(homeText);
                setCompanyText(companyText);
            }
        });
    }

    /**
     * Picks the home row text in three cases. With no saved home, it returns the fallback keyword
     * plus "?" or the prompt "去设置". With a saved home and valid location, it returns the detail
     * text when too far, "已在附近" when nearby, or an empty string in between (unless offline). An
     * empty result makes setHomeText keep the old text until updateTrafficInfo writes a duration.
     * It also logs homeShow and replaces the row's click listener.
     */
    public String buildHomeText(Point mLoc, Map<String, RouteNode> keywordParams, final HashMap<String, Object> homeData, RouteNodeInfo home, boolean isValidPoint) {
        String homeText = "";
        Point homePoint;

        // Final because the click listener below captures it. Its type value ("dig", "goset" or
        // "set") is logged both on show and on click.
        final JSONObject homeArgs = new JSONObject();

        if (homeData == null) {
            if (home != null && !TextUtils.isEmpty(home.getKeyword())) {
                // For example, a fallback keyword "X" yields "X?", which setHomeText then
                // highlights because of the trailing question mark.
                homeText = home.getKeyword() + "?";
                try {
                    homeArgs.put("type", "dig");
                } catch (JSONException e) {
                }
            } else {
                homeText = "去设置";
                try {
                    homeArgs.put("type", "goset");
                } catch (JSONException e) {
                }
            }
        } else {
            String homeGeo = (String) homeData.get("geo");
             homePoint = RouteSearchUtils2.geoStringToPoint(homeGeo);
            // Straight-line distance from mLoc to the saved home point, computed by
            // getDistanceByMc and cast to int before the too-far and nearby thresholds are
            // applied.
            Integer direct_distance = (int) AppTools.getDistanceByMc(mLoc, homePoint);

            try {
                homeArgs.put("type", "set");
            } catch (JSONException e) {
            }
            // The isValidPoint check matters because without a fix mLoc is (0, 0), and any
            // distance from it is meaningless.
            if (CarRouteUtil.isTooFar(direct_distance) || !isValidPoint) {
                //距离过远或者无当前位置
                homeText = RouteSearchUtils2.getItemDetailText(homeData);
            } else if (CarRouteUtil.isNearby(direct_distance)) {
                homeText = "已在附近";
            } else {
                // When offline, the text falls back to the detail text instead of staying empty.
                // The route node is still built and stored below.
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    homeText = RouteSearchUtils2.getItemDetailText(homeData);
                }
                // These steps run whenever the home is neither too far nor nearby. They build a
                // route node from the item's geo point, title and optional uid, and store it under
                // "home" in the caller's map. The map is the only way this method hands the node
                // out.
                String hometitle = RouteSearchUtils2.getItemDetailText(homeData);
                NavGeoPoint homePoint2 = NavMapAdapter.getInstance().getGeoPoint(RouteSearchUtils2.getItemGeoPoint(homeData), false);
                String homeuid = "";
                if (homeData.containsKey("uid")) {
                    homeuid = homeData.get("uid").toString();
                }
                RouteNode homeNode = NavMapAdapter.getInstance().getRouteNode(homePoint2, hometitle, homeuid);
                homeNode.mNodeType = 1;
                keywordParams.put("home", homeNode);
            }

        }
        ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.homeShow", homeArgs);
        // The listener is replaced on every call, so a click always logs the homeArgs from the
        // most recent build before notifying the callback.
        parentView.findViewById(R.id.input_layout_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.homeClick", homeArgs);
                callback.onHomeClicked();
            }
        });

        return homeText;
    }

    /**
     * Unlike refreshHomeAndCompany, this builds and applies the company text directly on the
     * calling thread. It must therefore be called on the main thread after initColors has run.
     */
    public void updateCompanyText(Point mLoc, Map<String, RouteNode> keywordParams, HashMap<String, Object> companyData,
                                  RouteNodeInfo company, boolean isValidPoint) {
        String companytext = buildCompanyText(mLoc, keywordParams, companyData, company, isValidPoint);
        setCompanyText(companytext);
    }

    /**
     * Passes its parameters straight to buildHomeText as the home data and fallback node, then
     * applies the result with setHomeText on the calling thread.
     */
    public void updateHomeText(Point mLoc, Map<String, RouteNode> keywordParams, HashMap<String, Object> companyData,
                               RouteNodeInfo company, boolean isValidPoint) {
        String hometext = buildHomeText(mLoc, keywordParams, companyData, company, isValidPoint);
        setHomeText(hometext);
    }

    /**
     * Mirrors buildHomeText for the work row. It uses the same three cases and thresholds, logs
     * workShow with a type of "dig", "goset" or "set", and stores a node under "company" when the
     * place is in the middle distance range. It also binds the common-address edit button, so that
     * button only responds after this method has run once.
     */
    public String buildCompanyText(Point mLoc, Map<String, RouteNode> keywordParams, final HashMap<String, Object> companyData,
                                   RouteNodeInfo company, boolean isValidPoint) {
        String companyText = "";
        Point companyPoint;
        final JSONObject comArgs = new JSONObject();
        if (companyData == null) {
            if (company != null && !TextUtils.isEmpty(company.getKeyword())) {
                companyText = company.getKeyword() + "?";
                try {
                    comArgs.put("type", "dig");
                } catch (JSONException e) {
                }
            } else {
                companyText = "去设置";
                try {
                    comArgs.put("type", "goset");
                } catch (JSONException e) {
                }
            }
        } else {
            String companyGeo = (String) companyData.get("geo");
            companyPoint = RouteSearchUtils2.geoStringToPoint(companyGeo);
            // Straight-line distance from mLoc to the saved company point, computed the same way
            // as for home.
            Integer direct_distance = (int) AppTools.getDistanceByMc(mLoc, companyPoint);

            try {
                comArgs.put("type", "set");
            } catch (JSONException e) {
            }
            // Without a valid fix the distance from (0, 0) is ignored and the saved item's detail
            // text is shown.
            if (CarRouteUtil.isTooFar(direct_distance) || !isValidPoint) {
                //距离过远或无当前位置
                companyText = RouteSearchUtils2.getItemDetailText(companyData);
            } else if (CarRouteUtil.isNearby(direct_distance)) {
                companyText = "已在附近";
            } else {
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    companyText = RouteSearchUtils2.getItemDetailText(companyData);
                }
                String companyTitle = RouteSearchUtils2.getItemDetailText(companyData);
                NavGeoPoint companyPoint2 = NavMapAdapter.getInstance().getGeoPoint(RouteSearchUtils2.getItemGeoPoint(companyData), false);
                String companyUid = "";
                if (companyData.containsKey("uid")) {
                    companyUid = companyData.get("uid").toString();
                }
                RouteNode compnayNode = NavMapAdapter.getInstance().getRouteNode(companyPoint2, companyTitle, companyUid);
                compnayNode.mNodeType = 1;
                keywordParams.put("company", compnayNode);
            }
        }

        ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.workShow", comArgs);
        parentView.findViewById(R.id.input_layout_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work click logs two events without arguments, unlike the home click, which
                // logs its captured homeArgs.
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.workClick");
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.goCompany");
                callback.onWorkClicked();
            }
        });

        // Opens the trip assistant list page with the stored application context.
        parentView.findViewById(R.id.common_addr_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.triphelperClick");
                TaskManagerFactory.getTaskManager().navigateTo(context, TripAssistantListPage.class.getName());
            }
        });

        return companyText;
    }

    /**
     * Rewrites the trip card's time texts once a route duration is known. The duration goes
     * through TimeFormatter.toMillis the same way as the one-hour window 60*60, so both are in the
     * same unit. Nothing changes unless the current time is already past one hour before the
     * computed start. This method needs the trip views from showTripCardLayout.
     */
    public void updateTripTime(TripItem2 model, int durationObj) {

        int duration = durationObj;
        String durationText = " 约" + StringFormatUtils.formatTimeString(duration, true);

        // The start is the arrival time minus the duration when an arrival time is set, otherwise
        // the departure time. For example, arrival 09:00 with a 30-minute duration gives 08:30, so
        // the texts change once it is later than 07:30.
        long startTime = model.arriveTime != 0 ? model.arriveTime - TimeFormatter.toMillis(duration) : model.departTime;
        long current = System.currentTimeMillis();
        if (current > startTime - TimeFormatter.toMillis(60 * 60L)) {
            comingTgText.setVisibility(View.VISIBLE);

            if (model.arriveTime != 0) {
                long startTime1 = model.arriveTime - TimeFormatter.toMillis(duration);
                // For today's trips it shows the duration view and a short hour:minute start. For
                // other days it uses formatDepartureTime and leaves the duration view hidden.
                if (TimeFormatter.isToday(startTime)) {
                    durationView.setText(durationText);
                    durationView.setVisibility(View.VISIBLE);
                    startTimeText.setText(TimeFormatter.formatHourMinute(startTime1) + "出发-");
                } else {
                    startTimeText.setText(TimeFormatter.formatDepartureTime(startTime1) + "出发-");
                }
            } else if (model.departTime != 0) {
                // When only a departure time is set, the end is the departure plus the duration.
                // It is shown as an hour:minute arrival for today or as a formatArrivalTime string
                // otherwise.
                long endTime = model.departTime + TimeFormatter.toMillis(duration);
                if (TimeFormatter.isToday(endTime)) {
                    durationView.setText(durationText);
                    durationView.setVisibility(View.VISIBLE);
                    String text = "-" + TimeFormatter.formatHourMinute(endTime) + "到达";
                    endTimeText.setText(text);
                } else {
                    String text = "-" + TimeFormatter.formatArrivalTime(endTime);
                    endTimeText.setText(text);
                }
            }
        }
    }

    /**
     * Searches a bus route from the current location to the trip destination and feeds the first
     * leg's duration into updateTripTime. An empty or missing destination geo leaves the end point
     * unset. Search errors are ignored, so the card keeps the texts that showTripCardLayout set.
     */
    public void requestTripRoute(final TripItem2 model) {
        RouteSearchNode start = RouteSearchNode.newInstance();
        start.type = 1;
        //起点始终是当前位置
        start.pt = RouteSearchUtils2.getCurrentLocationPoint();
        RouteSearchNode end = RouteSearchNode.newInstance();
        end.type = 1;
        // A null or empty geo string becomes "". Otherwise it is trimmed before being parsed into
        // the end point.
        String s = TextUtils.isEmpty((String) model.destinationData.get("geo")) ? "" : ((String) model.destinationData.get("geo")).trim();
        if (!TextUtils.isEmpty(s)) {
            end.pt = CoordinateUtil.geoStringToPoint(s);
        }


        RouteParamHelper.searchBusRoute(start, end, new SearchResponse() {

            @Override
            public void onSearchComplete(SearchResponseResult result) {
                // fetchResponse is called for the converted result key before busResult is read
                // from ResultDataCache, and that order is kept here.
                int resultType = SearchControl.typeToResultKey(result.getResultType());
                SearchResultManager.getInstance().fetchResponse(resultType);
                // Only result key 10 is handled. Only the first leg of the first route is used,
                // and empty routes or legs return early without changing the card.
                if (resultType == 10) {
                    Bus busResult = ResultDataCache.getInstance().busResult;
                    if (busResult.getRoutesCount() == 0 || busResult.getRoutes(0).getLegsCount() == 0) {
                        return;
                    }
                    Bus.Routes.Legs leg = busResult.getRoutes(0).getLegs(0);

                    updateTripTime(model, leg.getDuration());
                }
            }

            @Override
            public void onSearchError(SearchError error) {
            }
        });
    }

    /**
     * Sets a 12dp top margin on the trip detail button. The cast assumes the button sits in a
     * RelativeLayout.
     */
    private void setSmallTopMargin() {
        if (tripDetailBtn != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tripDetailBtn
                    .getLayoutParams();
            lp.setMargins(0, DisplayUtil.dipToPxDefault(12), 0, 0);
            tripDetailBtn.setLayoutParams(lp);
        }
    }

    //设置底部按钮margin
    private void setLargeTopMargin() {
        // Sets a 16dp top margin. updateTrafficInfo applies it only when the trip traffic bar and
        // coming tag are shown.
        if (tripDetailBtn != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tripDetailBtn
                    .getLayoutParams();
            lp.setMargins(0, DisplayUtil.dipToPxDefault(16), 0, 0);
            tripDetailBtn.setLayoutParams(lp);
        }
    }

    /**
     * Applies traffic results to the rows. Each entry's first content is used only if it has
     * retCode 0 and a non-empty label, and the label, not the map key, picks the home, company or
     * trip branch. A null or empty map changes nothing. Unknown labels are skipped.
     */
    public void updateTrafficInfo(Map<String, Mrtl> trafficResult, TripItem2 model) {
        if (trafficResult == null || trafficResult.size() == 0) {
            return;
        }

        // The margin is reset to small first, so the large margin appears only when the trip
        // branch below decides to show the traffic bar.
        setSmallTopMargin();

        Set<String> keys = trafficResult.keySet();
        for (String key : keys) {
            Mrtl mrtl = trafficResult.get(key);
            // Stays 0, as does the duration, when the content has no route. The nearby and too-far
            // checks then see 0 and the duration text stays empty.
            int distance = 0;

            if (mrtl == null || mrtl.getContentCount() == 0) {
                continue;
            }

            Content contents = mrtl.getContent(0);

            if (contents == null || contents.getRetCode() != 0 || TextUtils.isEmpty(contents.getLabel())) {
                continue;
            }

            Route route = contents.getRoute();

            String durationText = "";
            int duration = 0;
            if (route != null) {
                distance = route.getDistance();
                duration = route.getDuration();
                // This uses formatDuration, while updateTripTime uses
                // StringFormatUtils.formatTimeString for its bus duration.
                durationText = " 约" + TimeFormatter.formatDuration(duration);
            }

            switch (contents.getLabel()) {
                case "home":
                    Content.Traffic trafficHome = contents.getTraffic();
                    // Here continue moves on to the next map entry, which has the same effect as
                    // break because nothing follows the switch in the loop.
                    if (CarRouteUtil.isNearby(distance)) {
                        homeTimeText.setText("已在附近");
                        continue;
                    }

                    // When too far, the row shows the saved item's detail text from a fresh
                    // buildHomeItemWithUid call. Otherwise it shows the approximate duration.
                    if (CarRouteUtil.isTooFar(distance)) {
                        HashMap<String, Object> home = RouteSearchUtils2.buildHomeItemWithUid();
                        homeTimeText.setText(RouteSearchUtils2.getItemDetailText(home));

                    } else {
                        if (homeTimeText != null){
                            homeTimeText.setText(durationText);
                        }

                        // The home traffic bar is shown only when the traffic has at least one
                        // length segment. Otherwise it keeps the visibility that resetTrafficViews
                        // or earlier calls left.
                        if (homeMulticolorView != null && trafficHome != null && trafficHome.getLengthCount() > 0) {
                            homeMulticolorView.setTraffic(distance, trafficHome);
                            homeMulticolorView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "company":
                    Content.Traffic trafficCompany = contents.getTraffic();
                    if (CarRouteUtil.isNearby(distance)) {
                        workTimeText.setText("已在附近");
                        continue;
                    }
                    // Same handling as the home branch: nearby text, then detail text when too
                    // far, otherwise the duration plus a traffic bar when segments exist.
                    if (CarRouteUtil.isTooFar(distance)) {

                        HashMap<String, Object> company = RouteSearchUtils2.buildCompanyItemWithUid();
                        workTimeText.setText(RouteSearchUtils2.getItemDetailText(company));
                    } else {
                        if (workTimeText != null){
                            workTimeText.setText(durationText);
                        }

                        if (workMulticolorView != null && trafficCompany != null && trafficCompany.getLengthCount() > 0) {
                            workMulticolorView.setTraffic(distance, trafficCompany);
                            workMulticolorView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "trip":
                    Content.Traffic trafficTrip;
                    // The trip branch does nothing without a model. It also relies on the trip
                    // views bound by showTripCardLayout.
                    if (model != null) {
                        trafficTrip = contents.getTraffic();
                        // A trip beyond the trip-specific distance limit, or one without traffic,
                        // hides both the bar and the coming tag.
                        if (CarRouteUtil.isTooFarForTrip(distance) || trafficTrip == null) {
                            tripMulticolorView.setVisibility(View.GONE);
                            comingTgText.setVisibility(View.GONE);

                        } else {
                            // Same start-time rule as updateTripTime, but with the duration from
                            // this traffic route instead of the bus search.
                            long startTime = model.arriveTime != 0 ? model.arriveTime - TimeFormatter.toMillis(duration) : model.departTime;
                            long current = System.currentTimeMillis();
                            // Within one hour of the start, it logs tripgoShow with the trip id
                            // and type, switches to the large margin, shows the bar and coming
                            // tag, and rewrites the start or end text as in updateTripTime.
                            if (current > startTime - TimeFormatter.toMillis(60 * 60L)) {
                                final JSONObject json = new JSONObject();
                                try {
                                    json.put("id", model.tripId);
                                    json.put("tr", (int) model.tripType);
                                } catch (JSONException e) {
                                }
                                ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.tripgoShow", json);
                                setLargeTopMargin();
                                tripMulticolorView.setTraffic(distance, trafficTrip);
                                tripMulticolorView.setVisibility(View.VISIBLE);
                                comingTgText.setVisibility(View.VISIBLE);

                                if (model.arriveTime != 0) {
                                    long startTime1 = model.arriveTime - TimeFormatter.toMillis(duration);
                                    if (TimeFormatter.isToday(startTime)) {
                                        durationView.setText(durationText);
                                        durationView.setVisibility(View.VISIBLE);
                                        startTimeText.setText(TimeFormatter.formatHourMinute(startTime1) + "出发-");
                                    } else {
                                        startTimeText.setText(TimeFormatter.formatDepartureTime(startTime1) + "出发-");
                                    }
                                } else if (model.departTime != 0) {
                                    long endTime = model.departTime + TimeFormatter.toMillis(duration);
                                    if (TimeFormatter.isToday(endTime)) {
                                        durationView.setText(durationText);
                                        durationView.setVisibility(View.VISIBLE);
                                        String text = "-" + TimeFormatter.formatHourMinute(endTime) + "到达";
                                        endTimeText.setText(text);
                                    } else {
                                        String text = "-" + TimeFormatter.formatArrivalTime(endTime);
                                        endTimeText.setText(text);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 展示行程路线卡片
     */
    public void showTripCard(final Map<String, RouteNode> keywordParams, final TripItem2 model) {
        // The whole method is skipped when GlobalConfig reports the build variant checked here.
        // Otherwise a logged-out user, a null context or a null model gets the recommendation
        // card, and a model gets the trip card.
        if (!GlobalConfig.getInstance().isMeizuVersion()) {
            if (!AccountManager2.getInstance().isLogin() || context == null) {
                //未登陆显示推荐卡片
                showRecommandCard();
            } else if (model != null) {
                showTripCardLayout(keywordParams, model);
            } else {
                showRecommandCard();
            }
        }
    }

    /**
     * Counts saved addresses whose address text is non-empty. For example, three items with one
     * blank address gives 2. Callers only compare the result with 0 to decide whether dividers
     * appear.
     */
    public int countFavoriteAddresses(){
        ShortcutManager2.AddressItem[] favoriteAddresses = ShortcutManager2.getInstance().getUserAddresses();
        int count = 0;
        for (int i = 0;i <favoriteAddresses.length;i++){
            if (!TextUtils.isEmpty(favoriteAddresses[i].address)){
                count++;
            }
        }
        return count;
    }

    /**
     * Shows the trip card for a model. It hides the recommendation card and the home/company div,
     * inflates the has-trip stub once, and binds the trip views the first time. It then fills the
     * texts, wires the click listeners, and logs tripShow.
     */
    private void showTripCardLayout(final Map<String, RouteNode> keywordParams, final TripItem2 model) {
        if (!GlobalConfig.getInstance().isMeizuVersion()) {
            //当有recommand卡片显示的时候去除掉这个recommand卡片
            if (recommandCard != null && recommandCard.getVisibility() == View.VISIBLE) {
                recommandCard.setVisibility(View.GONE);
            }
            if (homeCompanyTripDiv != null && homeCompanyTripDiv.isShown()) {
                homeCompanyTripDiv.setVisibility(View.GONE);
            }
            ViewStub hasTripStub = (ViewStub) parentView.findViewById(R.id.viewstub_has_trip);
            if (hasTripStub != null) {
                // After inflation the stub is no longer in the hierarchy, so later lookups return
                // null and inflation happens only once.
                hasTripStub.inflate();
            }
            if (tripCard == null) {
                tripCard = parentView.findViewById(R.id.route_trip_card);
            }

            // All trip views are bound together the first time. The null check on
            // tripMulticolorView stands in for the whole group.
            if (tripMulticolorView == null) {
                tripMulticolorView = (TrafficMulticolorView) parentView.findViewById(R.id.trip_helper_multicolor);
                startTimeText = (TextView) parentView.findViewById( R.id.trip_helper_startTime);
                endTimeText = (TextView) parentView.findViewById( R.id.trip_helper_endTime);
                destinationText = (TextView) parentView.findViewById(R.id.trip_helper_destination);
                durationView = (TextView) parentView.findViewById( R.id.trip_helper_duration);
                comingTgText = (TextView) parentView.findViewById(R.id.trip_helper_coming_tg);
                tripDetailBtn = (LinearLayout) parentView.findViewById(R.id.trip_help_detail_btn);
                hasTripDiv = parentView.findViewById(R.id.has_trip_div);
            }
            // Each show starts from the small margin with the traffic bar and coming tag hidden.
            // updateTrafficInfo reveals them later when the trip is within an hour.
            setSmallTopMargin();

            tripCard.setVisibility(View.VISIBLE);
            tripMulticolorView.setVisibility(View.GONE);
            comingTgText.setVisibility(View.GONE);

            // The divider under the trip card is shown only when at least one favorite address has
            // text.
            if (countFavoriteAddresses() > 0){
                hasTripDiv.setVisibility(View.VISIBLE);
            }else{
                hasTripDiv.setVisibility(View.GONE);
            }

            //设置行程的起点和终点时间
            startTimeText.setText(model.startText);
            endTimeText.setText(model.endText);
            destinationText.setText("去" + model.destination);

            // For trip types other than 1, the model's route parameters are copied into the
            // caller's map. Type 1 instead triggers the bus route request at the end of this
            // method.
            if (model.tripType != 1) {
                keywordParams.putAll(model.routeParams);
            }
            durationView.setVisibility(View.GONE);
            // Built once per show and captured by both click listeners, so clicks log the id and
            // type of the model shown at that time.
            final JSONObject json = new JSONObject();
            try {
                json.put("id", model.tripId);
                json.put("tr", (int) model.tripType);
            } catch (JSONException e) {
            }

            //行程详情按钮点击
            tripDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    TaskManagerFactory.getTaskManager()
                            .navigateTo(context, TripAssistantListPage.class.getName());
                    // The event name is chosen at click time. A visible coming tag logs the tripgo
                    // variant, otherwise the plain trip variant.
                    if (comingTgText != null && comingTgText.isShown()) {
                        ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.tripgoinfoClick", json);

                    } else {
                        ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.tripinfoClick", json);

                    }
                }
            });
            //行程点击
            tripCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Logs one of two events depending on the coming tag, then hands the captured
                    // model to the callback.
                    if (comingTgText != null && comingTgText.isShown()) {
                        ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.tripgoClick", json);
                    } else {
                        ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.tripClick", json);
                    }
                    callback.onTripClicked(model);
                }

            });

            if (model.tripType == 1) {
                //请求到终点的路线耗时
                requestTripRoute(model);
            }
            ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.tripShow", json);

        }
    }

    /**
     * Shows the recommendation card built from the driver page info. When that info is null, it
     * falls back to the home/company div. The trip card is always hidden first. Like the other
     * card methods, it does nothing for the flagged build variant.
     */
    public void showRecommandCard() {
        if (!GlobalConfig.getInstance().isMeizuVersion()) {
            //行程卡片如果在显示的则需要隐藏掉
            if (tripCard != null && tripCard.getVisibility() == View.VISIBLE) {
                tripCard.setVisibility(View.GONE);
            }
            if (homeCompanyTripDiv != null && homeCompanyTripDiv.isShown()) {
                homeCompanyTripDiv.setVisibility(View.GONE);
            }
            //获取司机页信息
            final TaResponse.DriverPageInfo info = TaDataManager.getInstance().getDriverPageInfo();
            // Without info, both cards are hidden. The home/company div appears only if at least
            // one favorite address has text.
            if (info == null) {
                //司机信息为空的话就去掉这个卡片，展示原来的家公司card
                if (tripCard != null && tripCard.isShown()) {
                    tripCard.setVisibility(View.GONE);
                }
                if (recommandCard != null) {
                    recommandCard.setVisibility(View.GONE);
                }
                if (homeCompanyTripDiv != null && countFavoriteAddresses() > 0){
                    homeCompanyTripDiv.setVisibility(View.VISIBLE);
                }
            } else {
                // Inflated only once. After the first inflate the stub can no longer be found, and
                // the card views are bound a single time below.
                ViewStub recommandStub = (ViewStub) parentView.findViewById(R.id.viewstub_recommand);
                if (recommandStub != null) {
                    recommandStub.inflate();
                }

                if (recommandCard == null) {
                    recommandCard = parentView.findViewById(R.id.route_recommand_card);

                    hasRecommandDiv = parentView.findViewById( R.id.has_recommand_div );
                    recommandTitleContainer = (LinearLayout) parentView.findViewById(R.id.recommand_title_container);
                    recommandTitle = (TextView) parentView.findViewById(R.id.recommand_title);
                    recommandSubTitle = (TextView) parentView.findViewById(R.id.recommand_sub_title);
                    recommandDetailBtn = (LinearLayout) parentView.findViewById(R.id.recommand_detail_btn);
                    recommandClickImg = (ImageView) parentView.findViewById(R.id.recommand_click_img);
                    recommandClickDes = (TextView) parentView.findViewById(R.id.recommand_click_des);
                    recommandCardImage = (ImageView) parentView.findViewById(R.id.tv_image);
                }

                //置为空，之后设置需要用到
                recommandDetailBtn.setOnClickListener(null);
                recommandTitleContainer.setOnClickListener(null);
                // Old listeners are cleared first so that a new info without URLs does not leave
                // handlers from an earlier info. The card is hidden here and shown again after its
                // divider is set.
                recommandCard.setVisibility(View.GONE);
                hasRecommandDiv.setVisibility(View.GONE);

                // The divider follows the favorite-address count, the same rule used for the trip
                // card's divider.
                if (countFavoriteAddresses() > 0){
                    if (hasRecommandDiv != null){
                        hasRecommandDiv.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (hasRecommandDiv != null && hasRecommandDiv.isShown()){
                        hasRecommandDiv.setVisibility(View.GONE);
                    }
                }

                recommandCard.setVisibility(View.VISIBLE);

                // The title and subtitle are parsed as HTML, while the button title is plain text.
                // Fields that are missing or empty leave whatever text the views already held.
                if (info.hasTitle() && !TextUtils.isEmpty(info.getTitle())) {
                    recommandTitle.setText(Html.fromHtml(info.getTitle()));
                }
                if (info.hasSubTitle() && !TextUtils.isEmpty(info.getSubTitle())) {
                    recommandSubTitle.setText(Html.fromHtml(info.getSubTitle()));
                }
                if (info.hasButtonTitle() && !TextUtils.isEmpty(info.getButtonTitle())) {
                    recommandClickDes.setText(info.getButtonTitle());
                }
                // Images load only when their URLs are present. Otherwise the previous images
                // stay.
                if (info.hasIconUrl() && !TextUtils.isEmpty(info.getIconUrl())) {
                    TravelUtils.loadBackground(info.getIconUrl(), recommandClickImg);
                }

                if (info.hasCardIconUrl() && !TextUtils.isEmpty(info.getCardIconUrl())) {
                    TravelUtils.loadBackground(info.getCardIconUrl(), recommandCardImage);
                }

                // The jump URL drives the detail button and logs notripAddClick. The detail URL
                // drives the title container and logs notripClick. Both log the info's type under
                // "tr".
                if (info.hasJumpUrl() && !TextUtils.isEmpty(info.getJumpUrl())) {
                    recommandDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            TravelUtils.openUrl(info.getJumpUrl());
                            ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.notripAddClick", TravelUtils.createJsonArg(
                                    "tr", (Object) info.getType()));
                        }
                    });
                }

                if (info.hasDetailUrl() && !TextUtils.isEmpty(info.getDetailUrl())) {
                    recommandTitleContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            TravelUtils.openUrl(info.getDetailUrl());
                            ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.notripClick", TravelUtils.createJsonArg(
                                    "tr", (Object) info.getType()));
                        }
                    });
                }


                if (info != null) {
                    // Logs notripshow with the info type each time the card is filled.
                    ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.notripshow", TravelUtils.createJsonArg(
                            "tr", (Object) info.getType()));
                }
            }
        }
    }

    /**
     * Hides the trip and recommendation dividers if they are currently shown. Views that were
     * never inflated are null and are skipped.
     */
    private void hideTripDivs() {
        if (hasTripDiv != null && hasTripDiv.isShown()){
            hasTripDiv.setVisibility(View.GONE);
        }
        if (hasRecommandDiv != null && hasRecommandDiv.isShown()){
            hasRecommandDiv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置列表数据
     */
    public void setData(final List<TripItem> data){
        // A non-empty list shows the footer and restores the persisted expanded state, expanding
        // or collapsing to match. An empty list hides the list, footer and dividers. The list is
        // not checked for null.
        if (data.size() > 0) {
            footerText.setVisibility(View.VISIBLE);
            noFooterView.setVisibility(View.GONE);
            listViewTripDiv.setVisibility(View.VISIBLE);
            expanded = RouteSettings.getInstance().isCommonAddrStatus();
            if (expanded) {
                expandList(data);
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.moreOpenShow");
            } else {
                collapseList();
                hideTripDivs();
            }
            // The listener is replaced on each call and captures this call's list, so toggling
            // after a later setData uses the newer data.
            footerText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    JSONObject arg = new JSONObject();

                    // When expanded it logs state "open" and collapses. Otherwise it expands and
                    // logs state "close". The event is logged after the toggle.
                    if (expanded) {
                        try {
                            arg.put("state", "open");
                        } catch (JSONException e) {
                        }
                        collapseList();
                    } else {
                        expandList(data);
                        try {
                            arg.put("state", "close");
                        } catch (JSONException e) {
                        }
                    }
                    ControlLogStatistics.getInstance().addLogWithArgs("RouteDMapPG.moreClick", arg);
                }
            });
        } else {
            tripList.setVisibility(View.GONE);
            listViewTripDiv.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
            hideTripDivs();
        }
    }

    //收起行程列表
    private void collapseList() {
        // Persists the collapsed state so the next setData starts collapsed. It shows the trip
        // divider, switches the footer to the expand label with a down arrow, and hides the list
        // and its divider.
        expanded = false;
        RouteSettings.getInstance().setCommonAddrStatus(false);

        if (hasTripDiv != null){
            hasTripDiv.setVisibility(View.VISIBLE);
        }

        footerText.setText("展开常用地址");
        footerText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.getResources().getDrawable(R.drawable.down_arrow),
                null
        );
        if (tripList != null) {
            tripList.setVisibility(View.GONE);
            listViewTripDiv.setVisibility(View.GONE);
        }
    }

    //展开行程列表
    private void expandList(final List<TripItem> data) {
        // The adapter is created once and reused. Its address clicks are cast to
        // CommonPlaceManager.AddressItem before being passed to the callback.
        if (tripAdapter == null) {
            tripAdapter = new TripAddressAdapter(new TripAddressAdapter.ItemClickCallback() {
                @Override
                public void onTripClick(TripItem2 model) {
                    callback.onTripClicked(model);
                }

                @Override
                public void onAddressClick(ShortcutManager2.AddressItem item) {
                    callback.onAddressClicked((com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager.AddressItem) item);
                }
            });
            tripList.setAdapter(tripAdapter);
        }
        // Persists the expanded state so the next setData reopens the list.
        expanded = true;
        RouteSettings.getInstance().setCommonAddrStatus(true);
        if (hasTripDiv != null){
            hasTripDiv.setVisibility(View.VISIBLE);
        }

        footerText.setText("收起常用地址");
        footerText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.getResources().getDrawable(R.drawable.up_arrow),
                null
        );
        // Fixed height of 66dp plus one pixel per row. For example, with 3 items where 66dp
        // converts to 132px, the height is 132*3+3 = 399px.
        tripList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dipToPxDefault(66) * (data.size()) + data.size()));

        tripAdapter.setData(data);
        tripList.setVisibility(View.VISIBLE);
        listViewTripDiv.setVisibility(View.VISIBLE);

    }

    /**
     * Does nothing when attach() has not run.
     */
    public void hide() {
        if (tripHelperLayout != null) {
            tripHelperLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host page. Home and work clicks come from the row listeners, address
     * clicks from the list adapter, and trip clicks from both the trip card and the adapter.
     */
    public interface TripHelperCallback {
        void onHomeClicked();
        void onWorkClicked();
        void onAddressClicked(com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager.AddressItem item);
        void onTripClicked(TripItem2 model);
    }
}
