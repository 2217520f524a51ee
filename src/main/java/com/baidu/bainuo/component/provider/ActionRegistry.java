package com.baidu.bainuo.component.provider;

/**
 * 以名字注册服务类的注册表，子类在构造时注册
 */
public class ActionRegistry extends ServiceRegistry {
}
