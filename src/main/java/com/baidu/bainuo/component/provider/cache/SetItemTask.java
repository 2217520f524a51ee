/*
 * Stores one string value under a key and component on a pool thread. The value is saved as UTF-8
 * bytes together with the current time, and the boolean from the cache's put decides between
 * success and 30013.
 */
package com.baidu.bainuo.component.provider.cache;

import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class SetItemTask implements Runnable {

    final SetItemProvider provider;
    final JSONObject args;
    final Service2.ServiceCallback callback;
    final Component environment;

    SetItemTask(SetItemProvider provider, JSONObject args, Service2.ServiceCallback callback, Component environment) {
        this.provider = provider;
        this.args = args;
        this.callback = callback;
        this.environment = environment;
    }

    @Override
    public final void run() {
        if (args == null) {
            callback.onResult(ServiceResult.create(60011L, "args is illeg:alarges is null"));
            return;
        }

        // 从json参数中读取key和value
        String key = args.optString("key", null);
        // Both fields use a null fallback, so absent and empty fields are rejected alike.
        String value = args.optString("value", null);

        if (TextUtils.isEmpty(key)) { //没有key值，返回错误码
            callback.onResult(ServiceResult.create(60011L, "args is illegal:key is empty"));
            return;
        }
        // An empty value is rejected: {"key":"a","value":""} returns 60011 "value is empty" and
        // nothing is written.
        if (TextUtils.isEmpty(value)) { //没有value值，返回错误码
            callback.onResult(ServiceResult.create(60011L, "args is illegal:value is empty"));
            return;
        }

        try {
            boolean result = ServiceManager.getInstance().getCacheProvider().put(key, environment, (Object) value.getBytes("UTF-8"),
                    System.currentTimeMillis());
            if (result) { //成功插入一条数据,返回成功
                callback.onResult(ServiceResult.success());
            } else { //数据未插入成功
                callback.onResult(ServiceResult.create(30013L, "cache failed!"));
            }

        } catch (UnsupportedEncodingException e) { //暂时不支持的编码方式
            callback.onResult(ServiceResult.create(30012L, "Encoding value failed:" + e.getMessage()));
        }
    }
}
