/*
 * Holds one user-info result; code stays -1000 and message stays empty until set.
 */
package com.baidu.baidumaps.userinfo;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserCenterInfo implements BaseObject {

    public UserInfo userInfo;
    public String message = "";
    public int code = -1000;
}
