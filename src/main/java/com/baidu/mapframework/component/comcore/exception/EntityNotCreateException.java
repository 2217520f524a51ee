package com.baidu.mapframework.component.comcore.exception;

/**
 * 组件实体尚未创建（或组件平台尚未就绪）
 */
public class EntityNotCreateException extends ComException {

    public EntityNotCreateException() {
        super("component entity not created");
    }
}
