package com.baidu.baidumaps.common.portal;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Actions of a search launcher entry (the server's answer to a keyword that opens a feature
 * rather than a POI search) that this version of the app can carry out. Entries with any other
 * action are skipped, with a hint to update the app.
 */
public class ActionConfig {

    /** "jumpto" opens a feature of the app, "browser" opens a web page. */
    private static final Set<String> SUPPORTED =
            Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("jumpto", "browser")));

    /** False for null and for actions this version does not know. */
    public boolean isSupported(String action) {
        return action != null && SUPPORTED.contains(action);
    }
}
