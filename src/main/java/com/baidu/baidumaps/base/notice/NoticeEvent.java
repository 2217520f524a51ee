/*
 * Event-bus message pairing a banner with a show or hide flag; the flag-only constructor leaves
 * the banner null.
 */
package com.baidu.baidumaps.base.notice;

public class NoticeEvent {

    private BannerModel notice;
    private boolean show;

    public NoticeEvent(BannerModel data, boolean s) {
        notice = data;
        show = s;
    }

    public NoticeEvent(boolean s) {
        show = s;
    }

    public BannerModel getNotice() {
        return notice;
    }

    public boolean isShow() {
        return show;
    }

}
