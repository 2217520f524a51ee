// Stand-in for the APK manifest parser of the outside usage stats SDK. It reads no binary
// manifest: it answers for an existing file with no version, and throws for a missing one.
package com.meizu.statsapp.v3.apkparser;

import com.meizu.statsapp.v3.apkparser.model.ApkMeta;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ApkParser implements Closeable {
    private final File apkFile;

    private ApkParser(File apkFile) {
        this.apkFile = apkFile;
    }

    public static ApkParser create(File apkFile) throws IOException {
        if (apkFile == null || !apkFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(apkFile));
        }
        return new ApkParser(apkFile);
    }

    public ApkMeta getApkMeta() throws IOException {
        return new ApkMeta();
    }

    @Override
    public void close() throws IOException {
    }
}
