/*
 * Mutable holder exposing one public FavSyncPoi reference, with no logic.
 */
package com.baidu.baidumaps.poi.item;

import com.baidu.platform.comapi.favorite.FavSyncPoi;

/**
 * 携带FavSyncPoi信息
 */
public class FavoritePoiHolder {
    public FavSyncPoi favSyncPoi;
}
