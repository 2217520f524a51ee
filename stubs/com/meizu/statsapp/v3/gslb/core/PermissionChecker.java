// Stand-in for the permission check hook of the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.core;

public interface PermissionChecker {
}
