/*
 * Background task that signs the account out, clears the account-synced favourite places and
 * routes, and finally signs out the sync manager. The overlay refresh is not run inside
 * doInBackground but posted through ThreadUtil.post, and only when the favourite layer is on. The
 * logout comes before the data is cleared, and the sync manager logout comes last.
 */
package com.baidu.baidumaps.userinfo2;

import android.os.AsyncTask;

import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.util.ThreadUtil;

class FavoriteSyncTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        AccountManager2.getInstance().logout();
        FavoritePois.getPoiInstance().cleanAccountSyncData();
        FavoriteRoutes.getRouteInstance().cleanAccountSyncData();

        if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
            ThreadUtil.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    MyMapController.getInstance().refreshOverlayClear(true);
                }
            });
        }
        SyncManager.getInstance().logout();
        return null;
    }
}
