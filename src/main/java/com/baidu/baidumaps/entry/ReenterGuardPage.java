/*
 * hasResumed is cleared in onCreate, so each page instance's first onResume only sets it, and
 * every later onResume calls goBack.
 */
package com.baidu.baidumaps.entry;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BasePage;

/**
 * 切换后台重入的检测：页面再次 onResume 时返回上一页
 */
public class ReenterGuardPage extends BasePage {
    private boolean hasResumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            goBack();
        }
        hasResumed = true;
    }
}
