package com.baidu.mapframework.place;

/**
 * 列表项的商户（place）信息
 */
public class PlaceItem {

    public static class CaterQueueInfo {
        public String thirdFrom;
        public String thirdId;
    }

    /** 商户类型，如 hotel、cater */
    public String srcName;
    public String rate;
    public String price;
    public String image;
    public String commentCount;
    /** 影院在映影片数，非影院为 -1 */
    public int mMovieFilmCount = -1;
    public PlaceBookInfo bookInfo;
    public CaterQueueInfo caterQueueInfo;
}
