/*
 * Holds the parsed result of the shop push request: a title string, an optional shop with a name
 * and a URL, and a list of items, each with an id, an image URL and a name.
 */
package com.baidu.baidumaps.ugc.push.model;

import java.util.ArrayList;

public class PushModel {

    public String title = "";
    public Shop shop;
    public ArrayList<Item> items = new ArrayList<Item>();

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop pushModel) {
        this.shop = pushModel;
    }

    public static class Shop {
        public String url = "";
        public String name = "";
    }

    public static class Item {
        public String itemId = "";
        public String imageUrl = "";
        public String itemName = "";
    }
}
