/*
 * Drives the map page's bottom entry bar and the full-screen nearby overlay that the bar opens.
 * Text and item updates arrive through BarDataManager and BarTextManager callbacks and through the
 * event bus. A CityInfoEvent stores the city, picks the roaming bar text, and then refreshes the
 * notify strip and the bar button. A click on the bar either hands a supported city to
 * PoiComponentDispatcher or shows nearbyStub with its diamond panels and the NearbyBraavosView
 * list. Back and the overlay's back button hide it again. initView must run before onPageShow,
 * clicks or back handling, because those paths read the views it binds.
 */
package com.baidu.baidumaps.base;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.event.Placeholder;
import com.baidu.baidumaps.common.event.RoamingSearchEvent;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.nearby.action.NearbyActionRouter;
import com.baidu.baidumaps.nearby.action.NearbyLogger;
import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.baidumaps.nearby.bar.BarDataManager;
import com.baidu.baidumaps.nearby.bar.MaterielStore;
import com.baidu.baidumaps.nearby.bar.model.BarTextManager;
import com.baidu.baidumaps.nearby.bar.model.MaterielModel;
import com.baidu.baidumaps.nearby.page.NearbyAllServicesPage;
import com.baidu.baidumaps.nearby.panel.BigDiamondPanel;
import com.baidu.baidumaps.nearby.panel.SmallDiamondPanel;
import com.baidu.baidumaps.nearby.view.NearbyBigDiamondView;
import com.baidu.baidumaps.nearby.view.NearbyBraavosView;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.travelmap.TravelTipManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.NearbyBarClickEvent;
import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.MyLocationEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 搜索入口条，显示在地图页显示&隐藏&点击等事件，刷新item项的显示
 */
public class NearbyBarPage implements View.OnClickListener, BarDataManager.BarListener, BarTextManager.TextListener,
        BMEventBus.OnEvent {
    private static boolean sNearbyFlag = false;
    private Context context;
    private RelativeLayout titleBgLayout;
    private View nearbyStub;
    private ImageView searchButton;
    private ImageView backButton;
    private TextView titleText;
    private NearbyBraavosView braavosView;
    private BigDiamondPanel bigDiamond;
    private SmallDiamondPanel smallDiamond;

    private View nearbyBarView; // 底部条对象
    private TextView nearbyBarText; // 底部条文字
    private ImageView arrowView;

    private RelativeLayout nearbyBarBtnLayout;
    private TextView nearbyBarBtnText, nearbyBarBtnActText;
    private AsyncImageView notifyIcon;
    private TextView notifyText;

    // 地图页布局
    DefaultMapLayout mapLayout;

    private MaterielModel currentModel;     // the displayed bar model
    private MaterielModel contentModel;     // the shown content model

    private final HashSet<Integer> shownMaterielIds = new HashSet<>(); // 用于日志
    private boolean pendingDiscover = false;                           // discover text set for a roaming city
    /**
     * City name the roaming toast last ran for; showCityServiceTip compares cityName with it, so
     * the toast shows once for each new name.
     */
    private String lastCityName;
    /**
     * Plain-text form of the latest bar text from onTextChanged, with HTML tags stripped, or empty
     * when that text was empty.
     */
    private String cityName;
    private boolean headInitialized = false;  // braavos loading started

    /**
     * Latest city from a CityInfoEvent; null until the first event, and read by bar clicks, the
     * title width and the all-services page.
     */
    private CityInfo cityInfo = null;

    /**
     * The holder class is loaded on the first call, so the single instance and its listener
     * registration are created lazily. JVM class initialisation makes that creation thread-safe.
     */
    public static NearbyBarPage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        static final NearbyBarPage INSTANCE = new NearbyBarPage();
    }

    /**
     * Listener callbacks can arrive from construction on, before initView has bound any view;
     * onTextChanged, refreshBarModel and refreshNotify all check their views for null to cope with
     * that.
     */
    public NearbyBarPage() {
        BarDataManager.getInstance().setListener(this);
        BarTextManager.getInstance().setListener(this);
    }

    /**
     * Binds the bottom bar and the overlay views from the given root, keeping the application
     * context for toasts. It must run before any path that touches nearbyStub or the bar views.
     */
    public void initView(View view) {
        context = BaiduMapApplication.getInstance().getApplicationContext();
        nearbyStub = view.findViewById(R.id.nearby_stub);

        // init entrance
        nearbyBarView = view.findViewById(R.id.nearby_bar);
        nearbyBarView.setOnClickListener(this);
        nearbyBarText = (TextView) nearbyBarView.findViewById(R.id.tv_nearby_text);
        arrowView = (ImageView) view.findViewById(R.id.iv_nearby_arrow);
        nearbyBarBtnLayout = (RelativeLayout) nearbyBarView.findViewById(R.id.fl_nearby_btn1);
        notifyIcon = (AsyncImageView) nearbyBarView.findViewById(R.id.nearbybar_notify_icon);
        notifyText = (TextView) nearbyBarView.findViewById(R.id.nearbybar_notify_tv);
        nearbyBarBtnText = (TextView) nearbyBarView.findViewById(R.id.tv_nearby_btn1);
        // Acts on currentModel as chosen by the last refreshBarModel; onBottomBarClick ignores a
        // null model.
        nearbyBarBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomBarClick(currentModel);
            }
        });
        nearbyBarBtnActText = (TextView) nearbyBarView.findViewById(R.id.tv_nearby_btn1_red);
        // A far-roaming city may have been applied before nearbyBarText existed, so it is applied
        // again to set the title width now that the view is bound.
        if (pendingDiscover && cityInfo != null) {
            applyCityInfo(cityInfo);
        }

        // initHeadView reads children of nearbyStub, so R.id.nearby_stub must be present in the
        // root view.
        initHeadView();
    }

    public void setMapLayout(DefaultMapLayout mDefaultMapLayout) {
        // A null layout is ignored and any earlier layout stays in use.
        if (mDefaultMapLayout != null) {
            mapLayout = mDefaultMapLayout;
        }
    }

    public void registerEvents() {
        // onEvent acts only on CityInfoEvent; the other registered types pass through it with no
        // effect.
        BMEventBus.getInstance().regist(this, MyLocationEvent.class, CityInfoEvent.class);
    }

    /**
     * Runs each time the map page shows. Placeholder registration waits 200 ms, and a
     * RoamingSearchEvent is posted straight away. refreshBarModel must come before refreshNotify,
     * because refreshNotify reads the button visibility that refreshBarModel sets. refreshNotify
     * also dereferences nearbyBarBtnLayout, so initView must have run.
     */
    public void onPageShow(Bundle cfg) {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                BMEventBus.getInstance().regist(NearbyBarPage.this, Placeholder.class);
            }
        }, 200L);
        BMEventBus.getInstance().post(new RoamingSearchEvent());

        refreshBarModel();
        refreshNotify();
        updateTitleMaxEms(cityInfo);
        startBraavos();
    }

    public void notifyBraavosStop() {
        if (braavosView != null) {
            braavosView.onHostStop();
        }
    }

    /**
     * Returns true when it consumed the back press by hiding a visible overlay, and false when the
     * overlay is hidden or not yet bound. The notify strip is refreshed because the bar is on
     * screen again.
     */
    public boolean handleBack() {
        if (nearbyStub != null && nearbyStub.isShown()) {
            nearbyStub.setVisibility(View.GONE);
            refreshNotify();
            scrollBraavosToTop();
            resetBraavos();
            ControlLogStatistics.getInstance().addLog("BaseMapPG.nearBack");
            return true;
        }
        return false;
    }

    /**
     * Detaches the overlay from its parent and tells the list view its host is destroyed;
     * nearbyStub keeps its reference after this.
     */
    public void destroyView() {
        if (nearbyStub != null && nearbyStub.getParent() != null) {
            ViewGroup parent = (ViewGroup) nearbyStub.getParent();
            parent.removeView(nearbyStub);
        }
        releaseBraavos();
    }

    /**
     * Clearing shownMaterielIds lets the next bottomBarShow be logged again for each materiel. The
     * list view is only paused here; releaseBraavos in destroyView does the destroy.
     */
    public void onDestroy() {
        shownMaterielIds.clear();
        BMEventBus.getInstance().unregist(Placeholder.class, this);
        stopBraavos();
    }

    /**
     * Inflates with the container activity rather than the application context. Any earlier
     * diamond panels are destroyed first, because initView may run more than once. headInitialized
     * is cleared so the next bar click starts list loading again.
     */
    private void initHeadView() {
        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();

        braavosView = (NearbyBraavosView) nearbyStub.findViewById(R.id.nearby_webview_container);
        searchButton = (ImageView) nearbyStub.findViewById(R.id.iv_second_search);
        searchButton.setOnClickListener(this);
        titleText = (TextView) nearbyStub.findViewById(R.id.tv_second_text);
        backButton = (ImageView) nearbyStub.findViewById(R.id.iv_second_back);
        titleBgLayout = (RelativeLayout) nearbyStub.findViewById(R.id.vw_title_bg_nearby);
        if (titleBgLayout != null) {
            SkinManager.getInstance().applySkin(titleBgLayout);
        }
        nearbyStub.findViewById(R.id.iv_second_navi).setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);

        // Inflated without a parent and then added as the list's header view.
        View headView = LayoutInflater.from(context).inflate(R.layout.nearby_diamonds_view, null);
        if (bigDiamond != null) {
            bigDiamond.destroy();
        }
        if (smallDiamond != null) {
            smallDiamond.destroy();
        }

        bigDiamond = new BigDiamondPanel(headView);
        bigDiamond.setViewType(NearbyBigDiamondView.ViewType.BIG_JINGANG);
        smallDiamond = new SmallDiamondPanel(headView);

        braavosView.addHeaderView(headView);

        headView.findViewById(R.id.nearby_small_diamond_more).setOnClickListener(this);

        headInitialized = false;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    /**
     * Picks the roaming text for the bar. The default text is used when info is null, when either
     * city code is unknown (0 or below), or when both codes match. For example, a located code of
     * 10 and an info code of 20 with type 3 give the discover text, while type 2 gives the
     * default. This method never clears pendingDiscover; onEventMainThread resets it before each
     * call.
     */
    public void applyCityInfo(CityInfo info) {
        int myCityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        updateTitleMaxEms(info);
        if (info == null || myCityCode <= 0 || info.mCityCode <= 0 || myCityCode == info.mCityCode) {
            BarTextManager.getInstance().setRoamingBarText("发现周边服务");
            return;
        }
        if (info.mCityType >= 3) {
            String text = buildDiscoverText(info.mCityName);
            pendingDiscover = true;
            // Logging only on a change keeps repeated events for the same city from logging the
            // discover text again.
            if (!text.equals(BarTextManager.getInstance().getRoamingBarText())) {
                ControlLogStatistics.getInstance().addLog("BaseMapPG.nearDiscoverShow");
            }
            BarTextManager.getInstance().setRoamingBarText(text);
        } else {
            BarTextManager.getInstance().setRoamingBarText("发现周边服务");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search branch fills this bundle.
        Bundle args = new Bundle();

        switch (v.getId()) {
            // For nearby page: return button
            case R.id.iv_second_back:
                // Unlike handleBack, this path does not refresh the notify strip.
                if (nearbyStub != null && nearbyStub.isShown()) {
                    nearbyStub.setVisibility(View.GONE);
                }
                scrollBraavosToTop();
                resetBraavos();
                ControlLogStatistics.getInstance().addLog("BaseMapPG.nearBack");
                break;
            // For nearby page: more services
            case R.id.nearby_small_diamond_more:
                NearbyLogger.logMaterialClick("NearbyMainPG.smallJinGangClick", "all");
                openAllServices();
                break;
            // For nearby page: search button
            case R.id.iv_second_search:
                // Far roaming (type 3 or above) opens a plain search; otherwise it runs a nearby
                // search centred on the current location, or on the map centre without one. The
                // casts drop the fractional part of the coordinates.
                int type = GlobalConfig.getInstance().getRoamCityType();
                if (NearbyUtils.isRoaming() && type >= 3) {
                    Bundle bdl = new Bundle();
                    bdl.putBoolean("is_voice_search", false);
                    TaskManagerFactory.getTaskManager().navigateTo(
                            BaiduMapApplication.getInstance().getApplicationContext(), PoiSearchPage.class.getName(), bdl);
                } else {
                    Context ctx = BaiduMapApplication.getInstance().getApplicationContext();
                    // The location is read before its validity is checked, and it is used only
                    // when valid; otherwise the map centre stands in.
                    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                    int centerX;
                    int centerY;
                    if (LocationManager.getInstance().isLocationValid()) {
                        centerX = (int) (locData.longitude);
                        centerY = (int) (locData.latitude);
                    } else {
                        MapInfo mapInfo = MapInfoProvider.getMapInfo();
                        centerX = mapInfo.getMapCenter().getLongitudeE6();
                        centerY = mapInfo.getMapCenter().getLatitudeE6();
                    }

                    args.putInt("center_pt_x", centerX);
                    args.putInt("center_pt_y", centerY);
                    args.putBoolean("is_from_nearby", true);
                    args.putBoolean("is_from_nearby_kuang", true);
                    args.putString("nearby_name", "我的位置");
                    TaskManagerFactory.getTaskManager().navigateTo(ctx, PoiSearchPage.class.getName(), args);
                }
                // isLocal is logged whichever search page was opened.
                ControlLogStatistics.getInstance().addArg("isLocal", NearbyUtils.isRoaming() ? "no" : "yes");
                ControlLogStatistics.getInstance().addLog("BaseMapPG.nearSearchBtn");
                break;
            // click bottom bar in main page
            case R.id.nearby_bar:
                ThirdStatistics.getInstance().onEvent("mapview_around_click", "mapview");
                logDiscoverShow();
                showCityServiceTip();
                BMEventBus.getInstance().post(new NearbyBarClickEvent());
                // A supported city goes to the component dispatcher and the overlay is not opened.
                // isComponentCity returns false when cityInfo is null, so that case opens the
                // overlay.
                if (isComponentCity(cityInfo)) {
                    PoiComponentDispatcher.getInstance().dispatchRoamCity(cityInfo.mCityName, cityInfo.mCityType);
                } else {
                    NearbyLogger.logMaterialClick("NearbyMainPG.smallJinGangShow", "all");
                    // The location is updated before loading or refreshing, so the list works from
                    // the current position.
                    braavosView.updateLastLocation();
                    if (!headInitialized) {
                        // first open: start loading after a short delay
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                braavosView.startLoading();
                            }
                        }, 100L);
                        headInitialized = true;
                    } else {
                        refreshBraavosCards();
                    }
                    if (bigDiamond != null) {
                        bigDiamond.reset();
                        bigDiamond.refresh();
                    }
                    if (smallDiamond != null) {
                        smallDiamond.reset();
                        smallDiamond.refresh();
                    }
                    if (nearbyStub != null) {
                        nearbyStub.setVisibility(View.VISIBLE);
                    }
                    // Opening the overlay while the notify strip is visible counts as a click on
                    // the content materiel and resets its show count.
                    if (contentModel != null && notifyText != null && notifyText.getVisibility() == View.VISIBLE) {
                        MaterielStore.getInstance().incrementClickCount(contentModel.materielId);
                        MaterielStore.getInstance().clearShowCount(contentModel.materielId);
                    }
                    if (titleText != null) {
                        // The title copies the bar's displayed text, with the HTML colour already
                        // dropped.
                        titleText.setText(nearbyBarText.getText().toString());
                    }
                }
                break;
            // default action
            default:
                break;
        }

    }

    // show outside message
    private void showCityServiceTip() {
        // Toasts only while far-roaming discover text is set, with both city ids known and
        // different, and for a new non-empty cityName. For example, buildDiscoverText("X") becomes
        // the plain text "探索X" in onTextChanged, and the replace call turns it into "X" for the
        // message.
        int myLocCityId = GlobalConfig.getInstance().getLastLocationCityCode();
        int roamingCityId = GlobalConfig.getInstance().getRoamCityId();
        if (myLocCityId > 1 && roamingCityId > 0 && myLocCityId != roamingCityId && pendingDiscover
                && !TextUtils.isEmpty(cityName) && !cityName.equals(lastCityName)) {
            String city = cityName.replace("探索", "");
            MToast.show(context, "已为你提供" + city + "服务");
            lastCityName = cityName;
        }
    }

    @Override
    public void onTextChanged(String text) {
        // Text that arrives before initView is dropped, and cityName stays unchanged.
        if (nearbyBarText == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            cityName = Html.fromHtml(text).toString();
            nearbyBarText.setText(Html.fromHtml(text));
            // The title is only updated while the overlay shows; otherwise the next bar click
            // copies the bar text into it.
            if (nearbyStub != null && nearbyStub.isShown()) {
                titleText.setText(cityName);
            }
        } else {
            cityName = "";
            nearbyBarText.setText("发现周边服务");
            if (nearbyStub != null && nearbyStub.isShown()) {
                titleText.setText("发现周边服务");
            }
        }
    }

    /**
     * Wraps the city name in a red font tag after "探索", for Html.fromHtml in onTextChanged. A null
     * name is appended as the text "null" by StringBuilder.
     */
    public String buildDiscoverText(String cityName) {
        StringBuilder sb = new StringBuilder();
        sb.append("探索").append("<font color = #f44335>").append(cityName).append("</font>");
        return sb.toString();
    }

    /**
     * Component cities effectively lift the cap at 99 ems; other cities are limited to 8. Before
     * initView binds nearbyBarText it does nothing.
     */
    private void updateTitleMaxEms(CityInfo info) {
        if (nearbyBarText == null) {
            return;
        }
        if (isComponentCity(info)) {
            nearbyBarText.setMaxEms(99);
        } else {
            nearbyBarText.setMaxEms(8);
        }
    }

    /**
     * For far roaming (type 3 or above) the check uses the city's own geo point and code.
     * Otherwise it uses the current location with the last located city code, and gives false when
     * no location is available. A null cityInfo or a null mCityGeo gives false.
     */
    private boolean isComponentCity(CityInfo cityInfo) {
        boolean isSupportedCity = false;
        if (cityInfo != null && cityInfo.mCityGeo != null) {
            if (cityInfo.mCityType >= 3) {
                isSupportedCity = PoiComponentDispatcher.getInstance().isSupportedCity(cityInfo.mCityGeo.getDoubleX(),
                        cityInfo.mCityGeo.getDoubleY(), cityInfo.mCityCode);
            } else {
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                int myLocCityCode = GlobalConfig.getInstance().getLastLocationCityCode();
                if (locData != null && cityInfo.mCityType < 3) {
                    isSupportedCity = PoiComponentDispatcher.getInstance().isSupportedCity(locData.longitude,
                            locData.latitude, myLocCityCode);
                }
            }
        }
        return isSupportedCity;
    }

    /**
     * Hides the button when both the located and roaming city ids are known and differ, or when
     * there are no items; the arrow then follows the notify strip. currentModel keeps its earlier
     * value on those early returns. When a model is bound and shown, the notify views are hidden,
     * so the button and the strip never show together.
     */
    private void refreshBarModel() {
        if (nearbyBarBtnLayout != null) {
            int myLocCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            int roamingCityId = GlobalConfig.getInstance().getRoamCityId();
            if (myLocCityId > 0 && roamingCityId > 0 && myLocCityId != roamingCityId) {
                nearbyBarBtnLayout.setVisibility(View.GONE);
                updateArrowVisibility();
                return;
            }
            ArrayList<MaterielModel> lifeBarItems = BarDataManager.getInstance().getLifeBarItems();
            if (lifeBarItems == null || lifeBarItems.size() == 0) {
                nearbyBarBtnLayout.setVisibility(View.GONE);
                updateArrowVisibility();
                return;
            }
            nearbyBarBtnText.setMaxEms(10);
            nearbyBarBtnLayout.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            currentModel = bindBarModel(lifeBarItems, nearbyBarBtnLayout, nearbyBarBtnText, nearbyBarBtnActText);
            // bindBarModel hides the layout when no usable item or text exists, so the arrow has
            // to be decided again.
            if (nearbyBarBtnLayout.getVisibility() == View.GONE) {
                updateArrowVisibility();
            } else {
                if (notifyIcon != null) {
                    notifyIcon.setVisibility(View.GONE);
                }
                if (notifyText != null) {
                    notifyText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Filters entries to those active now and allowed to show, then keeps the highest priority.
     * Ties keep the earlier entry. Because the maximum starts at 0, priorities of 0 or below never
     * win in the loop, and the first candidate is the fallback. For example, priorities 0, 5, 5
     * choose the second entry, and 0, -1 choose the first.
     */
    private MaterielModel bindBarModel(ArrayList<MaterielModel> entries, RelativeLayout beanLayout, TextView beanTv, TextView redPointTv) {
        if (entries == null || entries.size() <= 0) {
            return null;
        }

        MaterielModel item = null;
        ArrayList<MaterielModel> candidates = new ArrayList<>();
        int maxPriority = 0;
        for (int i = 0; i < entries.size(); i++) {
            MaterielModel entry = entries.get(i);
            if (entry == null || !entry.isInActiveRange() || !entry.shouldShow()) {
                continue;
            }
            candidates.add(entry);
            if (entry.priority > maxPriority) {
                maxPriority = entry.priority;
                item = entry;
            }
        }
        if (item == null && candidates != null && candidates.size() > 0) {
            item = candidates.get(0);
        }

        if (item != null) {
            if (item.showRes == null || TextUtils.isEmpty(item.showRes.text)) {
                beanLayout.setVisibility(View.GONE);
            } else {
                beanLayout.setVisibility(View.VISIBLE);
                beanTv.setText(Html.fromHtml(item.showRes.text));
                if (!TextUtils.isEmpty(item.showRes.badgeText)) {
                    redPointTv.setVisibility(View.VISIBLE); // Bottom entrance red point
                    redPointTv.setText(item.showRes.badgeText);
                } else {
                    redPointTv.setVisibility(View.GONE);
                }
                // The show count and recordShow run only once while MaterielStore marks the
                // materiel as stayed, so repeated refreshes do not inflate them.
                if (beanLayout.getVisibility() == View.VISIBLE) {
                    if (!MaterielStore.getInstance().isStayed(item.materielId)) {
                        MaterielStore.getInstance().markStayed(item.materielId);
                        MaterielStore.getInstance().incrementShowCount(item.materielId);
                        item.recordShow();
                    }
                }
                // Logged at most once per materiel id until onDestroy clears the set.
                if (beanLayout.getVisibility() == View.VISIBLE && !shownMaterielIds.contains(item.materielId)) {
                    shownMaterielIds.add(item.materielId);
                    ControlLogStatistics.getInstance().addArg("materiel_id", item.materielId);
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.bottomBarShow");
                }
            }
        } else {
            beanLayout.setVisibility(View.GONE);
            redPointTv.setVisibility(View.GONE);
        }
        return item;
    }

    /**
     * Keeps only entries for the current roaming city id and takes the highest priority. The
     * maximum starts at Integer.MIN_VALUE, so any priority qualifies, and ties keep the earlier
     * entry. Unlike bindBarModel there is no fallback: null is returned when no entry matches the
     * city.
     */
    private MaterielModel pickRoamModel(ArrayList<MaterielModel> entries) {
        if (entries == null || entries.size() <= 0) {
            return null;
        }
        MaterielModel item = null;
        int maxPriority = Integer.MIN_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            MaterielModel entry = entries.get(i);
            if (entry == null || !entry.isInActiveRange() || !entry.shouldShow()) {
                continue;
            }
            if (entry.isInCity(GlobalConfig.getInstance().getRoamCityId())) {
                if (entry.priority > maxPriority) {
                    maxPriority = entry.priority;
                    item = entry;
                }
            }
        }
        return item;
    }

    /**
     * Runs its gates in order. A visible bar button, or a roam type below 3, hides the strip and
     * clears contentModel. With no matching model, the strip is hidden and the arrow shown. A
     * model without text hides the strip and leaves the arrow as it was. The null check covers
     * only the notify views, and nearbyBarBtnLayout is assumed to be bound with them in initView.
     */
    private void refreshNotify() {
        if (notifyIcon == null || notifyText == null) {
            contentModel = null;
            return;
        }
        if (nearbyBarBtnLayout.getVisibility() == View.VISIBLE) {
            contentModel = null;
            notifyIcon.setVisibility(View.GONE);
            notifyText.setVisibility(View.GONE);
            return;
        }
        if (GlobalConfig.getInstance().getRoamCityType() < 3) {
            contentModel = null;
            notifyIcon.setVisibility(View.GONE);
            notifyText.setVisibility(View.GONE);
            return;
        }
        ArrayList<MaterielModel> notifyItems = BarDataManager.getInstance().getLifeBarNotifyItems();
        contentModel = pickRoamModel(notifyItems);
        if (contentModel == null) {
            notifyIcon.setVisibility(View.GONE);
            notifyText.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            return;
        }
        if (contentModel.showRes == null || TextUtils.isEmpty(contentModel.showRes.text)) {
            notifyIcon.setVisibility(View.GONE);
            notifyText.setVisibility(View.GONE);
            return;
        }
        arrowView.setVisibility(View.GONE);
        notifyText.setVisibility(View.VISIBLE);
        notifyText.setText(Html.fromHtml(contentModel.showRes.text));
        if (!TextUtils.isEmpty(contentModel.showRes.iconUrl)) {
            notifyIcon.setVisibility(View.VISIBLE);
            notifyIcon.setImageUrl(contentModel.showRes.iconUrl);
        } else {
            notifyIcon.setVisibility(View.GONE);
        }
        // The show is counted and logged once per stayed materiel. logContentShow sees the strip
        // as visible because it was made visible just above.
        if (!MaterielStore.getInstance().isStayed(contentModel.materielId)) {
            MaterielStore.getInstance().markStayed(contentModel.materielId);
            MaterielStore.getInstance().incrementShowCount(contentModel.materielId);
            contentModel.recordShow();
            logContentShow();
        }
    }

    /**
     * The arrow and the notify strip swap: the arrow shows only while the strip is hidden.
     */
    private void updateArrowVisibility() {
        if (notifyText != null && notifyText.getVisibility() == View.VISIBLE) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBarChanged(final BarType type) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (type == BarType.CROSS_MARKETING) {
                    refreshBarModel();
                } else if (type == BarType.BAR_NOTIFY) {
                    refreshNotify();
                }
            }
        });
        pauseDiamonds();
    }

    /**
     * Does nothing for a null model or action. Otherwise it logs with the map-centre city, bumps
     * the click count, resets the show count and hands the action to the router.
     */
    private void onBottomBarClick(MaterielModel model) {
        if (model == null || model.action == null) {
            return;
        }
        ControlLogStatistics.getInstance().addArg("materiel_id", model.materielId);
        ControlLogStatistics.getInstance().addArg("mapCityId", MapInfoProvider.getMapInfo().getMapCenterCity());
        ControlLogStatistics.getInstance().addLog("BaseMapPG.bottomBarClick");
        MaterielStore.getInstance().incrementClickCount(model.materielId);
        MaterielStore.getInstance().clearShowCount(model.materielId);
        NearbyActionRouter.getInstance().routeAction(model.action);
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof CityInfoEvent) {
            onEventMainThread((CityInfoEvent) o);
        }
    }

    /**
     * pendingDiscover is reset before applyCityInfo, so it stays true only when the new city is
     * far roaming. refreshNotify runs before refreshBarModel and reads the button visibility from
     * the previous refresh. refreshBarModel may then hide the strip again if it shows the button.
     */
    private void onEventMainThread(CityInfoEvent cityInfo) {
        if (cityInfo == null) {
            return;
        }
        CityInfo info = cityInfo.getCityInfo();
        this.cityInfo = info;
        pendingDiscover = false;
        applyCityInfo(info);
        refreshNotify();
        refreshBarModel();
    }

    /**
     * Shows or hides the map controls together. The street button is shown only when visibility is
     * VISIBLE and both street data and the cloud switch allow it; otherwise it is set to GONE.
     * updateControls runs after the zoom buttons change. Hiding also closes the travel tip and
     * calls onControlsHidden.
     */
    private void setMapControlsVisible(int visibility) {
        if (mapLayout != null) {
            View mapButton = mapLayout.findViewById(R.id.zoom_in);
            if (mapButton != null) {
                mapButton.setVisibility(visibility);
            }
            mapButton = mapLayout.findViewById(R.id.zoom_out);
            if (mapButton != null) {
                mapButton.setVisibility(visibility);

            }
            mapLayout.updateControls();

            mapButton = mapLayout.findViewById(R.id.rl_layer);
            if (mapButton != null) {
                mapButton.setVisibility(visibility);
            }

            mapButton = mapLayout.findViewById(R.id.map_street);
            boolean hasStreet = MapDataEngine.getInstance().getStreetCityInfo();
            boolean configStreet = CloudConfigManager.getInstance().isStreetEnabled();
            if (mapButton != null && hasStreet && configStreet && visibility == View.VISIBLE) {
                mapButton.setVisibility(visibility);
            } else {
                if (mapButton != null) {
                    mapButton.setVisibility(View.GONE);
                }
            }

            // 路况条
            View roadConditionContainer = mapLayout.findViewById(R.id.road_condition_container);
            if (roadConditionContainer != null) {
                roadConditionContainer.setVisibility(visibility);
            }

            View func_ll = mapLayout.findViewById(R.id.route_func_icons);
            if (func_ll != null) {
                func_ll.setVisibility(visibility);
            }

            // travel tips
            if (visibility != View.VISIBLE) {
                TravelTipManager.getInstance().hideTipView();
            }

            if (visibility != View.VISIBLE) {
                mapLayout.onControlsHidden();
            }
        }
    }

    private void openAllServices() {
        Bundle args = new Bundle();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        // When roaming, the city id comes from the latest city event, or from the map-centre city
        // when there is none; otherwise the located city code is used.
        if (NearbyUtils.isRoaming()) {
            if (cityInfo != null) {
                args.putInt("city_id", cityInfo.mCityCode);
            } else {
                args.putInt("city_id", mapInfo.getMapCenterCity());
            }
            args.putBoolean("is_from_myloc_nearby", false);
            args.putBoolean("is_from_nearby", true);
        } else {
            args.putInt("city_id", GlobalConfig.getInstance().getLastLocationCityCode());
            args.putBoolean("is_from_myloc_nearby", true);
            args.putBoolean("is_from_nearby", false);
        }
        // The centre is the current location when it is valid and the app is not far roaming, and
        // the map centre in E6 units otherwise. The casts drop the fractional part of the
        // location.
        if (LocationManager.getInstance().isLocationValid() && !NearbyUtils.isFarRoaming()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            args.putInt("center_pt_x", (int) locData.longitude);
            args.putInt("center_pt_y", (int) locData.latitude);
        } else {
            args.putInt("center_pt_x", mapInfo.getMapCenter().getLongitudeE6());
            args.putInt("center_pt_y", mapInfo.getMapCenter().getLatitudeE6());
        }
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                NearbyAllServicesPage.class.getName(), args);
    }

    private void scrollBraavosToTop() {
        if (braavosView != null) {
            braavosView.scrollTo(0, 0);
        }

    }

    private void pauseDiamonds() {
        if (bigDiamond != null) {
            bigDiamond.reset();
        }
        if (smallDiamond != null) {
            smallDiamond.reset();
        }
    }

    private void startBraavos() {
        if (braavosView != null) {
            braavosView.onHostResume();
        }
    }

    /**
     * A pause only; onDestroy relies on it, while releaseBraavos performs the destroy.
     */
    private void stopBraavos() {
        if (braavosView != null) {
            braavosView.onHostPause();
        }
    }

    private void resetBraavos() {
        if (braavosView != null) {
            braavosView.notifyHide();
        }
    }

    private void refreshBraavosCards() {
        if (braavosView != null) {
            braavosView.refresh();
        }
    }

    private void releaseBraavos() {
        if (braavosView != null) {
            braavosView.onHostDestroy();
        }
    }

    /**
     * Logs only while the notify strip is visible with a content model. If building the JSON
     * throws, the log is dropped.
     */
    private void logContentShow() {
        if (contentModel == null || notifyText == null || notifyText.getVisibility() != View.VISIBLE) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("content_materiel_id", contentModel.materielId);
        } catch (Exception e) {
            return;
        }
        ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.nearBarContentShow", obj);
    }

    /**
     * Records the last located city code and whether the app is roaming; the content materiel id
     * is added only while the notify strip is visible.
     */
    private void logDiscoverShow() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("c", GlobalConfig.getInstance().getLastLocationCityCode());
            obj.put("isLocal", NearbyUtils.isRoaming() ? "no" : "yes");
            if (contentModel != null && notifyText != null && notifyText.getVisibility() == View.VISIBLE) {
                obj.put("content_materiel_id", contentModel.materielId);
            }
        } catch (Exception e) {
            return;
        }
        ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.nearDiscover", obj);
    }
}
