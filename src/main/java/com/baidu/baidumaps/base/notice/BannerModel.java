package com.baidu.baidumaps.base.notice;

/**
 * One item of the yellow notice bar on the home map. Smaller weights win; type tells where the
 * notice came from (see YellowNoticeConstants).
 */
public class BannerModel {
    public String id;
    public int type;
    public int weight;
    public String title;
    public String url;
    public String icon;
    public String logTag;
    public String statistic;
    public String actionScheme;
    /** Seconds the bar stays; -1 keeps it until dismissed, 0 uses the default. */
    public int showTime;
    public int startTime;
    public int endTime;

    /** Text, icon, link and stay time as the home map shows them. */
    public String content;
    public String iconUrl;
    public String link;
    public int stayTime;

    /** Notice id, description and push link of live-room notices. */
    public String noticeId;
    public String desc;
    public String pushUrl;
}
