// Stand-in for the outside account sign-in SDK. No sign-in server is there: no one is signed in, every
// request ends in failure, and an account handed in from elsewhere is not taken.
package com.baidu.sapi2;

public final class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static SilentShareListener silentShareListener;
    private static ReceiveShareListener receiveShareListener;

    private SapiConfiguration configuration;
    private final SapiAccountService accountService = new SapiAccountService();
    private final SapiSafeFacade safeFacade = new SapiSafeFacade();

    public interface SilentShareListener {
        void onSilentShare();
    }

    public interface ReceiveShareListener {
        void onReceiveShare();
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public static void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    public static void registerReceiveShareListener(ReceiveShareListener listener) {
        receiveShareListener = listener;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public synchronized SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public SapiSafeFacade getSafeFacade() {
        return safeFacade;
    }

    public boolean isLogin() {
        return false;
    }

    /** The signed-in account: an empty one, since no one is signed in. */
    public SapiAccount getSession() {
        return new SapiAccount();
    }

    public String getSession(String key, String defaultValue) {
        return defaultValue;
    }

    /** Takes an account signed in elsewhere; without a server to check it, none is taken. */
    public boolean validate(SapiAccount account) {
        return false;
    }

    public void logout() {
    }
}
