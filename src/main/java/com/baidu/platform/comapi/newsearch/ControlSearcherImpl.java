package com.baidu.platform.comapi.newsearch;

/** The searcher used by the search control: its results go to the dispatcher set on it. */
public class ControlSearcherImpl extends SearcherImpl {
    public ControlSearcherImpl() {
        super();
    }
}
