/*
 * Hosts SocialLoginFragment and defines the shared contract: the social type extra it is started
 * with, the result codes and extras it returns, and the broadcast action for WEIXIN results.
 */
package com.baidu.bainuo.component.module.account.ui;

import com.baidu.bainuo.component.context.AbstractCompActivity;
import com.baidu.bainuo.component.context.CompBaseFragment;

public class SocialLoginActivity extends AbstractCompActivity {

    public static final String EXTRA_SOCIAL_TYPE = "social_type";

    public static final int RESULT_SUCCESS = 1001;
    public static final int RESULT_FAILED = 1002;
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";
    public static final String ACTION_WEIXIN_LOGIN = "ACTION_WEIXIN_LOGIN";

    @Override
    protected CompBaseFragment createFragment() {
        return new SocialLoginFragment();
    }
}
