package com.baidu.baidumaps.favoritesync;

/**
 * The favourite sync helper under the package name most callers import; everything, including
 * getInstance() and FavoriteType, comes from com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper.
 */
public class FavoriteSyncHelper extends com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper {

    private FavoriteSyncHelper() {
    }

    /**
     * The favourite kinds under their older name.
     */
    public static final class SyncType {
        public static final FavoriteType POI = FavoriteType.POI;
        public static final FavoriteType ROUTE = FavoriteType.ROUTE;
    }
}
