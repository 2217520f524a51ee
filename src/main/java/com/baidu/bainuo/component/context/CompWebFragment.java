/*
 * Web-backed component page: it wraps a HybridView in a pull-to-refresh container and loads a URL
 * taken from the intent. It forwards lifecycle events, back presses and activity results to
 * callbacks registered with it. The container is built either by onCreateView through initContent,
 * or earlier through bindIntent, init or loadPage, in which case initContent reuses it. A
 * HybridView offered by ComponentBootstrap is adopted when its TrackingContext accepts the new
 * base context, and then no URL is loaded. Callbacks sit in a list guarded by a read-write lock:
 * dispatch takes the read lock, while registration and removal take the write lock.
 */
package com.baidu.bainuo.component.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.view.CompRefreshButton;
import com.baidu.bainuo.component.context.view.HybridContainerView;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.pulltorefresh.impl.PullToRefreshAnyView;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class CompWebFragment extends CompBaseFragment implements HybridContainerView.HybridViewContext {

    private static boolean sPreloaded = false;

    private static final String TAG = CompWebFragment.class.getSimpleName();
    private PullToRefreshAnyView pullToRefreshView;
    private CompRefreshButton refreshButton;
    HybridView hybridView;
    private ActivityResultListener listener;
    /**
     * Filled by sendAction without duplicates and emptied by sendErrorAction. It is
     * package-visible together with readLock.
     */
    List<LifecycleCallbacks> lifecycleListeners = new ArrayList<LifecycleCallbacks>();
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();
    /**
     * Remembered so that a container built later starts in the last state set by invokeAsync.
     */
    private boolean pullDownEnabled;
    /**
     * True when the hybrid view was adopted from ComponentBootstrap. URL loading from the intent
     * is then skipped.
     */
    private boolean externalHybridView = false;
    /**
     * Fallback end-to-end start time, used when the intent carries no positive _startTime.
     */
    private long createTime = SystemClock.elapsedRealtime();

    /**
     * The back press is always consumed. It takes the title-bar back path with both flags true, so
     * a callback can veto it; otherwise the page closes after a delay.
     */
    @Override
    public boolean onBackPressed() {
        setTitleBarFlags(true, true);
        return true;
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // Must be read before createContainer, which creates hybridView the first time. A
        // container built earlier by bindIntent has already loaded its URL, so it is not loaded
        // twice.
        boolean firstCreated = hybridView == null;
        createContainer(context, inflater, container, savedInstanceState);
        long startTime = getActivity().getIntent().getLongExtra("_startTime", -1l);
        hybridView.attach(this, this);
        // Example: with no _startTime extra the value is -1, so createTime is used.
        hybridView.setE2EStartTime(startTime > 0 ? startTime : createTime);
        // Loads only for a newly created, non-adopted view whose activity URI host is an enabled
        // component.
        if (!externalHybridView && firstCreated && isBainuoHostUrl()) {
            loadUrlFromIntent(hybridView, getActivity().getIntent());
        }
    }

    /**
     * With interceptFinish, bridge status is set true and callbacks are asked in registration
     * order. The first one returning true from onBackPressed ends the call, leaving the page open
     * and no click stat sent. Otherwise status becomes false and the page closes, either after 400
     * ms or at once.
     */
    @Override
    public void setTitleBarFlags(boolean interceptFinish, boolean backToHomePage) {
        if (interceptFinish) {
            hybridView.setJSBridgeStatus(true);

            // A callback must not call sendAction or sendErrorAction from inside this loop or the
            // lifecycle loops below. ReentrantReadWriteLock cannot grant the write lock to a
            // thread that holds the read lock.
            readLock.lock();
            try {
                for (Object lifecycleListener : lifecycleListeners) {
                    LifecycleCallbacks listener = (LifecycleCallbacks) lifecycleListener;
                    if (listener.onBackPressed()) {
                        // back事件已被监听者消耗
                        return;
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
        hybridView.setJSBridgeStatus(false);
        if (backToHomePage) {
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one.
            new Handler().postDelayed(new DeferredRunnable(this), 400);
        } else {
            this.closeFragment();
        }
        reportClickStat();
    }

    /**
     * Sends a "clicklog" event of type "4". Full http or https URLs are logged as url only.
     * Component pages log compid, comppage, compv, and page as "<id>_<page>"; for example, id "a"
     * with page "index" gives "a_index". Nothing is sent when the view, the component or the page
     * is missing.
     */
    private void reportClickStat() {
        if (hybridView == null || hybridView.getComp() == null || hybridView.getCompPage() == null) {
            return;
        }
        Component comp = hybridView.getComp();
        String url = hybridView.getCompPage();
        HashMap cvKv = new HashMap<>();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            cvKv.put("url", url);
        } else {
            cvKv.put("compid", comp.getId());
            cvKv.put("comppage", url);
            cvKv.put("compv", comp.getVersion());
            cvKv.put("page", comp.getId() + "_" + url);
        }
        StatisticsService statService =
                (StatisticsService) ServiceManager.getInstance().getService("statistics");
        statService.onEventNALog("clicklog", "4", null, cvKv);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null clears it.
     */
    @Override
    public void sendEvent(ActivityResultListener listener) {
        this.listener = listener;
    }

    /**
     * A callback already in the list is not added again, so it receives each event once.
     */
    @Override
    public void sendAction(LifecycleCallbacks callbacks) {
        writeLock.lock();
        try {
            if (!lifecycleListeners.contains(callbacks)) {
                lifecycleListeners.add(callbacks);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void sendErrorAction(LifecycleCallbacks callbacks) {
        writeLock.lock();
        try {
            lifecycleListeners.remove(callbacks);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public View getContentView() {
        return this.getView();
    }

    @Override
    public ServiceResult invoke(String serviceName, JSONObject paramsMap) {
        return null;
    }

    /**
     * Only enablePullToRefresh is handled, and a missing pullDown counts as false. Refresh is
     * enabled only when the container already exists and pullDown is true. Before the container
     * exists, the stored flag becomes false even for pullDown true.
     */
    @Override
    public void invokeAsync(String serviceName, JSONObject paramsMap, Service2.ServiceCallback callback) {
        if ("enablePullToRefresh".equals(serviceName) && paramsMap != null) {
            boolean enablePulldown = paramsMap.optBoolean("pullDown");
            if (pullToRefreshView == null || !enablePulldown) {
                pullDownEnabled = false;
                if (pullToRefreshView != null) {
                    pullToRefreshView.setRefreshEnabled(false);
                }
            } else {
                pullDownEnabled = true;
                pullToRefreshView.setRefreshEnabled(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int res, Intent intent) {
        // The listener sees the result before the superclass does.
        if (listener != null) {
            listener.onActivityResult(requestCode, res, intent);
        }

        super.onActivityResult(requestCode, res, intent);
    }

    @Override
    public void onDestroy() {

        // Callbacks receive onDestroy while hybridView still exists. The view is then destroyed,
        // the list emptied and the reference dropped, so a recreated view needs fresh
        // registrations.
        readLock.lock();
        try {
            Iterator iterator = lifecycleListeners.iterator();

            while (iterator.hasNext()) {
                Object lifecycleListener = iterator.next();
                LifecycleCallbacks listener = (LifecycleCallbacks) lifecycleListener;
                listener.onDestroy();
            }
        } finally {
            readLock.unlock();
        }

        if (hybridView != null) {
            hybridView.destroyView();
        }

        this.lifecycleListeners.clear();
        this.hybridView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Here and in onPause, onStart and onStop, callbacks run before the superclass method.
        readLock.lock();
        try {
            Iterator iterator = lifecycleListeners.iterator();

            while (iterator.hasNext()) {
                Object lifecycleListener = iterator.next();
                LifecycleCallbacks listener = (LifecycleCallbacks) lifecycleListener;
                listener.onResume();
            }
        } finally {
            readLock.unlock();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        readLock.lock();

        try {
            Iterator iterator = lifecycleListeners.iterator();

            while (iterator.hasNext()) {
                Object lifecycleListener = iterator.next();
                LifecycleCallbacks listener = (LifecycleCallbacks) lifecycleListener;
                listener.onPause();
            }
        } finally {
            readLock.unlock();
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        readLock.lock();

        try {
            Iterator iterator = lifecycleListeners.iterator();

            while (iterator.hasNext()) {
                Object lifecycleListener = iterator.next();
                LifecycleCallbacks listener = (LifecycleCallbacks) lifecycleListener;
                listener.onStart();
            }
        } finally {
            readLock.unlock();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        readLock.lock();
        try {
            Iterator iterator = lifecycleListeners.iterator();

            while (iterator.hasNext()) {
                Object lifecycleListener = iterator.next();
                LifecycleCallbacks listener = (LifecycleCallbacks) lifecycleListener;
                listener.onStop();
            }
        } finally {
            readLock.unlock();
        }

        super.onStop();
    }

    /**
     * Preloads only when the intent URI's host is an enabled component and nothing is preloaded
     * yet; otherwise it does nothing. The elapsed milliseconds are logged.
     */
    public static void preloadJsEnv(Intent intent) {
        long start = SystemClock.elapsedRealtime();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                if (ComponentBootstrap.isComponentEnabled(uri.getHost()) && !ComponentBootstrap.isPreloaded()) {
                    ComponentBootstrap.openPage(intent, null, true);
                    Log.d(TAG, "preload jsbenv:" + (SystemClock.elapsedRealtime() - start) + "ms");
                }
            }
        }
    }

    public static void ensureJsEnv() {
        ComponentBootstrap.resetPreload();
    }

    private Context attachedContext;
    private Intent attachedIntent;

    /**
     * 记下要打开的页面，loadPage 时加载
     */
    public void attachIntent(android.app.Activity activity, Intent intent) {
        // Stores the activity and intent only; nothing is built until loadPage is called.
        attachedContext = activity;
        attachedIntent = intent;
    }

    /**
     * Does nothing unless attachIntent was called first.
     */
    public void loadPage() {
        if (attachedIntent != null) {
            bindIntent(attachedContext, attachedIntent);
        }
    }

    public void init(android.support.v4.app.FragmentActivity activity, Intent intent) {
        bindIntent(activity, intent);
    }

    public static boolean isActivityAlive(android.app.Activity activity) {
        return com.baidu.bainuo.component.util.ActivityUtils.isAlive(activity);
    }

    /**
     * 延迟执行的关闭页面
     */
    void runPendingTask() {
        closeFragment();
    }

    /**
     * Builds the container with no parent and no saved state, then loads the intent's URL unless
     * the view was adopted. Can run before the fragment is attached; initContent then reuses this
     * container.
     */
    public void bindIntent(Context context, Intent intent) {
        Log.i(TAG, "CompWebFragment is begin now");
        createContainer(context, LayoutInflater.from(context), null, null);
        if (!externalHybridView) {
            loadUrlFromIntent(hybridView, intent);
        }
    }

    /**
     * Before any preload, the page is opened through ComponentBootstrap with the activity intent
     * and the arguments, with the preload flag false. Once preloaded, the preload state is reset
     * instead. A view built earlier is attached to this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!ComponentBootstrap.isPreloaded()) {
            ComponentBootstrap.openPage(activity.getIntent(), getArguments(), false);
        } else {
            ensureJsEnv();
        }
        if (hybridView != null) {
            hybridView.attach(this, this);
        }
    }

    @Override
    public void onDetach() {
        if (hybridView != null) {
            hybridView.detach();
        }
        super.onDetach();
    }

    /**
     * False when the fragment is not alive, so getActivity() is not touched on a dead fragment.
     */
    public boolean isBainuoHostUrl() {
        if (!isFragmentAlive(this)) {
            return false;
        }
        Uri uri = getActivity().getIntent().getData();
        if (uri != null && ComponentBootstrap.isComponentEnabled(uri.getHost())) {
            return true;
        }
        return false;
    }

    /**
     * The first call builds everything. Later calls return the same container after removing it
     * from its current parent, so onCreateView can add it to a freshly inflated layout.
     */
    protected ViewGroup createContainer(Context context, LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        HybridView externalView = ComponentBootstrap.getHybridView();
        if (contentContainer == null) {
            PullToRefreshAnyView pullToRefreshView = new PullToRefreshAnyView(context);
            if (externalView != null) {
                Context context1 = externalView.getContext();
                // The external view is adopted only when its context is a TrackingContext whose
                // setBaseContext(context) returns true. Otherwise a new HybridView is created for
                // this context.
                if (context1 != null
                        && context1 instanceof TrackingContext
                        && ((TrackingContext) context1).setBaseContext(context)) {
                    hybridView = externalView;
                    externalHybridView = true;
                } else {
                    hybridView = new HybridView(context);
                }
            } else {
                hybridView = new HybridView(context);
            }
            android.widget.LinearLayout.LayoutParams params =
                    new android.widget.LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            pullToRefreshView.addView(hybridView, params);
            pullToRefreshView.setTag("comp_pulltorefresh");
            contentContainer = pullToRefreshView;

            hybridView.getWebView().setTag("comp_refreshable_view");
            pullToRefreshView.setRefreshEnabled(pullDownEnabled);
            pullToRefreshView.setOnRefreshListener(new RefreshStateDispatcher(this));
            pullToRefreshView.setDisplayPulldownView(new AnyViewListenerAdapter(this));
            pullToRefreshView.setOnPullStateListener(new PullStateDispatcher(this));
            this.pullToRefreshView = pullToRefreshView;

            Boolean compRefreshButton = (Boolean) ComponentBootstrap.getExtValue("compRefreshButton", Boolean.class);
            // The debug refresh button appears only when the ext value compRefreshButton is true
            // and logging is enabled. It is placed at 0,0 over the hybrid view and reused across
            // calls.
            if (compRefreshButton != null && compRefreshButton && AppEnvironment.isLogEnabled()) {
                if (refreshButton == null) {
                    refreshButton = new CompRefreshButton(context);
                }
                refreshButton.setPosition(0, 0);
                refreshButton.setText("点我刷新");
                refreshButton.setOnClickListener(new ErrorViewClickListener(this));
                if (hybridView != null) {
                    hybridView.addView(refreshButton);
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) contentContainer.getParent();
            if (parent != null) {
                parent.removeView(contentContainer);
            }
        }
        return contentContainer;
    }

    public HybridView getHybridView() {
        return hybridView;
    }

    private void loadUrlFromIntent(HybridView hybridView, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String origUrl = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(origUrl)) {
            hybridView.loadPage(origUrl, intent.getStringExtra("_fromComp"));
        } else {
            String url = uri.toString();
            StringBuilder builder = new StringBuilder(url);
            if (!url.contains("?")) {
                builder.append("?");
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    builder.append("&").append(Uri.encode(key)).append("=")
                            .append(Uri.encode(String.valueOf(bundle.get(key))));
                }
            }
            hybridView.loadPage(builder.toString(), (String) null);
        }
    }

    /**
     * Ignored when there is no hybrid view.
     */
    public void loadUrl(String url) {
        if (hybridView != null) {
            hybridView.loadUrl(url);
        }
    }

    /**
     * Calls the superclass onDestroy directly, skipping this class's callback notification and
     * view teardown.
     */
    @Override
    public void destory() {
        super.onDestroy();
    }
}
