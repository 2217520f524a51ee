package com.baidu.bainuo.component.servicebridge.config;

/**
 * 进程间配置桥常量的基类
 */
public class BaseConfig {
}
