// Stand-in for the outside account sign-in SDK: its device-safety facade; no device id is issued here.
package com.baidu.sapi2;

public class SapiSafeFacade {
    public String getCurrentZid() {
        return "";
    }
}
