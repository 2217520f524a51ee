/*
 * Asynchronous getItem entry point. It checks that the cache exists and that args are present,
 * then runs a GetItemTask on the shared thread pool, and that task reports the result through the
 * callback.
 */
package com.baidu.bainuo.component.provider.cache;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.ThreadPool;

import org.json.JSONObject;

public class GetItemProvider extends Service2 {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext processUnit, JSONObject args, ServiceCallback callback,
                        Component component, String providerIdentity) {
        // This fails on the calling thread with 30011, so no pool task is queued when there is no
        // cache.
        if (ServiceManager.getInstance().getCacheProvider() == null) { // 获取缓存时，数据库未
            // 初始化，返回错误
            callback.onResult(ServiceResult.create(30011L,
                    "CacheProvider init failed,cannot open database!"));
            return;
        }

        if (args == null) {
            callback.onResult(ServiceResult.create(60011L,
                    "args is illegal:args is illegal"));
            return;
        }
        ThreadPool.execute(new GetItemTask(this, args, callback, component));
    }
}
