/*
 * Submits a POI review's picture list to the server. buildReviewAction fills a PoiPicUploadRequest
 * with the POI id, pictures, account token and device fields, then signs it through signAction.
 * submitReview passes every field plus the signature to BMRequest.postNumOfReview, and the server
 * reply reaches the caller's JsonHttpResponseHandler.
 */
package com.baidu.baidumaps.poi.search;

import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.PoiPicUploadRequest;
import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.components.uploadpic.util.UrlSigner;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PoiReviewSubmitter {
    /**
     * Returns false without sending anything for a null or empty poiId; otherwise it returns true
     * once the post is handed off, whatever the server later answers.
     */
    public boolean submitReview(String poiId, String pics, JsonHttpResponseHandler responseHandler) {
        boolean submitted = false;
        if(TextUtils.isEmpty(poiId)) {
            return submitted;
        }
        // The cast holds because signAction returns the same PoiPicUploadRequest instance it was
        // given.
        PoiPicUploadRequest uploadRequest = (PoiPicUploadRequest) buildReviewAction(poiId, pics);
        UgcServiceLocator.getInstance().getService(BMRequest.class).postNumOfReview(uploadRequest.buildUrl(), uploadRequest.getFrom(), uploadRequest.getSysbduss(), uploadRequest.getCuid(), uploadRequest.getSysdevicename(), uploadRequest.getSysdevicesystem(), uploadRequest.getSysdeviceversion(), uploadRequest.getSysproductname(), uploadRequest.getSysproductversion(), uploadRequest.getSign(), uploadRequest.getPics(), uploadRequest.getPoiId(), responseHandler);
        return true;
    }

    private BaseAction buildReviewAction(String poiId, String pics) {
        PoiPicUploadRequest uploadRequest = new PoiPicUploadRequest();
        uploadRequest.setPoiId(poiId);
        uploadRequest.setFrom("mapandroid");
        uploadRequest.setCuid(SysOSAPIv2.getInstance().getCuid());
        uploadRequest.setSysbduss(AccountManager2.getInstance().getBduss());
        uploadRequest.setSysdevicename(SysOSAPIv2.getInstance().getPhoneType());
        uploadRequest.setSysdeviceversion(SysOSAPIv2.getInstance().getOSVersion());
        uploadRequest.setSysproductname("map");
        uploadRequest.setSysproductversion(SysOSAPIv2.getInstance().getVersionName());
        uploadRequest.setSysdevicesystem("android");
        uploadRequest.setPics(pics);
        return signAction(uploadRequest);
    }

    /**
     * Objects that are not a PoiPicUploadRequest pass through unchanged. For an upload, any old
     * from and sign params are removed first, so the previous signature is not folded into the new
     * one.
     */
    public static BaseAction signAction(BaseAction baseAction) {
        if (baseAction instanceof PoiPicUploadRequest) {
            baseAction.removeUrlParam("from");
            baseAction.removeUrlParam("sign");
            baseAction.putUrlParam("from", "mapandroid");
            // The signature covers the url params plus the url-encoded post params
            HashMap<String, String> signMap = new HashMap<String, String>();
            // URL params go in raw and post params URL-encoded; a post key equal to a URL key
            // overwrites the URL value in the signed map.
            signMap.putAll(baseAction.urlParams);
            for (String key : baseAction.postParams.keySet()) {
                signMap.put(key, urlEncode(baseAction.postParams.get(key)));
            }
            String sign = UrlSigner.signParams(signMap, false);
            // The signature is stored both as a URL param and on the request, since submitReview
            // passes getSign() separately.
            baseAction.putUrlParam("sign", sign);
            ((PoiPicUploadRequest) baseAction).setSign(sign);
        }
        return baseAction;
    }

    /**
     * Encodes as UTF-8, form style; for example, "a b&c" becomes "a+b%26c". Java always supports
     * UTF-8, so the fallback to the raw value should not be reached.
     */
    public static String urlEncode(String value) {
        String encodeString = value;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encodeString;
        }
    }
}
