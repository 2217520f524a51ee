/*
 * Result object for JSON parsing that holds an error code, content and message; toString joins all
 * three for logging.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class ErrorResult implements BaseObject {
    public int errorCode;
    public String content;
    public String message;

    @Override
    public String toString() {
        return "errorCode is: " + this.errorCode + " content is: " + this.content + " message is: " + this.message;
    }
}
