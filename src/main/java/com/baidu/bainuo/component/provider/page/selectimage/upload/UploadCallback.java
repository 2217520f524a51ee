package com.baidu.bainuo.component.provider.page.selectimage.upload;

/**
 * 图片上传的进度：开始、进度百分比、完成（服务器返回的结果）
 */
public interface UploadCallback {
    void onImageSelected(String path);

    void onImageSelectedAt(String path, int progress);

    void onImageSelectedWith(String path, String result);
}
