// Stand-in for the shrunk error codes of the outside HCE client, kept under the name its caller
// uses.
package com.gieseckedevrient.android.hceclient;

public enum f {
    ERROR_NONE,
    ERROR_NOT_AVAILABLE
}
