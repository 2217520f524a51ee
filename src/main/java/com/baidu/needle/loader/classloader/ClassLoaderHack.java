package com.baidu.needle.loader.classloader;

import android.app.Application;
import android.content.Context;

import com.baidu.needle.loader.util.NeedleLog;
import com.baidu.needle.loader.util.ReflectUtils;

import dalvik.system.PathClassLoader;

import java.io.File;

/**
 * Android N起应用镜像会提前解析类，补丁需要一个新的PathClassLoader：
 * 以同样的apk与so路径新建，并替换到LoadedApk与线程上下文中
 */
class ClassLoaderHack {

    static PathClassLoader wrap(PathClassLoader original, Application application) {
        try {
            String apkPath = application.getApplicationInfo().sourceDir;
            String libPath = application.getApplicationInfo().nativeLibraryDir;
            PathClassLoader loader = new PathClassLoader(apkPath + File.pathSeparator, libPath,
                    original.getParent());
            Context base = application.getBaseContext();
            Object packageInfo = ReflectUtils.findField(base, "mPackageInfo").get(base);
            ReflectUtils.setField(packageInfo, "mClassLoader", loader);
            Thread.currentThread().setContextClassLoader(loader);
            return loader;
        } catch (Throwable e) {
            NeedleLog.warn("class loader hack failed: " + e);
            return original;
        }
    }
}
