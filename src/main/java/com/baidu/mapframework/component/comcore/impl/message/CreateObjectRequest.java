package com.baidu.mapframework.component.comcore.impl.message;

/**
 * 请求组件创建对象（如 Fragment）的请求
 */
public class CreateObjectRequest extends DefaultComRequestFactory.BaseComRequest {

    public CreateObjectRequest(String comId) {
        super(comId, "CREATE_OBJECT");
    }
}
