/*
 * Extends IInterface so a service can both hand its Binder to other processes and track which
 * process names asked for it. ServiceRegistryImpl keeps the names in a list, skipping duplicates,
 * so getCount is the number of distinct names. Both of its methods lock on the object.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 进程名注册管理，记录通过该服务获取Binder的进程的名字。
 * 此处不直接使用Map等类似实现，而提供抽象的Registry来记录，由实现方决定注册方式，
 * 同时能够追踪当前注册了哪些进程
 * </pre>
 */
public interface ServiceRegistry extends IInterface {

    String MAJOR_SERVICE = "MajorService";

    /**
     * 已注册的进程数量
     */
    int getCount();

    /**
     * 注册方需实现的方法，具体的注册方式由实现方决定
     */
    void register(String processName);

    /**
     * 提供给调用进程的Binder对象
     */
    @Override
    IBinder asBinder();

    /**
     * 以列表记录进程名的抽象实现，asBinder由子类提供
     */
    public static abstract class ServiceRegistryImpl implements ServiceRegistry {
        private final List services = new ArrayList();

        @Override
        public synchronized void register(final String name) {
            // contains compares with equals, so each name, null included, is stored once, and a
            // repeated register leaves getCount unchanged.
            if (!services.contains(name)) {
                services.add(name);
            }
        }

        @Override
        public synchronized int getCount() {
            return services.size();
        }
    }
}
