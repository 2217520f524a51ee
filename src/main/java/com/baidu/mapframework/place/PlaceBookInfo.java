package com.baidu.mapframework.place;

/**
 * 列表项的预订信息：电话预订、网页预订、组件预订
 */
public class PlaceBookInfo {

    public static class Tel_Info {
        public String title;
        public String content;
    }

    public static class Web_Info {
        public String title;
        public String content;
    }

    public static class Com_Info {
        /** 组件 id */
        public String type;
        /** 交给组件的内容 */
        public String content;
    }

    public Tel_Info mTelInfo;
    public Web_Info mWebInfo;
    public Com_Info mComInfo;
}
