/*
 * Callback that reports the outcome of a picture upload, with no payload for either case.
 */
package com.baidu.mapframework.component.webview;

public interface PicUploadCallback {

    void onSuccess();

    void onFailuer();

}
