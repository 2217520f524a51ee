package com.baidu.platform.comapi.newsearch;

/** A searcher whose results go to the search dispatcher. */
public class ControlSearcherImpl {}
