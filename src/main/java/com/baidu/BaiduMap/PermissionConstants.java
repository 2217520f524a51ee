/*
 * Builds the permission name strings for push messages, cloud-to-device messages and the receiver
 * broadcast by prefixing the application ID from BuildConfig.
 */
package com.baidu.BaiduMap;

public final class PermissionConstants {

    public static final class Permission{
        /**push服务的信息接收权限*/
        public static final String MESSAGE_PERMISSION = BuildConfig.APPLICATION_ID + ".push.permission.MESSAGE";
        public static final String C2D_MESSAGE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
        /**receiver的广播权限*/
        public static final String RECEIVER_PERMISSION = BuildConfig.APPLICATION_ID + ".receiver.permission";
    }

}
