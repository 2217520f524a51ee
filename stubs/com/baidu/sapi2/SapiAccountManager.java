// Stand-in for the outside account sign-in SDK. The account typed on its sign-in page (SapiWebView) is
// signed in: its session (a token made from the name) is kept in memory until sign-out. Other
// requests end in failure, and an account handed in from elsewhere is not taken.
package com.baidu.sapi2;

public final class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static SilentShareListener silentShareListener;
    private static ReceiveShareListener receiveShareListener;

    private SapiConfiguration configuration;
    private final SapiAccountService accountService = new SapiAccountService();
    private final SapiSafeFacade safeFacade = new SapiSafeFacade();
    private volatile SapiAccount session;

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
        return session != null;
    }

    /** The signed-in account; an empty one when no one is signed in. */
    public SapiAccount getSession() {
        SapiAccount s = session;
        return s == null ? new SapiAccount() : s;
    }

    public String getSession(String key, String defaultValue) {
        SapiAccount s = session;
        String value = null;
        if (s != null) {
            if ("bduss".equals(key)) {
                value = s.bduss;
            } else if ("uid".equals(key)) {
                value = s.uid;
            } else if ("displayname".equals(key)) {
                value = s.displayname;
            } else if ("username".equals(key)) {
                value = s.username;
            } else if ("ptoken".equals(key)) {
                value = s.ptoken;
            } else if ("stoken".equals(key)) {
                value = s.stoken;
            }
        }
        return value == null ? defaultValue : value;
    }

    /**
     * The session of the account name typed on the sign-in page, its tokens made from the name;
     * the uid is the account's number and the bduss, a session token, carries it.
     */
    SapiAccount newSession(String name) {
        SapiAccount s = new SapiAccount();
        String token = android.util.Base64.encodeToString(name.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING);
        String number = Long.toString(name.hashCode() & 0xffffffffL);
        s.uid = number;
        s.bduss = "bduss-" + number;
        s.ptoken = "ptoken-" + token;
        s.stoken = "stoken-" + token;
        s.displayname = name;
        s.username = name;
        return s;
    }

    void signIn(SapiAccount account) {
        session = account;
    }

    /** Takes an account signed in elsewhere; without a server to check it, none is taken. */
    public boolean validate(SapiAccount account) {
        return false;
    }

    public void logout() {
        session = null;
    }
}
