// Stand-in for the shrunk environment class of the outside HCE (host card emulation) client, kept
// under the name its caller uses: b() gives the instance, a() the folder for the card engine's
// native libraries.
package com.gieseckedevrient.android;

import android.os.Environment;

import java.io.File;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public String a() {
        return new File(Environment.getDataDirectory(), "hce").getAbsolutePath();
    }
}
