/*
 * Forwards each call to a single FavDataLoader instance, passing either a POI callback or a route
 * callback. Both callbacks ignore every status and every result, so no outcome of a load, delete
 * or update reaches the caller through this class. The only return values are constants (null or
 * 1) and the boolean from clearAllRouteInfo.
 */
package com.baidu.mapframework.favorite;

import com.baidu.mapframework.favorite.database.FavDataLoader;
import com.baidu.platform.comapi.favorite.FavSyncBean;

import java.util.ArrayList;

public class FavoriteManager {

    public FavoriteManager() {
    }

    /**
     * onStatus is empty and the switch in onResult has only a default branch, so everything
     * delivered here is dropped.
     */
    private FavDataLoader.PoiCallback poiListener = new FavDataLoader.PoiCallback() {
        @Override
        public void onStatus(int eventId) {

        }

        @Override
        public void onResult(Object object, int eventId) {
            switch (eventId) {
                default:
                    break;
            }
        }
    };

    /**
     * Has the same empty shape as poiListener, so route results are discarded as well.
     */
    private FavDataLoader.RouteCallback routeListener = new FavDataLoader.RouteCallback() {
        @Override
        public void onStatus(int eventId) {

        }

        @Override
        public void onResult(Object object, int eventId) {
            switch (eventId) {
                default:
                    break;
            }
        }
    };
    /**
     * Each manager creates its own loader when the field is initialised, and every method below
     * shares it.
     */
    private FavDataLoader dataStore = new FavDataLoader();

    public void loadAll() {
        dataStore.loadAllPoiCids(poiListener);
    }

    public void reloadAll() {
        dataStore.loadAllPois(poiListener);
    }

    /**
     * Calls loadAllRoutes and passes the POI callback.
     */
    public void clearAll() {
        dataStore.loadAllRoutes(poiListener);
    }

    public void loadAllForSync() {
        dataStore.loadAllRouteCids(routeListener);
    }

    public void queryByCid(String cid) {
        dataStore.loadPoiInfoByCid(cid, poiListener);
    }

    /**
     * Starts loading POI cids asynchronously and always returns null. The loaded cids only reach
     * poiListener, which discards them.
     */
    public ArrayList<String> getFavorites() {
        dataStore.loadAllPoiCids(poiListener);
        return null;
    }

    public void deleteByCids(ArrayList<String> cids) {
        dataStore.loadPoiInfos(cids, poiListener);
    }

    public void deleteByCid(String cid) {
        dataStore.loadPoiInfoByCid(cid, poiListener);
    }

    public void queryByCids(ArrayList<String> cids) {
        dataStore.loadRouteInfos(cids, routeListener);
    }

    public void deleteBySid(String sid) {
        // Passes the sid as the cid argument of loadRouteInfoByCid.
        dataStore.loadRouteInfoByCid(sid, routeListener);
    }

    public void setSyncedByKey(String key) {
        // Calls deleteRoutebooksByCid with flag 1, while setUnsyncedByKey makes the same call with
        // 0.
        dataStore.deleteRoutebooksByCid(key, poiListener, 1);
    }

    public void setUnsyncedByKey(String key) {
        dataStore.deleteRoutebooksByCid(key, poiListener, 0);
    }

    /**
     * Always returns 1, whatever the loader does with the update.
     */
    public int replaceFavorite(String oldKey, FavSyncBean poi, int type) {
        dataStore.updateNameByCid(oldKey, poi, poiListener, type);
        return 1;
    }

    /**
     * Returns whatever boolean clearAllRouteInfo gives for this type.
     */
    public boolean hasUnsyncedData(int type) {
        return dataStore.clearAllRouteInfo(routeListener, type);
    }
}
