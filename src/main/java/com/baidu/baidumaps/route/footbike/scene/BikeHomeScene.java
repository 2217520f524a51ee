/*
 * Sets up the cycling entry screen. Once the scene is ready, it places a route search card on top
 * and a cycling home card below. It also binds the controller's shared search parameter to the top
 * card, so that card shows the same start and end the controller holds. On every show it
 * configures both cards before the base class shows the scene. After the show completes, it logs a
 * show event. It loads no data of its own.
 */
package com.baidu.baidumaps.route.footbike.scene;

import android.os.Bundle;

import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.footbike.card.BikeHomeCard;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class BikeHomeScene extends RouteSearchBaseScene {

    /**
     * Assigned in onReady and null until then, which is why onShow checks both cards before using
     * them.
     */
    private RouteSearchCard routeSearchCard;
    private BikeHomeCard bikeHomeCard;

    @Override
    public void onCreate(Binder binder) {
        super.onCreate(binder);
    }

    @Override
    public void onLoadData(Bundle bundle) {

    }

    @Override
    public void onReady() {
        super.onReady();
        RouteSearchTemplate sceneTemplate = getSceneTemplate();
        // The card classes are set first and their instances are then read back, so each cast
        // below relies on the class set just above it.
        sceneTemplate.setTopCard(RouteSearchCard.class);
        sceneTemplate.setBottomCard(BikeHomeCard.class);

        routeSearchCard = (RouteSearchCard) sceneTemplate.getTopCard();
        bikeHomeCard = (BikeHomeCard) sceneTemplate.getBottomCard();

        // This dereferences routeSearchCard without a check, so the template must have built the
        // top card by this point.
        getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(),
                routeSearchCard.getRouteSearchParamVar());
    }

    @Override
    public void onShow() {
        // A new config is built on every show; the numeric type and element flag are passed to the
        // card as they stand.
        RouteSearchCardConfig config = new RouteSearchCardConfig();
        config.type = 3;
        config.elementFlag = 20;

        if (routeSearchCard != null) {
            routeSearchCard.setConfig(config);
        }
        if (bikeHomeCard != null) {
            bikeHomeCard.setFootBikeRouteEntryMode("bike");
        }
        // Card setup runs before the base onShow so the cards are configured by the time the base
        // class shows the scene.
        super.onShow();
    }

    @Override
    public void onShowComplete() {
        super.onShowComplete();
        ControlLogStatistics.getInstance().addLog("CycleHomeSC.show");
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
