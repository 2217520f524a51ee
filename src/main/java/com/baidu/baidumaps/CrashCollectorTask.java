/*
 * Runs a native crash collector across the app lifecycle. Startup creates and configures it once,
 * each move to the background asks it to process pending dumps, and exit stops it. The collector
 * field stays null until startup, which is why the background and exit handlers check it first.
 */
package com.baidu.baidumaps;

import android.content.Context;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.nacrashcollector.NaCrashCollector;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

/**
 * crash捕获task
 */

class CrashCollectorTask extends AppLifecycleManager.LifecycleCallback {
    /**
     * Supplies the cache and files directories and is passed to the collector's constructor.
     */
    private Context context;
    private NaCrashCollector crashCollector;

    CrashCollectorTask(Context context) {
        this.context = context;
    }

    @Override
    public void onStartup() {
        initCrashCollector();
    }

    @Override
    public void onBackground() {
        if (crashCollector != null) {
            crashCollector.processDumps();
        }
    }

    @Override
    public void onExit() {
        if (crashCollector != null) {
            crashCollector.stop();
        }
    }

    /**
     * Does nothing if a collector already exists. Dumps go under <cacheDir>/dump and backups under
     * <filesDir>/.dump_backup, and each directory is created if it is absent.
     */
    private void initCrashCollector() {
        if (crashCollector == null) {
            crashCollector = new NaCrashCollector(context);
            File natCrashDir = context.getCacheDir();
            File natDumpDir = new File(natCrashDir, "dump");
            if (!natDumpDir.exists()) {
                natDumpDir.mkdirs();
            }
            File backupDir = new File(context.getFilesDir(), ".dump_backup");
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }

            // The options tag reports with fixed os and pd values plus the device model, version
            // name and cuid from SysOSAPIv2. Options and both directories are all set before
            // start() is called.
            NaCrashCollector.CrashOptions options = new NaCrashCollector.CrashOptions().setOs("android").setPd("map")
                    .setMb(SysOSAPIv2.getInstance().getPhoneType())
                    .setVersion(SysOSAPIv2.getInstance().getVersionName())
                    .setCuid(SysOSAPIv2.getInstance().getCuid());
            crashCollector.setOptions(options);
            crashCollector.setFileDir(natDumpDir.getAbsolutePath());
            crashCollector.setBackupDir(backupDir.getAbsolutePath());
            crashCollector.start();
        }
    }

}
