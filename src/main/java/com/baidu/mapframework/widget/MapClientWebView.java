package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A web view with a loading indicator and an error view (with a reload button) over it.
 */
public class MapClientWebView extends FrameLayout {
    private WebView webView;
    private ProgressBar loadingView;
    private LinearLayout errorView;
    private TextView errorText;
    private Button reloadButton;
    private boolean error;
    private boolean destroyed;

    public MapClientWebView(Context context) {
        super(context);
        init(context);
    }

    public MapClientWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView.setVisibility(GONE);
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setText("页面加载失败");
        errorView.addView(errorText);
        reloadButton = new Button(context);
        reloadButton.setText("重新加载");
        errorView.addView(reloadButton);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setVisibility(GONE);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebViewDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setWebViewCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    public void setWebViewChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setDefinedWebviewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setReloadBtnListener(View.OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean hasError() {
        return error;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Called when a page starts loading: the loading indicator shows over the content.
     */
    public void onPageLoadStarted() {
        error = false;
        showLoading();
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showContent() {
        errorView.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
    }

    public void showErrorView() {
        hideLoading();
        errorText.setText("页面加载失败");
        errorView.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
    }

    public void showNetworkError() {
        error = true;
        hideLoading();
        errorText.setText("网络未连接，请检查网络设置后重试");
        errorView.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
    }

    /**
     * Releases the web view; the view is no longer used.
     */
    public void destroy() {
        destroyed = true;
        removeView(webView);
        webView.destroy();
    }
}
