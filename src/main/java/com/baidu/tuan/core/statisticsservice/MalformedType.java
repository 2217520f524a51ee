package com.baidu.tuan.core.statisticsservice;

/**
 * 错误日志的类别，value为上报时使用的名字
 */
public enum MalformedType {
    DATA_PARSE_ERRO("data_parse_error"),
    NETWORK_ERROR("network_error"),
    OTHER("other");

    private final String value;

    MalformedType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
