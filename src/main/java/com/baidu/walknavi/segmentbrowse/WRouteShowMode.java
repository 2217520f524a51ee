package com.baidu.walknavi.segmentbrowse;

/**
 * What the guidance map shows: the live guidance, a switch from guidance to browsing route
 * segments, or a refresh back to the guidance.
 */
public enum WRouteShowMode {
    GUIDING,
    GUIDING_TO_SEGMENTBROWSE,
    SEGMENTBROWSE,
    REFRESH_GUIDANCE
}
