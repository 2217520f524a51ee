/*
 * Makes patch dex files take priority over the app's own classes by slotting a loader between the
 * app's path loader and that loader's former parent. install creates a PatchClassLoader and
 * rewrites the path loader's private parent field to point at it. Parent-first lookups from the
 * app then reach the patch dexes first, through an inner BaseDexClassLoader.
 */
package com.baidu.needle.loader.classloader;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 通过DelegatingLoader加载patch定义的class和lib
 * PatchClassLoader.install将PathClassLoader的parent设置为Patch ClassLoader
 */
class PatchClassLoader extends ClassLoader {

    private final DelegatingLoader delegate;

    private PatchClassLoader(BaseDexClassLoader basePathLoader, String libPath, String optimizedDirectory, List dexFileNames) {
        // The old parent is used here because the path loader's parent becomes this loader after
        // install. Making the path loader the parent would send lookups round in a loop.
        super(basePathLoader.getParent());
        delegate = new DelegatingLoader(joinPaths(dexFileNames), new File(optimizedDirectory), libPath, basePathLoader);
    }

    public static ClassLoader install(BaseDexClassLoader systemPathClassLoader, String libPath, String optimizedDirectory, List<String> dexFileNames) {
        PatchClassLoader classLoader = new PatchClassLoader(systemPathClassLoader, libPath, optimizedDirectory, dexFileNames);
        try {
            Field field = ClassLoader.class.getDeclaredField("parent");
            field.setAccessible(true);
            // If the field is missing or cannot be written, install returns null and the path
            // loader keeps its original parent.
            field.set(systemPathClassLoader, classLoader);
        } catch (Exception e) {
            return null;
        }
        return classLoader;
    }

    /**
     * 将list中的dex路径用:连接
     *
     * @return dexpath1:dexpath2:dexpath3
     */
    private static String joinPaths(List<String> dexFileNames) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String name : dexFileNames) {
            if (first) {
                first = false;
            } else {
                // A separator goes before every name except the first, so ["a.dex","b.dex"] gives
                // "a.dex:b.dex".
                sb.append(":");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    @Override
    public Class findClass(String name) throws ClassNotFoundException {
        // Calls the inner loader's findClass rather than loadClass, so only the patch dexes are
        // searched.
        return delegate.findClass(name);
    }

    @Override
    protected String findLibrary(String name) {
        return delegate.findLibrary(name);
    }

    class DelegatingLoader extends BaseDexClassLoader {
        BaseDexClassLoader parentLoader;

        private DelegatingLoader(String dexPath, File optimizedDirectory, String librarySearchPath, BaseDexClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
            parentLoader = parent;
        }

        @Override
        public Class<?> loadClass(String className) throws ClassNotFoundException {
            return super.loadClass(className);
        }

        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
            return super.findClass(className);
        }

        /**
         * lib从原有的PathClassLoader查找
         */
        @Override
        public String findLibrary(String libraryName) {
            // Library lookups go to the original path loader, not to the librarySearchPath given
            // to super.
            return parentLoader.findLibrary(libraryName);
        }
    }
}
