package com.baidu.bainuo.component.servicebridge.statistics;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;

class CompStatisticsCaller extends ActionStub {
    final CompMajorStatisticsService owner;

    CompStatisticsCaller(final CompMajorStatisticsService owner,
                         Object target,
                         String serviceName) {
        super(target, serviceName);
        this.owner = owner;
    }

    /**
     * The payload is deserialized before dispatch and the result serialized back. An
     * IllegalArgumentException from bad arguments is printed and answered with null. Other
     * exceptions propagate to the caller.
     */
    @Override
    public byte[] sendBytesTo(String token, int actionCode, byte[] data) {
        try {
            Object param = ObjectParser.deserialize(data);
            return ObjectParser.serializeValue(owner.dispatchAction(actionCode, param));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
