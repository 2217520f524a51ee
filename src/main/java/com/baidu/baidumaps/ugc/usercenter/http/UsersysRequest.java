/*
 * Declares the user-system requests this package can issue: landlord announcements and lists, user
 * level info and sign-in, nearby POIs and comments, privacy settings, navigation reports,
 * questions and answers, comment likes and deletion, and POI comments and like status. Every
 * method returns void and reports its outcome asynchronously through the AsyncHttpResponseHandler
 * passed as its last argument, so callers handle success and failure in that handler. Identity
 * values such as cuid, bduid or baidu_id, uid, bduss or an access token are passed on each call
 * rather than held by the interface. Coordinates are doubles everywhere except getPoiComments,
 * which takes lat and lng as strings.
 */
package com.baidu.baidumaps.ugc.usercenter.http;

import android.support.annotation.Keep;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

@Keep
public interface UsersysRequest {
    // 更新房东公告
    void updateLandlordAnnounce(
            String sv, String qt, String uid, String jsonData, AsyncHttpResponseHandler handler);

    // 房东列表请求
    void getLandlordList(String sv, String qt, int reqid, AsyncHttpResponseHandler handler);

    // 获取用户权益信息
    void getUserLevelInfo(String cuid, String bduid, double lat, double lng,
                          int from, String uid, AsyncHttpResponseHandler responseHandler);

    /**
     * Overload of getUserLevelInfo that adds the boolean gaote before bduid, with the remaining
     * arguments in the same order, so a caller picks the variant by whether it passes that flag.
     */
    void getUserLevelInfo(String cuid, boolean gaote, String bduid, double lat, double lng,
                          int from, String uid, AsyncHttpResponseHandler responseHandler);

    // 签到
    void userLevelSignIn(String cuid, String bduid, int status, int source, String bduss,
                         String uid, double lat, double lng, String acc, String fr,
                         String city, AsyncHttpResponseHandler handler);

    // 获取附近POI
    void getNearbyPoi(
            String cuid, String baidu_id, int type, String city_id,int request_id, double lat, double lng,
            int merge_round, int radius, AsyncHttpResponseHandler handler);

    // 点赞附近POI
    void likePoi(String url, String cuid, String baidu_id, String city, String type, String contribute,
                 String contribute_time, String uid, String accessToken, AsyncHttpResponseHandler handler);

    // 提交评论
    void addComments(String cuid, String baiduid, String city,
                     String comment, double lat, double lng, String scene,
                     AsyncHttpResponseHandler responseHandler);

    // 获取附近评论
    void getNearbyComments(
            String cuid, String city, String baidu_id,
            double latitude, double longitude, String fuid, int size, int reqid,
            AsyncHttpResponseHandler responseHandler);

    // 添加附近评论
    void addNearbyComments(String cuid, String city, double lat, double lng,
                           String bduid, AsyncHttpResponseHandler responseHandler);

    // 获取用户隐私设置
    void getUserPrivacy(String cuid, String uid, AsyncHttpResponseHandler handler);

    // 设置用户隐私设置
    void setUserPrivacy(
            String cuid, String uid, boolean position_hidden, String baiduid, String accesstoken,AsyncHttpResponseHandler handler);

    // 导航上报
    void naviUpload(String sv, String qt, int type, String cityId, String baiduid,
                    String report_worth, String detail_fail_cause, String etype, String navi_util,
                    boolean online_samestate, AsyncHttpResponseHandler handler);

    // 获取UID
    void getUid(String sv, String qt, AsyncHttpResponseHandler handler);

    // 发起提问
    void sendQuestion(String cuid, String baiduid, String uid, double lat, double lng,
                      String qid, int reportVer, AsyncHttpResponseHandler responseHandler);

    // 回答问题
    void sendAnswer(String cuid, String baiduid, String uid, String cont, String mobile,
                    double lat, double lng, int reportVer, AsyncHttpResponseHandler responseHandler);

    // 点赞评论
    void commentsLike(String cuid, String cityid, String comment_id, int type, String bduid,
                      AsyncHttpResponseHandler responseHandler);

    // 删除评论
    void deleteComments(String cuid, String cityid, String comment_id, int type,
                        String bduid, AsyncHttpResponseHandler responseHandler);

    // 获取POI评论列表
    void getPoiComments(String cuid, String cityId, String lat, String lng,
                        String poi, int pn, int vn, int dpi, int merge_round,
                        AsyncHttpResponseHandler responseHandler);

    // 获取一个POI的点赞状态
    void getPoiStatus(String cuid, String cityId, String poiId, AsyncHttpResponseHandler responseHandler);
}
