package com.baidu.platform.comapi.newsearch;

/** Error numbers of search answers. */
public class ErrorNoModel {}
