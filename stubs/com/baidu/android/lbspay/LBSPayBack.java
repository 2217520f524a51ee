// Stand-in for the result callback of the outside aggregate-pay SDK: status 0 paid, 1 pending,
// 2 cancelled, 3 failed.
package com.baidu.android.lbspay;

public interface LBSPayBack {
    void onPayResult(int status, String message);
}
