/*
 * Shows the page listing all nearby services: a title bar, then a ListView whose header holds a
 * diamond panel and a services panel, followed by rows from NearbyPoiAdapter. A
 * PoiSearchController, built from the page arguments, runs searches and reports back through the
 * static MessageHandler. The handler either opens a city-picker dialog on this page or hands
 * navigation to PoiPageNavigator and PoiComponentDispatcher. The list's scroll position is
 * recorded whenever scrolling stops and is restored when the user navigates back to the page. Both
 * panels are created in onViewCreated and released in onDestroyView, and the dialogs are dismissed
 * in onDestroy.
 */
package com.baidu.baidumaps.nearby.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.nearby.action.NearbyLogger;
import com.baidu.baidumaps.nearby.panel.BigDiamondPanel;
import com.baidu.baidumaps.nearby.panel.NearbyPoiAdapter;
import com.baidu.baidumaps.nearby.panel.NearbyServicesPanel;
import com.baidu.baidumaps.nearby.view.NearbyBigDiamondView;
import com.baidu.baidumaps.poi.adapter.CityListAdapter;
import com.baidu.baidumaps.poi.model.CityItem;
import com.baidu.baidumaps.poi.search.PoiSearchController;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.poi.widget.CityListDialog;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.CityListResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyAllServicesPage extends BaseGPSOffPage implements View.OnClickListener {
    /**
     * A static field, so it always holds the handler of the page instance whose view was created
     * most recently; it is set in onViewCreated and nulled in onDestroyView.
     */
    private static MessageHandler handler;

    private View rootView;

    private PoiSearchController poiSearcher;
    private View titleBar;
    private TextView titleText;
    private ListView listView;
    private NearbyPoiAdapter adapter;
    private View headerView;
    private LinearLayout servicesTableLayout;
    private BigDiamondPanel diamondPresenter;
    private NearbyServicesPanel servicesPresenter;

    public int mCityId;

    /**
     * The adapter position and the pixel offset of the first visible child, captured when
     * scrolling settles. They are page fields, so they outlive the view and are reapplied in
     * initListView on back navigation.
     */
    private int savedFirstVisible;
    private int savedTop;

    /**
     * 城市列表选择对话框
     */
    private CityListDialog cityListDialog = null;

    /**
     * AlertDialog
     */
    private BMAlertDialog alertDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When returning to the page with a view still held, that view is reused instead of
        // inflated again. It is detached from its old parent first, because Android refuses to add
        // a view that already has a parent.
        if (rootView != null && isNavigateBack()) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = View.inflate(getActivity(), R.layout.more_poi_page, null);
        }
        // If inflation yields no view, the page leaves at once instead of returning a view that is
        // not usable.
        if (rootView == null) {
            goBack();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh controller is built for each view creation, and its handler is attached before
        // any search can run so results arrive as messages; initViews comes after because
        // initTitleBar queries the controller.
        poiSearcher = new PoiSearchController();
        poiSearcher.initWithArguments(getArguments());
        handler = new MessageHandler(this);
        poiSearcher.setHandler(handler);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are closed here rather than in onDestroyView, and each dismiss method checks its
        // field for null.
        dismissCityListDialog();
        dismissAlertDialog();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler = null;
        rootView = null;
        // The panels are torn down in pairs with their setup: servicesPresenter was registered in
        // initDiamondHeader and is unregistered here.
        poiSearcher = null;
        if (servicesPresenter != null) {
            servicesPresenter.unregister();
            servicesPresenter = null;
        }
        if (diamondPresenter != null) {
            diamondPresenter.destroy();
            diamondPresenter = null;
        }
    }

    private void initViews() {
        // The order matters: initDiamondHeader builds headerView, and initListView then adds it as
        // a header before setAdapter, which older ListView versions require.
        initTitleBar();
        initDiamondHeader();
        initListView();
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.more_poi_normal_title);
        // The title bar is configured only when the controller does not hide it; otherwise it
        // keeps the visibility given by the layout.
        if (!poiSearcher.isTitleHidden()) {
            titleBar.setVisibility(View.VISIBLE);
            // The title bar child ids are this app's R ids.
            titleText = (TextView) titleBar.findViewById(com.baidu.BaiduMap.R.id.title);
            titleText.setText("全部");
            titleBar.findViewById(com.baidu.BaiduMap.R.id.title_btn_left).setOnClickListener(this);
            titleBar.findViewById(com.baidu.BaiduMap.R.id.title_btn_right).setVisibility(View.GONE);
        }
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.more_poi_lv_items);
        adapter = new NearbyPoiAdapter();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        listView.setOnScrollListener(
            new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The position is recorded only at SCROLL_STATE_IDLE. The top of child 0 is
                    // negative when that child is partly scrolled off, and is 0 when the list has
                    // no children.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        savedFirstVisible = listView.getFirstVisiblePosition();
                        View v = listView.getChildAt(0);
                        savedTop = (v == null) ? 0 : v.getTop();
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        if (isNavigateBack()) {
            listView.setSelectionFromTop(savedFirstVisible, savedTop);
        }
    }

    private void initDiamondHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.nearby_all_diamonds_header, null);
        // Each view creation builds a new header, so any panel bound to an earlier header is
        // destroyed before being replaced.
        if (diamondPresenter != null) {
            diamondPresenter.destroy();
        }
        diamondPresenter = new BigDiamondPanel(headerView);
        diamondPresenter.setViewType(NearbyBigDiamondView.ViewType.ALL_SERVICE);

        servicesTableLayout = (LinearLayout) headerView.findViewById(R.id.nearby_more_services_tablelayout);
        servicesPresenter = new NearbyServicesPanel(servicesTableLayout);
        servicesPresenter.register();
    }

    @Override
    public void onClick(View v) {
        // Both the search box back icon and the title bar's left button lead back, and only when a
        // task is attached.
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_searchbox_search_back:
            case com.baidu.BaiduMap.R.id.title_btn_left:
                if (null != getTask())
                    getTask().goBack();
                break;
            case R.id.text_searchbox_search:
                ControlLogStatistics.getInstance().addLog("NearbyPG.searchClick");
                poiSearcher.onSearchClick();
                break;
            default:
                break;
        }
    }

    /**
     * 城市列表：3 代表最顶层的 Title，2 代表普通城市项
     */
    public List<CityItem> getList(ArrayList<CityListResult.Citys> citylist) {

        // The title item is always first, so an empty city list still yields one item. Cities with
        // an empty viewName are skipped: for example, three cities with one blank name give a list
        // of three items.
        List<CityItem> getList = new ArrayList<CityItem>();

        CityItem newItem = new CityItem("当前城市没有找到结果,试试其他城市吧:", 3);
        getList.add(newItem);
        for (CityListResult.Citys citys : citylist) {
            if (!TextUtils.isEmpty(citys.viewName)) {
                CityItem its = new CityItem(2, citys);
                getList.add(its);
            }
        }
        return getList;
    }

    /**
     * 展示城市列表
     *
     * @return 返回是否展示城市列表
     */
    private boolean showCityListDialog() {
        // Returns true only when the controller holds a city result with a non-empty list;
        // otherwise nothing is shown. A message from the controller's handler triggers this.
        if (poiSearcher != null && poiSearcher.cityListResult != null) {
            CityListResult result = poiSearcher.cityListResult;
            List<CityItem> list = new ArrayList<CityItem>();
            CityListResult result2 = new CityListResult();
            CityListResult.Citys emptyCity = result2.new Citys();
            ArrayList<CityListResult.Citys> citylist = result.getCitys();
            if ((citylist != null && !citylist.isEmpty())) {
                // dismissCityListDialog clears the field for any earlier dialog, so a new one is
                // built with the current title and adapter.
                dismissCityListDialog();
                // This is always null after the dismiss call above, so a new dialog with the
                // current title and list is built on every call.
                if (cityListDialog == null) {
                    CityListAdapter adpter = new CityListAdapter(getList(citylist));
                    cityListDialog = new CityListDialog.Builder(getContext())
                            .setTitle(poiSearcher.cityName)
                            .setFirstClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag of a first-level cell is a Citys entry. Its searchquery is
                            // used, or the controller's cityName when that is empty. Type 0 runs
                            // searchCity; any other type runs searchInCity with the city's mCode.
                            // Cells without a tag are ignored, and the dialog stays open.
                            if (v != null && v.getTag() != null) {
                                ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                                CityListResult.Citys citys = (CityListResult.Citys) v.getTag();
                                if (!TextUtils.isEmpty(citys.searchquery)) {
                                    if (citys.type == 0) {
                                        poiSearcher.searchCity(citys.searchquery, false);
                                    } else {
                                        poiSearcher.searchInCity(citys.searchquery, citys.mCode);
                                    }
                                } else {
                                    if (citys.type == 0) {
                                        poiSearcher.searchCity(poiSearcher.cityName, false);
                                    } else {
                                        poiSearcher.searchInCity(poiSearcher.cityName, citys.mCode);
                                    }
                                }
                                dismissCityListDialog();
                            }
                        }
                    }).setSecondClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag of a second-level cell is a Pois entry. searchpoi is
                            // preferred over name, and the search is scoped to its citycode.
                            // Unlike the first listener, the dialog closes even when the cell has
                            // no tag.
                            if (v != null) {
                                if(v.getTag() != null){
                                    ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                                    CityListResult.Pois city = (CityListResult.Pois) v.getTag();
                                    if (!TextUtils.isEmpty(city.searchpoi)) {
                                        poiSearcher.searchInCity(city.searchpoi, city.citycode);
                                    } else {
                                        poiSearcher.searchInCity(city.name, city.citycode);
                                    }
                                }
                                dismissCityListDialog();
                            }
                        }
                    }).setAdapter(adpter).createDialog();
                }
                cityListDialog.show();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Dismiss 掉城市列表Dialog
     */
    private void dismissCityListDialog() {
        // The field is cleared even when the dialog is not showing, so the next showCityListDialog
        // call always builds a new one.
        if (cityListDialog != null) {
            if (cityListDialog.isShowing()) {
                cityListDialog.dismiss();
            }
            cityListDialog = null;
        }
    }

    /**
     * Dismiss 掉AlertDialog
     */
    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The page is held through a WeakReference, so queued messages do not keep a closed page
     * alive; a message that arrives after the page is collected is dropped.
     */
    static class MessageHandler extends Handler {
        WeakReference<NearbyAllServicesPage> pageRef;

        MessageHandler(NearbyAllServicesPage myview) {
            pageRef = new WeakReference<NearbyAllServicesPage>(myview);
        }

        @Override
        public void handleMessage(Message msg) {
            NearbyAllServicesPage thisPage = pageRef.get();
            if (thisPage == null) {
                return;
            }
            // Each msg.what value maps to one action. Only the city-list case uses the page
            // itself; the others use the application context or the component dispatcher, so they
            // work without page state.
            switch (msg.what) {
                case 102:
                    thisPage.showCityListDialog();
                    break;
                case 112:
                    PoiPageNavigator.openComponentDefault(AppContextHolder.getAppContext());
                    break;
                case 120:
                    PoiPageNavigator.openSubwayCityDefault(AppContextHolder.getAppContext());
                    break;
                case 121:
                    PoiPageNavigator.checkComponent(AppContextHolder.getAppContext());
                    break;
                case 124:
                    PoiComponentDispatcher.getInstance().goBackToMainMap();
                    break;
                case 129:
                    PoiComponentDispatcher.getInstance().goBackToFavSyncActivity("search_box");
                    break;
                case 127:
                    PoiComponentDispatcher.getInstance().goBackToScenicSkuDetail(msg.getData());
                    break;
                case 123:
                    // Anything other than a String in msg.obj is passed on as a null URL.
                    Object urlObj = msg.obj;
                    String url = null;
                    if (urlObj != null && urlObj instanceof String) {
                        url = (String) urlObj;
                    }
                    PoiPageNavigator.openWebPage(url, null, AppContextHolder.getAppContext());
                    break;
                case 130:
                    PoiPageNavigator.openOperationPage((String) msg.obj, AppContextHolder.getAppContext());
                    break;
                case 131:
                    PoiPageNavigator.openUserCenter(AppContextHolder.getAppContext());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Assigned when the page is constructed, so it already exists when initListView passes it to
     * the adapter. The clicked view's tag must be the String search key; it is logged to both
     * statistics sinks and then searched by type with the clicked view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String searchKey = (String) v.getTag();
            //打点
            NearbyLogger.logHotWordClick(searchKey);
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", searchKey);
            ThirdStatistics.getInstance().onEvent("around_search_type_click", "around", map);

            poiSearcher.searchByType(searchKey, v, false);
        }
    };
}
