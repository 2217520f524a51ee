/*
 * Scene that places RouteInputCard at the top and CarSearchCard at the bottom of its template in
 * onReady. It then links the bottom card to the top card's route parameter through the binder, so
 * the bottom text follows what is typed above. onLoadData only logs the Bundle and whether the
 * scene is returning from a page.
 */
package com.baidu.scenedemo.demo.carscene;

import android.os.Bundle;

import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.scenedemo.demo.card.CarSearchCard;
import com.baidu.scenedemo.demo.card.RouteInputCard;

/**
 * 小汽车 TAB 主导航
 */

public class CarInputScene extends RouteSearchBaseScene {


    @Override
    public void onCreate(Binder binder) {
        super.onCreate(binder);
    }

    @Override
    public void onLoadData(Bundle bundle) {
        SceneLog.warn("CarInputScene onLoadData " + isBackFromPage() + " :" + bundle);
    }


    private RouteInputCard inputCard;
    private CarSearchCard searchCard;


    @Override
    public void onReady() {
        super.onReady();
        RouteSearchTemplate template = getSceneTemplate();
        template.setTopCard(RouteInputCard.class);
        template.setBottomCard(CarSearchCard.class);

        // These casts are valid only because the card classes were set on the lines just above.
        inputCard = (RouteInputCard) template.getTopCard();
        searchCard = (CarSearchCard) template.getBottomCard();

        // 绑定RouteParam 这样，下面的地步卡片就可以同步到上面卡片的数据了
        searchCard.setRouteParam(getBinder().newConnect(inputCard.getRouteParam()));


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
