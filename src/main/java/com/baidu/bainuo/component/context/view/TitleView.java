package com.baidu.bainuo.component.context.view;

import android.view.View;

/**
 * TitleView的Interface
 */
public interface TitleView {

    /**
     * 计算TitleView高度
     * @param offset 偏移值
     * @param margin Title间隔宽度
     */
    int measureTitle(int offset,int margin);

    /**
     * 根据key，查找TitleItem
     */
    TitleItem findItem(String key);

    /**
     * TitleView复位
     */
    void reset();

    /**
     *设置子View
     */
    void setCustomView(View view);

    /**
     * 添加一个item
     */
    void addItem(TitleItem item);

    /**
     * 清空所有item
     */
    void clearItems();

    /**
     * 设置第二标题
     */
    void setSubtitle(String subtitle);

    /**
     * 获取contentView
     */
    View getContentView();

    /**
     * 获取TitleView高度
     */
    int getHeight();

    /**
     * 设置子View
     */
    void setContentView(View contentView);

    /**
     * 设置返回键是否显示
     */
    void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    /**
     * 设置返回键是否可点击
     */
    void setHomeButtonEnable(boolean enable);

    /**
     * 设置Title文字
     */
    public void setTitle(String title);

    /**
     * 设置TitleView是否可见
     */
    void setTitleViewVisible(boolean visiable);

}
