/*
 * Builds the travel header of the user center from a Travel message. It inflates one layout that
 * holds weather, air and warning cards, a car/bus/bike tab strip with actions for each tab, and a
 * traffic-news list. The constructor finds every child view and binds this class as the click
 * listener. setData must then be called: it records the route state and the filtered traffic
 * items, and refreshContent then sizes the header, restores the last tab, rebuilds the cards and
 * rebuilds the traffic rows. The fields travel, hasHomeCompany and trafficInfos carry data from
 * setData to the later click handling.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.navigation.CityPoiNavigator;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.bus.search.BusSearchPage;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.baidumaps.ugc.usercenter.data.UserCenterController;
import com.baidu.baidumaps.ugc.usercenter.page.RoadConditionPage;
import com.baidu.entity.pb.Travel;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Tab ids are stored in UserCenterPrefs and passed to switchTab, and any other value makes
     * switchTab change nothing.
     */
    public static final int TAB_CAR = 0;
    public static final int TAB_BUS = 1;
    public static final int TAB_BIKE = 2;

    private Context context;
    private View headerView;

    // 当前页面数据要素
    private Travel travel;
    /**
     * True only when the last setData found a route whose location has both a home and a company;
     * onClick checks it before building a driving URI from those two places.
     */
    private boolean hasHomeCompany;
    /**
     * Holds the traffic items from the last setData whose title, detail and update are all
     * non-empty; it is cleared and refilled on each call and then read by updateTrafficList.
     */
    private List<Travel.Infomation.Info> trafficInfos = new ArrayList<>();

    // 头部视图组件
    private RelativeLayout weatherHeader; // 天气预报Header
    private LinearLayout weatherLayout; // 天气预报组件
    private LinearLayout airLayout; // 空气指数组件
    private LinearLayout weatherAirLayout; // 天气空气合并组件
    private RelativeLayout warningLayout; // 天气预警组件
    private TextView weatherSummary, weatherDesc; // 天气组件中文本组件
    private TextView airSummary, airDesc; // 空气组件中文本组件
    private TextView warningSummary, warningDesc; // 预警组件中文本组件

    // Tab视图组件
    private LinearLayout tabLayout; // 整个Tab组件（包含多个Tab切换）
    private TextView carEntranceText; // 顶部自驾Tab按钮
    private TextView busEntranceText; // 顶部公交Tab按钮
    private TextView bikeEntranceText; // 顶部骑行Tab按钮
    private ImageView carArrow, busArrow, bikeArrow; // Tab组件下面展开小箭头
    private LinearLayout carView, busView, bikeView; // 对应Tab下显示的视图

    private LinearLayout carHomeCompanyLayout; // Tab中回家去公司组件
    private TextView carHomeCompanyText; // 回家去公司文本组件
    private LinearLayout carHomeCompanySetLayout; // Tab中设置家和公司
    private TextView carHomeCompanySetText; // 设置家和公司文本组件
    private TextView carHomeCompanyResetButton; // 设置文本，已设置状态下显示
    private LinearLayout carRoadConditionLayout; // Tab中路况组件
    private TextView carRoadConditionText; // 路况文本组件

    private LinearLayout busQueryLayout, busSubwayQueryLayout; // 公交Tab中查公交和地铁按钮
    private TextView bikeQueryText; // 骑行Tab中查骑行按钮

    // 下层数据视图组件
    private LinearLayout trafficLayout; // 交通信息组件
    private LinearLayout trafficList; // 交通信息组件中动态加载列表数据
    private AsyncImageView trafficTitleIcon;

    // User Center
    private UserCenterController controller;

    /**
     * Views are looked up and listeners bound right away, so every bound id must exist in the
     * inflated layout; otherwise binding fails on a null view.
     */
    public TravelHeaderView(Context context, UserCenterController controller) {
        super(context);
        this.context = context;
        this.controller = controller;

        // Inflating with a null root means layout_* attributes on the layout's root element are
        // not applied; the result becomes the only child of this LinearLayout.
        headerView = LayoutInflater.from(context).inflate(R.layout.gooutnews_headerview, null);
        addView(headerView);

        initViews();
        bindClickListeners();
    }

    /**
     * The order of the finders does not matter, since each only looks up views inside the already
     * inflated layout.
     */
    private void initViews() {
        findWeatherViews();
        findTabViews();
        findTrafficViews();
    }

    private void findTabViews() {
        tabLayout = (LinearLayout) headerView.findViewById(R.id.goout_tab_layout);

        carEntranceText = (TextView) headerView.findViewById(R.id.goout_entrance_car);
        busEntranceText = (TextView) headerView.findViewById(R.id.goout_entrance_bus);
        bikeEntranceText = (TextView) headerView.findViewById(R.id.goout_entrance_bike);

        carArrow = (ImageView) headerView.findViewById(R.id.goout_entrance_car_arrow);
        busArrow = (ImageView) headerView.findViewById(R.id.goout_entrance_bus_arrow);
        bikeArrow = (ImageView) headerView.findViewById(R.id.goout_entrance_bike_arrow);

        carView = (LinearLayout) headerView.findViewById(R.id.goout_car_view);
        busView = (LinearLayout) headerView.findViewById(R.id.goout_bus_view);
        bikeView = (LinearLayout) headerView.findViewById(R.id.goout_bike_view);

        carHomeCompanyLayout = (LinearLayout) headerView
                .findViewById(R.id.goout_car_home_company_layout);
        carHomeCompanyText = (TextView) headerView.findViewById(R.id.goout_car_home_company_text);

        carHomeCompanySetText = (TextView) headerView
                .findViewById(R.id.goout_car_home_company_set_text);
        carHomeCompanyResetButton = (TextView) headerView
                .findViewById(R.id.goout_car_home_company_reset_button);
        carHomeCompanySetLayout = (LinearLayout) headerView
                .findViewById(R.id.goout_car_home_company_set);
        carRoadConditionLayout = (LinearLayout) headerView
                .findViewById(R.id.goout_car_road_condition);
        carRoadConditionText = (TextView) headerView.findViewById(R.id.goout_car_road_condition_text);

        busQueryLayout = (LinearLayout) headerView.findViewById(R.id.goout_bus_query);
        busSubwayQueryLayout = (LinearLayout) headerView.findViewById(R.id.goout_bus_subway_query);

        bikeQueryText = (TextView) headerView.findViewById(R.id.goout_bike_query);

    }

    private void findWeatherViews() {
        weatherHeader = (RelativeLayout) headerView.findViewById(R.id.goout_weather_header);
        weatherLayout = (LinearLayout) headerView.findViewById(R.id.goout_weather_layout);
        airLayout = (LinearLayout) headerView.findViewById(R.id.goout_air_layout);
        weatherAirLayout = (LinearLayout) headerView.findViewById(R.id.goout_weather_air_layout);
        warningLayout = (RelativeLayout) headerView.findViewById(R.id.goout_warning_layout);

        weatherSummary = (TextView) headerView.findViewById(R.id.goout_weather_summary);
        weatherDesc = (TextView) headerView.findViewById(R.id.goout_weather_desc);
        airSummary = (TextView) headerView.findViewById(R.id.goout_air_summary);
        airDesc = (TextView) headerView.findViewById(R.id.goout_air_desc);
        warningSummary = (TextView) headerView.findViewById(R.id.goout_warning_summary);
        warningDesc = (TextView) headerView.findViewById(R.id.goout_warning_desc);
    }

    /**
     * The lookup starts from this view rather than headerView; headerView is its only child, so
     * the same views are found.
     */
    private void findTrafficViews() {
        trafficList = (LinearLayout) findViewById(R.id.traffic_list);
        trafficLayout = (LinearLayout) findViewById(R.id.traffic_layout);
        trafficTitleIcon = (AsyncImageView) findViewById(R.id.traffic_title_icon);
    }

    /**
     * Entry point for new data, and data must not be null. updateRouteInfo runs first because it
     * also refills trafficInfos, which refreshContent then reads for the traffic list.
     */
    public void setData(Travel data) {
        travel = data;
        updateRouteInfo();
        refreshContent();
    }

    // 更新路线信息
    private void updateRouteInfo() {
        // Without a route, texts from an earlier setData stay as they are; only the home/company
        // layouts are switched back to the prompt for setting them.
        if (travel.hasRoute()) {
            Travel.Route route = travel.getRoute();
            if (route.hasLoctext()) {
                carRoadConditionText.setText(route.getLoctext());
            }

            // The one-tap drive entry needs both home and company; otherwise the set prompt is
            // shown, and obodetext becomes the text of whichever layout is visible.
            if (route.hasLocation() && route.getLocation().hasCompany()
                    && route.getLocation().hasHome()) {
                hasHomeCompany = true;
                carHomeCompanyLayout.setVisibility(View.VISIBLE);
                carHomeCompanySetLayout.setVisibility(View.GONE);
                if (route.hasObodetext()) {
                    carHomeCompanyText.setText(route.getObodetext());
                }
            } else {
                hasHomeCompany = false;
                carHomeCompanyLayout.setVisibility(View.GONE);
                carHomeCompanySetLayout.setVisibility(View.VISIBLE);
                if (route.hasObodetext()) {
                    carHomeCompanySetText.setText(route.getObodetext());
                }
            }
        } else {
            hasHomeCompany = false;
            carHomeCompanyLayout.setVisibility(View.GONE);
            carHomeCompanySetLayout.setVisibility(View.VISIBLE);
        }

        updateTrafficInfos();
    }

    /**
     * An item missing any of title, detail or update is dropped; update only serves as a filter
     * here and is never displayed.
     */
    private void updateTrafficInfos() {
        trafficInfos.clear();
        if (travel.hasInfo()) {
            for (Travel.Infomation.Info tmpInfo : travel.getInfo().getInfosList()) {
                if (!TextUtils.isEmpty(tmpInfo.getTitle())
                        && !TextUtils.isEmpty(tmpInfo.getDetail())
                        && !TextUtils.isEmpty(tmpInfo.getUpdate())) {
                    trafficInfos.add(tmpInfo);
                }
            }
        }
    }

    // 刷新
    private void refreshContent() {
        // The header is resized on every refresh, before the tab and the cards are filled.
        updateHeaderSize();
        // The last chosen tab is restored from preferences, and switchTab writes it back.
        int tabType = UserCenterPrefs.getInstance().getGoOutTabSelected();
        switchTab(tabType);
        updateCards();
        updateTrafficList();
    }

    /**
     * Shows one tab, hides the other two and then saves the choice; a type other than the three
     * constants changes no view and saves nothing.
     */
    private void switchTab(int type) {
        resetTabs();
        switch (type) {
            case TAB_CAR:
                showCarTab();
                UserCenterPrefs.getInstance().setGoOutTabSelected(type);
                break;
            case TAB_BUS:
                showBusTab();
                UserCenterPrefs.getInstance().setGoOutTabSelected(type);
                break;
            case TAB_BIKE:
                showBikeTab();
                UserCenterPrefs.getInstance().setGoOutTabSelected(type);
                break;
        }
    }

    private void resetTabs() {

    }

    /**
     * The selected tab's text gets the highlight color and its arrow and content view become
     * visible, while the other two are hidden; showBusTab and showBikeTab do the same for their
     * own tab.
     */
    private void showCarTab() {
        carEntranceText.setTextColor(Color.parseColor("#1fb1ff"));
        busEntranceText.setTextColor(Color.parseColor("#333333"));
        bikeEntranceText.setTextColor(Color.parseColor("#333333"));

        carArrow.setVisibility(VISIBLE);
        busArrow.setVisibility(GONE);
        bikeArrow.setVisibility(GONE);

        carView.setVisibility(VISIBLE);
        busView.setVisibility(GONE);
        bikeView.setVisibility(GONE);
    }

    private void showBusTab() {
        carEntranceText.setTextColor(Color.parseColor("#333333"));
        busEntranceText.setTextColor(Color.parseColor("#1fb1ff"));
        bikeEntranceText.setTextColor(Color.parseColor("#333333"));

        carArrow.setVisibility(GONE);
        busArrow.setVisibility(VISIBLE);
        bikeArrow.setVisibility(GONE);

        carView.setVisibility(GONE);
        busView.setVisibility(VISIBLE);
        bikeView.setVisibility(GONE);
    }

    private void showBikeTab() {
        carEntranceText.setTextColor(Color.parseColor("#333333"));
        busEntranceText.setTextColor(Color.parseColor("#333333"));
        bikeEntranceText.setTextColor(Color.parseColor("#1fb1ff"));

        carArrow.setVisibility(GONE);
        busArrow.setVisibility(GONE);
        bikeArrow.setVisibility(VISIBLE);

        carView.setVisibility(GONE);
        busView.setVisibility(GONE);
        bikeView.setVisibility(VISIBLE);
    }

    private void updateCards() {
        // Every card is hidden first so that a card missing from the new data does not linger from
        // the last one; the weather header uses INVISIBLE, so it keeps its space while hidden.
        weatherHeader.setVisibility(View.INVISIBLE);
        weatherLayout.setVisibility(View.GONE);
        airLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        headerView.findViewById(R.id.goout_weather_divide).setVisibility(View.GONE);

        if (travel.getCardCount() > 0) {
            List<Travel.Card> cardList = travel.getCardList();
            // Cards are matched on their exact title text and others are skipped; if a title
            // repeats, the later card overwrites the earlier one's text and listener.
            for (Travel.Card card : cardList) {
                if (card.hasTitle()) {
                    switch (card.getTitle()) {
                        case "天气":
                            setWeatherView(card);
                            break;
                        case "空气":
                            setAirView(card);
                            break;
                        case "预警":
                            setWarningView(card);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void updateTrafficList() {
        // A non-empty trafficInfos can only come from travel having info, so getInfo below reads
        // real data.
        if (trafficInfos.size() > 0) { // 有数据需要显示
            trafficLayout.setVisibility(View.VISIBLE);
            String url = travel.getInfo().getTitleurl();
            // The title icon is loaded from the URL when one is given; otherwise a bundled
            // drawable is set as the background.
            if (!TextUtils.isEmpty(url)) {
                trafficTitleIcon.setImageUrl(url);
            } else {
                trafficTitleIcon
                        .setBackgroundResource(R.drawable.travel_msg_news_traffic);
            }

            // Old rows are removed first so that repeated setData calls do not append duplicates;
            // one row is then inflated for each item, showing its title and detail.
            trafficList.removeAllViews();
            for (Travel.Infomation.Info tmpInfo : trafficInfos) {
                LinearLayout traffic = (LinearLayout) LayoutInflater
                        .from(context).inflate(
                                R.layout.gooutnews_list_traffic_item, null);
                TextView trafficTitle = (TextView) traffic.findViewById(R.id
                        .traffic_title);
                TextView trafficDetail = (TextView) traffic.findViewById(R.id
                        .traffic_detail);
                trafficTitle.setText(tmpInfo.getTitle());
                trafficDetail.setText(tmpInfo.getDetail());
                trafficList.addView(traffic);
            }
        } else {
            trafficLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The weather card shows only when summary, desc and link are all non-empty; otherwise it
     * stays hidden from updateCards. The degree sign is stripped from the summary, so "25℃ "
     * becomes "25".
     */
    private void setWeatherView(Travel.Card card) {
        if (!TextUtils.isEmpty(card.getSummary()) &&
                !TextUtils.isEmpty(card.getDesc()) &&
                !TextUtils.isEmpty(card.getLink())) {
            weatherHeader.setVisibility(View.VISIBLE);
            weatherLayout.setVisibility(View.VISIBLE);
            weatherSummary.setText(card.getSummary().replace("℃", "").trim());
            weatherDesc.setText(card.getDesc());
            // The click logs the card title as a statistic argument and then lets
            // OperationClickListener handle the link given to its constructor; an empty link shows
            // a toast instead. A JSONException only skips the logging.
            weatherLayout.setOnClickListener(new OperationUtils.OperationClickListener(
                    AppContextHolder.getContext(), card.getLink()) {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject args = new JSONObject();
                        args.put("type", card.getTitle());
                        ControlLogStatistics.getInstance()
                                .addLogWithArgs("NewsAssistantPG.ForecastCardClick", args);
                    } catch (JSONException e) {

                    }
                    if (!TextUtils.isEmpty(card.getLink())) {
                        super.onClick(view);
                    } else {
                        MToast.show(context, "链接为空");
                    }
                }
            });
        }
    }

    /**
     * The air card and its divider are always shown. Summary and desc are set only when non-empty,
     * so an empty field keeps the previous text. The click listener is bound to the combined
     * weather-air layout, not to airLayout.
     */
    private void setAirView(Travel.Card card) {
        headerView.findViewById(R.id.goout_weather_divide).setVisibility(View.VISIBLE);
        airLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(card.getSummary())) {
            airSummary.setText(card.getSummary());
        }
        if (!TextUtils.isEmpty(card.getDesc())) {
            airDesc.setText(card.getDesc());
        }
        weatherAirLayout.setOnClickListener(new OperationUtils.OperationClickListener(
                AppContextHolder.getContext(), card.getLink()) {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject args = new JSONObject();
                    args.put("type", card.getTitle());
                    ControlLogStatistics.getInstance()
                            .addLogWithArgs("NewsAssistantPG.ForecastCardClick", args);
                } catch (JSONException e) {

                }
                if (!TextUtils.isEmpty(card.getLink())) {
                    super.onClick(view);
                } else {
                    MToast.show(context, "链接为空");
                }
            }
        });
    }

    /**
     * The warning card is always shown, and as with the air card, empty summary or desc fields
     * keep the earlier text.
     */
    private void setWarningView(Travel.Card card) {
        warningLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(card.getSummary())) {
            warningSummary.setText(card.getSummary());
        }
        if (!TextUtils.isEmpty(card.getDesc())) {
            warningDesc.setText(card.getDesc());
        }
        // With no link the listener is removed, so the link of an earlier warning card is not
        // reused.
        if (!TextUtils.isEmpty(card.getLink())) {
            warningLayout.setOnClickListener(new OperationUtils.OperationClickListener(
                    AppContextHolder.getContext(), card.getLink()) {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject args = new JSONObject();
                        args.put("type", card.getTitle());
                        ControlLogStatistics.getInstance()
                                .addLogWithArgs("NewsAssistantPG.ForecastCardClick", args);
                    } catch (JSONException e) {

                    }
                    if (!TextUtils.isEmpty(card.getLink())) {
                        super.onClick(view);
                    } else {
                        MToast.show(context, "链接为空");
                    }
                }
            });
        } else {
            warningLayout.setOnClickListener(null);
        }
    }

    // 按屏幕宽度调整头部尺寸
    private void updateHeaderSize() {
        // The height keeps a 264:750 ratio to the screen width, using integer division; a width of
        // 1080 gives 1080*264/750 = 380 px.
        int headerWidth = DisplayUtil.getScreenWidth(context);
        int headerHeight = headerWidth * 264 / 750;
        // New LayoutParams replace any size set in the layout XML for this header.
        LinearLayout header = (LinearLayout) findViewById(R.id.goout_header);
        LayoutParams layoutParams = new LayoutParams(headerWidth,
                headerHeight);
        header.setLayoutParams(layoutParams);
        header.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * On the bike tab the whole bikeView is bound rather than a single button, and onClick matches
     * its id.
     */
    private void bindClickListeners() {
        carEntranceText.setOnClickListener(this);
        busEntranceText.setOnClickListener(this);
        bikeEntranceText.setOnClickListener(this);

        carHomeCompanyText.setOnClickListener(this);
        carHomeCompanyResetButton.setOnClickListener(this);
        carHomeCompanySetLayout.setOnClickListener(this);
        carRoadConditionLayout.setOnClickListener(this);

        busQueryLayout.setOnClickListener(this);
        busSubwayQueryLayout.setOnClickListener(this);

        bikeView.setOnClickListener(this);
    }

    /**
     * Builds a driving direction URI with coord_type=bd09mc, where each end is written as
     * "name:<name>|latlng:<lat>,<lng>". It reads home and company without checks, so onClick calls
     * it only when hasHomeCompany is true.
     */
    private String buildRouteUri(Travel.Route route) {
        StringBuilder builder = new StringBuilder(
                "baidumap://map/direction?coord_type=bd09mc&mode=driving");

        Travel.Route.Location location = route.getLocation();

        String homeName = location.getHome().getName();
        String homeLat = String.valueOf(location.getHome().getLat());
        String homeLng = String.valueOf(location.getHome().getLng());
        String companyName = location.getCompany().getName();
        String companyLat = String.valueOf(location.getCompany().getLat());
        String companyLng = String.valueOf(location.getCompany().getLng());
        String homeParam = "name:" + homeName + "|latlng:" + homeLat + "," + homeLng;
        String companyParam = "name:" + companyName + "|latlng:" + companyLat + "," + companyLng;

        // Tag 2 goes from home to company and tag 3 the reverse; any other tag appends no origin
        // or destination, leaving only the fixed parameters.
        if (route.getTag() == 2) {
            builder.append("&origin=" + homeParam);
            builder.append("&destination=" + companyParam);
        }

        if (route.getTag() == 3) {
            builder.append("&origin=" + companyParam);
            builder.append("&destination=" + homeParam);
        }

        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        // Each branch first logs a statistic event and then acts.
        if (v != null) {
            switch (v.getId()) {
                case R.id.goout_entrance_car:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.DrivingCardClick");
                    switchTab(TAB_CAR);
                    break;
                case R.id.goout_entrance_bus:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.PublicTransportationCardClick");
                    switchTab(TAB_BUS);
                    break;
                case R.id.goout_entrance_bike:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.BicycleCardClick");
                    switchTab(TAB_BIKE);
                    break;
                case R.id.goout_car_home_company_text:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.CarRouteClick");
                    // hasHomeCompany from the last setData guards buildRouteUri. The URI is then
                    // handed to an OpenApiUrlHandler bound to the container activity.
                    if (hasHomeCompany) {
                        Travel.Route route = travel.getRoute();
                        String url = buildRouteUri(route);
                        if (TextUtils.isEmpty(url)) {
                            MToast.show(context, "获取检索链接失败");
                            return;
                        }
                        OpenApiUrlHandler parser = new OpenApiUrlHandler(
                                new ActivityEntry(TaskManagerFactory.getTaskManager()
                                        .getContainerActivity()));
                        parser.handleUrl(url);
                    }else{
                        MToast.show(context, "家和公司获取失败");
                    }
                    break;
                case R.id.goout_car_home_company_reset_button:
                    // Both the edit button and the fill-in prompt mark the controller as needing a
                    // refresh before they open the common-address page.
                    controller.setNeedRefresh(true);
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.RouteCardEdit");
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                            CommonAddrPage.class.getName());
                    break;
                case R.id.goout_car_home_company_set:
                    controller.setNeedRefresh(true);
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.RouteCardFillIn");
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                            CommonAddrPage.class.getName());
                    break;
                case R.id.goout_car_road_condition:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.CityTraffickClick");
                    TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                            RoadConditionPage.class.getName());
                    break;
                case R.id.goout_bus_query:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.BusButtonClick");
                    TaskManagerFactory.getTaskManager().navigateTo(
                            TaskManagerFactory.getTaskManager().getContainerActivity(),
                            BusSearchPage.class.getName());
                    break;
                case R.id.goout_bus_subway_query:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.SubwayButtonClick");
                    // Opens the city POI navigator for the city id taken from RouteSearchUtils2.
                    CityPoiNavigator.getInstance().navigate(4,
                            RouteSearchUtils2.getCityId(), "", 0, 0);
                    break;
                case R.id.goout_bike_view:
                    ControlLogStatistics.getInstance().addLog("NewsAssistantPG.BicycleButtonClick");
                    // Route parameters are reset to the user's location before the route page
                    // opens with route_type 3, and with the is_clear_stack and isDoSearch flags
                    // set to false.
                    RouteSearchController.getInstance().resetParamWithMyLocation();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_clear_stack", false);
                    bundle.putInt("route_type", 3);
                    bundle.putBoolean("isDoSearch", false);
                    RouteNewNaviController.getInstance().gotoRoutePage(context, 3, false, bundle);
                    break;
                default:
                    break;
            }
        }
    }
}
