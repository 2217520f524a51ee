package com.baidu.bainuo.component.provider.page.selectimage;

import java.util.Observable;

/**
 * 相册中图片选中状态的变化通知：大图页选中或取消一张图片时，通知网格页更新
 */
public class SelectionManager extends Observable {
    private static final SelectionManager INSTANCE = new SelectionManager();

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param item 状态变化了的图片（SelectedImage）
     */
    public void update(SelectedImage item) {
        setChanged();
        notifyObservers(item);
    }
}
