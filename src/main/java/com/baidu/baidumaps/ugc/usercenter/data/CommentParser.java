/*
 * Turns JSON responses into BarrageItem objects or an id string, and each method treats error code
 * 2000 as success. parseBarrageList builds one list in a fixed order: the landlord entry (status
 * 1), then comments (status 0) with their replies, then sign-ins (status 2).
 * BarrageView.loadComments later drops the status 1 entry. Times arrive as seconds in ctime and
 * are formatted as milliseconds with one of two patterns. parseComment builds a single comment the
 * same way and toasts on failure, while parseBduid reads one string field.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.c_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser {

    /**
     * Returns an empty list for any code other than 2000 or a missing data object. getJSONObject
     * throws if an array entry is not an object; the exception is caught, ending the parse with
     * the items added so far.
     */
    public ArrayList<BarrageItem> parseBarrageList(String result) {
        ArrayList<BarrageItem> barrageElementModels = new ArrayList<BarrageItem>();
        try {
            JSONObject allData = new JSONObject(result);
            int error = allData.optInt("error");
            allData.optString("msg");

            if (error == 2000) {
                JSONObject data = allData.optJSONObject("data");

                if (null != data) {
                    // Comments use a year-month-day pattern with Chinese unit characters, and
                    // sign-ins use a dotted pattern; both use the default locale and time zone.
                    SimpleDateFormat commentFormat = new SimpleDateFormat(
                            "yyyy年MM月dd日 HH:mm");
                    SimpleDateFormat signInFormat = new SimpleDateFormat(
                            "yyyy.MM.dd HH:mm");

                    JSONObject landlordInfo = data.optJSONObject("landlord_info");
                    if (landlordInfo != null) {
                        BarrageItem landlordModel = new BarrageItem();

                        landlordModel.status = 1;// 店主
                        // The chained assignment gives sourceId and poiUid the same value.
                        landlordModel.sourceId = landlordModel.poiUid = landlordInfo.optString("poi_uid");
                        landlordModel.title = landlordInfo.optString("poi_name");
                        landlordModel.userId = landlordInfo.optString("uid");
                        landlordModel.userName = landlordInfo.optString("name");
                        landlordModel.avatarUrl = landlordInfo.optString("avatar");
                        landlordModel.timestamp = landlordInfo.optLong("ctime");
                        // ctime is multiplied by 1000 because format takes milliseconds; a ctime
                        // of 60 becomes 60000 ms.
                        landlordModel.timeText = commentFormat.format(landlordInfo.optLong("ctime") * 1000);
                        landlordModel.extra = landlordInfo.optString("announcement");
                        landlordModel.showAnnouncement = landlordInfo.optInt("show_announcement") == 1;
                        landlordModel.count = landlordInfo.optInt("defeat_num");
                        landlordModel.isLandlord = landlordInfo.optInt("is_landlord") == 1;
                        // isSelf and canEdit both mirror is_landlord.
                        landlordModel.isSelf = landlordModel.canEdit = landlordModel.isLandlord;

                        barrageElementModels.add(landlordModel);
                    }

                    JSONArray commentList = data.optJSONArray("comments_list");
                    if (null != commentList && commentList.length() > 0) {
                        for (int i = 0; i < commentList.length(); i++) {
                            JSONObject comment = commentList.getJSONObject(i);
                            BarrageItem commentModel = new BarrageItem();

                            commentModel.status = 0;// 普通评论
                            commentModel.sourceId = commentModel.poiUid = comment.optString("poi_uid");
                            commentModel.title = comment.optString("poi_name");
                            commentModel.userId = comment.optString("uid");
                            commentModel.userName = comment.optString("name");
                            commentModel.avatarUrl = comment.optString("avatar");
                            commentModel.timestamp = comment.optLong("ctime");
                            commentModel.timeText = commentFormat.format(comment.optLong("ctime") * 1000);
                            commentModel.rank = comment.optInt("signin_num");
                            commentModel.likeCount = comment.optInt("like_num");
                            // tip and commentId share the id, priority and commentType share
                            // comment_type, and level holds reply_count.
                            commentModel.tip = commentModel.commentId = comment.optString("commentid");
                            commentModel.content = comment.optString("content");
                            commentModel.priority = commentModel.commentType = comment.optInt("comment_type");
                            commentModel.level = comment.optInt("reply_count");
                            commentModel.liked = comment.optInt("is_like") == 1;
                            commentModel.isSelf = comment.optInt("is_mine") == 1;

                            // Each reply becomes a name/content pair in tags; no other reply
                            // fields are read.
                            JSONArray replyList = comment.optJSONArray("reply_list");
                            if (null != replyList && replyList.length() > 0) {
                                for (int j = 0; j < replyList.length(); j++) {
                                    JSONObject replyData = replyList
                                            .getJSONObject(j);
                                    String name = replyData.optString("name");
                                    String content = replyData.optString("content");
                                    BarrageItem.KeyValuePair reply = new BarrageItem.KeyValuePair(name,
                                            content);
                                    commentModel.tags.add(reply);
                                }
                            }

                            barrageElementModels.add(commentModel);
                        }
                    }

                    JSONArray signInList = data.optJSONArray("signin_list");
                    if (null != signInList && signInList.length() > 0) {
                        for (int i = 0; i < signInList.length(); i++) {
                            JSONObject signIn = signInList.getJSONObject(i);
                            BarrageItem signInModel = new BarrageItem();

                            // Sign-ins carry only user fields and time; no poi, content or like
                            // fields are set.
                            signInModel.status = 2;// 签到
                            signInModel.userId = signIn.optString("uid");
                            signInModel.userName = signIn.optString("name");
                            signInModel.avatarUrl = signIn.optString("avatar");
                            signInModel.timestamp = signIn.optLong("ctime");
                            signInModel.timeText = signInFormat
                                    .format(signIn.optLong("ctime") * 1000);
                            signInModel.isSelf = signIn.optInt("is_mine") == 1;

                            barrageElementModels.add(signInModel);
                        }
                    }

                }
            }
        } catch (JSONException e) {
        }

        return barrageElementModels;
    }

    /**
     * Returns the newly posted comment on code 2000. For any other code it shows the server's msg
     * as a toast (or a fixed retry text if msg is empty) and returns null. It also returns null on
     * bad JSON or a missing data object.
     */
    public BarrageItem parseComment(String result) {
        try {
            JSONObject commentData = new JSONObject(result);
            if (commentData != null) {

                int error = commentData.optInt("error");
                String msg = commentData.optString("msg");
                if (error == 2000) {
                    SimpleDateFormat commentFormat = new SimpleDateFormat(
                            "yyyy年MM月dd日 HH:mm");

                    JSONObject comment = commentData.optJSONObject("data");
                    // A success code without data returns null and shows no toast.
                    if (comment == null) {
                        return null;
                    }
                    // Same fields as a comment in parseBarrageList, but reply_list is not read.
                    BarrageItem b1 = new BarrageItem();

                    b1.status = 0;// 普通评论
                    b1.sourceId = b1.poiUid = comment.optString("poi_uid");
                    b1.title = comment.optString("poi_name");
                    b1.userId = comment.optString("uid");
                    b1.userName = comment.optString("name");
                    b1.avatarUrl = comment.optString("avatar");
                    b1.timestamp = comment.optLong("ctime");
                    b1.timeText = commentFormat.format(comment.optLong("ctime") * 1000);
                    b1.rank = comment.optInt("signin_num");
                    b1.likeCount = comment.optInt("like_num");
                    b1.tip = b1.commentId = comment.optString("commentid");
                    b1.content = comment.optString("content");
                    b1.priority = b1.commentType = comment.optInt("comment_type");
                    b1.level = comment.optInt("reply_count");
                    b1.liked = comment.optInt("is_like") == 1;
                    b1.isSelf = comment.optInt("is_mine") == 1;

                    return b1;
                } else {
                    // optString yields an empty string for a missing msg, so the fixed retry text
                    // also covers that case.
                    if (TextUtils.isEmpty(msg)) {
                        MToast.show(c_2.f(), "留言失败,请重试");
                    } else {
                        MToast.show(c_2.f(), msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns data.bduid on code 2000, which is an empty string if the key is absent; returns null
     * for other codes, missing data or unparseable JSON.
     */
    public String parseBduid(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            int error = jsonResult.optInt("error");

            if (error == 2000) {
                JSONObject data = jsonResult.optJSONObject("data");
                if (data != null) {
                    return data.optString("bduid");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
