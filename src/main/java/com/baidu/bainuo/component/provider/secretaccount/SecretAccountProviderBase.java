/*
 * Shared base for both secret-account actions. It supplies the MApiService that sends and aborts
 * their requests, and the host and endpoint paths they join into request URLs. A subclass can
 * override any path getter.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.mapi.MApiService;

public abstract class SecretAccountProviderBase extends Service2 {
 
    /**
     * Read from ServiceManager when the action is constructed; handlers and abort hooks reach it
     * through their action field.
     */
    protected MApiService mApiService = ServiceManager.getInstance().getMApiService();

    protected String getServerHost() {
        return AppEnvironment.getHost();
    }

    protected String getCheckBdussPath() {
        return "/dcpsserver/common/checkbduss";
    }

    protected String getInfoByIdPath() {
        return "/dcpsserver/common/getinfobyid";
    }

    protected String getTpUserInfoPath() {
        return "/naserver/user/tpuserinfo";
    }
}
