package com.baidu.mapframework.component.webview;

/**
 * 图片上传入口：登记上传结果回调
 */
public class PicUploadManager {

    private static final PicUploadManager INSTANCE = new PicUploadManager();

    public static PicUploadManager getInstance() {
        return INSTANCE;
    }

    public void setUploadCallback(PicUploadCallback callback) {
        PicUploadCallbackManager.getInstance().setCallback(callback);
    }
}
