package com.baidu.mecp.business.framework.config;

/**
 * mecp.xml 中的一个 RequestConfig：请求名（qt）对应的业务方法、参数类与业务类
 */
public class RequestConfig {
    private String request;
    private String method;
    private String paramClass;
    private String businessClass;
    private BusinessConfig businessConfig;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParamClass() {
        return paramClass;
    }

    public void setParamClass(String paramClass) {
        this.paramClass = paramClass;
    }

    /**
     * 业务类；未单独配置时使用所属 BusinessConfig 的业务类
     */
    public String getBusinessClass() {
        if ((businessClass == null || businessClass.length() == 0) && businessConfig != null) {
            return businessConfig.getBusinessClass();
        }
        return businessClass;
    }

    public void setBusinessClass(String businessClass) {
        this.businessClass = businessClass;
    }

    public BusinessConfig getBusinessConfig() {
        return businessConfig;
    }

    public void setBusinessConfig(BusinessConfig businessConfig) {
        this.businessConfig = businessConfig;
    }
}
