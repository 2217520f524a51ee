package com.baidu.mapframework.commonlib.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Handles the answer to a request. The callbacks run on the thread (looper) that created the
 * handler, or on the requesting thread when that one has no looper.
 */
public abstract class AsyncHttpResponseHandler implements ResponseHandlerInterface {
    public static final String DEFAULT_CHARSET = "UTF-8";

    private final Handler handler;
    private String responseCharset = DEFAULT_CHARSET;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    public String getCharset() {
        return responseCharset;
    }

    public void setCharset(String charset) {
        this.responseCharset = charset;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onProgress(long bytesWritten, long totalSize) {
    }

    public void onRetry(int retryNo) {
    }

    public void onCancel() {
    }

    private void post(Runnable r) {
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    @Override
    public void sendStartMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    @Override
    public void sendProgressMessage(final long bytesWritten, final long totalSize) {
        post(new Runnable() {
            @Override
            public void run() {
                onProgress(bytesWritten, totalSize);
            }
        });
    }

    @Override
    public void sendRetryMessage(final int retryNo) {
        post(new Runnable() {
            @Override
            public void run() {
                onRetry(retryNo);
            }
        });
    }

    @Override
    public void sendSuccessMessage(final int statusCode, final Header[] headers, final byte[] responseBody) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, headers, responseBody);
            }
        });
    }

    @Override
    public void sendFailureMessage(final int statusCode, final Header[] headers, final byte[] responseBody,
                                   final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    @Override
    public void sendCancelMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    @Override
    public void sendFinishMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }
}
