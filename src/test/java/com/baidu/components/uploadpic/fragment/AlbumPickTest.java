package com.baidu.components.uploadpic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.util.PoiPictureHelper;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.device.GalleryProvider;

/** The photo upload's "from the album": the gallery's folders, a folder's photos, one previewed, one picked, then edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class AlbumPickTest {

    private static boolean onTop(Class<?> page) throws InterruptedException {
        return PhotoUploadTest.frames(() -> TaskManagerFactory.getTaskManager().getLatestRecord() != null
                && page.getName().equals(ProgramStart.topPage()));
    }

    @Test
    public void aPhotoPickedFromTheAlbumJoinsTheUploadAndOpensInTheEditor() throws Exception {
        MapsActivity a = ProgramStart.fromLauncher().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        long time = System.currentTimeMillis() - 60000;
        for (String name : new String[] {"IMG_1.jpg", "IMG_2.jpg"}) {
            File photo = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photo.setLastModified(time += 10000);
        }
        ShadowChoreographer.setPaused(true);

        PoiPictureHelper.startPicUpload("cafe-3", "test", 1);
        assertTrue(PhotoUploadTest.frames(() -> a.findViewById(R.id.btn_gallery) != null));
        a.findViewById(R.id.btn_gallery).performClick();
        assertTrue(onTop(AlbumPage.class));
        ListView folders = (ListView) a.findViewById(R.id.album_folder_listview);
        assertTrue(PhotoUploadTest.frames(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0));
        View folder = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera", ((TextView) folder.findViewById(R.id.album_folder_name)).getText().toString());
        assertEquals("(2)", ((TextView) folder.findViewById(R.id.album_folder_size)).getText().toString());
        folders.performItemClick(folder, 0, 0);
        GridView grid = (GridView) a.findViewById(R.id.myGrid);
        assertTrue(PhotoUploadTest.frames(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view).performClick();
        assertTrue(onTop(PhotoPreviewFragment.class));
        a.onBackPressed();
        assertTrue(onTop(AlbumPage.class));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.check).performClick();
        assertEquals("1", ((TextView) a.findViewById(R.id.pic_select_num)).getText().toString());
        a.findViewById(R.id.pic_select_finish).performClick();
        assertTrue(onTop(UploadPicFragment.class));
        assertEquals("the newest photo, first in the album", "IMG_2.jpg", new File(UploadState.selectedPaths.get(0)).getName());
        assertEquals(1, UploadState.selectedPaths.size());

        a.findViewById(R.id.uploadpic_upload_picture_layout_image_1).performClick();
        assertTrue(onTop(PhotoEditFragment.class));
    }

    /** A photo picked, then its file removed: tapping its check again takes it out of the upload. */
    @Test
    public void aPickedPhotoWhoseFileIsGoneCanBeUnpicked() throws Exception {
        MapsActivity a = ProgramStart.fromLauncher().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Unpick");
        folder.mkdirs();
        File photo = new File(folder, "IMG_9.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowChoreographer.setPaused(true);

        PoiPictureHelper.startPicUpload("cafe-3", "test", 1);
        assertTrue(PhotoUploadTest.frames(() -> a.findViewById(R.id.btn_gallery) != null));
        a.findViewById(R.id.btn_gallery).performClick();
        assertTrue(onTop(AlbumPage.class));
        ListView folders = (ListView) a.findViewById(R.id.album_folder_listview);
        assertTrue(PhotoUploadTest.frames(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0));
        int at = 0;
        while (!"Unpick".equals(((TextView) folders.getAdapter().getView(at, null, folders).findViewById(R.id.album_folder_name)).getText().toString())) {
            at++;
        }
        folders.performItemClick(folders.getAdapter().getView(at, null, folders), at, at);
        GridView grid = (GridView) a.findViewById(R.id.myGrid);
        assertTrue(PhotoUploadTest.frames(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.check).performClick();
        assertEquals(1, UploadState.selectedPaths.size());

        assertTrue(photo.delete());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.check).performClick();
        assertEquals("unpicked", 0, UploadState.selectedPaths.size());
    }
}
