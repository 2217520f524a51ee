/*
 * Broadcast filter for value changes. It lets through every receiver except the one whose key
 * equals the caller key given at construction. A null receiver key makes allows throw.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

import com.baidu.bainuo.component.servicebridge.action.ActionFilter;

/**
 * No need to transfer change to change initiator
 */
class ChangeFilter implements ActionFilter {
    final MajorCompConfigTransferService owner;
    final String expectedKey;

    ChangeFilter(MajorCompConfigTransferService owner, String realCaller) {
        this.owner = owner;
        expectedKey = realCaller;
    }

    @Override
    public boolean allows(String pkg, String key) {
        return !key.equals(expectedKey);
    }
}
