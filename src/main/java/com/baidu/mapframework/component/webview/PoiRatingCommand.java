/*
 * Submits a POI rating from the web page through CommitManager and reports the outcome back to the
 * page. execute first sets UgcUtils' static UI handler and context. It then builds a CommitParam
 * from param.base_params (poiId, poiType, rating), adds the current location when one is known,
 * and submits it with an empty comment and source 0. Both callbacks post message code 209 to the
 * command's handler carrying an "ugcnotifywebpage" JSON string, and success also stores the rating
 * in IntCache under the POI id. Exceptions from parsing or submission are printed and the command
 * is dropped.
 */
package com.baidu.mapframework.component.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.model.IntCache;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.CommitParam;
import com.baidu.helper.ActivityHelper;
import com.baidu.mapframework.common.ugc.commit.CommitCallback;
import com.baidu.mapframework.common.ugc.commit.CommitManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONObject;

public class PoiRatingCommand extends BaseCommand{
    private static final String TAG = "WebToNativePost";

    /**
     * Static, so it is resolved once when the class loads, from the application singleton.
     */
    private static final Context appContext = BaiduMapApplication.getInstance().getApplicationContext();

    @Override
    public void execute() {
        final CommitParam params = new CommitParam();
        // These static UgcUtils fields are overwritten on every execute, so the most recent
        // command's context is the one in effect.
        UgcUtils.uiHandler = new ActivityHelper(appContext);
        UgcUtils.appContext = AppContextHolder.getContext();
        try {
            JSONObject jsonObject = new JSONObject(getParam());
            // A missing param throws here, and the outer catch logs it and drops the whole command.
            JSONObject tempparam = jsonObject.optJSONObject("param").optJSONObject("base_params");
            params.poiId = tempparam.optString("poiId");
            params.poiType = tempparam.optString("poiType");
            // Location is optional: with no fix, longitude and latitude keep CommitParam's default
            // values.
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            if (locData != null) {
                // The double coordinates are narrowed to float, which keeps about seven
                // significant digits.
                params.longitude = (float) locData.longitude;
                params.latitude = (float) locData.latitude;
            }
            params.comment = "";
            // optInt yields 0 when "rating" is absent or not numeric.
            params.rating = tempparam.optInt("rating");
            // Copied into finals so the anonymous callbacks can read them after execute returns.
            final int temprating = params.rating;
            final String temppoiid = params.poiId;
            tempparam.optString("fromSrc");

            params.source = 0;
            CommitManager.getInstance().submit(params, new CommitCallback() {

                @Override
                public void onSuccess() {
                    // Nothing is posted when webView is null at callback time.
                    if (webView != null) {
                        Message handlerMessage = new Message();
                        handlerMessage.what = 209;
                        JSONObject jb = new JSONObject();
                        JSONObject job = new JSONObject();
                        try {
                            jb.put("error", 0);
                            jb.put("rating", temprating);
                            // The per-POI rating cache is updated only on success.
                            IntCache.getInstance().put(temppoiid, temprating);
                            jb.put("fromSrc", "fromWeb");
                            job.put("invokeEvent", "ugcnotifywebpage");
                            job.put("param", jb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example success payload for a rating of 4:
                        // {"invokeEvent":"ugcnotifywebpage","param":{"error":0,"rating":4,"fromSrc":"fromWeb"}}.
                        handlerMessage.obj = job.toString();
                        handler.sendMessage(handlerMessage);

                    }
                }

                @Override
                public void onError(int errNo) {
                    if (webView != null) {
                        Message handlerMessage = new Message();
                        handlerMessage.what = 209;
                        JSONObject jb = new JSONObject();
                        JSONObject job = new JSONObject();
                        try {
                            jb.put("error", errNo);
                            // On error, errNo is passed through as "error" and the rating is
                            // reported as 0.
                            jb.put("rating", 0);
                            jb.put("fromSrc", "fromWeb");
                            job.put("invokeEvent", "ugcnotifywebpage");
                            job.put("param", jb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handlerMessage.obj = job.toString();
                        handler.sendMessage(handlerMessage);
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

}
