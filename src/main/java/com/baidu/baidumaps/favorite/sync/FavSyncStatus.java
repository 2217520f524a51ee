package com.baidu.baidumaps.favorite.sync;

/**
 * The favourite sync state under the name the sync manager uses; everything, including
 * getInstance() and setSyncing, comes from FavoriteSyncHelper.
 */
public class FavSyncStatus extends FavoriteSyncHelper {

    private FavSyncStatus() {
    }
}
