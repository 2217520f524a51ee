// Stand-in for the shrunk event listener of the outside HCE client, kept under the name its caller
// uses. The client is not there, so it is never told anything.
package com.gieseckedevrient.android.hceclient;

public interface b {
}
