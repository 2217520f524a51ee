// Stand-in for the error of the outside JSON search client.
package com.baidu.jsonsearch;

import com.baidu.searchengine.SearchEngineException;

public class JsonSearchException extends SearchEngineException {
    public JsonSearchException(String message) {
        super(message);
    }
}
