/*
 * Pages through every candidate photo in UploadState.pathList and toggles each one into or out of
 * UploadState.selectedPaths, allowing at most nine selections. A photo must pass a size and
 * aspect-ratio check before it can be selected. Each toggle is also recorded in the static
 * selectedPathsAdd or selectedPathsRemove list. The title, select icon, count badge and finish
 * button are refreshed on scroll and after each toggle; finish is enabled only while something is
 * selected. Finish clears both change lists and leaves this page and its caller, while back leaves
 * through exitPage(false).
 */
package com.baidu.components.uploadpic.fragment;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.wrapper.Utils;
import com.baidu.components.uploadpic.model.PicCategoryModel;
import com.baidu.components.uploadpic.util.UploadAlertDialog;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPreviewFragment extends BaseGPSOffPage {

    protected static final String TAG = PhotoPreviewFragment.class.getSimpleName();


    /**
     * Paths selected during this visit, in toggle order. They are cleared by finish or by
     * applySelectionChanges.
     */
    public static ArrayList<String> selectedPathsAdd = new ArrayList<String>();

    /**
     * Paths deselected during this visit, kept the same way as selectedPathsAdd.
     */
    public static ArrayList<String> selectedPathsRemove = new ArrayList<String>();


    private Bundle resultBundle = new Bundle();

    private TextView finishButton;

    private View rootView;

    // 编辑图片页面控件
    private ImageView backButton;

    /**
     * Static; set from "photo_index" on first entry and then from onPageScrolled. toggleSelection
     * and deletePhoto act on this index.
     */
    private static int currentPosition;

    /**
     * Keeps one page on each side of the current page instantiated.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;

    private PreviewPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Static model list that deletePhoto trims by index and exitPage(true) writes back to
     * UploadState.
     */
    private static ArrayList<PicCategoryModel> photoInfoList = new ArrayList<PicCategoryModel>();

    private int photoIndex = 0;

    /**
     * isValidImage starts downsampling files at this many kilobytes.
     */
    private static final int MAX_FILE_SIZE_KB = 50;

    private ImageView selectButton;
    private View selectedCountContainer;
    private TextView selectedCountText;


    private BMAlertDialog deleteDialog;


    /**
     * The view with id btn_delete_photo acts as the select toggle here, and its icon is swapped by
     * toggleSelection.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.pic_select_finish:
                    selectedPathsAdd.clear();
                    selectedPathsRemove.clear();
                    Bundle b = new Bundle();
                    // Both change lists are emptied before leaving, so the selection made here is
                    // kept as is. Two goBack calls leave this page and then hand the bundle, with
                    // "choosephoto_or_uploadpic" set to 0, to the task's previous page.
                    b.putInt("choosephoto_or_uploadpic", 0);
                    goBack();
                    getTask().goBack(b);
                    break;
                case R.id.iv_topbar_left_back:
                    exitPage(false);
                    break;
                case R.id.btn_delete_photo:
                    toggleSelection();
                    // The badge and finish state are refreshed even when the toggle was refused,
                    // so they always reflect the current size of selectedPaths.
                    if (UploadState.selectedPaths.size() > 0) {
                        selectedCountContainer.setVisibility(View.VISIBLE);
                        finishButton.setEnabled(true);
                        selectedCountText.setText("" + UploadState.selectedPaths.size());
                    } else {
                        finishButton.setEnabled(false);
                        selectedCountContainer.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The already-inflated root is reused while it is set; onDestroyView clears it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.photo_preview_fragment, container, false);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        Utils.hideInputMethod(getActivity());

    }

    /**
     * photo_index is read only when not navigating back. Unlike the edit page, no backward
     * arguments are processed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isNavigateBack()) {// 非返回时执行初始化操作
            Bundle bundle = getArguments();
            if (bundle != null) {
                photoIndex = bundle.getInt("photo_index");
                currentPosition = photoIndex;
            }
        }

        initViews();
    }


    @Override
    public boolean onBackPressed() {
        exitPage(false);
        return true;
    }

    /**
     * The pager runs over pathList rather than selectedPaths, so every candidate photo gets a
     * page.
     */
    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);  // 返回
        backButton.setOnClickListener(clickListener);

        finishButton = (TextView) rootView.findViewById(R.id.pic_select_finish);  // 完成
        finishButton.setOnClickListener(clickListener);

        final TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        titleTextView.setText(getString(R.string.edit_photo));

        // 编辑图片页面ViewPager控件
        pagerAdapter = new PreviewPagerAdapter(getChildFragmentManager(),
                UploadState.pathList.size());
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_image_pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
            }

            // On each scroll callback, the title, the select icon and the badge are recomputed
            // from the page under pos. For example, pos 0 of 4 with that path selected shows "1/4"
            // and the selected icon.
            @Override
            public void onPageScrolled(int pos, float offset, int pixels) {
                currentPosition = pos;
                titleTextView.setText(pos + 1 + "/" + UploadState.pathList.size());

                // The size checks guard the pathList lookup. An empty pathList or an empty
                // selection shows the unselected icon.
                if (UploadState.pathList.size() > 0 && UploadState.selectedPaths.size() > 0
                        && UploadState.selectedPaths.contains(UploadState.pathList.get(currentPosition))) {
                    selectButton.setImageDrawable(getResources().getDrawable(R.drawable.pic_upload_picselect));
                } else {
                    selectButton.setImageDrawable(getResources().getDrawable(R.drawable.pic_upload_picunselect));
                }


                if (UploadState.selectedPaths.size() > 0) {
                    selectedCountContainer.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);
                    selectedCountText.setText("" + UploadState.selectedPaths.size());
                } else {
                    finishButton.setEnabled(false);
                    selectedCountContainer.setVisibility(View.INVISIBLE);
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Preferences.build(getActivity());

        selectButton = (ImageView) rootView.findViewById(R.id.btn_delete_photo);
        selectButton.setOnClickListener(clickListener);


        // Sets the initial select icon from the stored currentPosition, before the pager moves to
        // photoIndex.
        if (UploadState.pathList.size() > 0 && UploadState.selectedPaths.size() > 0
                && UploadState.selectedPaths.contains(UploadState.pathList.get(currentPosition))) {
            selectButton.setImageDrawable(getResources().getDrawable(R.drawable.pic_upload_picselect));
        } else {
            selectButton.setImageDrawable(getResources().getDrawable(R.drawable.pic_upload_picunselect));
        }


        viewPager.setCurrentItem(photoIndex);

        // The badge views are looked up here, and their initial state follows the same rule used
        // on scroll: visible with the count and finish enabled only while at least one path is
        // selected.
        selectedCountContainer = rootView.findViewById(R.id.pic_select_num_fa);
        selectedCountText = (TextView) rootView.findViewById(R.id.pic_select_num);
        if (UploadState.selectedPaths.size() > 0) {
            selectedCountContainer.setVisibility(View.VISIBLE);
            finishButton.setEnabled(true);
            selectedCountText.setText("" + UploadState.selectedPaths.size());
        } else {
            finishButton.setEnabled(false);
            selectedCountContainer.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Removes from selectedPaths every path listed in either change list, then clears each list.
     * For example, added [a] with selectedPaths [a, b] leaves [b]. Paths already absent from
     * selectedPaths are skipped by the contains check.
     */
    private void applySelectionChanges() {

        if (selectedPathsAdd != null && selectedPathsAdd.size() > 0) {

            for (String temp : selectedPathsAdd) {
                if (UploadState.selectedPaths.contains(temp)) {
                    UploadState.selectedPaths.remove(temp);
                }
            }

            selectedPathsAdd.clear();
        }

        if (selectedPathsRemove != null && selectedPathsRemove.size() > 0) {

            for (String temp : selectedPathsRemove) {
                if (UploadState.selectedPaths.contains(temp)) {
                    UploadState.selectedPaths.remove(temp);
                }
            }

            selectedPathsRemove.clear();
        }

    }


    /**
     * Closes any held dialog before building a new one; only the positive button runs deletePhoto.
     */
    private void showDeleteDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定按钮后的事件
                deletePhoto();
            }
        };

        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消按钮后的事件
            }
        };

        dismissDeleteDialog();

        deleteDialog = new BMAlertDialog.Builder(getActivity())
                .setTitle("提示").setMessage("确定删除该照片？")
                .setPositiveButton("确定", okButtonListener)
                .setNegativeButton("取消", cancelButtonListener).create();

        if (deleteDialog != null) {
            deleteDialog.show();
        }
    }

    /**
     * Dismisses and forgets the held dialog; calling it with no dialog does nothing.
     */
    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }


    /**
     * Removes currentPosition from selectedPaths, photoInfoList and UploadState's picture list in
     * one step. With more than one selected path the pager rebuilds; otherwise the page exits with
     * result true.
     */
    private void deletePhoto() {
        if (UploadState.selectedPaths.size() > 1) {
            UploadState.selectedPaths.remove(currentPosition);
            photoInfoList.remove(currentPosition);
            UploadState.removePicture(currentPosition);
            pagerAdapter.notifyDataSetChanged();
        } else {
            UploadState.selectedPaths.remove(currentPosition);
            photoInfoList.remove(currentPosition);
            UploadState.removePicture(currentPosition);
            exitPage(true);
        }


    }

    /**
     * On true, the models are copied back into UploadState's picture list; on false they are
     * dropped. Both paths clear the static list.
     */
    private void exitPage(boolean result) {
        if (result) {
            UploadState.getPictureList().clear();
            UploadState.getPictureList().addAll(photoInfoList);
            photoInfoList.clear();
            goBack(resultBundle);
        } else {
            photoInfoList.clear();
            goBack();
        }
    }

    /**
     * Returns false for a null path, a missing file or any exception while reading. Otherwise it
     * decodes only the bounds and rejects images whose width and height differ by more than a
     * factor of two, showing a toast. For example, 1000x2100 fails because 2000 < 2100, while
     * 1000x1900 passes.
     */
    private boolean isValidImage(String mImagePath) {

        if (mImagePath == null) {
            return false;
        }

        File f = new File(mImagePath);


        if (f.exists() == false) {
            return false;
        }

        boolean result = false;

        InputStream is = null;

        try {
            is = new FileInputStream(f);

            // available() on a just-opened file stream gives the bytes left to read, so 120000
            // bytes becomes 117 KB with integer division.
            int imgSize = is.available() / 1024;

            is.close();

            BitmapFactory.Options options = new BitmapFactory.Options();

            // The sample size is the floor of the square root of the size ratio. For example, 800
            // KB gives 800 / 50 = 16, so inSampleSize is 4, and 120 KB gives 2 / 1, so it is 1.
            // Both bounds scale by the same factor, so the ratio test is unaffected.
            if (imgSize >= MAX_FILE_SIZE_KB) {
                int imgSampleSize = (int) Math.sqrt(imgSize / MAX_FILE_SIZE_KB);
                options.inSampleSize = imgSampleSize;
            }


            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(mImagePath, options);

            if (options.outWidth * 2 < options.outHeight || options.outHeight * 2 < options.outWidth) {
                result = false;
                Toast.makeText(getActivity(), R.string.please_modify_picture, Toast.LENGTH_SHORT)
                        .show();
            } else {
                result = true;
            }

        } catch (Exception e) {
            // unreadable files count as invalid
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil2.logException(PhotoPreviewFragment.class.getSimpleName(),
                            "exception", e);
                }

            }
        }

        return result;
    }

    /**
     * Uses the path of the current page. Deselecting always succeeds and skips validation.
     * Selecting needs a non-empty path, a passing isValidImage, and fewer than nine paths already
     * selected; with nine selected, an alert is shown and nothing changes. Each successful toggle
     * also updates the icon and the matching change list.
     */
    private void toggleSelection() {
        String path = UploadState.pathList.get(currentPosition);

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only selecting requires the image to pass validation.
        if (!UploadState.selectedPaths.contains(path) && isValidImage(path) == false) {

            return;
        }

        if (UploadState.selectedPaths.contains(path)) {
            UploadState.selectedPaths.remove(path);
            selectedPathsRemove.add(path);
            selectButton.setImageDrawable(getResources().getDrawable(R.drawable.pic_upload_picunselect));
        } else {
            if (UploadState.selectedPaths.size() >= 9) {
                UploadAlertDialog.showAlertDialog(getActivity());
                return;
            } else {
                UploadState.selectedPaths.add(path);
                selectedPathsAdd.add(path);
                selectButton.setImageDrawable(getResources().getDrawable(R.drawable.pic_upload_picselect));
            }

        }

    }


    /**
     * Same caching scheme as the edit page's adapter, but over pathList, with pages created by
     * newInstance(path, true).
     */
    private class PreviewPagerAdapter extends FragmentPagerAdapter {

        private final int pageSize;

        private HashMap<Integer, Fragment> fragmentCache;

        public PreviewPagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.pageSize = size;
            fragmentCache = new HashMap<Integer, Fragment>();
        }

        @Override
        public int getCount() {
            return UploadState.pathList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = PhotoItemFragment.newInstance(UploadState.pathList
                    .get(position), true);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        public Fragment getCachedFragment(int index) {
            return fragmentCache.get(index);
        }

        /**
         * The path is reset on every instantiation because POSITION_NONE makes the pager rebuild
         * all pages when the data changes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fragmentCache.put(position, fragment);
            ((PhotoItemFragment) fragment)
                    .setImagePath(UploadState.pathList.get(position));
            return fragment;
        }

        /**
         * Removing the cache entry keeps getCachedFragment from returning a destroyed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

}
