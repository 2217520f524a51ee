// Stand-in for the error of the outside native search engine's Java wrapper.
package com.baidu.searchengine;

public class SearchEngineException extends Exception {
    public SearchEngineException(String message) {
        super(message);
    }
}
