/*
 * Uploads images: reads the target "url", the extra form "params" and the "path" array, hands them
 * to ImageUploader with the host activity, and lets UploadProgressListener report each stage, so
 * the callback may be invoked several times for one call.
 */
package com.baidu.bainuo.component.provider.page;

import android.util.Log;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.page.selectimage.callback.ImageUploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImagesAction extends Service2 {
    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject params, final ServiceCallback callback, Component component, String invokedTime) {
        String path = params.optString("url");
        JSONObject args = params.optJSONObject("params");
        JSONArray array = params.optJSONArray("path");
        Log.d("comp_selectimages", "params: " + args);
        ImageUploader uploader = new ImageUploader(context.getActivityContext(), path, args, array);
        try {
            uploader.upload(new UploadProgressListener(this, callback));
        } catch (JSONException e) {
            callback.onResult(new ServiceResult(-1L, "upload failed"));
        }
    }

}
