package com.baidu.tuan.core.accountservice;

public interface LoginListener {
    void onLoginSuccess(AccountService sender);

    void onLoginFailed(AccountService sender);
}
