/*
 * Filter that accepts every name and action pair without checking either one.
 */
package com.baidu.bainuo.component.servicebridge.action;

final class AllowAllFilter implements ActionFilter {
    @Override
    public final boolean allows(String name, String action) {
        return true;
    }
}
