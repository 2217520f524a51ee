package com.baidu.baidumaps.route.bus.home;

import android.os.Bundle;

import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.bus.manager.RouteConstants;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Transit input scene ("route_bus_input_scene"): the route search card in bus mode, kept in
 * sync with the shared route search parameters. Searching moves on to BusListScene, which
 * compares its "from_scene" argument with SCENE_NAME.
 */
public class BusHomeScene extends RouteSearchBaseScene {

    /** Name other scenes receive as "from_scene" when they are opened from here. */
    public static final String SCENE_NAME = BusHomeScene.class.getName();

    private RouteSearchCard routeSearchCard;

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
        sceneTemplate.setTopCard(RouteSearchCard.class);
        routeSearchCard = (RouteSearchCard) sceneTemplate.getTopCard();
        if (routeSearchCard != null) {
            getBinder().connect(RouteSearchController.getInstance().getRouteSearchParamVar(),
                    routeSearchCard.getRouteSearchParamVar());
        }
    }

    @Override
    public void onShow() {
        if (routeSearchCard != null) {
            // Type 1 is the transit mode of the search card, as in BusListScene.
            RouteSearchCardConfig config = new RouteSearchCardConfig();
            config.type = 1;
            config.elementFlag = 20;
            routeSearchCard.setConfig(config);
        }
        super.onShow();
    }

    @Override
    public void onShowComplete() {
        super.onShowComplete();
        ControlLogStatistics.getInstance().addLog(RouteConstants.PageNames.BUS_HOME + "." + RouteConstants.ShowConstants.SHOW);
    }
}
