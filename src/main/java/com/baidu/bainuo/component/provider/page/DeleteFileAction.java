/*
 * Deletes one image file named by the "imgPath" argument, but only when it sits directly in the
 * screenshot cache folder used by ScreenshotAction; every outcome is reported through the
 * callback.
 */
package com.baidu.bainuo.component.provider.page;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class DeleteFileAction extends Service2 {
    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject params, ServiceCallback callback, Component component, String invokeTime) {
        String imgPath = params.optString("imgPath");
        if (TextUtils.isEmpty(imgPath)) {
            callback.onResult(new ServiceResult(-1L, "params is empty"));
            return;
        }

        File file = new File(imgPath);
        // Only a screenshot saved by getScreenshots, in its cache folder, is deleted.
        boolean inFolder;
        try {
            // Both paths are made canonical so ".", ".." and symbolic links are resolved first;
            // "<cache>/<dir>/../x.png" resolves to a parent of "<cache>" and is refused. Files in
            // subfolders are refused too, since only the direct parent is compared.
            inFolder = new File(AppEnvironment.getContext().getCacheDir(), ScreenshotAction.SCREEN_SHOT_DIRECTORY)
                    .getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            inFolder = false;
        }
        if (!inFolder) {
            callback.onResult(new ServiceResult(-1L, "path not allowed"));
            return;
        }

        // A file that is already gone still counts as success.
        if (file.exists()) {
            if (!file.delete()) {
                callback.onResult(new ServiceResult(-1L, "delete error"));
                return;
            }
        }

        callback.onResult(new ServiceResult(0L, "success"));

    }
}
