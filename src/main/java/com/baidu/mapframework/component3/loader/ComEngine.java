/*
 * Builds and caches a component's runtime state per ComDescriptor in a RuntimeHolder, filled
 * lazily in the fixed order runtime, config, sandbox, entity. getHolder hands out the shared
 * holder, loadCom fills only the runtime, and runCom fills the rest on top of it. uninstallCom
 * clears a holder that was not fully built. Map access is guarded by the engine's lock and
 * construction by each holder's own lock, so concurrent calls for one descriptor build each part
 * once. ComRegistry reads these holders to answer token queries.
 */
package com.baidu.mapframework.component3.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.SandboxActivity;

import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.component3.executor.ComponentExecutor;
import com.baidu.mapframework.component3.executor.ComponentExecutorFactory;
import com.baidu.mapframework.component3.exception.ComponentException;
import com.baidu.mapframework.component3.exception.ConfigException;
import com.baidu.mapframework.component3.exception.RunException;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.ComRuntime;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

/**
 * 组件引擎 {@link #runCom(ComDescriptor)} 负责组件的启动并返回组件的基本信息
 */
class ComEngine {
    // LOG的TAG
    private static final String TAG = ComEngine.class.getName();

    // MAIN Thread
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // 上下文
    private final Context context;

    // Component运行后返回的配置记录
    private final HashMap<ComDescriptor, RuntimeHolder> runtimeMap;

    ComEngine(Context context) {
        this.context = context;
        runtimeMap = new HashMap<>();
    }


    /**
     * 获取组件运行后的基本信息
     */
    synchronized @NotNull
    RuntimeHolder getHolder(@NotNull ComDescriptor descriptor) {
        LogUtil2.d(TAG, "getComEntity", descriptor.toString());

        // A missing holder is created and stored, so even read-only lookups, such as those from
        // ComRegistry or uninstallCom, leave an entry for the descriptor in runtimeMap.
        RuntimeHolder holder = runtimeMap.get(descriptor);
        if (holder == null) {
            holder = new RuntimeHolder();
        }

        runtimeMap.put(descriptor, holder);

        return holder;
    }

    /**
     * 加载组件，除了{@link ComRuntime} 其余无任何资源代码被初始化
     * <p>
     * 方法可重入
     */
    void loadCom(@NotNull ComDescriptor descriptor) throws ComLoadException, ConfigException {
        LogUtil2.d(TAG, "loadCom", descriptor.toString());

        RuntimeHolder holder = getHolder(descriptor);

        // Locking the holder makes concurrent loads of one descriptor create the runtime only
        // once, while different descriptors do not block each other.
        synchronized (holder) {
            if (holder.runtime == null) {
                holder.runtime = createRuntime(descriptor);
            }
        }
    }

    /**
     * 运行组件
     * <p>
     * 方法可重入
     *
     * @return 返回运行结果
     */
    @NotNull
    RuntimeHolder runCom(@NotNull ComDescriptor descriptor) throws ComLoadException, ComponentException, RunException, ConfigException {
        LogUtil2.d(TAG, "runCom", descriptor.toString());

        RuntimeHolder holder = getHolder(descriptor);

        // runCom holds the holder's lock while loadCom locks it again; Java monitors are
        // reentrant, so this does not block. Each part is built only while still null, so after an
        // exception in any step a later call keeps what was built and resumes at the missing part.
        synchronized (holder) {
            loadCom(descriptor);

            // The order matters. The config is read from the runtime's running dir. The sandbox
            // needs the runtime's assets and class loader plus the config's package name. The
            // entity needs the class loader and the config's entryClass.
            if (holder.config == null) {
                holder.config = createConfig(holder.runtime);
            }
            if (holder.sandbox == null) {
                holder.sandbox = createSandbox(descriptor, holder.runtime, holder.config);
            }

            if (holder.entity == null) {
                holder.entity = createEntity(descriptor, holder.runtime, holder.config);
            }

            return holder;
        }
    }

    /**
     * 卸载该组件，组件已完整运行时不卸载
     */
    void uninstallCom(@NotNull ComDescriptor descriptor) throws ComLoadException {
        RuntimeHolder holder = getHolder(descriptor);

        synchronized (holder) {
            // A fully built holder is left untouched. Only a partial one, e.g. after a failed
            // runCom, is reset and has its executor stopped, so the next runCom starts from
            // scratch.
            if (holder.runtime != null && holder.config != null && holder.entity != null && holder.sandbox != null) {
                LogUtil2.e(TAG, "uninstallCom failed runtime has be running");
                return;
            }

            holder.runtime = null;
            holder.config = null;
            holder.entity = null;
            holder.sandbox = null;

            ComponentExecutor comExecuter = ComponentExecutorFactory.getExecutor(context, descriptor);
            comExecuter.stop();
        }
    }

    /**
     * Holder类，保存运行组件后的重要信息
     */
    class RuntimeHolder {
        /**
         * 组件的运行时
         * {@link ComEngine#loadCom(ComDescriptor)}时赋值
         */
        ComRuntime runtime;
        /**
         * Com对应的Config
         * {@link ComEngine#runCom(ComDescriptor)}时赋值
         */
        ComConfig config;
        /**
         * Com对应的执行体
         * {@link ComEngine#runCom(ComDescriptor)}时赋值
         */
        IComEntity entity;
        /**
         * Com对应的SandboxActivity
         * {@link ComEngine#runCom(ComDescriptor)}时赋值
         */
        SandboxActivity sandbox;
    }


    /**
     * 创建runtime，创建classLoader
     */
    @NotNull
    private ComRuntime createRuntime(@NotNull ComDescriptor descriptor) throws ComLoadException {
        LogUtil2.d(TAG, "createComRuntime", descriptor.toString());
        ComponentExecutor comExecuter = ComponentExecutorFactory.getExecutor(context, descriptor);
        if (!comExecuter.install()) {
            comExecuter.start();
        }
        return comExecuter.createResult();
    }


    /**
     * 创建config
     */
    @NotNull
    private ComConfig createConfig(@NotNull ComRuntime runtime) throws ConfigException {
        LogUtil2.i(TAG, "createComRuntime " + runtime.getRunningDir());
        return new ComConfig(runtime.getRunningDir());
    }


    /**
     * 创建{@link SandboxActivity}
     */
    @NotNull
    private SandboxActivity createSandbox(@NotNull final ComDescriptor descriptor, @NotNull final ComRuntime comRuntime, @NotNull final ComConfig comConfig) throws RunException {
        LogUtil2.d(TAG, "createSandbox ", descriptor.toString());

        // One-element arrays let the main-thread runnable hand back its result or error, because
        // the anonymous class can only capture effectively final locals.
        final SandboxActivity[] sandbox = new SandboxActivity[]{null};
        final Throwable[] exception = new Throwable[]{null};

        // The calling thread blocks on this latch until the main thread has built the sandbox.
        // createSandbox therefore must not run on the main thread itself, where the posted
        // runnable could not execute while it waits.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // 在主线程创建，等待创建结束
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sandbox[0] = new SandboxActivity(comRuntime.getAssetManager(), null, comConfig.getPackageName(), comRuntime.getClassLoader());
                } catch (Throwable e) {
                    exception[0] = e;
                }
                // Counted down on success and failure alike, so the waiting thread is released
                // once the runnable has run.
                countDownLatch.countDown();
            }
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            throw new RunException("createSandbox 创建中断", e);
        }

        // A null sandbox with no recorded exception is also treated as failure, so callers never
        // receive null.
        if (exception[0] != null || sandbox[0] == null) {
            throw new RunException("createSandbox 创建失败", exception[0]);
        }

        return sandbox[0];
    }

    /**
     * 创建{@link  IComEntity}
     */
    @NotNull
    private IComEntity createEntity(@NotNull ComDescriptor descriptor, @NotNull ComRuntime comRuntime, @NotNull ComConfig comConfig) throws ComponentException {
        LogUtil2.d(TAG, "createEntity", descriptor.toString());

        try {
            // The entry class is resolved through the component's own class loader. A missing
            // class, a failing constructor and a class not implementing IComEntity all become
            // ComponentException.
            Class<?> clazz = comRuntime.getClassLoader().loadClass(comConfig.getEntryClass());
            IComEntity instance = (IComEntity) clazz.newInstance();
            // 初始化ComToken这个字段, runtimeCode使用descriptor.hashCode转换成字符串
            instance.setComToken(new ComToken(descriptor.getComId(), descriptor.getComVersion(), String.valueOf(descriptor.hashCode())));
            return instance;
        } catch (Throwable e) {
            throw new ComponentException("createEntity 反射构造entity失败", e);
        }
    }

}
