/*
 * Loads a patch's dex files into the app's running class loader and reports the result. loadPatch
 * resolves the dex names against the load directory and may wrap the path loader on newer
 * releases. injectDexes then picks an injector by API level. Each injector reaches the loader's
 * pathList through reflection and has the platform's own element factory build new elements for
 * the patch files. Those elements are stored as dexElements, and loadPatch checks the loader's
 * fingerprint against the expected hash.
 */
package com.baidu.needle.loader.classloader;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.baidu.needle.loader.runtime.PatchConfigStore;
import com.baidu.needle.loader.util.PatchFileUtils;
import com.baidu.needle.loader.util.ReflectUtils;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PatchInjector {

    public static boolean loadPatch(Application application, PatchConfigStore.ComPatchConfig comPatchConfig, PatchConfigStore.PatchConfig currentPatchConfig, Intent intent) {
        boolean classLoadSuccess = false;
        boolean fileIdentifySuccess = false;

        ArrayList<String> fullDexPaths = new ArrayList<>();
        for (String dex : currentPatchConfig.dexNames) {
            // Each dex name is taken relative to the patch's load directory, for example loadDir
            // "/x/load" and "a.dex" give "/x/load/a.dex".
            fullDexPaths.add(comPatchConfig.loadDir + File.separator + dex);
        }

        // The cast holds only if this class was loaded by a PathClassLoader. Any other loader
        // makes loadPatch throw before the try block.
        PathClassLoader pathClassLoader = (PathClassLoader) PatchInjector.class.getClassLoader();

        try {
            // 动态注册load的dex
            if (fullDexPaths.size() > 0) {
                // Older android will just follow the normal patch scheme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PatchFileUtils.needsClassLoaderHack()) {
                    pathClassLoader = ClassLoaderHack.wrap(pathClassLoader, application);
                }
                injectDexes(pathClassLoader, fullDexPaths, comPatchConfig.defaultDexOptPath);
            }
            // An empty dex list also counts as a successful load, even though nothing is injected.
            classLoadSuccess = true;
        } catch (Exception e) {
            classLoadSuccess = false;
            // The exception is stored on the intent so the caller can report why loading failed.
            intent.putExtra("needle_exception", e);
        } finally {
            // 校验ClassLoader的指纹
            fileIdentifySuccess = PatchFileUtils.fingerprint(pathClassLoader).equals(currentPatchConfig.expectedHash);

            intent.putExtra("needle_dex_load", classLoadSuccess);
            intent.putExtra("needle_dex_hack", fileIdentifySuccess);
        }

        // Succeeds only if loading finished and the fingerprint matched.
        return classLoadSuccess && fileIdentifySuccess;
    }

    /**
     * 将补丁加到ClassLoader
     */
    public static void injectDexes(ClassLoader classLoader, List<String> fullPaths, String defaultDexOptPath) throws InvocationTargetException, NoSuchMethodException, IOException, IllegalAccessException, NoSuchFieldException {
        ArrayList<File> files = new ArrayList<File>();
        for (String fullPath : fullPaths) {
            files.add(new File(fullPath));
        }

        // Releases from M upward use ModernDexInjector, KitKat up to M use ApiLevel19Injector, and
        // ICS up to KitKat use ApiLevel14Injector. Below ICS nothing is injected and no error is
        // raised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ModernDexInjector.inject(classLoader, files, new File(defaultDexOptPath));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApiLevel19Injector.inject(classLoader, files, new File(defaultDexOptPath));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ApiLevel14Injector.inject(classLoader, files, new File(defaultDexOptPath));
        }
    }

    final static class ApiLevel14Injector {

        /**
         * 对ClassLoader:pathList:dexElements成员赋值
         */
        static void inject(ClassLoader classLoader, List<File> files, File optimizedDirectory) throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Field pathListField = ReflectUtils.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            ArrayList<File> additionalClassPathEntries = new ArrayList<File>(files);
            // The platform's two-argument makeDexElements builds the element array for the patch
            // files. That array is then written to the pathList's dexElements field.
            ReflectUtils.setField(dexPathList, "dexElements", (Object[]) ReflectUtils.findMethod(
                    dexPathList, "makeDexElements",
                    ArrayList.class, File.class).invoke(dexPathList, additionalClassPathEntries, optimizedDirectory));
        }
    }

    final static class ApiLevel19Injector {
        /**
         * 对ClassLoader:pathList:dexElements成员赋值
         */
        public static void inject(ClassLoader classLoader, List<File> files, File optimizedDirectory) throws NoSuchFieldException, IllegalAccessException, IOException, InvocationTargetException, NoSuchMethodException {
            Field pathListField = ReflectUtils.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            // The field is written before any collected exception is checked. A failed file
            // therefore still leaves the new elements in place.
            ReflectUtils.setField(dexPathList, "dexElements", fetchDexElements(dexPathList, new ArrayList<File>(files), optimizedDirectory, suppressedExceptions));

            if (suppressedExceptions.size() > 0) {
                // Only the first collected IOException is thrown.
                for (IOException e : suppressedExceptions) {
                    throw e;
                }
            }
        }

        private static Object[] fetchDexElements(Object object, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
            Method findMethod;
            Object[] dexElements;
            try {
                // The ArrayList signature is tried first, then the List signature. If neither
                // exists, NoSuchMethodException reaches the caller.
                findMethod = ReflectUtils.findMethod(object, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
                dexElements = (Object[]) findMethod.invoke(object, files, optimizedDirectory, suppressedExceptions);
            } catch (NoSuchMethodException e) {
                try {
                    findMethod = ReflectUtils.findMethod(object, "makeDexElements", List.class, File.class, List.class);
                    dexElements = (Object[]) findMethod.invoke(object, files, optimizedDirectory, suppressedExceptions);
                } catch (NoSuchMethodException e2) {
                    throw e2;
                }
            }
            return dexElements;
        }
    }

    final static class ModernDexInjector {

        /**
         * 对ClassLoader:pathList:dexElements成员赋值
         */
        public static void inject(ClassLoader classLoader, List<File> files, File optimizedDirectory) throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, IOException {
            Field pathListField = ReflectUtils.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            // Follows the same order as ApiLevel19Injector.inject: the elements are stored first,
            // then the first suppressed IOException is thrown.
            ReflectUtils.setField(dexPathList, "dexElements", fetchElements(dexPathList, new ArrayList<File>(files), optimizedDirectory, suppressedExceptions));

            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    throw e;
                }
            }
        }

        /**
         * 先尝试makePathElements，找不到时退回makeDexElements
         */
        private static Object[] fetchElements(Object object, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
            Method findMethod;
            Object[] dexElements;
            try {
                // Three lookups are tried in turn: makePathElements with List parameters, then
                // with ArrayList parameters, then ApiLevel19Injector's makeDexElements lookups.
                findMethod = ReflectUtils.findMethod(object, "makePathElements", List.class, File.class, List.class);
                dexElements = (Object[]) findMethod.invoke(object, files, optimizedDirectory, suppressedExceptions);
            } catch (NoSuchMethodException e) {
                try {
                    findMethod = ReflectUtils.findMethod(object, "makePathElements", ArrayList.class, File.class, ArrayList.class);
                    dexElements = (Object[]) findMethod.invoke(object, files, optimizedDirectory, suppressedExceptions);
                } catch (NoSuchMethodException e2) {
                    try {
                        dexElements = ApiLevel19Injector.fetchDexElements(object, files, optimizedDirectory, suppressedExceptions);
                    } catch (NoSuchMethodException e3) {
                        throw e3;
                    }
                }
            }
            return dexElements;
        }
    }

}
