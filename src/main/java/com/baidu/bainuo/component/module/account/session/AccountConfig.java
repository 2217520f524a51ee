/*
 * Lazily created singleton holding the SAPI runtime domain. getDomain falls back to, and stores,
 * DOMAIN_ONLINE when unset. SessionManager reads it once in its constructor, so setDomain only
 * takes effect before that.
 */
package com.baidu.bainuo.component.module.account.session;

import com.baidu.sapi2.utils.enums.Domain;

public class AccountConfig {

    private static AccountConfig instance;
    private Domain domain;

    private AccountConfig() {
    }

    public static synchronized AccountConfig getInstance() {
        if (instance == null) {
            instance = new AccountConfig();
        }
        return instance;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Domain getDomain() {
        if (domain == null) {
            domain = Domain.DOMAIN_ONLINE;
        }
        return domain;
    }

}
