package com.baidu.baiduwalknavi.routebook.k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.mapframework.common.util.Md5FileNameGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A route book's plan file, kept on the device when the book is saved and read back from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteBookStoreTest {
    private static final String PLAN_URL = "http://203.0.113.7/routebook/plan.pb";

    @Test
    public void aSavedBookIsReadFromTheDeviceWithoutFetchingItAgain() throws Exception {
        Md5FileNameGenerator namer = new Md5FileNameGenerator();
        byte[] plan = {0, 0, 0, 2, 8, 1};
        // As the save leaves it: the uploaded plan named by its url's MD5, then moved under the book's cid.
        File written = RouteBookUtils.createFile(RouteBookController.PB_DIR + File.separator + namer.generate(PLAN_URL));
        FileOutputStream out = new FileOutputStream(written);
        out.write(plan);
        out.close();
        assertTrue(RouteBookUtils.moveFileToDir(written.getPath(), RouteBookController.PB_DIR + File.separator + "cid7"));
        assertFalse(written.exists());

        final String path = RouteBookUtils.getCachePath(namer, PLAN_URL, "cid7");
        final CountDownLatch read = new CountDownLatch(1);
        RouteBookUtils.downloadFile(path, PLAN_URL, new RouteBookController.UploadCallback() {
            @Override
            public void onUploaded() {
                read.countDown();
            }

            @Override
            public void onUploadFailed() {
            }
        });
        assertTrue(read.await(5, TimeUnit.SECONDS));
        assertArrayEquals(plan, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void onlyAFileIsMovedAndAFolderIsDeletedWithEverythingInIt() throws Exception {
        String dir = RouteBookController.PB_DIR + File.separator + "cid8";
        assertFalse(RouteBookUtils.moveFileToDir(RouteBookController.PB_DIR + File.separator + "missing", dir));
        RouteBookUtils.createFile(dir + File.separator + "a");
        RouteBookUtils.createFile(dir + File.separator + "sub" + File.separator + "b");
        assertFalse(RouteBookUtils.deleteFile(dir));
        assertTrue(RouteBookUtils.deleteDirectory(dir));
        assertFalse(new File(dir).exists());
    }
}
