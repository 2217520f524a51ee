/*
 * Logs the user out through the shared session and reports success at once. logout2 clears the
 * cache and the pending login, then notifies every account watcher.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * Logout interface.<br/>
 *
 */
public class LogoutProvider extends BaseAccountProvider {

    @Override
    public ServiceResult call(final HostContext hostContext, final JSONObject args, final Component component, final String slotName) {
        accountManager.logout2();
        return ServiceResult.success();
    }

}
