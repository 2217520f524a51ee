package com.baidu.baiduwalknavi.routebook.model;

import java.io.Serializable;

/**
 * What a route-book list shows of a book: ids (local uuid, cloud cid, shared sid/usid), owner,
 * title, pictures, length and climb, kind (1 classic), likes, stars, sync state and whether it is
 * the user's own.
 */
public class RouteBrief implements Serializable {
    /** Source: 0 the user's own book, 1 a classic book. */
    public static final int SOURCE_MINE = 0;
    public static final int SOURCE_CLASSIC = 1;

    public String uuid;
    public String cid;
    public String sid = "";
    public String usid;
    public String uid;
    public String title;
    public String name;
    public String preview;
    public String imageUrl;
    public String backupImageUrl;
    public String fallbackImageUrl;
    /** Metres. */
    public int distance;
    /** Climb figures as JSON ({"heightup","heightdown","climb"}). */
    public String climb;
    public String climbInfo;
    public int type;
    public boolean isLoved;
    public int loveCount;
    public boolean liked;
    public int likeCount;
    public int starLevel;
    public int syncState;
    public boolean isMine;
    public int sourceType;
    /** Seconds since 1970 of the last change. */
    public int modifyTime;
    /** Pending local change: 1 add, 2 delete, 3 rename. */
    public int dirtyFlag;
}
