package com.baidu.platform.comapi.urlreplace;

import java.util.ArrayList;
import java.util.List;

/** A group of candidate URLs for one function of the program (debug URL switching). */
public class UrlModel {
    public String description = "";
    public String functionPoint = "";
    private List<UrlNode> urls = new ArrayList<UrlNode>();

    public UrlModel() {
    }

    public List<UrlNode> getUrls() {
        return urls;
    }

    public void setUrls(List<UrlNode> urls) {
        this.urls = urls == null ? new ArrayList<UrlNode>() : urls;
    }
}
