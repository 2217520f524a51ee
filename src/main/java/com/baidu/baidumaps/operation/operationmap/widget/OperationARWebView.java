/*
 * A transparent RelativeLayout holding a MapWebView that loads an operation page when it is built.
 * The constructor that takes a URL adds city, location and phone parameters to trusted URLs before
 * initWebView loads the page. OperationWebViewClient intercepts navigation: the close scheme
 * removes this view from its parent, http and https links open in a WebShellPage, map schemes go
 * to OpenApiUrlHandler, and any other scheme shows a toast. A progress dialog is shown when a page
 * starts loading and dismissed when it finishes.
 */
package com.baidu.baidumaps.operation.operationmap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.WebViewNightModeHelper;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.share.util.ShareParamUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.WebViewUtils;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class OperationARWebView extends RelativeLayout {
    private String url;
    private View rootView;
    private MapWebView webView;

    public OperationARWebView(Context context) {
        super(context);
        initWebView();
    }

    /**
     * buildUrl has to run before initWebView, because initWebView finishes by loading url.
     */
    public OperationARWebView(Context context, String url) {
        super(context);
        buildUrl(url);
        initWebView();
    }

    public OperationARWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public OperationARWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        // Inflating with a null parent means the layout's root layout_* attributes are ignored,
        // and addView gives it default layout params.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.webview_ar_operation, null);
        addView(rootView);

        webView = (MapWebView) rootView.findViewById(R.id.opn_webView);
        webView.init();

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.getBackground().setAlpha(0);

        webView.setWebViewClient(new OperationWebViewClient());
        // Geolocation uses a database path under the app's private "database" directory, where
        // mode 0 is Context.MODE_PRIVATE.
        String mGeoLocationDatabasePath = AppContextHolder.getContext().getDir("database", 0).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(mGeoLocationDatabasePath);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        WebSettings s = webView.getSettings();
        WebViewNightModeHelper.disableNightMode(s);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Focus is requested on touch down and up so text fields in the page can take input;
        // returning false lets the web view still handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        // resumeTimers acts on every WebView in the process, so JavaScript timers run again even
        // if another view paused them.
        webView.resumeTimers();

        loadPage();
    }

    /**
     * 关闭窗口
     */
    public void close() {
        // When the view has no parent, it is only hidden.
        setVisibility(View.GONE);
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    //构建webview url参数
    private void buildUrl(String inUrl) {
        url = inUrl;
        // Only trusted URLs get parameters added; any other URL is loaded exactly as given.
        if (WebViewUtils.isTrustedUrl(url)) {
            if (!url.contains("?")) {
                url += String.format("?c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
            } else {
                if (!url.endsWith("&")) {
                    url = url + "&";
                }
                url += String.format("c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
            }

            if (LocationManager.getInstance().isLocationValid()) {
                // The casts drop fractions, so a longitude of 12958.7 is sent as 12958; without a
                // valid location the loc parameter is empty.
                url += String.format("&loc=(%s,%s)", (int) LocationManager.getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
            } else {
                url += "&loc=";
            }
            url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        }
    }

    final class OperationWebViewClient extends WebViewClient {

        /**
         * Handled links return true so this view never navigates to them. Any other scheme shows a
         * toast and returns true, so the web view does not load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // The close scheme is checked first, so it never reaches the unsupported-scheme
                // toast.
                if (url.startsWith("bdapi://operate_close")) {
                    close();
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {// http的链接在WebShell页面打开
                    openWebShell(url);
                    return true;
                }
                if (url.startsWith("baidumap://map/") || url.startsWith("bdapp://map")) {// 地图协议跳转
                    handleMapUrl(url);
                    return true;
                } else { // 不支持的地图scheme，暂不支持
                    MToast.show(getContext(), "目前版本不支持此功能");
                    return true;
                }
            }
            // A null URL returns false, which leaves loading to the WebView's default handling.
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Needs the task manager's context to be a FragmentActivity; every page start shows
            // the dialog, and onPageFinished dismisses it.
            MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContext(), null);
            super.onPageStarted(webView, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            MProgressDialog.dismiss();
            super.onPageFinished(view, url);
        }
    }

    //打开普通网页
    private void openWebShell(String inUrl) {
        Bundle mBundle = new Bundle();
        mBundle.putString("webview_url", inUrl);
        // The three bits combine to 0x000B, which is 11, and are passed to WebShellPage under
        // webshell_flag_key.
        int flag = 0x0001 | 0x0002 | 0x0008;
        mBundle.putInt("webshell_flag_key", flag);
        TaskManagerFactory.getTaskManager().navigateTo(getContext(), WebShellPage.class.getName(), mBundle);
    }

    //进行百度新协议跳转
    private void handleMapUrl(String mUrlString) {
        // A new handler is built for each URL, wrapping the task manager's current container
        // activity.
        OpenApiUrlHandler apiUrlHandler =
                new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
        apiUrlHandler.handleUrl(mUrlString);
    }

    //页面内部通信
    private void notifyJs(String callback) {
        //只有加载某些特定的h5才需要相应数据
        if (!TextUtils.isEmpty(callback) && WebViewUtils.isTrustedUrl(webView.getUrl())) {
            String jsfunc = "javascript:" + callback + "('{\"loc_x\":\"%d\",\"loc_y\":\"%d\",\"c\":\"%d\",\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\",\"bduss\":\"%s\",\"xdpi\":\"%s\",\"ydpi\":\"%s\",\"net\":\"%s\",\"ua\":\"%s\"";
            jsfunc = String
                    .format(jsfunc, ShareParamUtil.getLocX(), ShareParamUtil.getLocY(), ShareParamUtil.getCityCode(),
                            SysOSAPIv2.getInstance().getCuid(), ShareParamUtil.getOs(), ShareParamUtil.getMobileModel(),
                            ShareParamUtil.getOsVersion(), ShareParamUtil.getSoftVersion(),
                            AccountManager2.getInstance().isLogin() ? AccountManager2.getInstance().getUid() : "",
                            ShareParamUtil.getXdpi(), ShareParamUtil.getYdpi(), ShareParamUtil.getNetType(),
                            ShareParamUtil.getUserAgent(webView));
            jsfunc += "}')";
            webView.loadUrl(jsfunc);
        }
    }
}
