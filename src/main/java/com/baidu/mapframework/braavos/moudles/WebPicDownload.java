package com.baidu.mapframework.braavos.moudles;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.util.BitmapProviderTask;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPicDownload extends BraavosModule {

    public static final String CHILD_PATH = "/webResource";
    public static final String SCHEMA_FILE = "file://";

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        if (args == null || args.length() == 0) {
            callbackContext.error("error");
        } else {
            final JSONObject opt = args.optJSONObject(0);
            if (opt == null) {
                callbackContext.error("error");
            } else {
                final String url = opt.optString("url");
                // An empty result means no cache path could be formed, and it is reported as an
                // error.
                String sd = BitmapProviderTask.getFullPathImageName(CHILD_PATH, url);
                if (!TextUtils.isEmpty(sd)) {
                    final File file = new File(sd);
                    if (!file.exists()) {
                            BitmapProviderTask task = new BitmapProviderTask(new BitmapProviderTask.BitmapReadyListener() {
                                @Override
                                public void bitmapReady(Bitmap bm) {
                                    // Success rests on the file at sd existing, not on bm, so the
                                    // task has to write to that same path.
                                    if (file.exists()) {
                                        callbackContext.success(SCHEMA_FILE + sd);
                                    } else {
                                        callbackContext.error("error");
                                    }
                                }
                            });
                        task.setPath(CHILD_PATH);
                        // File caching under CHILD_PATH is what puts the image where the listener
                        // looks. Memory caching is off because only the file is used.
                        task.setFileCache(true);
                        task.setMemoryCache(false);
                        task.execute(url);
                    } else {
                        callbackContext.success(SCHEMA_FILE + sd);
                    }
                } else {
                    callbackContext.error("error");
                }
            }
        }
        return true;
    }
}
