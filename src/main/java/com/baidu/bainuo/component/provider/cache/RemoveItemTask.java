/*
 * Deletes one cached entry by key and component on a pool thread, then reports success.
 */
package com.baidu.bainuo.component.provider.cache;

import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import org.json.JSONObject;

final class RemoveItemTask implements Runnable {

    final RemoveItemProvider provider;
    final JSONObject args;
    final Service2.ServiceCallback callback;
    final Component environment;

    RemoveItemTask(RemoveItemProvider provider, JSONObject args, Service2.ServiceCallback callback, Component environment) {
        this.provider = provider;
        this.args = args;
        this.callback = callback;
        this.environment = environment;
    }

    @Override
    public final void run() {
        if (args == null) {
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:args is illegal"));
            return;
        }

        // 从json参数中读取key
        String key = args.optString("key", null);
        if (TextUtils.isEmpty(key)) { //没有key值，返回错误码并退出
            callback.onResult(ServiceResult.create(
                    60011L,
                    "args is illegal:key is empty"));
            return;
        }

        //获取数据库操作句柄，删除数据
        ServiceManager.getInstance().getCacheProvider().remove(key, environment);
        callback.onResult(ServiceResult.success());
    }
}
