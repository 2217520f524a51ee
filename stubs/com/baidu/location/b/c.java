// Stand-in for the location SDK's scan switch; the periodic scan stays off.
package com.baidu.location.b;

public class c {
    private static final c A = new c();

    public static c a() {
        return A;
    }

    public boolean e() {
        return false;
    }
}
