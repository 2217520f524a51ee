package com.baidu.platform.hotfix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Redirects native library loads to patched files: the patch loader hands over a map from
 * library name to the path of its patched .so; only files that exist are used.
 */
public class HotfixLoader {
    private static final Map<String, String> PATCHED = new HashMap<String, String>();

    public static synchronized void init(HashMap<String, String> soMap) {
        PATCHED.clear();
        if (soMap != null) {
            PATCHED.putAll(soMap);
        }
    }

    /** The patched file of a library, or null to load the installed one. */
    public static synchronized String getPatchedLibrary(String name) {
        String path = PATCHED.get(name);
        if (path == null) {
            path = PATCHED.get("lib" + name + ".so");
        }
        return path != null && new File(path).isFile() ? path : null;
    }
}
