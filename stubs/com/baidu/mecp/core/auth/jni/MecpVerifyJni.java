// Stand-in for the MECP native verifier (JNI, libmecp): no native library is here, so every
// signature and permission check refuses and nothing is encrypted or decrypted.
package com.baidu.mecp.core.auth.jni;

public class MecpVerifyJni {

    public void init() {
    }

    public String racEnStr(String str) {
        return null;
    }

    public String racDesStr(String str) {
        return null;
    }

    public boolean isValid(String packageName, String key, String signString) {
        return false;
    }

    public String ckAction(String packageName, String signKey) {
        return null;
    }
}
