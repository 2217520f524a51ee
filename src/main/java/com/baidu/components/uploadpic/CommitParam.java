package com.baidu.components.uploadpic;

/**
 * A quick rating of a place sent from a web page: place, score, optional comment, the user's
 * position (Mercator) and where it came from.
 */
public class CommitParam {
    public String poiId = "";
    public String poiType = "";
    public int rating;
    public String comment = "";
    public float longitude;
    public float latitude;
    public int source;
}
