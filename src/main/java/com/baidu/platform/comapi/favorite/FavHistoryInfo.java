package com.baidu.platform.comapi.favorite;

/** One entry of the favourites history. */
public class FavHistoryInfo {}
