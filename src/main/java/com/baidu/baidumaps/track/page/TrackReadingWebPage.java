package com.baidu.baidumaps.track.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.helper.TrackAnimations;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.MapWebViewPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener for the close area and error overlay, and as the WebView
 * scroll listener.
 */
public class TrackReadingWebPage extends MapWebViewPage implements View.OnClickListener, MapWebView.OnScrollListener {

	private static final String TAG = TrackWebPage.class.getSimpleName();

	public static final String FOOT_MARK_DETAIL = "foot_mark_detail";

	/**
	 * Sixty seconds; if onPageFinished has not cancelled the timer by then, the task marks
	 * timedOut and shows the error overlay.
	 */
	private static final int TIMEOUT_MS = 60000;
    /**
     * Ties the login activity result in onActivityResult back to startLoginActivity.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;

	private String footMarkDetail;
	protected String mUrl;
	protected MapWebView mWebView;

	private ReadingWebViewClient webViewClient;

	private ReadingChromeClient chromeClient;

	private LinearLayout networkErrorView;

	private ImageView errorImage;
	private TextView loadingText;

	/**
	 * Created per load attempt and set to null when cancelled; onPageStarted relies on the null to
	 * know no timer is running.
	 */
	private Timer timeoutTimer;
	private boolean timedOut = false;
	private boolean loadFailed = false;

	/**
	 * Set whenever arguments are parsed, so the first successful load clears WebView history and
	 * canGoBack starts out false for that page.
	 */
	private boolean clearHistoryPending = false;

	private View rootView;

	// Whether the page is at the top.
	private boolean atPageTop = true;

	// The initial Y value and the final Y value of touch down.
	private float touchDownY = 0;
	private float touchLastY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here; rootView is kept for view lookups, the slide animations and removal
		// in onDestroyView.
		rootView = inflater.inflate(R.layout.track_web_page, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// When returning by back navigation, arguments are not re-parsed and there is no entry
		// animation, but views are rebuilt and the existing mUrl is loaded again.
		if (!isNavigateBack()) {
			Bundle bundle = getPageArguments();
			/********************* 异常处理 *****************************/
			if (bundle == null) {
				// With no arguments the method returns before initViews, so no views are wired.
				return ;
			}
			/********************* End *****************************/
			parseArguments(bundle);

			showEntryAnimation();
		}

		initViews();
		loadPage();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the pending timeout task so it cannot post an error to a destroyed view.
		cancelTimeout();
		if (mWebView != null) {
			mWebView.destroy();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		parent.removeView(rootView);
	}

	/**
	 * Get arguments from input bundle.
	 * @param bundle
	 */
	private void parseArguments(Bundle bundle) {
		mUrl = bundle.getString("webview_url");
		footMarkDetail = bundle.getString(FOOT_MARK_DETAIL);
		clearHistoryPending = true;

		boolean isFromPromote = bundle.getBoolean("webview_from_promote", false);

		if (mUrl != null && !mUrl.contains("?")) {
			mUrl += "?";
		}
		if (isFromPromote) {
			if (mUrl != null) {
				if (!mUrl.endsWith("?") && !mUrl.endsWith("&")) {
					mUrl += "&";
				}
				// For promoted entries, the city code and integer-truncated coordinates are added;
				// a longitude of 116.8 and latitude 39.9 give "c=<code>&loc=(116,39)".
				mUrl += String.format("c=%s",
						GlobalConfig.getInstance().getLastLocationCityCode());
				if (LocationManager.getInstance().isLocationValid()) {
					mUrl += String.format("&loc=(%s,%s)", (int) LocationManager
							.getInstance().getCurLocation(null).longitude,
							(int) LocationManager.getInstance()
							.getCurLocation(null).latitude);
				} else {
					mUrl += "&loc=";
				}
			}
		} else {
			// Otherwise the phone-info string is appended directly after the existing query text.
			mUrl += SysOSAPIv2.getInstance().getPhoneInfoUrl();
		}

		// The timer starts before any view exists; its error path is posted to the UI thread
		// later.
		startTimeout();
	}

	/**
	 * Initialize views in the page.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initViews() {
		networkErrorView = (LinearLayout) rootView.findViewById(R.id.rl_network_error);
		mWebView = (MapWebView) rootView.findViewById(R.id.WebView_webshell);
		rootView.findViewById(R.id.view_touch_back).setOnClickListener(this);

		initWebView(mWebView);
		webViewClient = new ReadingWebViewClient();
		chromeClient = new ReadingChromeClient();
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// A private app directory named "database" holds the WebView's database storage.
		String dbPath = AppContextHolder.getContext().getDir("database", 0).getPath();
		mWebView.getSettings().setDatabasePath(dbPath);

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true); //关键点
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Records touch positions for swipe-to-close and returns false, so the WebView still
		// receives every event and scrolls normally.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = event.getY();
					touchLastY = touchDownY;
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;

				case MotionEvent.ACTION_UP:
					// A downward swipe while at the top closes the page.
					if ((touchLastY - touchDownY) > 0 && Math.abs(touchLastY - touchDownY) > 25 && atPageTop) {
						closeWithAnimation();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					touchLastY = event.getY();
					break;
				}

				return false;
			}
		});

		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.setWebViewClient(webViewClient);
		mWebView.requestFocusFromTouch();
		mWebView.requestFocus();
		mWebView.setVisibility(View.VISIBLE);
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setOnScrollListener(this);

		errorImage = (ImageView) rootView.findViewById(R.id.ImageView_webshell_loaderr);
		loadingText = (TextView) rootView.findViewById(R.id.Text_webshell_loading);
		networkErrorView.setOnClickListener(this);
	}

	/**
	 * Load page view content by its URL.
	 */
	private void loadPage() {
		StatisticsManager.getInstance().addLog("webtemplate_open");
		// Clears any failure from an earlier attempt; otherwise onPageFinished would keep the
		// WebView hidden.
		loadFailed = false;
		mWebView.loadUrl(mUrl);
		showLoading();
	}

	private void showLoading() {
		errorImage.setVisibility(View.GONE);
		loadingText.setText("正在加载...");
		loadingText.setVisibility(View.VISIBLE);
	}

	private void showLoadError() {
		// Hiding the WebView also makes onBackPressed close the page instead of walking back
		// through history.
		mWebView.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.load_err);
		loadingText.setVisibility(View.VISIBLE);
		networkErrorView.setVisibility(View.VISIBLE);
	}

	private void showWebView() {
		mWebView.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
	}

	/**
	 * Cancel timeout timer.
	 */
	private synchronized void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	/**
	 * Start timeout timer.
	 */
	private void startTimeout() {
		timedOut = false;
		if (timeoutTimer != null) {
			cancelTimeout();
		}
		timeoutTimer = new Timer();
		// Runs on the Timer's own thread, which is why onWebViewError posts its UI work to the
		// activity.
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timedOut = true;
				onWebViewError();
			}
		}, TIMEOUT_MS);
	}

	/**
	 * Reload current page.
	 */
	private void reloadPage() {
		startTimeout();
		loadFailed = false;
		// Retries the page the WebView last reached, falling back to the entry URL when nothing
		// has loaded yet.
		String url = mWebView.getUrl();

		if (url == null || url.equals("")) {
			mWebView.loadUrl(mUrl);
		} else {
			mWebView.loadUrl(url);
		}
		showLoading();
	}

	/**
	 * Reset page load state.
	 */
	private void resetLoadState() {
		cancelTimeout();
		// Any exception from stopLoading is ignored so the overlay views are still hidden.
		try {
			mWebView.stopLoading();
		} catch (Exception e) {
		}
		errorImage.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
	}

	protected void onWebViewError() {
		try {
			// Any exception, such as getActivity returning null after detach, is swallowed and no
			// error view is shown.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (timedOut) {
						// Only a timeout leaves a load in progress that needs stopping; a received
						// error has already ended it.
						mWebView.stopLoading();
					}
					showLoadError();
				}
			});
		} catch (Exception e) {
		}
	}

	private void finishPage() {
		resetLoadState();

		Bundle bundle = new Bundle();
		// Tells the previous page to show its mist map when it regains control.
		bundle.putBoolean("is_show_mist_map", true);
		goBack(bundle);
	}

	@Override
	public boolean onBackPressed() {
		boolean consumed = true;

		// Only when the WebView was never set up does the result come from the parent class; every
		// other branch reports the press as consumed.
		if(mWebView == null){   //error handle
			consumed &= super.onBackPressed();
		}
		else if(mWebView.getVisibility() == View.INVISIBLE
				|| mWebView.getVisibility() == View.GONE){
			closeWithAnimation();
		}
		else if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		else{
			closeWithAnimation();
		}

		return consumed;
	}

	/**
	 * Overrides onResume method in MapWebViewPage.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	/**
	 * Overrides onPause method in MapWebViewPage.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	/**
	 * Listener for click events.
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Reload current page.
		case R.id.rl_network_error:
			reloadPage();
			break;

		case R.id.view_touch_back:
			closeWithAnimation();
			break;

		default:
			break;
		}
	}

	private void triggerLoginCallback(){
		String jsfunc = "javascript:listener.trigger('page','logIn')";
		// Runs the page's login listener by loading a javascript: URL into the current document.
		mWebView.loadUrl(jsfunc);
	}

	private void notifyFootmarkDetail(String footmarkDetail){
		String jsfunc = "javascript:clientDetailCallback(%s)";
		// The detail is inserted raw as a JavaScript argument, so it must already be valid script
		// text such as JSON; a null detail becomes the literal null.
		jsfunc = String.format(jsfunc, footmarkDetail);
		LogUtil2.e(TAG, "setFootmarkDetailCallbackInfo jsfunc=" + jsfunc);
		mWebView.loadUrl(jsfunc);

	}

	private void startLoginActivity(String loginsourcetype){
		Intent intent = new Intent(getActivity(), SmsLoginActivity.class);
		intent.putExtra("loginsourcetype ", loginsourcetype);
		// The result returns to onActivityResult with LOGIN_REQUEST_CODE.
		startActivityForResult(intent,LOGIN_REQUEST_CODE);
	}

	private void showEntryAnimation() {
		TrackAnimations.slideInFromBottom(rootView, null);
	}

	private void closeWithAnimation() {
		// finishPage runs only when the slide-out ends, so the page stays on screen during the
		// animation.
		TrackAnimations.slideOutToBottom(rootView, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishPage();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Compares the scaled content height with the bottom edge of the viewport. For example,
		// content 2000 at scale 1.5 gives 3000; with height 1000 and scrollY 2000, the difference
		// is under 1, so the view is at the bottom and not at the top.
		float webcontent = mWebView.getContentHeight() * mWebView.getScale();
		float webnow = mWebView.getHeight() + mWebView.getScrollY();
		if (Math.abs(webcontent - webnow) < 1) {
			atPageTop = false;
		} else if (mWebView.getScrollY() == 0) {
			atPageTop = true;
		} else { // Not at page top.
			atPageTop = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK alone is not trusted; the account manager's login state decides which toast
		// appears.
		if (requestCode==LOGIN_REQUEST_CODE && resultCode==Activity.RESULT_OK){
			if(SapiAccountManager.getInstance().isLogin()){
				triggerLoginCallback();
				MToast.show(getActivity(), "登录成功");
			}else{
				MToast.show(getActivity(), "登录失败");
			}
		}
	}

	/**
	 * WebViewClient for the page.
	 * Deals with url intercept, loading, error logics.
	 */
	final class ReadingWebViewClient
	extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bRet = true;
			if (url == null) {
				bRet = false;
			} else {
				if (url.startsWith("bdapi://footmarkDetail")) {
					notifyFootmarkDetail(footMarkDetail);
				} else if (url.startsWith("bdapi://login")) {
					Uri loginuri = Uri.parse(url);
					loginuri.getQueryParameter("login_page");
					String loginsourcetype = loginuri.getQueryParameter("loginsourcetype");
					startLoginActivity(loginsourcetype);
				} else {
					bRet = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return bRet;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Later navigations, after a finished load has nulled the timer, get their own
			// timeout.
			if (timeoutTimer == null) {
				startTimeout();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This can also run after an error or a timeout, so the flags decide whether the
			// WebView is revealed.
			cancelTimeout();
			if (!timedOut && !loadFailed) {
				showWebView();
			}
			if (clearHistoryPending && !loadFailed) {
				mWebView.clearHistory();
				clearHistoryPending = false;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Setting loadFailed stops the following onPageFinished from showing the WebView or
			// clearing history.
			loadFailed = true;
			onWebViewError();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			// Keeps the default auth handling and treats any auth challenge as a failed load.
			loadFailed = true;
			onWebViewError();
		}
	}

	/**
	 * WebChromeClient for the page.
	 * Deals with progress and title changes.
	 */
	class ReadingChromeClient extends WebChromeClient {

		/**
		 * Both overrides only delegate to WebChromeClient.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}
