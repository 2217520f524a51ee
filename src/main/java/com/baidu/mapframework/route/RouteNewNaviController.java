/*
 * Singleton that maps a route type and search flag to a scene name, writes both into the bundle,
 * and navigates through the task manager. Types below 10 go straight to their scene. Types 10 and
 * above depend on the rentcar component. When it is loaded, types 11 and 13 open the component
 * page through RouteSearchController if the cloud config allows them, and every other case falls
 * back to the type 0 scene. When it is not loaded, loading is started and the type 0 scene opens
 * at once. The result is false only when the component page was opened.
 */
package com.baidu.mapframework.route;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.component.ComponentPreloader;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

public class RouteNewNaviController {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RouteNewNaviController instance = null;
    private RouteNewNaviController() { }
    public static RouteNewNaviController getInstance() {
        if(instance == null) {
            instance = new RouteNewNaviController();
        }
        return instance;
    }
    /*
     * @param context
     * @param routeType
     * @param isDoSearch
     * @param bundle
     */
    public void gotoRoutePage(Context context,
                              int routeType,
                              boolean isDoSearch,
                              Bundle bundle){
        // Uses an empty fromKey and discards the boolean result.
        gotoRoutePage(context,routeType,isDoSearch,bundle,"");
    }

    /*
 * @param context
 * @param routeType
 * @param isDoSearch
 * @param bundle
 * @param fromKey 定制化
 */
    public boolean gotoRoutePage(Context context,
                              int routeType,
                              boolean isDoSearch,
                              Bundle bundle,
                              String fromKey){
        boolean res = true;
        // Computed once from the requested type. Types 10 and 12 hit the default branch and get a
        // car scene.
        String sceneTarget = getRouteTargetByType(routeType,isDoSearch);
        // A null bundle is replaced. A caller's bundle is modified in place.
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt("route_type",routeType);
        bundle.putString("scene_target",sceneTarget);
        if(routeType >= 10) {
            boolean rentCarCompotent = false;
            try {
                rentCarCompotent = ComponentManager.getComponentManager().queryComponentEntity(
                        "rentcar")
                        || ComponentPreloader
                        .isComponentLoaded("map.android.baidu.rentcar");
            } catch (ComException e) {}
            if(rentCarCompotent){
                switch (routeType) {
                    case 11:
                        // Type 11 falls back only when both the rent car tab and express car are
                        // disabled.
                        if (!RouteCloudModel.getInstance().rentCarTabEnable() && !RouteCloudModel.getInstance().expressCarEnable()) {
                            navigateToScene2(context,bundle,getRouteTargetByType(0, isDoSearch));
                            return res;
                        }
                        break;
                    case 13:
                        if (!RouteCloudModel.getInstance().taxiTabEnable()) {
                            navigateToScene2(context,bundle,getRouteTargetByType(0, isDoSearch));
                            return res;
                        }
                        break;
                    default:
                        // Types 10, 12 and anything above 13 go to the type 0 scene even when the
                        // component is loaded.
                        navigateToScene2(context,bundle,getRouteTargetByType(0, isDoSearch));
                        return res;
                }
                // sceneTarget is "rentcar_entrance" for 11 and "taxi_main_page" for 13. A false
                // result tells the caller no scene was opened here.
                RouteSearchController.getInstance().gotoCompage(sceneTarget,fromKey);
                res = false;
            }else{//加载组件
                try {
                    // The creation callback is empty, so the load result is not used. Navigation
                    // continues to the type 0 scene right away.
                    ComponentManager.getComponentManager().createComponentEntity("rentcar",
                            new ComCreateCallback() {

                                @Override
                                public void onComCreateFinished(ComCreateStatus status) {
                                }
                            });
                } catch (ComException e) {}
                navigateToScene2(context,bundle,getRouteTargetByType(0, isDoSearch));
            }
        }else{
            navigateToScene2(context,bundle,sceneTarget);
        }
        return res;
    }
    private void navigateToScene2(Context context,Bundle bundle,String targetName){
        TaskManagerFactory.getTaskManager().navigateToScene(context, targetName, bundle);
    }
    public static String getRouteTargetByType(int type,boolean isDoSearch){
        // Unlisted types get the car scenes. Example: type 3 with a search gives
        // "route_bike_result_scene", and without one it gives "scene_route_search_bike".
        String sentScene  = "";
        switch (type) {
            case 0:
                if(isDoSearch){
                    sentScene = "route_car_result_scene";
                }else {
                    sentScene = "route_car_input_scene";
                }
                break;
            case 1:
                if(isDoSearch){
                    sentScene = "route_bus_result_scene";
                }else {
                    sentScene = "route_bus_input_scene";
                }
                break;
            case 3:
                if(isDoSearch){
                    sentScene = "route_bike_result_scene";
                }else {
                    sentScene = "scene_route_search_bike";//组件输入页
                }
                break;
            case 2:
                if(isDoSearch){
                    sentScene = "route_foot_result_scene";
                }else {
                    sentScene = "scene_route_search_foot";//组件输入页
                }
                break;
            case 11:
                sentScene  = "rentcar_entrance";
                break;
            case 13:
                sentScene  = "taxi_main_page";
                break;
            default:
                if(isDoSearch) {
                    sentScene = "route_car_result_scene";
                }else {
                    sentScene = "route_car_input_scene";
                }
                break;
        }
        return sentScene;
    }
}
