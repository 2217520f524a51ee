/*
 * Downloads one component package over HTTP into the install directory under a randomized name and
 * returns the file. The request goes to the component's resolved URL but carries the Host header
 * of its original URL. A ConnectionTimer thread disconnects the connection if connect has not
 * returned within 20 seconds. Bytes are streamed in 4 KB chunks while a ProgressListener receives
 * percent and rate, and then estimated request and response sizes are recorded with
 * TrafficStatsManager. On any failure the partial file is deleted and the exception is rethrown.
 */
package com.baidu.bainuo.component.download;

import android.os.Build;
import android.os.SystemClock;

import com.baidu.bainuo.component.config.KeyResolver;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.tuan.core.util.HttpHelper;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.TrafficStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class FileDownloader {

    private File installDir;

    public FileDownloader(KeyResolver keyResolver) {

        // Below API level 8, HTTP keep-alive is turned off for the whole process through the
        // system property.
        if (Build.VERSION.SDK_INT < 8)
            System.setProperty("http.keepAlive", "false");

        installDir = new File(keyResolver
                .resolve("comp_external_install_dir"));
    }

    public final File download(Component component, ProgressListener callback)
            throws Exception {

        boolean success = false;
        FileOutputStream zipStream = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;
        ConnectionTimer timer = null;

        Random r = new Random(System.currentTimeMillis());
        // nextInt gives 0 to 0xEFFF, so the token lies in 0x1000 to 0xFFFF and always prints as
        // four hex digits; version 2.1 with token 0xA3F0 names the file 2.1.a3f0.
        int token = r.nextInt(0xF000) + 0x1000;
        // 下载包命名：version+"."+随机码
        String path = component.getVersion() + "." + Integer.toHexString(token);

        File file = new File(this.installDir, path);

        // mkdirs creates the whole install directory chain on first use.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        try {
            URL host = new URL(component.getUrl());
            String hostname = host.getHost();
            // Connects to the resolved URL but keeps the original hostname for the Host header set
            // below.
            String url = component.getResolvedUrl();
            host = new URL(url);
            conn = (HttpURLConnection) host.openConnection();

            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Host", hostname);
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);

            // 连接阶段超时后由计时线程强制断开连接
            timer = new ConnectionTimer(conn);
            // Started before connect and interrupted right after it, so only the connect phase is
            // guarded; its 20-second limit backs up the 15-second connect timeout.
            timer.start();

            Map<String, List<String>> requestHeaders =  null;
            try {
                // Headers are captured before connect, because getRequestProperties throws
                // IllegalStateException once connected; a failure leaves them null for the traffic
                // estimate.
                requestHeaders = conn.getRequestProperties();
            }catch(Throwable ex){
                ex.printStackTrace();
            }

            conn.connect();

            timer.interrupt();

            inStream = conn.getInputStream();
            int length = conn.getContentLength();
            // An unknown content length falls back to 1 MiB, so percent is computed against
            // 1048576 bytes; 524288 bytes read then reports 50.
            if (length == -1)
                length = 1048576; // default length if we can't get it
            zipStream = new FileOutputStream(file);

            // save to file
            byte[] data = new byte[4096];
            float writeLength = 0.0F;
            int curLen;
            long startTime = SystemClock.elapsedRealtime();
            long timeDiffer = 0;
            long bytesPerSec = 0;
            // An interrupt of the downloading thread stops the loop between chunks; the check
            // after the statistics turns it into an InterruptedIOException.
            while (!Thread.currentThread().isInterrupted()
                    && (curLen = inStream.read(data, 0, data.length)) != -1) {
                zipStream.write(data, 0, curLen);
                writeLength += curLen;
                // 耗时为0时避免除以零
                timeDiffer = SystemClock.elapsedRealtime() - startTime;
                if (timeDiffer == 0) {
                    bytesPerSec = 0;
                } else {
                    // writeLength / timeDiffer is bytes per millisecond, scaled by 1000 for the
                    // callback: 8192 bytes after 4 ms gives 2048, reported as 2048000.
                    bytesPerSec = (long) (writeLength / timeDiffer);
                }
                callback.onProgress((int) ((writeLength / length) * 100),
                        bytesPerSec * 1000, length);
            }
            /**
             * 统计组建下载的流量
             */
            try {
                long dataSize = (long) writeLength;
                long headerSize;

                // 计算请求的流量
                // header的流量+请求方法长度+url的流量
                long requestSize = 0;

                // header的流量
                headerSize = HttpHelper
                        .getUrlConnectionHeaderByteSize(requestHeaders);
                requestSize += headerSize;

                // 请求方法的长度
                String method = conn.getRequestMethod();
                requestSize += method.length();

                // url的流量
                requestSize += (url.length() - host.getProtocol().length() - 3 - host
                        .getHost().length());
                requestSize += 10;

                // 计算获取的流量
                long receivedSize = 0;
                // header的流量
                Map resHeader = conn.getHeaderFields();
                headerSize = HttpHelper.getUrlConnectionHeaderByteSize(resHeader);
                receivedSize += headerSize;

                // 状态行的流量
                String msg = conn.getResponseMessage();
                receivedSize += (msg != null ? msg.length() : 0) + 13;
                receivedSize += 2;

                // 流量汇总
                TrafficStatsManager
                        .getInstance()
                        .saveTypedDataInSession(
                                TrafficStatsManager.TYPE_COMPONENT,
                                requestSize, 0, receivedSize,
                                dataSize);

            }catch(Throwable ex){
                ex.printStackTrace();
            }

            if (Thread.currentThread().isInterrupted())
                throw new InterruptedIOException();

            callback.onProgress(100, 0, length);
            success = true;

            if (Log.isLoggable(3)) {
                Log.d("comp_downloader", "[down] download success: "
                        + component.getId() + " from " + component.getUrl());
            }
        } catch (Exception e) {
            Log.w("comp_downloader", "[down] fail to download: "
                    + component.getId() + " from " + component.getUrl(), e);
            // Rethrown after logging; the finally block still deletes the partial file.
            throw e;
        } finally {
            try {
                if (zipStream != null)
                    zipStream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            try {
                if (inStream != null)
                    inStream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }

            // success is set only after the whole body and the interrupt check, so any earlier
            // failure removes the file.
            if (!success) {
                FileUtils.deleteFile(file);
            }

            // Stops the timer if it is still sleeping, for example when connect threw before the
            // interrupt above.
            if (timer != null && timer.isAlive()) {
                timer.interrupt();
            }
        }
        return file;
    }

    public final class ConnectionTimer extends Thread {

        private HttpURLConnection connection;
        private long timeout;

        public ConnectionTimer(HttpURLConnection connection) {
            this.connection = connection;
            this.timeout = 20000;
        }

        @Override
        public final void run() {
            try {
                sleep(timeout);
                // An interrupt during sleep throws into the catch, so disconnect is reached only
                // when the full timeout elapses uninterrupted.
                if (!isInterrupted() && isAlive() && connection != null) {
                    Log.d("comp_downloader","Timer thread forcing parent to quit connection");
                    connection.disconnect();
                }
            } catch (Exception ex) {
                Log.d("comp_downloader","Timer thread interrupted by parent " + ex);
            }

        }
    }

    public static interface ProgressListener {
        /**
         * bytesPerSec is 0 when no time has passed yet and in the final 100 percent call.
         */
        public void onProgress(int percent, long bytesPerSec, long bytesTotal);
    }
}
