/*
 * Hands out the search front-ends: one shared SearcherImpl and one shared ControlSearcherImpl,
 * each built on first use, plus fresh SearcherImpl instances with their own cache size.
 */
package com.baidu.platform.comapi.newsearch;

public final class SearcherCreator {

    /**
     * The nested holder is initialized by the JVM only when first touched, so each singleton is
     * created lazily and exactly once, even across threads.
     */
    private static class Holder {
        public static final Searcher SEARCHER = new SearcherImpl();
        public static final ControlSearcherImpl CONTROLSEARCHER = new ControlSearcherImpl();
    }

    public static Searcher getSearcher() {
        return Holder.SEARCHER;
    }

    /**
     * get controller
     *
     * @return ControlSearcherImpl
     */
    public static ControlSearcherImpl getControlSearcher() {
        return Holder.CONTROLSEARCHER;
    }

    /**
     * Each call builds a separate searcher whose engine is initialized with this cache size,
     * unlike the shared one, which passes -1.
     */
    public static Searcher newSearcher(int cacheSize) {
        return new SearcherImpl(cacheSize);
    }

}
