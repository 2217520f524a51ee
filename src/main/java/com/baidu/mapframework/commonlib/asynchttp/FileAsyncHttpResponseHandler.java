package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the answer into a file and hands that file on.
 */
public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    protected final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public File getTargetFile() {
        return file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    @Override
    public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (responseBody != null) {
                    out.write(responseBody);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            super.sendFailureMessage(statusCode, headers, responseBody, e);
            return;
        }
        super.sendSuccessMessage(statusCode, headers, responseBody);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }
}
