/*
 * Hosts a single Braavos web view and its native modules inside a fragment. The first onCreateView
 * or loadUrl loads the configuration (preferences, launch URL, module entries), builds a context
 * and web view, and initialises the modules. destory tears the view down and clears isCreated, so
 * the next such call rebuilds it. Lifecycle callbacks go to the web view, activity and permission
 * results to the context, and configuration changes to the module manager. Messages raised by the
 * context return through onMessage, where load errors may redirect to errorUrl. notifyJSRuntime
 * pushes native events into the page through BMAP_CWN.
 */
package com.baidu.mapframework.braavos.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.SandboxActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosConfiguration;
import com.baidu.mapframework.braavos.BraavosContextImpl;
import com.baidu.mapframework.braavos.BraavosWebView;
import com.baidu.mapframework.braavos.BraavosWebViewCore;
import com.baidu.mapframework.braavos.BraavosWebViewImpl;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.braavos.ConfigXmlParser;
import com.baidu.mapframework.braavos.ModuleEntry;
import com.baidu.mapframework.braavos.ModuleManager;
import com.baidu.mapframework.braavos.core.DefaultWebView;
import com.baidu.mapframework.braavos.event.IMessageBinder;
import com.baidu.mapframework.braavos.util.CordovaConfigCache;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Running a single web page inside a BraavosFragment.
 */
public class BraavosFragment extends BaseFragment implements IMessageBinder {

    public static final String WEBVIEW_TAG = "braavos_webview_tag";
    public static String TAG = "CordovaActivity";

    /**
     * Module entries from the parsed config, handed to appView.init.
     */
    protected ArrayList<ModuleEntry> pluginEntries;

    protected BraavosWebView appView;
    protected BraavosContextImpl braavosContext;
    protected BraavosConfiguration preferences;

    /**
     * Read from the KeepRunning preference on each loadUrl, defaulting to true, and passed to
     * handlePause and handleResume.
     */
    protected boolean keepRunning = true;
    /**
     * Marks that one-time setup ran; destory clears it together with appView.
     */
    protected boolean isCreated;
    //url for first loading
    public String launchUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rebuilds on first creation or after destory has nulled appView; init assigns appView
        // before the return.
        if (!isCreated || appView == null) {
            isCreated = true;
            loadConfig(getActivity());
            braavosContext = makeBraavosContext();
            init();
        }
        return appView.getView();
    }

    /**
     * reloadable version of the webview
     */
    protected void init() {
        // Order matters: makeWebViewCore reads preferences, so loadConfig must already have run.
        // The binder is set before init, and init runs only on a view not yet initialised. The
        // context learns of the module manager last.
        appView = makeWebView();
        appView.setBinder(this);
        createViews();
        if (!appView.isInitialized()) {
            appView.init(braavosContext, pluginEntries, preferences);
        }

        braavosContext.onBraavosInit(appView.getModuleManager());
    }

    /**
     * Load the configuration for the activity's package, parsing it if it is not cached.
     */
    protected void loadConfig(Activity activity) {
        String packageName;
        // A SandboxActivity reports its component's package, so the config is looked up per
        // component.
        if (activity instanceof SandboxActivity){
            packageName = ((SandboxActivity)activity).getComPackageName();
        } else {
            packageName = activity.getPackageName();
        }
        ConfigXmlParser parser = CordovaConfigCache.getInstance().getConfig(packageName);
        // On a cache miss the config is parsed from the activity.
        if (null == parser) {
            parser = new ConfigXmlParser();
            parser.parse(activity);
        }
        preferences = parser.getPreferences();
        // The fragment's arguments are handed to the preferences as their bundle.
        preferences.setPreferencesBundle(getArguments());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    protected View createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The background is left alone unless BackgroundColor is configured.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();

        return appView.getView();
    }

    public CustomWebView getWebView() {
        // Null before setup or after destory. The view is cast to CustomWebView, and onPause and
        // onResume further cast it to DefaultWebView.
        return appView != null ? (CustomWebView) appView.getView() : null;
    }

    protected BraavosWebView makeWebView() {
        return new BraavosWebViewImpl(makeWebViewCore());
    }

    protected BraavosWebViewCore makeWebViewCore() {
        // Both the core and the context bind to the task manager's container activity rather than
        // this fragment's own activity.
        return BraavosWebViewImpl.createWebViewCore(TaskManagerFactory.getTaskManager().getContainerActivity(),
                preferences);
    }

    protected BraavosContextImpl makeBraavosContext() {
        // The anonymous subclass routes context messages to this fragment's onMessage.
        return new BraavosContextImpl(TaskManagerFactory.getTaskManager().getContainerActivity(),
                BMExecutorsManager.CACHED_EXECUTOR_SERVICE) {
            @Override
            public Object onMessage(String id, Object data) {
                return BraavosFragment.this.onMessage(id, data);
            }
        };
    }

    public void loadUrl(String url) {
        // Lets a URL be loaded before onCreateView; the config and context are set up here as
        // onCreateView would.
        if (appView == null && !isCreated) {
            isCreated = true;
            loadConfig(getActivity());
            braavosContext = makeBraavosContext();
            init();
        }

        // Until the first loadUrl, keepRunning stays at its initial true whatever the preference
        // says.
        this.keepRunning = preferences.getBoolean("KeepRunning", true);

        appView.loadUrlIntoView(url, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Paused the activity.");

        // The DefaultWebView is paused before the web view's handlePause runs; onResume resumes it
        // in the same way.
        if (getWebView() != null) {
            ((DefaultWebView) getWebView()).setOnPause();
        }

        if (this.appView != null) {
            boolean keepRunning = this.keepRunning;
            this.appView.handlePause(keepRunning);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Resumed the activity.");

        // There is nothing to resume before the view exists or after destory.
        if (this.appView == null) {
            return;
        }
        if (getWebView() != null) {
            ((DefaultWebView) getWebView()).setOnResume();
        }

        this.appView.handleResume(this.keepRunning);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "Stopped the activity.");

        if (this.appView == null) {
            return;
        }
        this.appView.handleStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "Started the activity.");

        if (this.appView == null) {
            return;
        }
        this.appView.handleStart();
    }

    @Override
    public void destory() {
        // Acts only when a view exists, so repeated calls do nothing. Clearing isCreated lets
        // onCreateView or loadUrl rebuild everything.
        if (appView != null) {
            appView.handleDestroy();
            isCreated = false;
            appView = null;
        }
    }

    public void displayError(final String title, final String message, final String button) {
        ThreadUtil.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Builds {"event":...,"params":...} and passes it to the page's BMAP_CWN. For event "x"
     * without params, API 19+ runs (function(){BMAP_CWN({"event":"x"});})(); and older versions
     * load javascript:BMAP_CWN({"event":"x"});. Does nothing when no web view exists, and swallows
     * any exception.
     */
    public void notifyJSRuntime(String event, JSONObject params) {
        try {
            if (getWebView() != null) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("event", event);
                if (params != null) {
                    jsonStr.put("params", params);
                }
                // evaluateJavascript exists only from KitKat, so older releases fall back to a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWebView().evaluateJavascript("(function(){BMAP_CWN(" + jsonStr.toString() + ");})();", null);
                } else {
                    getWebView().loadUrl("javascript:BMAP_CWN(" + jsonStr.toString() + ");");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only onReceivedError is handled, and every path returns null. data must be a JSONObject
     * holding errorCode, description and url; a missing key is printed as a JSONException and
     * otherwise ignored.
     */
    public Object onMessage(String id, Object data) {
        Object ret = null;
        if ("onReceivedError".equals(id)) {
            JSONObject opt = (JSONObject) data;
            try {
                onReceivedError(opt.getInt("errorCode"), opt.getString("description")
                        , opt.getString("url"));
                return ret;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void onReceivedError(int errorCode, final String description, final String failingUrl) {
        final BraavosFragment me = this;

        // If errorUrl specified, then load it
        final String errorUrl = preferences.getString("errorUrl", null);
        // Loads errorUrl only when it is configured, differs from the failing URL (so a failing
        // error page cannot loop) and a view exists; otherwise the error goes to displayError.
        // failingUrl must not be null once errorUrl is set.
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (appView != null)) {

            // Posted through ThreadUtil rather than loaded inline; me holds the fragment for the
            // runnable.
            ThreadUtil.post(new Runnable() {
                public void run() {
                    me.appView.showWebPage(errorUrl, false, true, null);
                }
            });
        }
        // If not, then display error dialog
        else {
            displayError("Application Error", description + " (" + failingUrl + ")", "OK");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appView != null) {
            // Configuration changes reach the modules through the module manager, and are skipped
            // when there is no view or no manager.
            ModuleManager pm = appView.getModuleManager();
            if (pm != null) {
                pm.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Called with the result of a permission request.
     *
     * @param requestCode The request code originally supplied to requestPermission(),
     *                    allowing you to identify who this result came from.
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try {
            // braavosContext is null before onCreateView; the resulting exception is caught and
            // printed, like any failure inside the context.
            braavosContext.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Results reach modules through the context; as with permissions, failures are
            // printed, not thrown.
            braavosContext.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateStatus(PageScrollStatus previousStatus, PageScrollStatus currentStatus) {

    }

    @Override
    public void onStatusChanged(PageScrollStatus previousStatus, PageScrollStatus currentStatus) {
    }

    @Override
    public void onScroll(int currentContentHeight) {
    }


    /**
     * Returns true only when the web history actually went back; BraavosBasePage passes the press
     * up when this is false.
     */
    @Override
    public boolean onBackPressed() {
        if (appView != null
                && appView.isInitialized()
                && appView.canGoBack()
                && appView.getWebViewCore() != null) {
            return appView.getWebViewCore().goBack();
        }
        return false;
    }

    @Override
    public void onPageBack() {

    }

    @Override
    public void setIsNavigateBack(boolean bNavigateBack) {

    }

    @Override
    public void dispatchMessage(String message, JSONArray event, CallbackContext callbackContext) {

    }

}
