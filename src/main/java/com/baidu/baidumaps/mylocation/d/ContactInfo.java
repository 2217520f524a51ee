/*
 * Contact details for a place, all as public strings: phone, opening time, address and name.
 */
package com.baidu.baidumaps.mylocation.d;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ContactInfo implements BaseObject {
    /**
     * 电话
     */
    public String phone;
    
    public String openTime;
    public String address;
    public String name;
}
