package com.baidu.components.uploadpic;

/**
 * One comment / rating / video post about a place, as the pages fill it and the upload
 * messenger sends it. Coordinates are the user's position (Mercator); rating 0-5; price in yuan;
 * type 0 for a comment or rating, 1 for a video.
 */
public class UploadPicMessage {
    public int type;
    public String uid = "";
    public String poiId = "";
    public String poiType = "";
    public String placeName = "";
    public String content = "";
    public int rating;
    public int price;
    public String tagIds = "";
    public float longitude;
    public float latitude;
    public String previewPath = "";
    public String videoUrl = "";
    public int duration;
}
