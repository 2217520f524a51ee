// Stand-in for the car-navigation SDK's disclaimer answer interface.
package com.baidu.navisdk.ui.disclaimer.control;

public interface IDisclaimerListener {
    void onReceiveDisclaimer();

    void onRejectDisclaimer();
}
