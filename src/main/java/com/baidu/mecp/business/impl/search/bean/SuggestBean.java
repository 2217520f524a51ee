package com.baidu.mecp.business.impl.search.bean;

/**
 * 一条联想词：名称与地址
 */
public class SuggestBean {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
