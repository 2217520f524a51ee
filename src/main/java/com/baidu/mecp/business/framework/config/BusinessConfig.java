package com.baidu.mecp.business.framework.config;

import java.util.HashMap;
import java.util.Map;

/**
 * mecp.xml 中的一个 BusinessConfig：业务名、默认业务类与其下的请求
 */
public class BusinessConfig {
    private String business;
    private String businessClass;
    private final Map<String, RequestConfig> requests = new HashMap<String, RequestConfig>();

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusinessClass() {
        return businessClass;
    }

    public void setBusinessClass(String businessClass) {
        this.businessClass = businessClass;
    }

    public void addRequestConfig(String request, RequestConfig config) {
        requests.put(request, config);
    }

    public RequestConfig getRequestConfig(String request) {
        return request == null ? null : requests.get(request);
    }
}
