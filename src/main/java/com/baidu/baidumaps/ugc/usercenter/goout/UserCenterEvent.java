package com.baidu.baidumaps.ugc.usercenter.goout;

/**
 * Result of a user-centre sync. type: 0 refresh all, 2 records synced (data is the list of changed
 * JSON records), 3 sync failed (data is the server message, may be empty).
 */
public class UserCenterEvent {
    public int type;
    public Object data;

    public UserCenterEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
