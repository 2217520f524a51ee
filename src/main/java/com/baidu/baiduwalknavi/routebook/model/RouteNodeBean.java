package com.baidu.baiduwalknavi.routebook.model;

/**
 * A place along a classic route book as its detail list shows it: name, short text, picture.
 */
public class RouteNodeBean {
    public String name = "";
    public String brief = "";
    public String imageUrl = "";
    public String imageName = "";
    public String phone = "";
    public String shortName = "";

    public String getPhone() {
        return phone;
    }

    public String getShortName() {
        return shortName;
    }
}
