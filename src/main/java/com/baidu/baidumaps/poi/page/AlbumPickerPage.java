/*
 * Lets the user pick up to nine photos from the device's media store, first from a list of folders
 * and then from a grid of one folder's images. loadImages queries image paths on a background
 * thread. Depending on the view mode captured when it starts, it either fills the grid or adds new
 * folders, covers and counts to fields that persist across reloads. Selection changes go straight
 * into the shared UploadState.selectedPaths list. The page's own selectedPaths and deselectedPaths
 * sets log this visit's changes so commitSelection can undo them when the user backs out of the
 * grid. The finish button returns to the previous page with the changes kept.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.components.uploadpic.fragment.AlbumPage;
import com.baidu.components.uploadpic.fragment.PhotoPreviewFragment;
import com.baidu.components.uploadpic.model.PicPositionHolder;
import com.baidu.components.uploadpic.util.PicUtils;
import com.baidu.components.uploadpic.util.UploadAlertDialog;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 照片选择器
 *
 */
public class AlbumPickerPage extends BasePage implements View.OnClickListener {

    /**
     * 保存选中图片
     */
    private Set<String> selectedPaths = new HashSet<String>();

    /**
     * 保存取消选中图片
     */
    private Set<String> deselectedPaths = new HashSet<String>();

    /**
     * Parent directories of every image seen by a folder-mode load; as a HashSet its iteration
     * order, and so the order in which new folders are appended to folders, does not follow the
     * images' dates.
     */
    private Set<File> folderDirs = new HashSet<File>();
    /**
     * Folders shown in the list, indexed by list position; entries are only ever appended, so a
     * position chosen earlier still names the same folder after a reload.
     */
    private List<File> folders = new ArrayList<File>();
    /**
     * Maps a folder to its cover image path: the first path seen for it, which is its newest image
     * because the query sorts by DATE_ADDED descending.
     */
    private HashMap<File, String> folderCover = new HashMap<File, String>();
    /**
     * Maps a folder to the number of distinct image paths counted for it over all folder-mode
     * loads.
     */
    private HashMap<File, Integer> folderCounts = new HashMap<File, Integer>();

    /**
     * Every path already counted, so reloading the folder list, for example after returning from
     * the grid, does not count an image twice.
     */
    private HashSet<String> scannedPaths = new HashSet<String>();

    /**
     * Absolute path of the folder whose images the grid shows; image-mode loads keep only files
     * whose parent equals it exactly.
     */
    private String currentFolderPath;
    /**
     * Position in folders of the open folder, used to reopen it when the page is navigated back
     * to.
     */
    private int selectedFolderIndex;

    private TextView finishText;
    private TextView selectNumText;
    private View selectNumLayout;
    private TextView rightTopBarText;
    private ImageView backButton;
    private TextView titleText;

    private GridView imageGrid;
    private ImageGridAdapter imageAdapter;

    private ListView folderList;
    private AlbumFolderAdapter folderAdapter;

    /**
     * Set by showImages and showFolders; loadImages reads it once when it starts, and the back
     * handlers use it to choose between returning to the folder list and leaving the page.
     */
    private int viewMode = 1;//1相册，0相片

    /**
     * 最大选择照片数
     */
    private static final int MAX_SELECT_COUNT = 9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_album, container, false);

        imageGrid = (GridView) contentView.findViewById(R.id.myGrid);
        imageAdapter = new ImageGridAdapter();
        imageGrid.setAdapter(imageAdapter);

        backButton = (ImageView) contentView.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(this);

        titleText = (TextView) contentView.findViewById(R.id.tv_topbar_middle_detail);
        titleText.setText("相册");

        folderList = (ListView) contentView.findViewById(R.id.album_folder_listview);
        folderAdapter = new AlbumFolderAdapter();
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long rowId) {
                // viewMode is set to 0 before loadImages so the load runs as an image-mode load
                // for this folder.
                currentFolderPath = folders.get(pos).getAbsolutePath();
                selectedFolderIndex = pos;
                viewMode = 0;
                loadImages();
                showImages();
            }
        });

        contentView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);

        finishText = (TextView) contentView.findViewById(R.id.pic_select_finish);
        finishText.setText(R.string.edit_finish);
        finishText.setOnClickListener(this);
        // Finish and the count badge stay hidden in the folder list; showImages sets them from the
        // shared selection when the grid appears.
        finishText.setVisibility(View.INVISIBLE);

        rightTopBarText = (TextView) contentView.findViewById(R.id.tv_topbar_right_map);
        rightTopBarText.setVisibility(View.INVISIBLE);

        selectNumLayout = contentView.findViewById(R.id.pic_select_num_fa);
        selectNumText = (TextView) contentView.findViewById(R.id.pic_select_num);
        selectNumLayout.setVisibility(View.INVISIBLE);

        // On a return to this page the fields still hold the earlier folder list, so the
        // previously opened folder is reopened directly; onViewCreated then starts a second
        // image-mode load for the same folder.
        if (isNavigateBack()) {
            currentFolderPath = folders.get(selectedFolderIndex).getAbsolutePath();
            viewMode = 0;
            loadImages();
            showImages();
        }

        return contentView;
    }

    private void showImages() {
        viewMode = 0;
        titleText.setText("选择相片");
        finishText.setVisibility(View.VISIBLE);
        // The badge and finish state follow UploadState.selectedPaths, which also holds photos
        // chosen on earlier visits and in other folders.
        if (UploadState.selectedPaths.size() > 0) {
            selectNumLayout.setVisibility(View.VISIBLE);
            finishText.setEnabled(true);
            selectNumText.setText("" + UploadState.selectedPaths.size()); // 设置选中数量
        } else {
            finishText.setEnabled(false);
            selectNumLayout.setVisibility(View.INVISIBLE);
        }

        imageGrid.setVisibility(View.VISIBLE);
        folderList.setVisibility(View.INVISIBLE);
    }

    private void showFolders() {
        viewMode = 1;
        titleText.setText("相册");
        finishText.setVisibility(View.INVISIBLE);
        selectNumLayout.setVisibility(View.INVISIBLE);

        imageGrid.setVisibility(View.INVISIBLE);
        folderList.setVisibility(View.VISIBLE);
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // The mode is captured now, so switching views while the query runs does not change how
        // its result is used.
        final int mode = viewMode;
        new AsyncTask<Void, Void, List<String>>() {
            protected List<String> doInBackground(Void... params) {
                // The intent only supplies its data URI, the external images content URI; the
                // query asks for just the file path column, newest first.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Activity activity = getActivity();
                if (activity == null) {
                    return null;
                }

                List<String> paths = new ArrayList<String>();

                Cursor cursor = null;
                try {
                    cursor = activity.getContentResolver().query(intent.getData(), new String[]{MediaStore.Images.Media.DATA}
                            , null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                } catch (Exception e) {
                    // A failed query yields an empty list rather than null, so no "no album found"
                    // toast is shown.
                    return paths;
                }

                if (cursor == null) {
                    return paths;
                }

                if (mode == 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path == null) {
                            continue;
                        }
                        File file = new File(path);
                        String tempPath = file.getAbsolutePath();
                        // Only images directly inside the folder match. For example,
                        // "/sdcard/DCIM" does not match "/sdcard/DCIM/Camera/a.jpg".
                        if (currentFolderPath.equals(new File(tempPath).getParent())) {
                            paths.add(new File(path).getAbsolutePath());
                        }
                    }
                } else {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);//图片完整路径
                            // In folder mode a single null or empty path abandons the whole scan
                            // and returns null; with the page attached this shows the "no album
                            // found" toast and leaves the folder list and UploadState.pathList
                            // unchanged.
                            if (path == null || TextUtils.isEmpty(path)) {
                                cursor.close();
                                return null;
                            } else {
                                String filepath = new File(path).getAbsolutePath();
                                if (!TextUtils.isEmpty(filepath)) {
                                    paths.add(filepath);
                                }
                            }

                        }
                    }
                }
                cursor.close();
                return paths;
            }

            protected void onPostExecute(List<String> paths) {
                onImagesLoaded(paths);
            }

            protected void onImagesLoaded(List<String> paths) {
                // Results that arrive after the page has started being removed are dropped.
                if (isRemoving()) {
                    return;
                }

                if (paths == null && getActivity() != null) {
                    Toast.makeText(getActivity(), "没有找到相册！", Toast.LENGTH_SHORT).show();
                } else {
                    if (mode == 0) {
                        // The grid shows the paths in query order, so the folder's newest image
                        // comes first.
                        imageAdapter.paths = paths;
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        //更新所有文件夹信息
                        for (int i = 0; paths != null && i < paths.size(); i++) {
                            File tempFile = new File(paths.get(i));

                            if (scannedPaths.contains(paths.get(i))) {
                                continue;
                            }
                            scannedPaths.add(paths.get(i));

                            if (tempFile.getParentFile() == null) {
                                continue;
                            }

                            // The increment must run before the insert: a folder seen for the
                            // first time skips it and is created with 1. Example for a/1.jpg,
                            // a/2.jpg, b/3.jpg: a starts at 1 with cover a/1.jpg, a/2.jpg raises a
                            // to 2, and b starts at 1 with cover b/3.jpg.
                            if (folderCover.containsKey(tempFile.getParentFile())) {
                                int temp = folderCounts.get(tempFile.getParentFile());
                                folderCounts.put(tempFile.getParentFile(), temp + 1);
                            }

                            //加入文件夹
                            if (!folderCover.containsKey(tempFile.getParentFile())) {
                                folderCover.put(tempFile.getParentFile(), paths.get(i));
                                folderCounts.put(tempFile.getParentFile(), 1);
                            }

                            //记录文件夹
                            folderDirs.add(tempFile.getParentFile());
                        }

                        //初始化folders列表
                        for (File face : folderDirs) {
                            if (face == null) {
                                break;
                            }
                            // Folders already listed are skipped, so each folder appears once and
                            // earlier positions stay put.
                            if (folders.contains(face)) {
                                continue;
                            }
                            folders.add(face);
                        }

                        folderAdapter.folderNames = paths;
                        folderAdapter.notifyDataSetChanged();
                    }
                    // The loaded list is published to UploadState.pathList; in grid mode its
                    // indices match the grid positions handed to the preview.
                    UploadState.pathList = paths;
                }

            }

        }.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // viewMode starts at 1, so the first load builds the folder list unless onCreateView has
        // already switched a returning page to the grid.
        loadImages();
    }

    @Override
    public boolean onBackPressed() {
        // Back first discards this visit's selection changes, then leaves the page from the folder
        // list or returns to the list from the grid; the event is always reported as handled.
        commitSelection();
        if (viewMode == 1) {
            getTask().goBack();
        } else {
            showFolders();
        }
        return true;
    }

    /**
     * 撤销本次进行的选择，恢复原已选列表
     */
    private void commitSelection() {
        // Undoes this visit's changes to UploadState.selectedPaths: paths picked during the visit
        // are removed and previously chosen paths that were unpicked are added back, then both
        // logs are cleared. Example: the list starts as [x]; picking y and unpicking x leaves [y];
        // this restores [x].
        if (selectedPaths != null && selectedPaths.size() > 0) {
            String temp = null;
            for (Iterator it = selectedPaths.iterator(); it.hasNext(); ) {
                temp = (String) it.next();
                if (UploadState.selectedPaths.contains(temp)) {
                    UploadState.selectedPaths.remove(temp);
                }
            }
            selectedPaths.clear();
        }

        if (deselectedPaths != null && deselectedPaths.size() > 0) {
            String temp = null;
            for (Iterator it = deselectedPaths.iterator(); it.hasNext(); ) {
                temp = (String) it.next();
                if (UploadState.selectedPaths.contains(temp)) {
                    continue;
                } else {
                    UploadState.selectedPaths.add(temp);
                }
            }
            deselectedPaths.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_select_finish:
                Bundle bundle = new Bundle();
                // Finish does not call commitSelection, so the choices stay in UploadState; the
                // caller receives choosephoto_or_uploadpic set to 0.
                bundle.putInt("choosephoto_or_uploadpic", 0);
                getTask().goBack(bundle);
                break;
            case R.id.iv_topbar_left_back:
                // Leaving the grid by the top-bar back reverts the selection and reloads folders.
                // showFolders must run before loadImages so the load reads viewMode 1, and
                // scannedPaths stops the counts from growing on this reload.
                if (viewMode == 0) {//从照片返回
                    commitSelection();
                    showFolders();
                    loadImages();
                } else {
                    getTask().goBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片网格适配器
     */
    private class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Images of at least this many kilobytes are downsampled on decode and rescaled before the
         * aspect check.
         */
        private static final int MAX_SIZE_KB = 50;

        private List<String> paths;
        /**
         * When UploadState.selectedPaths exists this is the same list, so toggling here changes
         * the shared selection directly, while the outer page's sets only log the changes.
         */
        private final ArrayList<String> selectedPaths;

        public ImageGridAdapter() {
            selectedPaths = UploadState.selectedPaths != null ? UploadState.selectedPaths : new ArrayList<String>();
        }

        public Object getItem(int i) {
            return getItemPath(i);
        }

        public int getCount() {
            return paths != null ? paths.size() : 0;
        }

        public String getItemPath(int positin) {
            return paths.get(positin);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            ImageItemHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.select_imageview, viewgroup, false);
                holder = new ImageItemHolder();
                holder.image = (AsyncImageView) view.findViewById(R.id.image_view);
                holder.check = (ImageView) view.findViewById(R.id.check);

                holder.check.setOnClickListener(this);
                holder.image.setOnClickListener(this);

                view.setTag(holder);
            } else {
                holder = (ImageItemHolder) view.getTag();
            }
            String path = paths.get(i);

            holder.image.setLocalImageUrl(path);

            // The tag is rebuilt on every bind, because recycled views would otherwise report an
            // earlier row's path and position when clicked.
            PicPositionHolder tm = new PicPositionHolder();
            tm.setPath(path);
            tm.setPosition(i);
            holder.image.setTag(tm);
            holder.check.setTag(tm);

            // The check icon is drawn from the shared selection, so photos chosen on earlier
            // visits show as checked.
            if (selectedPaths.contains(path)) {
                holder.check.setImageDrawable(getResources().getDrawable(R.drawable.pic_ku_select_select));
            } else {
                holder.check.setImageDrawable(getResources().getDrawable(R.drawable.pic_ku_select_unselect));
            }

            return view;
        }

        public void onClick(View v) {
            PicPositionHolder tm = (PicPositionHolder) v.getTag();
            switch (v.getId()) {
                //点击图片预览相片
                case R.id.image_view:
                    // The preview gets only the grid position, which is the same index in
                    // UploadState.pathList set by the last load.
                    openPreview(tm.getPosition());
                    break;
                //点击看图片添加到已选，并更新已选数量
                case R.id.check:
                    toggleSelect(v, tm.getPath());
                    break;
                default:
                    break;
            }
        }

        public void openPreview(int index) {
            Bundle bundle = new Bundle();
            bundle.putInt("photo_index", index);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PhotoPreviewFragment.class.getName(), bundle);
        }

        private void toggleSelect(View v, String path) {
            ImageView tempview = (ImageView) v;
            // Deselecting needs no validation, and the short circuit skips decoding for a path
            // that is already selected; a new path must pass isValidImage, which shows its own
            // toast on most rejections.
            if (selectedPaths.contains(path) || isValidImage(path)) {
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                    // If the path was picked during this visit, dropping it from the visit log
                    // cancels that pick; otherwise it was chosen earlier, so it is logged to be
                    // restored if the user backs out.
                    if (!AlbumPickerPage.this.selectedPaths.remove(path)) {
                        deselectedPaths.add(path);
                    }
                    tempview.setImageDrawable(getResources().getDrawable(R.drawable.pic_ku_select_select));
                } else {
                    // The limit counts the whole shared selection, including earlier visits; at
                    // nine the alert dialog is shown and nothing changes.
                    if (selectedPaths.size() >= MAX_SELECT_COUNT) {
                        UploadAlertDialog.showAlertDialog(getActivity());
                        return;
                    } else {
                        selectedPaths.add(path);
                        AlbumPickerPage.this.selectedPaths.add(path);

                        tempview.setImageDrawable(getResources().getDrawable(R.drawable.pic_ku_select_unselect));
                    }
                }
                // Rebinding redraws every check icon from the selection before the badge and
                // finish button are updated.
                notifyDataSetChanged();

                if (UploadState.selectedPaths.size() > 0) {
                    selectNumLayout.setVisibility(View.VISIBLE);
                    finishText.setEnabled(true);
                    selectNumText.setText("" + UploadState.selectedPaths.size());
                } else {
                    finishText.setEnabled(false);
                    selectNumLayout.setVisibility(View.INVISIBLE);
                }
                if (selectedPaths.size() > 0) {
                    finishText.setEnabled(true);
                }
            }
        }

        private boolean isValidImage(String path) {
            InputStream is = null;
            boolean isValid = true;
            String mImagePath = path;
            if (mImagePath == null) {
                return isValid = false;
            }
            File f = new File(mImagePath);
            if (f.exists()) {
                try {
                    is = new FileInputStream(f);
                    // The size in kilobytes comes from available(), which for a file stream
                    // reports the bytes left to read; the stream is only opened for this.
                    int imageSize = is.available() / 1024;
                    is.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (imageSize >= MAX_SIZE_KB) {
                        // Example: 800 KB gives sqrt(800 / 50) = 4, so every fourth pixel is kept;
                        // 120 KB gives integer 120 / 50 = 2 and sqrt 1.41 truncated to 1, so no
                        // sampling.
                        options.inSampleSize = (int) Math.sqrt(imageSize / MAX_SIZE_KB);
                    }
                    Bitmap mBitmap = BitmapFactory.decodeFile(mImagePath, options);
                    if (mBitmap == null) {
                        Toast.makeText(getActivity(), R.string.please_modify_picture, Toast.LENGTH_SHORT).show();
                        return isValid = false;
                    }
                    if (imageSize >= MAX_SIZE_KB) {
                        mBitmap = PicUtils.scaleBitmap(mBitmap, 600);
                    }
                    // 宽高比不能超过2:1
                    if (mBitmap == null || mBitmap.getWidth() * 2 < mBitmap.getHeight() || mBitmap.getHeight() * 2 < mBitmap.getWidth()) {
                        // A side more than twice the other is refused: 1000x2000 passes, 1000x2001
                        // fails; a null result from scaling is refused the same way.
                        Toast.makeText(getActivity(), R.string.please_modify_picture, Toast.LENGTH_SHORT).show();
                        return isValid = false;
                    }
                } catch (Exception e) {
                    // Any read or decode exception rejects the image without a toast.
                    return isValid = false;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LogUtil2.error(AlbumPage.class.getSimpleName(), "exception", e);
                        }
                    }
                }
            } else {
                // A path whose file no longer exists is rejected without a toast.
                isValid = false;
            }

            return isValid;
        }

        private class ImageItemHolder {
            private AsyncImageView image;
            private ImageView check;
        }
    }

    /**
     * 图片选择器 文件夹适配器
     */
    private class AlbumFolderAdapter extends BaseAdapter {

        private List<String> folderNames;
        private String rootPath;

        public AlbumFolderAdapter() {
            this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        public Object getItem(int position) {
            return getFolder(position);
        }

        public int getCount() {
            // Rows come from the outer page's folders list, so the list grows only as folder-mode
            // loads append to it.
            return folders != null ? folders.size() : 0;
        }

        public File getFolder(int positin) {
            return folders.get(positin);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            AlbumFolderHolder holder;

            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.select_album_folder, viewGroup, false);

                holder = new AlbumFolderHolder();

                holder.name = (TextView) view.findViewById(R.id.album_folder_name);
                holder.cover = (AsyncImageView) view.findViewById(R.id.album_folder_icon);
                holder.count = (TextView) view.findViewById(R.id.album_folder_size);
                holder.count.setTag(folders.get(position));

                view.setTag(holder);
            } else {
                holder = (AlbumFolderHolder) view.getTag();
            }
            // The label is the last path segment, for example /sdcard/DCIM/Camera shows Camera;
            // cover and count come from the maps filled by folder-mode loads.
            String[] picPathNames = folders.get(position).getAbsolutePath().split("/");
            holder.name.setText(picPathNames[picPathNames.length - 1]);//设置文件夹名称
            holder.cover.setLocalImageUrl(folderCover.get(folders.get(position)));//设置文件夹封面照片
            holder.count.setText("(" + folderCounts.get(folders.get(position)) + ")");//设置文件夹照片数量

            return view;
        }

        private class AlbumFolderHolder {
            private TextView name;
            private AsyncImageView cover;
            private TextView count;
        }
    }
}
