package com.baidu.bainuo.component.provider.page.selectimage;

import com.baidu.bainuo.component.util.FileUtils;

import java.io.File;

/**
 * 选中图片的信息
 */
public class ImageHelper {

    public static class ImageInfo {
        public String path;
        public String md5;

        public ImageInfo(String path, String md5) {
            this.path = path;
            this.md5 = md5;
        }
    }

    /**
     * 由选中的文件生成图片信息（计算文件的md5）
     */
    public static ImageInfo toImageInfo(AlbumGridFragment.SelectedFile file) {
        String path = file == null ? null : file.path;
        String md5 = path == null ? "" : FileUtils.getFileMd5(new File(path));
        return new ImageInfo(path, md5);
    }
}
