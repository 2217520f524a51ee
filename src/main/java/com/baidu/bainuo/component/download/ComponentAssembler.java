/*
 * Builds a component's installed directory on disk from an archive. assemble joins preset asset
 * files into one temporary archive, applyFull unpacks a downloaded full archive, and applyDelta
 * copies a verified base version and unpacks a delta archive over that copy. Each of these paths
 * unpacks into a freshly cleared, randomly named directory under installDir, trying the native
 * unzip first and ZipUtils as a fallback. It then renames that directory onto the component's
 * config directory and checks that the component reports its config as loaded. Temporary files are
 * deleted in finally blocks, and clearOldVersions later prunes version directories under the
 * component directory.
 */
package com.baidu.bainuo.component.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.KeyResolver;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.loader.ComponentFingerprint;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.FilesComponent;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.bainuo.component.util.ZipUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NativeTool;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * Package copy and unzip tool
 */
public final class ComponentAssembler {

    private static String TAG = "comp_assembler";
    private Context context;
    /**
     * Parent of every temporary archive and temporary directory, resolved once from the
     * "comp_external_install_dir" key.
     */
    private File installDir;
    /**
     * Read only by clearOldVersions to protect the version held in the manager's memory cache;
     * when it is null, that check is skipped.
     */
    private ComponentManager componentManager;

    ComponentAssembler(Context context, KeyResolver resolver, ComponentManager componentManager) {
        this.context = context;

        this.installDir = new File(resolver.resolve("comp_external_install_dir"));
        this.componentManager = componentManager;
    }

    /**
     * Returns the installed directory only when unpack, rename and config check all succeed;
     * otherwise it returns null, including when the component lists no asset files.
     */
    public final File assemble(FilesComponent component) {
        if (null == component) throw new IllegalArgumentException();

        final long start = System.nanoTime();

        String[] files = component.readConfigFile();
        if (files != null && files.length > 0) {
            String compId = component.getId();
            String compVersion = component.getVersion();
            Random random = new Random(System.currentTimeMillis());
            // nextInt(0xf000) yields 0..0xEFFF, and adding 0x1000 maps that to 0x1000..0xFFFF, so
            // the suffix always has four hex digits; for example 0 gives "1000" and 0xEFFF gives
            // "ffff".
            String tempName = Integer.toHexString(random.nextInt(0xf000) + 0x1000);
            // The temporary archive sits beside the temporary directories in installDir and is
            // named id.suffix.
            File ftemp = new File(installDir, compId + "." + tempName);
            File targetDir = getInstallDir(component);

            // The directory is cleared and recreated so unpacking starts from an empty directory
            // even if a leftover with the same random name exists.
            File tempDir = createTempDir(compId, compVersion);
            FileUtils.delete(tempDir);
            tempDir.mkdirs();

            // An existing target is removed so renameTo can move the temp directory into its
            // place; otherwise the parent is created, because renameTo does not create missing
            // parents.
            if (targetDir.exists()) {
                FileUtils.delete(targetDir);
            } else {
                File parent = targetDir.getParentFile();
                if (null != parent) {
                    parent.mkdirs();
                }
            }

            {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = new FileOutputStream(ftemp);
                    // One 4096-byte buffer is reused for every asset copy.
                    byte[] buf = new byte[4096];
                    for (String file : files) {
                        try {
                            is = context.getAssets().open(file);
                            // Every asset is appended to the same output stream, so the temporary
                            // archive is the listed assets joined in list order and is later
                            // unzipped as a single file.
                            IoUtils.copy(is, os, buf);
                            os.flush();
                        } finally {
                            // The stream is closed and cleared after each asset, so each asset is
                            // read through its own stream.
                            IoUtils.closeQuietly((Closeable) is);
                            is = null;
                        }
                    }
                } catch (IOException e) {
                    // On a read or write error the partial archive and both directories are
                    // removed, and the error is only logged.
                    FileUtils.delete(ftemp);
                    FileUtils.delete(targetDir);
                    FileUtils.delete(tempDir);

                    Log.e(TAG, "read big file to temp dir failed", e);
                } finally {
                    IoUtils.closeQuietly(os);
                    IoUtils.closeQuietly((Closeable) is);
                }
            }

            {
                try {
                    boolean result = false;
                    // The native unzipper is tried first; both Exception and Error are caught, so
                    // a native failure that surfaces as an Error falls back to the Java path
                    // instead of escaping.
                    try {
                        result = NativeTool.unzip(ftemp.getAbsolutePath(), tempDir.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    // A false result can leave partial output behind, so the directory is wiped
                    // and recreated before ZipUtils unpacks the same archive.
                    if (!result) {
                        FileUtils.delete(tempDir);
                        tempDir.mkdirs();
                        ZipUtils.unzip(ftemp.getAbsolutePath(), tempDir.getAbsolutePath());
                    }

                    // The rename publishes the package: the target path receives content only
                    // after unpacking has finished.
                    if (tempDir.renameTo(targetDir)) {
                        Log.i(TAG, "unzip and rename preset comp package: " + compId + "(" + compVersion + ") success");

                        // The config check happens only after the rename, when the files sit at
                        // the component's config directory.
                        if (component.isConfigLoaded()) {
                            Log.i(TAG, "validate comp package: " + compId + "(" + compVersion
                                    + ") success");
                            return targetDir;
                        } else {
                            Log.w(TAG, "unzip and rename succeed, but validate: " + compId + "(" + compVersion
                                    + ") failed");
                        }
                    } else {
                        Log.w(TAG, "unzip succeed, but rename comp package: " + compId + "(" + compVersion + ") failed");
                    }

                    // Reached when the rename or the validation failed; the half-installed target
                    // is removed before the method falls through to return null.
                    FileUtils.delete(targetDir);
                } catch (Exception e) {
                    FileUtils.delete(targetDir);
                    Log.e(TAG, "unzip failed", e);
                } finally {
                    // Runs on every exit, including the successful return; after a successful
                    // rename the temp directory no longer exists, so only the archive file is left
                    // to remove.
                    Log.i(TAG, "delete temp file: " + tempDir.getAbsolutePath());
                    FileUtils.delete(tempDir);
                    Log.i(TAG, "delete temp file: " + ftemp.getAbsolutePath());
                    FileUtils.delete(ftemp);
                }
            }
        }

        final long end = System.nanoTime();
        // Converts nanoseconds to milliseconds, so 2,500,000 ns logs as 2.5 ms; the successful
        // return above skips this log.
        float duration = (float) (end - start) / 1000000.0F;
        Log.i(TAG, "assemble cost " + duration + " ms");

        return null;
    }

    /**
     * Rebuilds a version from the installed base version named by getDepVersion plus a delta
     * archive unpacked over a copy of it. It is synchronized with applyFull and clearOldVersions,
     * so those operations on one assembler do not interleave. It returns true or throws:
     * IllegalArgumentException unless the component is an archive with a dependency version,
     * IllegalStateException for a missing or altered base or a missing config, and IOException
     * when the rename fails.
     */
    public final synchronized boolean applyDelta(File deltaFile, Component component) throws IllegalStateException,
            IOException {
        if (null == deltaFile || null == component || !component.isArchive()
                || TextUtils.isEmpty(component.getDepVersion()))
            throw new IllegalArgumentException();

        // 增量包依赖的基础版本目录
        File baseDir = new File(component.getComponentDir() + File.separator + component.getDepVersion());
        // The base is checked before anything on disk changes, so a missing base leaves the
        // current target untouched.
        if (!ComponentFingerprint.verifyFingerprint(baseDir)) {
            throw new IllegalStateException("fail to delta update. base version is miss or invalide."
                    + component.getId() + "(" + component.getVersion() + ") ");
        }

        String compId = component.getId();
        String compVersion = component.getVersion();

        File tempDir = createTempDir(compId, compVersion);
        FileUtils.delete(tempDir);
        tempDir.mkdirs();
        File targetDir = getInstallDir(component);
        if (targetDir.exists()) {
            FileUtils.delete(targetDir);
        } else {
            File parent = targetDir.getParentFile();
            if (null != parent) {
                parent.mkdirs();
            }
        }

        // 解压
        boolean success = false;
        try {
            // The base is copied rather than used in place, so the installed base version stays
            // intact while the delta overwrites files in the copy.
            success = FileUtils.copyDir(baseDir, tempDir);
            if (!success) {
                throw new IllegalStateException("delta update:copy failed");
            }

            // Re-verifying the copy catches an incomplete copy before the delta is layered on top
            // of it.
            success = ComponentFingerprint.verifyFingerprint(tempDir);
            if (!success) {
                throw new IllegalStateException("delta update:integrityChecker failed on copy baseversion");
            }
            boolean result = false;
            try {
                result = NativeTool.unzip(deltaFile.getAbsolutePath(), tempDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            // The native unzip may already have overwritten some base files, so the base is copied
            // and verified again before ZipUtils retries the delta from a clean state.
            if (!result) {

                FileUtils.delete(tempDir);
                tempDir.mkdirs();

                success = FileUtils.copyDir(baseDir, tempDir);
                if (!success) {
                    throw new IllegalStateException("delta update:copy failed");
                }
                success = ComponentFingerprint.verifyFingerprint(tempDir);
                if (!success) {
                    throw new IllegalStateException("delta update:integrityChecker failed on copy baseversion");
                }
                ZipUtils.unzip(deltaFile.getAbsolutePath(), tempDir.getAbsolutePath());
            }

            Log.i(TAG, "unzip delta comp package: " + compId + "(" + compVersion + ") success");

            if (tempDir.renameTo(targetDir)) {
                Log.i(TAG, "rename " + tempDir.getAbsolutePath() + " --> " + targetDir.getAbsolutePath() + " succeed");
            } else {
                String msg = "rename " + tempDir.getAbsolutePath() + " --> " + targetDir.getAbsolutePath()
                        + " failed";
                throw new IOException(msg);
            }

            // Reached only after the rename, so the target exists; a missing config still fails
            // the update.
            success = component.isConfigLoaded();
            if (!success) {
                throw new IllegalStateException("config.json miss");
            }
        } finally {
            // The temp directory is always removed; the target is removed only if success is false
            // at this point.
            FileUtils.delete(tempDir);
            if (!success) {
                FileUtils.delete(targetDir);
            }
        }

        // Every normal exit has success set to true, so callers see failures as exceptions.
        return success;
    }

    /**
     * Follows the same publish flow as applyDelta but without a base: unpack, rename onto the
     * config directory, then check the config. It returns true or throws, and unlike applyDelta it
     * clears the target before creating the temp directory.
     */
    public final synchronized boolean applyFull(File archivedFile, Component component) throws IOException {
        if (null == archivedFile || null == component) throw new IllegalArgumentException();

        String compId = component.getId();
        String compVersion = component.getVersion();

        boolean success = false;
        File targetDir = getInstallDir(component);
        if (targetDir.exists()) {
            FileUtils.delete(targetDir);
        } else {
            File parent = targetDir.getParentFile();
            if (null != parent) {
                parent.mkdirs();
            }
        }
        File tempDir = createTempDir(compId, compVersion);
        FileUtils.delete(tempDir);
        tempDir.mkdirs();
        try {
            boolean result = false;
            try {
                result = NativeTool.unzip(archivedFile.getAbsolutePath(), tempDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Same fallback as above: partial native output is wiped before ZipUtils unpacks the
            // archive again.
            if (!result) {
                FileUtils.delete(tempDir);
                tempDir.mkdirs();
                ZipUtils.unzip(archivedFile.getAbsolutePath(), tempDir.getAbsolutePath());
            }

            Log.i(TAG, "unzip comp package: " + component.getId() + "(" + component.getVersion() + ") success");

            if (tempDir.renameTo(targetDir)) {
                Log.i(TAG, "rename from " + tempDir.getAbsolutePath() + " --> " + targetDir.getAbsolutePath()
                        + " succeed");
            } else {
                String msg = "rename " + tempDir.getAbsolutePath() + " --> " + targetDir.getAbsolutePath() + " failed";
                throw new IOException(msg);
            }

            success = component.isConfigLoaded();
            if (!success) {
                throw new IllegalStateException("config.json miss");
            }
        } finally {
            // The temp directory is always removed; the target is removed only when success is
            // still false.
            FileUtils.delete(tempDir);
            if (!success) {
                FileUtils.delete(targetDir);
            }
        }

        return success;
    }

    /**
     * 清除某个组件所有旧版本
     *
     * @param component
     */
    public final synchronized void clearOldVersions(Component component) {
        if (null == component) {
            return;
        }

        // Each child of the component directory is treated as one version directory named by its
        // version.
        File componentDIr = new File(component.getComponentDir());
        File[] versionDirs = componentDIr.listFiles();
        // With two or fewer entries nothing is pruned, which matches the two entries always kept
        // below.
        if (null == versionDirs || versionDirs.length <= 2) {
            return;
        }
        // sort by name, descending
        Arrays.sort(versionDirs, new FileNameComparator(this));
        // Indices 0 and 1 after the descending sort are kept; the sort compares names as strings,
        // so "1.9", "1.2" and "1.10" sort in that order and "1.10" counts as the oldest.
        int startIdx = 2;

        Component cachedComp = null;
        if (null != componentManager) {
            cachedComp = componentManager.getCachedComponent(component.getId());
        }

        for (int i = startIdx; i < versionDirs.length; i++) {
            File dir = versionDirs[i];
            // keep the current version
            if (!(TextUtils.isEmpty(component.getVersion()) || !component.getVersion().equals(dir.getName()))) {
                // Skips the directory named exactly by the component's own version; an empty
                // version protects nothing.
                continue;
            }
            // keep the cached version
            if (null == cachedComp || TextUtils.isEmpty(cachedComp.getVersion())
                    || !cachedComp.getVersion().equals(dir.getName())) {
                // Deletes the directory unless it matches the cached component's non-empty
                // version, so a version still held in memory survives.
                Log.d(TAG, " clear old version " + dir.getName());
                FileUtils.delete(dir);
            }
        }
    }

    /**
     * The name is id.version.suffix, using the same four-hex-digit suffix scheme as the temporary
     * archive; the generator is seeded from the clock, so callers delete any existing path before
     * mkdirs.
     */
    private File createTempDir(String targetName, String targetVesion) {
        Random random = new Random(System.currentTimeMillis());
        String tempName = targetName + "." + targetVesion + "." + Integer.toHexString(random.nextInt(0xf000) + 0x1000);
        return new File(installDir, tempName);
    }

    /**
     * The install target is the component's config directory; a null component yields null.
     */
    private static File getInstallDir(Component component) {
        return (null == component) ? null : new File(component.getConfigDir());
    }

}
