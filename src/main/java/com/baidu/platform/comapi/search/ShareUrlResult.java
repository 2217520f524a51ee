package com.baidu.platform.comapi.search;

/** Answer to a share-link request: the short or long URL. */
public class ShareUrlResult {}
