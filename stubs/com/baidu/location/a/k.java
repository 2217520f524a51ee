// Stand-in for the location SDK's request dispatcher; there is no location server to ask.
package com.baidu.location.a;

public class k {
    private static final k A = new k();

    public static k a() {
        return A;
    }

    public void d() {
    }
}
