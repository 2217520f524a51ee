package com.baidu.baidumaps.ugc.usercenter.http;

import android.support.annotation.Keep;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;

/**
 * Miscellaneous map-server requests; implemented by generate.BMRequestImpl and reached through
 * UgcServiceLocator.
 */
@Keep
public interface BMRequest {
    // 首页动态地图数据（家、公司等气泡）
    void getDynamicMapData(boolean isSync, String url, String sv, String qt, String cuid,
                           String dataType, String bduss, String homeWork,
                           AsyncHttpResponseHandler handler);

    // H5 白名单文件
    void getWhitelistFile(String url, AsyncHttpResponseHandler handler);

    // 推荐标签
    void getRecommondTag(String url, String from, String sysbduss, String cuid, String bduid,
                         String sysdevicename, String sysdevicesystem, String sysdeviceversion,
                         String sysproductname, String sysproductversion, String sign,
                         AsyncHttpResponseHandler handler);

    // 提交评价图片数
    void postNumOfReview(String url, String from, String sysbduss, String cuid,
                         String sysdevicename, String sysdevicesystem, String sysdeviceversion,
                         String sysproductname, String sysproductversion, String sign, String pics,
                         String poiId, AsyncHttpResponseHandler handler);

    // 下载网页资源
    void getWebResource(String url, AsyncHttpResponseHandler handler);

    // 网页请求代理
    void webRequestProxy(String url, String qt, String uid, int cityId, int version, String filter,
                         String fr, String loc, String bduss, AsyncHttpResponseHandler handler);
}
