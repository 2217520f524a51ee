package com.baidu.platform.comapi.newsearch;

/**
 * Error numbers of search answers: a baseline error combines the result type with the
 * error kind (type * 100 + kind), so a page can tell which search failed how.
 */
public class ErrorNoModel {
    public static int getBaselineError(int resultType, int errorKind) {
        return resultType * 100 + errorKind;
    }
}
