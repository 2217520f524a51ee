package com.baidu.bainuo.component.context.view;

import android.view.View;

import com.baidu.bainuo.component.util.Bridgeable;

/**
 * TitleView中显示的item
 */
public abstract class TitleItem implements Bridgeable {

    /**
     * 标识字符串
     */
    public String key;

    /**
     * Set only by the text constructor; the view constructor leaves it 0.
     */
    public int position;

    /**
     * 组件显示内容
     */
    public View view;

    /**
     * 文字内容
     */
    public CharSequence text;

    /**
     * 图标显示
     */
    public String label;

    /**
     * 构造TitleItem
     * @param key 标识字符串
     * @param view 显示组件View
     */
    public TitleItem(String key, View view) {
        this.key = key;
        this.view = view;
    }

    /**
     * 构造TitleItem
     *
     * @param key 标识字符串
     * @param text 文字显示信息
     * @param label 图标显示
     * @param position 显示位置
     */
    public TitleItem(String key, CharSequence text, String label, int position) {
        this.key = key;
        this.text = text;
        this.label = label;
        this.position = position;
    }
    /**
     * 点击响应事件函数
     */
    public abstract void perform();

    /**
     * 设置显示的图片
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
