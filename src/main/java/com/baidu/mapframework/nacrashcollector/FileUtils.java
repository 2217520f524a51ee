package com.baidu.mapframework.nacrashcollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 崩溃文件的列举和压缩
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 目录下以 extension 结尾的文件，目录不存在时为 null
     */
    public static File[] listFiles(File dir, final String extension) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String name) {
                return extension == null || name.endsWith(extension);
            }
        });
    }

    public static File[] listFiles(String dirPath, String extension) {
        return dirPath == null ? null : listFiles(new File(dirPath), extension);
    }

    /**
     * 把一个文件压缩为 zip（条目名为源文件名）
     *
     * @return 是否成功
     */
    public static boolean compress(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        InputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new ZipOutputStream(new FileOutputStream(destPath));
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            out.close();
            return true;
        } catch (IOException e) {
            new File(destPath).delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
