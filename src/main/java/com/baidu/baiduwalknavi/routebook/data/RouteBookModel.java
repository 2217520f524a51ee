package com.baidu.baiduwalknavi.routebook.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.baiduwalknavi.routebook.model.RouteBrief;

/**
 * A route book: its ids (local uuid, cloud cid, shared sid), name, owner, the nodes (JSON array
 * of node objects), totals, climb figures, the route and picture files, sync state and times.
 */
public class RouteBookModel extends RouteBrief {
    /** Sync states: 0 local only, 1 changed locally, 20 synced, 21-23 syncing. */
    public static final int SYNC_LOCAL = 0;
    public static final int SYNC_CHANGED = 1;
    public static final int SYNC_DONE = 20;

    public String nodeJson = "[]";
    public int totalDistance;
    public int totalTime;
    public String picUrl;
    public String picId;
    public String pbUrl;
    public String pbId;
    /** Edit state: 1 edited, 2/12/22 deleted variants as the list reads them. */
    public int state;
    /** Seconds since 1970 when saved. */
    public int time;
    public String htmlContent;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.title = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getNodeJson() {
        return nodeJson;
    }

    public void setNodeJson(String json) {
        nodeJson = json == null ? "[]" : json;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int meters) {
        totalDistance = meters;
        distance = meters;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int seconds) {
        totalTime = seconds;
    }

    /** Keeps the climb figures as {"heightup":..,"heightdown":..,"climb":..}. */
    public void setClimb(int heightUp, int heightDown, int climb) {
        try {
            JSONObject json = new JSONObject();
            json.put("heightup", heightUp);
            json.put("heightdown", heightDown);
            json.put("climb", climb);
            climbInfo = json.toString();
        } catch (JSONException e) {
            climbInfo = null;
        }
        this.climb = climbInfo;
    }

    public String getClimbInfo() {
        return climbInfo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String url) {
        picUrl = url;
        imageUrl = url;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String id) {
        picId = id;
    }

    public String getPbUrl() {
        return pbUrl;
    }

    public void setPbUrl(String url) {
        pbUrl = url;
    }

    public String getPbId() {
        return pbId;
    }

    public void setPbId(String id) {
        pbId = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int seconds) {
        time = seconds;
        modifyTime = seconds;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    /** Copies every field of other into this model. */
    public void copyFrom(RouteBookModel other) {
        if (other == null) {
            return;
        }
        copyBrief(other);
        nodeJson = other.nodeJson;
        totalDistance = other.totalDistance;
        totalTime = other.totalTime;
        picUrl = other.picUrl;
        picId = other.picId;
        pbUrl = other.pbUrl;
        pbId = other.pbId;
        state = other.state;
        time = other.time;
        htmlContent = other.htmlContent;
    }

    /** Copies the list fields of brief into this model. */
    public void copyBrief(RouteBrief brief) {
        if (brief == null) {
            return;
        }
        uuid = brief.uuid;
        cid = brief.cid;
        sid = brief.sid;
        usid = brief.usid;
        uid = brief.uid;
        title = brief.title;
        name = brief.name;
        preview = brief.preview;
        imageUrl = brief.imageUrl;
        backupImageUrl = brief.backupImageUrl;
        fallbackImageUrl = brief.fallbackImageUrl;
        distance = brief.distance;
        climb = brief.climb;
        climbInfo = brief.climbInfo;
        type = brief.type;
        isLoved = brief.isLoved;
        loveCount = brief.loveCount;
        liked = brief.liked;
        likeCount = brief.likeCount;
        starLevel = brief.starLevel;
        syncState = brief.syncState;
        isMine = brief.isMine;
        sourceType = brief.sourceType;
        modifyTime = brief.modifyTime;
        dirtyFlag = brief.dirtyFlag;
    }
}
