package com.baidu.baiduwalknavi.routebook.model;

/**
 * A route book's full details as loaded by its shared id; mine is true for the user's own book.
 */
public class DetailData extends RouteBookModel {
    public boolean mine;

    public DetailData() {
    }

    public DetailData(com.baidu.baiduwalknavi.routebook.data.RouteBookModel book, boolean mine) {
        super(book);
        this.mine = mine;
    }
}
