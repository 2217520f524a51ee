package com.baidu.bainuo.component.servicebridge;

/**
 * 对实际进行Service声明实现方接口设计，主要用于抽象和解耦，避免不同进程对接口实现的直接引用
 */
public interface RegistryProvider {
    /**
     * 获取ServiceRegistry接口实例
     *
     * @return 底层对注册实例的类实现为单例保证
     */
    ServiceRegistry getRegistry();
}
