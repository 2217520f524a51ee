/*
 * Hosts a Braavos web view inside a FrameLayout and loads the nearby page into it. Configuration,
 * the launch URL and plugin entries come from ConfigXmlParser, and the web view, its core and the
 * context are built from them. startLoading first loads the index.html path saved in GlobalConfig,
 * then creates the "nearbycontent" component once the component platform is ready and reloads if
 * that component's path differs. A one-shot update listener saves a newer path in GlobalConfig for
 * a later load. Host lifecycle calls are forwarded to the web view; refresh and notifyHide push
 * events into the page through its BMAP_CWN function, and dispatchTouchEvent filters taps on the
 * header view.
 */
package com.baidu.baidumaps.nearby.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.baidumaps.nearby.action.NearbyUtils;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosConfiguration;
import com.baidu.mapframework.braavos.BraavosContextImpl;
import com.baidu.mapframework.braavos.BraavosWebView;
import com.baidu.mapframework.braavos.BraavosWebViewCore;
import com.baidu.mapframework.braavos.BraavosWebViewImpl;
import com.baidu.mapframework.braavos.ConfigXmlParser;
import com.baidu.mapframework.braavos.ModuleEntry;
import com.baidu.mapframework.braavos.ModuleManager;
import com.baidu.mapframework.braavos.core.DefaultWebView;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyBraavosView extends FrameLayout {

    public static String TAG = "NearbyBraavosView";

    public static final String FILE_PREFIX = "file://";

    /**
     * Built in setupWebView and set to null by onHostDestroy; most methods check it before use so
     * calls after destroy do nothing.
     */
    protected BraavosWebView webView;
    protected ArrayList<ModuleEntry> pluginEntries;
    protected BraavosContextImpl braavosContext;
    protected BraavosConfiguration configuration;

    public String launchUrl;
    /**
     * Set when initWebView builds the view and cleared by onHostDestroy; loadUrl2 rebuilds the
     * view only when it is false and webView is null.
     */
    protected boolean initialized;
    /**
     * Passed to handlePause and handleResume; loadUrl2 re-reads it from the "KeepRunning"
     * preference, defaulting to true, on each load.
     */
    protected boolean keepRunning = true;

    /**
     * Integer.MIN_VALUE means no location has been recorded yet, and refresh then reports distance
     * 0 instead of comparing against it.
     */
    private int lastLat = Integer.MIN_VALUE;
    private int lastLng = Integer.MIN_VALUE;

    private ComUpdater.ComListener updateListener;
    /**
     * Path of the index.html currently loaded; createComponent compares against it so the same
     * page is not loaded twice.
     */
    private String lastFilePath;

    private View customView;
    /**
     * Sum of vertical travel in the current gesture, used by dispatchTouchEvent to tell a drag
     * from a tap.
     */
    private float scrollDistance = 0;
    private float lastTouchY = 0;

    public NearbyBraavosView(Context context) {
        super(context);
        initWebView();
    }

    public NearbyBraavosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public NearbyBraavosView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @TargetApi(21)
    public NearbyBraavosView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView();
    }

    /**
     * loadConfig must run first, because createContext, createWebViewCore and configureWebView all
     * read the configuration or plugin entries it sets.
     */
    public void initWebView() {
        if (!initialized || webView == null) {
            initialized = true;
            loadConfig(TaskManagerFactory.getTaskManager().getContainerActivity());
            braavosContext = createContext();
            setupWebView();
        }
        addView(webView.getView());
    }

    /**
     * Calls init only on an uninitialized web view, then hands its module manager to the context
     * so message handling can start.
     */
    protected void setupWebView() {
        webView = createWebView();
        configureWebView();
        if (!webView.isInitialized()) {
            webView.init(braavosContext, pluginEntries, configuration);
        }
        braavosContext.onBraavosInit(webView.getModuleManager());
    }

    protected void loadConfig(Activity activity) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        configuration = parser.getPreferences();
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    /**
     * Gives the view the fixed id 100, applies the configured background colour only when the key
     * exists (black if it cannot be read), and turns off over-scroll glow.
     */
    protected View configureWebView() {
        View wv = webView.getView();
        wv.setId(100);
        if (configuration.contains("BackgroundColor")) {
            int backgroundColor = configuration.getInteger("BackgroundColor",
                    Color.BLACK);
            webView.getView().setBackgroundColor(backgroundColor);
        }
        webView.getView().requestFocusFromTouch();
        webView.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        return webView.getView();
    }

    /**
     * Casts the underlying view, so it relies on createWebViewCore producing a CustomWebView;
     * returns null after onHostDestroy.
     */
    public CustomWebView getWebView() {
        if (webView != null) {
            return (CustomWebView) webView.getView();
        }
        return null;
    }

    protected BraavosWebView createWebView() {
        BraavosWebView view = new BraavosWebViewImpl(createWebViewCore());
        return view;
    }

    protected BraavosWebViewCore createWebViewCore() {
        return BraavosWebViewImpl.createWebViewCore(TaskManagerFactory.getTaskManager().getContainerActivity(), configuration);
    }

    /**
     * Routes every message from the Braavos context into handleMessage, which is where page load
     * errors arrive.
     */
    protected BraavosContextImpl createContext() {
        return new BraavosContextImpl(TaskManagerFactory.getTaskManager().getContainerActivity(),
                BMExecutorsManager.CACHED_EXECUTOR_SERVICE) {
            @Override
            public Object onMessage(String id, Object data) {
                return NearbyBraavosView.this.handleMessage(id,data);
            }
        };
    }

    /**
     * Local content loads immediately so the page shows without waiting; the component steps are
     * deferred until the platform reports ready.
     */
    public void startLoading() {
        LogUtil2.debug("NearbyWebView", "loadUrl");

        //加载本地
        loadLocalContent();

        //增加组件平台回调
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                LogUtil2.debug("NearbyWebView", "Com Init OK");

                //创建Component
                createComponent();

                //注册Component监听
                registerComponentListener();
            }
        });
    }

    /**
     * Returns null when the platform is not ready or the "nearbycontent" entity does not exist;
     * otherwise the component's install folder.
     */
    private String getWebTemplatePath() {
        String folderPath = null;
        if (ComPlatformManager.getInstance().isReady()) {
            IComEntity comEntity = ComPlatformManager.getInstance().getPlatform().findComEntity("nearbycontent");
            if (comEntity != null) {
                folderPath = ComPlatformManager.getInstance().getFramework().getComPath(comEntity.getComToken());
            }
        }
        return folderPath;
    }

    /**
     * After onHostDestroy, webView is null and initialized is false, so the view is rebuilt and
     * re-attached before loading.
     */
    public void loadUrl2(String url) {
        if (webView == null && !initialized) {
            setupWebView();
            addView(webView.getView());
        }
        keepRunning = configuration.getBoolean("KeepRunning", true);
        webView.loadUrlIntoView(url,true);
    }

    /**
     * The web view is paused both through DefaultWebView and through handlePause, and only when it
     * still exists.
     */
    public void onHostPause() {
        Log.d(TAG, "Paused the activity.");
        if(getWebView() != null) {
            ((DefaultWebView)getWebView()).setOnPause();
        }
        if (webView != null) {
            webView.handlePause(keepRunning);
        }
    }

    public void onHostResume() {
        Log.d(TAG, "Resumed the activity.");
        if (webView != null) {
            if(getWebView() != null) {
                ((DefaultWebView)getWebView()).setOnResume();
            }
            webView.handleResume(keepRunning);
        }
    }

    public void onHostStop() {
        Log.d(TAG, "Stopped the activity.");
        if (webView != null) {
            webView.handleStop();
        }
    }

    public void onHostStart() {
        Log.d(TAG, "Started the activity.");
        if (webView != null) {
            webView.handleStart();
        }
    }

    /**
     * Clearing both webView and initialized makes the next loadUrl2 or refresh rebuild a fresh web
     * view.
     */
    public void onHostDestroy() {
        if (webView != null) {
            webView.handleDestroy();
            removeView(webView.getView());
            initialized = false;
            webView = null;
        }
    }

    /**
     * Rebuilds the view if it was destroyed and starts loading if nothing is loaded yet, then
     * sends a "refresh" event with the distance moved and the far-roaming flag.
     */
    public void refresh() {
        if (getWebView() == null) {
            setupWebView();
            addView(webView.getView());
        }
        if (TextUtils.isEmpty(getWebView().getUrl())) {
            startLoading();
        }
        double distance = 0;
        // Distance is measured only when a location was recorded before; since this block is also
        // the only place here that updates lastLat/lastLng, the first record must come from
        // updateLastLocation. Without one, every refresh sends distance 0.
        if (LocationManager.getInstance().isLocationValid() && lastLat != Integer.MIN_VALUE && lastLng != Integer.MIN_VALUE) {
            GeoPoint gp1 = new GeoPoint(lastLat, lastLng);
            LocationManager.LocData locData = LocationManager.getInstance()
                    .getCurLocation(null);
            GeoPoint gp2 = new GeoPoint(locData.latitude, locData.longitude);
            distance = AppTools.getDistanceByMc(gp1, gp2);
            lastLat = (int) locData.latitude;
            lastLng = (int) locData.longitude;
        }
        if (webView != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("distance", distance);
                params.put("isRoaming", NearbyUtils.isFarRoaming());
                dispatchEvent("refresh", params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the configured error page on the UI thread; the check that failingUrl is not errorUrl
     * stops an error page that itself fails from reloading in a loop.
     */
    public void onReceivedError(int errorCode, final String description,
            final String failingUrl) {
        final String errorUrl = configuration.getString("errorUrl",
                null);

        // If errorUrl specified, then load it
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (webView != null)) {

            // Load URL on UI thread
            ThreadUtil.runOnUiThread(new Runnable() {

                public void run() {
                    webView.showWebPage(errorUrl, false, true, null);
                }
            });
        }
        // If not, then report the error through showAlert
        else {
            showAlert("Application Error", description + " (" + failingUrl + ")", "OK");
        }

    }

    public void showAlert(String title, String message, String button) {
        ThreadUtil.runOnUiThread(new Runnable() {

            public void run() {
                // No alert is shown
            }
        });

    }

    /**
     * Wraps the event as {"event": ..., "params": ...} and calls BMAP_CWN in the page. For
     * example, dispatchEvent("hide", null) runs BMAP_CWN({"event":"hide"}). KitKat and later use
     * evaluateJavascript; older versions load a javascript: URL. Any exception is swallowed.
     */
    public void dispatchEvent(String event, JSONObject params) {
        try {
            if (getWebView() != null) {
                JSONObject eventParam = new JSONObject();
                eventParam.put("event", event);
                if (params != null) {
                    eventParam.put("params", params);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWebView().evaluateJavascript(
                            "(function(){BMAP_CWN(" + eventParam.toString()
                                    + ");})();", null);
                } else {
                    getWebView().loadUrl(
                            "javascript:BMAP_CWN(" + eventParam.toString()
                                    + ");");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only the "onReceivedError" id is handled, and its data must be a JSONObject with errorCode,
     * description and url. The method returns null for every id.
     */
    public Object handleMessage(String id, Object data) {
        if ("onReceivedError".equals(id)) {
            JSONObject error = (JSONObject) data;
            try {

                onReceivedError(error.getInt("errorCode"),
                        error.getString("description"), error.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards the configuration change to the modules loaded in the web view, when one
        // exists.
        super.onConfigurationChanged(newConfig);
        if(webView != null) {
            ModuleManager pm = webView.getModuleManager();
            if (pm != null) {
                pm.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Forwards a permission request result to the Braavos context.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        try {
            braavosContext.onRequestPermissionResult(requestCode, permissions,
                    grantResults);
        } catch (JSONException e) {
            Log.d(TAG,"JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }

    /**
     * Tells the page it is hidden; it always returns false.
     */
    public boolean notifyHide() {
        if (webView != null) {
            dispatchEvent("hide", null);
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (webView != null && webView.getView() != null) {
            webView.getView().scrollTo(x, y);
        }
    }

    /**
     * Inserts the view at index 0 inside the web view so it scrolls with the content; when no web
     * view exists nothing is added and customView keeps its old value.
     */
    public void addCustomView(View view) {
        if (getWebView() != null) {
            this.customView = view;
            getWebView().addView(view, 0);
        }
    }

    /** The header above the web cards (the diamond panels); the same as addCustomView. */
    public void addHeaderView(View view) {
        addCustomView(view);
    }

    /**
     * Every event is first given straight to the web view's onTouchEvent so the page scrolls.
     * Children of this frame get only non-move events inside customView, and an ACTION_UP after
     * more than 20 px of travel is swallowed so a drag does not click a header tile.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getWebView() != null) {
            getWebView().onTouchEvent(ev);
        }
        LogUtil2.debug("wanghui18", "NearbyBraavosView dispatchTouchEvent action = " + ev.getAction() + " y = " + ev.getY());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
            scrollDistance = 0;
        }
        // lastTouchY is set only on ACTION_DOWN, so each event adds its distance from the down
        // point. For example, down at 100, moves to 110 and 115, and up at 105 add 0+10+15+5 = 30,
        // which is over 20, so the up is swallowed.
        scrollDistance += Math.abs(ev.getY() - lastTouchY);
        if (ev.getAction() == MotionEvent.ACTION_MOVE ||
                !NearbyUtils.isTouchInside(customView, ev)) {
            LogUtil2.debug("wanghui18", "NearbyBraavosView NOT dispatchTouchEvent");
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && scrollDistance > 20) {
            LogUtil2.debug("wanghui18", "NearbyBraavosView dispatchTouchEvent CANCEL");
            return true;
        } else {
            LogUtil2.debug("wanghui18", "NearbyBraavosView dispatchTouchEvent action = " + ev.getAction());
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Records the current location as the baseline for the next refresh distance; without a valid
     * fix the old baseline is kept.
     */
    public void updateLastLocation() {
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager.getInstance()
                    .getCurLocation(null);
            lastLat = (int) locData.latitude;
            lastLng = (int) locData.longitude;
        }
    }

    /**
     * When creation succeeds it loads the component's index.html only if that file exists and
     * differs from the page already loaded, then saves the path to GlobalConfig for the next
     * startLoading.
     */
    private void createComponent() {
        LogUtil2.debug("NearbyWebView", "createComEntity");
        ComAPIManager.getComAPIManager().getPlatformApi().createComEntity("nearbycontent", new EntityCreateCallback() {
            @Override
            public void onComCreateFinished(EntityCreateStatus status) {
                if (status == EntityCreateStatus.SUCCESS) {
                    LogUtil2.debug("NearbyWebView", "createComEntity created");
                    String newFilePath = getWebTemplatePath() + File.separator + "index.html";
                    LogUtil2.debug("NearbyWebView", "oldFilePath " + lastFilePath);
                    LogUtil2.debug("NearbyWebView", "newFilePath " + newFilePath);
                    // For example, if loadLocalContent already loaded the same saved path, the
                    // paths are equal and no reload happens.
                    if (TextUtils.isEmpty(lastFilePath) || !TextUtils.equals(lastFilePath, newFilePath)) {
                        if(hasLocalFile(newFilePath)){
                            LogUtil2.debug("NearbyWebView", "reload url");
                            String oriUrl = FILE_PREFIX + newFilePath;
                            loadUrl2(oriUrl);
                            GlobalConfig.getInstance().setNearbyPath(newFilePath);
                            lastFilePath = newFilePath;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns an empty string when no "nearbycontent" descriptor is found.
     */
    private String getComVersion() {
        String comVersion = "";
        ComDescriptor comDescriptor = ComPlatformManager.getInstance().getPlatform()
                .findComDescriptor("nearbycontent");
        if (comDescriptor != null) {
            LogUtil2.debug("NearbyWebView", "getComVersion");
            comVersion = comDescriptor.getComVersion();
        }
        return comVersion;
    }

    private void loadLocalContent() {
        // Reset to empty first, so when no local file exists any path found by createComponent
        // counts as new and gets loaded.
        lastFilePath = "";
        String localFilePath = GlobalConfig.getInstance().getNearbyPath();
        if (hasLocalFile(localFilePath)) {
            LogUtil2.debug("NearbyWebView", "loadWebContent " + localFilePath);
            String oriUrl = FILE_PREFIX + localFilePath;
            loadUrl2(oriUrl);
            lastFilePath = localFilePath;
        }
    }

    private boolean hasLocalFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * The listener is created once and reused, and it is registered only while the platform is
     * ready; startLoading calls this from the platform-ready callback.
     */
    private void registerComponentListener() {
        if (updateListener == null) {
            updateListener = new ComponentListener();
        }
        if (ComPlatformManager.getInstance().isReady()) {
            ComPlatformManager.getInstance().getUpdater().addListener(updateListener);
        }
    }

    /**
     * On the first change to a component whose id contains "nearbycontent", it recreates the
     * entity and saves the new index.html path to GlobalConfig without reloading the page. It then
     * cancels itself right away, so it reacts to one update only.
     */
    class ComponentListener extends ComUpdater.ComListener {

        @Override
        public void onComChanged(ComDescriptor descriptor) {
            if (descriptor != null && descriptor.getComId().contains("nearbycontent")) {
                LogUtil2.debug("NearbyWebView", "nearbycontent component update");
                //创建component，设置新路径
                ComAPIManager.getComAPIManager().getPlatformApi().createComEntity("nearbycontent", new EntityCreateCallback() {
                    @Override
                    public void onComCreateFinished(EntityCreateStatus status) {
                        if (status == EntityCreateStatus.SUCCESS) {
                            String filePath = getWebTemplatePath() + File.separator + "index.html";
                            if (hasLocalFile(filePath)) {
                                LogUtil2.debug("NearbyWebView", "nearbycontent component update filePath");
                                GlobalConfig.getInstance().setNearbyPath(filePath);
                            }
                        }
                    }
                });
                // 取消监听
                updateListener.cancel();
            }
        }

    }

}
