package com.baidu.platform.comapi.favorite;

/** A favourite place as synchronised with the account. */
public class FavSyncPoi {}
