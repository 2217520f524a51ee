// Stand-in for the outside wallet SDK: the host of its light apps.
package com.baidu.wallet.paysdk.lightapp;

public final class LightAppWrapper {
    private LightAppWrapper() {
    }

    public interface ILocationCallback {
        void onReceivedLocation(double latitude, double longitude);
    }
}
