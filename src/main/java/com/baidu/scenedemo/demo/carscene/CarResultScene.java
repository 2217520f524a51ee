/*
 * Scene that shows the route input card above a result card and starts a search from the start and
 * end keywords passed in its Bundle. onReady sets both cards and connects a local Var to the input
 * card's parameter for logging. It also connects its own resultTask to the result card's task.
 * onLoadData writes the two keywords into the parameter held by RouteSearchController and executes
 * the task reached through resultTask. What the result card shows therefore depends on the binder
 * connection made in onReady.
 */
package com.baidu.scenedemo.demo.carscene;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.template.RouteSearchTemplate;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.mapframework.scenefw.binding.TaskVar;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.scenedemo.demo.card.CarResultCard;
import com.baidu.scenedemo.demo.card.RouteInputCard;

/**
 *
 * 小汽车 TAB 主导航
 */

public class CarResultScene extends RouteSearchBaseScene {


    @Override
    public void onCreate(Binder binder) {
        super.onCreate(binder);
    }

    @Override
    public void onLoadData(Bundle bundle) {
        SceneLog.warn("CarResultScene onLoadData " + isBackFromPage() + " :" + bundle);

        // 获取起点和终点
        if(bundle!=null) {
            String start = bundle.getString("start");
            String end = bundle.getString("end");
            // 这里是，获取一个初始化的参数
            CommonSearchParam commonSearchParam = RouteSearchController.getInstance().getRouteSearchParamVar().get();
            commonSearchParam.mStartNode.keyword = start;
            commonSearchParam.mEndNode.keyword = end;
            copySearchParam(commonSearchParam);

            // 主动执行任务
            resultTask.getTask().execute();
        }
    }

    @NonNull
    private RouteSearchParam copySearchParam(CommonSearchParam searchParam) {
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.keyword = searchParam.mStartNode.keyword;
        param.mStartNode.pt = searchParam.mStartNode.pt;
        param.mEndNode.keyword = searchParam.mEndNode.keyword;
        param.mEndNode.pt = searchParam.mEndNode.pt;
        return param;
    }


    private RouteInputCard inputCard;
    private CarResultCard resultCard;

    // 定义一个异步任务
    private TaskVar<SearchResponse2> resultTask = new TaskVar<>();


    @Override
    public void onReady() {
        super.onReady();
        RouteSearchTemplate template = getSceneTemplate();
        template.setTopCard(RouteInputCard.class);
        template.setBottomCard(CarResultCard.class);

        inputCard = (RouteInputCard) template.getTopCard();
        resultCard = (CarResultCard) template.getBottomCard();

        // This local Var receives values only through the binder connect on the next line, and its
        // subscriber only logs them.
        Var<RouteSearchParam> routeParam = new Var<>();
        getBinder().connect(inputCard.getRouteParam(), routeParam);
        routeParam.subscribe(new Var.ValueCallback<RouteSearchParam>() {
            @Override
            public void onValue(RouteSearchParam routeSearchParam) {
                SceneLog.warn("CarResultScene onValue: "+routeSearchParam);
                if(routeSearchParam!=null && routeSearchParam.mStartNode.keyword==null
                        && routeSearchParam.mEndNode.keyword==null){
                }
            }
        });

        // 将底部的任务

        getBinder().connect(resultTask, resultCard.getTask());
    }

    private void applyRouteParam(RouteSearchParam routeSearchParam) {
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
