package com.baidu.mapframework.webshell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.util.ShareEnvInfo;
import com.baidu.baidumaps.share.dispatch.ShareJsonHandler;
import com.baidu.baidumaps.ugc.mileage.MileageReporter;
import com.baidu.baidumaps.ugc.usercenter.api.PoiSubmitHelper;
import com.baidu.baidumaps.ugc.usercenter.page.UserInfoPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserSysLvSignPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.api.UploadPicApi;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.MapWebViewPage;
import com.baidu.mapframework.webview.WebViewUtils;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.navi.CarNaviRecord;
import com.baidu.platform.comapi.navi.NaviStateManager;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.tracker.PageTracker;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, share, close and retry views, and as the web view's
 * download listener so that downloads are handed to an external app.
 */
public class WebShellPage extends MapWebViewPage implements View.OnClickListener,
        DownloadListener {

    /**
     * The openSharePrompt branch of WebShellViewClient puts its decoded JSON under this same
     * literal key.
     */
    public static final String WEB_URL_JSON_KEY = "json";
    /** 加载url变量 */
    protected String mUrl;
    /** 显示内容变量 */
    public MapWebView mWebView;

    /**
     * Time in milliseconds a load may run before the timer marks it as timed out and shows the
     * reload view. The timer is cancelled once progress passes 80 or the page finishes.
     */
    private static final int URL_LOAD_TIMEOUT = 60 * 1000;

    /**
     * Request code used by gotoLogin when it starts the login activity.
     */
    private static final int GO_TO_LOGIN_PAGE = 99;

    private static final int REQUEST_SELECT_FILE = 100;

    private static final int FILECHOOSER_RESULTCODE = 2;

    /**
     * Performance key read from the WebPagType argument; when it is set, onResume records an end
     * time under it.
     */
    protected String mWebPageType;
    private TitleBar mTitleBar;
    private Button mBackBtn;
    private View mView;
    private ProgressBar mProgressBarLoading;
    private TextView mTipText;
    private ImageView mLoadErrImg;
    private WebShellViewClient mWebViewClient;
    private WebShellChromeClient mWebChromeClient;

    /**
     * A new timer is created for each load by initLoadingTimer, and cancelLoadingTimer sets this
     * back to null. onPageStarted treats null as "no timer running".
     */
    private Timer mLoadingTimer;

    /**
     * Set by onReceivedError and the HTTP auth callback. While it is true, onPageFinished keeps
     * the reload view and skips clearing history.
     */
    private boolean mLoadingError = false;

    /**
     * Set on the Timer thread when a load runs past URL_LOAD_TIMEOUT. It is read on the UI thread
     * to stop the load and to keep onPageFinished from showing the page.
     */
    private boolean mLoadingTimeOut = false;

    /**
     * Set when new arguments arrive, so that the first error-free onPageFinished clears back
     * history left by an earlier URL in the reused web view.
     */
    private boolean mIsNeedClearHistory = false;

    /**
     * Taken from webview_clear_history; makes onCreateView clear the web history right away.
     */
    private boolean clearHistory = false;

    private TextView mTextViewTitle;
    private View mExtraLayout;
    private View mMenuView;
    private ImageView mBgcRedPoint;
    private TextView mBgcText;
    private LinearLayout mNetworkError;

    private WebShellContext mWebShellController;
    /** 页面跳转传递参数标识keyset */
    public static final int FLAG_ALLOW_WEBVIEW_BACK = 1;
    public static final int FLAG_NOT_SHOW_BOTTOM_PANEL = 1 << 1;
    public static final int FLAG_NOT_SHOW_SHARE_PANEL = 1 << 2;
    public static final int FLAG_ATTACH_SETINFO_FUNC = 1 << 3;
    public static final int FLAG_NOT_ATTACH_PHONEINFO = 1 << 4;
    public static final int FLAG_NOT_SHOW_TITLEBAR = 1 << 5;
    public static final int FLAG_NOT_SHOW_TITLEBAR_AND_WEB_BACK = 1 << 6;
    public static final int FLAG_NOT_SHOW_PROGRESS_BAR = 1 << 7;

    /**
     * URL substrings for which getShareUrl appends sharecallbackflag=yunYingActivity to the shared
     * link.
     */
    private static final String OPERATION_URL1 = "opn.example";
    private static final String OPERATION_URL2 = "zt.example";
    private static final String OPERATION_URL3 = "map.example/zt";

    // 埋点
    public long mShareId;

    public static final int TEXT_PADDING = 5;
    public static final int TITLE_TEXT_LENGTH = 12;
    /**
     * Number of decimal places kept when a location is pushed to the page.
     */
    private static final int LOC_PRECISION = 6;
    /**
     * Minimum change in latitude or longitude, in LocData units, before locationChangeListener
     * pushes a new position.
     */
    private static final int LOC_UPDATE_INTERVAL = 10;
    private String mPageFrom;
    private boolean mShouldWebBackFlag = false;
    private boolean mNotShowSharePanelFlag = false;
    private boolean mNotAttachPhoneInfoFlag = false;
    private boolean mAttachSetInfoFuncFlag = false;
    private boolean mNotShowTitleBarFlag = false; // only show back button
    private boolean mNotShowTitleBarAndWebBackFlag = false; // don't show
    // title bar & back
    private boolean mNotShowProgressBarFlag = false;
    /**
     * Last position pushed to the page. Both start at 0, so the first fix is pushed only if a
     * coordinate is more than LOC_UPDATE_INTERVAL away from 0.
     */
    private double mLastLongitude;
    private double mLastLatitude;
    private TextView mBtnClose;
    /**
     * Created lazily by checkSafety the first time a URL needs a whitelist check.
     */
    private WhitelistManager mWebshellWhitelist;
    /**
     * From the urlcheckmode argument; the value NON_CHECK_MODE stops WhitelistCallback from
     * showing its warning overlay.
     */
    private String mUrlCheckMode = "";
    private String mRightLink = "";

    /**
     * On first creation, inflates the layout, parses the arguments, wires the views and loads the
     * URL. When the view is kept, new arguments only reload the URL, and results coming back from
     * other pages are passed to the page instead. Clients and listeners are set on every call
     * because onDestroyView clears them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.webshell, container, false);
            // Arguments are parsed before ensureUI because the flags decide which title bar
            // buttons are shown.
            if (!isNavigateBack()) {
                Bundle bundle = getPageArguments();
                if (bundle != null) {
                    parsePageArguments(bundle);
                }
            }
            ensureUI();
            updateUI();
        } else {
            // The view is reused here. Backward results from the footmark and sign-in pages are
            // forwarded to the page; both helpers return early unless this is a back navigation.
            isTrackFootmarkCollected();
            if (!isNavigateBack()) {
                Bundle bundle = getPageArguments();
                if (bundle != null) {
                    parsePageArguments(bundle);
                    updateUI();
                }
            }
            checkUserSysSignIn();
        }

        // A backward is_complete value of true makes the page's clientEditInfoCallback receive the
        // travel value.
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null && bundle.containsKey("is_complete")) {
                boolean isComplete = bundle.getBoolean("is_complete");
                String travel = bundle.getString("travel");
                if (isComplete) {
                    completedPersonalInfoTask(travel);
                }
            }
        }

        // webview点击链接前的处理
        if (mWebViewClient == null) {
            mWebViewClient = new WebShellViewClient();
        }
        if (mWebChromeClient == null) {
            mWebChromeClient = new WebShellChromeClient();
        }
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // When only the floating back button is shown, it is white while the page is scrolled to
        // the top (t == 0) and black once it is scrolled.
        mWebView.setOnScrollListener(new MapWebView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (mBackBtn != null && mNotShowTitleBarFlag) {
                    if (t == 0) {
                        mBackBtn.setBackgroundResource(R.drawable.user_center_btn_back_white);
                    } else {
                        mBackBtn.setBackgroundResource(R.drawable.user_center_btn_back_black);
                    }
                }
            }
        });
        mWebView.setDownloadListener(this);
        if (clearHistory) {
            mWebView.clearHistory();
        }

        mWebShellController = new WebShellContext(this);
        mWebShellController.init();
        
        return mView;
    }

    /**
     * Only pages opened with webshell_openapi set to 1 whose URL fails the domain check are looked
     * up. WhitelistCallback compares its own URL with mUrl, so an answer for a URL that is no
     * longer shown does nothing.
     */
    private void checkSafety(Bundle bundle, String url) {
        if (bundle.getInt("webshell_openapi", 0) == 1
                && !WebViewUtils.isBaiduUrl(url)) {
            if (mWebshellWhitelist == null) {
                mWebshellWhitelist = new WhitelistManager();
            }
            mWebshellWhitelist.checkUrl(new WhitelistCallback(url), url);
        }
    }

    /**
     * The travel value is placed inside single quotes in the script call, and the call is skipped
     * while there is no web view.
     */
    private void completedPersonalInfoTask(String travel) {
        if (mWebView != null) {
            String jsfunc = "javascript:clientEditInfoCallback({travel:'" + travel + "'})";
            mWebView.loadUrl(jsfunc);
        }
    }

    /**
     * Reverses the setup done by onCreateView and onResume: the event bus, the controller and the
     * location listener. It then tells the page to stop, clears the listeners and detaches mView
     * from its parent so the kept view can be attached again on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        mWebShellController.destroy();
        LocationManager.getInstance().removeLocationChangeLister(locationChangeListener);

        // The stop script is sent while the clients are still attached.
        onStopWebView();
        mWebView.setOnScrollListener(null);
        mWebView.setDownloadListener(null);
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (vg != null) {
            vg.removeView(mView);
        }

    }

    private void onStopWebView() {
        if (mWebView != null) {
            String jsfunc = "javascript:stopweb()";
            mWebView.loadUrl(jsfunc);
        }
    }

    /**
     * Delivered by EventBus between onResume and onDestroyView. Only car navigation records are
     * forwarded, via setNaviInfo.
     */
    public void onEventMainThread(CarNaviRecord event) {
        if (event.type == CarNaviRecord.Type.CAR_NAVI) {
            setNaviInfo(event.success);
        }
    }

    /**
     * Reads the URL and its options. An illegal URL is logged, cleared and closes the page. A URL
     * that passes the domain check, and is not opened with FLAG_NOT_ATTACH_PHONEINFO, gets c, loc,
     * bc and b parameters, plus phone info unless it was opened from a promotion. Without
     * webview_url, the other arguments are ignored.
     */
    private void parsePageArguments(Bundle bundle) {
        mUrl = bundle.getString("webview_url");
        if (mUrl != null) {
            if (!WebViewUtils.isLegalUrl(mUrl)) {
                MToast.show(BaiduMapApplication.getInstance(), "非法地址");
                ControlLogStatistics.getInstance().addArg("url", mUrl);
                ControlLogStatistics.getInstance().addLog("web_shell_illegal");
                mUrl = null;
                // goBack leaves the page, and the return keeps the remaining arguments from being
                // applied to a page that is closing.
                goBack();
                return;
            }
            mUrlCheckMode = bundle.getString("urlcheckmode");
            clearHistory = bundle.getBoolean("webview_clear_history", false);
            mWebPageType = bundle.getString("WebPagType");
            mIsNeedClearHistory = true;
            // 网页安全管控
            checkSafety(bundle, mUrl);
            boolean isFromPromote = bundle.getBoolean("webview_from_promote", false);
            int flag = bundle.getInt("webshell_flag_key");
            // The flags are set before ensureUI reads them on first creation.
            setFlags(flag);
            if (WebViewUtils.isBaiduUrl(mUrl)) {
                if (!mNotAttachPhoneInfoFlag) {
                    // Parameters start with ? when the URL has no query, and with & otherwise; the
                    // & is added only if the URL does not already end with one. Example: with city
                    // code 5, host/p?a=1 becomes host/p?a=1&c=5 and host/p becomes host/p?c=5.
                    if (!mUrl.contains("?")) {
                        mUrl = mUrl
                                + String.format("?c=%s", GlobalConfig.getInstance()
                                        .getLastLocationCityCode());
                    } else {
                        if (!mUrl.endsWith("&")) {
                            mUrl += "&";
                        }
                        mUrl += String.format("c=%s", GlobalConfig.getInstance()
                                .getLastLocationCityCode());
                    }
                    // Coordinates are cut down to integers. Without a valid fix, loc is sent
                    // empty, so the parameter is always present.
                    if (LocationManager.getInstance().isLocationValid()) {
                        mUrl += String.format("&loc=(%s,%s)",
                                (int) LocationManager.getInstance().getCurLocation(null).longitude,
                                (int) LocationManager.getInstance().getCurLocation(null).latitude);
                    } else {
                        mUrl += "&loc=";
                    }

                    MapInfo mapInfo = MapInfoProvider.getMapInfo();
                    int bc = mapInfo.getMapCenterCity();
                    mUrl += String.format("&bc=%s", bc);

                    // The visible map bounds are sent as b=(left,bottom,right,top).
                    MapStatus.GeoBound mBound = mapInfo.getMapStatus().geoRound;
                    mUrl += String.format("&b=(%s,%s,%s,%s)", mBound.left,
                            mBound.bottom, mBound.right, mBound.top);

                    if (!isFromPromote) {
                        // getShareUrl later removes every query parameter whose name appears in
                        // this phone info string as &name=, so shared links leave these parameters
                        // out.
                        mUrl += SysOSAPIv2.getInstance().getPhoneInfoUrl();
                    }
                }
            } else {
                // URLs that fail the domain check are loaded unchanged, and only a log entry
                // records them.
                ControlLogStatistics.getInstance().addArg("url", mUrl);
                ControlLogStatistics.getInstance().addLog("web_shell_not_baidu_domain");
            }
            // The load timer starts here, before updateUI or the web view begins loading the URL.
            initLoadingTimer();
            mPageFrom = bundle.getString("webview_from", "");
        }
    }

    /**
     * Sets every flag field from its bit. A bit that is clear resets its field, so each call fully
     * replaces the earlier flags.
     */
    private void setFlags(int flag) {
        mShouldWebBackFlag = ((flag & FLAG_ALLOW_WEBVIEW_BACK) == FLAG_ALLOW_WEBVIEW_BACK);
        mNotShowSharePanelFlag = ((flag & FLAG_NOT_SHOW_SHARE_PANEL) == FLAG_NOT_SHOW_SHARE_PANEL);
        mNotAttachPhoneInfoFlag = ((flag & FLAG_NOT_ATTACH_PHONEINFO) == FLAG_NOT_ATTACH_PHONEINFO);
        mAttachSetInfoFuncFlag = ((flag & FLAG_ATTACH_SETINFO_FUNC) == FLAG_ATTACH_SETINFO_FUNC);
        mNotShowTitleBarFlag = ((flag & FLAG_NOT_SHOW_TITLEBAR) == FLAG_NOT_SHOW_TITLEBAR);
        mNotShowTitleBarAndWebBackFlag = ((flag & FLAG_NOT_SHOW_TITLEBAR_AND_WEB_BACK) == FLAG_NOT_SHOW_TITLEBAR_AND_WEB_BACK);
        mNotShowProgressBarFlag = ((flag & FLAG_NOT_SHOW_PROGRESS_BAR) == FLAG_NOT_SHOW_PROGRESS_BAR);
    }

    /**
     * Runs once for each inflated view. It finds the views, routes clicks to this page, and sets
     * up storage, caching, geolocation and focus on the web view.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void ensureUI() {
        mTitleBar = (TitleBar) mView.findViewById(R.id.title_bar);
        mBackBtn = (Button) mView.findViewById(R.id.bt_web_back);
        mBackBtn.setOnClickListener(this);
        mBtnClose = (TextView) mView.findViewById(R.id.btn_close);
        mNetworkError = (LinearLayout) mView.findViewById(R.id.rl_network_error);
        Button mRightBtn = (Button) mView.findViewById(com.baidu.sapi2.R.id.title_btn_right);
        mBtnClose.setOnClickListener(this);
        // With FLAG_NOT_SHOW_SHARE_PANEL set, the right button gets neither text nor a listener,
        // so tapping it does nothing in onClick.
        if (!mNotShowSharePanelFlag) {
            mRightBtn.setText("分享");
            mRightBtn.setOnClickListener(this);
        }

        if (NetworkUtils.isOffline(BaiduMapApplication.getInstance())) {
            mRightBtn.setVisibility(View.GONE);
        }

        // FLAG_NOT_SHOW_TITLEBAR keeps a floating back button. FLAG_NOT_SHOW_TITLEBAR_AND_WEB_BACK
        // is checked afterwards and hides both, so it wins when both bits are set.
        if (mNotShowTitleBarFlag) {
            mTitleBar.setVisibility(View.GONE);
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }
        if (mNotShowTitleBarAndWebBackFlag) {
            mTitleBar.setVisibility(View.GONE);
            mBackBtn.setVisibility(View.GONE);
        }
        mWebView = (MapWebView) mView.findViewById(R.id.WebView_webshell);
        initWebView(mWebView);
        mWebViewClient = new WebShellViewClient();
        mWebChromeClient = new WebShellChromeClient();

        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // Web databases and stored geolocation permissions share the same app-private database
        // directory.
        String dir = AppContextHolder.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(dir);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Gives the web view focus on touch down and touch up so that focus-dependent page input
        // works. Returning false leaves the touch itself to the web view.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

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

        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocusFromTouch();
        mWebView.requestFocus();

        // WebView timers are global to the process, so this restarts timers that were paused by
        // any web view.
        mWebView.resumeTimers();

        mProgressBarLoading = (ProgressBar) mView.findViewById(R.id.ProgressBar_webshell);
        mTipText = (TextView) mView.findViewById(R.id.Text_webshell_loading);
        mLoadErrImg = (ImageView) mView.findViewById(R.id.ImageView_webshell_loaderr);

        // action set
        mNetworkError.setOnClickListener(this);

        View leftBtn = mView.findViewById(com.baidu.sapi2.R.id.title_btn_left);
        leftBtn.setOnClickListener(this);

        mTextViewTitle = (TextView) mView.findViewById(com.baidu.sapi2.R.id.title);

        mExtraLayout = mView.findViewById(R.id.extra_layout);
        mBgcRedPoint = (ImageView) mView.findViewById(R.id.bgc_point);
        mBgcText = (TextView) mView.findViewById(R.id.bgc_text);

        mExtraLayout.setVisibility(View.GONE);
        mBgcRedPoint.setVisibility(View.GONE);
        // The link is loaded only if it starts with http, and the button then hides until the page
        // sends a new rightText.
        mExtraLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mRightLink) && mRightLink.startsWith("http")) {
                    mWebView.loadUrl(mRightLink);
                    mExtraLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts the login activity with request code GO_TO_LOGIN_PAGE.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        this.startActivityForResult(intent, GO_TO_LOGIN_PAGE);
    }

    /**
     * Clears the error flag before loading so that an earlier failure does not stop onPageFinished
     * from showing the new page.
     */
    private void updateUI() {
        StatisticsManager.getInstance().addEvent("webtemplate_open");
        mLoadingError = false;

        mWebView.loadUrl(mUrl);
        showLoadingView();

    }

    /**
     * The progress bar respects FLAG_NOT_SHOW_PROGRESS_BAR, but the loading text is always shown.
     */
    private void showLoadingView() {
        if (!mNotShowProgressBarFlag) {
            mProgressBarLoading.setVisibility(View.VISIBLE);
        }
        mTipText.setText("正在加载...");
        mTipText.setVisibility(View.VISIBLE);
        mLoadErrImg.setVisibility(View.GONE);
    }

    /**
     * Hides the web view itself. This is why onBackPressed, which sees the web view as GONE, exits
     * the page instead of navigating web history.
     */
    private void showReloadView() {
        mWebView.setVisibility(View.GONE);
        mProgressBarLoading.setVisibility(View.GONE);
        mTipText.setText(R.string.load_err);
        mNetworkError.setVisibility(View.VISIBLE);
        mTipText.setVisibility(View.VISIBLE);
        mLoadErrImg.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the web view and hides every loading and error element.
     */
    private void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mNetworkError.setVisibility(View.GONE);
        mProgressBarLoading.setVisibility(View.GONE);
        mTipText.setVisibility(View.GONE);
        mLoadErrImg.setVisibility(View.GONE);
    }

    /**
     * Synchronized on the page. A call made after the timer is already null does nothing; purge
     * removes the cancelled task from the timer queue.
     */
    private synchronized void cancelLoadingTimer() {
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer.purge();
            mLoadingTimer = null;
        }
    }

    /**
     * Clears the timeout flag, replaces any running timer and schedules a single task. The task
     * runs on the Timer thread, so it only sets the flag and leaves view work to onWebViewError,
     * which posts to the UI thread.
     */
    private void initLoadingTimer() {
        mLoadingTimeOut = false;
        if (mLoadingTimer != null) {
            cancelLoadingTimer();
        }
        mLoadingTimer = new Timer();
        mLoadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mLoadingTimeOut = true;
                onWebViewError();
            }
        }, URL_LOAD_TIMEOUT);
    }

    /**
     * Starts a fresh timer and reloads the web view's current URL, or mUrl when getUrl is null or
     * empty.
     */
    private void reloadPage() {
        initLoadingTimer();
        mLoadingError = false;
        String url = mWebView.getUrl();
        if (url != null && !url.equals("")) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(mUrl);
        }
        showLoadingView();
    }

    /**
     * An exception from the web view's stopLoading is swallowed so that the indicators are still
     * hidden.
     */
    private void stopLoading() {
        cancelLoadingTimer();
        try {
            mWebView.stopLoading();
        } catch (Exception e) {

        }
        mProgressBarLoading.setVisibility(View.GONE);
        mTipText.setVisibility(View.GONE);
        mLoadErrImg.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.GONE);
    }

    /**
     * web view 打开错误执行
     */
    protected void onWebViewError() {
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only a timeout stops the load explicitly before the reload view appears.
                    if (mLoadingTimeOut) {
                        mWebView.stopLoading();
                    }
                    showReloadView();
                }
            });
        } catch (Exception e) {

        }
    }

    public void exitShell() {
        stopLoading();
        if (mWebView != null)
            mWebView.clearShareContent();
        hideSoftInput(mWebView);
        goBack();
    }

    /**
     * Acts only when the current page passes the domain check. The format string has no closing
     * brace; the brace and the end of the call are appended after String.format fills the %d and
     * %s slots. When the user is not logged in, the uid slot is an empty string.
     */
    private void setInfo() {
        if (WebViewUtils.isBaiduUrl(mWebView.getUrl())) { // 判断是否为自有域名
            String jsfunc = "javascript:setInfo('{\"loc_x\":\"%d\","
                    + "\"loc_y\":\"%d\","
                    + "\"c\":\"%d\","
                    + "\"cuid\":\"%s\","
                    + "\"os\":\"%s\","
                    + "\"mb\":\"%s\","
                    + "\"ov\":\"%s\","
                    + "\"sv\":\"%s\","
                    + "\"bduss\":\"%s\","
                    + "\"market\":\"%s\"";
            jsfunc = String.format(jsfunc, ShareEnvInfo.getLocX(), ShareEnvInfo.getLocY(),
                    ShareEnvInfo.getCityCode(), SysOSAPIv2.getInstance().getCuid(),
                    ShareEnvInfo.getOsName(), ShareEnvInfo.getMobileType(),
                    ShareEnvInfo.getOverlayVersion(), ShareEnvInfo.getSoftVersion(),
                    AccountManager2.getInstance().isLogin() ? AccountManager2.getInstance().getUid()
                            : "", NetworkUtils.getMarketChannel(AppContextHolder.getAppContext()));
            jsfunc += "}')";
            mWebView.loadUrl(jsfunc);
        }
    }

    private void queryComponentVersion(String componentId, String callbackName) {
        if (TextUtils.isEmpty(componentId) || TextUtils.isEmpty(callbackName)) {
            return;
        }
        ComDescriptor comDescriptor = ComPlatformManager.getInstance().getPlatform()
                .findComponent(componentId);
        String version = "";
        if (comDescriptor != null) {
            version = comDescriptor.getComVersion();
        }
        String jsfunc = "javascript:" + callbackName + "({\"componentVersion\":\"" + version
                + "\"})";
        mWebView.loadUrl(jsfunc);
    }

    /**
     * Same environment fields as setInfo without the login and market values, plus the success
     * value of the navigation record, sent to refreshIntegral. It runs only for pages that pass
     * the domain check.
     */
    private void setNaviInfo(int success) {
        if (WebViewUtils.isBaiduUrl(mWebView.getUrl())) {
            String jsfunc = "javascript:refreshIntegral('{\"loc_x\":\"%d\","
                    + "\"loc_y\":\"%d\","
                    + "\"c\":\"%d\","
                    + "\"cuid\":\"%s\","
                    + "\"os\":\"%s\","
                    + "\"mb\":\"%s\","
                    + "\"ov\":\"%s\","
                    + "\"sv\":\"%s\","
                    + "\"success\":\"%d\"";
            jsfunc = String.format(jsfunc, ShareEnvInfo.getLocX(), ShareEnvInfo.getLocY(),
                    ShareEnvInfo.getCityCode(),
                    SysOSAPIv2.getInstance().getCuid(), ShareEnvInfo.getOsName(),
                    ShareEnvInfo.getMobileType(), ShareEnvInfo.getOverlayVersion(),
                    ShareEnvInfo.getSoftVersion(), success);
            jsfunc += "}')";
            mWebView.loadUrl(jsfunc);
        }
    }

    /**
     * Acts only on a back navigation, while logged in, on a page that passes the domain check. The
     * is_track_added argument becomes isCollected 1 or 0. onProgressChanged also calls this at 100
     * percent, which checks the same backward arguments again.
     */
    private void isTrackFootmarkCollected() {
        if (isNavigateBack() && AccountManager2.getInstance().isLogin()
                && WebViewUtils.isBaiduUrl(mWebView.getUrl())) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null && bundle.containsKey("is_track_added")) {
                String jsfunc = "javascript:isTrackFootmarkCollected('{\"isCollected\":\"%d\","
                        + "\"cuid\":\"%s\","
                        + "\"sv\":\"%s\"";
                jsfunc = String.format(jsfunc, bundle.getBoolean("is_track_added")
                        ? 1 : 0, SysOSAPIv2.getInstance().getCuid(), ShareEnvInfo.getSoftVersion());
                jsfunc += "}')";
                mWebView.loadUrl(jsfunc);
            }
        }
    }

    /**
     * Calls clientSigninCallback only when the backward argument sigin_status is true; a false or
     * missing value sends nothing.
     */
    private void checkUserSysSignIn() {
        if (isNavigateBack() && AccountManager2.getInstance().isLogin()
                && WebViewUtils.isBaiduUrl(mWebView.getUrl())) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null && bundle.containsKey("sigin_status")) {
                if (bundle.getBoolean("sigin_status")) {
                    String jsfunc = "javascript:clientSigninCallback()";
                    mWebView.loadUrl(jsfunc);
                }
            }
        }
    }

    /**
     * 根据h5传递过来的高度值，刷新h5的显示高度
     * 
     * @param param 格式 relayout?height=xx , xx表示h5认为的页面显示高度
     */
    private void refreshWebViewHeight(String param) {
        // Reads height from the query after the first ?, scales it by screen density (never by
        // less than 1) and sets it as the web view height, but never less than the screen height
        // minus the title bar. Example: height=300 at density 2 gives 600; with a 1920 screen and
        // a 150 title bar, 600 + 150 < 1920, so the height becomes 1770.
        if (mView != null) {
            int index = param.indexOf("?");
            if (index >= 0) {
                String[] attr_tmp = param.substring(index + 1).split("&");
                for (int i = 0, len = attr_tmp.length; i < len; i++) {
                    String[] kv_tmp = attr_tmp[i].split("=");
                    // Pairs without exactly one = are skipped, for example height or height=1=2.
                    if (kv_tmp.length != 2)
                        continue;
                    if ("height".equals(kv_tmp[0])) {
                        try {
                            int displayHeight = getActivity().getWindowManager().getDefaultDisplay()
                                    .getHeight();
                            // webview显示在标题栏以下
                            int marginHeight = mTitleBar.getHeight();

                            // 获取h5高度
                            int height = Integer.parseInt(kv_tmp[1]);

                            // 取得layoutparams，重设height
                            LayoutParams lp = mWebView.getLayoutParams();

                            // H5的高度是自适配下的值，必须要乘上手机相应分辨率才能得到正确的显示高度
                            lp.height = (int) Math
                                    .ceil(height
                                            * (SysOSAPIv2.getInstance().getDensity() < 1.0f ? 1.0f
                                                    : SysOSAPIv2.getInstance().getDensity()));

                            if (lp.height + marginHeight < displayHeight)
                                lp.height = displayHeight - marginHeight;

                            mWebView.setLayoutParams(lp);
                        } catch (Exception e) {
                            resetWebViewHeight();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the area below the title bar and scrolls the web view back to the top.
     */
    private void resetWebViewHeight() {
        LayoutParams lp = mWebView.getLayoutParams();
        lp.height = mView.getHeight() - mTitleBar.getHeight();
        lp.width = LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(lp);
        mWebView.scrollTo(0, 0);
    }

    /**
     * 保留pageName所对应的页面及其父页面，重置页面栈
     * 
     * @param pageName 需要保留的页面名，完全限定形式
     */
    public void clearPageStack(String pageName) {
        // The record pairs MapsActivity with the page name, and the task manager resets its stack
        // to this record.
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), pageName);
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    /**
     * Returns true whenever a web view exists, so the back key is always consumed. A hidden web
     * view (the error state) exits the page; otherwise web history is used if possible, and the
     * page exits if not. Only when there is no web view does the superclass decide.
     */
    @Override
    public boolean onBackPressed() {
        boolean bDeal = true;
        if (mWebView == null) {
            bDeal = super.onBackPressed();
        } else if (mWebView.getVisibility() == View.INVISIBLE
                || mWebView.getVisibility() == View.GONE) {
            exitShell();
            StatisticsManager.getInstance().addEvent("webtemplate_close_by_backkey");
        } else {
            if (mWebView.canGoBack()) {
                try {
                    mWebView.goBack();
                    mWebView.clearShareContent();
                } catch (NullPointerException e) {
                    exitShell();
                    return bDeal;
                }
                StatisticsManager.getInstance().addEvent("webtemplate_backward_by_backkey");
            } else {
                exitShell();
                StatisticsManager.getInstance().addEvent("webtemplate_close_by_backkey");
            }
        }

        return bDeal;
    }

    /**
     * Hands the download URL to another app through ACTION_VIEW. The same toast is shown when no
     * activity can handle it and when starting one fails.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = AppContextHolder.getAppContext().getPackageManager();
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
            if (infoList == null || infoList.size() == 0) {
                MToast.show(AppContextHolder.getAppContext(), "没有找到可以下载链接的应用.");
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            MToast.show(AppContextHolder.getAppContext(), "没有找到可以下载链接的应用.");
        }
    }

    /**
     * Registers for EventBus only if not yet registered, because onResume runs on every return and
     * only onDestroyView unregisters. It also resumes the web view and the global web timers.
     */
    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onResume(getActivity());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mWebPageType != null) {
            PerformanceMonitor.getInstance().addArg("type", "WebPG");
            PerformanceMonitor.getInstance().addEndTime(mWebPageType, System.currentTimeMillis());

        }

        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * Empty titles are ignored, so the last non-empty title stays shown.
     */
    private void updateTitle(String title) {
        if (!TextUtils.isEmpty(title) && mTextViewTitle != null) {
            if (title.length() > TITLE_TEXT_LENGTH) {

            }
            mTextViewTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.sapi2.R.id.title_btn_left:
            case R.id.bt_web_back:
                // Back buttons walk web history only when FLAG_ALLOW_WEBVIEW_BACK is set and
                // history exists; otherwise they close the page.
                if (mShouldWebBackFlag && mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mWebView.clearShareContent();
                } else {
                    exitShell();
                    StatisticsManager.getInstance().addEvent("webtemplate_close");
                }
                break;
            case com.baidu.sapi2.R.id.title_btn_right:

                // The share name is the title currently shown, or an empty string when there is
                // none.
                String name = "";
                if (mTextViewTitle != null && !TextUtils.isEmpty(mTextViewTitle.getText())) {
                    name = mTextViewTitle.getText().toString();
                }

                if (mWebView != null) {
                    mWebView.onShareContent(name);
                }
                break;

            case R.id.rl_network_error:
                reloadPage();
                break;
            case R.id.btn_close:

                // The close button asks for confirmation; only the positive button exits, and the
                // negative button just dismisses the dialog.
                BMAlertDialog.Builder builder = new BMAlertDialog.Builder(getActivity());
                builder.setMessage("你要关闭当前页面?");
                builder.setMessageGravity(Gravity.CENTER_HORIZONTAL);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exitShell();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                BMAlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Builds one ShareItem for each shareList entry and skips entries that throw JSONException.
     * Returns null for null input or for a missing or empty list, but returns an empty list when
     * every entry failed.
     */
    private ArrayList<ShareJsonHandler.ShareItem> getShareItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArrayList<ShareJsonHandler.ShareItem> ret = new ArrayList<ShareJsonHandler.ShareItem>();

        JSONArray jsonArr = json.optJSONArray("shareList");

        if (jsonArr == null || jsonArr.length() == 0) {
            return null;
        }

        for (int i = 0; i < jsonArr.length(); ++i) {

            try {
                JSONObject jsonTem = jsonArr.getJSONObject(i);
                ret.add(new ShareJsonHandler.ShareItem(jsonTem));
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    /**
     * Returns the first shareList entry whose shareTo field equals shareTo, or null when none
     * matches. shareTo must be non-null because equals is called on it.
     */
    private ShareJsonHandler.ShareItem getShareItem(JSONObject json, String shareTo) {
        if (json == null) {
            return null;
        }

        JSONArray jsonArr = json.optJSONArray("shareList");

        if (jsonArr == null || jsonArr.length() == 0) {
            return null;
        }

        for (int i = 0; i < jsonArr.length(); ++i) {

            try {
                JSONObject jsonTem = jsonArr.getJSONObject(i);
                if (shareTo.equals(jsonTem.optString("shareTo"))) {
                    return new ShareJsonHandler.ShareItem(jsonTem);
                }

            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * 获取h5当前的标题和URL
     *
     * @return 数组URL在第0位，标题在第1位
     */
    private String[] getTitleAndUrl() {
        // Both slots are null when the current URL is empty or not accepted by java.net.URL.
        // Otherwise the URL is passed through getShareUrl, and the title falls back to a fixed
        // default when the title view is empty.
        String curUrl = mWebView.getUrl();
        String curTitle;
        String[] result = new String[2];

        if (!TextUtils.isEmpty(curUrl) && checkIsUrl(curUrl)) {
            if (mTextViewTitle != null && !TextUtils.isEmpty(mTextViewTitle.getText())) {
                curTitle = mTextViewTitle.getText().toString();
            } else {
                curTitle = "示例地图";
            }
            result[0] = getShareUrl(curUrl);
            result[1] = curTitle;
        } else {
            result[0] = null;
            result[1] = null;
        }
        return result;
    }

    /**
     * Opens the current URL, or mUrl when nothing has loaded yet, in an external viewer. A failure
     * to start the activity is ignored.
     */
    private void openContentInBrowser() {
        String curUrl = mWebView.getUrl();
        if (curUrl == null || curUrl.equals("")) {
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                this.startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            Uri uri = Uri.parse(curUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                this.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Hands a single share item to a new ShareManager bound to the current activity.
     */
    private void sharePageContent(ShareItem item) {
        ShareManager controller = new ShareManager();
        controller.shareSingleItem(getActivity(), item);
    }

    /**
     * 检查是否为合法的URL
     */
    private boolean checkIsUrl(String url) {
        boolean bResult = true;
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            bResult = false;
        }

        return bResult;
    }

    private String getShareUrl(String url) {
        String result;

        // 运营添加的H5
        if (url.contains("http://map.example/zt/y2014/gjjdzx/mobile/?") && url.contains("&")) {
            result = url.split("&")[0] + "&" + "sharecallbackflag" + "=" + "yunYingActivity";
        } else {
            Uri originalUri = Uri.parse(url);
            String query = originalUri.getQuery();
            if (TextUtils.isEmpty(query)) {
                result = url;
            } else {
                Set<String> names = originalUri.getQueryParameterNames();
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(originalUri.getScheme());
                builder.encodedAuthority(originalUri.getHost());
                builder.encodedPath(originalUri.getPath());
                String phoneInfo = SysOSAPIv2.getInstance().getPhoneInfoUrl();
                for (String name : names) {
                    // Repeated parameter names are written once, with their first value, because
                    // getQueryParameter returns only the first value.
                    if (!phoneInfo.contains("&" + name + "=")) {
                        builder.appendQueryParameter(name, originalUri.getQueryParameter(name));
                    }
                }

                if (url.contains(OPERATION_URL1) || url.contains(OPERATION_URL2)
                        || url.contains(OPERATION_URL3)) {
                    builder.appendQueryParameter("sharecallbackflag", "yunYingActivity");
                }

                result = builder.build().toString();
            }
        }

        return result;
    }

    /**
     * Keeps the handler in uploadPicHandler so that onActivityResult and
     * onRequestPermissionsResult can later pass picker and permission results back to it.
     */
    private void onUploadPic(String url) {
        try {
            uploadPicHandler = new UploadPicApi(mWebView);
            uploadPicHandler.handleAction(url, "uploadPic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses, called when a URL is overridden, when a page starts and when a page
     * finishes. Returning true for ShouldOverrideUrl skips all built-in URL handling; this base
     * version returns false.
     */
    protected boolean onLoadEvent(WebViewEvent event, String url) {
        return false;
    }

    /**
     * Converts the share result code into err_no for the page: 0 stays 0, 1 becomes 2, and
     * anything else becomes 1. Example: code 1 leads to shareCallback('{"err_no":2}'). Events with
     * another id, or arriving when no share is pending (mShareId 0), are ignored.
     */
    public void onEventMainThread(ShareEvent event) {
        if (mShareId != 0 && mShareId == event.getEventId()) {
            switch (event.getCode()) {
                case 0:
                    setShareCallbackInfo(0);
                    break;
                case 1:
                    setShareCallbackInfo(2);
                    break;
                default:
                    setShareCallbackInfo(1);
                    break;
            }
            mShareId = 0;
        }
    }

    private void setShareCallbackInfo(int err_no) {
        String jsfunc = "javascript:shareCallback('{"
                + "\"err_no\":%d";
        jsfunc = String.format(jsfunc, err_no);
        jsfunc += "}')";
        mWebView.loadUrl(jsfunc);
    }

    /**
     * Hides the keyboard only when the input method service exists and reports that it is active.
     */
    private void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Sends the signature computed in the requestHelp branch to the page's giveHelp function.
     */
    private void giveWebHelp(String help) {
        String jsFunc = "javascript:giveHelp('{\"help\":\"%s\"}')";
        jsFunc = String.format(jsFunc, help);
        mWebView.loadUrl(jsFunc);
    }

    // 上传图片方案
    private UploadPicApi uploadPicHandler;

    /**
     * Stages passed to onLoadEvent so that subclasses can react to each one.
     */
    public enum WebViewEvent {
        ShouldOverrideUrl,
        PageStarted,
        PageFinished
    }

    // WebChromeClient的实现
    class WebShellChromeClient extends WebChromeClient {

        /**
         * Below 100, shows and advances the progress bar unless FLAG_NOT_SHOW_PROGRESS_BAR is set.
         * At 100, optionally pushes setInfo, reports the footmark state and hides the bar.
         * Progress above 80 cancels the timeout, so a page that reaches 81 cannot time out even if
         * it never finishes.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100) {
                if (!mNotShowProgressBarFlag) {
                    mProgressBarLoading.setVisibility(View.VISIBLE);
                }
                mProgressBarLoading.setProgress(newProgress);
            } else {
                if (mAttachSetInfoFuncFlag) {
                    setInfo();
                }
                isTrackFootmarkCollected();
                mProgressBarLoading.setVisibility(View.GONE);
            }

            if (newProgress > 80) {
                cancelLoadingTimer();
            }

            super.onProgressChanged(view, newProgress);
        }

        /**
         * The title view follows the page title as soon as it is received; onPageFinished sets it
         * again from the web view.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTextViewTitle.setText(title);
            super.onReceivedTitle(view, title);
        }

        /**
         * Grants geolocation only to origins that pass the domain check. Because retain is false,
         * the decision is not stored and each request is decided again.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            callback.invoke(origin, WebViewUtils.isBaiduUrl(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    final class WebShellViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            if (onLoadEvent(WebViewEvent.ShouldOverrideUrl, url)) {
                return true;
            }
            // Uses onBackPressed so that web history is walked before the page exits.
            if (url.startsWith("bdapi://goback")) {
                onBackPressed();
                return true;
            }
            if (url.startsWith("bdapi://finishpage")) {
                exitShell();
                return true;
            }
            if (url.startsWith("bdapi://uploadPic")) {
                onUploadPic(url);
                return true;
            }
            if (url.startsWith("relayout")) {
                refreshWebViewHeight(url);
                return true;
            }
            // These URLs are always consumed, even when no app handles them, so the web view never
            // tries to load these schemes itself.
            if (url.startsWith("tel") || url.startsWith("mailto")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

            // The text after the first ? is URL-decoded and must parse as JSON before it is passed
            // to the openSharePrompt command under the key json. Any failure, including a missing
            // command, shows a toast. When offline, the URL falls through to the later checks.
            if (url.startsWith("bdapi://openSharePrompt")
                    && !NetworkUtils.isOffline(BaiduMapApplication.getInstance())) {
                WebShellCommand command = mWebShellController.getHandlers()
                        .get("openSharePrompt");
                try {
                    String jsonUrl = URLDecoder.decode(
                            url.substring(url.indexOf("?") + 1),
                            "UTF-8");
                    new JSONObject(jsonUrl);
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("json", jsonUrl);
                    command.execute(args);

                } catch (Exception e) {
                    MToast.show(getActivity(),
                            "抱歉，参数错误，分享失败");
                }
                return true;
            }

            // This checks the page currently shown, not the target URL.
            if (!WebViewUtils.isBaiduUrl(mWebView.getUrl())) {
                // Intent URLs that name this package are consumed without being opened; all other
                // URLs get the default handling.
                if (url.startsWith("intent://") && url.contains("com.dianping")) {
                    return true; // 不做处理，防止跳点评

                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            if (url.startsWith("bdapi://getComponentVersion")) {
                Uri parsedUrl = Uri.parse(url);
                String componentId = parsedUrl.getQueryParameter("component_id");
                String callbackFunc = parsedUrl.getQueryParameter("callback");
                queryComponentVersion(componentId, callbackFunc);
                return true;
            }

            // Opens the user info page with is_complete_task. A backward is_complete value is
            // handled later in onCreateView.
            if (url.startsWith("bdapi://edit_personal_info")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_complete_task", true);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        UserInfoPage.class.getName(), bundle);
                return true;
            }

            // Both right_text and right_link are needed to show the extra button; otherwise the
            // button is hidden and the stored link is cleared.
            if (url.startsWith("bdapi://rightText")) {
                Uri parsedUrl = Uri.parse(url);
                String text = parsedUrl.getQueryParameter("right_text");
                String pageName = parsedUrl.getQueryParameter("right_link");
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(pageName)
                        ) {
                    mRightLink = pageName;
                    mExtraLayout.setVisibility(View.VISIBLE);
                    mBgcText.setText(text);
                } else {
                    mBgcText.setText("");
                    mRightLink = "";
                    mExtraLayout.setVisibility(View.GONE);
                }
                return true;
            }

            // H5分享经验
            if (url.startsWith("bdapi://happiness_share")
                    && !NetworkUtils.isOffline(BaiduMapApplication.getInstance())) {
                return true;
            }

            if (url.startsWith("bdapi://user_sys_signin")) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        UserSysLvSignPage.class.getName());
                return true;
            }

            // AddPoiPage opens the POI submission shell. navpage opens route navigation only when
            // the navigation engine has initialized, and shows a toast if it failed or is still
            // initializing. Unknown or missing page names are consumed with no action.
            if (url.startsWith("bdapi://gopage")) {
                Uri parsedUrl = Uri.parse(url);
                String pName = parsedUrl.getQueryParameter("page");
                if (pName != null) {
                    if (pName.equalsIgnoreCase("AddPoiPage")) {
                        if (getActivity() != null) {
                            PoiSubmitHelper.openWebShell(getActivity(), null);
                        }
                    } else if (pName.equalsIgnoreCase("navpage")) {
                        if (getActivity() == null || !isAdded()) {
                            return true;
                        }
                        if (BaiduNaviManager.sIsEngineInitialFailed) {
                            MToast.show(AppContextHolder.getAppContext(), R.string.nav_can_not_use);
                            return true;
                        }

                        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                            MToast.show(AppContextHolder.getAppContext(), R.string.nav_engine_is_initializing);
                            return true;
                        }
                        RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getAppContext(), 0,
                                false, null);
                    }
                }
                return true;
            }

            // Refreshes the navigation state and clears the mileage record the mileage reporter
            // keeps.
            if (url.startsWith("bdapi://naviRefresh")) {
                NaviStateManager.getInstance().refresh();
                MileageReporter.clearMileage();
                return true;
            }

            // Removing the listener before adding it keeps it registered only once if the page
            // asks repeatedly; onDestroyView removes it.
            if (url.startsWith("bdapi://reg_loc")) {
                LocationManager.getInstance().removeLocationChangeLister(locationChangeListener);
                LocationManager.getInstance().addLocationChangeLister(locationChangeListener);
                return true;
            }

            // Signs the raw query string with MD5.getWebSignMD5String and returns the result to
            // the page through giveWebHelp.
            if (url.startsWith("bdapi://requestHelp")) {
                Uri parsedUrl = Uri.parse(url);
                String url_query = parsedUrl.getQuery();
                String help = MD5.getWebSignMD5String(url_query);
                giveWebHelp(help);
                return true;
            }

            // 系统相关的schema入口
            if (url.startsWith("bdapi://")) {
                if (url.length() > "bdapi://".length()) {
                    String commandName = url.substring("bdapi://".length(), url.length());
                    mWebShellController.dispatchUrl(commandName);
                }
                return true;
            }

            // On a page that passes the domain check, every scheme other than http, https and file
            // is handed to the system. The URL is consumed even if no app opens it.
            if (WebViewUtils.isBaiduUrl(mWebView.getUrl())
                    && !url.startsWith("http://") && !url.startsWith("https://")
                    && !url.startsWith("file://")) {
                // url协议为app自定义的(tel:等)时交给系统打开，打开失败不作处理
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

            // A normal navigation clears the error and timeout flags so that onPageFinished can
            // show the new page. The default WebViewClient answer lets the web view load the URL
            // itself.
            mLoadingError = false;
            mLoadingTimeOut = false;
            return super.shouldOverrideUrlLoading(mWebView, url);
        }

        /**
         * Starts a timer only if none is running, so a timer already started by parsePageArguments
         * or reloadPage keeps its original deadline.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mLoadingTimer == null) {
                initLoadingTimer();
            }
            onLoadEvent(WebViewEvent.PageStarted, url);
        }

        /**
         * Every certificate error cancels the request, so the load does not continue over that
         * connection.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Shows the page only if neither the timer nor an error has fired. The first clean finish
         * after new arguments clears history. The close button appears whenever web history allows
         * going back, and the title padding widens to leave room for it.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            cancelLoadingTimer();
            if (!mLoadingTimeOut && !mLoadingError) {
                onLoadEvent(WebViewEvent.PageFinished, url);
                showWebView();
            }

            if ((mIsNeedClearHistory) && !mLoadingError) {
                WebShellPage.this.mWebView.clearHistory();
                mIsNeedClearHistory = false;
            }
            updateTitle(WebShellPage.this.mWebView.getTitle());

            // 网页可回退时显示关闭按钮，并调整标题边距
            if (view.canGoBack()) {
                mBtnClose.setVisibility(View.VISIBLE);
                int padding = getResources().getDimensionPixelSize(
                        R.dimen.webshell_page_title_close_width);
                mTextViewTitle.setPadding(padding, TEXT_PADDING, padding, TEXT_PADDING);
            } else {
                mBtnClose.setVisibility(View.GONE);
                mTextViewTitle.setPadding(TEXT_PADDING, TEXT_PADDING, TEXT_PADDING, TEXT_PADDING);
            }
        }

        /**
         * Marks the load as failed and switches to the reload view through onWebViewError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadingError = true;
            onWebViewError();
        }

        /**
         * An HTTP authentication request is treated as a load failure and shows the reload view.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            mLoadingError = true;
            onWebViewError();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request codes 65, 66 or 67 go to the pending upload handler, which is then
        // dropped so that each upload receives at most one result.
        if (uploadPicHandler != null && (requestCode == 66
                || requestCode == 65
                || requestCode == 67)) {
            uploadPicHandler.onActivityResult(requestCode, resultCode, data);
            uploadPicHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permission results with request code 66 are forwarded, and the upload handler is
        // dropped after that one delivery.
        if (uploadPicHandler != null
                && requestCode == 66) {
            uploadPicHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            uploadPicHandler = null;
        }
    }

    LocationChangeListener locationChangeListener = new LocationChangeListener() {

        @Override
        public CoordType onGetCoordType() {
            return CoordType.CoordType_BD09;
        }

        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            if (Math.abs(
                    mLastLatitude
                            - locData.latitude) > LOC_UPDATE_INTERVAL
                    || Math.abs(
                            mLastLongitude
                                    - locData.longitude) > LOC_UPDATE_INTERVAL) {
                // The last position is updated before the push, so the next change is measured
                // from this fix.
                mLastLongitude = locData.longitude;
                mLastLatitude = locData.latitude;
                if (locData != null && mWebView != null) {
                    BigDecimal bdX = new BigDecimal(locData.longitude);
                    BigDecimal bdXTemp = bdX.setScale(LOC_PRECISION, BigDecimal.ROUND_HALF_DOWN);
                    BigDecimal bdY = new BigDecimal(locData.latitude);
                    BigDecimal bdYTemp = bdY.setScale(LOC_PRECISION, BigDecimal.ROUND_HALF_DOWN);

                    String url = "javascript:onLocationChange({x:"
                            + bdXTemp.toString() + ",y:" + bdYTemp.toString() + "})";
                    mWebView.loadUrl(url);
                }
            }

        }
    };
    /**
     * Holds the URL that was checked so that the answer can be matched against the URL currently
     * shown.
     */
    private class WhitelistCallback implements WhitelistManager.WhitelistListener {
        public String url;

        public WhitelistCallback(String url) {
            this.url = url;
        }

        @Override
        public void onResult(boolean inList) {

            // The overlay appears only when the URL is not on the list, is still the current mUrl,
            // and the check mode is empty or anything other than NON_CHECK_MODE.
            if (!inList && TextUtils.equals(this.url, mUrl) &&
                    (TextUtils.isEmpty(mUrlCheckMode) || !"NON_CHECK_MODE".equals(mUrlCheckMode))) {
                final View mLayout = mView.findViewById(R.id.webshell_whitelist_layout);
                // A clickable overlay with an empty listener takes the taps, so they do not reach
                // the page underneath; only the cancel button hides it.
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mLayout.setVisibility(View.VISIBLE);
                View btn = mView.findViewById(R.id.webshell_whitelist_cancel_btn);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

    }
}
