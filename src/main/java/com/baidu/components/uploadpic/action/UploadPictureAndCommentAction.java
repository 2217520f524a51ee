/*
 * Builds the post that submits a comment, with an optional picture or video, to the
 * upload-and-comment path. Device and account values go into the query through putUrlParam, and
 * comment fields go into the form body through putPostParam. Pictures are added as file parts,
 * which makes the body multipart. Several post setters skip empty input, so a value set earlier
 * stays in place, while the numeric setters send a value on every call.
 */
package com.baidu.components.uploadpic.action;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPictureAndCommentAction extends BaseAction {

    private String actionUrl = "";
    /**
     * Comes from the same provider call as BaseAction's base URL but is held separately, and this
     * action builds its URL from it instead.
     */
    private static String defaultUploadPicUrl = UrlProviderFactory.getUrlProvider().getUploadPicUrl();
    /**
     * Kept so getPicPath can report the picture's path; setVideoPic does not store its body.
     */
    private FileBody picFileBody;

    public UploadPictureAndCommentAction() {
        super("", ActionPaths.uploadPicAndCommentPaths[0]);
        actionUrl = defaultUploadPicUrl + ActionPaths.uploadPicAndCommentPaths[1];
        usePost();
        setCacheMinutes(0);
        setUrl(actionUrl);
    }

    /**
     * @param poiId
     *            点评商户Id
     */
    public void setPoiId(final String poiId) {
        // Empty or null ids are not sent at all, rather than sent as empty values.
        if (!TextUtils.isEmpty(poiId)) {
            putPostParam("poiId", poiId);
        }
    }

    public void setPoiType(final String poiType) {
        if (!TextUtils.isEmpty(poiType)) {
            putPostParam("poiType", poiType);
        }
    }

    public void setScore(final int score) {
        // Sends the score on every call, so zero goes out as "0".
        putPostParam("score", String.valueOf(score));
    }

    public void setSubItemScore(final String subScore) {
        if (!TextUtils.isEmpty(subScore)) {
            putPostParam("subItemScore", subScore);
        }
    }

    public void setContent(final String content) {
        if (!TextUtils.isEmpty(content)) {
            putPostParam("content", content);
        }
    }

    public void setPrice(final int price) {
        putPostParam("price", String.valueOf(price));
    }

    public void setTagIds(final String recommendDish) {
        if (!TextUtils.isEmpty(recommendDish)) {
            putPostParam("tagIds", recommendDish);
        }
    }

    public void setPositionX(final float positionX) {
        putPostParam("positionX", String.valueOf(positionX));
    }

    public void setPositionY(final float positionY) {
        putPostParam("positionY", String.valueOf(positionY));
    }

    public String getPicPath() {
        // Null until setPicPath has been called.
        return picFileBody == null ? null : picFileBody.getFile().getPath();
    }

    public void setPicPath(String path) {
        picFileBody = new FileBody(new File(path));
        // Stored under picData; calling again replaces the earlier picture.
        putFileBody("picData", picFileBody);
    }

    public void setCuid(String cuid) {
        putUrlParam("cuid", cuid);
    }

    public void setBduid(final String bduid) {
        putUrlParam("bduid", bduid);
    }

    public void setSysDeviceName(String sysDeviceName) {
        putUrlParam("sysdevicename", sysDeviceName);
    }

    public void setSysDeviceSystem(final String sysDeviceSystem) {
        putUrlParam("sysdevicesystem", sysDeviceSystem);
    }

    public void setSysDeviceVersion(final String sysDeviceVersion) {
        putUrlParam("sysdeviceversion", sysDeviceVersion);
    }

    public void setSysProductName(String sysProductName) {
        putUrlParam("sysproductname", sysProductName);
    }

    public void setSysProductVersion(final String sysProductVersion) {
        putUrlParam("sysproductversion", sysProductVersion);
    }

    public void setSysBduss(final String sysBduss) {
        putUrlParam("sysbduss", sysBduss);
    }

    public void setPicInfo(final int picType, final String picName, final int dishPrice) {
        JSONObject json = new JSONObject();
        try {
            json.put("pictype", picType);
            // Concatenation turns a null name into the text "null" rather than dropping the key.
            json.put("picname", "" + picName);
            // dishprice is included only when dishPrice is at least -1; for example -2 leaves it
            // out, while 0 sends 0.
            if (dishPrice >= -1) {
                json.put("dishprice", dishPrice);
            }
        } catch (JSONException e) {
            LogUtil2.printException(UploadPictureAndCommentAction.class.getSimpleName(), "exception", e);
        }

        // Sent even if a put failed, carrying whatever the object held by then.
        putPostParam("picInfo", json.toString());
    }

    public void setAction(final String action) {
        putUrlParam("action", action);
    }

    public void setThrowScore(final String throwScore) {
        if (!TextUtils.isEmpty(throwScore)) {
            putPostParam("throwScore", throwScore);
        }
    }

    public void setVideoPic(final String videoPic) {
        // Stored under video_pic next to picData, so both files can go in one multipart body.
        putFileBody("video_pic", new FileBody(new File(videoPic)));
    }

    public void setVideoTime(final int videoTime) {
        putPostParam("video_time", String.valueOf(videoTime));
    }

    public void setVideoUrl(final String videoUrl) {
        // Not checked with isEmpty, so null or invalid input is still sent, as an empty value.
        putPostParam("video_url", videoUrl);
    }

    /**
     * The shop id is the poi the comment belongs to, so it is sent as poiId.
     */
    public void setShopId(final String shopId) {
        setPoiId(shopId);
    }

    public void setPlaceName(final String placeName) {
        if (!TextUtils.isEmpty(placeName)) {
            putPostParam("placeName", placeName);
        }
    }
}
