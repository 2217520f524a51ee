/*
 * Holds four strings for one tip; the constructor stores hopl as title, id as itemId and result as
 * resultText.
 */
package com.baidu.baidumaps.ugc.usercenter.goout;

public class TipsInfo {
    public String title;
    public String tips;
    public String itemId;
    public String resultText;

    public TipsInfo(String hopl, String tips, String id, String result) {
        this.title = hopl;
        this.tips = tips;
        this.itemId = id;
        this.resultText = result;
    }
}
