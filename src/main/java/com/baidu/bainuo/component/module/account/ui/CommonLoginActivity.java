/*
 * Hosts a LoginFragment and serves as its LoginCallback2, turning each login outcome into a toast
 * and closing the screen.
 */
package com.baidu.bainuo.component.module.account.ui;

import android.widget.Toast;

import com.baidu.bainuo.component.context.AbstractCompActivity;
import com.baidu.bainuo.component.context.CompBaseFragment;
import com.baidu.bainuo.component.module.account.manager.AccountManager;

public class CommonLoginActivity extends AbstractCompActivity implements LoginCallback2 {

    @Override
    protected CompBaseFragment createFragment() {
        // The callback is set before the fragment is returned, since the fragment's auth listener
        // calls it directly.
        LoginFragment fragment = new LoginFragment();
        fragment.setCallback(this);
        return fragment;
    }

    @Override
    public void onLoginSuccess() {
        // Account listeners are notified before the toast and finish.
        AccountManager.getInstance().notifyAccountChanged();
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onLoginFailed() {
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        finish();
    }
}
