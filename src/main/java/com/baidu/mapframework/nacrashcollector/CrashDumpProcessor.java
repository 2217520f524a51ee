/*
 * Turns .dmp crash dumps in a configured directory into .zip archives beside them and reports each
 * pass to a listener. processDumps calls onBeforeProcess, compresses the dumps in listing order,
 * and stops at the first compression failure after reporting it through onDumpError. It then calls
 * onAfterProcess, and getZipFiles lists the archives produced. setDumpDir has to come first,
 * because the listing methods build a File from dumpDir.
 */
package com.baidu.mapframework.nacrashcollector;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FilenameFilter;

class CrashDumpProcessor {

    public interface Listener {
        public void onBeforeProcess();
        public void onDumpError(String filePath);
        public void onAfterProcess();
    }

    public void setDumpDir(String fileDir) {
        this.dumpDir = fileDir;
    }

    public void setDeleteAfterZip(boolean value) {
        this.deleteAfterZip = value;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public File[] getDumpFiles() {
        // With dumpDir still null, new File(null) throws NullPointerException. An existing but
        // unreadable directory makes listFiles return null.
        File dir = new File(dumpDir);
        if (dir != null && dir.exists()) {
            return dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(dumpExtension);
                }
            });
        }

        return null;
    }

    public File[] getZipFiles() {
        File dir = new File(dumpDir);
        if (dir != null && dir.exists()) {
            return  dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(zipExtension);
                }
            });
        }

        return null;
    }

    @SuppressLint("NewApi")
    public boolean processDumps() {
        boolean success = true;

        long time = System.currentTimeMillis();
        if (dumpDir != null && !dumpDir.isEmpty()) {
            if (listener != null) {
                listener.onBeforeProcess();
            }

            // FileUtils.listFiles may return null. In that case no dump is compressed, but
            // onAfterProcess still runs in the else branch.
            File[] lastestDumpFiles = FileUtils.listFiles(dumpDir, dumpExtension);

            if (lastestDumpFiles != null) {
                for (File dumpFile : lastestDumpFiles) {
                    // Example: /d/a.dmp becomes /d/a.dmp.zip. The suffix is appended rather than
                    // replacing .dmp, so the archive no longer ends with .dmp and is not picked up
                    // as a dump on the next pass.
                    String destPath = dumpFile.getParent() + File.separator + dumpFile.getName() + zipExtension;
                    if (!FileUtils.compress(dumpFile.getAbsolutePath(), destPath)) {
                        if (this.listener != null) {
                            listener.onDumpError(dumpFile.getAbsolutePath());
                        }

                        // The break leaves the failed dump and every later one in place for the
                        // next pass. onAfterProcess below still fires, so already-zipped files get
                        // uploaded.
                        break;
                    }

                    // Deletion happens only after a successful compress, so a dump is never
                    // removed without its archive existing.
                    if (deleteAfterZip) {
                        dumpFile.delete();
                    }
                }

                if (listener != null) {
                    listener.onAfterProcess();
                }
            } else {
                if (listener != null) {
                    listener.onAfterProcess();
                }
            }
        } else {
            // An unset or empty directory returns false without calling the listener. Otherwise
            // the result is true even when a compression failed.
            success = false;
        }

        return success;
    }

    private boolean deleteDumpDir() {
        File dumpFileDir = new File(dumpDir);

        return dumpFileDir.delete();
    }

    private Listener listener;

    /**
     * Defaults to true, so dumps are removed once zipped unless this is turned off.
     */
    private boolean deleteAfterZip = true;

    // dump文件目录
    private String dumpDir;

    public static final String dumpExtension = ".dmp";
    public static final String zipExtension = ".zip";
}
