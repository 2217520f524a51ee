/*
 * Registers the action classes behind the two service names: getSecretAccount for the BDUSS-check
 * flow and getCommonSecretAccount for third-party lookups.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import com.baidu.bainuo.component.provider.ServiceRegistry;

public class SecretAccountProvider extends ServiceRegistry {

    public SecretAccountProvider() {
        registerClass("getSecretAccount", GetSecretAccountAction.class);
        registerClass("getCommonSecretAccount", CommonSecretAccountAction.class);
    }
}
