package com.baidu.baiduwalknavi.operate;

import android.graphics.Bitmap;

import com.baidu.wnplatform.operate.BaseBikeOperateModel;

import org.json.JSONObject;

/**
 * A bike-navigation campaign as the campaign configuration describes it.
 */
public class BikeOperateInfo extends BaseBikeOperateModel {
    private int activitySwitch = 0;
    private Bitmap naviIcon = null;
    private String activityKey = "";
    private String activityName = "";
    private String giftUrl = "";
    private String getGiftHintText = "";
    private String getGiftHintColor = "";
    private int needUpload = 0;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        activitySwitch = json.optInt("activity_switch", 0);
        activityKey = json.optString("activity_key", "");
        activityName = json.optString("activity_name", "");
        giftUrl = json.optString("gift_url", "");
        getGiftHintText = json.optString("get_gift_hint_text", "");
        getGiftHintColor = json.optString("get_gift_hint_color", "");
        needUpload = json.optInt("need_upload", 0);
    }

    public int getActivitySwitch() {
        return activitySwitch;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getGetGiftHintText() {
        return getGiftHintText;
    }

    public String getGetGiftHintColor() {
        return getGiftHintColor;
    }

    public int getNeedUpload() {
        return needUpload;
    }

    /** The campaign's navigation-button icon; null until downloaded. */
    public Bitmap getNaviIcon() {
        return naviIcon;
    }

    public void setNaviIcon(Bitmap icon) {
        naviIcon = icon;
    }
}
