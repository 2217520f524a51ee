// Stand-in for the config of the outside FIDO SDK: the signature check of the FIDO client is on.
package com.lenovo.fidosdk.common;

public class FidoConfig {
    public static boolean isEnabled() {
        return true;
    }
}
