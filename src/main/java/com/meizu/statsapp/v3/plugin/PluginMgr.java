/*
 * Loads a plugin APK into a DexClassLoader and keeps a newer copy of it up to date. loadPlugin
 * copies the bundled APK from assets into baseDir, reads the version names of that copy and of any
 * patch copy in patchDir, picks one, and builds the class loader from it. update either binds an
 * external service that supplies the file or downloads it through the quiet updater; both paths
 * write only into patchDir, so a new file takes effect on a later loadPlugin. usedVersion, set by
 * loadPlugin, is the version every update compares against, so loadPlugin is expected to run
 * before update.
 */
package com.meizu.statsapp.v3.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.meizu.statsapp.v3.IUpdatePluginInterface;
import com.meizu.statsapp.v3.apkparser.ApkParser;
import com.meizu.statsapp.v3.apkparser.model.ApkMeta;
import com.meizu.statsapp.v3.updateapk.impl.DefaultUpdateQuiet;
import com.meizu.statsapp.v3.updateapk.impl.download.FileCacheHelper;
import com.meizu.statsapp.v3.updateapk.interfaces.IUpdateQuiet;
import com.meizu.statsapp.v3.updateapk.interfaces.IUpdateQuietListener;
import com.meizu.statsapp.v3.updateapk.interfaces.UpdateQuietStatus;
import com.meizu.statsapp.v3.updateapk.interfaces.check.ICheckInfo;
import com.meizu.statsapp.v3.utils.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PluginMgr {

    /**
     * Log tag shared by every message in this class, including those from the inner service
     * connection.
     */
    private static final String TAG = PluginMgr.class.getSimpleName();

    /**
     * Used for directories, assets, preferences, the package manager and service binding.
     */
    private Context context;
    /**
     * Holds the APK copied from assets on each loadPlugin.
     */
    private File baseDir;
    /**
     * Holds the APK that updates write; it is read by parsePlugin and overwritten by localUpdate
     * and ServiceConn.
     */
    private File patchDir;
    /**
     * Output directory for the DexClassLoader's optimized dex; loadPlugin empties it when the
     * chosen APK's MD5 changes.
     */
    private File optDexDir;

    /**
     * Version name of the assets copy; parsePlugin sets it and leaves it unchanged if parsing
     * fails.
     */
    private String baseVersion;
    /**
     * Version name of the patchDir copy; it stays null when no patch exists or it is discarded.
     */
    private String downloadVersion;
    /**
     * The version picked by loadPlugin; localUpdate and ServiceConn only accept files whose
     * version compare ranks above it.
     */
    private String usedVersion;
    private File usedPlugFile;
    private String usedPlugFileMd5;

    /**
     * Null until loadPlugin finds an existing plugin file.
     */
    private DexClassLoader dexClassLoader;

    // 本地hash
    private static final String PREFERENCES_PLUGIN_DEX = "com.meizu.statsapp.v3.plugin_dex";
    /**
     * Stores the version of the last loaded plugin file.
     */
    private static final String PREFERENCES_PLUGIN_DEX_KEY_USED_VERSION = "used_version";
    /**
     * Stores the MD5 of the last loaded plugin file, used to decide whether optimized dex output
     * is stale.
     */
    private static final String PREFERENCES_PLUGIN_DEX_KEY_USED_MD5 = "used_md5";

    /**
     * The action that hasRemoteService resolves and remoteUpdate binds with.
     */
    private static final String ACTION_ANALYTIC_SERVER_UPDATE_PLUGIN = "com.meizu.action.AnalyticServer.UpdatePlugin";
    /**
     * Only a service in this package counts as the remote update service.
     */
    private static final String ANALYTIC_SERVER_PACKAGENAME = "com.meizu.statsapp.v3.analyticserver";
    private static final String ANALYTIC_SERVER_SERVICENAME = "com.meizu.statsapp.v3.analyticserver.AnalyticService";

    /**
     * Prepares the three private directories and deletes a set of other directories and preference
     * files before any plugin work.
     */
    public PluginMgr(Context context) {
        this.context = context;
        baseDir = context.getDir("mz_statsapp_v3_base", Context.MODE_PRIVATE);
        if(!baseDir.exists()) {
            baseDir.mkdirs();
        }
        patchDir = context.getDir("mz_statsapp_v3_patch", Context.MODE_PRIVATE);
        if(!patchDir.exists()) {
            patchDir.mkdirs();
        }
        optDexDir = context.getDir("mz_statsapp_v3_dex", Context.MODE_PRIVATE);
        if(!optDexDir.exists()) {
            optDexDir.mkdirs();
        }

        // getDir creates a directory if it is absent, so it exists here and is removed along with
        // its contents.
        File oldLibDir = context.getDir("mz_statsapp_v3_small_base", Context.MODE_PRIVATE);
        this.deleteRecursive(oldLibDir);

        oldLibDir = context.getDir("mz_statsapp_v3_small_patch", Context.MODE_PRIVATE);
        this.deleteRecursive(oldLibDir);

        // These paths are built under the app's data directory, the parent of getFilesDir.
        File oldLibDir2 = new File(context.getFilesDir().getParent() + "/files/storage/com.meizu.statsapp.v3.lib.plugin");
        this.deleteRecursive(oldLibDir2);

        File oldLibDir3 = new File(context.getFilesDir().getParent() + "/shared_prefs/mz_statsapp_v3_small.app-modifies.xml");
        this.deleteRecursive(oldLibDir3);

        File oldLibDir4 = new File(context.getFilesDir().getParent() + "/shared_prefs/mz_statsapp_v3_small.app-versions.xml");
        this.deleteRecursive(oldLibDir4);
    }

    /**
     * Children are deleted before their directory, because File.delete does not remove a non-empty
     * directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                this.deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Rewrites the bundled APK into baseDir on every call, so the base copy always matches the
     * asset currently shipped.
     */
    private void openFromAsset() {
        long start = System.currentTimeMillis();
        File plugFile = new File(baseDir, "com.meizu.statsapp.v3.lib.plugin.apk");
        if(plugFile.exists()) {
            // The old copy is deleted first so the stream below writes a fresh file.
            plugFile.delete();
        }

        AssetManager assetManager = context.getAssets();
        InputStream fis = null;
        try {
            fis = assetManager.open("com.meizu.statsapp.v3.lib.plugin.apk");
            FileOutputStream fos = new FileOutputStream(plugFile);
            byte[] b = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns no more bytes.
            while ((len = fis.read(b)) > 0) {
                fos.write(b, 0, len);
            }
            fos.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "##### openFromAsset, completed in " + (System.currentTimeMillis() - start));
    }

    /**
     * Fills baseVersion and downloadVersion from the two APK files' manifests, discarding the
     * patch when its signatures do not match the base.
     */
    private void parsePlugin() {
        long start = System.currentTimeMillis();
        File baseFile = new File(baseDir, "com.meizu.statsapp.v3.lib.plugin.apk");
        if (baseFile.exists()) {
            try {
                ApkParser apkParser = ApkParser.create(baseFile);
                ApkMeta apkMeta = apkParser.getApkMeta();
                baseVersion = apkMeta.versionName;
                Logger.d(TAG, "baseVersion: " + baseVersion);
                apkParser.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File patchFile = new File(patchDir, "com.meizu.statsapp.v3.lib.plugin.apk");
        // hasSameSignatures returns false when the base file is absent, so in that case the patch
        // is deleted as well and downloadVersion stays null.
        if (patchFile.exists() && !hasSameSignatures(patchFile, baseFile)) {
            Logger.w(TAG, "patch plugin signatures do not match base plugin, discard patch");
            patchFile.delete();
        }
        if (patchFile.exists()) {
            try {
                ApkParser apkParser = ApkParser.create(patchFile);
                ApkMeta apkMeta = apkParser.getApkMeta();
                downloadVersion = apkMeta.versionName;
                Logger.d(TAG, "downloadVersion: " + downloadVersion);
                apkParser.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "##### parsePlugin, completed in " + (System.currentTimeMillis() - start));
    }

    /**
     * Returns true only when both archives can be read by the package manager, each has at least
     * one signature, and the two sets of signatures are equal regardless of order.
     */
    private boolean hasSameSignatures(File apk, File reference) {
        if (!reference.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo apkInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        PackageInfo refInfo = pm.getPackageArchiveInfo(reference.getPath(), PackageManager.GET_SIGNATURES);
        if (apkInfo == null || refInfo == null || apkInfo.signatures == null || refInfo.signatures == null
                || apkInfo.signatures.length == 0 || refInfo.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(apkInfo.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(refInfo.signatures)));
    }



    /**
     * Chooses between the base and patch files, refreshes the optimized dex cache if the chosen
     * file changed, creates the class loader and records what was loaded.
     */
    public void loadPlugin() {
        long start = System.currentTimeMillis();

        this.openFromAsset();

        this.parsePlugin();

        // Selection trace: with only a base version, base wins; with only a download version, the
        // patch wins; otherwise compare decides.
        if(baseVersion != null && downloadVersion == null) { // 基线版本存在，下载版本不存在，使用基线版本
            usedVersion = baseVersion;
            usedPlugFile = new File(baseDir, "com.meizu.statsapp.v3.lib.plugin.apk");
        } else if(baseVersion == null && downloadVersion != null) { // 基线版本不存在，下载版本存在，使用下载版本版本
            usedVersion = downloadVersion;
            usedPlugFile = new File(patchDir, "com.meizu.statsapp.v3.lib.plugin.apk");
        } else { // 比较下载版本与基线版本哪个版本更高，使用更高的版本版本
            // compare returns 1 only for a strictly newer download, so equal versions and the case
            // where both are null pick the base file; with both null the base file may not exist
            // and nothing is loaded.
            if(compare(downloadVersion, baseVersion) < 0) { // 下载版本不比基线版本高
                usedVersion = baseVersion;
                usedPlugFile = new File(baseDir, "com.meizu.statsapp.v3.lib.plugin.apk");
            } else { // 下载版本比基线版本更高
                usedVersion = downloadVersion;
                usedPlugFile = new File(patchDir, "com.meizu.statsapp.v3.lib.plugin.apk");
            }
        }

        // When the chosen file is missing, dexClassLoader, usedPlugFileMd5 and the stored
        // preferences are left unchanged.
        if(usedPlugFile.exists()) {
            // 计算md5，判断与本地hash是否一致；如果不一致，删除已有的Dex
            usedPlugFileMd5 = this.getFileMd5(usedPlugFile);
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_PLUGIN_DEX,
                    Context.MODE_PRIVATE);
            String curPluginDexMd5 = sharedPreferences.getString(PREFERENCES_PLUGIN_DEX_KEY_USED_MD5, "");
            // A changed MD5 means the optimized output in optDexDir belongs to a different APK, so
            // it is deleted and regenerated by the new DexClassLoader; when no MD5 has been stored
            // yet the comparison also fails and the directory is cleared.
            if(!curPluginDexMd5.equals(usedPlugFileMd5)) {
                File[] dexs = optDexDir.listFiles();
                if (dexs != null) {
                    for(File dex : dexs) {
                        dex.delete();
                        Logger.d(TAG, "##### delete old dex");
                    }
                }
            }

            ClassLoader classLoader = context.getClassLoader();
            Logger.d(TAG, "classLoader: " + classLoader.toString());
            // Climbs to the topmost class loader so the plugin resolves classes from its own APK
            // and the platform, not from the host app's classes.
            while (classLoader.getParent() != null) {
                classLoader = classLoader.getParent();
                Logger.d(TAG, "classLoader: " + classLoader.toString());
            }

            // No native library path is passed, so the plugin can load no native libraries through
            // this loader.
            dexClassLoader = new DexClassLoader(usedPlugFile.getPath(), optDexDir.getPath(), null, classLoader);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREFERENCES_PLUGIN_DEX_KEY_USED_VERSION, usedVersion);
            editor.putString(PREFERENCES_PLUGIN_DEX_KEY_USED_MD5, usedPlugFileMd5);
            // commit writes synchronously, so the version and MD5 are persisted before loadPlugin
            // returns.
            editor.commit();
            Logger.d(TAG, "##### plugin loaded, usedVersion: " + usedVersion + ", usedMd5: " + usedPlugFileMd5
                    + ", completed in " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 有远程服务时远程更新，否则本地更新
     */
    public void update() {
        if(hasRemoteService(context)) { // 有远程服务跨进程拷贝更新文件
            remoteUpdate();
        } else { // 集成SDK
            localUpdate();
        }
    }

    /**
     * 通过静默更新下载插件文件，完成后拷贝到patchDir
     */
    public void localUpdate() {
        // The temporary download path is unique per call because it includes the current time in
        // milliseconds.
        String externalTempFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/UpdateApkCache/com.meizu.statsapp.v3.lib.plugin_" + System.currentTimeMillis() + ".apk";
        Logger.d(TAG, "localUpdate, usedVersion:" + usedVersion + ", externalTempFile" + externalTempFile);
        // The quiet updater is given usedVersion as the current version of the plugin.
        DefaultUpdateQuiet defaultUpdateQuiet = new DefaultUpdateQuiet(context, "com.meizu.statsapp.v3.lib.plugin", usedVersion, externalTempFile);
        defaultUpdateQuiet.asyncUpdate(new IUpdateQuietListener(){
            @Override
            public void onStatus(IUpdateQuiet updateQuiet, UpdateQuietStatus status) {
                // Only a COMPLETED status triggers the copy; other statuses are ignored.
                if (status.equals(UpdateQuietStatus.COMPLETED)) {
                    ICheckInfo checkInfo = updateQuiet.getChecker().getCheckInfo();
                    // The file is installed only if the checked version ranks above usedVersion
                    // under compare's rules.
                    if(compare(checkInfo.getVersionName(), usedVersion) > 0) {
                        File file = new File(patchDir, "com.meizu.statsapp.v3.lib.plugin.apk");
                        if (file.exists()) {
                            file.delete();
                        }
                        // The patch file is replaced here, but the class loader is not rebuilt;
                        // the new file is used on a later loadPlugin.
                        FileCacheHelper.Copy(externalTempFile, file.getPath());
                        File tempFile = new File(externalTempFile);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * 绑定远程服务，拷贝远程插件文件进行更新
     */
    private void remoteUpdate() {
        final String externalTempFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/UpdateApkCache/com.meizu.statsapp.v3.lib.plugin_" + System.currentTimeMillis() + ".apk";
        Intent intentBinder = new Intent();
        intentBinder.setAction(ACTION_ANALYTIC_SERVER_UPDATE_PLUGIN);
        intentBinder.setPackage(ANALYTIC_SERVER_PACKAGENAME);
        ComponentName serviceComponent = new ComponentName(ANALYTIC_SERVER_PACKAGENAME, ANALYTIC_SERVER_SERVICENAME);
        intentBinder.setComponent(serviceComponent);
        // Binding with BIND_AUTO_CREATE starts the service if needed; the work happens in
        // ServiceConn.onServiceConnected.
        boolean result = context.bindService(intentBinder, new ServiceConn(), Context.BIND_AUTO_CREATE);
        Logger.d(TAG, "bind remote service, result: " + result + " externalTempFile: " + externalTempFile);
    }

    /**
     * 判断整机上是否有插件更新服务
     */
    private boolean hasRemoteService(Context context) {
        PackageManager pm =  context.getPackageManager();
        Intent intent = new Intent(ACTION_ANALYTIC_SERVER_UPDATE_PLUGIN);
        List<ResolveInfo> listRS = pm.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        Logger.d(TAG, "queryIntentServices: " + listRS);
        String serviceName, pkgName;
        if(null != listRS){
            for (ResolveInfo resInfo:listRS) {
                pkgName = resInfo.serviceInfo.packageName;
                serviceName = resInfo.serviceInfo.name;
                if(ANALYTIC_SERVER_PACKAGENAME.equals(pkgName)) {
                    Logger.d(TAG, "choose serviceName---" + serviceName + " pkgName---" + pkgName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 1 only when checkVersion is strictly newer under a narrow scheme, and -1 in every
     * other case, including null, equal or differently shaped versions. Both must have three
     * dot-separated parts, the same first two parts, and third parts of exactly three characters
     * sharing the first character; the remaining two characters are then compared as integers.
     * Example: "3.1.105" against "3.1.102" gives 5 > 2, so 1; "3.2.100" against "3.1.100" gives -1
     * because the second parts differ.
     */
    private int compare(String checkVersion, String localVersion) {
        Logger.d(TAG, "compare plugin version, checkVersion: " + checkVersion + ", localVersion: " + localVersion);
        boolean isNewVisonAvailable = false;
        if(checkVersion != null && localVersion != null) {
            String[] checkVersionSplit = checkVersion.split("\\.");
            String[] localVersionSplit = localVersion.split("\\.");
            if (checkVersionSplit.length == 3 && localVersionSplit.length == 3) {
                if(checkVersionSplit[0].equals(localVersionSplit[0])
                        && checkVersionSplit[1].equals(localVersionSplit[1])
                        && (checkVersionSplit[2].length() == 3) && (localVersionSplit[2].length() == 3)
                        && checkVersionSplit[2].substring(0, 1).equals(localVersionSplit[2].substring(0, 1))) {
                    // The substring drops the shared leading character, so "105" yields 5 and
                    // "102" yields 2.
                    int checkVersionPatchCode = Integer.valueOf(checkVersionSplit[2].substring(1, checkVersionSplit[2].length()));
                    int localVersionPatchCode = Integer.valueOf(localVersionSplit[2].substring(1, localVersionSplit[2].length()));
                    if (checkVersionPatchCode > localVersionPatchCode) {
                        Logger.d(TAG, "checkVersion new");
                        isNewVisonAvailable = true;
                    }
                }
            }
        }
        if(isNewVisonAvailable) {
            return 1;
        } else {
            Logger.d(TAG, "checkVersion old");
            return -1;
        }
    }

    /**
     * Returns null until loadPlugin has found a plugin file.
     */
    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    public String getUsedVersion() {
        return usedVersion;
    }

    public File getUsedPluginFile() {
        return usedPlugFile;
    }

    public String getUsedPluginFileMd5() {
        return usedPlugFileMd5;
    }

    /**
     * Returns the lowercase hex MD5 of the file, or null for a null or missing file or when
     * reading or hashing fails.
     */
    private String getFileMd5(File file) {
        if (file == null) {
            return null;
        }

        FileInputStream in = null;

        if (file.exists()) {
            try {
                int len = 0;
                in = new FileInputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                // Reads in 512 KB chunks so large files are hashed without loading them whole.
                byte[] bytes = new byte[1024 * 512];
                while ((len = in.read(bytes)) != -1) {
                    md.update(bytes, 0, len);
                }
                bytes = md.digest();
                String result = "";
                for (int i = 0; i < bytes.length; i++) {
                    // Adding 0x100 gives a value from 256 to 511, which always prints as three hex
                    // digits; dropping the first yields a two-digit, zero-padded byte, e.g. 0x0a
                    // becomes 266, "10a", then "0a", giving 32 characters in all.
                    result += Integer.toString((bytes[i] & 0xff) + 0x100, 16)
                            .substring(1);
                }
                return result;
            } catch (FileNotFoundException e) {
                Logger.w(TAG, "Exception: " + e.toString() + " - Cause: " + e.getCause());
            } catch (NoSuchAlgorithmException e) {
                Logger.w(TAG, "Exception: " + e.toString() + " - Cause: " + e.getCause());
            } catch (IOException e) {
                Logger.w(TAG, "Exception: " + e.toString() + " - Cause: " + e.getCause());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.w(TAG, "Exception: " + e.toString() + " - Cause: " + e.getCause());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles one update exchange with the remote service per bind, then unbinds itself.
     */
    private class ServiceConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected, " + service);
            IUpdatePluginInterface binder = IUpdatePluginInterface.Stub.asInterface(service);
            boolean isSuccess = false;
            try {
                String remoteVersion = binder.getRemotePluginVersion();
                Logger.d(TAG, "getRemotePluginVersion, remote version: " + remoteVersion);
                // The remote file is copied only if its version ranks above usedVersion; otherwise
                // isSuccess stays false and the local update still runs below.
                if(compare(remoteVersion, usedVersion) > 0) { // 下载新版本
                    String externalTempFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/UpdateApkCache/com.meizu.statsapp.v3.lib.plugin_" + System.currentTimeMillis() + ".apk";
                    // The remote service is asked to write the plugin to this path; false means
                    // nothing was copied and the local update runs.
                    boolean copyResult = binder.copyFromRemote(externalTempFile);
                    if(copyResult) { // 更新plugin文件
                        // 拷贝到patchDir
                        File file = new File(patchDir, "com.meizu.statsapp.v3.lib.plugin.apk");
                        if (file.exists()) {
                            file.delete();
                        }
                        FileCacheHelper.Copy(externalTempFile, file.getPath());
                        File tempFile = new File(externalTempFile);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }

                        // 验证md5
                        String fileMd5 = getFileMd5(file);
                        // The copy in patchDir is kept only if its MD5 matches the one the remote
                        // service reports; otherwise it is deleted so parsePlugin never sees it.
                        if (fileMd5 !=null && fileMd5.equals(binder.getRemotePluginMd5())) {
                            isSuccess = true;
                            Logger.d(TAG, "remotePluginUpdate success");
                        } else { // 删除已拷贝的apk文件
                            file.delete();
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Unbinding before the fallback means a RemoteException, an older version, a failed
            // copy or an MD5 mismatch all end the binding and then run localUpdate.
            context.unbindService(this);
            if(!isSuccess) { // 远程更新失败，本地更新
                localUpdate();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "onServiceDisconnected, " + name);
        }
    }
}
