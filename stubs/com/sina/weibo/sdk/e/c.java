// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: a failure of the SDK.
package com.sina.weibo.sdk.e;

public class c extends RuntimeException {
    public c(String message) {
        super(message);
    }
}
