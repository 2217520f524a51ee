package com.baidu.components.uploadpic.listener;

/**
 * Stage of one picture upload reported to an UploadStatusListener.
 */
public enum UploadStatus {
    START,
    SUCCESS,
    FAILED
}
