package com.baidu.tuan.core.accountservice;

public interface AccountListener {
    void onAccountChanged(AccountService sender);
}
