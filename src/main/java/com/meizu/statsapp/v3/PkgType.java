/*
 * Package kinds, each carrying an int code from 0 to 3. fromValue turns a code back into a
 * constant and value gives the code.
 */
package com.meizu.statsapp.v3;

public enum PkgType {
    APP(0),
    GAME(1),
    FLYME_TV(2),
    PAD(3);

    private int type;

    PkgType(int type) {
        this.type = type;
    }

    public static PkgType fromValue(int value) {
        if (value == 0) {
            return APP;
        } else if (value == 1) {
            return GAME;
        } else if (value == 2) {
            return FLYME_TV;
        } else if ( value == 3 ) {
            return PAD;
        }
        // Any code outside 0 to 3, such as 7, gets null, so callers of fromValue must check for
        // it.
        return null;
    }

    public int value() { return type; }
}
