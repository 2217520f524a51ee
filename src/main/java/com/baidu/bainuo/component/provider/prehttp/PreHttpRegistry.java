/*
 * Registers the five method names of this service: get, post, getNA and postNA go to pre-request
 * actions that can reuse earlier responses, and sign goes to SignProvider.
 */
package com.baidu.bainuo.component.provider.prehttp;

import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.lifecycle.SignProvider;

public class PreHttpRegistry extends ServiceRegistry {
    public PreHttpRegistry() {
        this.registerClass("get", PreHttpGetAction.class);
        this.registerClass("post", PreHttpPostAction.class);
        this.registerClass("sign", SignProvider.class);
        this.registerClass("getNA", PreHttpGetNaAction.class);
        this.registerClass("postNA", PreHttpPostNaAction.class);
    }
}
