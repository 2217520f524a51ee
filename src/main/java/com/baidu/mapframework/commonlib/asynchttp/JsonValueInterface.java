/*
 * Gives a value's JSON form as already-escaped bytes.
 */
package com.baidu.mapframework.commonlib.asynchttp;

public interface JsonValueInterface {
    public byte[] getEscapedJsonValue();
}
