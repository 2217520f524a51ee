/*
 * Synchronous service that reads source and customerId from the args. It returns a success result
 * holding an object that JsonBuilderFactory.JsonBuilder2 builds from an empty argument array.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.JsonBuilderFactory;

import org.json.JSONObject;

public class SignProvider extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext processUnit, JSONObject args, Component component,
                              String providerIdentity) {

        // optString without a fallback gives "" when source is absent, so that case also returns
        // 60011 "source is null!".
        String source = args.optString("source");
        // optInt gives 0 when customerId is absent or is not a number.
        int customerId = args.optInt("customerId");
        if (TextUtils.isEmpty(source)) {
            return ServiceResult.create(60011L, "source is null!");
        }
        if (TextUtils.isEmpty("customerId")) {
            return ServiceResult.create(60011L, "customerId is null!");
        }

        JSONObject result = JsonBuilderFactory.JsonBuilder2.build(new Object[]{});
        return ServiceResult.success(result);
    }
}
