/*
 * Keeps a backup directory for crash archives. Files are moved into it one by one, and any .zip in
 * it older than seven days is deleted when cleaning runs. Both operations do nothing while the
 * directory is unset or empty.
 */
package com.baidu.mapframework.nacrashcollector;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.IO;

import java.io.File;
import java.io.IOException;

class CrashBackup {

    CrashBackup() {
    }

    CrashBackup(@org.jetbrains.annotations.NotNull String backupDir) {
        this.backupDir = backupDir;
    }

    void setBackupDir(@org.jetbrains.annotations.NotNull String backupDir) {
        this.backupDir = backupDir;
    }

    void cleanOldBackups() {
        if (TextUtils.isEmpty(backupDir)) {
            return;
        }

        // Only names ending in .zip are considered, so other files placed in the backup directory
        // are never aged out here.
        File[] curFiles = FileUtils.listFiles(backupDir, zipExtension);
        if (curFiles != null) {
            for (File file : curFiles) {
                if (file.exists() && file.canRead()) {
                    // Age is counted from the last modification time. maxAgeMs is 24*60*60*1000*7
                    // = 604,800,000 ms, which is below 2^31, so the int multiplication does not
                    // overflow.
                    if (System.currentTimeMillis() - file.lastModified() > maxAgeMs) {
                        IO.deleteQuietly(file);
                    }
                }
            }
        }
    }

    void moveToBackup(File[] files) {
        if (TextUtils.isEmpty(backupDir) || files == null)
            return;

        for (File file : files) {
            // The destination keeps the source's file name. An IOException from the move is
            // swallowed so the remaining files are still tried.
            String destName = backupDir + File.separator + file.getName();

            try {
                IO.moveFile(file, new File(destName));
            } catch (IOException ex) {
            }
        }
    }

    private String backupDir;

    // 备份超过七天的文件自动清理
    private static final long maxAgeMs = 24 * 60 * 60 * 1000 * 7;
    private static final String zipExtension = ".zip";
}
