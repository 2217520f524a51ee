package com.baidu.platform.comapi.urlreplace;

/** One candidate URL of a replacement rule, and whether it is the chosen one. */
public class UrlNode {
    public String url = "";
    public boolean selected;

    public UrlNode() {
    }
}
