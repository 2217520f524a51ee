// Stand-in for the shrunk card of the outside HCE client, kept under the name its caller uses:
// c() its state, f() its id.
package com.gieseckedevrient.android.hceclient;

public abstract class g {

    public enum a_2 {
        READY,
        NOT_READY
    }

    public abstract a_2 c();

    public abstract String f();
}
