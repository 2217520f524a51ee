/*
 * Synchronous service that forwards its parameters to a fresh PicUploadPlugin for each call, with
 * the event name "uploadPic". A JSONException from the uploader and any other exception both end
 * in a failure result on the same callback.
 */
package com.baidu.e.a.a.a.a.upload;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicPlugin extends Service2 {

    /**
     * Replaced on every call, so it holds only the most recent uploader.
     */
    private PicUploadPlugin uploader;

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject params, final ServiceCallback callback, Component component, String eventName) {
        handleUpload(params, callback);
    }

    public void handleUpload(JSONObject param, final ServiceCallback callback) {
        // This outer catch handles the exceptions that doUpload does not catch itself, which are
        // anything other than JSONException.
        try {
            doUpload(param, callback);
        } catch (Exception e) {
            callback.onResult(ServiceResult.failure());
        }
    }

    private void doUpload(JSONObject jsonObject, final ServiceCallback callback) {
        try {
            uploader = new PicUploadPlugin();
            uploader.handleUploadPic(jsonObject, "uploadPic", callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(ServiceResult.failure());
        }
    }

}
