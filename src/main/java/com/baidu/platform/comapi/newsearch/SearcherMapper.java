/*
 * Process-wide registry mapping native request ids to the SearcherImpl that sent them, stored in a
 * SparseArray keyed by int. SearcherImpl.searchInternal2 adds an entry for each nonzero id, so
 * code holding only a request id can find the searcher that issued it.
 */
package com.baidu.platform.comapi.newsearch;

import android.util.SparseArray;

class SearcherMapper {


    private static class Holder {
        private static final SearcherMapper instance = new SearcherMapper();
    }
    private SearcherMapper() {

    }


    public static SearcherMapper getInstance() {
        return Holder.instance;
    }

    /**
     * Initial capacity of 24 entries; the array grows as more ids are put.
     */
    private SparseArray<SearcherImpl> searchers = new SparseArray<SearcherImpl>(24);


    public boolean containsKey(Object key) {

        // Keys must be Integer: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        final SearcherImpl target = searchers.get((Integer) key);
        return target != null;
    }

    public SearcherImpl get(Object key) {
        return searchers.get((Integer) key);
    }

    public SearcherImpl put(Integer key, SearcherImpl value) {

        // Putting an existing id replaces its searcher.
        searchers.put(key, value);
        return value;

    }


    public int size() {

        return searchers.size();
    }


    public boolean isEmpty() {

        return searchers.size() == 0;
    }


    /**
     * Returns the searcher that was mapped to the id, or null when the id was absent, in which
     * case nothing is removed.
     */
    public SearcherImpl remove(Object key) {
        SearcherImpl obj = searchers.get((Integer) key);

        if (obj != null) {
            searchers.remove((Integer) key);

        }

        return obj;
    }


}
