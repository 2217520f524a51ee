// Stand-in for the car-navigation SDK's user-operation statistics; keeps the records in memory
// (nothing is uploaded).
package com.baidu.navisdk.util.statistic.userop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOPController {
    private static UserOPController sInstance = null;
    private final List<String> mOps = new ArrayList<String>();
    private final Map<String, String> mCache = new HashMap<String, String>();

    public static synchronized UserOPController getInstance() {
        if (sInstance == null) {
            sInstance = new UserOPController();
        }
        return sInstance;
    }

    public synchronized void add(String op) {
        mOps.add(op);
    }

    public synchronized void add(String op, String a, String b, String c) {
        mOps.add(op + "," + a + "," + b + "," + c);
    }

    public synchronized void addCacheOP(String op, String value) {
        mCache.put(op, value);
    }

    /** Logs the cached operation of that key, if any; true when one was there. */
    public synchronized boolean useAndRemoveCacheOP(String op) {
        if (mCache.containsKey(op)) {
            mOps.add(op + "," + mCache.remove(op));
            return true;
        }
        return false;
    }

    public synchronized List<String> getOps() {
        return new ArrayList<String>(mOps);
    }
}
