package com.baidu.mapframework.component.webview;

/**
 * 保存当前等待图片上传结果的回调，上传结果页取出并通知它
 */
public class PicUploadCallbackManager {

    private static final PicUploadCallbackManager INSTANCE = new PicUploadCallbackManager();

    private PicUploadCallback callback;

    public static PicUploadCallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(PicUploadCallback callback) {
        this.callback = callback;
    }

    public synchronized PicUploadCallback getCallback() {
        return callback;
    }
}
