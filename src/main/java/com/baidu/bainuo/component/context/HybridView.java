/*
 * Hosts a WebView that shows either a component page, named by compid/comppage query parameters
 * and resolved through a loader, or a plain http(s) URL, and links that page to a native JS
 * bridge. Loads go from loadUrl or loadPage into loadUrl4, which either resolves a component or
 * calls loadCompUrl. onCompLoaded takes a resolved component and page, may run a login check
 * first, and like loadCompUrl ends in loadUrlInternal. The inner PageClient and ChromeClient pass
 * events to optional user clients first, inject the bridge script, and answer JS prompt calls by
 * dispatching them to native services. destroyView nulls the WebView, so isLoading turns false and
 * every guarded method afterwards does nothing.
 */
package com.baidu.bainuo.component.context;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.context.view.HybridContainerView;
import com.baidu.bainuo.component.context.view.ProgressView;
import com.baidu.bainuo.component.context.view.ScrollWebView;
import com.baidu.bainuo.component.context.view.TipView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.exception.CompLoadException;
import com.baidu.bainuo.component.model.ComponentException;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.LocalComponent;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.ServiceException;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.log.PerfReport;
import com.baidu.bainuo.component.provider.pagestat.CompPageTracker;
import com.baidu.bainuo.component.provider.pagestat.PageSpeedTracker;
import com.baidu.bainuo.component.service.JsbPreloadManager;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.bainuo.component.util.NetworkUtils;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class HybridView extends HybridContainerView {
    /**
     * One-shot flag read and replaced through handleBack; true means the bridge script must be
     * injected at page finish rather than on progress (set by loadUrl3).
     */
    private boolean booleanFlag = false;
    /**
     * Null after destroyView; isLoading depends on this being non-null.
     */
    WebView webView;
    TipView tipOverlay;
    /**
     * Component of the current page; set by onCompLoaded or loadCompUrl, may stay null for plain
     * URLs.
     */
    Component comp;
    /**
     * Component id passed to loadUrl4, kept so reload can repeat the same call.
     */
    private String compId;
    /**
     * Page name of a resolved component; cleared by loadCompUrl so getCompPage falls back to
     * compUrl.
     */
    private String compPage;
    /**
     * Set only for pages loaded as a URL; hasCompUrl uses it to withhold the component from bridge
     * dispatch and geolocation.
     */
    private String compUrl;
    /**
     * Last URL given to loadUrl4, reused by reload.
     */
    String url;
    /**
     * Once true, a later login-gated page no longer starts the login flow in onCompLoaded and only
     * sets needLogin.
     */
    private boolean loginCompleted = false;
    private ProgressView tipView;
    /**
     * Cleared on each new load in loadUrlInternal; while false, account/location updates are
     * queued in pendingComps instead of being pushed to the page.
     */
    private boolean jsBridgeReady;
    /**
     * Turned off by setInjectEnabled to stop bridge injection in both clients; cannot change once
     * injection has happened.
     */
    private boolean injectEnabled = true;
    /**
     * True once the bridge script was injected for the current load; reset by loadUrlInternal so
     * every new page gets injected again.
     */
    private boolean jsInjected;

    /**
     * 页面尚未 attach，等待 attach 后再注入 JS 接口
     */
    private boolean jsInjectPending;

    /**
     * Generic user-facing text shown by onCompLoaded when no component or page was resolved.
     */
    private static final String errorMessage = "页面有些问题，请稍后再试";

    /**
     * Listener for config keys "account" and "location", registered in init and removed in
     * destroyView.
     */
    private ValueChangeListener bridgeHandler;
    /**
     * Optional delegate set through setWebViewClient; PageClient calls it before its own handling.
     */
    private WebViewClient userWebViewClient;
    private WebChromeClient userChromeClient;
    private PerfReport compMonitor;
    private boolean storageReported = false;
    /**
     * Component ids ("account"/"location") whose updates arrived before the bridge was ready; a
     * set, so repeats collapse to one entry. Created lazily and guarded by its own lock.
     */
    private HashSet pendingComps;
    /**
     * Stack of Pair<Component, String> entries, one per entered page, kept in step with
     * enterPage/leavePage statistics calls.
     */
    private Stack pageStack = null;
    /**
     * Bit mask of CompFlags describing how the component was obtained; reportDownloadElapsed reads
     * it once and resets it to NONE.
     */
    int downloadState = CompFlags.NONE;
    /**
     * Cleared to NONE once dispatchPendingIntent has handled a downloaded component.
     */
    int pendingAction = CompFlags.NONE;
    /**
     * Registered on every attach and removed in destroyView.
     */
    private LifecycleCallbacks bridgeCallback = new HybridViewListener(this);
    public CompPageTracker reporter;
    public PageSpeedTracker timeline;
    /**
     * Wall-clock time at which resolveComp started the latest component load.
     */
    Long lastLoadTime;

    public boolean needLogin = false;
    /**
     * Marks that a login attempt has finished, so onCompLoaded will not start another one for a
     * gated page.
     */
    void markLoginCompleted() {
        this.loginCompleted = true;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    static String logTag = "comp_hybridview";


    public HybridView(Context context) {
        super(context);
        init();
    }

    public HybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Records the page being entered for statistics. When no current page is known it falls back
     * to the compid/page pair in the hosting activity's intent and gives up if that has no page. A
     * page equal to the stack top is not pushed again, so repeated calls for the same page create
     * one entry.
     */
    final void pushPage() {
        String compPage = "";
        Pair<String, String> compIdPage = null;

        // compIdPage is only filled in this branch, so the id-based lookup below only runs for
        // intent-derived pages.
        if (getCompPage() == null) {
            compIdPage = getCompPageFromIntent();
            if (compIdPage == null) {
                return;
            }
            compPage = compIdPage.second;
            if (TextUtils.isEmpty(compPage)) {
                return;
            }
        }

        if (pageStack == null) {
            pageStack = new Stack();
        }

        String page = getCompPage() != null ? getCompPage() : compPage;

        Pair<Component, String> topPage = null;
        if (pageStack.size() > 0) {
            topPage = (Pair<Component, String>) pageStack.peek();
        }
        // Example: top entry (c, "detail") and page "detail" returns here without a second
        // enterPage.
        if (topPage != null && !TextUtils.isEmpty(page) && page.equals(topPage.second)) {
            return;
        }
        Component com = comp;
        // For a plain URL comp may be null; the component is then looked up from the intent's
        // compid, and stays null if that is empty.
        if (com == null) {
            if (compIdPage != null) {
                String compId = compIdPage.first;
                if (!TextUtils.isEmpty(compId)) {
                    com = ServiceManager.getInstance().getCompManager().findComponentById(compId);
                }
            }
        }


        Pair<Component, String> currentPage = new Pair(com, page);
        pageStack.push(currentPage);

        ServiceManager.getInstance().getStatisticsService().enterPage(getActivityContext(), com, page);
    }

    /**
     * Pops the top entry, if any, and reports leaving it; does nothing on an empty or missing
     * stack.
     */
    final void popPage() {
        Pair<Component, String> page = null;
        if (pageStack != null && pageStack.size() > 0) {
            page = (Pair<Component, String>) pageStack.pop();
        }

        if (page != null) {
            ServiceManager.getInstance().getStatisticsService().leavePage(getActivityContext(), page.first, page.second);
        }
    }

    /**
     * Reads the activity intent's data URI. With a compid the page is the "comppage" parameter,
     * otherwise the "url" parameter. Example: "?compid=a&comppage=b" gives (a, b); "?url=x" gives
     * (null, x); a URI with neither gives null.
     */
    private Pair<String, String> getCompPageFromIntent() {
        if (getActivityContext() != null && getActivityContext().getIntent() != null) {
            Uri uri = getActivityContext().getIntent().getData();
            if (uri != null && uri.isHierarchical()) {
                String id = uri.getQueryParameter("compid");
                String page = TextUtils.isEmpty(id) ? uri.getQueryParameter("url") : uri.getQueryParameter
                        ("comppage");
                return TextUtils.isEmpty(id) && TextUtils.isEmpty(page) ? null :
                        new Pair(id, page);
            }
        }
        return null;
    }

    @Override
    public void attach(Activity activity, HybridViewContext viewContext) {
        // Finishes an injection that onProgressChanged deferred because the view was not yet
        // attached; it runs before super.attach.
        if (jsInjectPending) {
            HybridBridge.getInstance().injectScript(HybridView.this);
            jsInjected = true;
            Log.i(logTag, "timeline inject js interface completely on attach" + "");
            jsInjectPending = false;
        }
        super.attach(activity, viewContext);
        addLifecycleCallback(bridgeCallback);
    }

    @Override
    public void attach(Fragment fragment, HybridViewContext viewContext) {

        if (jsInjectPending) {
            HybridBridge.getInstance().injectScript(HybridView.this);
            jsInjected = true;
            Log.i(logTag, "timeline inject js interface completely on attach" + "");
            jsInjectPending = false;
        }

        super.attach(fragment, viewContext);
        addLifecycleCallback(bridgeCallback);
    }

    /**
     * Runs from every constructor. The WebView must exist before setupWebSettings configures it;
     * the trackers and the config listeners for "account" and "location" are set up once per view.
     */
    private void init() {
        addWebView();

        setupWebSettings(webView);
        timeline = new PageSpeedTracker();
        reporter = new CompPageTracker();
        reporter.startRunLoop();
        EnvironmentService env = ServiceManager.getInstance().getCompConfig();
        bridgeHandler = new HybridViewCallback(this);
        env.registerKeyListener("account", bridgeHandler);
        env.registerKeyListener("location", bridgeHandler);
        pageStack = new Stack();
    }

    /**
     * The WebView is added first, so the tip overlay created later by getTipView is stacked above
     * it.
     */
    protected void addWebView() {
        ScrollWebView web = new ScrollWebView(getContext());
        addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView = web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(19)
    protected void setupWebSettings(WebView webview) {
        if (webview != null) {
            WebSettings settings = webview.getSettings();

            settings.setBuiltInZoomControls(false);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDatabaseEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUserAgentString(AppEnvironment.getClientName());
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // 移除系统默认暴露的 JS 接口
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
            }

            // Remote debugging of web contents is switched on only while app logging is enabled,
            // and only from API 19.
            if (AppEnvironment.isLogEnabled()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

            WebChromeClient chrome = createChromeClient();
            if (chrome != null)
                webview.setWebChromeClient(chrome);

            WebViewClient client = createWebViewClient();
            if (client != null)
                webview.setWebViewClient(client);
        }
    }

    /**
     * Always installs the inner ChromeClient; a caller's client is kept separately as a delegate.
     */
    private WebChromeClient createChromeClient() {
        return new ChromeClient();
    }

    private WebViewClient createWebViewClient() {
        return new PageClient();
    }

    /**
     * Does not replace the WebView's client; ChromeClient consults this one first for each event.
     */
    public void setWebChromeClient(WebChromeClient client) {
        this.userChromeClient = client;
    }

    /**
     * Does not replace the WebView's client; PageClient calls this one first and lets it decide
     * SSL errors and URL overrides.
     */
    public void setWebViewClient(WebViewClient client) {
        this.userWebViewClient = client;
    }

    /**
     * 打开页面链接：组件链接或http链接（同 loadUrl4）
     */
    public void loadPage(String url, String fromComp) {
        loadUrl4(url, fromComp);
    }

    public void loadUrl(String url) {
        loadUrl3(url);
    }

    /**
     * 设置全屏与标题栏（同 setFullScreen）
     */
    public void setTitleBarFlags(boolean fullscreen, boolean hideTitleBar) {
        setFullScreen(fullscreen, hideTitleBar);
    }

    /**
     * 登录检查没有通过时结束页面加载
     */
    final void handleLoadResult(boolean success, boolean fromCache) {
        // On failure the whole view is torn down and the title bar shown without full screen;
        // success needs no action here.
        if (!success) {
            destroyView();
            setTitleBarFlags(false, true);
        }
    }

    public void loadUrl4(String url,String id) {
        if (isLoading()) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is null");
            }
            if (Log.isLoggable(3)) {
                Log.d(logTag, "load url:" + url+", compId:"+id);
            }
            this.url = url;
            compId = id ;
            if (!url.toLowerCase().startsWith("http")) {
                Uri uri = Uri.parse(url);
                // These locals shadow the fields; the compId field keeps the id that was passed
                // in.
                String compId = uri.getQueryParameter("compid");
                String compPage = uri.getQueryParameter("comppage");
                if (!TextUtils.isEmpty(compId) && !TextUtils.isEmpty(compPage)) {
                    resolveComp(compId, compPage);
                } else {
                    showError(413, "compId or compPage is null", 0);
                }
            } else {

                loadCompUrl(compId, url);
            }
        }
    }

    /**
     * Does nothing when no URL has been loaded yet. Resets the timeline with a new start time and
     * clears the reporter before repeating loadUrl4 with the same URL and component id.
     */
    public void reload() {
        if (!TextUtils.isEmpty(url)) {
            getTipView().showLoading();

            if (timeline != null) {
                timeline.invalidate();
                timeline.setDirectStartTime(SystemClock.elapsedRealtime());
            }

            if (reporter != null) {
                reporter.reset();
                reporter.appendLog(false, "[reload url:" + url + "]");
            }

            if (Log.isLoggable(3)) {
                Log.d(logTag, "reload url:" + url);
            }

            loadUrl4(url,compId);
        }
    }

    /**
     * Shows the loading tip, resets downloadState and starts timing, then resolves the component.
     * With logging enabled the loader runs loadPage with a TaskCallback; otherwise loadComp runs
     * preparePage with a CompLoadListener.
     */
    private void resolveComp(String compId, String compPage) {

        if (TextUtils.isEmpty(compId) || TextUtils.isEmpty(compPage)) {
            throw new IllegalArgumentException("compId or compPage is null");
        }

        getTipView().showLoading();

        lastLoadTime = System.currentTimeMillis();

        downloadState = CompFlags.NONE;
        reporter.appendLog(false, "[resolve comp:" + compId + "," + compPage + "]");
        timeline.start();

        final ComponentPageLoader loader = new ComponentPageLoader();
        if (AppEnvironment.isLogEnabled()) {
            loader.loadPage(compId, compPage, new TaskCallback(HybridView.this, loader, compId, compPage));
        } else {
            loadComp(loader, compId, compPage);
        }
    }

    void loadComp(ComponentPageLoader loader, String compId, String compPage) {
        loader.preparePage(compId, compPage, new CompLoadListener(HybridView.this));
    }

    /**
     * Only acts when the DOWNLOAD bit is set. Fragment arguments are passed along when the view
     * sits in a fragment; from an activity only the intent is parsed.
     */
    void dispatchPendingIntent(int compState) {
        if (CompFlags.isDownload(compState)) {
            if (getAttachFragment() != null && getActivityContext() != null) {
                JsbPreloadManager.getInstance().parseIntent(getActivityContext()
                        .getIntent(), getAttachFragment().getArguments());
            } else if (getAttachActivity() != null && getActivityContext() != null) {
                JsbPreloadManager.getInstance().parseIntent(getActivityContext().getIntent(), null);
            }

            pendingAction = CompFlags.NONE;
        }
    }

    /**
     * Reports internal and external storage size once per view instance. Sizes are block count
     * times block size in bytes, computed as long; e.g. 1,000,000 blocks of 4096 bytes give
     * 4,096,000,000. Both SD values stay 0 when external storage is unavailable.
     */
    final void reportStorage() {
        if (!storageReported) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            map.put("diskRomTotalSpace", totalBlocks * blockSize);

            path = Environment.getDataDirectory();
            stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            map.put("diskRomSpareSpace", availableBlocks * blockSize);

            long total = 0;
            long spare = 0;
            if (FileUtils.isExternalStorageAvailable()) {
                path = Environment.getExternalStorageDirectory();
                stat = new StatFs(path.getPath());
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
                total = totalBlocks * blockSize;
            }
            map.put("diskSdTotalSpace", total);

            if (FileUtils.isExternalStorageAvailable()) {
                path = Environment.getExternalStorageDirectory();
                stat = new StatFs(path.getPath());
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
                spare = availableBlocks * blockSize;
            }
            map.put("diskSdSpareSpace", spare);

            StatisticsService tracker = (StatisticsService) ServiceManager.getInstance().getService("statistics");
            tracker.onEventNALog("CompDownStorage", null, null, map);

            storageReported = true;
        }
    }

    /**
     * Reports load time only when the component has an id and version and a state bit is set.
     * Checks run from cancelUpdate to exist, so e.g. state 3 (DOWNLOAD|UPDATE) is labelled
     * "update"; a state with none of the four bits gives an empty label. The state is reset first,
     * so each load is reported at most once.
     */
    void reportDownloadElapsed(long elapsed) {

        if (comp != null && comp.getId() != null
                && comp.getVersion() != null
                && comp.getVersion() != null
                && !CompFlags.isNone(downloadState)) {

            String label = "";

            if (CompFlags.isCancelUpdate(downloadState)) {
                label = "cancelUpdate";
            } else if (CompFlags.isUpdate(downloadState)) {
                label = "update";
            } else if (CompFlags.isDownload(downloadState)) {
                label = "download";
            } else if (CompFlags.isExist(downloadState)) {
                label = "exist";
            }
            downloadState = CompFlags.NONE;

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("compid", comp.getId());
            map.put("compv", comp.getVersion());
            map.put("down", comp.getDown());

            StatisticsService tracker = (StatisticsService) ServiceManager.getInstance().getService("statistics");
            tracker.onEventElapseNALog("CompDownloadLoading", label, elapsed, map);
        }
    }

    /**
     * Sets compUrl and clears compPage, so getCompPage returns the URL and bridge calls from this
     * page are made without a component. The component is looked up only when an id was given.
     */
    private void loadCompUrl(String compId, String url) {
        if (!TextUtils.isEmpty(url)) {
            getTipView().showLoading();
            if (!TextUtils.isEmpty(compId)) {
                comp = ServiceManager.getInstance().getCompManager().getComponentById(compId);
            }
            compUrl = url;
            compPage = null;
            loadUrlInternal(url);
        } else {
            throw new IllegalArgumentException("url is null");
        }
    }

    /**
     * Ignored once the view is destroyed. A missing component or page shows error 413. Cached
     * pages use the cached file URL, which assumes the component is a LocalComponent. Login-gated
     * pages for a logged-out user either only set needLogin (after a finished login) or start an
     * async login whose LoginCheckCallback continues the load; on failure to start it the view is
     * torn down.
     */
    void onCompLoaded(final Component comp, final PageInfo page, final boolean fromCache) {
        if (isLoading()) {
            if (comp == null || page == null) {
                showError(413, errorMessage, 1);
            } else {
                this.comp = comp;
                this.compPage = page.getName();
                compUrl = null;

                String fileUrl = page.getFileUrl();
                if (fromCache) {
                    fileUrl = page.getCachedFileUrl(((LocalComponent) this.comp).loadConfig());
                }
                String url = fileUrl;

                if (page.isLogin() && !ServiceManager.getInstance().getCompConfig().getUserInfo().isLogin) {
                    this.needLogin = false;
                    if (this.loginCompleted == true) {
                        this.needLogin = true;
                    } else {

                        try {
                            HybridBridge.getInstance().invokeServiceAsync(this,
                                    "account",
                                    "login",
                                    null, this.comp, page.getName(),
                                    new LoginCheckCallback(this, fromCache, comp, url));

                        } catch (Exception e) {
                            e.printStackTrace();
                            destroyView();
                            setTitleBarFlags(false, true);
                        }
                    }
                } else {
                    // Cached loads are not marked as used; only fresh ones are.
                    if (!fromCache) {
                        ServiceManager.getInstance().getCompManager().markUsed(comp.getId());
                    }
                    loadUrlInternal(url);
                }
            }
        }
    }


    private boolean hasCompUrl() {
        return !TextUtils.isEmpty(compUrl);
    }

    /**
     * Stops the current load and resets the bridge flags, so the new page is treated as not yet
     * injected and not ready. http(s) URLs load plainly; any other URL, such as a local file, is
     * loaded with a Referer header.
     */
    void loadUrlInternal(String url) {

        if (isLoading()) {
            webView.stopLoading();
            jsBridgeReady = false;
            jsInjected = false;

            if (!TextUtils.isEmpty(compPage) && timeline != null) {
                timeline.onComponentLoaded(getComp(), compPage);
            }

            if (reporter != null) {
                reporter.setComponentPage(getComp(), getCompPage());
                reporter.appendLog(false, "[load url:" + url + "]");
            }


            if (url.toLowerCase().startsWith("http")) {
                webView.loadUrl(url);
            } else {
                Map<String, String> headers = new HashMap();
                headers.put("Referer", "http://www.portal.example");
                webView.loadUrl(url, headers);
            }
        }
    }


    /**
     * Builds "msg (code)", e.g. "compId or compPage is null (413)", logs the code and shows it in
     * the tip view with the given display type.
     */
    void showError(int errorcode, String msg, int disPlayType) {

        if (isLoading()) {

            if (reporter != null) {
                reporter.logMessage(String.valueOf(errorcode));
            }

            StringBuilder message = new StringBuilder();
            message.append(msg).append(" (").append(errorcode).append(")");

            String text = message.toString();
            getTipView().showError(text, disPlayType, errorcode);

            message.delete(0, text.length());
        }
    }

    /**
     * The ready flag is set before draining, so handlePendingComp pushes each queued update with
     * invokeJs instead of adding it back to the set being iterated, which would fail the iterator.
     */
    @Override
    public void onDestroy() {
        jsBridgeReady = true;
        if (pendingComps != null && pendingComps.size() != 0) {
            synchronized (pendingComps) {
                final Iterator iterator = this.pendingComps.iterator();

                while (iterator.hasNext()) {
                    String compId = iterator.next().toString();
                    handlePendingComp(compId);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Closes timing and sends the page report. It also lifts the network image block set in
     * onPageStarted. PageClient calls it directly when an http page finishes. With the preloader
     * enabled, a CacheClearTask runs one second later on the main thread.
     */
    @Override
    public void onPause() {

        if (timeline != null) {
            timeline.finishPageLoad();
        }
        if (reporter != null) {
            reporter.appendLog(true, null);
            reporter.report();
        }

        if (Build.VERSION.SDK_INT >= 19) {
            getWebView().getSettings().setBlockNetworkImage(false);
        }

        if (HybridViewPreloader.isEnabled()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new CacheClearTask(this), 1000);
        }
    }


    /**
     * False once destroyView has cleared the WebView, which turns all guarded handlers into
     * no-ops.
     */
    @Override
    public boolean isLoading() {
        if (webView == null)
            return false;
        return super.isLoading();
    }

    @Override
    public boolean handleBack(boolean flag) {
        boolean isSet = booleanFlag;
        booleanFlag = flag;
        return isSet;
    }

    @Override
    public void loadUrl3(String url) {
        // 在已经加载的页面上，再次loadurl,进行压栈处理
        if (pageStack != null && pageStack.size() > 1) {
            popPage();
        }
        pushPage();
        handleBack(true);
        loadUrl4(url,null);
    }

    @Override
    public Component getComp() {
        return comp;
    }

    @Override
    public String getCompPage() {
        // Component page name first, else the plain URL; null when neither is set.
        return !TextUtils.isEmpty(compPage) ? compPage : compUrl;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }


    /**
     * Created lazily on first use: a TipViewListener becomes the progress view and a full-size
     * TipView overlay is added above the WebView with state 200. After setTipView the overlay is
     * only created if tipView is still null.
     */
    @Override
    public ProgressView getTipView() {
        if (tipView == null) {
            tipView = new TipViewListener(this);
            TipView tipOverlay = new TipView(getContext());
            addView(tipOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tipOverlay.setState(200);
            this.tipOverlay = tipOverlay;
        }

        return tipView;
    }

    @Override
    public PerfReport getCompMonitor() {
        if (compMonitor == null) {
            compMonitor = new PerfReport();
        }
        return compMonitor;
    }

    public void setTipView(ProgressView tipView) {
        this.tipView = tipView;
    }

    /**
     * Sends the status only while the bridge is marked ready; otherwise nothing is sent.
     */
    public void setJSBridgeStatus(boolean ready) {
        if (jsBridgeReady) {
            if (ready) {
                HybridBridge.getInstance().loadJavascript(this, "javascript:window.BNJS._setStatus(true)");
            } else {
                HybridBridge.getInstance().loadJavascript(this, "javascript:window.BNJS._setStatus(false)");
            }
        }
    }

    /**
     * Returns false and changes nothing once the script has been injected for this load; the
     * setting applies from the next injection decision.
     */
    public boolean setInjectEnabled(boolean enabled) {

        if (jsInjected) {
            return false;
        } else {
            injectEnabled = enabled;
            return true;
        }
    }

    /**
     * Pushes an account or location update to the page when the bridge is ready; other ids are
     * then ignored. When not ready the id is queued in pendingComps until onDestroy drains it.
     */
    final void handlePendingComp(String compId) {
        if (!TextUtils.isEmpty(compId)) {
            if (jsBridgeReady) {
                if ("account".equals(compId)) {
                    invokeJs("account", "getAccount", "_updateAccount");
                } else if ("location".equals(compId)) {
                    invokeJs("location", "getLocation", "_updateLocation");
                }
            } else {
                if (pendingComps == null)
                    pendingComps = new HashSet();

                synchronized (pendingComps) {
                    pendingComps.add(compId);
                }
            }
        }
    }

    /**
     * Calls the native service synchronously and passes its result into the page function named by
     * t. Without a component a default one is built whose id is the current page. Failures are
     * only printed.
     */
    private void invokeJs(String compId, String method, String t) {
        if (jsBridgeReady) {
            try {
                ServiceResult e = null;
                if (comp == null) {
                    CompDefaults defaultComp = CompDefaults.create();
                    defaultComp.init();
                    defaultComp.setId(getCompPage());
                    e = HybridBridge.getInstance().invokeService(this,
                            compId, method, null, defaultComp, getCompPage(), true);
                } else {
                    e = HybridBridge.getInstance().invokeService(this,
                            compId, method, null, getComp(), getCompPage(), true);
                }
                final String script = "javascript:window.BNJS." + t + "(" + e.toString() + ")";
                HybridBridge.getInstance().loadJavascript(this, script);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    public void setE2EStartTime(long t) {
        timeline.setDirectStartTime(t);
    }

    /**
     * Signals the page that the bridge is down, then swaps both WebView clients so later callbacks
     * no longer reach this view's handlers, and blanks the page. The WebView is destroyed at once
     * only when there is no network connection. Clearing webView makes isLoading false; config and
     * lifecycle listeners are removed last.
     */
    public void destroyView() {

        setJSBridgeStatus(false);

        if (webView != null) {
            final WebView oldWebView = webView;

            webView.stopLoading();
            webView.setWebViewClient(new BlankPageWebViewClient(this, oldWebView));
            webView.setWebChromeClient(new PromptWebChromeClient(this));
            webView.removeAllViews();

            try {
                webView.loadUrl("about:blank");
                if (!NetworkUtils.isConnected(webView.getContext())) {
                    webView.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            webView = null;
        }

        removeAllViews();
        ServiceManager.getInstance().getCompConfig().removeListener(this.bridgeHandler);
        removeLifecycleCallback(bridgeCallback);
    }


    /**
     * 作用
     * 1。填充tipview
     * 2。进行错误监听
     */
    public final class PageClient extends WebViewClient {

        /**
         * Set in onPageStarted and used for the elapsed time logged at page finish.
         */
        private long loadStartTime = 0;
        /**
         * Time of the last load error; a page finish within 200 ms of it skips the elapsed log.
         */
        private long errorTime = 0;

        @Override
        public final void onPageStarted(WebView webview, String url,
                                        Bitmap favicon) {

            if (userWebViewClient != null) {
                userWebViewClient.onPageStarted(webview, url, favicon);
            }

            if (Build.VERSION.SDK_INT >= 19) {
                webview.getSettings().setBlockNetworkImage(true);
            }

            loadStartTime = SystemClock.uptimeMillis();
            Log.i(logTag, "WEB: " + url);
            super.onPageStarted(webview, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView webview, String url) {
            boolean injected = false;
            if (userWebViewClient != null) {
                userWebViewClient.onPageFinished(webview, url);
            }

            if (isLoading()) {
                if (injectEnabled) {
                    if (handleBack(false) || (!jsInjected && !jsInjectPending)) {
                        injected = true;
                    }
                    if (injected) {
                        HybridBridge.getInstance().injectScript(HybridView.this);
                        jsInjected = true;

                        Log.i(logTag, "timeline inject js interface completely on pagefinish" + "");
                    }
                }
                handleBack(injected);

                if (url.toLowerCase().startsWith("http")) {
                    HybridView.this.onPause();
                    getTipView().setState(200);
                }

                // Example: errorTime 1000 and now 1150 gives 150, so it returns. With no error,
                // errorTime 0 gives a span of the whole uptime and the log runs.
                long errorSpan = SystemClock.uptimeMillis() - errorTime;
                if (errorSpan > 0 && errorSpan < 200) {
                    return;
                }

                long elapsed = SystemClock.uptimeMillis() - loadStartTime;
                Log.i(logTag, "WEB ELAPSE: " + elapsed + "ms");
                super.onPageFinished(webview, url);
            }
        }

        @Override
        public final void onReceivedError(WebView webview, int errorCode, String description, String url) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedError(webview, errorCode, description, url);
            }

            if (isLoading()) {
                super.onReceivedError(webview, errorCode, description, url);
                errorTime = SystemClock.uptimeMillis();

                if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                    getWebView().loadUrl("about:blank");
                }

                getTipView().showError("", 1, -1);
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView wv, String url) {
            if (userWebViewClient == null || !userWebViewClient.shouldOverrideUrlLoading(wv, url)) {
                if (isLoading() && !url.startsWith("about:blank")) {
                    if (url.startsWith("file://")) {
                        loadUrlInternal(url);
                    } else if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                        openExternal(url);
                    } else if (!url.toLowerCase().startsWith("http://maps.google.com/") && !url.toLowerCase().startsWith
                            ("http://www.youtube.com/") && !url.toLowerCase().startsWith("http://market.android.com/") &&
                            !url.toLowerCase().endsWith(".apk")) {
                        if (!url.contains("&tag=external") && !url.contains("?tag=external")) {
                            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                                loadUrl3(url);
                            } else {
                                return super.shouldOverrideUrlLoading(wv, url);
                            }
                        } else {
                            openExternal(url);
                        }
                    } else {
                        openExternal(url);
                    }
                }
            }
            return true;
        }

        @Override
        public final void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            if (userWebViewClient != null) {
                userWebViewClient.onReceivedSslError(webview, handler, error);
            } else {
                handler.cancel();
            }
        }

        /**
         * Starts a VIEW intent for the URL; if nothing can handle it, a toast with the URL is
         * shown.
         */
        private void openExternal(String url) {
            try {
                Intent e = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(e);
            } catch (Exception ex) {
                Toast.makeText(getContext(), "无法打开链接\n" + url, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Bridging Comp JS/Native
    public final class ChromeClient extends WebChromeClient {
        final HybridView hybridView = HybridView.this;

        /**
         * The full-screen view from onShowCustomView, and its callback; a non-null callback means
         * one is showing.
         */
        View customView;
        CustomViewCallback customViewCallback;
        /**
         * Parent background saved before it is painted black, restored in onHideCustomView.
         */
        private Drawable savedBackground;
        private LifecycleCallbacks progressListener = new CustomViewListener(this);

        @Override
        public final boolean onConsoleMessage(ConsoleMessage cm) {
            String propText = cm.message() + ",source:" + cm.sourceId() + "(" + cm.lineNumber() + ")";

            if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Map<String, String> map = new HashMap<>();
                if (getComp() != null && !TextUtils.isEmpty(getComp().getId())) {
                    if (!TextUtils.isEmpty(getComp().getVersion()))
                        map.put("compv", getComp().getVersion());

                    map.put("comppage", getCompPage());
                    map.put("detail", propText);
                    map.put("compid", getComp().getId());
                    new Handler(Daemon.looper()).post(new PageErrorReporter(this, map));
                }
            }


            if (userChromeClient == null || !userChromeClient.onConsoleMessage(cm)) {
                if (AppEnvironment.isLogEnabled()) {

                    String logText = "[console]" + propText;
                    switch (cm.messageLevel()) {
                        case TIP:
                            Log.d(logTag, logText);
                            break;
                        case LOG:
                            Log.d(logTag, logText);
                            break;
                        case DEBUG:
                            Log.d(logTag, logText);
                            break;
                        case ERROR:
                            Log.e(logTag, logText);
                            break;
                        case WARNING:
                            Log.w(logTag, logText);
                            break;
                        default:
                            Log.d(logTag, logText);
                            break;
                    }
                }
                return true;
            }

            return true;
        }

        @Override
        public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
            String propText = message + ",source:" + sourceID + "(" + lineNumber + ")";
            Map<String, String> map = new HashMap<>();
            if (getComp() != null && !TextUtils.isEmpty(getComp().getId())) {
                if (!TextUtils.isEmpty(getComp().getVersion()))
                    map.put("compv", getComp().getVersion());

                map.put("comppage", HybridView.this.getCompPage());
                map.put("detail", propText);
                map.put("compid", HybridView.this.getComp().getId());

                new Handler(Daemon.looper()).post(new PageErrorNotifier(this, map));
            }

            if (userChromeClient != null) {
                userChromeClient.onConsoleMessage(message, lineNumber, sourceID);
            }


            String logText = "[console]" + propText;
            if (AppEnvironment.isLogEnabled()) {
                Log.d(logTag, logText);
            }

            super.onConsoleMessage(message, lineNumber, sourceID);
        }


        @Override
        public final boolean onJsAlert(WebView webview, String url, final String message, JsResult result) {
            return (userChromeClient == null || !userChromeClient.onJsAlert(webview, url, message, result)) &&
                    isLoading() ? super.onJsAlert(webview, url, message, result) : true;
        }

        @Override
        public final boolean onJsPrompt(WebView webview, String url, String message,
                                        String defaultValue, JsPromptResult result) {
            if (userChromeClient != null && userChromeClient.onJsPrompt(webview, url, message, defaultValue, result)) {
                return true;
            } else if (!isLoading()) {
                result.confirm(ServiceResult.failure().toString());
                return true;
            } else {
                ServiceResult serviceResult = null;

                try {
                    JSONObject args = null;
                    // null, "", "{}" and "undefined" mean no arguments; unparsable JSON is logged
                    // and also leaves args null.
                    if (defaultValue != null && !defaultValue.equals("") &&
                            !defaultValue.equals("{}") && !defaultValue.equals("undefined")) {
                        try {
                            args = new JSONObject(defaultValue);
                        } catch (Exception e) {
                            Log.w(logTag, "read args fail, defaultValue: " + defaultValue, e);
                        }
                    }

                    final Component comp = getComp();
                    // Pages loaded as plain URLs dispatch without a component.
                    serviceResult = HybridBridge.getInstance().dispatch(HybridView.this, message, args,
                            hasCompUrl() ? null : comp, getCompPage());

                } catch (CompLoadException e) {
                    serviceResult = ServiceResult.create(1, "");
                    e.printStackTrace();
                } catch (ComponentException e) {
                    serviceResult = ServiceResult.create(1, "");
                } catch (ServiceException e) {
                    serviceResult = ServiceResult.create(2, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    serviceResult = ServiceResult.failure();
                }

                if (serviceResult != null) {
                    result.confirm(serviceResult.toString());
                    return true;
                } else {
                    return super.onJsPrompt(webview, url, message, defaultValue, result);
                }
            }
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (userChromeClient != null) {
                userChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                callback.invoke(origin, !hasCompUrl(), false);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public final void onProgressChanged(WebView webView, int progress) {
            Log.i(logTag, "onProgressChanged 加载进度条：" + progress);
            if (userChromeClient != null) {
                userChromeClient.onProgressChanged(webView, progress);
            }

            if (injectEnabled && !jsInjected && progress > 10) {
                boolean backFlag = handleBack(false);
                if (!backFlag) {
                    if (!isAttached()) {
                        jsInjectPending = true;
                        Log.i(logTag, "timeline inject js interface wait for attach" + progress);
                    } else {
                        HybridBridge.getInstance().injectScript(HybridView.this);
                        jsInjected = true;
                        Log.i(logTag, "timeline inject js interface completely on progress " +
                                progress);
                    }
                }
                handleBack(backFlag);
            }

            super.onProgressChanged(webView, progress);
        }


        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                customView = null;
            } else if (isLoading()) {
                final Activity activity = getActivityContext();
                final ViewGroup parent = (ViewGroup) webView.getParent();
                final ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                webView.setVisibility(View.GONE);
                parent.addView(view, layoutParams);
                savedBackground = parent.getBackground();
                parent.setBackgroundColor(0xff000000);

                customView = view;
                customViewCallback = callback;


                // for the full screen
                final Window window = activity.getWindow();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                final WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                final LifecycleCallbacks callbacks = progressListener;
                addLifecycleCallback(callbacks);
                getTitleView().setTitleViewVisible(false);

            }
        }


        @Override
        public final void onHideCustomView() {
            if (customView != null) {
                if (!isLoading()) {
                    return;
                }
                final Activity activity = getActivityContext();

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                final ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);

                    if (savedBackground != null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            parent.setBackground(savedBackground);
                        } else {
                            parent.setBackgroundDrawable(savedBackground);
                        }
                        savedBackground = null;
                    }
                }

                webView.setVisibility(View.VISIBLE);
                customView = null;

                final Window window = activity.getWindow();
                final WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }

            }
            customViewCallback = null;
            getTitleView().setTitleViewVisible(true);
        }

    }

    /**
     * Bit flags for how a component was obtained; a state may combine several, e.g. 3 is DOWNLOAD
     * plus UPDATE.
     */
    public static final class CompFlags {
        public static int NONE = 0;
        public static int DOWNLOAD = 0x00000001;
        public static int UPDATE = 0x00000002;
        public static int CANCEL_UPDATE = 0x00000004;

        public static int EXIST = 8;


        public static boolean isExist(final int state) {
            return (EXIST & state) == EXIST;
        }
        public static boolean isDownload(final int state) {
            return (DOWNLOAD & state) == DOWNLOAD;
        }

        public static boolean isUpdate(final int state) {
            return (UPDATE & state) == UPDATE;
        }

        public static boolean isCancelUpdate(final int state) {
            return (CANCEL_UPDATE & state) == CANCEL_UPDATE;
        }

        /**
         * (0 | state) equals state, so this is true only when state is 0.
         */
        public static boolean isNone(final int state) {
            return (NONE | state) == NONE;
        }
    }
}
