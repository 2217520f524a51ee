// Stand-in for the error of the outside offline search engine.
package com.baidu.offlinesearch;

import com.baidu.searchengine.SearchEngineException;

public class OfflineException extends SearchEngineException {
    public OfflineException(String message) {
        super(message);
    }
}
