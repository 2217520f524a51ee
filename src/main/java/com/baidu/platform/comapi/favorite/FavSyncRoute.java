package com.baidu.platform.comapi.favorite;

/** A favourite route as synchronised with the account. */
public class FavSyncRoute {}
