/*
 * Ties native crash capture to the processing, upload and backup of crash dumps. start and stop
 * pass the dump directory to a native library loaded in a static block; if loading fails, those
 * calls do nothing. processDumps compresses dumps through CrashDumpProcessor, whose callbacks
 * first prune old backups and afterwards queue every .zip in the dump directory with
 * CrashUploader. Each successful upload logs a statistic and moves the archive into the backup
 * directory. setFileDir and setBackupDir must be set before these steps do anything.
 */
package com.baidu.mapframework.nacrashcollector;

import android.content.Context;

import java.io.File;

public class NaCrashCollector implements CrashDumpProcessor.Listener,
                                         CrashUploader.UploadListener {

    static {
        try {
            System.loadLibrary("baidumap_breakpad");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public native void nativeStart(String dumpDir);
    public native void nativeStop();
    public native void nativeTriggerCrash();

    /**
     * Each setter returns this so calls can be chained. CrashUploader reads cuid, version, os, pd
     * and mb straight from these fields.
     */
    public static class CrashOptions {
        String cuid;
        String version;
        String os;
        String sdk;
        String pd;
        String mb;

        public CrashOptions setCuid(String cuid) {
            this.cuid = cuid;
            return this;
        }
        public CrashOptions setVersion(String version) {
            this.version = version;
            return this;
        }
        public CrashOptions setOs(String os) {
            this.os = os;
            return this;
        }
        public CrashOptions setSdk(String sdk) {
            this.sdk = sdk;
            return this;
        }
        public CrashOptions setPd(String pd) {
            this.pd = pd;
            return this;
        }
        public CrashOptions setMb(String mb) {
            this.mb = mb;
            return this;
        }
    }

    /**
     * Registers this object as the listener of both the uploader and the dump processor, and has
     * dumps deleted once zipped.
     */
    public NaCrashCollector(Context context) {
        uploader = new CrashUploader(context, this);
        dumpProcessor.setDeleteAfterZip(true);
        dumpProcessor.setListener(this);
    }
    public NaCrashCollector(Context context, CrashOptions option) {
        uploader = new CrashUploader(context, this);
        dumpProcessor.setDeleteAfterZip(true);
        dumpProcessor.setListener(this);
        setOptions(option);
    }

    /**
     * The same object is handed to the uploader, so later changes made through its setters reach
     * the next upload.
     */
    public void setOptions(CrashOptions option) {
        this.options = option;
        uploader.setOptions(options);
    }

    /**
     * 设置dump目录
     * @param fileDir dump目录
     */
    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
        dumpProcessor.setDumpDir(this.fileDir);
    }

    /**
     * 设置备份目录，上传成功的文件会移动到此目录
     * @param backupDir 备份目录
     */
    public void setBackupDir(String backupDir) {
        backup.setBackupDir(backupDir);
    }

    /**
     * 开始捕获崩溃
     */
    public void start() {
        try {
            // If the native library failed to load, this throws UnsatisfiedLinkError, which is
            // swallowed so crash capture simply stays off.
            nativeStart(fileDir);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * 处理dump文件
     */
    public boolean processDumps() {
        return dumpProcessor.processDumps();
    }

    /**
     * 获取dump目录下的dump文件
     */
    public File[] getDumpFiles() {
        return dumpProcessor.getDumpFiles();
    }

    /**
     * 停止捕获崩溃
     */
    public void stop() {
        try {
            nativeStop();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public void onInitialized() {

    }

    /**
     * Sends every .zip now in the dump directory, including archives left from earlier passes. The
     * uploader skips paths that are already queued.
     */
    private void uploadZips() {
        File[] files = dumpProcessor.getZipFiles();
        if (files != null && files.length > 0) {
            uploader.enqueueFiles(files);
        }
    }

    @Override
    public void onBeforeProcess() {
        // Runs before each processing pass, so backups older than seven days are removed before
        // new archives arrive.
        backup.cleanOldBackups();
    }

    @Override
    public void onAfterProcess() {
        // Runs after each pass, including one stopped by a compression error.
        uploadZips();
    }

    @Override
    public void onDumpError(String errFileName) {

    }

    private void reportLog() {
        if (logReporter == null) {
            logReporter = new CrashLogReporter();
        }
        logReporter.report();
    }

    @Override
    public void onUploadSuccess(String fileName, String msg) {
        // fileName is the uploaded archive's path, so the .zip itself is what moves to the backup
        // directory.
        reportLog();
        File dumpFile = new File(fileName);
        backup.moveToBackup(new File[]{dumpFile});
    }

    @Override
    public void onUploadFailure(String fileName, String msg) {

    }

    // dump文件目录
    private String fileDir;

    // dump文件处理模块
    private CrashDumpProcessor dumpProcessor = new CrashDumpProcessor();

    // 备份模块
    private CrashBackup backup = new CrashBackup();

    private CrashUploader uploader;
    private CrashOptions options;
    private CrashLogReporter logReporter;
}
