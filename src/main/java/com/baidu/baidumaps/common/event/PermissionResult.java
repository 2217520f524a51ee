/*
 * Immutable holder of a permission request code, permission names and grant results; both arrays
 * are stored as given, not copied.
 */
package com.baidu.baidumaps.common.event;

public class PermissionResult {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
