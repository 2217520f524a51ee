/*
 * Handles two bridge actions for a POI rating. "commit" submits the rating through CommitManager
 * and reports the outcome to the caller. "transpara" only stores a rating for a POI id in
 * IntCache. Both read their parameters from the first JSON object in args. A successful commit
 * also writes the rating to IntCache, so both paths keep that cache current under the same poiId
 * key.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.model.IntCache;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.UploadPicMessage;
import com.baidu.helper.ActivityHelper;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.ugc.commit.CommitCallback;
import com.baidu.mapframework.common.ugc.commit.CommitManager;
import com.baidu.mapframework.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcNotify extends BraavosModule {

    /**
     * Returns false only for an unknown action. A known action returns true even when args is null
     * or its first element is not an object, and in that case the callback is never invoked.
     */
    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        boolean flag = true;
        if ("commit".equals(action)) {
            if (null == args) {
                return flag;
            }
            JSONObject jsonObject = args.optJSONObject(0);
            if (null != jsonObject) {
                execute(jsonObject, callbackContext);
            }
        } else if ("transpara".equals(action)) {
            if (null == args) {
                return flag;
            }
            JSONObject jsonObject = args.optJSONObject(0);
            if (null != jsonObject) {
                // optInt gives 0 and optString gives an empty string for missing keys, so an
                // object without these keys caches rating 0 under an empty key.
                int rating = jsonObject.optInt("rating");
                String poiId = jsonObject.optString("poiId");
                IntCache.getInstance().put(poiId, rating);
                callbackContext.success();
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 提交用户对POI的评分，结果通过回调返回
     */
    public void execute(JSONObject requestParams, CallbackContext callback) {
        UploadPicMessage message = new UploadPicMessage();
        // The static UgcUtils fields are pointed at the application instance before each commit,
        // so they are set before CommitManager runs.
        UgcUtils.uiHandler = new ActivityHelper(BaiduMapApplication.getInstance());
        UgcUtils.appContext = BaiduMapApplication.getInstance();
        try {
            message.poiId = requestParams.optString("poiId");
            message.poiType = requestParams.optString("poiType");
            message.rating = requestParams.optInt("rating");
            // Location is optional: without a current fix, longitude and latitude keep the
            // UploadPicMessage defaults. The double coordinates are narrowed to float.
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            if (locData != null) {
                message.longitude = (float) locData.longitude;
                message.latitude = (float) locData.latitude;
            }
            message.content = "";
            // Copied into final locals so the anonymous callback can still read them after this
            // method has returned.
            final int temprating = message.rating;
            final String temppoiid = message.poiId;
            message.type =0;
            CommitManager.getInstance().commit(message,
                    new CommitCallback() {
                        @Override
                        public void onSuccess() {
                            // Replies with error 0 and the submitted rating, and caches that
                            // rating for the POI so later IntCache reads see the new value.
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("error", 0);
                                jb.put("rating", temprating);
                                IntCache.getInstance().put(temppoiid, temprating);
                                jb.put("fromSrc", "fromWeb");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.success(jb);
                        }

                        @Override
                        public void onError(int errNo) {
                            // The failure reply carries the commit error number and rating 0, and
                            // leaves IntCache unchanged.
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("error", errNo);
                                jb.put("rating", 0);
                                jb.put("fromSrc", "fromWeb");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.error(jb);
                        }

                    });
        } catch (Exception e) {
        }
    }

}
