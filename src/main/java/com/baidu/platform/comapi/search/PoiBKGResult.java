package com.baidu.platform.comapi.search;

/** Background-data answer for a keyword search. */
public class PoiBKGResult extends ResultBase {
    public String mKeyWord = "";
    public String mJson = "";

    public PoiBKGResult() {
    }
}
