package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/** Suggestion answer: suggested texts for what was typed. */
public class SugResult extends ResultBase {
    public String mKeyword = "";
    public ArrayList<String> mSuggestions = new ArrayList<String>();

    public SugResult() {
    }
}
