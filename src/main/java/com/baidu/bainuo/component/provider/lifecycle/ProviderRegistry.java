/*
 * Registers action names with the parent registry. "get", "post" and "getNA" map to the providers
 * in this package, and "sign" and "postNA" map to two further provider classes.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import com.baidu.bainuo.component.provider.ActionRegistry;

/**
 * 注册supports
 *
 */
public class ProviderRegistry extends ActionRegistry {
    /**
     * 缺省构造器
     */
    public ProviderRegistry() {
        registerClass("get", GetProvider.class);
        registerClass("post", PostProvider.class);
        registerClass("sign", SignProvider.class);
        registerClass("getNA", GetNAProvider.class);
        registerClass("postNA", ContextScopedProvider.class);
    }
}
