/*
 * Name and portrait URL of a user, both empty strings by default.
 */
package com.baidu.baidumaps.userinfo;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class UserInfo implements BaseObject {

    public String userName ="";
    public String headUrl ="";
}
