/*
 * Shows inner-city bus route results as a bottom card: a list whose header holds an emergency
 * banner and whose footer can hold taxi, ride-hailing and tour-bus views, plus a toolbar that
 * opens a departure-time picker or a route-preference list. Picking a time or a preference stores
 * it in the shared inner-city search parameters and calls searchRoute, which asks the controller
 * for routes with searchCallback. On a list result, the callback loads the bus data into
 * BusRouteManager and redraws the list and toolbar through updateAll. The controller exists from
 * initData until onBack sets it to null, and applyPrefer rebuilds it when the card is shown again.
 */
package com.baidu.baidumaps.route.bus.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.bus.adapter.BusPreferenceAdapter;
import com.baidu.baidumaps.route.bus.adapter.BusRouteListAdapter;
import com.baidu.baidumaps.route.bus.helper.BusResultController;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.manager.RealTimeBusManager;
import com.baidu.baidumaps.route.bus.widget.BMBusLoadingView;
import com.baidu.baidumaps.route.bus.widget.BusDateTimePickerView;
import com.baidu.baidumaps.route.bus.widget.RouteBusCustomListView;
import com.baidu.baidumaps.route.bussearch.RetryCallback;
import com.baidu.baidumaps.route.tools.MapTimerManager;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Inner city bus route result card.
 */
public class RouteBusInnerCityCard extends RouteBottomBaseCard implements BusDateTimePickerView.OnDateTimePickListener {
  /**
   * Compared with the current city code of the loaded bus result to decide whether the tour-bus
   * footer appears, and passed as the city when that footer opens its page.
   */
  private static final int HK_CITY_CODE = 2912;

  /**
   * Built in initData and set to null in onBack; every toolbar text, search and timer call goes
   * through it, so most methods need onBack not to have run yet.
   */
  private BusResultController controller;

  private RouteBusCustomListView resultList;
  private LinearLayout headerContainer;
  private LinearLayout footerContainer;
  private LinearLayout topContainer;
  private RelativeLayout choosePanel;
  private View maskView;
  private RelativeLayout preferButton;
  private FrameLayout preferContainer;
  private RelativeLayout timeButton;
  private ImageView timeArrow;
  private ImageView preferArrow;
  private BusDateTimePickerView timePicker;
  private BusPreferenceAdapter preferAdapter;
  /**
   * Replaced with a new adapter each time initResultList runs; every redraw calls
   * notifyDataSetChanged on it.
   */
  private BusRouteListAdapter resultAdapter = null;

  private TextView timeText = null;
  private TextView preferText = null;

  private ListView preferList;
  private View yellowBanner;
  private View ubercarView;
  private View hkBusView;
  private View taxiView;

  private BMBusLoadingView loadingView;

  /**
   * Posted and cancelled through ThreadUtil; onBack cancels it so it cannot redraw after the
   * controller is cleared.
   */
  private Runnable dataRefreshTask = new Runnable() {

    @Override
    public void run() {
      updateAll();
    }

  };

  /**
   * Posted after initData and after each list result, so the banner and tour-bus footer follow the
   * newest data and the recommend session is updated.
   */
  private Runnable routeRefreshTask = new Runnable() {

    @Override
    public void run() {
      refreshResult();
      BusRouteRecommendModel.getInstance().updateSession();
    }

  };

  /**
   * Receives the result of controller.requestRoutes started in searchRoute; both branches end the
   * loading state and dismiss the progress dialog before doing anything else.
   */
  private SearchResponse searchCallback = new SearchResponse() {

    @Override
    public void onSearchComplete(SearchResponseResult result) {
      int resultType = SearchControl.typeToResultKey(result.getResultType());
      // The callback only gives a type key; the parsed response is fetched from
      // SearchResultManager by that key.
      SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(resultType);

      loadingView.setStatues(4);
      resultList.setVisibility(View.VISIBLE);
      MProgressDialog.dismiss();

      if (response.success) {
        // Only a successful response reaches handleResultType; a failed one shows its error text
        // and leaves the old list in place.
        handleResultType(response.resultType);
      } else {
        MToast.show(getContext(), response.errorInfo);
      }
    }

    @Override
    public void onSearchError(SearchError error) {
      SearchResponse2 errResponse = SearchResultManager.getInstance().createSearchErrorResponse(error);
      loadingView.setStatues(1);
      // The retry listener repeats the search with the loading state shown, so the user can
      // recover from the error view.
      loadingView.setOnclickListener(new RetryCallback() {
        @Override
        public void onRetry() {
          searchRoute(true);
        }
      });
      resultList.setVisibility(View.GONE);
      MProgressDialog.dismiss();
      MToast.show(errResponse.errorInfo);
      // For this one error code the card still redraws from the data it already holds.
      if (errResponse.errorCode == 111111113) {
        updateAll();
      }
    }

  };

  /**
   * On each reminder the real-time bus data is refreshed and the list is redrawn whether or not
   * isChanged is true.
   */
  private PeriodicReminder.ReminderCallback lifecycleListener = new PeriodicReminder.ReminderCallback() {
    @Override
    public void onRemind(Context context) {
      RealTimeBusManager.getInstance().refresh(new RealTimeBusManager.RealTimeCallback() {
        @Override
        public void onResult(boolean isChanged) {
          resultAdapter.notifyDataSetChanged();
        }
      });
    }
  };

  public RouteBusInnerCityCard(Context context) {
    super(context);
  }

  public RouteBusInnerCityCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RouteBusInnerCityCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The layout must be set before initData, because initViews looks up every child view in it.
    setContentView(R.layout.layout_routebusinner_card);
    initData();
    // The real-time refresh timer runs only when BusRouteManager's innerCity flag is false;
    // registerLifecycle and onBackPressed use the same test.
    if (!BusRouteManager.getInstance().innerCity)
      controller.startRefreshTimer(lifecycleListener);
  }

  @Override
  public boolean needFullScreen() {
    return false;
  }

  /**
   * Logs the page show, builds a new controller, binds the views and posts routeRefreshTask;
   * applyPrefer calls it again after onBack to rebuild the state.
   */
  private void initData() {
    ControlLogStatistics.getInstance().addLog("BusResultPG.show");
    BusRouteManager.getInstance().logDepotShown("BusResultPG");
    controller = new BusResultController();

    controller.openCommonPlace();
    initViews();

    ThreadUtil.post(routeRefreshTask);
  }

  /**
   * Undoes the card's live state: cancels the result refresh timer, clears the shared result
   * flags, detaches the picker listener, cancels both posted tasks and closes panels. The
   * controller is nulled last because resetRouteFlag and hidePanels still use it.
   */
  public void onBack() {
    ControlLogStatistics.getInstance().addLog("BusResultPG.back");
    resetRouteFlag();
    RouteSearchUtils2.setMapStyleMode(0);
    MapTimerManager.getInstance().cancelTimer("TIMER_TAG_REFRESH_RESULT");
    BusRouteRecommendModel.getInstance().dataReady = false;
    BusRouteManager.getInstance().fromIntercity = false;

    timePicker.setMPickListener(null);
    ThreadUtil.cancel(dataRefreshTask);
    ThreadUtil.cancel(routeRefreshTask);

    hidePanels();
    controller = null;
  }

  private void initViews() {
    initChildViews();
    initResultList();
  }

  private void initResultList() {

    topContainer = (LinearLayout) findViewById(R.id.bus_top_father);
    resultList = (RouteBusCustomListView) findViewById(R.id.listview_navresult_busroute);
    // The null check makes the header and footer containers be added to the list once only, even
    // when initData runs again after onBack; the banner and footer views kept in them survive the
    // rebuild.
    if (headerContainer == null) {
      headerContainer = new LinearLayout(getContext());
      headerContainer.setOrientation(LinearLayout.VERTICAL);
      footerContainer = new LinearLayout(getContext());
      footerContainer.setOrientation(LinearLayout.VERTICAL);
      resultList.addHeaderView(headerContainer);
      resultList.addFooterView(footerContainer);
    }
    resultAdapter = new BusRouteListAdapter(getContext());
    resultList.setAdapter(resultAdapter);

  }

  private void initChildViews() {

    // loadingView
    loadingView = (BMBusLoadingView) findViewById(R.id.inner_bus_card_loading);

    // choose panel
    choosePanel = (RelativeLayout) findViewById(R.id.bus_choose_switch);
    maskView = findViewById(R.id.vv_choose_mask);

    // time panel
    timeArrow = (ImageView) findViewById(R.id.tv_time_arrow);
    timeButton = (RelativeLayout) findViewById(R.id.rl_timer_btn);
    preferArrow = (ImageView) findViewById(R.id.tv_prefer_arrow);
    preferButton = (RelativeLayout) findViewById(R.id.rl_prefer_btn);
    timeText = (TextView) findViewById(R.id.tv_time);
    // Toggles the picker; if the picker is INVISIBLE, neither branch matches and the click does
    // nothing.
    timeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ControlLogStatistics.getInstance().addLog("BusResultPG.timeset");
        if (View.GONE == timePicker.getVisibility()) {
          showTimePanel();
        } else if (timePicker.getVisibility() == View.VISIBLE) {
          hidePanels();
        }
      }
    });
    timePicker = (BusDateTimePickerView) findViewById(R.id.bus_inner_timerpickview);
    // Makes this card receive the picker's date and dismiss events; onBack removes the listener
    // again.
    timePicker.setMPickListener(this);

    // prefer panel
    preferText = (TextView) findViewById(R.id.tv_prefer);
    preferContainer = (FrameLayout) findViewById(R.id.bus_preferences_listview_container);
    preferList = (ListView) findViewById(R.id.bus_preferences_listview);
    preferAdapter = new BusPreferenceAdapter(getContext());
    preferList.setAdapter(preferAdapter);
    // Closes the preference panel before searching, and hides the whole choose panel afterwards,
    // so the list is uncovered while the search runs.
    preferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hidePreferPanel();
        onPreferSelected(position);
        choosePanel.setVisibility(View.GONE);
      }
    });
    preferButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (View.GONE == preferContainer.getVisibility()) {
          showPreferPanel();
        } else if (preferContainer.getVisibility() == View.VISIBLE) {
          hidePanels();
        }

      }
    });

    // panel layout
    fitLayoutHeight(loadingView);
    fitLayoutHeight(maskView);

    // mask layout
    maskView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePanels();
      }
    });
    // An alpha of 100 out of 255 leaves the mask partly see-through over the list.
    maskView.getBackground().setAlpha(100);
  }

  /**
   * Picking a time alone triggers nothing; a search starts only from onDateSelected.
   */
  @Override
  public void onTimeSelected(long l) {

  }

  @Override
  public void onTimePickerDismiss(long l) {
    hidePanels();
  }

  @Override
  public void onDateSelected(Date date, String dateStringTip) {

    if (date != null) {
      hidePanels();
      String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
      HashMap<String, Object> extParams = new HashMap<>();
      extParams.put("da_src", "BusResultPG.timechange");
      // The map is replaced and not merged, so any source tag left from a preference change is
      // dropped; searchRoute then adds its own key to this map.
      BusRouteManager.getInstance().innerCityParam.extras = extParams;
      DateTime dateTime = new DateTime(datetime);
      timeText.setText(controller.isNowDepart(dateTime) ? "现在出发" : dateTime.format("MM月DD日 hh:mm出发"));
      controller.setExpTime(datetime);
      searchRoute(true);
    }
  }

  /**
   * Redraws everything that depends on loaded data: the banner, the list, and the toolbar's
   * preference name, selected row and departure label, all read from the controller's current
   * route sort.
   */
  private void updateAll() {

    // 黄条
    updateYellowBanner();

    // 结果
    resultAdapter.notifyDataSetChanged();

    //toolbar
    preferText.setText(controller.getStrategyName(controller.getRouteSort()));
    preferAdapter.setSelected(controller.getStrategyIndex(controller.getRouteSort()));
    timeText.setText(controller.getDepartTimeText(true));
  }

  /**
   * Entry point when the card is shown with a preference index. A null controller means onBack has
   * run, so the card is rebuilt as in onCreate before the toolbar, picker date and list are
   * refreshed.
   */
  public void applyPrefer(int innerprefer) {
    if (controller == null) { // handed out again after onBack: set up as onCreate does
      initData();
      registerLifecycle();
    }
    hidePanels();
    updateYellowBanner();

    preferText.setText(controller.getStrategyName(innerprefer));
    timeText.setText(controller.getDepartTimeText(true));
    // Resets the picker to the current moment, not to the departure time shown in the label.
    timePicker.setDisplayDate(Calendar.getInstance().getTime());

    resultAdapter.notifyDataSetChanged();
    resultList.setVisibility(View.VISIBLE);
    preferAdapter.setSelected(controller.getStrategyIndex(innerprefer));
  }

  private void refreshResult() {
    updateYellowBanner();
    // The tour-bus footer is skipped when the result came from an intercity flow, leaving any
    // earlier footer as it was.
    if (!BusRouteManager.getInstance().fromIntercity)
      updateHkBus();
  }

  /**
   * An empty tip hides an existing banner; a non-empty tip inflates the banner once, adds it to
   * the list header, updates its text, shows it and logs the show each time.
   */
  private void updateYellowBanner() {

    if (TextUtils.isEmpty(controller.getEmergencyTip2())) {

      if (yellowBanner != null) {
        yellowBanner.setVisibility(View.GONE);
      }

    } else {

      if (yellowBanner == null) {
        yellowBanner = View.inflate(getContext(), R.layout.bus_result_yellow_item, null);
        yellowBanner.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Closing only hides the view; the next update shows it again if the tip is still
            // non-empty.
            yellowBanner.setVisibility(View.GONE);
          }
        });
        headerContainer.addView(yellowBanner);
      }
      TextView textView = (TextView) yellowBanner.findViewById(R.id.tv_tip);
      textView.setText(controller.getEmergencyTip2());
      yellowBanner.setVisibility(View.VISIBLE);
      ControlLogStatistics.getInstance().addLog("BusResultPG.yellowBannerShow");
    }
  }

  /**
   * Inflates the ride-hailing footer once and has PoiComponentDispatcher fill its layout from the
   * current bus result on each call.
   */
  private void updateUbercar() {
    if (ubercarView == null) {
      ubercarView = View.inflate(getContext(), R.layout.bus_result_ubercar, null);
      footerContainer.addView(ubercarView);
    }
    PoiComponentDispatcher.getInstance().showUbercar(
        (ViewGroup) ubercarView.findViewById(R.id.ubercar_layout), BusRouteManager.getInstance().bus);

  }

  /**
   * The taxi footer shows only when the first price detail parses to an integer above zero; for a
   * price of "35" the label reads the fixed prefix, 35 and the currency suffix. The price string
   * must parse as an integer, since parseInt is applied to it twice.
   */
  private void updateTaxi() {

    if (taxiView == null) {
      taxiView = View.inflate(getContext(), R.layout.route_bus_taxi_price, null);
      taxiView.setVisibility(View.GONE);
      footerContainer.addView(taxiView);
    }

    Bus.Taxi taxi = controller.getTaxi();
    if (taxi != null && taxi.getDetailCount() > 0 &&
        (Integer.parseInt(taxi.getDetail(0).getTotalPrice())) > 0) {
      TextView tvPrice = (TextView) taxiView.findViewById(R.id.taxip_rice);
      tvPrice.setText("同等距离出租车约"
          + Integer.parseInt(taxi.getDetail(0).getTotalPrice()) + "元");
      taxiView.setVisibility(View.VISIBLE);
    } else {
      taxiView.setVisibility(View.GONE);
    }
  }


  private void updateHkBus() {
    //设置香港观光巴士的横幅
    Bus pbBus = BusRouteManager.getInstance().bus;
    // The footer shows only when the bus result exists, has a current city and that city's code
    // matches HK_CITY_CODE; otherwise an already inflated footer is hidden.
    if (pbBus != null && pbBus.hasCurrentCity() &&
        pbBus.getCurrentCity().getCode() == HK_CITY_CODE) {

      if (hkBusView == null) {
        hkBusView = View.inflate(getContext(), R.layout.route_result_hk_visitbus, null);
        hkBusView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ControlLogStatistics.getInstance().addLog("BusResultPG.tourBus");
            PoiComponentDispatcher.getInstance().openPage(HK_CITY_CODE, "international_tourist_bus_mainpage",
                "BusResultPG");
          }
        });
        footerContainer.addView(hkBusView);
      }
      hkBusView.setVisibility(View.VISIBLE);
    } else {
      if (hkBusView != null) {
        hkBusView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Opening one panel always closes the other and shows the choose panel holding both.
   */
  private void showPreferPanel() {
    choosePanel.setVisibility(View.VISIBLE);
    RouteViewUtils.hideWithPopOut(timePicker, getContext());
    RouteViewUtils.showWithPopIn(preferContainer, getContext());
    preferText.setText(controller.getStrategyName(controller.getRouteSort()));
    highlightPreferOpen();
  }

  public void hidePreferPanel() {
    RouteViewUtils.hideWithPopOut(preferContainer, getContext());
    preferText.setText(controller.getStrategyName(controller.getRouteSort()));
    resetHighlights();
  }

  private void showTimePanel() {
    choosePanel.setVisibility(View.VISIBLE);
    RouteViewUtils.hideWithPopOut(preferContainer, getContext());
    RouteViewUtils.showWithPopIn(timePicker, getContext());
    highlightTimeOpen();
  }

  private void hideTimePanel() {
    RouteViewUtils.hideWithPopOut(timePicker, getContext());
    resetHighlights();
  }

  /**
   * Each check tolerates views not yet looked up, and only visible panels are animated out, so
   * repeated calls are harmless.
   */
  private void hidePanels() {
    if (preferContainer != null && preferContainer.getVisibility() == View.VISIBLE) {
      hidePreferPanel();
    }
    if (timePicker != null && timePicker.getVisibility() == View.VISIBLE) {
      hideTimePanel();
    }
    if (choosePanel != null && choosePanel.getVisibility() == View.VISIBLE)
      choosePanel.setVisibility(View.GONE);
  }

  /**
   * The open panel's label is dark and its arrow points up, while the other label is greyed and
   * gets the weak arrow; highlightTimeOpen does the reverse and resetHighlights restores both.
   */
  private void highlightPreferOpen() {
    preferText.setText(controller.getStrategyName(controller.getRouteSort()));
    timeText.setTextColor(Color.parseColor("#bfbfbf"));
    preferText.setTextColor(Color.parseColor("#333333"));
    RouteViewUtils.setViewBackground(timeArrow, R.drawable.ic_bus_xiala_arrow_weak);
    RouteViewUtils.setViewBackground(preferArrow, R.drawable.ic_bus_xiala_arrow_up);
  }

  private void highlightTimeOpen() {
    preferText.setTextColor(Color.parseColor("#bfbfbf"));
    timeText.setTextColor(Color.parseColor("#333333"));
    RouteViewUtils.setViewBackground(timeArrow, R.drawable.ic_bus_xiala_arrow_up);
    RouteViewUtils.setViewBackground(preferArrow, R.drawable.ic_bus_xiala_arrow_weak);
  }

  private void resetHighlights() {
    timeText.setTextColor(Color.parseColor("#333333"));
    preferText.setTextColor(Color.parseColor("#333333"));
    RouteViewUtils.setViewBackground(timeArrow, R.drawable.ic_bus_xiala_arrow);
    RouteViewUtils.setViewBackground(preferArrow, R.drawable.ic_bus_xiala_arrow);
  }

  /**
   * The height is the display height minus two fixed dp amounts and the status bar height. With a
   * display of 1920 px and deductions of 390, 117 and 72 px, the view gets 1341 px.
   */
  private void fitLayoutHeight(View view) {
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayHeight(getContext())
        - DisplayUtil.dipToPxDefault(130)
        - DisplayUtil.dipToPxDefault(39)

        - DisplayUtil.getStatusBarHeight(getContext()));
    view.setLayoutParams(lp);
  }

  /**
   * Stores the chosen strategy in the shared search parameters and marks the row selected. The
   * extras map is tagged with a source name per strategy; a strategy outside the six checked
   * leaves it empty. The departure time shown now is kept as the expected time, so only the
   * preference changes in the new search.
   */
  private void onPreferSelected(int position) {
    // The position must index BusPreferenceAdapter.items, which the list is assumed to show in the
    // same order.
    BusRouteManager.getInstance().innerCityParam.busStrategy = BusPreferenceAdapter.items.get(position).strategy;
    preferAdapter.setSelected(position);
    preferAdapter.notifyDataSetChanged();
    ControlLogStatistics.getInstance().addArg("index", position);
    ControlLogStatistics.getInstance().addLog("BusResultPG.option");
    HashMap<String, Object> extParams = new HashMap<>();
    if (RoutePlanByBusStrategy.RECOMMEND.equals(BusPreferenceAdapter.items.get(position).strategy)) {
      extParams.put("da_src", "BusRouteLisPG.recommendBt");
    } else if (RoutePlanByBusStrategy.LESS_STOP.equals(BusPreferenceAdapter.items.get(position).strategy)) {
      extParams.put("da_src", "BusRouteLisPG.lessChangeBt");
    } else if (RoutePlanByBusStrategy.LESS_WALK.equals(BusPreferenceAdapter.items.get(position).strategy)) {
      extParams.put("da_src", "BusRouteLisPG.lessWalkBt");
    } else if (RoutePlanByBusStrategy.NO_SUBWAY.equals(BusPreferenceAdapter.items.get(position).strategy)) {
      extParams.put("da_src", "BusRouteLisPG.noSubwayBt");
    } else if (RoutePlanByBusStrategy.SUBWAY_FIRST.equals(BusPreferenceAdapter.items.get(position).strategy)) {
      extParams.put("da_src", "BusRouteLisPG.subwayFirstBt");
    } else if (RoutePlanByBusStrategy.LESS_TIME.equals(BusPreferenceAdapter.items.get(position).strategy)) {
      extParams.put("da_src", "BusRouteLisPG.lessTimeBt");
    }
    BusRouteManager.getInstance().innerCityParam.extras = extParams;
    controller.setExpTime(controller.getDepartTimeText(false));
    searchRoute(true);
  }

  /**
   * Positive return values mean the request went out; only then, and only when asked, does the
   * card show the loading view and hide the list. A return of -1 gets the network message; zero or
   * any other value gets the general failure message.
   */
  protected void searchRoute(boolean needProcessDialog) {
    // Needs extras to be a mutable map; onDateSelected and onPreferSelected set a fresh HashMap
    // before calling here.
    BusRouteManager.getInstance().innerCityParam.extras.put("ic_info", 0);
    int ret = controller.requestRoutes(searchCallback);
    if (ret > 0) {
      if (needProcessDialog) {
        loadingView.setStatues(0);
        resultList.setVisibility(View.GONE);
      }
    } else if (ret == -1) {
      MToast.show(getContext(), "网络暂时无法连接，请稍后重试");
    } else {
      MToast.show(getContext(), "搜索失败");
    }
  }

  private void handleResultType(int resultType) {
    // Type 10 takes the full list path; type 19 only records the vehicle type; any other type does
    // nothing.
    switch (resultType) {
      case 10:
        onListResult();
        break;
      case 19:
        onTransferResult();
        break;
      default:
        break;
    }
  }

  private void onTransferResult() {
    if (RouteSettings.getInstance() != null) {
      RouteSettings.getInstance().setLastVehicleType(1);
    }
  }

  private void onListResult() {
    if (RouteSettings.getInstance() != null) {
      RouteSettings.getInstance().setLastVehicleType(1);
    }
    StatisticsManager.getInstance().logEvent("BusResultPG.listShow");
    // The data is loaded before the controller check, so shared state is updated even if the card
    // has already gone through onBack; only the redraw is skipped then.
    BusRouteManager.getInstance().loadBus(ResultDataCache.getInstance().busResult);
    if (controller == null) {
      return;
    }
    updateAll();
    ThreadUtil.post(routeRefreshTask);
  }

  /**
   * Runs only while RouteSearchManager's resetFlag is set and clears it afterwards, so the bus
   * page is removed once.
   */
  private void resetRouteFlag() {
    if (RouteSearchManager.getInstance().resetFlag) {
      controller.removeBusPage();
      RouteSearchManager.getInstance().resetFlag = false;
    }
  }

  /**
   * Searches again without the loading view, so the current list stays visible until the new
   * result comes in.
   */
  public void refresh() {
    searchRoute(false);
  }

  /**
   * Only closes any open panel; no search is started here.
   */
  public void resetAndRefresh() {
    hidePanels();
  }

  /**
   * Restarts the real-time refresh under the same innerCity test as onCreate.
   */
  public void onBackPressed() {
    if (!BusRouteManager.getInstance().innerCity)
      controller.startRefreshTimer(lifecycleListener);
  }

  /**
   * The scene is shown again: the real-time refresh reminder is registered under the same
   * condition as in onCreate. Nothing happens after onBack has dropped the controller.
   */
  public void registerLifecycle() {
    if (controller != null && !BusRouteManager.getInstance().innerCity)
      controller.startRefreshTimer(lifecycleListener);
  }
}
