package com.baidu.baidumaps.ugc.usercenter.goout;

import java.io.Serializable;

/**
 * One message of the message centre, parsed from the message list and cached on disk
 * (Serializable). Times are in seconds. The notice fields describe the yellow banner the message
 * may show on the home map between noticeStartTime and noticeEndTime.
 */
public class MessageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id = "";
    public String statistic = "";
    public int createTime;
    /** Same as createTime; used for display and sorting. */
    public int timestamp;
    public int expireTime;

    public String category = "";
    /** Column the message belongs to, logged on click. */
    public String topic = "";
    public String categoryName = "";
    public String typeName = "";
    public String categoryIcon = "";
    public int template;
    /** Adapter layout type; the message template. */
    public int viewType;

    public String title = "";
    public String subtitle = "";
    public String desc = "";
    public String icon = "";
    public String imageUrl = "";
    public String actionScheme = "";
    public String url = "";

    public String groupId = "";
    public String groupName = "";

    public int weight;
    public int noticeShowTime;
    public String noticeIcon = "";
    public int noticeStartTime;
    public int noticeEndTime;
    public String noticeTitle;

    public boolean unread;
}
