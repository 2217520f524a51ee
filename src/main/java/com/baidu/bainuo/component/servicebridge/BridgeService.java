package com.baidu.bainuo.component.servicebridge;

/**
 * 需通过跨进程方式访问的Service需继承本接口
 */
public interface BridgeService {
    /**
     * 远程接口就绪后进行服务初始化
     */
    void init();

    /**
     * 设置延迟获取远程AIDL接口的工厂
     */
    void setFactory(ServiceFactory factory);

    /**
     * AIDL接口类，用于查找其Stub
     */
    Class getServiceClass();
}
