package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/** One suggestion or history line of the search box: title, subtitle, ids, kind and position. */
public class SuggestionHistoryInfo implements java.io.Serializable {
    private String title = "";
    private String subtitle = "";
    private String addword = "";
    private String uid = "";
    private String bid = "";
    private String fbid = "";
    private int type = Integer.MIN_VALUE;
    private int subNodeType;
    private Point point;
    public String l1c2 = "";
    public String searchQuery = "";

    public SuggestionHistoryInfo() {
    }

    /** Takes over every value of another entry. */
    public void copy(SuggestionHistoryInfo other) {
        if (other == null) {
            return;
        }
        title = other.title;
        subtitle = other.subtitle;
        addword = other.addword;
        uid = other.uid;
        bid = other.bid;
        fbid = other.fbid;
        type = other.type;
        subNodeType = other.subNodeType;
        point = other.point;
        l1c2 = other.l1c2;
        searchQuery = other.searchQuery;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddword() {
        return addword;
    }

    public void setAddword(String addword) {
        this.addword = addword;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubNodeType() {
        return subNodeType;
    }

    public void setSubNodeType(int subNodeType) {
        this.subNodeType = subNodeType;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
