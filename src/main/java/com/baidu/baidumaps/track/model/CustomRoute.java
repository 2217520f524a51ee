package com.baidu.baidumaps.track.model;

/**
 * A recorded custom route ("custom" track): a row of Track_Custom plus its Track_Relation fields.
 * Start/end points follow the track convention of OptionalFields (name = lng, tag = lat,
 * summary = address); distance in metres, duration in seconds, speeds as text; ctime in seconds.
 */
public class CustomRoute {

    /**
     * What a custom route was recorded as; stored in data_source by its key.
     */
    public enum CustomDataSource {
        CUSTOM("custom"),
        CUSTOMCAR("customcar"),
        CUSTOMWALK("customwalk"),
        CUSTOMRIDING("customriding"),
        REALRDING("realriding"),
        TRAFFIC("traffic");

        private final String key;

        CustomDataSource(String key) {
            this.key = key;
        }

        /** The kind stored under key; CUSTOM for an unknown or empty key. */
        public static CustomDataSource fromKey(String key) {
            for (CustomDataSource source : values()) {
                if (source.key.equals(key)) {
                    return source;
                }
            }
            return CUSTOM;
        }
    }

    /**
     * The recording kinds under the name the navigation result page uses.
     */
    public static final class RouteType {
        public static final CustomDataSource CUSTOM = CustomDataSource.CUSTOM;
        public static final CustomDataSource CUSTOMCAR = CustomDataSource.CUSTOMCAR;
        public static final CustomDataSource CUSTOMWALK = CustomDataSource.CUSTOMWALK;
        public static final CustomDataSource CUSTOMRIDING = CustomDataSource.CUSTOMRIDING;
        public static final CustomDataSource REALRDING = CustomDataSource.REALRDING;
        public static final CustomDataSource TRAFFIC = CustomDataSource.TRAFFIC;
    }

    public static String dataSourceToKey(CustomDataSource source) {
        return source == null ? CustomDataSource.CUSTOM.key : source.key;
    }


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

    public String getDescription() {
        return desc;
    }

    /** The recording kind, read from data_source. */
    public CustomDataSource getRouteType() {
        return CustomDataSource.fromKey(dataSource);
    }

    /** Name of the start place: the user's tag, else the start point's address. */
    public String getStartName() {
        if (startTags != null && startTags.length() > 0) {
            return startTags;
        }
        return startPoint == null ? "" : startPoint.getSummary();
    }

    /** Name of the end place: the user's tag, else the end point's address. */
    public String getEndName() {
        if (endTags != null && endTags.length() > 0) {
            return endTags;
        }
        return endPoint == null ? "" : endPoint.getSummary();
    }
}
