package com.baidu.mapframework.common.upload;

/**
 * Result of a picture upload; onError gets the nonzero result code, or -1 when the upload failed.
 */
public interface CommitCallback {
    public void onSuccess();

    public void onError(int errorNo);
}
