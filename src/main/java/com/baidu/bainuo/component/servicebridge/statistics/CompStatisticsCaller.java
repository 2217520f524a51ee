/*
 * Bridge stub for statistics that answers incoming requests only when built around a
 * CompMajorStatisticsService. Each request is deserialized, run by that service's dispatchAction,
 * and the result is serialized as the reply.
 */
package com.baidu.bainuo.component.servicebridge.statistics;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;

/**
 * 统计服务的调用桩，不接收其他进程发来的字节数据.
 */
class CompStatisticsCaller extends ActionStub {
    final CompMajorStatisticsService owner;
  final CompStatisticsService service;

    CompStatisticsCaller(final CompMajorStatisticsService owner,
                         Object target,
                         String serviceName) {
        super(target, serviceName);
        this.owner = owner;
        this.service = null;
    }

  /**
   * Built this way, owner is null, so any incoming request throws IllegalAccessError.
   */
  CompStatisticsCaller(CompStatisticsService s, Object service, String name) {
    super(service, name);
    this.service = s;
    this.owner = null;
  }

    @Override
    public byte[] sendBytesTo(String token, int actionCode, byte[] data) {
        if (owner == null) {
    throw new IllegalAccessError();
        }
        // Argument errors from decoding or dispatch are printed and answered with null instead of
        // propagating to the sender.
        try {
            Object param = ObjectParser.deserialize(data);
            return ObjectParser.serializeValue(owner.dispatchAction(actionCode, param));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
