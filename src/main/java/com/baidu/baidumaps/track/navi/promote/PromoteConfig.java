package com.baidu.baidumaps.track.navi.promote;

/**
 * Promotion settings of the navigation result page: iconSwitch 1 shows the end icon,
 * activitySwitch 1 also shows the bottom banner; giftText / giftTextColor style the gift line.
 * All off until a promotion is configured.
 */
public class PromoteConfig {

    private static final PromoteConfig INSTANCE = new PromoteConfig();

    public int iconSwitch = 0;
    public int activitySwitch = 0;
    public String giftText = "";
    public String giftTextColor = "";

    private PromoteConfig() {
    }

    public static PromoteConfig getInstance() {
        return INSTANCE;
    }

    /** Page opened from the promotion banner. */
    public String activityUrl = "";
}
