/*
 * Maps string scene ids to scene classes and creates, caches and tears down one scene instance per
 * id and tag pair. The class table is static and filled once when the class loads, so every
 * registry resolves the same ids. getScene builds each new instance by reflection, stamps its id
 * and tag, binds it and calls onCreate before caching it. destroyAll hands each cached scene to
 * SceneTransitionManager.destroyIfEmpty, which in turn calls removeScene through unbindScene.
 */
package com.baidu.mapframework.scenefw;

import com.baidu.mapframework.componentimpl.SceneApiImpl;
import com.baidu.mapframework.scenefw.binding.Binder;
import com.baidu.scenedemo.demo.carscene.CarInputSceneWrapper;
import com.baidu.scenedemo.demo.carscene.CarInputScene;
import com.baidu.baidumaps.route.scene.CarHomeScene;
import com.baidu.baidumaps.route.car.result.CarResultScene;
import com.baidu.baidumaps.route.bus.home.BusHomeScene;
import com.baidu.baidumaps.route.bussearch.BusListScene;
import com.baidu.baidumaps.route.footbike.scene.FootHomeScene;
import com.baidu.baidumaps.route.footbike.scene.FootRouteScene;
import com.baidu.baidumaps.route.footbike.scene.BikeHomeScene;
import com.baidu.baidumaps.route.footbike.scene.BikeRouteScene;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * package : com.baidu.mapframework.scenefw
 * <p>
 * classs : SceneRegistry
 * </p>
 *
 */
public class SceneRegistry {
    /**
     * Registering an id that is already present replaces the earlier class, because put
     * overwrites.
     */
    private static HashMap<String, Class<? extends Scene>> sceneClasses = new HashMap<String, Class<? extends Scene>>();

    /**
     * Keyed by buildSceneKey, so one id used with two different tags yields two separate
     * instances.
     */
    private HashMap<String, Scene> sceneInstances = new HashMap<String, Scene>();

    static {
        register("scene_car_input", CarInputScene.class);
        register("scene_car_result", com.baidu.scenedemo.demo.carscene.CarResultScene.class);
        register("scene_test", CarInputSceneWrapper.class);

        register("route_car_input_scene", CarHomeScene.class);
        register("route_car_result_scene", CarResultScene.class);
        register("route_bus_input_scene", BusHomeScene.class);
        register("route_bus_result_scene", BusListScene.class);
        register("scene_route_search_foot", FootHomeScene.class);
        register("route_foot_result_scene", FootRouteScene.class);
        register("scene_route_search_bike", BikeHomeScene.class);
        register("route_bike_result_scene", BikeRouteScene.class);
    }

    public static void register(String sceneId, Class<? extends Scene> sceneClass) {
        sceneClasses.put(sceneId, sceneClass);
    }

    /**
     * Throws IllegalStateException for an unregistered id; if reflection fails it returns null and
     * caches nothing, so the next call tries again.
     */
    Scene getScene(String sceneId, String sceneTag) {
        String sceneKey = buildSceneKey(sceneId, sceneTag);

        Scene s = sceneInstances.get(sceneKey);
        if (s == null) {
            Class<?> clz = sceneClasses.get(sceneId);
            if (clz == null) {
                throw new IllegalStateException(sceneId + " is not registered!");
            }

            try {
                s = (Scene) clz.newInstance();
                if (s != null) {
                    // Set before bind and onCreate so those calls see them; removeScene later
                    // rebuilds the cache key from these same two fields.
                    s.sceneTag = sceneTag;
                    s.sceneId = sceneId;

                    if (s instanceof TokenScene) {
                        ((TokenScene) s).setToken(SceneApiImpl.parseToken(sceneId));
                    }

                    Binder binder = new Binder();

                    s.bind(binder);
                    s.onCreate(binder);

                    // Cached only after onCreate returns, so an unchecked exception from bind or
                    // onCreate leaves no half-built entry.
                    sceneInstances.put(sceneKey, s);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                s = null;
            }
        }

        return s;
    }

    void removeScene(Scene scene) {
        if (scene != null) {
            String sceneKey = buildSceneKey(scene.sceneId, scene.sceneTag);

            sceneInstances.remove(sceneKey);
        }

    }

    void destroyAll(SceneTransitionManager transitionManager) {
        // Copied first because destroyIfEmpty ends in removeScene, which removes entries from
        // sceneInstances; iterating the live values view while it shrinks could throw
        // ConcurrentModificationException.
        List<Scene> scenes = new LinkedList<>(sceneInstances.values());

        for (Scene scene : scenes) {
            scene.onDestroy();
            transitionManager.destroyIfEmpty(scene);
        }
    }

    private String buildSceneKey(String sceneId, String sceneTag) {
        // Example: id "scene_car_input" with tag "main" gives "S:scene_car_input@main"; a null tag
        // is concatenated as "null".
        return "S:" + sceneId + "@" + sceneTag;
    }
}
