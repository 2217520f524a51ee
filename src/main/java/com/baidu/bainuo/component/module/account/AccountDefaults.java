/*
 * Supplies empty-string defaults for app name, source tag and account type through protected
 * getters.
 */
package com.baidu.bainuo.component.module.account;

public class AccountDefaults {

    protected String getAppName() {
        return "";
    }

    protected String getSourceTag() {
        return "";
    }

    protected String getAccountType() {
        return "";
    }
}
