package com.baidu.mapframework.component2.message;

import com.baidu.mapframework.component2.message.base.ComToken;

/**
 * 组件实体：平台按组件配置创建，并以 ComToken 标识
 */
public interface IComEntity {

    void setComToken(ComToken comToken);

    ComToken getComToken();

    /**
     * 是否支持运行时更新
     */
    boolean isSupportRunningUpdate();
}
