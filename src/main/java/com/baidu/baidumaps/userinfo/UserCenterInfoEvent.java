/*
 * Posted on BMEventBus after a user-info attempt; errorCode keeps -1000 unless a reply's msgcode
 * was read.
 */
package com.baidu.baidumaps.userinfo;

public class UserCenterInfoEvent {
    public boolean failed = false;
    public int errorCode = -1000;
    public UserCenterInfo userCenterInfo = null;
    public boolean valid = true;

    class EventUserInfo {
        private String name = "";
        private String url = "";
    }


}
