// Stand-in for the request error of the outside wallet base library's REST client.
package com.baidu.apollon.restnet;

public class RestRuntimeException extends RuntimeException {
    public RestRuntimeException(String message) {
        super(message);
    }
}
