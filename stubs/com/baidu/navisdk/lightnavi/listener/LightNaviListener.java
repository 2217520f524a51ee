// Stand-in for the car-navigation SDK's light-navigation page-jump interface.
package com.baidu.navisdk.lightnavi.listener;

public interface LightNaviListener {
    void onPageJump(int flag, Object o);
}
