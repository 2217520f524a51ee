/*
 * Starts the app through a loader stub. In attachBaseContext it reflectively calls
 * NeedleLoader.tryLoad to inject any patch and times that call. It then installs a crash handler,
 * builds the real application class named in the constructor by reflection, and forwards
 * attachBaseContext to it. onCreate, onLowMemory and onTrimMemory are relayed by reflection to
 * that proxy. The static proxy and proxyCls are set only in attachBaseContext, so the forwarders
 * need it to have run; if it failed, their exceptions are caught and printed. Patch results reach
 * the real application through the Intent extras, the so-name map and the shared extra-handler
 * list.
 */
package com.baidu.needle.loader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import com.baidu.needle.loader.util.PatchFileUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * 负责在应用启动时加载补丁，并把生命周期转发给真正的Application
 */
@Keep
public class NeedleApplication extends Application {
    //--mzNightMode patch----
    @Keep
    public int mzNightModeUseOf() {
        return 0;
    }

    public static Object proxy;
    private static Class proxyCls;
    private String appClsName;
    private String loaderClsName;


    public NeedleApplication(String realApplicationName) {
        this.appClsName = realApplicationName;
        // 通过反射调用，不在源码中直接引用此类
        this.loaderClsName = "com.baidu.needle.loader.NeedleLoader";
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        long startLoadTime = System.currentTimeMillis();
        // 加载补丁并记录一些信息供使用
        Intent patchInfoExtra = new Intent();
        HashMap<String, String> soMap = new HashMap<String, String>();
        try {
            // With initialize set to false, the loader class's static initialization waits until
            // tryLoad is invoked; the class is looked up through the app's own class loader.
            Class loaderClz = Class.forName(loaderClsName, false, getClassLoader());
            Method method = loaderClz.getMethod("tryLoad", Application.class, Intent.class, HashMap.class);
            // Static call with a null receiver; a failure is only logged, so startup goes on
            // without a patch and patchInfoExtra and soMap may stay empty.
            method.invoke(null, this, patchInfoExtra, soMap);
        } catch (Exception e) {
            Log.d("Needle", "tryLoad failed");
            e.printStackTrace();
        }
        long loadDuration = System.currentTimeMillis() - startLoadTime;

        patchInfoExtra.putExtra("needle_load_time", loadDuration);

        // 补丁加载之后注册crash监听
        List<Thread.UncaughtExceptionHandler> extraHandlers = new LinkedList<Thread.UncaughtExceptionHandler>();
        // Wraps the previous default handler; extraHandlers is handed to the real application
        // below, and any handlers it adds run instead of that previous default.
        PatchCrashHandler crashHandler = new PatchCrashHandler(this, extraHandlers, Thread.getDefaultUncaughtExceptionHandler(), PatchFileUtils.getPatchVersion(getClassLoader()), startLoadTime);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        try {
            proxyCls   = Class.forName(appClsName, false, getClassLoader());
            Constructor constructor = proxyCls.getConstructor(Application.class, Intent.class, HashMap.class, List.class);
            // The real application class must have a public constructor taking (Application,
            // Intent, HashMap, List), or this throws, no proxy is made and later forwarding fails
            // silently.
            proxy = constructor.newInstance(this, patchInfoExtra, soMap, extraHandlers);
            Method baseContextMethod = proxyCls.getMethod("attachBaseContext", Context.class);
            baseContextMethod.invoke(proxy, base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Method onCreateMethod = proxyCls.getMethod("onCreate");
            onCreateMethod.invoke(proxy);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Method onLowMethod = proxyCls.getMethod("onLowMemory");
            onLowMethod.invoke(proxy);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Method onTriMethod = proxyCls.getMethod("onTrimMemory", int.class);
            onTriMethod.invoke(proxy, level);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
