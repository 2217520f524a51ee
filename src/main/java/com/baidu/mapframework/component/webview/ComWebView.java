package com.baidu.mapframework.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baidumaps.common.util.WebViewNightModeHelper;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.webview.WebViewInitializer;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.jshandler.LoginBridgeHandler;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import java.net.URLDecoder;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ComWebView extends CustomWebView {
	private static final int MSG_COMWEBVIEW_SDK_STATE = 204;

	private static final int MSG_COMWEBVIEW_LOAD_STATE = 205;

	private static final int MSG_COMWEBVIEW_PAGE_STATE = 206;

	private static final int MSG_COMWEBVIEW_CONFIG = 207;

	private static final String ENTRANCE_PARAM_EVENT = "entranceParam";
	private static final String CONSOLE_LOG_KEY = "consoleLog";
	private static final String URL_KEY = "url";


	/**
	 * Argument keys and record name used when a real load error is recorded in user statistics in
	 * onReceivedError.
	 */
	public static final String WEBTEMPLETE_URL = "url";

	public static final String WEBTEMPLETE_DESC = "desc";

	public static final String WEBTEMPLETE_CODE = "code";

	public static final String WEBTEMPLETE_ACTION = "com_loadview_error";

	public static final String WEBTEMPLETE_COMID = "src_name";
	
	/**
	 * Public codes that listeners receive; messageHandler converts the internal codes to these.
	 */
	public static final int MSG_COMWEBVIEW_CHANGE_PAGE = 102;

	public static final int MSG_COMWEBVIEW_WIDGET = 103;

	public static final int MSG_COMWEBVIEW_WEB_PAGE_READY = 104;

	public static final int MSG_COMWEBVIEW_WEB_PAGE_ERROR = 106;
	// 刷新页面
	public static final int MSG_NEED_REFRESH = 105;
	// 刷新页面
	static final int MSG_NEED_REFRESH_PARAM = 208;
	// JSAPI回调
	static final int MSG_JS_CALLBACK_INFO = 209;

	static final int MSG_TRANS_PARA_ARG = 210;

	// 页面回传参数消息
	public static final int TRANS_PARA = 107;

	// 页面状态
	public static final int STATUS_INITIAL = 0;

	public static final int STATUS_SDK_NORMAL_LOADING = 1;

	public static final int STATUS_SDK_PRE_LOADING = 2;

	public static final int STATUS_SDK_REUSE_LOADING = 3;

	public static final int STATUS_SDK_READY = 4;

	public static final int STATUS_ALLOCATED = 5;

	public static final int STATUS_USING = 6;

	static final int MSG_JS_CALLBACK = 200;

	static final int MSG_CHANGE_PAGE_PARAM = 201;

	static final int MSG_WIDGET_PARAM = 202;

	static final int MSG_WEB_PAGE_READY_PARAM = 203;

	/**
	 * Splits one queue string into several messages, e.g. "a_MESSAGE_SEPERATOR_b" gives "a" and
	 * "b".
	 */
	private final static String MESSAGE_SEPARATOR = "_MESSAGE_SEPERATOR_";
	private final static String BDSCHEME_PREFIX = "bdscheme://";
	private final static String BAIDUMAP_PREFIX = "baidumap://";
	private final static String MESSAGE_SEMAPHORE = "_MESSAGE_SEMAPHORE_";
	private final static String MESSAGE_QUEUE = "_MESSAGE_QUEUE_";
	/**
	 * Static, so it is shared by every instance. Once one view has fetched the path, later page
	 * loads in any view inject the SDK without querying again.
	 */
	private static String webSdkPath = null;
	/**
	 * Event name passed to BMapComBridge.getMessage. It is static, so the first initializer
	 * callback in any instance switches it to "consoleLog" for all views.
	 */
	private static String messageEventName = "url";
	
	private LoginBridgeHandler webViewSettingsHelper;

	// web sdk加载路径的sheme
	public final static String SCHEME_FILE = "file://";
	private String logTag = ComWebView.class.getSimpleName();
	private int status = STATUS_INITIAL;
	/**
	 * Request data for setData. body, niftime and starttime are pasted into JavaScript as
	 * literals.
	 */
	private String requestBody = "";
	private String niftime = "";
	private String starttime = "";
	public String mComdId = "";
	/**
	 * Cleared by launch and set when the page reports funCallReady or webSdkReady.
	 */
	private boolean jsReady = false;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// for websdk
	private String comId;
	private String url;
	private String entranceParam;
	/**
	 * A set, so registering the same listener twice delivers each message to it once; delivery
	 * order is not defined.
	 */
	private HashSet<ComWebViewListener> listeners = new HashSet<ComWebViewListener>();
	// webSDK 是否已注入
	private boolean webSdkLoaded = false;
	/**
	 * When true, a load error sends listeners only the error message and not the page-ready
	 * message.
	 */
	private boolean errorIsNotReady = false;

	/**
	 * Adapter given to LoginBridgeHandler so it can load URLs in this view and use its context;
	 * empty URLs are ignored.
	 */
	protected final MapWebViewClient coreWebViewClient = new MapWebViewClient() {

		@Override
		public void loadUrl(@org.jetbrains.annotations.Nullable String url) {
			LogUtil2.log(logTag, "IMapWebViewClient loadUrl", url);
			if (!TextUtils.isEmpty(url))
				ComWebView.this.loadUrl(url);
		}

		@org.jetbrains.annotations.NotNull
		@Override
		public Context getContext() {
			return ComWebView.this.getContext();
		}
	};

	public ComWebView(Context context) {
		super(context);
		// Settings and clients must be in place before any page loads; the initializer's callback
		// only changes the shared event name.
		configureWebView();
		new WebViewInitializer(context).setInitCallback(new WebViewInitializer.InitCallback() {
			@Override
			public void onInit() {
				messageEventName = "consoleLog";
			}
		});
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getJSReadyStatus(){
		return jsReady;
	}

	int getStatus() {
		return status;
	}

	/**
	 * jsonStr is inserted into script text unescaped, so it must be a valid JavaScript expression
	 * such as serialized JSON. Script errors and exceptions are swallowed.
	 */
	private void injectJsCallback(@org.jetbrains.annotations.NotNull String jsonStr) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				evaluateJavascript("(function(){BMapComBridge.notify(" + jsonStr + ");})();", null);
			} else {
				loadUrl("javascript:BMapComBridge.notify(" + jsonStr + ");");
			}
		} catch (Exception e) {

		}
	}

	private void dispatchToListeners(Message msg) {
		for (ComWebViewListener listener : listeners) {
			listener.onComWebViewMessage(msg);
		}
	}

	/**
	 * Bound to the main looper, so listener callbacks and script injection run on the UI thread
	 * even when commands post from elsewhere. 208 becomes 105, 210 becomes 107 keeping arg1 and
	 * obj, 201 becomes 102, 202 becomes 103 and 203 becomes 104. 209 and 200 inject their string
	 * into the page. Other codes are dropped.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_NEED_REFRESH_PARAM:
					JSONObject param = (JSONObject) msg.obj;
					Message dispatchMsg = new Message();
					dispatchMsg.what = MSG_NEED_REFRESH;
					dispatchMsg.obj = param;
					dispatchToListeners(dispatchMsg);
					break;
				case MSG_JS_CALLBACK_INFO:
					String callbackInfo = (String) msg.obj;
					if (callbackInfo != null) {
						injectJsCallback(callbackInfo);
					}
					break;
				case MSG_TRANS_PARA_ARG:
					int transParam = msg.arg1;
					Message dispatchTransParamMsg = new Message();
					dispatchTransParamMsg.what = TRANS_PARA;
					dispatchTransParamMsg.arg1 = transParam;
					dispatchTransParamMsg.obj = msg.obj;
					dispatchToListeners(dispatchTransParamMsg);
					break;
				case MSG_JS_CALLBACK:
					String callbackMessage = (String) msg.obj;
					if (callbackMessage != null) {
						injectJsCallback(callbackMessage);
					}
					break;
				case MSG_CHANGE_PAGE_PARAM:
					JSONObject param2 = (JSONObject) msg.obj;
					Message message2 = new Message();
					message2.what = MSG_COMWEBVIEW_CHANGE_PAGE;
					message2.obj = param2;
					dispatchToListeners(message2);
					break;
				case MSG_WIDGET_PARAM:
					Message message3 = new Message();
					message3.what = MSG_COMWEBVIEW_WIDGET;
					message3.obj = msg.obj;
					dispatchToListeners(message3);
					break;
				case MSG_WEB_PAGE_READY_PARAM:
					JSONObject webPageReadyMsgParam = (JSONObject) msg.obj;
					Message webPageReadyMsg = new Message();
					webPageReadyMsg.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
					webPageReadyMsg.obj = webPageReadyMsgParam;
					dispatchToListeners(webPageReadyMsg);
					break;
			}

		}
	};

	private ConsoleWebChromeClient chromeClient = new ConsoleWebChromeClient();
	private WebViewClient webViewClient = new SdkWebViewClient();

	/**
	 * An exception at any step is logged and skips the remaining steps, which can leave clients
	 * unset and webViewSettingsHelper null.
	 */
	private void configureWebView() {
		final WebSettings settings = this.getSettings();
		try {
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			WebViewNightModeHelper.disableNightMode(settings);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// These are the names Android's platform WebView registers on some versions;
				// removing them keeps page scripts from reaching those objects.
				removeJavascriptInterface("searchBoxJavaBridge_");
				removeJavascriptInterface("accessibility");
				removeJavascriptInterface("accessibilityTraversal");
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Pages may still open file URLs, but scripts in file pages cannot read other
				// files or other origins.
				settings.setAllowFileAccessFromFileURLs(false);
				settings.setAllowUniversalAccessFromFileURLs(false);
			}

			//修复Android 5.0 http https资源混用问题
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Lets https pages load some http subresources.
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

			setWebChromeClient(chromeClient);
			setWebViewClient(webViewClient);
			this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// Also used by loadUrl to disable night mode before each non-script navigation.
			webViewSettingsHelper = new LoginBridgeHandler(coreWebViewClient);

			//支持保存cookie
			CookieManager.getInstance().setAcceptCookie(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
			}
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
		
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// for websdk
	private void requestWebSdkPath() {

		// The path is fetched at most once per process while requests succeed; a failed or
		// non-JSON reply leaves it null, so the next page finish asks again.
		if (webSdkPath != null) {
			loadWebSDK();
		} else {
			ComRequest request = new DefaultComRequestFactory().newComRequest("websdk", "QUERY");
			ComBaseParams parameters = new ComBaseParams();
			parameters.setParameter("qt", "WebSDKPath");
			request.setParams(parameters);

			ComResponseHandler<?> responseHandler = new ComResponseHandler<Object>() {
				@Override
				public Object handleResponse(ComResponse response) {
					ComResponseEntity responseEntity = response.getResponseEntity();
					ResponseEntityType entityType = responseEntity.getEntityType();
					if (entityType == ResponseEntityType.JSON_STRING) {
						String contentJson = (String) responseEntity.getEntityContentObject();
						try {
							JSONObject content = new JSONObject(contentJson);
							webSdkPath = SCHEME_FILE
							+ content.getString("result");
							 loadWebSDK();
						} catch (JSONException e) {

						}
					}
					return null;
				}
			};
			try {
				ComponentManager.getComponentManager().request(request, responseHandler);
			} catch (ComException e) {
				LogUtil2.log(ComWebView.class.getSimpleName(), "exception", e);
			}
		}

	}

	public void setRequestData(String body, String niftime, String starttime,
			String comid) {
		this.requestBody = body;
		this.niftime = niftime;
		this.starttime = starttime;
		mComdId = comid;
	}

	/**
	 * Calls BMapCom.Kernel.fetch in the page, with the guard skipping the call when BMapCom is
	 * undefined. For example, body {"a":1}, comid x and niftime 12 produce fetch({"a":1},"x",12),
	 * and a non-empty starttime is added as a fourth argument. Only the component id is quoted.
	 */
	@Deprecated
	public void setData(String body) {
		if (!TextUtils.isEmpty(body)) {
			if (!TextUtils.isEmpty(starttime)) {
				String comname = "\"" + mComdId + "\"";
				loadUrl(String.format(
						"javascript:BMapCom&&BMapCom.Kernel.fetch(%s,%s,%s,%s)",
						body, comname, niftime, starttime));
			} else {
				String comname = "\"" + mComdId + "\"";
				loadUrl(String.format(
						"javascript:BMapCom&&BMapCom.Kernel.fetch(%s,%s,%s)",
						body, comname, niftime));
			}

		}

	}

	public void launch(String comId, String url, String param, boolean needReloadWebSDK) {
		this.comId = comId;
		this.entranceParam = param;
		this.url = url;
		// A new launch must wait for a fresh ready message before jsReady is true again.
		jsReady = false;
		if (needReloadWebSDK) {
			// Without this, a reused view keeps webSdkLoaded true and skips injection on the next
			// page finish.
			webSdkLoaded = false;
		}
		this.loadUrl(url);
	}

	public void launch(String comId, String url, boolean needReloadWebSDK) {
		launch(comId, url, null, needReloadWebSDK);
	}

	public void registerListener(ComWebViewListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(ComWebViewListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Empty pieces from splitting, such as those from adjacent separators, are dropped by
	 * handleJsMessage.
	 */
	private void handleMessageQueue(String messageQueue) {
		if (!TextUtils.isEmpty(messageQueue)) {
			if (messageQueue.contains(MESSAGE_SEPARATOR)) {
				String[] jsMsgs = messageQueue.split(MESSAGE_SEPARATOR);
				for (int i = 0; i < jsMsgs.length; i++) {
					handleJsMessage(jsMsgs[i]);
				}
			} else {
				String jsMsg = messageQueue;
				handleJsMessage(jsMsg);
			}
		}
	}

	private void handleJsMessage(String jsMsg) {
		LogUtil2.debug(logTag, "parseJSMessage:" + jsMsg);
		if(!TextUtils.isEmpty(jsMsg)) {
			if (JsMessageValidator.isValid(jsMsg)) {
				// The command is looked up by the parsed name and may be null when the name has no
				// command.
				JsCommand command = CommandFactory.create(comId, JsCommand.parseName(jsMsg));
				String fun = JsCommand.parseName(jsMsg);
				// Either ready message pushes the stored request body into the page; nothing is
				// sent if the body is empty.
				if ("funCallReady".equals(fun)) {
					jsReady = true;
					setData(requestBody);
				}else if ("webSdkReady".equals(fun)) {
					jsReady = true;
					setData(requestBody);
				}
				if (command != null) {

					// The command gets messageHandler so it can answer asynchronously; it is
					// released right after execute returns.
					command.execute(comId, this, jsMsg, messageHandler);
					command.release();
				}
			}
		}
	}

	public void setErrorIsNotReady(boolean errorIsNotReady) {
		this.errorIsNotReady = errorIsNotReady;
	}

	public boolean analyzeProtocol(WebView view, String url) {
		boolean analyzed = true;
		if (url.startsWith(BDSCHEME_PREFIX)) {
			String body = url.replace(BDSCHEME_PREFIX, "");
			if (body.startsWith(MESSAGE_SEMAPHORE)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					view.evaluateJavascript(
							"(function(){BMapComBridge.getMessage(\"" + messageEventName + "\");})();",
							null);
				} else {
					view.loadUrl("javascript:BMapComBridge.getMessage(\"" + messageEventName + "\");");
				}
			} else if (body.startsWith(MESSAGE_QUEUE)) {
				String encodedQueue = body.replace(MESSAGE_QUEUE, "");
				try {
					String messageQueue = URLDecoder.decode(encodedQueue,
							"UTF-8");
					handleMessageQueue(messageQueue);
				} catch (Exception e) {

				}

			}
		} else if (url.startsWith(BAIDUMAP_PREFIX)) {
			OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
					TaskManagerFactory.getTaskManager()
							.getContainerActivity()));
			parser.handleUrl(url);
		}else {
			analyzed = false;
		}

		return analyzed;
	}

	final class ConsoleWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 忽略页面标题
		}
		@Override
		@SuppressLint("NewApi")
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			String consoleMsg = consoleMessage.message();
			handleMessageQueue(consoleMsg);

			return super.onConsoleMessage(consoleMessage);
		}

	}

	final class SdkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Custom schemes are consumed here; other URLs get the default handling.
			boolean isAnalyzed = analyzeProtocol(view, url);
			if (!isAnalyzed) {
				isAnalyzed = super.shouldOverrideUrlLoading(view, url);
			}
			return isAnalyzed;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Loading a custom-scheme URL can fail as an error, so the URL is checked here first.
			// Only URLs this class does not handle are recorded in statistics.
			boolean isAnalyzed = analyzeProtocol(view, failingUrl);
			if (!isAnalyzed) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				UserdataLogStatistics.getInstance().addArg(WEBTEMPLETE_DESC,
						description);
				UserdataLogStatistics.getInstance().addArg(WEBTEMPLETE_URL,
						failingUrl);
				UserdataLogStatistics.getInstance().addArg(WEBTEMPLETE_CODE,
						errorCode);
				UserdataLogStatistics.getInstance().addRecord(
						WEBTEMPLETE_ACTION);
			}

			// One Message object is sent twice, first as page-ready unless errorIsNotReady is set
			// and then as the error code with arg1 set, so listeners must read its fields at once
			// and not keep it.
			Message webPageReadyMsg = new Message();
			if (!errorIsNotReady) {
				webPageReadyMsg.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
				dispatchToListeners(webPageReadyMsg);
			}
			webPageReadyMsg.what = MSG_COMWEBVIEW_WEB_PAGE_ERROR;
			webPageReadyMsg.arg1 = errorCode;
			dispatchToListeners(webPageReadyMsg);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs on each page finish; webSdkLoaded stops repeat injection within one launch.
			requestWebSdkPath();
		}
	}

	public void loadWebSDK() {
		if (!webSdkLoaded) {
			// A logged-in account is logged in again first, presumably so the page sees a current
			// session before the SDK runs.
			if(AccountManager2.getInstance().isLogin()) {
				AccountManager2.getInstance().loginWithBduss(AppContextHolder.getAppContext(),AccountManager2.getInstance().getUid());
			}

			String sdkBootCode = "(function(){var sdkElement=document.createElement('script');" +
					"sdkElement.src='"
					+ webSdkPath
					+ "/sdk.js';sdkElement.onload=function(){" +
					"BMapCom.config('webSDKPath', '" + webSdkPath + "' + '/');var mainElement=document.createElement('script');mainElement.src='main.js';mainElement.onload=function(){BMapCom.Kernel.notify('webSdkReady');};document.head.appendChild(mainElement);};document.head.appendChild(sdkElement);})();";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// The flag is set when evaluation returns, whatever the result value is.
				evaluateJavascript(sdkBootCode, new ValueCallback() {
					@Override
					public void onReceiveValue(Object o) {
						onSdkBootResult((String) o);
					}

					public void onSdkBootResult(String value) {
						// 无论执行结果如何都视为已加载
						webSdkLoaded = true;
					}
				});
			} else {
				loadUrl("javascript:" + sdkBootCode);
				webSdkLoaded = true;
			}
		}
	}

	/**
	 * A null argument resends the stored parameter. If that is null or not JSON object text, the
	 * error is logged and nothing is sent.
	 */
	public void sendEntranceParam(String entranceParam) {
		if (entranceParam != null) {
			this.entranceParam = entranceParam;
		}
		try {
			JSONObject jsonParam = new JSONObject(this.entranceParam);
			sendMessageToJSRuntime(ENTRANCE_PARAM_EVENT, jsonParam);
		} catch (Exception e) {
			LogUtil2.e(logTag, "sendEntranceParam parse Exception");
		}
	}

	/**
	 * Wraps the event and parameters as {"invokeEvent": e, "param": p}, with a null param sent as
	 * {}. For example, entranceParam {"a":1} gives
	 * {"invokeEvent":"entranceParam","param":{"a":1}}, passed to BMapComBridge.notify.
	 */
	public void sendMessageToJSRuntime(String invokeEvent, JSONObject param) {
		JSONObject job = new JSONObject();
		if (param == null) {
			param = new JSONObject();
		}
		try {
			job.put("invokeEvent", invokeEvent);
			job.put("param", param);
		} catch (JSONException e) {
			LogUtil2.log(ComWebView.class.getSimpleName(), "exception", e);
		}
		final String jsonString = job.toString();
		LogUtil2.debug(logTag, "sendMessageToJSRuntime:" + jsonString);
		injectJsCallback(jsonString);

	}

	// javascript: URLs are evaluated directly on API 19+
	@Override
	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("javascript:")) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// For example, "javascript:foo();" runs as "(function(){foo();})();".
						evaluateJavascript("(function(){" + url.substring("javascript:".length(), url.length()) + "})();", null);
					} else {
						super.loadUrl(url);
					}
				} catch (Exception e) {
					CrashLogger.logException(e);
				}
			} else {
				// webViewSettingsHelper is null before configureWebView assigns it or when
				// configuration failed earlier; night mode is disabled again before each page
				// navigation.
				if (webViewSettingsHelper != null)
					webViewSettingsHelper.disableNightMode(getSettings());
				super.loadUrl(url);
			}
		}
	}

}
