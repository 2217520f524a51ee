package com.baidu.bainuo.component.security;

import com.baidu.bainuo.component.model.ComponentException;

/**
 * 组件无权调用某个JS桥服务
 */
public class AccessDeniedException extends ComponentException {
    private final String service;
    private final String action;

    public AccessDeniedException(String service, String action) {
        super(new SecurityException("access denied: " + service + "." + action));
        this.service = service;
        this.action = action;
    }

    public String getService() {
        return service;
    }

    public String getAction() {
        return action;
    }
}
