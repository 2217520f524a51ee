/*
 * Registered on NetStatusManager before each user-info upload. On a callback with error and state
 * both 0 it acts only for a logged-in account, handing the work to a FavoriteSyncTask so it runs
 * off the calling thread.
 */
package com.baidu.baidumaps.userinfo2;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.netstatus.NetStatusListener;

class ConnectionSyncListener implements NetStatusListener{
    @Override
    public void onNetworkStatus(int error, int bdState) {
        // 状态均为0且已登录时，退出登录并清理同步数据
        if (error == 0 && bdState == 0) {
            if (AccountManager2.getInstance().isLogin()) {
                FavoriteSyncTask favoriteSyncTask = new FavoriteSyncTask();
                favoriteSyncTask.execute();
            }
        }
    }
}
