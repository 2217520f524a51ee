/*
 * Downloads a file into a component's root directory on request from JavaScript and verifies it by
 * MD5. It first checks the action and five required arguments, resolves the component by comid and
 * builds basePath/path/filename. Any target that resolves outside basePath is rejected, and an
 * existing file whose MD5 matches is reused. Otherwise the old file is deleted and downloadFile
 * fetches it, deleting it again on failure or mismatch. Success reports the relative
 * path/filename, not the absolute one.
 */
package com.baidu.mapframework.braavos.moudles;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.commonlib.asynchttp.FileAsyncHttpResponseHandler;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.platform.comapi.util.MD5;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResDownload extends BraavosModule {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback)
            throws JSONException {
        if (!"download".equals(action)) {
            return false;
        }

        if (args == null || args.length() == 0) {
            callback.error("error");
            return true;
        }

        JSONObject opt = args.optJSONObject(0);
        if (opt == null) {
            callback.error("error");
            return true;
        }

        final String fileName = opt.optString("filename");
        final String url = opt.optString("url");
        final String comId = opt.optString("comid");
        final String relativePath = opt.optString("path");
        final String md5 = opt.optString("md5");

        // All five fields must be non-empty; optString returns an empty string for a missing key,
        // so absent fields end up here too.
        if (TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(comId)
                || TextUtils.isEmpty(relativePath)
                || TextUtils.isEmpty(md5)) {
            callback.error("error");
            return true;
        }

        if (!ComPlatformManager.getInstance().isReady()) {
            callback.error("error");
            return true;
        }

        IComEntity com = ComPlatformManager.getInstance().getPlatform().getComEntity(comId);
        if (com == null) {
            callback.error("error");
            return true;
        }
        String basePath = ComPlatformManager.getInstance().getFramework().getComRootPath(com.getComToken());
        final String fullPath = basePath + "/" + relativePath;

        try {
            File file = new File(fullPath + "/" + fileName);
            // Guards the joined path: for basePath /r and path ../x, the canonical target /x lies
            // outside /r/ and is refused.
            if (!isInsideDir(basePath, file)) {
                callback.error("error");
                return true;
            }
            if (file.exists()) {
                // A file with a different MD5 is deleted and downloaded afresh.
                if (md5.equals(MD5.getFileMD5String(file))) {
                    callback.success(relativePath + "/" + fileName);
                    return true;
                }else {
                    file.delete();
                }
            }

            downloadFile(fileName, fullPath, relativePath, url, md5, callback);

            return true;
        } catch (Exception e) {
            // Covers an IOException from canonicalising paths and any failure while hashing or
            // starting the download.
            callback.error("error");
            return true;
        }
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The appended
     * separator stops a sibling with a shared prefix from matching: base /r/com with target
     * /r/com2/f fails. The base directory itself also fails.
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private void downloadFile(final String fileName, final String fullPath, final String relativePath,
            final String url, final String md5, final CallbackContext callback)
            throws Exception {
        File file = new File(fullPath + "/" + fileName);
        UgcServiceLocator.getInstance().get(BMRequest.class).getWebResource(url,
                new FileAsyncHttpResponseHandler(file) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        if (file.exists()) {
                            file.delete();
                        }
                        // Any partial file is removed before "failed" is reported.
                        callback.error("failed");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        // If hashing throws, the exception is swallowed and the callback is never
                        // called.
                        try {
                            if (md5.equals(MD5.getFileMD5String(file))) {
                                callback.success(relativePath + "/" + fileName);
                            } else {
                                file.delete();
                                callback.error("md5 not match");
                            }
                        } catch (Exception e) {
                            //no op
                        }
                    }
                });
    }
}
