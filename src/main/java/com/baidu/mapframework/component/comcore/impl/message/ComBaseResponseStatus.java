package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComResponseStatus;

public class ComBaseResponseStatus implements ComResponseStatus {

    private final int statusCode;

    public ComBaseResponseStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }
}
