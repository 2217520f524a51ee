// Stand-in for the native engine's start-up calls (JNI); records that they ran. Like the engine's
// resource install, initVI lays the data files the build ships (assets/engine/) into the
// program's output directory, where a file already there is kept.
package com.baidu.platform.comjni.engine;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.vi.VIContext;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class NAEngine {
    private static boolean viInited;
    private static boolean socketStarted;

    public static boolean initVI() {
        viInited = true;
        try {
            for (String name : VIContext.getContext().getAssets().list("engine")) {
                File out = new File(SysOSAPIv2.getInstance().getOutputDirPath(), name);
                if (!out.exists()) {
                    try (InputStream in = VIContext.getContext().getAssets().open("engine/" + name)) {
                        Files.copy(in, out.toPath());
                    }
                }
            }
        } catch (Exception e) {
            // nothing shipped or storage not writable: the engine starts without them
        }
        return true;
    }

    public static void startSocketProc() {
        socketStarted = true;
    }

    public static boolean isVIInited() {
        return viInited;
    }

    public static boolean isSocketStarted() {
        return socketStarted;
    }
}
