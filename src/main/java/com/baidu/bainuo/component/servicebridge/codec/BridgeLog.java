package com.baidu.bainuo.component.servicebridge.codec;

/**
 * 进程桥的调试日志（同 DebugLog）
 */
public class BridgeLog extends DebugLog {
}
