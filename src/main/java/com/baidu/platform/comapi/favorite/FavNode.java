package com.baidu.platform.comapi.favorite;

/** A point of a favourite route. */
public class FavNode {}
