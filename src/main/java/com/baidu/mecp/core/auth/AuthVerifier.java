/*
 * Lazily created singleton that forwards string encryption, decryption, signature checks and
 * permission checks to a native MecpVerifyJni instance. The static block loads the native library
 * when the class initializes, before any instance exists. The constructor then creates and
 * initializes the native verifier once. Each public method returns null or false when the verifier
 * is absent instead of calling it.
 */
package com.baidu.mecp.core.auth;

import com.baidu.mecp.core.auth.jni.MecpVerifyJni;
import com.baidu.mecp.util.Logger;

public class AuthVerifier {
    private static final String TAG = AuthVerifier.class.getSimpleName();

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile AuthVerifier instance;

    /**
     * Passed unchanged as the second argument of every checkAction call.
     */
    private final String signKey = "YOUR_SIGN_KEY";

    /**
     * init runs once per process, because this constructor is reachable only through getInstance.
     */
    private AuthVerifier() {
        verifier = new MecpVerifyJni();
        verifier.init();
    }

    public static AuthVerifier getInstance() {
        if (instance==null) {
            synchronized (AuthVerifier.class) {
                if (instance == null) {
                    instance = new AuthVerifier();
                }
            }
        }
        return instance;
    }

    /**
     * Java runs this initializer before the constructor body, so the null here never overwrites
     * the verifier that the constructor creates.
     */
    private MecpVerifyJni verifier = null;

    /**
     * 加密字符串
     * @param str
     * @return 加密后的字符串
     */
    public String encrypt(String str) {
        if (verifier != null) {
            return verifier.racEnStr(str);
        }
        return null;
    }

    /**
     * 解密字符串
     * @param str
     * @return 解密后的字符串
     */
    public String decrypt(String str) {
        if (verifier != null) {
            return verifier.racDesStr(str);
        }
        return null;
    }

    /**
     * 验证签名
     * @param packageName
     * @param key
     * @param signString
     * @return 是否一致
     */
    public boolean isValidSignature(String packageName, String key, String signString) {
        // Starts as false, so a missing verifier reads as an invalid signature.
        boolean valid = false;
        Logger.debug("isValid1");
        if (verifier != null) {
            Logger.debug("isValid2");
            valid = verifier.isValid(packageName, key, signString);
        } else {
            Logger.debug("isValid3");
        }

        return valid;
    }


    /**
     * 进行权限验证
     * @param packageName
     */
    public String checkAction(String packageName) {
        if (verifier != null) {
            return verifier.ckAction(packageName, signKey);
        }
        return null;
    }

    /**
     * 加载 native 库
     */
    static {
        // If loading fails, class initialization throws UnsatisfiedLinkError, so getInstance
        // itself fails.
        System.loadLibrary("mecp");
    }
}
