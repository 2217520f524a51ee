// Stand-in for the default permission check of the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.core;

public class SimplePermissionChecker implements PermissionChecker {
    private final boolean mRequestStorage;

    public SimplePermissionChecker(boolean requestStorage) {
        mRequestStorage = requestStorage;
    }
}
