// Stand-in for the location SDK's indoor-location state; indoor location is never on here.
package com.baidu.location.a;

public class c {
    private static final c A = new c();

    public static c a() {
        return A;
    }

    /** 1 while indoor location runs, else 0. */
    public int d() {
        return 0;
    }
}
