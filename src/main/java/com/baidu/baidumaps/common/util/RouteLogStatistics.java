/*
 * Sends route-page statistics events to the shared ControlLogStatistics instance. routeTypeToScene
 * maps the integer route type to a scene label used as an event argument. logClick maps a short
 * tag to a RoutePG event, after putSceneArgs adds a scene from the current route tab and a home or
 * result level from the current scene. The other logging methods build their own JSON arguments
 * and swallow every exception, so a logging failure never reaches the caller.
 */
package com.baidu.baidumaps.common.util;

import android.text.TextUtils;

import com.baidu.baidumaps.route.apollo.widget.RouteSearchTab;
import com.baidu.baidumaps.route.bus.home.BusHomeScene;
import com.baidu.baidumaps.route.footbike.scene.BikeHomeScene;
import com.baidu.baidumaps.route.footbike.scene.FootHomeScene;
import com.baidu.baidumaps.route.scene.CarHomeScene;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteLogStatistics {
    public static String openApiTag = "openAPI";

    /**
     * 将路线类型转成对应的scene名称
     *
     * @return
     */
    public static String routeTypeToScene(int from) {
        // Codes outside the six handled cases map to other, so a new route type is logged as other
        // until a case is added here.
        String scene = "";
        switch (from) {
            case 0: ////驾车
                scene = "car";
                break;
            case 1: //公交
                scene = "bus";
                break;
            case 2://步行
                scene = "walk";
                break;
            case 3://骑行
                scene = "cycle";
                break;
            // Code 11 is distinct from car, code 0, so a car route with this selection logs
            // fastCar instead of car.
            case 11://驾车 选择了专车
                scene = "fastCar";
                break;
            case 13://打车
                scene = "taxi";
                break;
            default:
                scene = "other";
                break;
        }
        return scene;
    }

    /**
     * 路线结果页被调起
     *
     * @param toScene 所展示的结果页的路线类型
     * @param from    本次调起方式
     */
    public static void logRouteShow(int toScene, String from) {
        try {
            JSONObject parms = new JSONObject();
            parms.put("from", from);
            parms.put("toScene", routeTypeToScene(toScene));
            // Builds a RoutePG.show event with the raw caller-supplied from string and the mapped
            // scene; for example logRouteShow(2, x) sends toScene=walk.
            ControlLogStatistics.getInstance().addLogWithArgs(
                    "RoutePG.show",
                    parms);
        } catch (Exception e) {

        }
    }

    /**
     * 点击历史
     *
     * @param scene 路线类型
     */
    public static void logHisClick(int scene) {
        try {
            JSONObject parms = new JSONObject();
            parms.put("scene", routeTypeToScene(scene));
            ControlLogStatistics.getInstance().addLogWithArgs(
                    "RoutePG.hisClick",
                    parms);
        } catch (Exception e) {

        }
    }

    /**
     * 页面停留时长:(事件: CarHomeSC.stayTime)
     *
     * @param stayTime
     */
    public static void logStayTime(long stayTime) {
        try {
            JSONObject parms = new JSONObject();
            // The argument key is sent exactly as spelled here, so analytics must query this same
            // key.
            parms.put("statyTime", stayTime);
            ControlLogStatistics.getInstance().addLogWithArgs(
                    "CarHomeSC.stayTime",
                    parms);
        } catch (Exception e) {

        }
    }

    /**
     * 点击添加行程的次数:(事件: RoutePG.addTrip)
     */
    public static void logAddTrip(int scene) {
        try {
            JSONObject parms = new JSONObject();
            parms.put("scene", routeTypeToScene(scene));
            ControlLogStatistics.getInstance().addLogWithArgs(
                    "RoutePG.addTrip",
                    parms);
        } catch (Exception e) {

        }
    }

    /**
     * 点击设置按钮的次数:(事件: CarHomeSC.naviSet)
     */
    public static void logNaviSet() {
        try {
            ControlLogStatistics.getInstance().addLog(
                    "CarHomeSC.naviSet");
        } catch (Exception e) {

        }
    }

    /**
     * Returns the same object it was given after adding to it. A JSON error ends the method with
     * whatever keys were already added.
     */
    private static JSONObject putSceneArgs(JSONObject parms) {
        try {
            // For example tab type 2 adds scene=walk and then takes the level from the current
            // scene. Type 11 or 13 returns at once with level=home. An unknown type adds no scene,
            // only a level.
            switch (RouteSearchTab.getRouteType()) {
                case 0:
                    parms.put("scene", "car");
                    break;
                case 1:
                    parms.put("scene", "bus");
                    break;
                case 2:
                    parms.put("scene", "walk");
                    break;
                case 3:
                    parms.put("scene", "cycle");
                    break;
                case 11:
                    parms.put("scene", "fastCar");
                    parms.put("level", "home");
                    return parms;
                case 13:
                    parms.put("scene", "taxi");
                    parms.put("level", "home");
                    return parms;
                default:
                    break;
            }

            // A null current scene is checked first because isSceneHome dereferences it without a
            // check.
            if (SceneManager.getInstance().getCurrentScene() == null) {
                parms.put("level", "home");
            } else if (isSceneHome()) {
                parms.put("level", "home");
            } else {
                parms.put("level", "result");
            }
        } catch (JSONException e) {
        }


        return parms;
    }

    private static boolean isSceneHome() {
        // Compares the scene's name against the fully qualified class names of the four route home
        // scenes; any other name counts as a result page.
        String scene = SceneManager.getInstance().getCurrentScene().getName().toString();
        String class1 = CarHomeScene.class.getName().toString();
        String class2 = BusHomeScene.class.getName().toString();
        String class3 = FootHomeScene.class.getName().toString();
        String class4 = BikeHomeScene.class.getName().toString();

        if (!TextUtils.equals(scene, class1) && !TextUtils.equals(scene, class2)
                && !TextUtils.equals(scene, class3) && !TextUtils.equals(scene, class4)) {
            return false;
        }

        return true;
    }

    /**
     * 按事件类型打点，统一附带scene和level参数
     *
     * @param eventTag
     */
    public static void logClick(String eventTag) {
        // Unlike the other loggers this method has no try block; it relies on putSceneArgs
        // catching its own JSONException.
        JSONObject parms = new JSONObject();
        putSceneArgs(parms);

        switch (eventTag) {
            case "startClick":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.startClick",
                        parms);
                break;
            case "endClick":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.endClick",
                        parms);
                break;
            case "back":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.back",
                        parms);
                break;
            case "viaClick":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.viaClick",
                        parms);
                break;
            case "switchNode":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.switchNode",
                        parms);
                break;
            case "voiceBtn":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.voiceBtn",
                        parms);
                break;
            case "startChange":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.startChange",
                        parms);
                break;
            case "endChange":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.endChange",
                        parms);
                break;
            case "tabChange":
                ControlLogStatistics.getInstance().addLogWithArgs(
                        "RoutePG.tabChange",
                        parms);
                break;
            // Unknown tags are dropped silently, even though the scene arguments were already
            // computed.
            default:
                break;
        }
    }
}
