// Stand-in for the outside wallet SDK: what checking the program's sign-in tells it.
package com.baidu.wallet.api;

import java.util.Map;

public interface ILoginValidateListener {
    void onValidateSuccess(Map map);

    void onValidateFail(int errorCode, String msg);
}
