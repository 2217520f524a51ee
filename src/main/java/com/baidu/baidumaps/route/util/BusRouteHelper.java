package com.baidu.baidumaps.route.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;

import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.bus.manager.BusLegSummary;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

/**
 * Shares a transit plan once its share URL has arrived: "start到end", the plan's summary (lines,
 * time, distance) and the link go to the detail as RouteMessage 1008, which closes the progress
 * dialog and shares.
 */
public class BusRouteHelper {
    private static final BusRouteHelper INSTANCE = new BusRouteHelper();

    private BusRouteHelper() {
    }

    public static BusRouteHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing without a share URL result or a container activity. route is the plan chosen
     * in the result; param gives the start and end names.
     */
    public void applyRoute(BusSearchParam param, Bus.Routes route) {
        ShareUrlResult shareUrlResult = RouteSearchManager.getInstance().shareUrlResult;
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (shareUrlResult == null || activity == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // the share sheet's texts are made of the trip, the plan's lines and its time (nav_type 10: a transit plan)
        Bundle bundle = new Bundle();
        bundle.putInt("nav_type", 10);
        if (param != null && param.mStartNode != null && param.mEndNode != null) {
            sb.append(param.mStartNode.keyword).append("到").append(param.mEndNode.keyword);
            bundle.putString("nav_start_end", sb.toString());
        }
        if (route != null && route.getLegsCount() > 0) {
            BusLegSummary summary = new BusLegSummary(route.getLegs(0));
            sb.append("\n").append(Html.fromHtml(String.valueOf(summary.routeTitle)).toString());
            sb.append("\n").append(summary.durationText).append(" ").append(summary.distanceText);
            bundle.putString("route", Html.fromHtml(String.valueOf(summary.routeTitle)).toString());
            bundle.putInt("duration", route.getLegs(0).getDuration());
        }
        sb.append("\n详情：").append(shareUrlResult.mUrl).append(" -[地图]");
        bundle.putString("subject", "地图");
        bundle.putString("content", sb.toString());
        bundle.putString("filepath", "");
        bundle.putString("share_url", shareUrlResult.mUrl);
        RouteMessage message = new RouteMessage();
        message.what = 1008;
        message.setBundle(bundle);
        EventBus.getDefault().post(message);
    }
}
