/*
 * Keeps one HybridView loading a component page ahead of time, so a screen can take it instead of
 * starting from scratch. prewarm parks a fresh view in preloadQueue when it is empty. preload
 * checks the intent and the component, destroys any earlier preloaded view, reuses the parked view
 * or builds one, and loads the page; takeView hands the preloaded view over once and clears it.
 * All state is static and shared by every caller.
 */
package com.baidu.bainuo.component.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.util.Profiler;

import java.util.LinkedList;
import java.util.Queue;

/**
 * HybridView 预加载器
 */
public class HybridViewPreloader {

    private static final String TAG = HybridViewPreloader.class.getSimpleName();

    /**
     * Master switch: when false, preload does nothing and takeView returns null, leaving any
     * current view in place.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean preloadEnabled = false;
    /**
     * prewarm adds only when the queue is empty and preload removes with poll, so these two keep
     * at most one view in it.
     */
    private static Queue preloadQueue = new LinkedList();// 允许预加载一枚hybridview
    /**
     * The preloaded view; replaced by each accepted preload and cleared by takeView or by a page
     * that needs login.
     */
    private static HybridView currentView;

    public static void prewarm(Context context) {
        try {
            if (context != null && preloadQueue.isEmpty()) {
                // Views are built on the application context, wrapped in a TrackingContext, not on
                // the caller's context.
                TrackingContext trackingContext = new TrackingContext(context.getApplicationContext());
                HybridView hybridView = new HybridView(trackingContext);
                hybridView.getTipView();
                preloadQueue.add(hybridView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEnabled(boolean enabled) {
        HybridViewPreloader.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void preload(Context context, Intent intent) {
        if (!enabled) {
            return;
        }
        // These first two exits come before the profiler section opens; every later exit closes
        // it.
        if (!TrackingContext.initReflection()) {
            return;
        }
        if (Profiler.sEnable) {
            Profiler.beginSection("HybridViewPreloader.preload");
        }
        if (context == null || intent == null || intent.getData() == null) {
            if (Profiler.sEnable) {
                Profiler.endSection("HybridViewPreloader.preload");
            }
            return;
        }
        Uri uri = intent.getData();
        if (!ComponentBootstrap.isComponentEnabled(uri.getHost())) {
            if (Profiler.sEnable) {
                Profiler.endSection("HybridViewPreloader.preload");
            }
            return;
        }
        String compId = uri.getQueryParameter("compid");

        if (TextUtils.isEmpty(compId)) {
            if (Profiler.sEnable) {
                Profiler.endSection("HybridViewPreloader.preload");
            }
            return;
        }

        ComponentManager mgr = ServiceManager.getInstance().getCompManager();
        if (mgr == null) {
            if (Profiler.sEnable) {
                Profiler.endSection("HybridViewPreloader.preload");
            }
            return;

        }
        // A cached component must allow preloading; an uncached id is rejected when
        // isComponentReady reports it, and otherwise must be installed with preloading allowed.
        if (mgr.containsComponent(compId)) {
            if (!mgr.getCachedComponent(compId).isCanPreload()) {
                if (Profiler.sEnable) {
                    Profiler.endSection("HybridViewPreloader.preload");
                }
                return;
            }
        } else {
            if (mgr.isComponentReady(compId)) {
                if (Profiler.sEnable) {
                    Profiler.endSection("HybridViewPreloader.preload");
                }
                return;
            }
            if ((mgr.getInstalledComponent(compId) == null)
                    || !mgr.getInstalledComponent(compId).isCanPreload()) {
                if (Profiler.sEnable) {
                    Profiler.endSection("HybridViewPreloader.preload");
                }
                return;
            }
        }

        // Only one preloaded view is kept, so the previous one is destroyed first; an error while
        // destroying it is printed and ignored.
        if (currentView != null) {
            try {
                currentView.destroyView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Takes the view parked by prewarm if there is one, otherwise builds a new one.
        currentView = (HybridView) (preloadQueue.poll());
        if (currentView == null) {
            TrackingContext trackingContext = new TrackingContext(context.getApplicationContext());

            currentView = new HybridView(trackingContext);
        }

        // A url query parameter is loaded together with the intent's _fromComp extra; without it
        // the whole intent URI is loaded with no source.
        String url = uri.getQueryParameter("url");
        currentView.markLoginCompleted();// 预加载不登录
        if (!TextUtils.isEmpty(url)) {
            currentView.loadUrl4(url, intent.getStringExtra("_fromComp"));
        } else {
            currentView.loadUrl4(uri.toString(), null);
        }

        // A page that still needs login is not kept: the view is destroyed and currentView cleared
        // even if destroying throws, so takeView then returns null.
        if (currentView.isNeedLogin()) {
            try {
                currentView.destroyView();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                currentView = null;
            }

            if (Profiler.sEnable) {
                Profiler.endSection("HybridViewPreloader.preload");
            }
            return;
        }

        if (Profiler.sEnable) {
            Profiler.endSection("HybridViewPreloader.preload");
        }
    }

    public static void setPreloadEnabled(boolean preloadEnabled) {
        HybridViewPreloader.preloadEnabled = preloadEnabled;
    }

    /**
     * The caller takes ownership: the view is returned once and the slot emptied.
     */
    public static HybridView takeView() {
        HybridView view = null;
        if (enabled) {
            view = currentView;
            currentView = null;
        }
        return view;
    }
}
