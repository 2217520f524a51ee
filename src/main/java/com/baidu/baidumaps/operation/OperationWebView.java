/*
 * Overlay that inflates the h5_plugin layout, configures its MapWebView (transparent, geolocation,
 * wide viewport) and loads url at the end of initView. Only the constructor taking a URL sets url
 * first, appending city, location and phone parameters when WebViewUtils accepts it. Every
 * non-null navigation from the page is intercepted: a getNativeInfo request answers a JavaScript
 * callback with device and account values, closeOpnWebview or the close button removes and
 * destroys the view, http(s) links open in WebShellPage, map scheme links go to OpenApiUrlHandler,
 * and others show a toast.
 */
package com.baidu.baidumaps.operation;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.share.util.DeviceInfoUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.WebViewUtils;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 打开指定的页面
 * 
 */
public class OperationWebView extends RelativeLayout {
	private View rootView;
	private MapWebView webView;
	/**
	 * Set only by appendDeviceParams.
	 */
	private String url;

	public OperationWebView(Context context) {
		super(context);
		initView();
	}

	public OperationWebView(Context context, String url) {
		super(context);
		// Must precede initView, which ends by loading url.
		appendDeviceParams(url);
		initView();
	}

	public OperationWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OperationWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflated without a parent, then attached to this layout by addView.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.h5_plugin, null);
		addView(rootView);

		webView = (MapWebView) rootView.findViewById(R.id.opn_webView);
		rootView.findViewById(R.id.opn_webView_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeView();
			}
		});

		webView.init();
		webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		rootView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		rootView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		
		webView.setWebViewClient(new OperationWebViewClient());

		// The geolocation database lives in the app's private "database" directory (mode 0).
		String dbPath = AppContextHolder.getContext().getDir("database", 0).getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dbPath);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.getSettings().setSavePassword(false);
		}
		webView.setScrollBarStyle(0);
		// Down and up give the WebView focus so page fields can take input; returning false lets
		// the WebView still handle the touch.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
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
		// resumeTimers acts on all WebViews in the process, restarting timers that may have been
		// paused elsewhere.
		webView.resumeTimers();
		loadUrl();
	}

	/**
	 * 关闭悬浮窗
	 */
	private void closeView() {
		// The view is hidden and detached before the WebView is stopped and destroyed; the null
		// check covers a view already removed.
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		webView.stopLoading();
		webView.destroy();
	}

	private void loadUrl() {
		webView.loadUrl(url);
	}

	/**
	 * 手机取值信息拼接在url后面
	 */
	private void appendDeviceParams(String url) {
		this.url = url;
		// Untrusted URLs are loaded exactly as given.
		if (WebViewUtils.isTrustedUrl(this.url)) {
			/* 加城市id */
			if (!this.url.contains("?")) {
				// Example with city code 131: "page" becomes "page?c=131", and "page?a=1" becomes
				// "page?a=1&c=131".
				this.url += String.format("?c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
			} else {
				if (!this.url.endsWith("&")) {
					this.url = this.url + "&";
				}
				this.url += String.format("c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
			}

			/* 加经纬度 */
			if (LocationManager.getInstance().isLocationValid()) {
				// Longitude and latitude are cast to int, so fractions are dropped, giving for
				// example &loc=(12958000,4825000).
				this.url += String.format("&loc=(%s,%s)", (int) LocationManager.getInstance().getCurLocation(null).longitude, (int)
						LocationManager.getInstance().getCurLocation(null).latitude);
			} else {
				this.url += "&loc=";
			}

			/* 加手机信息 */
			this.url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
		}
	}
	
	private void openWebShell(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		int flag = 0x0;
		// Bits 1, 2 and 8 combine to 11.
		flag = flag | 1 | 2 | 8;
		bundle.putInt("webshell_flag_key", flag);
		TaskManagerFactory.getTaskManager().navigateTo(getContext(), WebShellPage.class.getName(), bundle);
	}
	
	private void openNewApiUrl(String mUrlString) {
		// The handler is bound to the task manager's current container activity.
		OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
		parser.handleUrl(mUrlString);
	}
	
	private void sendNativeInfo(String callback) {
		// Nothing is sent unless a callback name is given and the page now shown passes
		// WebViewUtils' trust check.
		if (TextUtils.isEmpty(callback) || !WebViewUtils.isTrustedUrl(webView.getUrl())) {
			return;
		}
		// Builds a javascript: URL that calls the callback with one single-quoted JSON string; the
		// %d fields take location and city code, and %s the rest in argument order.
		String jsfunc = "javascript:" + callback
				+ "('{\"loc_x\":\"%d\",\"loc_y\":\"%d\","
				+ "\"c\":\"%d\",\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\","
				+ "\"sv\":\"%s\",\"bduss\":\"%s\",\"xdpi\":\"%s\",\"ydpi\":\"%s\",\"net\":\"%s\",\"ua\":\"%s\"";
		jsfunc = String.format(jsfunc, DeviceInfoUtil.getLocX(), DeviceInfoUtil.getLocY(), DeviceInfoUtil.getCityCode(), 
				SysOSAPIv2.getInstance().getCuid(),
				DeviceInfoUtil.getOs(), DeviceInfoUtil.getMobileModel(), DeviceInfoUtil.getOsVersion(), DeviceInfoUtil.getSoftwareVersion(),
				AccountManager2.getInstance().isLogin() ? AccountManager2.getInstance().getUid() : "",
				DeviceInfoUtil.getXdpi(), DeviceInfoUtil.getYdpi(), DeviceInfoUtil.getNetType(), DeviceInfoUtil.getUserAgent(webView));
		jsfunc += "}')";
		webView.loadUrl(jsfunc);
	}

	final class OperationWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				if (url.startsWith("bdapi://getNativeInfo")) {
					String callback = Uri.parse(url).getQueryParameter("callback");
					sendNativeInfo(callback);
					return true;
				} else if (url.startsWith("bdapi://closeOpnWebview")) {
					closeView();
					return true;
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					openWebShell(url);
					return true;
				} else if (url.startsWith("baidumap://map/") || url.startsWith("bdapp://map")) {
					openNewApiUrl(url);
					return true;
				} else {
					MToast.show(getContext(), "目前版本不支持此功能");
					return true;
				}
			}
			return false;
		}
	}
}
