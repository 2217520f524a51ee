// Stand-in for the shrunk log helper of the outside indoor positioning SDK: its log tag.
package com.indooratlas.android.sdk._internal;

public class cs {
    public static final String a = "IASensors";
}
