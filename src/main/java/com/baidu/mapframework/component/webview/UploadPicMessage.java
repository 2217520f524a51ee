package com.baidu.mapframework.component.webview;

/**
 * 网页发起的图片上传：登记上传结果回调
 */
public class UploadPicMessage {

    private static final UploadPicMessage INSTANCE = new UploadPicMessage();

    public static UploadPicMessage getInstance() {
        return INSTANCE;
    }

    public void addCallback(PicUploadCallback callback) {
        PicUploadCallbackManager.getInstance().setCallback(callback);
    }
}
