package com.baidu.platform.comapi.favorite;

/** Sync state of a favourite. */
public class FavSyncBean {}
