package com.baidu.bainuo.component.module.account.manager;

import com.baidu.bainuo.component.module.account.session.AccountSession;
import com.baidu.bainuo.component.module.account.session.SessionManager;

/**
 * 组件内登录的账号会话（即 SessionManager）
 */
public class AccountManager {

    public static AccountSession getInstance() {
        return SessionManager.getInstance();
    }
}
