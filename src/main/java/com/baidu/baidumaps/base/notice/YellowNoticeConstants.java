/*
 * Shared codes for yellow-banner notices: type ids, priority weights and icon keys. A lower weight
 * wins: the manager sorts by ascending weight, and it shows a new banner only when its weight is
 * at most the current one's or equals PRIORITY_HIGHEST. The icon keys map to drawables in
 * YellowNoticeManager.getIconRes.
 */
package com.baidu.baidumaps.base.notice;

public interface YellowNoticeConstants {
    static final int TYPE_NETWORK = 1;
    static final int TYPE_CAR = 2;
    static final int TYPE_TOPIC = 3;
    static final int TYPE_TOPIC_ALT = 4;
    static final int TYPE_LOCAL_MAP = 5;
    static final int TYPE_USER_INFO = 6;
    static final int TYPE_OTHER = 7;

    static final int PRIORITY_HIGHEST = 1;
    static final int PRIORITY_NETWORK = 100;
    static final int PRIORITY_CAR = 200;
    static final int PRIORITY_MEDIUM = 220;
    static final int PRIORITY_TOPIC = 300;
    static final int PRIORITY_TOPIC_ALT = 300;
    static final int PRIORITY_LOCAL_MAP = 400;
    static final int PRIORITY_USER_INFO = 500;

    public static final String ICON_TOGETHER = "icon:together";
    public static final String ICON_CAR = "icon:car";
    public static final String ICON_NETWORK = "icon:network";
    public static final String ICON_LOCAL_MAP = "icon:localmap";
    public static final String ICON_NOTICE = "icon:notice";
}
