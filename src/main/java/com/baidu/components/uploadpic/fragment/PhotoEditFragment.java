/*
 * Shows the photos in UploadState.selectedPaths in a ViewPager, one PhotoItemFragment per path,
 * and lets the user delete the current photo after a confirmation dialog. Per-photo details (type,
 * name, price) live in the static photoInfoList, whose indexes line up with selectedPaths.
 * initModels fills it from UploadState's picture list and pads it to the path count. The static
 * currentPosition comes from the "photo_index" argument on first entry and then follows page
 * scrolling. When a name-editing page returns, its backward arguments are written into the current
 * model. exitPage(true) copies photoInfoList back into UploadState, exitPage(false) drops the
 * edits, and both clear the list.
 */
package com.baidu.components.uploadpic.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.CommentIndustryModel;
import com.baidu.baidumaps.poi.model.CommentIndustryModel.CommentCategory;
import com.baidu.baidumaps.poi.page.PoiRecommandPage;
import com.baidu.baidunavis.wrapper.Utils;
import com.baidu.components.uploadpic.model.PicCategoryModel;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoEditFragment extends BaseGPSOffPage {

    protected static final String TAG = PhotoEditFragment.class.getSimpleName();

    private Bundle resultBundle = new Bundle();

    private View rootView;

    // 编辑图片页面控件
    private ImageView backButton;

    /**
     * Static, so it keeps its value across view recreation; when the user navigates back,
     * onViewCreated does not reset it and the pager reopens on the last scrolled page.
     */
    private static int currentPosition;

    /**
     * With five, up to five pages on each side of the current one stay instantiated.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 5;

    private RadioButton firstRadioButton;
    private RadioButton secondRadioButton;
    private RadioButton thirdRadioButton;
    private RadioButton fourthRadioButton;

    private EditPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private static final int POST_DELAY_MS = 200;

    /**
     * showPhotoName uses this format when categoryName equals subTypeName and
     * SECONDARY_LABEL_FORMAT otherwise.
     */
    private static final String PRIMARY_LABEL_FORMAT = "菜品名称：%s";

    private static final String SECONDARY_LABEL_FORMAT = "图片名称：%s";

    private int photoIndex = 0;

    /**
     * Static and index-aligned with UploadState.selectedPaths; deletions remove the same index
     * from both. exitPage empties it, so the next entry rebuilds it from UploadState.
     */
    private static ArrayList<PicCategoryModel> photoInfoList = new ArrayList<PicCategoryModel>();

    /**
     * getCategoryCode falls back to this code when no category can be found for a position.
     */
    private static final int DEFAULT_CATEGORY_CODE = 19;

    private static final String SHOW_CATEGORY_HINT_KEY = "IS_SHOW_CATEGORY_HINT";

    private Animation slideInAnimation;

    private Animation slideOutAnimation;

    private ImageView deleteButton;

    private BMAlertDialog deleteDialog;

    private ArrayList<CommentCategory> categoryItems;

    /**
     * Set in initModels only when UploadState.picUrl is "cater" and the first category's
     * description is non-null and not "其他".
     */
    private String categoryName;

    private String subTypeName;

    private String checkedRecommendName;  // 菜品名称


    private void scheduleDelayedTask() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, POST_DELAY_MS);
    }

    /**
     * The back arrow leaves without writing edits back; the delete icon only opens the
     * confirmation dialog, and the removal runs from its positive button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_topbar_left_back:
                    exitPage(false);
                    break;
                case R.id.btn_delete_photo:
                    showDeleteDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            group.getCheckedRadioButtonId();

        }
    };

    /**
     * Handles only IME_ACTION_DONE. Non-empty text is parsed with Integer.valueOf into the current
     * model's price (for example "25" stores 25), empty text leaves the price unchanged, and the
     * keyboard is hidden. Returning true consumes the DONE action; other actions return false so
     * the default handling runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                String priceString = v.getText().toString();

                if (priceString != null && !"".equals(priceString)) {
                    photoInfoList.get(currentPosition).setDishPrice(Integer.valueOf(priceString));
                }

                result = true;

                Utils.hideInputMethod(getActivity());
            }

            return result;
        }
    };

    /**
     * The already-inflated root is reused while it is set. onDestroyView clears it, so a recreated
     * view is inflated fresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_edit, container, false);
        }
        return rootView;
    }


    /**
     * Nulling rootView forces the next onCreateView to inflate again, so widgets are never reused
     * from a destroyed hierarchy. Hiding the keyboard keeps it from staying open after the page
     * leaves.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        Utils.hideInputMethod(getActivity());

    }

    /**
     * photo_index is read only on first entry. On a return, currentPosition keeps its scrolled
     * value, and backward arguments are applied after initViews so the models and views already
     * exist.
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

        if (isNavigateBack()) {
            applyBackwardArguments();
        }
    }

    /**
     * A recommendation name takes precedence over a plain photo name. If the bundle has neither
     * key, picName stays "" and the current model's name is set to empty. A key whose value is
     * null leaves the model untouched.
     */
    private void applyBackwardArguments() {
        Bundle bundle = getBackwardArguments();
        if (bundle == null) {
            return;
        }

        String picName = "";

        if (bundle.containsKey("checked_recommand_name")) {
            picName = bundle.getString("checked_recommand_name");
        } else if (bundle.containsKey("photo_name")) {
            picName = bundle.getString("photo_name");
        }

        if (picName != null) {

            photoInfoList.get(currentPosition).setPicName(picName);

            showPhotoName(picName);

        }

    }

    /**
     * Returning true consumes the key so the default back handling does not also run after
     * exitPage.
     */
    @Override
    public boolean onBackPressed() {
        exitPage(false);
        return true;
    }

    /**
     * Wires the top bar, the pager and the delete button. initModels and updateCurrentPhoto must
     * run before setCurrentItem, so the models exist when the start page is shown.
     */
    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(clickListener);


        final TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        titleTextView.setText(getString(R.string.edit_photo));

        // 编辑图片页面ViewPager控件
        pagerAdapter = new EditPagerAdapter(getChildFragmentManager(),
                UploadState.selectedPaths.size());
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_image_pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        // Title and position are updated in onPageScrolled, not onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float offset, int pixels) {
                // pos is the leftmost visible page, so the title reads "3/5" for pos 2 of five
                // paths. In the middle of a swipe, currentPosition still points at that left page.
                titleTextView.setText(pos + 1 + "/" + UploadState.selectedPaths.size());
                currentPosition = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Preferences.build(getActivity());

        deleteButton = (ImageView) rootView.findViewById(R.id.btn_delete_photo);  // 删除
        deleteButton.setOnClickListener(clickListener);

        // The animations are loaded once and kept across view recreations, because the fields are
        // checked for null first.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        }

        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        }

        initModels();
        updateCurrentPhoto();

        // currentPosition holds the argument value on first entry and the scrolled position on return.
        viewPager.setCurrentItem(currentPosition);

    }


    /**
     * Returns before touching photoInfoList when no categories are available. Otherwise an empty
     * list is copied model by model from UploadState's picture list. It is then padded with blank
     * models up to the number of selected paths; for example, 2 models and 5 paths gives 3 blank
     * models appended. A longer list is not trimmed.
     */
    private void initModels() {

        // 获取提前设定的分类categories
        categoryItems = (ArrayList<CommentCategory>) CommentIndustryModel.getCategoriesOrDefault(UploadState.picUrl);

        if (categoryItems == null || categoryItems.size() == 0) {
            return;
        }

        if ("cater".equals(UploadState.picUrl)) {
            String catername = categoryItems.get(0).getDesc();
            if (catername != null && "其他".equals(catername) == false) {
                categoryName = catername;
            }

        }

        // 如果没有数据默认初始化一个list
        if (photoInfoList.size() == 0) {
            for (PicCategoryModel model : UploadState.getPictureList()) {
                photoInfoList.add(new PicCategoryModel(model.getTypeName(), model.getTypeCode(),
                        model.getPicName(), model.getDishPrice()));
            }
        }

        int modelsize = photoInfoList.size();

        if (modelsize == 0) {

            for (int i = 0; i < UploadState.selectedPaths.size(); i++) {
                PicCategoryModel info = new PicCategoryModel();
                photoInfoList.add(info);
            }
        } else if (modelsize < UploadState.selectedPaths.size()) {
            int ext = UploadState.selectedPaths.size() - modelsize;
            for (int i = 0; i < ext; i++) {
                PicCategoryModel info = new PicCategoryModel();
                photoInfoList.add(info);
            }
        }

        if (categoryItems != null) {

            int size = categoryItems.size();

            for (int i = 0; i < size; i++) {
                categoryItems.get(i).getDesc();
            }

        }

    }

    /**
     * Does nothing without categories or models, or when currentPosition is out of range. This
     * happens after deleting the last page: with 3 paths and position 2, the list shrinks to 2 and
     * index 2 no longer exists.
     */
    private void updateCurrentPhoto() {

        if (categoryItems == null || photoInfoList == null || photoInfoList.size() == 0) {
            return;
        }

        int size = categoryItems.size();
        PicCategoryModel model = null;

        if (currentPosition >= 0 && currentPosition < photoInfoList.size()) {
            model = photoInfoList.get(currentPosition);
        }

        if (model != null) {         // 更新当前图片信息

            String typeName = photoInfoList.get(currentPosition).getTypeName();
            // 图片名称
            String picName = photoInfoList.get(currentPosition).getPicName();
            photoInfoList.get(currentPosition).getDishPrice();

            if (typeName != null) {
                for (int index = 0; index < size; index++) {
                    String type = categoryItems.get(index).getDesc();

                    if (typeName.equals(type)) {
                    }

                }
            }

            showPhotoName(picName);

        }

    }

    /**
     * A null name is treated as "" before it is formatted into one of the two label formats.
     */
    private void showPhotoName(String picName) {

        if (picName == null) {
            picName = "";
        }

        if (categoryName != null && subTypeName != null && categoryName.equals(subTypeName)) {
            String.format(PRIMARY_LABEL_FORMAT, picName);
        } else {
            String.format(SECONDARY_LABEL_FORMAT, picName);
        }
    }

    /**
     * Looks up the category list fresh on each call. It returns the code at position, or
     * DEFAULT_CATEGORY_CODE when the list is null or empty, the position is out of range (for
     * example -1), or the entry is null.
     */
    private int getCategoryCode(int position) {
        int typeCode = DEFAULT_CATEGORY_CODE;
        ArrayList<CommentCategory> cateList = (ArrayList<CommentCategory>) CommentIndustryModel.getCategoriesOrDefault(UploadState.picUrl);
        if (cateList != null && cateList.size() != 0) {

            if (position >= 0 && position < cateList.size()) {
                CommentCategory category = cateList.get(position);
                if (category != null) {
                    typeCode = category.getCode();
                }
            }
        }
        return typeCode;
    }


    /**
     * Logs the delete statistic and closes any dialog still held, so only one confirmation exists.
     * Only the positive button deletes; the negative button does nothing besides closing the
     * dialog.
     */
    private void showDeleteDialog() {

        ControlLogStatistics.getInstance().addLog("UploadImageEditPG.delete");

        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定按钮后的事件
                deleteCurrentPhoto();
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
     * When categoryName equals subTypeName, the recommendation page opens with the current
     * recommendation name, page_flag 1001 and UploadState.picId. Otherwise the name editor opens
     * with the sub type and the current photo's name. Either page's result comes back through
     * applyBackwardArguments under "checked_recommand_name" or "photo_name".
     */
    private void openNameEditor() {

        if (categoryName != null && subTypeName != null && categoryName.equals(subTypeName)) {
            Bundle bundle = new Bundle();
            bundle.putString("checked_recommand_name", checkedRecommendName);
            bundle.putInt("page_flag", 1001);
            bundle.putString("uid", UploadState.picId);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PoiRecommandPage.class.getName(), bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("sub_type_name", subTypeName);

            String picName = photoInfoList.get(currentPosition).getPicName();
            bundle.putString("photo_name", picName);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    EditPhotoNamePage.class.getName(), bundle);
        }

    }

    /**
     * Removes the same index from selectedPaths, photoInfoList and UploadState's picture list,
     * keeping the three aligned. If more than one path existed, the pager is rebuilt and the label
     * refreshed. Otherwise the page exits with result true, writing the now-empty model list back
     * to UploadState.
     */
    private void deleteCurrentPhoto() {
        if (UploadState.selectedPaths.size() > 1) {
            UploadState.selectedPaths.remove(currentPosition);
            photoInfoList.remove(currentPosition);
            UploadState.removePicture(currentPosition);
            pagerAdapter.notifyDataSetChanged();
            updateCurrentPhoto();
        } else {
            UploadState.selectedPaths.remove(currentPosition);
            photoInfoList.remove(currentPosition);
            UploadState.removePicture(currentPosition);
            exitPage(true);
        }
    }

    /**
     * Uses the adapter's cache, so a page that is not instantiated right now is skipped.
     * Exceptions from the reload are logged, not rethrown.
     */
    private void refreshCurrentFragment() {
        PhotoItemFragment fragment = ((PhotoItemFragment) pagerAdapter
                .getCachedFragment(currentPosition));

        if (fragment != null) {
            try {
                fragment.refreshImage();
            } catch (Exception e) {
                LogUtil2.logException(getClass().getName(), e.getMessage(), e);
            }
        }
    }

    /**
     * On true, UploadState's picture list is replaced by the edited models before going back with
     * resultBundle. On false, edits are discarded.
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
     * Keeps a position-to-fragment map alongside FragmentPagerAdapter's own bookkeeping, so the
     * host can reach the live page at currentPosition.
     */
    private class EditPagerAdapter extends FragmentPagerAdapter {

        private final int pageSize;

        private HashMap<Integer, Fragment> fragmentCache;

        public EditPagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.pageSize = size;
            fragmentCache = new HashMap<Integer, Fragment>();
        }

        @Override
        public int getCount() {
            return UploadState.selectedPaths.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = PhotoItemFragment.newInstance(UploadState.selectedPaths
                    .get(position));
            fragmentCache.put(position, fragment);
            return fragment;
        }

        public Fragment getCachedFragment(int index) {
            return fragmentCache.get(index);
        }

        /**
         * The base class can return a fragment it already holds without calling getItem. The cache
         * and the image path are therefore reset here, so after a deletion a position shows the
         * path that now sits at that index.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fragmentCache.put(position, fragment);
            ((PhotoItemFragment) fragment)
                    .setImagePath(UploadState.selectedPaths.get(position));
            return fragment;
        }

        /**
         * Drops the cache entry for pages leaving the offscreen window, so getCachedFragment
         * returns null for them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, which is
         * how pages pick up the shifted paths after a deletion.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

}
