// Stand-in for the shrunk card request of the outside HCE client, kept under the name its caller
// uses: a the product id, b the card number.
package com.gieseckedevrient.android.hceclient;

public class c {
    public String a;
    public String b;
}
