/*
 * Destroys the favorite sync manager singleton when the app exits. All other lifecycle events are
 * left at their defaults.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.favorite.FavoriteSyncManager;

class FavoriteExitTask extends AppLifecycleManager.LifecycleCallback {

    FavoriteExitTask() {
    }

    @Override
    public void onExit() {
        FavoriteSyncManager.getInstance().destroy();
    }
}
