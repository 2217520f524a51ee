package com.baidu.bainuo.component.servicebridge.statistics;

/**
 * 统计服务的调用桩，不接收其他进程发来的字节数据.
 */
class CompStatisticsCaller extends com.baidu.bainuo.component.servicebridge.action.ActionStub {
  final CompStatisticsService service;

  /**
   * The ActionStub receives the target object and the name. The proxy is also kept here as a typed
   * field.
   */
  CompStatisticsCaller(CompStatisticsService s, Object service, String name) {
    super(service, name);
    this.service = s;
  }

  @Override
  public byte[] sendBytesTo(String s, int i, byte[] bytes) {
    // This stub only calls out. Raw bytes sent from another process are refused with
    // IllegalAccessError.
    throw new IllegalAccessError();
  }
}
