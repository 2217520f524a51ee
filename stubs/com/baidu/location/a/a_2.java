// Stand-in for the location SDK's client messenger; keeps the last message sent to clients.
package com.baidu.location.a;

import android.os.Bundle;

public class a_2 {
    private static final a_2 A = new a_2();
    private Bundle lastBundle;
    private int lastWhat;

    public static a_2 a() {
        return A;
    }

    public void a(Bundle bundle, int what) {
        lastBundle = bundle;
        lastWhat = what;
    }
}
