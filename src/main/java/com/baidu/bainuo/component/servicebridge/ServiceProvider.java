package com.baidu.bainuo.component.servicebridge;

/**
 * 对具体BridgeService提供方的接口抽象实现
 * 所有提供给ServiceBridge进行注册的Service，都需要实现本接口
 */
public interface ServiceProvider {
    /**
     * 提供BridgeService接口
     */
    BridgeService provide();
}
