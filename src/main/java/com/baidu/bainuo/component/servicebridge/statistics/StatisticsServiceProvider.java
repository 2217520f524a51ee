/*
 * Picks the statistics target for this process on the first findTarget call and reuses it
 * afterwards. The main process gets an LbsStatisticsLogger's bridge, and other processes get a
 * CompStatisticsService proxy's bridge. The requested name is not consulted, and synchronization
 * makes concurrent first calls create one target per provider.
 */
package com.baidu.bainuo.component.servicebridge.statistics;

import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;

/**
 * 统计信息服务提供者.
 */
public class StatisticsServiceProvider implements
    com.baidu.bainuo.component.servicebridge.action.ActionProvider {
  private com.baidu.bainuo.component.servicebridge.action.ActionTarget service = null;

  @Override
  public synchronized com.baidu.bainuo.component.servicebridge.action.ActionTarget findTarget(
      String name) {
    if (null != service) {
      return service;
    }

    // Select statistics according to the env.
    if (ServiceBridge.getInstance().isMainProcess()) {
      service = new LbsStatisticsLogger(
          this,
          ServiceBridge.getInstance().getContext(),
          ServiceManager.getStatServerUrl() + "/lbslogger/nuo/log",
          ServiceManager.getInstance().getParamsCreator()).getBridge();
    } else {
      service = new CompStatisticsService().getBridge();
    }
    return service;
  }
}
