/*
 * Captures the map view as a bitmap, saves it as a JPEG and posts it to the footprint service,
 * reporting success or failure through an UploadListener. captureAndUpload shows a progress dialog
 * and requests the capture. The completion callback compresses and writes the file on a ThreadUtil
 * worker, then starts the upload. The response handler dismisses the dialog and parses a protobuf
 * Result. setUploadListener must be called first, because every outcome calls the listener without
 * a null check.
 */
package com.baidu.baidumaps.track.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.map.MapRenderer;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class TrackScreenshotUploader {

    private UploadListener uploadListener;

    /**
     * Computed once, when the class loads, from whichever storage is current at that moment.
     */
    public static final String SCREENSHOT_PATH = StorageSettings.getInstance().getCurrentStorage().getDataPath()
            + File.separator + "track_world_screenshot_compress";

    public void setUploadListener(UploadListener captureUploadListener) {
        this.uploadListener = captureUploadListener;
    }

    /**
     * The activity must be a FragmentActivity, because it is cast for the progress dialog. W and H
     * are passed on as the capture size.
     */
    public void captureAndUpload(Activity activity, int W, int H) {
        // The cancel callback is empty, so cancelling the dialog does not stop the capture or the
        // upload.
        MProgressDialog.show((FragmentActivity) activity, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        MapViewFactory.getInstance().getMapView().doCaptureMapView(new MapRenderer.CaptureMapViewListener() {
            @Override
            public void onCompleted(final Bitmap bitmap) {
                // Compression and file I/O run off the capture callback's thread, on a ThreadUtil
                // worker.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        compressAndSave(bitmap, SCREENSHOT_PATH);
                    }
                });
            }

        }, W, H);
    }

    private boolean compressAndSave(Bitmap bitmap, String compressPath) {
        File file = new File(compressPath);
        // Any previous screenshot at this path is removed before the new one is written.
        if (file.exists()) {
            file.delete();
        }
        try {
            // JPEG quality is 65 on the 0 to 100 scale that Bitmap.compress uses.
            int Q = 65;
            FileOutputStream out = new FileOutputStream(file);
            boolean compressed;
            try {
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, Q, out);
                out.flush();
            } finally {
                // The stream is closed in finally, so a failed compress or flush still releases
                // the file.
                out.close();
            }
            // The bitmap is recycled once written and cannot be drawn afterwards.
            bitmap.recycle();
            if (!compressed) {
                throw new IOException("compress failed");
            }
            uploadFile(file);
            return true;
        } catch (Exception e) {
            // Failures here happen on the worker thread, so the dialog dismissal and the listener
            // call are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MProgressDialog.dismiss();
                    uploadListener.onUploadFinished(false);
                }
            });
        }
        return false;
    }

    private void uploadFile(File file) {
        try {
            HashMap<String, String> reqParam = new HashMap<String, String>();
            // The same request parameters are sent on every upload, together with the saved file.
            reqParam.put("json", String.valueOf(0));
            FootprintRequester.getInstance().requestPost(
                    13, reqParam,
                    new HashMap<String, String>(), file, uploadResponseHandler);
        } catch (Exception e) {
        }
    }

    private AsyncHttpResponseHandler uploadResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The dialog is closed before the result is checked. An empty body counts as failure.
            MProgressDialog.dismiss();
            if (responseBody != null && responseBody.length > 0) {
                handleUploadResponse(responseBody);
            } else {
                uploadListener.onUploadFinished(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            MProgressDialog.dismiss();
            uploadListener.onUploadFinished(false);
        }
    };

    private void handleUploadResponse(byte[] responseBody) {
        try {
            List<?> mResultList = ProtobufUtils.getMessageLiteList(responseBody);
            // Only the first decoded message is used. An empty list or a message of another type
            // throws, is caught, and is reported as failure.
            Result mResult = (Result) mResultList.get(0);
            if (mResult != null) {
                // An error code of 0 is the only outcome that reports success.
                if (mResult.getError() == 0) {
                    uploadListener.onUploadFinished(true);
                    return;
                }
            }
        } catch (Exception e) {
        }
        uploadListener.onUploadFinished(false);
    }

    public interface UploadListener {
        public void onUploadFinished(boolean isSuccessed);
    }

}
