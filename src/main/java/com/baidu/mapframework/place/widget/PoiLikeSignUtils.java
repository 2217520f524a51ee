/*
 * Singleton wrapper that sends POI like-status, like/unlike and sign-in requests through UserApi,
 * passing the caller's HTTP handler for the response. The holder class creates the instance lazily
 * on the first getInstance call, with thread safety coming from class initialization. Each method
 * reads from the given PoiDetailInfo, which must not be null.
 */
package com.baidu.mapframework.place.widget;

import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.goout.NearbyUserInfo;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.search.PoiDetailInfo;

public class PoiLikeSignUtils {

    private PoiLikeSignUtils(){}

    public static PoiLikeSignUtils getInstance(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        static final PoiLikeSignUtils INSTANCE = new PoiLikeSignUtils();
    }

    /**
     * Handlers compare the response code against SUCCESS.
     */
    static class ErrorNo {
        // 成功
        public static final int SUCCESS = 2000;
    }

    /**
     * 获取用户是否已点赞/签到的状态
     * @param poiDetailInfo POI信息.
     * @param handler 回调函数，code为{@link ErrorNo#SUCCESS}表示操作成功
     */
    public void getLikeSignStatus(PoiDetailInfo poiDetailInfo, AsyncHttpResponseHandler handler){
        UserApi.fetchPoiStatus(poiDetailInfo.uid, handler);
    }

    /**
     * 点赞/取消点赞
     * @param poiDetailInfo POI信息.
     * @param havedMark 点赞的状态
     * @param handler 回调函数，code为{@link ErrorNo#SUCCESS}表示操作成功
     */
    public void doPoiLike(PoiDetailInfo poiDetailInfo, int havedMark, TextHttpResponseHandler handler){
        String act ;
        // A havedMark of 0 sends "up"; any other value, such as 1 or -1, sends "cancel".
        if(havedMark == 0){
            act = "up";
        } else{
            act = "cancel";
        }
        UserApi.likePoi2(poiDetailInfo.uid, "ChrdwHdHxt", "favorite", "poi_inf", act, "like", "json", handler);
    }

    /**
     * 签到
     * @param poiDetailInfo POI信息.
     * @param handler 回调函数，code为{@link ErrorNo#SUCCESS}表示操作成功
     */
    public void doSiginIn(PoiDetailInfo poiDetailInfo, TextHttpResponseHandler handler){
        NearbyUserInfo poiModel = new NearbyUserInfo();
        // Type is fixed at 1. The coordinates are the geo point's double values turned into
        // strings, so geo must not be null.
        poiModel.type = 1;
        poiModel.name = poiDetailInfo.name;
        poiModel.uid = poiDetailInfo.uid;
        poiModel.locx = String.valueOf(poiDetailInfo.geo.getDoubleX());
        poiModel.locy = String.valueOf(poiDetailInfo.geo.getDoubleY());
        UserApi.signIn(poiModel, handler);
    }

}
