// Stand-in for the shrunk factory of the outside HCE client, kept under the name its caller uses.
package com.gieseckedevrient.android.hceclient;

import android.content.Context;

public class e {
    public static d a(Context context, b listener) {
        return new d();
    }
}
