/*
 * Saves the favorite history cache each time the app goes to the background. At exit it destroys
 * search history, POI favorites and route favorites, in that order.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.FavoriteHistory;

class FavoriteSaveTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onBackground() {
        FavoriteHistory.saveFavHisCache();
    }

    @Override
    public void onExit() {
        FavoriteHistory.destroySearchHistory();
        FavoritePois.destroyPoiFav();
        FavoriteRoutes.destroyRouteFav();
    }
}
