/*
 * Fetches a URL completely into memory and then writes the bytes to a file, replacing any existing
 * file. With isSameThreadWithCaller set, it uses SyncHttpClient so the request runs on the
 * caller's thread; otherwise it uses AsyncHttpClient. Write errors and HTTP failures both call
 * onError and send an exception report with the error message. Progress is forwarded while the
 * body arrives.
 */
package com.baidu.mapframework.component3.update.worker;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.platform.comapi.io.StreamUtils;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * Downloader, not support breakpoint downloading.
 *
 */
public class Downloader {

    public static void download(final String url, final DownloadCallback callback, boolean isSameThreadWithCaller,
                                final File file) {
        AsyncHttpClient hc = isSameThreadWithCaller ? new SyncHttpClient() : new AsyncHttpClient();
        // The pattern ".*" matches any content type, so no response is rejected because of its
        // type.
        String[] allowedContentTypes = new String[]{".*"};
        hc.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] binaryData) {
                // With a null file a successful response is dropped, and neither onComplete nor
                // onError is called.
                if (file != null) {
                    LogUtil2.debug("Downloader", "onSuccess " + file.getPath());
                    // An existing file is removed first, so the new content never mixes with old
                    // bytes.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = null;
                    try {
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        fos.write(binaryData);
                        callback.onComplete(file);
                    } catch (FileNotFoundException e) {
                        // Either write failure gives the same outcome: onError followed by an
                        // exception report.
                        callback.onError();
                        ComReport.reportExpPoint("com_download", e.getMessage());

                    } catch (IOException e) {
                        callback.onError();
                        ComReport.reportExpPoint("com_download", e.getMessage());

                    } finally {
                        StreamUtils.closeQuietly(fos);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                LogUtil2.debug("Downloader", "onFailure");
                // Covers network errors and non-success responses alike; no file is written.
                callback.onError();
                ComReport.reportExpPoint("com_download", error.getMessage());
            }

            @Override
            public void onProgress(final long done, final long total) {
                super.onProgress(done, total);
                LogUtil2.debug("Downloader", "onProgress " + done + " / " + total);
                // Nothing is forwarded when there is no callback or the total is 0. Other values
                // pass through unchanged; for example, 512 of 2048 arrives as (512, 2048).
                if (callback != null && total != 0) {
                    callback.onProgress3(done, total);
                }
            }
        });
    }

    /**
     * onComplete receives the same File object that was passed to download.
     */
    public static interface DownloadCallback {

        public void onError();

        public void onProgress3(long done, long total);

        public void onComplete(File file);

    }


}
