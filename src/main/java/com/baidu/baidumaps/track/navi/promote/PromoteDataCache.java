package com.baidu.baidumaps.track.navi.promote;

/**
 * Promotion data handed to the walk/ride result page with its arguments: the operation key,
 * whether the record must be uploaded first (needUpload 1), the link opened on click and the gift
 * text with its colour.
 */
public class PromoteDataCache {

    private static final PromoteDataCache INSTANCE = new PromoteDataCache();

    public int operateKey = 0;
    public int needUpload = 0;
    public String clickUrl = "";
    public String giftText = "";
    public String giftTextColor = "";

    private PromoteDataCache() {
    }

    public static PromoteDataCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        operateKey = 0;
        needUpload = 0;
        clickUrl = "";
        giftText = "";
        giftTextColor = "";
    }
}
