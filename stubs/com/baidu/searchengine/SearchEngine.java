// Stand-in for the outside native search engine's Java wrapper. Requests go through
// JsonSearchClient; its callback type is the one of JsonSearchClient under this name.
package com.baidu.searchengine;

import com.baidu.jsonsearch.JsonSearchClient;

public class SearchEngine {
    private static final SearchEngine INSTANCE = new SearchEngine();

    public static SearchEngine getInstance() {
        return INSTANCE;
    }

    public interface SearchCallback extends JsonSearchClient.Callback {
    }
}
