/*
 * Holds the fields every track record shares (guid, type, creation and modification times, sync
 * state, sid and bduid) as public mutable fields, and prints all of them in toString.
 */
package com.baidu.baidumaps.track.model;

/**
 * 轨迹数据基础模型
 */
public class BaseTrackModel {

    public String guid;
    public String type;
    public int ctime;
    /**
     * 轨迹同步状态
     */
    public int syncState;
    public String sid;
    public long bduid;
    /**
     * 轨迹最后更新时间
     */
    public int modifyTime;

    @Override
    public String toString() {
        return "BaseTrackModel [guid=" + guid + ", type=" + type
                + ", ctime=" + ctime + ", sync_state=" + syncState
                + ", sid=" + sid + ", bduid=" + bduid + ", modify_time="
                + modifyTime + "]";
    }
}
