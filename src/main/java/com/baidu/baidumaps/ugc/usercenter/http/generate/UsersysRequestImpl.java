/*
 * Builds the form fields for the user-center HTTP calls and hands them to an HttpClientBuilder,
 * with results going to the caller's AsyncHttpResponseHandler. Each method fills two string maps.
 * The second map, params2, holds the session token and sometimes free text. The first map, params,
 * holds the request-specific fields, and numbers in it are turned into text by string
 * concatenation. Every method then calls build() on the one shared mRetrofit field and passes url,
 * params, params2 and the handler to post, postWithSyncOption or postSigned. One instance is
 * created lazily through a holder class and shared by all callers.
 */
package com.baidu.baidumaps.ugc.usercenter.http.generate;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.http.HttpClientBuilder;
import com.baidu.baidumaps.ugc.usercenter.http.UsersysRequest;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

import java.util.HashMap;

@Keep
public final class UsersysRequestImpl implements UsersysRequest {

    /**
     * The constructor is private, so the only instance is the one created inside SingletonHolder.
     */
    private UsersysRequestImpl() {
    }

    /**
     * Every call returns the same object, and getInstance is the only way to obtain it.
     */
    public static UsersysRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this nested class only on first access and only once, so INSTANCE is
     * created lazily without explicit locking.
     */
    private static class SingletonHolder {
        public static final UsersysRequest INSTANCE = new UsersysRequestImpl();
    }

    /**
     * One HttpClientBuilder is shared by every request this singleton sends, and each method calls
     * build() on it again for its own request.
     */
    private HttpClientBuilder mRetrofit = new HttpClientBuilder();

    /**
     * Sends the token under bduss, loc_x from the latitude argument and loc_y from longtitude. For
     * example, a latitude of 39.9 becomes "39.9" and a city_id of 131 becomes "131".
     */
    @Override
    /**
     * 获取用户及该用户在某个城市的等级信息
     */
    public void getUserLevelInfo(String url, String token, double latitude,
                                 double longtitude, int city_id, String from, AsyncHttpResponseHandler handler)
    {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loc_x", latitude + "");
        params.put("loc_y", longtitude + "");
        params.put("city", city_id + "");
        // TextUtils.isEmpty is true for both null and "", so in either case no from key is sent at
        // all.
        if(!TextUtils.isEmpty(from)){
            params.put("from", from);
        }
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    /**
     * Builds the same fields as the overload above, but sends the type argument under from and
     * forwards isSync to postWithSyncOption instead of calling post.
     */
    @Override
    /**
     * 获取用户及该用户在某个城市的等级信息
     */
    public void getUserLevelInfo(String url,boolean isSync,String token,double latitude,double longtitude,int city_id,String type,AsyncHttpResponseHandler handler){
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loc_x", latitude + "");
        params.put("loc_y", longtitude + "");
        params.put("city", city_id + "");
        if(!TextUtils.isEmpty(type)){
            params.put("from", type);
        }
        mRetrofit.build().postWithSyncOption(isSync, url, params,
                params2, handler);
    }

    @Override
    /**
     * 用户签到
     */
    public void userLevelSignIn(String url, String token, int city_id, int signIn_type,
                                String poi_uid, String poi_name, double latitude, double longtitude, String area,
                                String poi_x, String poi_y, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", city_id + "");
        // Only a signIn_type of 1 adds the POI and location fields. With signIn_type 2, params
        // holds just city, and params2 holds just bduss.
        if (signIn_type == 1) {
            params.put("poi_uid", poi_uid);
        }
        if (signIn_type == 1) {
            params.put("poi_name", poi_name);
        }
        if (signIn_type == 1) {
            params.put("loc_x", latitude + "");
        }
        if (signIn_type == 1) {
            params.put("loc_y", longtitude + "");
        }
        if (signIn_type == 1) {
            params.put("area", area);
        }
        if (signIn_type == 1) {
            params.put("poi_x", poi_x);
        }
        if (signIn_type == 1) {
            params.put("poi_y", poi_y);
        }
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 获取位置隐私账号信息
     */
    public void getUserPrivacy(String url, String token, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        // Only the token is sent, and null is passed for params rather than an empty map.
        HashMap<String, String> params = null;
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 设置位置隐私
     */
    public void setUserPrivacy(String url, String token, boolean privacy,
                               String privacy_off, String privacy_on,
                               AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        // Exactly one of the two keys is sent. When privacy is true, privacy_off carries the
        // privacy_off argument; when it is false, privacy_on carries the privacy_on argument.
        if (privacy) {
            params.put("privacy_off", privacy_off);
        }
        if (!privacy) {
            params.put("privacy_on", privacy_on);
        }
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 获取地主列表
     */
    public void getLandlordList(String url, String token, int limit, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        // The count is sent as decimal text, so a limit of 20 becomes "20".
        params.put("limit", limit + "");
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 上传导航信息
     */
    public void naviUpload(String url, String token, int city_id, String distance, String duration, String maxspeed, String avgspeed, String source, String commentType, boolean isSuccess_request, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        // Values are put in as given with no empty checks, and commentType is sent under the key
        // content.
        params.put("city", city_id + "");
        params.put("distance", distance);
        params.put("duration", duration);
        params.put("max_speed", maxspeed);
        params.put("avg_speed", avgspeed);
        params.put("source", source);
        params.put("content", commentType);

        // isSuccess_request is the flag passed as postWithSyncOption's sync option, in the
        // position getUserLevelInfo uses for isSync.
        mRetrofit.build().postWithSyncOption(isSuccess_request, url, params, params2, responseHandler);
    }

    @Override
    /**
     * 拉取周边店铺列表
     */
    public void getNearbyPoi(String url, String token, int city_id, String keyword, int signined, double latitude, double longtitude, int page, int perpage, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city", city_id + "");
        // A null or empty keyword leaves the key out, while every other field below is always
        // sent.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // signined goes out as its integer text under prefer_signined, for example 1 becomes "1".
        params.put("prefer_signined", signined + "");
        params.put("loc_x", latitude + "");
        params.put("loc_y", longtitude + "");
        // page and perpage are sent as decimal text together, so a call with page 2 and perpage 10
        // sends "2" and "10".
        params.put("page", page + "");
        params.put("perpage", perpage + "");
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 修改公告
     */
    public void updateLandlordAnnounce(String url, String token, String poi_uid, String announce, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        // announce is sent under the longer key announcement, next to the POI id it applies to.
        params.put("poi_uid", poi_uid);
        params.put("announcement", announce);
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 获取POI状态
     */
    public void getPoiStatus(String url, String token, String poi_uid, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        // Only the POI id and the token are sent.
        params.put("poi_uid", poi_uid);
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 点赞
     */
    public void likePoi(String url, String bduss, String theme_id, String token, String qt, String key, String type, String subkey, String rp_format, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        // Unlike the other methods, the token goes under the upper-case key BDUSS, and theme_id
        // and token also travel in params2.
        params2.put("BDUSS", bduss);
        params2.put("theme_id", theme_id);
        params2.put("token", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qt", qt);
        params.put("key", key);
        params.put("type", type);
        params.put("subkey", subkey);
        params.put("rp_format", rp_format);
        // This is the only method that uses postSigned. It passes the two maps together with a
        // true flag and a fixed key string.
        mRetrofit.build().postSigned(url, params, params2, handler, true, "YOUR_SIGN_KEY");
    }

    @Override
    /**
     * 发表点评(针对POI)
     */
    public void addComments(String url, String token, String poi_uid, String poi_name, double latitude, double longtitude, String content, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("poi_uid", poi_uid);
        params.put("poi_name", poi_name);
        params.put("loc_x", latitude + "");
        params.put("loc_y", longtitude + "");
        // The comment text is put into params2 next to the token, not into params with the POI and
        // location fields.
        params2.put("content", content);

        mRetrofit.build().post(url, params,
                params2, responseHandler);
    }

    @Override
    /**
     * 发表周边点评
     */
    public void addNearbyComments(String url, String token, double latitude, double longtitude, String content, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loc_x", latitude + "");
        params.put("loc_y", longtitude + "");
        // As in addComments, content goes into params2 while the coordinates go into params.
        params2.put("content", content);

        mRetrofit.build().post(url, params,
                params2, responseHandler);
    }

    @Override
    /**
     * Poi点评列表
     */
    public void getPoiComments(String url, String token, String type, String poi_uid, String last_commentId, int perpage, int is_need_signin, int is_need_landlord, int need_reply_count, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("poi_uid", poi_uid);
        // The caller's last_commentId is sent under the lower-case key last_commentid, and perpage
        // sets how many entries to request after it.
        params.put("last_commentid", last_commentId);
        params.put("perpage", perpage + "");
        params.put("is_need_signin", is_need_signin + "");
        params.put("is_need_landlord", is_need_landlord + "");
        params.put("need_reply_count", need_reply_count + "");
        mRetrofit.build().post(url, params, params2, handler);
    }

    @Override
    /**
     * 周边点评列表
     */
    public void getNearbyComments(String url, String token, String type,
                                  double latitude, double longtitude, String commentId,
                                  int perpage, int replycount, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("loc_x", latitude + "");
        params.put("loc_y", longtitude + "");
        params.put("last_commentid", commentId);
        params.put("perpage", perpage + "");
        // replycount is sent under need_reply_count, the same key getPoiComments uses.
        params.put("need_reply_count", replycount + "");
        mRetrofit.build().post(url, params, params2, handler);
    }

    @Override
    /**
     * 评论点赞
     */
    public void commentsLike(String url, String token, String poi_uid, int comment_type, String commentId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("poi_uid", poi_uid);
        // comment_type is sent as integer text next to the POI and comment ids.
        params.put("comment_type", comment_type + "");
        params.put("commentid", commentId);
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    /**
     * Sends the same three fields as commentsLike, so which action runs depends only on the url
     * the caller passes.
     */
    @Override
    /**
     * 点评删除
     */
    public void deleteComments(String url, String token, String poi_uid, int comment_type, String commentId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("poi_uid", poi_uid);
        params.put("comment_type", comment_type + "");
        params.put("commentid", commentId);
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 获取account uid
     */
    public void getUid(String url, String token, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);

        // As in getUserPrivacy, only the token is sent and params is null.
        HashMap<String, String> params = null;
        mRetrofit.build().post(url, params,
                params2, handler);
    }

    @Override
    /**
     * 发起问答
     */
    public void sendQuestion(String url, String token, String content, double loc_x, double loc_y, String poi_uid, int type, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);
        // The question text goes into params2 with the token, and the numeric type is sent as
        // comment_type.
        params2.put("content", content);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loc_x", loc_x + "");
        params.put("loc_y", loc_y + "");
        params.put("poi_uid", poi_uid);
        params.put("comment_type", type + "");
        mRetrofit.build().post(url, params, params2, handler);
    }

    @Override
    /**
     * 回答问题
     */
    public void sendAnswer(String url, String token, String content, String poi_uid, String parentCommentId, double loc_x, double loc_y, int comment_type, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("bduss", token);
        params2.put("content", content);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("poi_uid", poi_uid);
        // parentCommentId is sent under commentid, which names the question being answered. The
        // answer text itself goes into params2 with the token.
        params.put("commentid", parentCommentId);
        params.put("loc_x", loc_x + "");
        params.put("loc_y", loc_y + "");
        params.put("comment_type", comment_type + "");
        mRetrofit.build().post(url, params, params2, handler);
    }
}
