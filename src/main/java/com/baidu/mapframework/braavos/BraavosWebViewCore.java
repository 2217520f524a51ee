package com.baidu.mapframework.braavos;

import android.view.View;

/**
 * 网页视图的内核：真正显示网页并接收网页对模块的调用
 */
public interface BraavosWebViewCore {

    /**
     * 接入外层视图，网页的模块调用交给它的 ModuleManager
     */
    void attach(BraavosWebView parent);

    View getView();

    void loadUrl(String url, boolean clearNavigationStack);

    String getUrl();

    boolean canGoBack();

    boolean goBack();

    void clearHistory();

    void stopLoading();

    /**
     * 在网页中执行脚本
     */
    void evaluate(String script);

    void setPaused(boolean paused);

    void destroy();
}
