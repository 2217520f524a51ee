/*
 * Hosts the intercity all-plans page: a title bar, the filter widget and a paged list of grouped
 * results loaded by pulling up. On first display it picks the widget's filter mode from the
 * selected plan type and hands the widget searchCallback. Searches started by the widget and by
 * paging therefore land in the same callback. updatePagination reads paging state from the cached
 * bus result's option and fills or extends the adapter. Back first closes an open filter panel;
 * otherwise it clears the plan's type groups and returns a result bundle.
 */
package com.baidu.baidumaps.route.intercity.all;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TypeResultPage extends BasePage implements OnRefreshListener<ListView> {

    private View contentView;
    private IntercityQueryParams pageArgs = new IntercityQueryParams();


    private View backButton;
    private TextView titleText;

    private TypeResultFilterWiget filterWidget;

    private IntercityAllAdapter resultAdapter;
    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * Page size used for the paging math and for mapping a list position to its index within a
     * page.
     */
    public static final int RN = 10;
    private int currentPage = 0;
    private int totalPages = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. A reused view is detached from its old parent first,
        // because Android does not allow adding a view that already has a parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.intercity_page_type_all, container, false);
        } else {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
        }

        ControlLogStatistics.getInstance().addArg("src", IntercityRoutePlan.planTypeKey(IntercityRoutePlan.getInstance().selectedPlanType));
        ControlLogStatistics.getInstance().addLog("ICBusAllPG.show");

        // When navigating back to this page, the existing views and list are kept as they were.
        if (!isNavigateBack()) {
            pageArgs.restoreStartName(getArguments());
            initView();
            initList();
        }

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the page's lifetime and removed in onDestroy.
        SearchResultManager.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchResultManager.getInstance().unregisterObserver(this);
    }

    public void initView() {
        backButton = contentView.findViewById(R.id.ibRouteTopBarLeft);
        titleText = (TextView) contentView.findViewById(R.id.tvRouteTopBarTitle);

        titleText.setText(IntercityRoutePlan.getInstance().allPlansLabel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        filterWidget = (TypeResultFilterWiget) contentView.findViewById(R.id.typeFilter);

        // Train and high-speed rail share the train filter; any other plan type gets no
        // mode-specific filter.
        if (!isNavigateBack()) {
            filterWidget.initFilter(searchCallback);

            int type = IntercityRoutePlan.getInstance().selectedPlanType;
            if(IntercityRoutePlan.PlanType.Train.code == type || IntercityRoutePlan.PlanType.HIGH_IRON.code == type) {
                filterWidget.showTrainFilter();
            }else if (IntercityRoutePlan.PlanType.Coach.code == type){
                filterWidget.showStationFilter();
            }else if (IntercityRoutePlan.PlanType.Plane.code == type){
                filterWidget.showFlightFilter();
            }
        }
    }

    private void initList() {
        pullListView = (PullToRefreshListView) contentView.findViewById(R.id.mixed_result_listview);

        pullListView.setOnRefreshListener(this);

        listView = pullListView.getRefreshableView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ControlLogStatistics.getInstance().addArg("index", position);
                ControlLogStatistics.getInstance().addArg("src", IntercityRoutePlan.planTypeKey(IntercityRoutePlan.getInstance().selectedPlanType));
                ControlLogStatistics.getInstance().addLog("ICBusAllPG.planClick");

                // position % RN gives the index within its page, e.g. position 23 with RN 10 gives
                // 3; the full position is passed to getBusByPage together with RN.
                IntercityRouteUtil.openDetailPage(
                        IntercityRoutePlan.getInstance().getBusByPage(position, RN),
                        position % RN
                );
            }
        });

        resultAdapter = new IntercityAllAdapter();

        listView.setAdapter(resultAdapter);

        // Shows whatever result is already cached.
        updatePagination();
    }


    private SearchResponse searchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // Closes the progress dialog. A successful result of type 19 with type groups
            // refreshes paging and the list; any other outcome shows the response's error text. In
            // both cases the pull-up spinner stops and scrolling is re-enabled after
            // onPullUpToRefresh locked it.
            int resultType = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 response = SearchResultManager.getInstance().fetchResponse(resultType);

            MProgressDialog.dismiss();
            if (response.success && 19 == response.resultType) {
                if (IntercityRoutePlan.getInstance().hasTypeGroups()) {
                    updatePagination();
                }
            } else {
                MToast.show(getActivity(), response.errorInfo);
            }

            pullListView.onRefreshComplete();
            pullListView.setTouchScroll(true);
        }


        @Override
        public void onSearchError(SearchError error) {
            SearchResponse2 errResponse = SearchResultManager.getInstance().createSearchErrorResponse(error);
            MProgressDialog.dismiss();

            MToast.show(errResponse.errorInfo);

            if (pullListView != null) {
                pullListView.onRefreshComplete();
                pullListView.setTouchScroll(true);
            }
        }
    };

    /**
     * Page 0 replaces the adapter data and scrolls to the top; a later page appends the plan's
     * current type groups below the rows already shown.
     */
    private void refreshList() {
        if (currentPage == 0) {
            resultAdapter.setData(IntercityRoutePlan.getInstance().typeGroups);
            listView.setSelection(0);
        } else {
            resultAdapter.appendData(IntercityRoutePlan.getInstance().typeGroups);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: if the filter panel was open it is only closed; otherwise the
        // page leaves.
        if (!filterWidget.hideExpandedFilter()) {
            onBack();
        }
        return true;
    }

    public void onBack() {
        IntercityRoutePlan.getInstance().clearTypeGroups();
        Bundle backArgs = pageArgs.createResultBundle();
        goBack(backArgs);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Scrolling stays locked until searchCallback or a failed loadPage re-enables it.
        pullListView.setTouchScroll(false);
        loadPage(currentPage + 1);
    }


    private void updatePagination() {
        if(ResultDataCache.getInstance().intercityBusResult != null && ResultDataCache.getInstance().intercityBusResult.hasOption()) {
            Bus.Option option = ResultDataCache.getInstance().intercityBusResult.getOption();

            // pn is zero-based, so the page text shows it plus one.
            currentPage = option.getPn();
            pullListView.setCurPageText(currentPage + 1);

            // Ceiling division: a total of 25 gives 2 + 1 = 3 pages, and a total of 20 gives 2.
            totalPages = option.getTotal() / RN + (option.getTotal() % RN > 0 ? 1 : 0);

            // Pull-up stays on only when there is more than one page and this is not the last;
            // e.g. with a total of 25 and pn 2, pn equals totalPages - 1, so paging is disabled.
            if (option.getTotal() > RN && currentPage != totalPages - 1) {
                pullListView.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
            } else {
                pullListView.setMode(StateModeInfo.Mode.DISABLED);
            }

            refreshList();

            pullListView.onRefreshComplete();
        }
    }

    private void loadPage(int pageNum) {
        // A return of -1 is treated as a failed request and handled here: the dialog is dismissed,
        // a network error toast is shown and the list's refresh and scrolling are restored.
        int code = IntercityRoutePlan.getInstance().searchPage(pageNum, searchCallback);

        if (-1 == code) {
            MProgressDialog.dismiss();
            MToast.show("网络连接错误，请检查");
            if (pullListView != null) {
                pullListView.onRefreshComplete();
                pullListView.setTouchScroll(true);
            }
        }
    }
}
