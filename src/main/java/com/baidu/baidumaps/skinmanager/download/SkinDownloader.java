/*
 * Downloads a skin package over HTTP, writes it to disk and unpacks it into the app's config
 * directory, where skins are kept as <id>.skin files. download posts the request to the main
 * thread on one shared AsyncHttpClient. The inner response handler forwards each HTTP event to the
 * single registered DownloadListener2 and updates a static downloading flag. unzipSkin and
 * writeBytesToFile are also called directly by the cloud-driven skin update. A listener should be
 * set before download starts, or early events are not reported.
 */
package com.baidu.baidumaps.skinmanager.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.utils.IO;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.jetbrains.annotations.Nullable;

/**
 * 皮肤的下载和本地文件处理
 */
public class SkinDownloader {

    public static final String SKIN_DOWNLOAD_URL = "http://mapx.example/downloads/MapAppSkin.zip";
    /**
     * Request timeout in milliseconds, set again before every download.
     */
    private static final int TIMEOUT_MS = 3000;
    public static String skinFilePath = Environment.getExternalStorageDirectory() + File.separator + "MapApp/MapAppSkin.apk";
    private AsyncHttpClient client;
    private DownloadResponseHandler responseHandler;
    private DownloadListener2 listener;
    /**
     * Static, so it reflects the last event seen by any handler; it changes only while a listener
     * is set.
     */
    private static boolean downloading = false;

    public interface DownloadListener2 {
        void onStart2();
        void onRetry2(int retryNo);
        void onProgress2(long bytesWritten, long totalSize);
        void onSuccess2(byte[] responseBody);
        void onFailure2();
        void onCancel2();
    }

    private SkinDownloader() {
        // client is always null at this point, so each instance creates its own client exactly
        // once.
        if (client == null) {
            client = new AsyncHttpClient();
        }
    }

    /**
     * 单例持有类
     */
    private static class InstanceHolder {
        /**
         * Built the first time getInstance touches InstanceHolder, which the JVM's class
         * initialisation does only once.
         */
        static SkinDownloader INSTANCE = new SkinDownloader();
    }

    public static SkinDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 在主线程发起下载
     *
     * @param url 下载地址
     */
    public void download(Context context, final String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        final Context _context = context;
        handler.post(new Runnable() {

            public void run() {
                // One response handler is created on first use and reused for every later
                // download.
                if (responseHandler == null) {
                    responseHandler = new DownloadResponseHandler();
                }
                // Cancelling first means a new download replaces any request still running.
                client.cancelAllRequests(true);
                client.setTimeout(TIMEOUT_MS);
                // The URL is trimmed, so surrounding whitespace is tolerated.
                client.get(_context, url.trim(), responseHandler);
            }
        });
    }


    public void writeBytesToFile(String file, byte[] responseBody) {
        IOUitls.writeToFile(file, responseBody);
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void cancelDownload() {
        if (client != null) {
            client.cancelAllRequests(true);
        }
    }

    public boolean unzipSkin(String filePath) {
        boolean isSucess = true;
        try {
            // Any IOException or index error during extraction yields false; entries already
            // written before the failure stay on disk.
            unzipTo(new File(filePath), getConfigPath());
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            isSucess = false;
        }
        return isSucess;
    }

    public String getConfigPath() {
        // Calling this creates the output directory if it is missing.
        return getOutputDir() + File.separator + "cfg/a";
    }

    /**
     * Directory holding the unpacked "<id>.skin" files; the same folder unzipSkin writes to.
     */
    public String getSkinDir() {
        return getConfigPath();
    }

    private String getOutputDir() {
        String path = SysOSAPIv2.getInstance().getOutputDirPath();
        File fout = new File(path);
        if (!fout.exists()) {
            fout.mkdirs();
        }
        return path;
    }

    public static void unzipTo(@Nullable File file, @Nullable String path) throws IOException {
        // A null file or empty target path is reported as an IOException, which unzipSkin turns
        // into false.
        if (file == null || TextUtils.isEmpty(path)) {
            throw new IOException("unzipPart : path or partName is null");
        }
        ZipFile zf = new ZipFile(file);
        try {
            Enumeration<? extends ZipEntry> zipList = zf.entries();
            while (zipList.hasMoreElements()) {
                ZipEntry ze = zipList.nextElement();
                // Directory entries are skipped, and each file is written to path joined with the
                // entry name; names containing ../ are not written.
                if (!ze.isDirectory()) {
                    if (!ze.getName().contains("../")) {
                        IO.writeToFile(new File(path, ze.getName()),
                                zf.getInputStream(ze));
                    }
                }
            }
        } finally {
            // The zip is closed even when writing an entry throws.
            zf.close();
        }
    }

    public boolean isDownloading() {
        return downloading;
    }


    class DownloadResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            // Every callback is dropped when no listener is set, and the downloading flag is left
            // as it was.
            if (listener != null) {
                downloading  = true;
                listener.onStart2();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (listener != null) {
                downloading  = false;
                listener.onSuccess2(responseBody);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (listener != null) {
                downloading  = false;
                listener.onFailure2();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            if (listener != null) {
                listener.onProgress2(bytesWritten, totalSize);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                downloading  = false;
                listener.onCancel2();
            }
        }

        @Override
        public void onRetry(int retryNo) {
            // A retry sets downloading back to true before notifying the listener.
            if (listener != null) {
                downloading  = true;
                listener.onRetry2(retryNo);
            }
        }
    }

}
