package com.baidu.mapframework.component.webview;

/**
 * 网页组件的共享状态
 */
public class WebViewManager {

    private static final WebViewManager INSTANCE = new WebViewManager();

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * 当前等待图片上传结果的回调，没有时为 null
     */
    public PicUploadCallback getPicUploadCallback() {
        return PicUploadCallbackManager.getInstance().getCallback();
    }
}
