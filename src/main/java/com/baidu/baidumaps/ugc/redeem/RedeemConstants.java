/*
 * Holds the bundle key, source page tags and statistics event name used by the redeem feature.
 */
package com.baidu.baidumaps.ugc.redeem;

public class RedeemConstants {
    public static final String FROM_KEY = "from";
    public static final String PLACE_COMMENT_EDIT_PAGE = "place_comment_edit_page";
    public static final String UPLOAD_PIC_FRAGMENT = "upload_pic_fragment";

    public static final String REDEEM_CLICK_STAT = "UGCUploadResutlPG.redeemClick";
}
