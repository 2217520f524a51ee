/*
 * Hosts a web page inside the app's page stack and adds native bridges to it. The URL from the
 * page arguments is signed once in onCreate with a timestamp and an MD5-derived parameter.
 * onViewCreated then loads it directly, or, for the short-link host, first resolves it to a long
 * URL through an asynchronous search. The WebViewClient picked by the client-type argument
 * intercepts custom bdapi links: these register or remove an SMS receiver, open sharing, close the
 * page, or launch tel and mailto handlers. Received SMS text, and for the message-center content
 * type device and login data, are pushed back into the page as JavaScript calls. This happens only
 * while the loaded host matches the host of mUrl.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.share.dispatch.ShareJsonHandler;
import com.baidu.baidumaps.ugc.usercenter.custom.NewWindowWebViewClient;
import com.baidu.baidumaps.ugc.usercenter.custom.StreetScapeWebViewClient;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.Const;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.LongUrlSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.webview.MapWebViewPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.MapClientWebView;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterWebViewPage extends MapWebViewPage implements DownloadListener, TitleBar.TitleBarClickListener {

	/**
	 * Set to the signed URL in parseArguments and replaced by the resolved long URL after a short
	 * link is resolved; isSameHostAsPage uses its host as the reference.
	 */
	private String mUrl;						//url
	private String mTitle;						//标题
	/**
	 * onProgressChanged compares this with the message-center constant to decide whether
	 * sendMessageInfo runs.
	 */
	private String mContentType;				//内容类型
	/**
	 * Chooses the WebViewClient in initViews: null gives UserCenterWebViewClient, and two known
	 * strings give the custom clients.
	 */
	private String mClientType;					//客户端类型
	private MapClientWebView mWebView;			//webview
	private WebViewClient mWebViewClient;		//webviewclient
	private Context mContext;
	private TitleBar mTitleBar;
	private SearchResponse mSearchResponse;
	/**
	 * Inflated once and kept when the view is recreated; onDestroyView detaches it so onCreateView
	 * can return it again.
	 */
	private View mRootView;

	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Numbers whose SMS bodies are forwarded to the page; cleared together with the receiver.
	 */
	private String[] mSmsSenders;
	private SmsReceiver mSmsReceiver;
	private static String TAG = "UserCenterWebViewPage";
	private static final String MAP_HOST = "j.map.baidu.com";
	
	/**
	 * Substring bounds into the MD5 string: begin 8 inclusive, end 24 exclusive, so the sign is 16
	 * characters long.
	 */
	private static final int SIGN_START_INDEX = 8;
	private static final int SIGN_END_INDEX = 24;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		Bundle args = getPageArguments();

		// With no arguments there is no URL to show, so the page pops itself from the task.
		if (args == null) {
			if (getTask() != null) {
				getTask().goBack();
			}

		} else {
			handleArguments(args);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null){
			// initViews runs only on the first inflation, so the title, listeners and
			// WebViewClient are set up once per page instance.
			mRootView = inflater.inflate(R.layout.user_center_webview, container, false);
			initViews(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When returning to this page from another, the existing content is kept and nothing is
		// reloaded.
		if(!isNavigateBack()){
			// WebView timers are process-wide, so this resumes JavaScript timers for every WebView
			// in the app.
			mWebView.getWebView().resumeTimers();
			if(!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())){
				mWebView.showNetworkError();
        		}else {
        			loadPage(false);
        		}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(mRootView != null){
			// A View that still has a parent cannot be added to another container, so the cached
			// root is detached here for the next onCreateView.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
		}
	}
		mWebView.getWebView().stopLoading();
	}

	@Override
	public void onDestroy() {
		// Unregisters a receiver added through a bdapi link so it does not outlive the page.
		if (mContext != null && mSmsReceiver != null) {
			mContext.unregisterReceiver(mSmsReceiver);
			mSmsReceiver = null;
			mSmsSenders = null;
		}
		super.onDestroy();
	}

	/**
	 * 解析传递数据
	 */
	private boolean parseArguments(Bundle bundle) {
		mUrl = bundle.getString("webview_url");
		if (mUrl != null) {
			// Signing happens once here, so pot holds the creation time; later reloads reuse this
			// same signed URL.
			mUrl = buildSignedUrl(mUrl);
		}
		// A missing URL makes parsing fail, and handleArguments then leaves the page.
		if (mUrl == null) {
			return false;
		}
		mTitle = bundle.getString("webview_title");
		if (mTitle == null) {
			mTitle = "";
		}

		mContentType = bundle.getString("webview_content_type");
		mClientType = bundle.getString("webview_client_type");

		return true;
	}

	@Override
	protected void changeGPSRequest() {
		// GPS is switched off for both map and navigation only when the flag is set.
		if (Const.DIFFERENTIATE_GPS_USAGE) {
			LocationManager.getInstance().enableGPS(false);
			BaiduNaviManager.getInstance().notifyMapGPSEnable(false);
		}
	}

	  /**
     * 构造加签url
     * @param url
     */
    private String buildSignedUrl(String url) {
        String query = "";
        if (url.contains("?")) {
            query += url.substring(url.indexOf('?') + 1, url.length());
            url = url.substring(0, url.indexOf('?'));
        }
        long pot = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(query)) {
            query = "pot=" + String.valueOf(pot);
        } else {
            query = query + "&pot=" + String.valueOf(pot);
        }
        query = signQuery(query);
        if (url.contains("?")) {
            url = url + query;
        } else {
            url = url + "?" + query;
        }

        return url;
    }

    /**
     * 对querystring加签
     * @param   query
     * @return queryString 加签后的queryString
     */
    private String signQuery(String query) {
        final StringBuilder querySb = new StringBuilder();
        // Sorting whole "key=value" strings with String order makes the same parameter set sign
        // identically whatever its input order; duplicate parameters are kept.
        String[] params = query.split("&");

        Arrays.sort(params);

        // params always has at least one element, because pot was appended before this call.
        querySb.append(params[0]);
        for (int i = 1; i < params.length; i++) {
            querySb.append("&").append(params[i]);
        }

        // 加签算法，取 MD5 串的第 8 到第 24 位字符
        String signkey = MD5.getSignMD5String(querySb.toString());
        // The sign is appended after the sorted text is hashed, so it is not part of the signed
        // input; substring needs the MD5 string to be at least 24 characters long.
        querySb.append("&sign=").append(signkey.substring(SIGN_START_INDEX, SIGN_END_INDEX));

        return querySb.toString();
    }

	/**
	 *  解析参数，失败时结束该页面
	 */
	private void handleArguments(Bundle args) {
		if (!parseArguments(args)) {
			getTask().goBack();
		}
	}

	/**
	 * 发送消息的信息
	 */
	private void sendMessageInfo() {
		SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
		String jsfunc = "javascript:setMsgInfo('{\"cuid\":\"%s\",\"bduss\":\"%s\",\"os\":\"%s\",\"ver\":\"%s\"}')";
		
		// Account data is injected only when the WebView's current host equals mUrl's host
		// (case-insensitive); a null current URL also skips injection.
		if (!isSameHostAsPage(mWebView.getWebView().getUrl())) {
			return;
		}
		// Stays empty when logged out, so the page receives an empty bduss value.
		String bduss = "";
		if(AccountManager2.getInstance().isLogin()) {
			bduss = AccountManager2.getInstance().getBduss();
		}
		// The values are formatted into JSON inside a single-quoted JavaScript string and run
		// through a javascript: URL.
		jsfunc = String.format(jsfunc, sysOSAPIv2.getCuid(), bduss, "android", getAppVersion(getActivity()));
		mWebView.getWebView().loadUrl(jsfunc);
	}

	private boolean isSameHostAsPage(String url) {
		// Returns false if either URL is null.
		if (url == null || mUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		// Uri.getHost is null for relative or opaque URLs such as mailto, and those give false.
		return host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost());
	}

	private String getAppVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
			// A null or empty versionName, or any exception from the package lookup, yields "".
			if(version == null || version.length() <= 0) {
				version = "";
			}
		} catch (Exception e) {}
		return version;
	}
	
	private void initViews(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setTitle(mTitle);
		mTitleBar.setRightVisibility(false);
		mTitleBar.setTitleBarClickListener(this);

		mWebView = (MapClientWebView) view.findViewById(R.id.webview_content);

		initWebView(mWebView.getWebView());
		mWebView.setWebViewDownloadListener(this);

		mWebView.setWebViewCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Loading is shown below 100 only while no error is flagged, so an error view is
				// not covered by the spinner.
				if (newProgress < 100 && !mWebView.isDestroyed()
						&& !mWebView.hasError()) {
					mWebView.showLoading();
				}

				if (newProgress == 100 && !mWebView.isDestroyed()
						&& !mWebView.hasError()) {
					mWebView.hideLoading();

					// For the message-center type, message info is injected each time progress
					// reaches 100, after loading is hidden.
					if (mContentType != null
							&& mContentType.equals("com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE")) {
						sendMessageInfo();
					}
				}
				super.onProgressChanged(view, newProgress);
			}

	        @Override
	        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	                // Grants twice the space the cache asked for.
	                quotaUpdater.updateQuota(spaceNeeded * 2);
	        }
		});
		

		if (mClientType == null) {
			mWebViewClient = new UserCenterWebViewClient();
		} else if (mClientType.equals("new_window_client_type")) {
			mWebViewClient = new NewWindowWebViewClient(mContext, mTitle, mWebView);
		} else if (mClientType.equals("street_scape_type")) {
			mWebViewClient = new StreetScapeWebViewClient(this, mWebView);
		} 

		mWebView.setDefinedWebviewClient(mWebViewClient);
		// The reload button passes true, so a page that already has a URL is reloaded rather than
		// loaded again from mUrl.
		mWebView.setReloadBtnListener(new View.OnClickListener() {
	     	@Override
	     	public void onClick(View v) {
	     		loadPage(true);
	     	}
		});
	}

	
	private void loadPage(boolean needReload){
		// Clears the error flag so progress and finish callbacks can show loading and content
		// again.
		mWebView.setError(false);
		// Any URL containing MAP_HOST goes through short-link resolution instead of loading; the
		// result arrives in LongUrlResolveCallback.
		if(mUrl.contains(MAP_HOST)){
			resolveShortUrl();
		}else {
			mWebView.showLoading();
			// reload is used only when a URL is already present and a reload was asked for; the
			// first load, or a retry before anything loaded, calls loadUrl with mUrl.
			if (mWebView.getWebView().getUrl() != null && needReload) {
				mWebView.getWebView().reload();
			} else {
				mWebView.getWebView().loadUrl(mUrl);
			}
		}
	}
	
	public void resolveShortUrl(){
		mSearchResponse = new LongUrlResolveCallback();
		SearchControl.searchRequest(new LongUrlSearchWrapper(mUrl), mSearchResponse);
	}
	
	/**
	 * title bar左侧按钮事件
	 */
	@Override
	public void onLeftBtnClick(View v) {
		// Steps back through web history first and closes the page only when no history is left.
		if (mWebView.getWebView().canGoBack()) {
			mWebView.getWebView().goBack();
		} else {
			getTask().goBack();
		}
	}

	/**
	 * title bar右侧按钮事件
	 */
	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Runs only while the fragment is attached; the download URL is handed to an external
		// ACTION_VIEW activity.
		if (isAdded()) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	final class UserCenterWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// true stops the WebView from loading the URL itself, so every bdapi, tel and mailto
			// link is consumed; if the view is destroyed nothing is handled and true is returned.
			boolean result = true;

			if (!mWebView.isDestroyed()) {

				if (url.startsWith("bdapi://registerSMSListener")) {

					String nums = url.substring(url.indexOf("=") + 1);

					IntentFilter filter = new IntentFilter(ACTION_SMS_RECEIVED);
					// Registration happens only for pages on mUrl's host, and the receiver
					// instance is reused across calls.
					if (mContext != null && isSameHostAsPage(view.getUrl())) {
						if (mSmsReceiver == null) {
							mSmsReceiver = new SmsReceiver();
						}
						mContext.registerReceiver(mSmsReceiver, filter);

						if (!nums.contains(",")) {
							mSmsSenders = new String[1];
							mSmsSenders[0] = nums;
						} else {
							mSmsSenders = nums.split(",");
						}
					}
				} else if (url.startsWith("bdapi://removeSMSListener")) {
					if (mContext != null && mSmsReceiver != null) {
						mContext.unregisterReceiver(mSmsReceiver);
						mSmsReceiver = null;
						mSmsSenders = null;
					}
				} else if(url.startsWith("bdapi://taxiBindSuccess")) {
					getTask().goBack();
				} else if (url.startsWith("tel") || url.startsWith("mailto")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// An intent with no matching activity would throw ActivityNotFoundException,
					// so it is started only when a handler exists.
					if (canHandleIntent(intent)) {
						mContext.startActivity(intent);
					}
				} else if (url.startsWith("bdapi://openSharePrompt")) {
					try {
						// Everything after the first '?' is URL-decoded as UTF-8 and passed to
						// ShareJsonHandler; any exception from decoding or sharing shows a toast
						// instead.
						url = URLDecoder.decode(url.substring(url.indexOf("?") + 1), "UTF-8");
						ShareJsonHandler.share(url, mWebView, mContext, System.currentTimeMillis());
					} catch (Exception e) {
						MToast.show(getActivity(), "抱歉，参数错误，分享失败");
					}
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
			}

			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mWebView.onPageLoadStarted();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Leaves the error view in place when an error was flagged.
			if (mWebView.hasError() || mWebView.isDestroyed()) {
				return;
			}
			mWebView.hideLoading();
			mWebView.showContent();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The flag stops later progress and finish callbacks from hiding the error view until
			// loadPage clears it.
			mWebView.setError(true);
			mWebView.showErrorView();
		}
	}
	
	private class LongUrlResolveCallback implements SearchResponse{
		@Override
		public void onSearchComplete(SearchResponseResult searchResponseResult) {
			try {
				// Any failure while reading or converting the resolved URL, such as a null or a
				// wrong result type, falls to the catch and shows the error view.
				ShareUrlResult shareUrlResult = (ShareUrlResult) SearchResolver
						.getInstance().querySearchResult(7, 1);
				mUrl = EntryUtils.convertShareUrl(shareUrlResult.mUrl);
				// http and https URLs load in this WebView. Other URLs are handed to the page's
				// client as in-app links, and the task's root record is then reset to the main map
				// page record.
				if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
					mWebView.getWebView().loadUrl(mUrl);
				} else {
					mWebViewClient.shouldOverrideUrlLoading(mWebView.getWebView(), mUrl);
					HistoryRecord mainRecord = new HistoryRecord(MapsActivity.class.getName(),
							MapFramePage.class.getName());
					mainRecord.taskSignature = HistoryRecord.genSignature(getActivity());
					TaskManagerFactory.getTaskManager().resetRootRecord(mainRecord);
				}
			} catch (Exception e) {
				mWebView.setError(true);
				mWebView.showErrorView();
			}
			
		}

		@Override
		public void onSearchError(SearchError searchError) {
			// A failed resolution flags the error and shows the error view, as the catch above
			// does.
			mWebView.setError(true);
			mWebView.showErrorView();
	}
	}

	@Override
	public boolean onBackPressed() {

		// Same order as the left title button; returning true consumes the back press.
		if (mWebView != null && mWebView.getWebView() != null
				&& mWebView.getWebView().canGoBack()) {
			mWebView.getWebView().goBack();
			return true;
		}

		return super.onBackPressed();
	}

	/**
	 * Example: the text it's "ok" becomes "it's \"ok\"" after quote, then it's \"ok\" after the
	 * outer quotes are stripped, then it\'s \\"ok\\". The JavaScript literal turns this back into
	 * it's \"ok\", so the page gets valid JSON {"msg":"it's \"ok\""}.
	 */
	private String buildSmsScript(String msgTxt) {
		String jsfunc = "javascript:onSMSReceived('{\"msg\":\"%s\"}')";
		// 转义短信内容，使其在 JSON 和 JS 字符串中都安全
		String safeMsg = JSONObject.quote(msgTxt);
		// The JSON-escaped text sits inside a single-quoted JavaScript string, so backslashes are
		// doubled and single quotes escaped to survive one round of JavaScript unescaping.
		safeMsg = safeMsg.substring(1, safeMsg.length() - 1).replace("\\", "\\\\").replace("'", "\\'");
		return String.format(jsfunc, safeMsg);
	}

	/**
	 * Uses exact string equality with no normalisation, so a number with a country prefix does not
	 * match the same number without it.
	 */
	private boolean isSenderInList(String senderNum, String[] nums) {
		boolean result = false;
		for (String num : nums) {
			if (num.equals(senderNum)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private void notifySmsReceived(String msgTxt) {

		String jsfunc = buildSmsScript(msgTxt);
		mWebView.getWebView().loadUrl(jsfunc);
	}

	class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the SMS_RECEIVED action is handled; anything else is ignored.
			if (intent != null && intent.getAction() != null && ACTION_SMS_RECEIVED.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					if (pdusObj != null) {
						StringBuilder msgBody = new StringBuilder();
						// Each PDU is one part of the message; bodies from listed senders are
						// appended in arrival order, so a multipart SMS reaches the page as one
						// text.
						for (Object p : pdusObj) {
							SmsMessage msg = SmsMessage.createFromPdu((byte[]) p);
							String senderNumber = msg.getOriginatingAddress();
							// With no sender list registered, nothing is collected.
							if (mSmsSenders != null) {
								if (mSmsSenders.length > 0) {

									if (senderNumber != null
											&& isSenderInList(senderNumber, mSmsSenders)) {
										String msgTxt = msg.getMessageBody();

										if (msgTxt != null) {
											msgBody.append(msgTxt);
										}
									}
								}
							}
						}
						// The page is notified once per broadcast, and only when some text was
						// collected.
						if (msgBody.length() > 0) {
							notifySmsReceived(msgBody.toString());
						}
					}
				}
			}
		}
	}

	private boolean canHandleIntent(Intent intent) {
		PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		// A non-empty result means at least one activity can handle the intent.
		return activities != null && !activities.isEmpty();
	}
	
}
