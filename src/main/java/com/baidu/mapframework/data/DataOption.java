package com.baidu.mapframework.data;

/**
 * Where search data comes from.
 */
public class DataOption {
    public enum DataType {
        online, offline
    }

    private DataOption() {
    }
}
