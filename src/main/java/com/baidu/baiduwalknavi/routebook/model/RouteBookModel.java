package com.baidu.baiduwalknavi.routebook.model;

/**
 * A route book (see com.baidu.baiduwalknavi.routebook.data.RouteBookModel).
 */
public class RouteBookModel extends com.baidu.baiduwalknavi.routebook.data.RouteBookModel {
    public RouteBookModel() {
    }

    public RouteBookModel(com.baidu.baiduwalknavi.routebook.data.RouteBookModel other) {
        copyFrom(other);
    }
}
