package com.baidu.mapframework.favorite;

/**
 * 收藏同步状态的判断
 */
public final class FavSyncStateUtil {

    private FavSyncStateUtil() {
    }

    /**
     * 是否为等待同步（新增、删除、修改未同步 1-3，等待中 11-13）
     */
    public static boolean isPendingSyncState(int syncState) {
        return FavoriteSyncHelper.isPendingSyncState(syncState);
    }

    /**
     * 是否为同步失败（21-23）
     */
    public static boolean isFailedSyncState(int syncState) {
        return syncState == FavoriteDbContract.SYNC_STATE_ADD_FAILED
                || syncState == FavoriteDbContract.SYNC_STATE_DELETE_FAILED
                || syncState == FavoriteDbContract.SYNC_STATE_MODIFY_FAILED;
    }
}
