/*
 * Shows bus route results for the current start and end points. Each search puts a loading card at
 * the bottom, then swaps in an inner-city card, a mixed-type card, or a retry state, depending on
 * the result type. Searches start from onLoadData, from changes to the shared route search
 * parameter, from the search card's button and from the retry button. All of them go through
 * startRouteSearch, which cancels the held task, stores the new parameter in BusRouteManager and
 * executes a fresh task. onReady builds the cards and subscribes searchStageCallback, and the
 * other lifecycle methods rely on the fields it sets.
 */
package com.baidu.baidumaps.route.bussearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.bus.card.BusLoadingCard;
import com.baidu.baidumaps.route.bus.card.RouteBusInnerCityCard;
import com.baidu.baidumaps.route.bus.card.RouteBusMixedResultCard;
import com.baidu.baidumaps.route.bus.home.BusHomeScene;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteTaskFactory;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 公交路线列表页
 */
public class BusListScene extends RouteSearchBaseScene {

    public static final String SCENE_NAME = BusListScene.class.getName();
    /**
     * Bundle key read in onLoadData; when true, the next successful search response is discarded
     * instead of shown.
     */
    public static final String KEY_HANDLE_RESULT = "searchinput_handleresult";

    private RouteSearchCard searchCard;
    private RouteBusInnerCityCard innerCityCard;
    private RouteBusMixedResultCard mixedResultCard;
    private BusLoadingCard busCard;
    /**
     * Binder-connected view of searchTaskVar; the stages of tasks later set on searchTaskVar reach
     * searchStageCallback through it.
     */
    private TaskVar<SearchResponseResult> searchResultVar;
    /**
     * Holds the task of the latest search; startRouteSearch cancels it before setting a new one.
     */
    private TaskVar<SearchResponseResult> searchTaskVar = new TaskVar<>();
    private RouteSearchTemplate sceneTemplate;
    /**
     * Assigned only by onLoadData on a fresh entry and kept afterwards, so retries and parameter
     * changes also use the dated task and read resultBussinessType.
     */
    private boolean hasRouteResult = false;
    /**
     * Skip-one flag; it keeps its value until handleSearchResponse clears it while dropping a
     * response.
     */
    private boolean handleResult = false;
    /**
     * Derived from the entry type in the load bundle and passed to the mixed result card's show
     * log.
     */
    private String entryTypeName;


    /**
     * 获取sceneTemplate底部Card
     *
     * @return sceneTemplate底部Card
     */
    public RouteBottomBaseCard getBottomCard() {
        // Depends on sceneTemplate having been set in onReady; returns whichever card is currently
        // at the bottom (loading, inner-city or mixed).
        return sceneTemplate.getBottomCard();
    }

    @Override
    public void onCreate(Binder binder) {
        super.onCreate(binder);
        ControlLogStatistics.getInstance().addLog("BusListSC.show");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bottom card at teardown decides the cleanup: the inner-city card gets its back
        // handling and the mixed card drops its route state, while the loading card gets nothing.
        RouteBottomBaseCard temp = getBottomCard();
        if (temp instanceof RouteBusInnerCityCard) {
            ((RouteBusInnerCityCard) temp).onBack();
        } else if (temp instanceof RouteBusMixedResultCard) {
            ((RouteBusMixedResultCard) temp).clearRouteState();
        }
    }


    @Override
    public void onReady() {
        super.onReady();

        // The loading card goes in first so busCard exists before any result arrives; the result
        // handlers later replace it.
        sceneTemplate = getSceneTemplate();
        sceneTemplate.setTopCard(RouteSearchCard.class);
        sceneTemplate.setBottomCard(BusLoadingCard.class);
        searchCard = (RouteSearchCard) sceneTemplate.getTopCard();
        busCard = (BusLoadingCard) sceneTemplate.getBottomCard();
        // Keeps the top search card's parameter in step with the shared controller parameter.
        getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(),
                searchCard.getRouteSearchParamVar());

        // A second, local listener on the same shared parameter: each new value triggers a logged
        // search, but only when the search card says a search is due.
        Var<CommonSearchParam> searchParamVar = new Var<CommonSearchParam>();
        getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(), searchParamVar,
                false);
        searchParamVar.subscribe(new Var.ValueCallback<CommonSearchParam>() {
            @Override public void onValue(CommonSearchParam commonSearchParam) {
                if (searchCard != null) {
                    if (searchCard.shouldDoSearch()) {
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("scene", "bus");
                        logMap.put("level", "result");
                        ControlLogStatistics.getInstance()
                                .addLogWithArgs("RoutePG.routeSearchBtn", new JSONObject(logMap));
                        searchWithParam(commonSearchParam);
                    }
                }

            }

        });

        // Subscribing on the binder's connected var means stage events of every task
        // startRouteSearch later sets are delivered to searchStageCallback.
        searchResultVar = (TaskVar<SearchResponseResult>) getBinder().newConnect(searchTaskVar);
        searchResultVar.subscribeTask(searchStageCallback);
    }

    @Override
    public void onShow() {
        // The card config is re-applied on every show, before super.onShow.
        initCardConfig();

        RouteBottomBaseCard temp = getBottomCard();
        // On show, the inner-city card re-registers its lifecycle and the mixed card has onHide
        // called.
        if (temp instanceof RouteBusInnerCityCard) {
            ((RouteBusInnerCityCard) temp).registerLifecycle();
        } else if (temp instanceof RouteBusMixedResultCard) {
            ((RouteBusMixedResultCard) temp).onHide();
        }

        super.onShow();
    }

    @Override
    public void onShowComplete() {
        super.onShowComplete();
    }

    @Override
    public void onHideComplete() {
        super.onHideComplete();
    }

    @Override
    public void onHide() {
        super.onHide();
        // On hide, the inner-city card is reset and refreshed and the mixed card's time picker is
        // collapsed.
        RouteBottomBaseCard temp = getBottomCard();
        if (temp instanceof RouteBusInnerCityCard) {
            ((RouteBusInnerCityCard) temp).resetAndRefresh();
        } else if (temp instanceof RouteBusMixedResultCard) {
            ((RouteBusMixedResultCard) temp).collapseTimePicker();
        }
    }

    private void initCardConfig() {
        RouteSearchCardConfig config = new RouteSearchCardConfig();
        config.type = 1;
        config.elementFlag = 2;
        // The search button reruns the search with the controller's current parameter and default
        // preferences, which startRouteSearch turns into RECOMMEND and 10.
        config.onClickListener = new RouteSearchCardConfig.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonSearchParam commonSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                if (searchCard.shouldDoSearch()) {
                    startRouteSearch(commonSearchParam, -1, -1);
                }
            }
        };
        searchCard.setConfig(config);
    }

    /**
     * Before onReady creates the search card nothing can veto a search, so the answer defaults to
     * true.
     */
    private boolean canDoSearch() {
        if (searchCard != null) {
            return searchCard.shouldDoSearch();
        }
        return true;
    }

    /**
     * Opened again while shown (another direction request): the new parameters are published, so
     * the search card shows them and a new search starts.
     */
    @Override
    public void onReload(Bundle bundle) {
        super.onReload(bundle);
        RouteSearchController.getInstance().notifyParamChanged();
    }

    @Override
    public void onLoadData(Bundle data) {

        if (data != null) {
            // -1 marks a missing preference; startRouteSearch replaces it with its defaults.
            int innerPrefer = data.getInt("busStrategy", -1);
            int interPrefer = data.getInt("crossCityBusStrategy", -1);
            entryTypeName = RouteSearchHelper.getEntryTypeName(data.getInt("entryType", -1));

            // Stays false when the bundle lacks the key.
            boolean isHasUpdate = false;
            if (data.containsKey("searchinput_isHasUpdate")) {
                isHasUpdate = data.getBoolean("searchinput_isHasUpdate");
            }
            // When the key is absent, handleResult keeps whatever value it already had.
            if (data.containsKey(KEY_HANDLE_RESULT)) {
                handleResult = data.getBoolean(KEY_HANDLE_RESULT);
            }

            // Returning from another page searches again only when that page reported an update
            // and the card allows it, using default preferences; otherwise the shown result stays.
            if (isBackFromPage()) {
                if (isHasUpdate) {
                    if (canDoSearch()) {
                        startRouteSearch(RouteSearchController.getInstance().getRouteSearchParam(), -1, -1);
                    }
                }

            } else {
                // With a prior route result, only the start and end nodes of BusRouteManager's
                // stored parameter are copied into a fresh parameter, which becomes the shared one
                // before the search.
                hasRouteResult = data.containsKey("hasRouteResult") && data.getBoolean("hasRouteResult");
                if (hasRouteResult) {
                    CommonSearchParam temppara = new CommonSearchParam();
                    temppara.mStartNode.copy(BusRouteManager.getInstance().getSearchParam().mStartNode);
                    temppara.mEndNode.copy(BusRouteManager.getInstance().getSearchParam().mEndNode);
                    RouteSearchController.getInstance().setRouteSearchParam(temppara);
                }

                // Entry from the bus home scene logs a search-button event at level home; after
                // that a fresh entry always searches with the bundle's preferences, without
                // consulting canDoSearch.
                String fromScene = data.getString("from_scene", null);
                if (!TextUtils.isEmpty(fromScene) && fromScene.equals(BusHomeScene.SCENE_NAME)) {
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("scene", "bus");
                    logMap.put("level", "home");
                    ControlLogStatistics.getInstance().addLogWithArgs("RoutePG.routeSearchBtn", new JSONObject(logMap));
                }
                // 初次查询公交
                startRouteSearch(RouteSearchController.getInstance().getRouteSearchParam(), innerPrefer, interPrefer);
            }
        }
    }

    /**
     * 发起路线搜索
     *
     * @param commonSearchParam 搜索参数
     */
    private void startRouteSearch(final CommonSearchParam commonSearchParam, int innerPrefer, int interPrefer) {
        // Cancelling first keeps an older task from running alongside the new one and feeding the
        // same callback.
        if (searchTaskVar.getTask() != null) {
            searchTaskVar.getTask().cancel();
        }

        // Example: innerPrefer -1 and interPrefer 3 give busStrategy RECOMMEND and
        // crossCityStrategy 3; both -1 give RECOMMEND and 10.
        BusSearchParam param = RouteSearchHelper.buildSearchParam(commonSearchParam);

        if (innerPrefer != -1) {
            param.busStrategy = RoutePlanByBusStrategy.getByInt(innerPrefer);
        } else {
            param.busStrategy = RoutePlanByBusStrategy.RECOMMEND;
        }

        if (interPrefer != -1) {
            param.crossCityStrategy = interPrefer;
        } else {
            param.crossCityStrategy = 10;
        }

        // Stored before the task is created; showInnerCityResult later reads busStrategy back from
        // BusRouteManager.
        BusRouteManager.getInstance().setSearchParam(param);

        // The dated task is created without param; only the plain task is built from it.
        if (hasRouteResult) {
            searchTaskVar.setTask(RouteTaskFactory.createBusRouteTaskWithDate(10));
        } else {
            searchTaskVar.setTask(RouteTaskFactory.createBusRouteTask(param));
        }
        searchTaskVar.getTask().execute();
    }

    /**
     * Turns task stages into bottom-card changes: loading shows the loading card, success passes
     * through handleSearchResponse, and failure may show a retry state.
     */
    public TaskVar.TaskStageCallback<SearchResponseResult> searchStageCallback
            = new TaskVar.TaskStageCallback<SearchResponseResult>() {
        @Override
        public void onSuccess(SearchResponseResult response) {
            handleSearchResponse(response);
        }

        @Override
        public void onNotStart() {

        }

        @Override
        public void onLoading() {
            // Each new search puts the loading card back over any result card and refreshes
            // busCard, so later retry and status calls act on the card now shown.
            sceneTemplate.setBottomCard(BusLoadingCard.class);
            busCard = (BusLoadingCard) sceneTemplate.getBottomCard();
            if (busCard != null) {
                // 加载中
                busCard.setStatues(0);
            }
        }

        @Override
        public void onFailed(Exception e) {
            // Only route search errors get a message or a retry state; any other exception just
            // cancels the task and leaves the loading card as it is.
            if (e instanceof RouteTaskFactory.RouteSearchErrorExecption) {
                handleSearchError((RouteTaskFactory.RouteSearchErrorExecption) e);
            }
            searchTaskVar.getTask().cancel();
        }

        public void handleSearchResponse(SearchResponseResult searchResponseResult) {

            // Example: a bundle with searchinput_handleresult true makes the first response after
            // loading vanish and the flag turn false, so the next response is shown.
            if (handleResult) {
                handleResult = false;
                return;
            }

            // The two task kinds report their type differently: the dated task carries a business
            // type, while the plain task's type is mapped through SearchControl.
            int resultType;
            if (hasRouteResult) {
                resultType = searchResponseResult.resultBussinessType;
            } else {
                resultType = SearchControl.typeToResultKey(searchResponseResult.getResultType());
            }

            // Responses arriving while the scene is not visible are dropped without changing any
            // card.
            if (BusListScene.this.isVisible()) {
                handleResultType(resultType);
            }
        }
    };

    /**
     * Parameter-driven and retry searches always use default preferences.
     */
    private void searchWithParam(CommonSearchParam commonSearchParam) {
        startRouteSearch(commonSearchParam, -1, -1);
    }

    /**
     * 处理网络返回错误
     *
     * @param response 错误信息
     */
    private void handleSearchError(RouteTaskFactory.RouteSearchErrorExecption response) {
        // 起终点距离太近
        if (response.errorCode == 111100001) {
            // This error code leaves the bus scene for the foot result scene and returns before
            // any retry state or server message is shown.
            MToast.show(AppContextHolder.getAppContext(), "距离太近，建议步行前往");
            TaskManagerFactory.getTaskManager()
                    .navigateToScene(BaiduMapApplication.getInstance().getApplicationContext(), "route_foot_result_scene",
                            new Bundle());
            return;
        }
        // For every other error code the loading card turns into a retry state, and the server's
        // message is toasted when it has text.
        if (busCard != null) {
            showRetryButton();
        }
        if (!TextUtils.isEmpty(response.getMessage())) {
            MToast.show(AppContextHolder.getAppContext(), response.getMessage());
        }
    }

    /**
     * 显示重试按钮
     */
    private void showRetryButton() {
        // Status 1 puts the loading card in its retry state; onRetry reads the controller's
        // parameter at tap time, so later edits are used, and resets the preferences to defaults.
        busCard.setStatues(1);
        busCard.setOnclickListener(new RetryCallback() {

            @Override
            public void onRetry() {
                searchWithParam(RouteSearchController.getInstance().getRouteSearchParam());
            }
        });
    }

    /**
     * 处理搜索结事件
     *
     * @param resultType 搜素结果类型
     */
    private void handleResultType(int resultType) {
        // Every handled result re-enables RouteSearchManager and resets its car focus before any
        // card changes.
        RouteSearchManager.getInstance().enabled = true;
        RouteSearchManager.getInstance().setCarFocus(0);

        // Types other than 19, 10 and 3 change no card.
        if (resultType == 19) {
            showMixedResult(); // 多类型公交结果
        } else if (resultType == 10) { // 市内公交结果
            showInnerCityResult();
        } else if (resultType == 3) {
            showNoResult();
        }

        // Example: type 20 leaves the progress dialog up, while any other type, including
        // unhandled ones, dismisses it.
        if (resultType != 20) {
            MProgressDialog.dismiss();
        }
    }

    /**
     * 显示无结果
     */
    public void showNoResult() {
        // When RouteSearchUtils2 shows the result itself, nothing more happens; otherwise the
        // retry state and a no-result toast appear, both only when the loading card exists.
        if (!RouteSearchUtils2
                .showSearchResult(TaskManagerFactory.getTaskManager().getContext())) {

            if (busCard != null) {
                showRetryButton();
                MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
            }
        }
    }

    public void showInnerCityResult() {
        // The validity of the cached bus result decides between loading it into BusRouteManager
        // and showing the retry state.
        if (BusRouteManager.getInstance().isResultValid(ResultDataCache.getInstance().busResult)) {
            BusRouteManager.getInstance().loadBus(ResultDataCache.getInstance().busResult);
            // Only successful results save the current parameter to search history.
            RouteSearchUtils2.saveSearchParamHistory(
                    AppContextHolder.getAppContext(),
                    RouteSearchController.getInstance().getRouteSearchParam());
            // 加载成功
            busCard.setStatues(4);
            // Status 4 is set on the loading card just before it is replaced; the inner-city card
            // then receives the native value of the strategy stored by startRouteSearch.
            sceneTemplate.setBottomCard(RouteBusInnerCityCard.class);
            innerCityCard = (RouteBusInnerCityCard) sceneTemplate
                    .getBottomCard();
            innerCityCard.applyPrefer(BusRouteManager.getInstance().getSearchParam().busStrategy.getNativeValue());
        } else {
            if (busCard != null) {
                showRetryButton();
            }
            MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
        }
    }

    public void showMixedResult() {
        // A ready intercity plan list counts as success; the entry type kept from onLoadData goes
        // to the card's show log.
        if (IntercityRoutePlan.getInstance().isPlanListReady()) {
            RouteSearchUtils2.saveSearchParamHistory(AppContextHolder.getAppContext(), RouteSearchController.getInstance().getRouteSearchParam());
            // 加载成功
            busCard.setStatues(4);
            sceneTemplate.setBottomCard(RouteBusMixedResultCard.class);
            mixedResultCard = (RouteBusMixedResultCard) sceneTemplate
                    .getBottomCard();
            // The display time is reset before the results are drawn.
            mixedResultCard.resetDisplayTime();
            mixedResultCard.showResults();
            mixedResultCard.logShow(entryTypeName);
        } else {
            if (busCard != null) {
                showRetryButton();
            }
            MToast.show(AppContextHolder.getAppContext(), "未搜索到结果");
        }
    }
}
