package com.baidu.baiduwalknavi.routebook.data;

/**
 * A route book's full details (see com.baidu.baiduwalknavi.routebook.model.DetailData).
 */
public class DetailData extends com.baidu.baiduwalknavi.routebook.model.DetailData {
    public DetailData() {
    }

    public DetailData(RouteBookModel book, boolean mine) {
        super(book, mine);
    }
}
