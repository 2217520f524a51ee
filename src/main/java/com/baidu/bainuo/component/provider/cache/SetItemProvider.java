/*
 * Asynchronous setItem entry point. It confirms that a cache exists and that args are non-null,
 * then queues a SetItemTask on the shared thread pool, which stores the value and answers through
 * the callback.
 */
package com.baidu.bainuo.component.provider.cache;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.ThreadPool;

import org.json.JSONObject;

public class SetItemProvider extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext processUnit, JSONObject args, ServiceCallback callback, Component environment, String providerIdentity) {
        // With no cache it returns 30011 at once, so nothing is queued.
        if (ServiceManager.getInstance().getCacheProvider() == null) { //如果缓存对象为null 则返回报错
            callback.onResult(ServiceResult.create(30011L, "CacheProvider init failed,cannot open database!"));
            return;
        }
        if (args == null) {
            callback.onResult(ServiceResult.create(60011L, "args is illegal:arges is null"));
            return;
        }

        ThreadPool.execute(new SetItemTask(this, args, callback, environment));
    }
}
