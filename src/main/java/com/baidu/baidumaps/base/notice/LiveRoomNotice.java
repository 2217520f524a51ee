/*
 * Banner variant for live-room notices, adding room id and name.
 */
package com.baidu.baidumaps.base.notice;

public class LiveRoomNotice extends BannerModel {

    public String roomId;
    public String roomName;

}
