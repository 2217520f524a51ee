/*
 * Turns upload events into callback results, one per event, each with code 0 and a JSON string
 * holding the image path, a status, a progress value and the server's reply. Status 1 marks an
 * image waiting with progress 0, 2 an image in transfer with the reported progress, and 3 a
 * finished upload with progress 100. Since every message has the same result code, the page tells
 * the stages apart by status.
 */
package com.baidu.bainuo.component.provider.page;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.page.selectimage.upload.UploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadProgressListener implements UploadCallback {

    final UploadImagesAction owner;
    final Service2.ServiceCallback callback;

    UploadProgressListener(UploadImagesAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onImageSelected(String path) {
        Log.d("comp_selectimages", "waiting....");
        JSONObject json;
        // Starts empty so that, if building the JSON fails, the callback still fires with code 0
        // and an empty result string.
        String resultString = "";
        try {
            json = new JSONObject();
            json.put("path", path);
            json.put("status", 1);
            json.put("progress", 0);
            if (TextUtils.isEmpty("")) {
                json.put("serverresult", new JSONObject());
            } else {
                json.put("serverresult", new JSONObject(""));
            }
            resultString = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.onResult(new ServiceResult(0L, "success", resultString));

    }

    @Override
    public final void onImageSelectedAt(String path, int progress) {
        Log.d("comp_selectimages", "progress: " + progress);
        JSONObject json;
        String resultString = "";
        try {
            json = new JSONObject();
            json.put("path", path);
            json.put("status", 2);
            // progress is passed through as the uploader reports it, without range checks.
            json.put("progress", progress);
            if (TextUtils.isEmpty("")) {
                json.put("serverresult", new JSONObject());
            } else {
                json.put("serverresult", new JSONObject(""));
            }
            resultString = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.onResult(new ServiceResult(0L, "success", resultString));
    }

    @Override
    public final void onImageSelectedWith(String path, String result) {
        Log.d("comp_selectimages", "finished: " + result);
        JSONObject json;
        String resultString = "";
        try {
            json = new JSONObject();
            json.put("path", path);
            json.put("status", 3);
            json.put("progress", 100);
            // Example: a reply {"id":5} becomes serverresult {"id":5}; an empty or non-JSON reply
            // becomes {} instead of failing.
            if (TextUtils.isEmpty(result)) {
                json.put("serverresult", new JSONObject());
            } else {
                try {
                    // The nested try keeps a malformed reply from discarding the path and status
                    // already put into json.
                    json.put("serverresult", new JSONObject(result));
                } catch (JSONException e) {
                    json.put("serverresult", new JSONObject());
                }
            }
            resultString = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.onResult(new ServiceResult(0L, "success", resultString));

    }
}
