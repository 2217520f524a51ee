/*
 * Downloads a URL to a file path with Apache HttpClient. The request is skipped when an existing
 * file already matches the expected MD5, and a downloaded file that does not match is deleted. The
 * default client uses 15-second connect and read timeouts and retries on IOException. shutdown
 * closes the connection manager, and later downloads then fail.
 */
package com.baidu.mapframework.component2.download;

import com.baidu.mapframework.commonlib.utils.IO;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * <p/>
 * 文件下载器
 */
public class FileDownloader {

    private HttpClient client;

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final int MAX_RETRIES = 2;

    /**
     * 默认构造器，包含基础超时和重试
     */
    public FileDownloader() {
        DefaultHttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException e, int executionCount, HttpContext httpContext) {
                // The library counts executions from 1, so a request failing with an IOException
                // is tried at most three times.
                return executionCount <= MAX_RETRIES;
            }
        });
        this.client = client;
    }

    /**
     * 使用自定义client构造器
     *
     * @param client 自定义的client
     */
    public FileDownloader(HttpClient client) {
        this.client = client;
    }

    public void download(String url, String path, String md5) throws IOException {
        // shutdown sets client to null, so this check is what makes later downloads fail with an
        // IOException.
        if (client == null) {
            throw new IOException("downloader has been shutdown");
        }
        File file = new File(path);
        IO.forceMkDir(file.getParentFile());
        if (file.exists()) {
            // With no md5 the check fails on the empty value, so an existing file is deleted and
            // downloaded again.
            if (Md5Util.isFileMatchMD5(path, md5)) {
                return;
            } else {
                IO.forceDelete(file);
            }
        }
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response = client.execute(httpGet);
        int status = response.getStatusLine().getStatusCode();
        // Any status other than 200 throws before anything is written to the file.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("request failed, code is " + status);
        }
        HttpEntity httpEntity = response.getEntity();
        IO.writeToFile(file, httpEntity.getContent());
        // A null md5 skips verification, so download(url, path) accepts any 200 response body.
        if (md5 != null && !Md5Util.isFileMatchMD5(file.getAbsolutePath(), md5)) {
            IO.forceDelete(file);
            throw new IOException("download filed, md5 not match");
        }
    }

    public void download(String url, String path) throws IOException {
        download(url, path, null);
    }

    public void shutdown() {
        client.getConnectionManager().shutdown();
        client = null;
    }
}
