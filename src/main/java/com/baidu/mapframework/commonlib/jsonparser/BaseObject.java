package com.baidu.mapframework.commonlib.jsonparser;

/**
 * A data object read from JSON by a BaseParser.
 */
public interface BaseObject {
}
