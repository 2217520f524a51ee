package com.baidu.baidumaps.track.navi.promote;

/**
 * Shared state of the promotion banner on a navigation result page: whether a banner is already
 * showing, and the rank a promotion must exceed to replace it.
 */
public class PromoteBannerStatus {
    public static boolean bannerShown = false;
    public static int priorityRank = 0;
}
