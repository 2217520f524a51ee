/*
 * Developer hook that loads a component package from a fixed sdcard directory and wires it into
 * the live component platform. It does this by reflecting into private fields of the platform,
 * registry and engine. Each public entry point only queues work: runWhenInitOK waits for the
 * platform-ready callback, then runs the task on one single-thread executor under the class lock,
 * so install, dispatch and restore never overlap. The static debugPackage and debugHolder carry
 * state between them: install sets both, dispatch needs debugHolder, and restore appends
 * debugPackage to the platform's current list. Feedback is given through toasts posted to the main
 * thread.
 */
package com.baidu.mapframework.component3.loader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.SandboxActivity;
import android.view.LayoutInflater;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.message.IComRequest;
import com.baidu.mapframework.component2.message.ObjectComRequest;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.exception.ComponentException;
import com.baidu.mapframework.component3.exception.ConfigException;
import com.baidu.mapframework.component3.exception.RunException;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComCheckException;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ComDebugger {
    // 固定版本号
    private static final String DEFAULT_VERSION = "99.99.99";
    // 固定目录
    private static final String DEBUG_DIR = "/sdcard/BaiduMap/debug";

    // 线程池
    private static final ExecutorService executor;
    // 主线程handler
    private static final Handler handler;
    // LOG的TAG
    private static final String TAG = ComDebugger.class.getName();

    static {
        executor = BMExecutorsManager.newSingleThreadExecutor(new NamedThreadFactory("ComDebugger"));
        handler = new Handler(Looper.getMainLooper());
    }

    // 注入的组件信息
    private static ComDescriptor debugPackage;
    // 注入的组件运行后的结果
    private static ComEngine.RuntimeHolder debugHolder;


    /**
     * 安装指定位置的debug component文件并运行
     */
    public static void installDebugCom() {
        // 1.清理现有缓存组件
        // 2.查找对应目录下的component文件
        // 3.运行组件
        // 4.替换目标组件信息为新组件

        runWhenInitOK(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field names read below must match the private fields of ComPlatform,
                    // ComRegistry and ComEngine exactly; a renamed field surfaces as
                    // NoSuchFieldException and the generic platform toast.
                    ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
                    ComRegistry registry = ComPlatformManager.getInstance().getFramework();

                    // 反射 下列关键字段
                    ComEngine comEngine = readField(platform, "comEngine");
                    HashMap<ComToken, ComDescriptor> comCache = readField(registry, "tokenToComCache");
                    HashMap<ComToken, SandboxActivity> sandboxCache = readField(registry, "tokenSandboxCache");
                    LinkedList<ComDescriptor> comList = readField(platform, "currentComs");
                    HashMap<ComDescriptor, Object> runtimeHolder = readField(comEngine, "runtimeMap");

                    // Undo the previous install before loading again. Both token caches are
                    // emptied entirely, not just their debug entries, so every token must be
                    // resolved anew. Removing the old descriptor from runtimeMap means runCom
                    // builds a fresh holder instead of returning the cached one.
                    if (debugPackage != null) {
                        comCache.clear();
                        sandboxCache.clear();
                        comList.remove(debugPackage);
                        runtimeHolder.remove(debugPackage);
                        clearCustomViewCache(debugPackage);
                    }

                    // 查找目标zip包
                    debugHolder = null;
                    // debugHolder was reset just above, so a failed lookup or run leaves dispatch
                    // reporting that nothing is installed rather than using the old holder.
                    debugPackage = findDebugPackage();

                    if (debugPackage == null) {
                        showToast("没有找到需要debug的组件zip包, 请检查/sdcard/BaiduMap/debug目录");
                    } else {
                        // 执行上一步查找到的debug component.zip
                        debugHolder = comEngine.runCom(debugPackage);
                        // 注入debugPackage到缓存
                        ComToken comToken = new ComToken(debugPackage.getComId(), debugPackage.getComVersion(), String.valueOf(debugPackage.hashCode()));
                        // The token is built the same way ComEngine.createEntity builds the
                        // entity's token: id, version and the descriptor hashCode as text.
                        // Requests from the debug entity therefore resolve through this cache,
                        // even though the descriptor is not in currentComs until restoreDebugCom
                        // runs.
                        comCache.put(comToken, debugPackage);
                        showToast("组件加载完成 " + debugPackage.getComUri());
                    }
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    // Reflection failures mean the platform's internal field names no longer match
                    // those read above.
                    showToast("组件平台调试模块异常，请联系平台接口人");
                } catch (ComCheckException e) {
                    showToast("组件包格式错误 " + e.getMessage());
                } catch (RunException e) {
                    showToast("组件运行失败 " + e.getMessage());
                } catch (ConfigException e) {
                    showToast("组件config读取失败 " + e.getMessage());
                } catch (ComLoadException e) {
                    showToast("组件运行失败 " + e.getMessage());
                } catch (ComponentException e) {
                    showToast("组件运行失败 " + e.getMessage());
                } catch (NoSuchMethodException | InvocationTargetException e) {
                    showToast("组件平台调试模块异常，请联系平台接口人");
                }
            }
        });
    }

    /**
     * 向已安装的debug组件派发DISPATCH请求
     */
    synchronized public static void dispatchDebugCom() {
        // Needs a prior successful install; debugPackage and debugHolder are read on the executor
        // thread while it holds the class lock.
        runWhenInitOK(new Runnable() {
            @Override
            public void run() {
                if (debugHolder == null) {
                    showToast("当前未安装debug组件，请点击“安”安装组件");
                    return;
                }
                try {
                    // hook android 缓存
                    clearCustomViewCache(debugPackage);

                    final DefaultComRequestFactory factory = new DefaultComRequestFactory();
                    // A DISPATCH request addressed by the debug component's id, carrying empty
                    // base params.
                    final ComRequest request = factory.newComRequest(debugPackage.getComId(), "DISPATCH");
                    ComParams comParams = new ComBaseParams();
                    request.setParams(comParams);

                    // The entity is invoked on the main thread. The success toast below is posted
                    // afterwards to the same main looper, so it appears after handle has run.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            new ObjectComRequest(request).handle(debugHolder.entity, IComRequest.Method.DISPATCH);
                        }
                    });

                    showToast("debug组件 dispatch 完成");
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    showToast("组件平台调试模块异常，请联系平台接口人");
                }
            }

        });

    }


    /**
     * 将debug组件加入当前组件列表
     */
    public static void restoreDebugCom() {
        runWhenInitOK(new Runnable() {
            @Override
            public void run() {
                try {
                    ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
                    // Appending puts the descriptor among the running components that
                    // ComRegistry.queryPackage scans whenever its token cache misses.
                    LinkedList<ComDescriptor> comList = readField(platform, "currentComs");
                    if (debugPackage == null) {
                        showToast("当前未安装debug组件，请点击“安”安装组件");
                        return;
                    }
                    comList.add(debugPackage);

                    showToast("debug组件 替换完成 完成");
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    showToast("组件平台调试模块异常，请联系平台接口人");
                }
            }
        });
    }


    /**
     * 在Com启动并且初始化后调用，在单线程池中串行执行
     */
    private static void runWhenInitOK(final Runnable runnable) {
        // Nothing runs until the platform manager calls onFinish. The task then goes to the single
        // executor thread and holds the ComDebugger class lock, the same lock dispatchDebugCom
        // takes as a synchronized static method.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ComDebugger.class) {
                            try {
                                runnable.run();
                            } catch (Exception e) {
                                // Any exception from the task is logged and swallowed here, so it
                                // does not propagate out of the executor.
                                LogUtil2.d(TAG, "runWhenInitOK exception", e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a descriptor from the newest package file. The extension text is stripped and the
     * part before the first underscore becomes the com id; e.g. map_debug_2.zip becomes
     * map_debug_2, splits to map, debug and 2, and gives id map with version 99.99.99 and the
     * file's URI. A name without an underscore is used whole.
     */
    private static ComDescriptor findDebugPackage() throws ComCheckException {
        File packageFile = findLatestDebugFile();
        ComDescriptor descriptor = null;
        if (packageFile != null) {
            String path = packageFile.getName().replace(".zip", "").replace(".aps", "");
            final String[] datas = path.split("_");
            Uri comUri = Uri.fromFile(packageFile);
            // 固定版本号
            descriptor = new ComDescriptor(datas[0], DEFAULT_VERSION, comUri);
        }
        return descriptor;
    }

    /**
     * Returns null when the directory is missing or has no matching entries; otherwise it returns
     * the entry with the greatest lastModified.
     */
    private static File findLatestDebugFile() {
        File dir = new File(DEBUG_DIR);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        // 过滤zip，aps文件
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A substring match anywhere in the name, not an extension check.
                return name.contains("zip") || name.contains("aps");
            }
        };

        final File[] files = dir.listFiles(filter);

        if (files == null || files.length == 0) {
            return null;
        }

        File latestFile = null;
        // Starting below zero means a file whose lastModified is 0 is still chosen when it is the
        // only candidate. Because the comparison is strict, the first listed file wins on equal
        // times.
        long newAdd = -1;

        // 找到最新的文件
        for (File file : files) {
            long lastModify = file.lastModified();
            if (lastModify > newAdd) {
                newAdd = lastModify;
                latestFile = file;
            }
        }

        return latestFile;
    }


    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses. A value
     * of the wrong type surfaces as ClassCastException where the caller assigns it to its declared
     * type.
     */
    private static <T> T readField(Object source, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field engineField = source.getClass().getDeclaredField(fieldName);
        engineField.setAccessible(true);
        final T value = (T) engineField.get(source);
        return value;
    }

    /**
     * Toasts must be shown on the main thread, so every message is posted to the main handler from
     * the executor thread.
     */
    private static void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MToast.show(AppContextHolder.getAppContext(), msg);
            }
        });
    }

    /**
     * 清理 LayoutInflater 的构造器缓存
     */
    private static void clearCustomViewCache(ComDescriptor descriptor) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // 清理android的constructor cache
        try {
            // sConstructorMap is LayoutInflater's static map of view constructors keyed by class
            // name. Clearing it stops constructors from a previously loaded component being reused
            // for the same names. Any failure is only logged, so the caller proceeds either way.
            Field field = LayoutInflater.class.getDeclaredField("sConstructorMap");
            field.setAccessible(true);
            final Map<Object, Object> constructor2Cache = (Map<Object, Object>) field.get(null);
            if (constructor2Cache != null) {
                constructor2Cache.clear();
            }
        } catch (Exception e) {
            LogUtil2.w(TAG, "clearCustomViewCache hook android failed", e);
        }
    }
}
