package com.baidu.platform.loader;

import com.baidu.platform.hotfix.HotfixLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads native libraries once each (a patched copy when the hot-fix loader has one), and
 * records the outcome.
 */
public class LibraryLoader {
    private static final LibraryLoader INSTANCE = new LibraryLoader();
    private final Set<String> loaded = new HashSet<String>();

    public static LibraryLoader getInstance() {
        return INSTANCE;
    }

    public synchronized boolean load(String name) {
        if (loaded.contains(name)) {
            return true;
        }
        boolean ok;
        try {
            String patched = HotfixLoader.getPatchedLibrary(name);
            if (patched != null) {
                System.load(patched);
            } else {
                System.loadLibrary(name);
            }
            ok = true;
        } catch (Throwable t) {
            ok = false;
        }
        if (ok) {
            loaded.add(name);
        }
        NativeLoadRecorder.getInstance().record(name, ok);
        return ok;
    }
}
