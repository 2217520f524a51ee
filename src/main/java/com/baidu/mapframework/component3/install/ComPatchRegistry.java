/*
 * Process-wide map from component to a replacement dex file, consulted by ComLoader; keys match on
 * id and version only, a second registration replaces the first, and unregistered components fall
 * back to com.apk.
 */
package com.baidu.mapframework.component3.install;

import com.baidu.mapframework.component3.runtime.ComDescriptor;

import java.io.File;
import java.util.HashMap;

public class ComPatchRegistry {
    private static final HashMap<ComDescriptor, File> patchFiles = new HashMap<>();

    public synchronized static void registerPatch(ComDescriptor descriptor, File patchDexFile) {
        patchFiles.put(descriptor, patchDexFile);
    }

    public synchronized static File resolveDexFile(ComEnvironment environment) {
        File patchFile = patchFiles.get(environment.getDescriptor());
        if (patchFile == null) {
            patchFile = environment.getApkFile();
        }
        return patchFile;
    }
}
