package com.baidu.mapframework.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapframework.widget.MToast;

/**
 * Shares to Sina Weibo. The Weibo SDK is not part of this build: the user is told and the share
 * ends cancelled.
 */
public class SinaWeiboTask extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MToast.show(this, "微博分享暂不可用");
        setResult(RESULT_CANCELED);
        finish();
    }
}
