package com.baidu.mapframework.place;

/**
 * 列表中的一条广告：插入位置、展示状态位和广告数据本身
 */
public class AdsDataModel extends PoiItem {

    /**
     * 在列表中的插入位置，越界时追加到末尾
     */
    public int pos = -1;

    /**
     * 已完成的展示状态（按位）
     */
    public int status;

    /**
     * 广告数据，按引用判断是否同一条广告
     */
    public Object ads;
}
