// Stand-in for the location SDK's Wi-Fi scanner; nothing to scan here.
package com.baidu.location.d;

public class i {
    private static final i A = new i();

    public static i a() {
        return A;
    }

    public void d() {
    }
}
