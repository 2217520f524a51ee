/*
 * Answers queries that arrive with a ComToken by resolving the token to a running ComDescriptor
 * and then reading that descriptor's RuntimeHolder from ComEngine. Resolution goes through
 * queryPackage, which checks tokenToComCache and otherwise scans the platform's running list. The
 * scan matches id, version and the descriptor's hashCode as text, the same form ComEngine uses for
 * each entity's token. The other methods return the entity, sandbox, package name or directories
 * from the holder. They return null when the token is null or unknown, or when the needed part has
 * not been built yet. ComDebugger also clears both caches through reflection.
 */
package com.baidu.mapframework.component3.loader;

import android.support.v4.app.SandboxActivity;
import android.text.TextUtils;

import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.ComRuntime;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.jetbrains.annotations.Nullable;

/**
 * 处理来自{@link ComPlatform}的请求
 */
public class ComRegistry {
    // LOG的TAG
    private static final String TAG = ComRegistry.class.getName();

    // Com的Web文件路径
    private static final String WEB_DIR = "web";

    // 组件平台引用
    private final ComPlatform platform;

    // 组件启动的引擎
    private final ComEngine engine;

    // 通信的token缓存
    private HashMap<ComToken, ComDescriptor> tokenToComCache;

    // sandbox缓存
    private HashMap<ComToken, SandboxActivity> tokenSandboxCache;

    public ComRegistry(ComPlatform platform, ComEngine engine) {
        this.platform = platform;
        this.engine = engine;
        this.tokenToComCache = new HashMap<>();
        this.tokenSandboxCache = new HashMap<>();
    }

    /**
     * 查询通信的Token的目标Package
     *
     * @param requestToken 消息通信Id
     * @return 返回对应的{@link ComDescriptor}
     */
    @Nullable
    public ComDescriptor queryPackage(@Nullable ComToken requestToken) {

        if (requestToken == null) {
            LogUtil2.e(TAG, "queryCom param check failed");
            return null;
        }

        LogUtil2.i(TAG, "queryCom " + requestToken);

        // Cache hit first. Only successful lookups are cached below, so an unknown token is
        // rescanned on every call.
        ComDescriptor targetPackage = tokenToComCache.get(requestToken);

        if (targetPackage == null) {
            // 查询所有运行中的组件
            LinkedList<ComDescriptor> runningComs = platform.getRunningComs();

            for (ComDescriptor runningCom : runningComs) {
                // Example: a descriptor with id map, version 1.0 and hashCode 12345 matches only
                // the token (map, 1.0, "12345"). A descriptor with the same id and version but a
                // different hashCode fails the third check.
                if (TextUtils.equals(runningCom.getComId(), requestToken.getComId())
                        && TextUtils.equals(runningCom.getComVersion(), requestToken.getComVersion())
                        && TextUtils.equals(String.valueOf(runningCom.hashCode()), requestToken.getRuntimeCode())) {
                    targetPackage = runningCom;
                    break;
                }
            }

            if (targetPackage != null) {
                tokenToComCache.put(requestToken, targetPackage);
            }
        }

        if (targetPackage == null) {
            LogUtil2.e(TAG, "queryCom not found target com");
        }

        return targetPackage;
    }

    /**
     * 组件网页模板目录，同 getWebTemplatePath
     */
    public String getComPath(ComToken requestToken) {
        return getWebTemplatePath(requestToken);
    }

    /**
     * 承载组件的容器（组件包名）
     */
    public String getContainerByToken(@Nullable ComToken requestToken) {
        return getComPackageName(requestToken);
    }

    @Nullable
    public ComDescriptor getComDescriptor(@Nullable ComToken requestToken) {
        return queryPackage(requestToken);
    }

    /**
     * 已创建的组件实体，未运行时为 null
     */
    @Nullable
    public IComEntity getComEntity(@Nullable ComToken requestToken) {
        ComDescriptor targetPackage = queryPackage(requestToken);
        if (targetPackage == null) {
            return null;
        }
        // getHolder never returns null, so the result is null only while runCom has not yet
        // created the entity.
        return engine.getHolder(targetPackage).entity;
    }

    /**
     * 获取com对应的sandboxActivity
     */
    @Nullable
    public SandboxActivity getSandboxActivity(@Nullable ComToken requestToken) {
        SandboxActivity sandboxActivity = null;
        if (requestToken == null) {
            LogUtil2.e(TAG, "getSandboxActivity param check failed");
            ControlLogStatistics.getInstance().addLog("getSandboxActivity_failed");
        } else {
            LogUtil2.i(TAG, "getSandboxActivity " + requestToken);
            // 查找缓存
            sandboxActivity = tokenSandboxCache.get(requestToken);

            // 缓存不存在，进行查询
            if (sandboxActivity == null) {
                ComDescriptor targetPackage = queryPackage(requestToken);
                if (targetPackage != null) {
                    sandboxActivity = engine.getHolder(targetPackage).sandbox;
                }else {
                    ControlLogStatistics.getInstance().addLog("com_not_found");
                }
            }

            // Whether it came from the cache or the holder, a non-null sandbox is stored under
            // this token. A null result is logged and not cached, so the next call looks again.
            if (sandboxActivity != null) {
                // 缓存
                tokenSandboxCache.put(requestToken, sandboxActivity);
            } else {
                ControlLogStatistics.getInstance().addLog("sandboxActivity_not_found");
                LogUtil2.e(TAG, "getSandboxActivity not found");
            }
        }

        return sandboxActivity;
    }


    /**
     * 获取com包名
     */
    @Nullable
    public String getComPackageName(@Nullable ComToken requestToken) {
        String packageName = null;
        if (requestToken == null) {
            LogUtil2.e(TAG, "getComPackage param check failed");
        } else {
            LogUtil2.i(TAG, "getComPackage " + requestToken);
            ComDescriptor targetPackage = queryPackage(requestToken);
            if (targetPackage != null) {
                // The config exists only after runCom, so a component that is loaded but not yet
                // run gives null here.
                ComConfig config = engine.getHolder(targetPackage).config;
                if (config != null) {
                    packageName = config.getPackageName();
                } else {
                    LogUtil2.e(TAG, "getComPackage com not be load");
                }
            } else {
                LogUtil2.e(TAG, "getComPackage not found target com");
            }
        }

        return packageName;
    }


    /**
     * 组件运行目录的路径，组件未加载时为 null
     */
    public String getComRootPath(ComToken requestToken) {
        // A null token makes queryPackage return null, so this method returns null for it as well.
        ComDescriptor targetPackage = queryPackage(requestToken);
        if (targetPackage == null) {
            return null;
        }
        ComRuntime runtime = engine.getHolder(targetPackage).runtime;
        // The runtime exists as soon as loadCom has run, so this path is available earlier than
        // the config or entity.
        return runtime == null ? null : runtime.getRunningDir().getAbsolutePath();
    }

    /**
     * 获取Web的模板路径
     */
    public String getWebTemplatePath(ComToken requestToken) {
        String webTemplatePath = null;
        if (requestToken == null) {
            LogUtil2.e(TAG, "getWebTemplatePath param check failed");
        } else {
            LogUtil2.i(TAG, "getWebTemplatePath" + requestToken);
            ComDescriptor targetPackage = queryPackage(requestToken);
            if (targetPackage != null) {
                ComRuntime runtime = engine.getHolder(targetPackage).runtime;
                if (runtime != null) {
                    // The template directory is always the web subdirectory of the running
                    // directory, i.e. <runningDir>/web.
                    webTemplatePath = new File(runtime.getRunningDir(), WEB_DIR).getAbsolutePath();
                } else {
                    LogUtil2.e(TAG, "getComPackage com not be load");
                }
            } else {
                LogUtil2.e(TAG, "getWebTemplatePath not found target com");
            }
        }

        return webTemplatePath;
    }

}
