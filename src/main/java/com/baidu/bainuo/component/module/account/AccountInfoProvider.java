/*
 * Answers call by returning buildUserJson's JSON for the cached account as a success result
 * straight away; no server request is made and the arguments are unused.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * Get user info from local cache.<br/>
 *
 */
public class AccountInfoProvider extends BaseAccountProvider {

    @Override
    public ServiceResult call(final HostContext hostContext, final JSONObject args, final Component component, final String
            slotName) {
        return ServiceResult.success(buildUserJson());
    }

}
