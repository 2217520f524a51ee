package com.baidu.components.uploadpic.request;

/**
 * Outcome of one upload request: the server accepted it, or it failed (transport error or an
 * error number in the answer).
 */
public enum UploadStatus {
    SUCCESS,
    FAILED
}
