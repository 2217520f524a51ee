package com.baidu.http;

import com.baidu.adapter.ItemAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request: a subclass builds it, execute() sends it with an Apache client and tells the
 * listeners the status and the (unzipped) body, or the error.
 */
public abstract class HttpRequestTask implements ItemAdapter {
    private static final int TIMEOUT_MS = 20000;

    protected List<RequestListener> listeners = new ArrayList<RequestListener>();

    private volatile boolean cancelled;
    private volatile HttpUriRequest running;

    /**
     * False for null or a listener already added.
     */
    public synchronized boolean addListener(RequestListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public List<RequestListener> getListeners() {
        return listeners;
    }

    /**
     * Null when no request can be built; execute then reports an error.
     */
    public abstract HttpUriRequest buildRequest();

    /**
     * Sets the timeouts; subclasses add cookies and the like.
     */
    public void configureClient(AbstractHttpClient httpClient) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT_MS);
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpUriRequest request = running;
        if (request != null) {
            request.abort();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Blocks until the answer is read; run it off the main thread.
     */
    public void execute() {
        if (cancelled) {
            return;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            configureClient(client);
            HttpUriRequest request = buildRequest();
            if (request == null) {
                throw new IOException("no request built");
            }
            running = request;
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            byte[] body = readBody(response.getEntity());
            if (!cancelled) {
                for (RequestListener listener : new ArrayList<RequestListener>(listeners)) {
                    listener.onResponse(this, status, body);
                }
            }
        } catch (Exception e) {
            if (!cancelled) {
                for (RequestListener listener : new ArrayList<RequestListener>(listeners)) {
                    listener.onError(this, e);
                }
            }
        } finally {
            running = null;
            client.getConnectionManager().shutdown();
        }
    }

    private static byte[] readBody(HttpEntity entity) throws IOException {
        if (entity == null) {
            return new byte[0];
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return new byte[0];
        }
        if (entity.getContentEncoding() != null
                && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())) {
            in = new GZIPInputStream(in);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
