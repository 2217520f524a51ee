// Stand-in for the outside wallet SDK's six-digit password view: only its event listener.
package com.baidu.wallet.hce.ui.widget;

public class HCESixNumberPwdView {

    public interface OnPwdEventListener {
        void handlePwdEvent(int event);
    }
}
