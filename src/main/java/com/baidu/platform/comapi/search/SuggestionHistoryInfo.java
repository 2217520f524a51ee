package com.baidu.platform.comapi.search;

/** One entry of the search-box suggestion history. */
public class SuggestionHistoryInfo {}
