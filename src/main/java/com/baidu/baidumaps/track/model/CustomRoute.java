package com.baidu.baidumaps.track.model;

/**
 * A recorded custom route ("custom" track): a row of Track_Custom plus its Track_Relation fields.
 * Start/end points follow the track convention of OptionalFields (name = lng, tag = lat,
 * summary = address); distance in metres, duration in seconds, speeds as text; ctime in seconds.
 */
public class CustomRoute {

    private String guid = "";
    private String type = "custom";
    private int ctime;
    private String sid = "";
    private int modifyTime;
    private OptionalFields startPoint;
    private OptionalFields endPoint;
    private String distance = "";
    private String duration = "";
    private String avgSpeed = "";
    private String maxSpeed = "";
    private String title = "";
    private String desc = "";
    private String startTags = "";
    private String endTags = "";
    private String imageList = "";
    private String posture = "";
    private String dataSource = "";
    private String detail = "";
    private String entranceKey = "";

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(int modifyTime) {
        this.modifyTime = modifyTime;
    }

    public OptionalFields getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(OptionalFields startPoint) {
        this.startPoint = startPoint;
    }

    public OptionalFields getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(OptionalFields endPoint) {
        this.endPoint = endPoint;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartTags() {
        return startTags;
    }

    public void setStartTags(String startTags) {
        this.startTags = startTags;
    }

    public String getEndTags() {
        return endTags;
    }

    public void setEndTags(String endTags) {
        this.endTags = endTags;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getPosture() {
        return posture;
    }

    public void setPosture(String posture) {
        this.posture = posture;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEntranceKey() {
        return entranceKey;
    }

    public void setEntranceKey(String entranceKey) {
        this.entranceKey = entranceKey;
    }

    /** Start of recording, in seconds. */
    public void setStartTime(int ctime) {
        this.ctime = ctime;
    }

    public void setAverageSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setDescTitle(String title) {
        this.title = title;
    }

    public void setDescDetail(String desc) {
        this.desc = desc;
    }

    /** Tag the user gave the start. */
    public void setStartName(String tag) {
        this.startTags = tag;
    }

    /** Tag the user gave the end. */
    public void setEndName(String tag) {
        this.endTags = tag;
    }

    public boolean hasStartPoint() {
        return startPoint != null;
    }

    public boolean hasEndPoint() {
        return endPoint != null;
    }
}
