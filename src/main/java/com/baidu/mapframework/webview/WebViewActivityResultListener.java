package com.baidu.mapframework.webview;

import android.content.Intent;

/**
 * 接收网页所在页面的 Activity 结果和权限申请结果
 */
public interface WebViewActivityResultListener {

    /**
     * @return 是否已处理
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
