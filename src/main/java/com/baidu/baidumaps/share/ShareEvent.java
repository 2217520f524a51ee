/*
 * Carries a share flow's id and result code (0 ok, 1 cancelled, 2 failed). ShareManager posts one
 * with its eventId and STATUS_CANCELLED when its platform dialog is cancelled.
 */
package com.baidu.baidumaps.share;

/**
 * Share event posted through EventBus
 */
public class ShareEvent {

    public static final int STATUS_OK = 0;
    public static final int STATUS_CANCELLED = 1;
    public static final int STATUS_FAILED = 2;

    private long eventId;
    private int code;

    public ShareEvent(long eventId, int code) {
        this.eventId = eventId;
        this.code = code;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long mEventId) {
        this.eventId = mEventId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int mCode) {
        this.code = mCode;
    }
}
