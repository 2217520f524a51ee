/*
 * Shows the car route home screen: a route search card on top and a car home card below, both
 * taken from the scene template in onReady. onReady also connects the shared route search
 * controller's parameter variable to the top card's, then acts on the bundle that onLoadData
 * stored. The bundle can carry a back_no_select flag and an action that opens the common address
 * page or an address-dig page. The flag is cleared on every hide. While it is set, a return from
 * another page reloads and refreshes the bottom card; without it, such a return only stops the
 * card's assistant.
 */
package com.baidu.baidumaps.route.scene;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.car.card.CarHomeCard;
import com.baidu.baidumaps.route.car.widget.RouteCarCacheViews;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class CarHomeScene extends RouteSearchBaseScene {

    private RouteSearchCard routeSearchCard;
    private CarHomeCard carHomeCard;
    /**
     * Latest bundle from onLoadData, kept so onReady can act on it once the cards exist; it may be
     * null.
     */
    private Bundle arguments;
    private int reserved;
    public static final String BACK_NO_SELECT_KEY = "back_no_select";
    /**
     * Set only from a bundle that carries BACK_NO_SELECT_KEY and cleared in onHide; when true, a
     * return from another page is treated like a fresh show.
     */
    boolean backNoSelect;

    @Override
    public void onLoadData(final Bundle arguments) {
        // The bundle is read once the cards have been created and bound: here when they already
        // are (the scene opened again, or its data delivered after onReady), else in onReady.
        this.arguments = arguments;
        if (carHomeCard != null) {
            handleArguments(arguments);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        ControlLogStatistics.getInstance().addLog("CarHomeSC.show");
        RouteSearchTemplate sceneTemplate = getSceneTemplate();
        sceneTemplate.setTopCard(RouteSearchCard.class);
        sceneTemplate.setBottomCard(CarHomeCard.class);
        // The casts rely on the template returning instances of the classes just set; either card
        // may still be null, and later steps check for that.
        routeSearchCard = (RouteSearchCard) sceneTemplate.getTopCard();
        carHomeCard = (CarHomeCard) sceneTemplate.getBottomCard();
        if (routeSearchCard != null) {
            RouteSearchController controller = RouteSearchController.getInstance();
            // The binding makes the top card's route search parameters follow the controller's
            // shared variable.
            getBinder().connect(controller.getRouteSearchParamVar(), routeSearchCard.getRouteSearchParamVar());
        }
        // Runs after the cards are assigned, so a bundle delivered before onReady is still handled
        // here; onLoadData handles later ones.
        handleArguments(arguments);
    }

    @Override
    public void onShow() {
        if (null != routeSearchCard) {
            // A new config is applied on every show, before super.onShow runs.
            RouteSearchCardConfig rscc = new RouteSearchCardConfig();
            rscc.elementFlag = 20;
            rscc.type = 0;
            routeSearchCard.setConfig(rscc);

            // Data is reloaded on a fresh show, or on a return when backNoSelect is set; a plain
            // return keeps the card's current data. Both checks sit inside the top card null
            // check, so without a top card the bottom card is not prepared either.
            if (!isBackFromPage() || backNoSelect) {
                if (null != carHomeCard) {
                    carHomeCard.prepareData();
                }
            }
        }
        super.onShow();
    }

    @Override
    public void onShowComplete() {
        super.onShowComplete();
        if (null != carHomeCard) {
            // Mirrors the condition in onShow: a plain return only stops the card's assistant, and
            // every other show refreshes the view.
            if (isBackFromPage() && !backNoSelect) {
                carHomeCard.stopAssistant();
            } else {
                carHomeCard.refreshView();
            }
        }
    }

    /**
     * 加载车导算路界面资源
     */
    public static void preloadRouteGuide() {
        RouteCarCacheViews.preLoad(NavCommonFuncModel.getInstance().getActivity(), false);
        NavRouteGuideController navRouteGuideController = NavRouteGuideController.getInstance();
        navRouteGuideController.preloadRouteGuideView();
    }

    private void handleArguments(Bundle arguments) {
        if (arguments != null) {
            // An absent key keeps the current value instead of resetting it.
            if (arguments.containsKey(BACK_NO_SELECT_KEY)) {
                backNoSelect = arguments.getBoolean(BACK_NO_SELECT_KEY);
            }
            String action = arguments.getString("action");
            if (!TextUtils.isEmpty(action)) {
                //进入常用地点设置
                if ("set_home_action".equals(action)) {
                    navigateToCommonAddr();
                }
                if ("set_company_action".equals(action)) {
                    navigateToCommonAddr();
                }

                //进入家里地址挖掘
                if ("dig_home_action".equals(action)) {
                    // showType may be null and is logged as given; the home and company dig
                    // actions log the same event and differ only in the value passed to the dig
                    // page.
                    String showType = arguments.getString("showType");
                    logDigEvent(1, showType, "traffic_notification_click");
                    navigateToDigAddr("home");
                }

                //进入公司地址挖掘
                if ("dig_company_action".equals(action)) {
                    String showType = arguments.getString("showType");
                    logDigEvent(1, showType, "traffic_notification_click");
                    navigateToDigAddr("company");
                }
            }
        }
    }

    private void logDigEvent(int hasClainm, String showType, String digAddr) {
        JSONObject json = new JSONObject();
        // A JSONException is ignored, so the log is still written with whatever fields were put
        // before it failed.
        try {
            json.put("isHasClainm", hasClainm);
            json.put("showType", showType);
        } catch (JSONException e) {
        }
        ControlLogStatistics.getInstance().addLogWithArgs(digAddr, json);
    }

    /**
     * 进入公司地址工作页面
     */
    private void navigateToCompanyAddr() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "company");
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), CommonAddrSearchPage.class.getName(), bundle);
    }

    /**
     * 进入地址挖掘
     */
    private void navigateToDigAddr(String type) {
        Bundle bundle = new Bundle();
        // The dig page receives the type, home or company, under the key from.
        bundle.putString("from", type);
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), CommonDigAddrPage.class.getName(), bundle);
    }

    /**
     * 进入公共地址工作页面
     */
    private void navigateToCommonAddr() {
        Bundle bundle = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), CommonAddrPage.class.getName(), bundle);
    }

    @Override
    public void onHide() {
        // Cleared here so the flag only affects the shows between the bundle that set it and the
        // next hide.
        backNoSelect = false;
        super.onHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carHomeCard != null) {
            // The bottom card is released after the base scene's own teardown.
            carHomeCard.release();
        }
    }
}
