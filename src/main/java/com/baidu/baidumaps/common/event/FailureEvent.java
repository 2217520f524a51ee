/*
 * Records a failure reason and a timeout flag. The single-argument constructor delegates with
 * timeout false, and getReason returns the stored text.
 */
package com.baidu.baidumaps.common.event;

public class FailureEvent extends BaseResultEvent {

    private String reason;
    private boolean timeout;

    public FailureEvent(String mReason) {
        this(mReason, false);
    }

    public FailureEvent(String mReason, boolean timeout) {
        reason = mReason;
        this.timeout = timeout;
    }

    public String getReason() {
        return reason;
    }
}
