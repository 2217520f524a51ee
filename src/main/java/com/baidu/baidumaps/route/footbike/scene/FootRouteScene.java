/*
 * Runs the walking route result screen. It builds a search card, a result detail card, a map card
 * and a screen card. A walking route search task reaches the detail card through a shared task
 * variable. onLoadData chooses one of three paths: a fresh network search, a task built from
 * result data already held, or no search when coming back from another page. onReload always
 * searches again, and a subscription on the controller's parameter starts a search whenever a new
 * value arrives and the search card allows it. The remaining lifecycle hooks pass register,
 * navigation, back, scroll and activity-result events on to the detail card.
 */
package com.baidu.baidumaps.route.footbike.scene;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.footbike.card.FootBikeBaseMapCard;
import com.baidu.baidumaps.route.footbike.card.FootBikeScreenCard;
import com.baidu.baidumaps.route.footbike.card.FootResultDetailCard;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteTaskFactory;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.mapframework.scenefw.binding.Task;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class FootRouteScene extends RouteSearchBaseScene {
    /**
     * Stored in onReady so the drag listener can reach the template; the two scroll helpers do
     * nothing while it is still null.
     */
    private RouteSearchTemplate sceneTemplate;
    private RouteSearchCard routeSearchCard;
    private FootResultDetailCard footResultCard;
    private FootBikeBaseMapCard mapCard;
    private FootBikeScreenCard screenCard;

    private RouteSearchController routeController = RouteSearchController.getInstance();
    /**
     * The controller's parameter as read in onLoadData or onReload, and passed on to
     * startRouteSearch.
     */
    private CommonSearchParam searchParam;

    /**
     * In onReady this variable is bound to the detail card's search task, so replacing the task
     * here is how each search reaches the card. Both startRouteSearch and the subscription cancel
     * the held task before setting a new one.
     */
    private TaskVar<SearchResponseResult> searchTaskVar = new TaskVar<SearchResponseResult>();

    /**
     * The bundle received by onLoadData, which may be null; onShow hands it to the detail card's
     * restoreState.
     */
    Bundle savedData = null;

    /**
     * Attached to the detail card in onShowComplete; it turns the card's page status and
     * drag-enabled state into template calls.
     */
    private FootResultDetailCard.BottomDragListener dragListener = new FootResultDetailCard.BottomDragListener() {
        @Override
        public void onPageStatusChanged(PageScrollStatus status, boolean needAnim) {
            updateScrollStatus(status, needAnim);
        }

        @Override
        public void onDragStateChanged(boolean enabled) {
            setScrollAvailable(enabled);
        }
    };

    @Override
    public void onCreate(Binder binder) {
        super.onCreate(binder);
    }

    @Override
    public void onLoadData(Bundle bundle) {
        searchParam = RouteSearchController.getInstance().getRouteSearchParam();
        savedData = bundle;
        // With a bundle, the two flags decide the path, and a missing key counts as false. For
        // example, first entry with hasRouteResult true leaves routeSearch false, so the task
        // reuses existing data. Coming back with searchinput_isHasUpdate true searches afresh, and
        // coming back without it starts no task at all.
        if (null != bundle) {
            boolean routeSearch = true;
            boolean hasRouteResult = false;
            if (bundle.containsKey("hasRouteResult")) {
                hasRouteResult = bundle.getBoolean("hasRouteResult");
            }
            boolean isHasUpdate = false;
            if (bundle.containsKey("searchinput_isHasUpdate")) {
                isHasUpdate = bundle.getBoolean("searchinput_isHasUpdate");
            }
            if (isBackFromPage()) {
                // 仅重新搜索
                if (isHasUpdate) {
                    startRouteSearch(searchParam, true);
                } else {
                    // 返回到本页面时不进行再次算路
                    if (footResultCard != null) {
                        footResultCard.setPageBackAndNoSearch(true);
                    }
                }
            } else {
                if (hasRouteResult) {
                    // 已有结果时，使用已有数据
                    routeSearch = false;
                }
                startRouteSearch(searchParam, routeSearch);
            }
        } else {
            // Without a bundle there is no result flag, so a first entry always makes a network
            // search.
            if (isBackFromPage()) {
                // 返回到本页面时不进行再次算路
                if (footResultCard != null) {
                    footResultCard.setPageBackAndNoSearch(true);
                }
            } else {
                startRouteSearch(searchParam, true);
            }
        }
    }

    @Override
    public void onReload(Bundle bundle) {
        super.onReload(bundle);
        // Unlike onLoadData, a reload ignores the bundle's flags when deciding to search and
        // always builds a network task.
        searchParam = RouteSearchController.getInstance().getRouteSearchParam();
        // 重新进入
        startRouteSearch(searchParam, true);
        // The result card keeps the new search, as in onShow.
        if (footResultCard != null) {
            footResultCard.restoreState(bundle);
        }
        // The search card shows the new start and end.
        if (routeSearchCard != null) {
            routeSearchCard.getRouteSearchParamVar().set(searchParam);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        sceneTemplate = getSceneTemplate();
        sceneTemplate.setTopCard(RouteSearchCard.class);
        sceneTemplate.setBottomCard(FootResultDetailCard.class);
        sceneTemplate.setMapCard(FootBikeBaseMapCard.class);
        sceneTemplate.setScreenCard(FootBikeScreenCard.class);

        routeSearchCard = (RouteSearchCard) sceneTemplate.getTopCard();
        footResultCard = (FootResultDetailCard) sceneTemplate.getBottomCard();
        mapCard = (FootBikeBaseMapCard) sceneTemplate.getMapCard();
        screenCard = (FootBikeScreenCard) sceneTemplate.getScreenCard();

        // The subscription's callback receives each value delivered on this connection and casts
        // it to the search parameter.
        Var<CommonSearchParam> routeSearchParamOb = getBinder().newConnect(RouteSearchController.getInstance().getRouteSearchParamVar(), false);
        routeSearchParamOb.subscribe(new Var.ValueCallback() {
            @Override
            public void onValue(Object value) {
                doRouteSearch((CommonSearchParam)value);
            }

            public void doRouteSearch(CommonSearchParam searchParam) {
                // The search card decides whether a search is due. When it is, the detail card's
                // controller is released and the held task is cancelled before a new walking route
                // task takes its place. Unlike startRouteSearch, this path does not call
                // updateAndFixParam first.
                if (routeSearchCard != null && routeSearchCard.shouldDoSearch()) {
                    resetBottomCard();
                    searchTaskVar.getTask().cancel();
                    Task<SearchResponseResult> task = RouteTaskFactory.createFootRouteTask(searchParam);
                    searchTaskVar.setTask(task);
                    task.execute();
                }
            }
        });

        // These two connects dereference routeSearchCard and footResultCard without checks, so the
        // template must have returned both cards.
        getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(),
                routeSearchCard.getRouteSearchParamVar());

        getBinder().connect(searchTaskVar, footResultCard.getSearchTask());
    }

    @Override
    public void onShow() {
        RouteSearchCardConfig config = new RouteSearchCardConfig();
        config.type = 2;
        config.elementFlag = 18;
        // On this path updateAndFixParam runs before the parameter is read and again inside
        // startRouteSearch. The detail card's controller is released even when shouldDoSearch is
        // false and no new search follows.
        config.onClickListener = new RouteSearchCardConfig.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重新搜索时读取最新的参数
                RouteSearchController.getInstance().updateAndFixParam();
                resetBottomCard();
                CommonSearchParam commonSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                if (routeSearchCard.shouldDoSearch()) {
                    startRouteSearch(commonSearchParam, true);
                }

                // The extra tags the tap as a walking search from the result level; if a put
                // throws, the log is still sent with whatever keys were added.
                JSONObject extra = new JSONObject();
                try {
                    extra.put("scene", "walk");
                    extra.put("level", "result");
                } catch (JSONException e) {

                }

                ControlLogStatistics.getInstance().addLogWithArgs("RoutePG.routeSearchBtn", extra);
            }
        };

        if (routeSearchCard != null) {
            routeSearchCard.setConfig(config);
        }
        // The detail card is linked to the screen card's bottom layout and the map card's detail
        // map, each only when that card exists. Here the map layout is set before the detail map
        // is handed over.
        if (footResultCard != null) {
            if (screenCard != null) {
                footResultCard.setBottomViewLayout(screenCard.getBottomViewLayout());
                screenCard.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }

            if (mapCard != null) {
                mapCard.setMapLayoutParams(133);
                footResultCard.setRouteResultFootBikeDetailMap(mapCard.getRouteResultFootBikeDetailMap());
            }

            // Passes on the bundle kept by onLoadData, which is null when the scene was loaded
            // without one.
            footResultCard.restoreState(savedData);

            Drawable background = footResultCard.getBackground();
            if (background != null) {
                // mutate() gives this drawable its own state, so setting alpha 0 makes only this
                // card's background transparent and not other drawables that share the resource.
                background.mutate().setAlpha(0);
            }
            // View.setBackground exists only from API 16; on older devices only this reassignment
            // is skipped, while the alpha change above has already been applied.
            if (background != null && Build.VERSION.SDK_INT >= 16) {
                footResultCard.setBackground(background);
            }
            // The navigation state is paused last, after the card's state and background are set.
            footResultCard.pauseWalkNaviState();
        }
        super.onShow();
    }

    private void setScrollAvailable(boolean enabled) {
        if (sceneTemplate != null) {
            sceneTemplate.setScrollAvailable(enabled);
        }
    }

    private void updateScrollStatus(PageScrollStatus status, boolean needAnim) {
        if (sceneTemplate != null) {
            sceneTemplate.updateStatus(status, needAnim);
        }
    }

    @Override
    public void onShowComplete() {
        super.onShowComplete();
        if (footResultCard != null) {
            // Attached only after the base show completes; from then on the card's drag and page
            // events move the template.
            footResultCard.setBottomDragListener(dragListener);
        }
        ControlLogStatistics.getInstance().addLog("WalkRouteSC.show");
    }

    @Override
    public void onResume() {
        if (footResultCard != null) {
            // Listeners are registered on resume and unregistered on pause, each before the base
            // call, so the card listens only between those two hooks.
            footResultCard.registerListeners();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (footResultCard != null) {
            footResultCard.unregisterListeners();
        }

        super.onPause();
    }

    @Override
    public void onHide() {
        if (footResultCard != null) {
            // Leaving the scene stops the card's walking navigation and then runs its onLeave,
            // both before the base hide.
            footResultCard.stopWalkNavi();
            footResultCard.onLeave();
        }
        super.onHide();
    }

    @Override
    public void onDestroy() {
        if (footResultCard != null) {
            // The card restores its map listener before the base class destroys the scene.
            footResultCard.restoreMapListener();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        boolean res = false;
        if (footResultCard != null) {
            // The card sees every back press, but the value returned is decided by the base class.
            footResultCard.handleBackPress();
        }
        return res || super.onBackPressed();
    }

    @Override
    public void onStatusChanged(PageScrollStatus from, PageScrollStatus to) {
        super.onStatusChanged(from, to);
        if (screenCard != null) {
            footResultCard.onPageScrollChanged(from, to);
        }
    }

    @Override
    public void onScroll(int distance) {
        if (footResultCard != null) {
            // A distance above 3 hides the tip, and anything else, including negative values,
            // shows it; for example, 4 hides it and 3 shows it.
            if (distance > 3) {
                footResultCard.setRaoluTipVisible(false);
            } else {
                footResultCard.setRaoluTipVisible(true);
            }
        }
        super.onScroll(distance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (footResultCard != null) {
            // Results are handed to the detail card before the base class sees them.
            footResultCard.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求路由
     * @param commonSearchParam 传递参数
     * @param isRouteSearch true 发起新请求；false 请求缓存
     */
    private void startRouteSearch(CommonSearchParam commonSearchParam, boolean isRouteSearch) {
        // updateAndFixParam runs on every path through here, including the one that reuses cached
        // data.
        RouteSearchController.getInstance().updateAndFixParam();
        searchTaskVar.getTask().cancel();
        // A true flag builds a network walking route task from the given parameter; a false flag
        // builds a task from result data already held and does not use the parameter.
        Task<SearchResponseResult> task = isRouteSearch ? RouteTaskFactory.createFootRouteTask(commonSearchParam)
                : RouteTaskFactory.createFootRouteWithData();
        // Setting the task here passes it to the detail card through the binding made in onReady,
        // and the task is then started.
        searchTaskVar.setTask(task);
        searchTaskVar.getTask().execute();
    }

    private void resetBottomCard() {
        if (footResultCard != null) {
            // Releases the detail card's controller; called before searches started from the click
            // listener and from the subscription.
            footResultCard.releaseController();
        }
    }
}
