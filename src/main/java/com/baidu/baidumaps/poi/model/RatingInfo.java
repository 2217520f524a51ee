/*
 * Result of a rating lookup: an error code, the rating value and a source string, all fixed at
 * construction with no setters.
 */
package com.baidu.baidumaps.poi.model;

public class RatingInfo {
    private int error;
    private int rating;
    private String fromSrc;

    public RatingInfo(int err, int val, String from) {
        this.error = err;
        this.rating = val;
        this.fromSrc = from;
    }

    public int getError() {
        return this.error;
    }

    public int getRating() {
        return this.rating;
    }

    public String getFromSrc() {
        return this.fromSrc;
    }
}
