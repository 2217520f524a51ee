package com.baidu.platform.comapi.favorite;

/** The favourites store. */
public class FavoriteHistory {}
