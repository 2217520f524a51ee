/*
 * Opens the picture upload page for a place and reports the upload outcome back to the script.
 * startUpload builds the page arguments from the JSON and the current account, then navigates to
 * UploadPicFragment. It then sets a callback on the PicUploadManager singleton, which delivers
 * success or failure half a second after the upload ends.
 */
package com.baidu.e.a.a.a.a.upload;

import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component.webview.PicUploadCallback;
import com.baidu.mapframework.component.webview.PicUploadManager;
import com.baidu.platform.comapi.util.ThreadUtil;

import org.json.JSONObject;

public class PhotoUploadPlugin extends  Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject params, final ServiceCallback callback, Component component, String eventName) {
        startUpload(params, callback);
    }


    public void startUpload(final JSONObject params, final ServiceCallback callback) {
        try {
            // place_type is optional and defaults to empty, but "uid" is required: getString
            // throws when it is missing, and the catch below reports failure without navigating.
            String placeType = params.optString("place_type", "");
            String uid= AccountManager2.getInstance().getUid();
            String shopId = params.getString("uid");
            Bundle bundle = new Bundle();
            bundle.putString("bduss", uid);
            bundle.putString("place_type", placeType);
            bundle.putString("shop_id", shopId);
            bundle.putInt("choosephoto_or_uploadpic", 1);
            TaskManagerFactory.getTaskManager().navigateTo(BaiduMapApplication.getInstance(),
                    UploadPicFragment.class.getName(), bundle);
        } catch (Exception e) {
            // Returning here means no upload callback is set for a launch that failed.
            callback.onResult(ServiceResult.failure());
            return;
        }

        // Set on the manager only after navigation has been started.
        PicUploadCallback picUploadCallback = new PicUploadCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes are delayed by 500 ms through ThreadUtil before the script
                // receives them.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The success body carries an error field of "0".
                        callback.onResult(ServiceResult.success("{\"error\": \"0\"}"));
                    }
                }, 500);
            }

            @Override
            public void onFailuer() {
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(ServiceResult.failure());
                    }
                }, 500);
            }
        };

        PicUploadManager.getInstance().setUploadCallback(picUploadCallback);
    }
}
