// Stand-in for the outside account sign-in SDK: the outcome of a sign-in with an SMS code.
package com.baidu.sapi2.result;

import com.baidu.sapi2.SapiAccount;

public class DynamicPwdLoginResult extends SapiResult {
    public SapiAccount session;
}
