package com.baidu.mecp.business.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个MECP请求：baidumap/mecp/{business}?qt=...&appid=...&ts=...&mecp=签名&...
 * appid 是接入方的包名，ts 是发送时间，mecp 是签名
 */
public class MecpAction {
    private String business;
    private String platform;
    private String sv;
    private String appId;
    private String ts;
    private String mecp;
    private String qt;
    private Map<String, String> params = new HashMap<String, String>();

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 接入方标识（即 appid，接入方包名）；未给出时为空字符串
     */
    public String getAppKey() {
        return appId == null ? "" : appId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * 发送时间（即 ts）
     */
    public String getSendTs() {
        return ts;
    }

    public String getMecp() {
        return mecp;
    }

    public void setMecp(String mecp) {
        this.mecp = mecp;
    }

    /**
     * 请求签名（即 mecp 参数）
     */
    public String getSign() {
        return mecp;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    @Override
    public String toString() {
        return "MecpAction{business=" + business + ", qt=" + qt + ", appid=" + appId + ", ts=" + ts
                + ", platform=" + platform + ", sv=" + sv + ", params=" + params + "}";
    }
}
