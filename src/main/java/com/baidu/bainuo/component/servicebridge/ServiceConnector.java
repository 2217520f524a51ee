package com.baidu.bainuo.component.servicebridge;

/**
 * 连接其他进程的一端；对方进程死亡时由 ServiceDeathRecipient 通知
 */
interface ServiceConnector {
}
