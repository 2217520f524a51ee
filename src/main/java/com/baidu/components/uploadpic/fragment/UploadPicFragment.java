/*
 * Runs a page where the user picks up to nine photos for a place, adds a rating and a comment, and
 * uploads them one request per photo. Entry arguments are copied into the shared static
 * UploadState, and a bottom choose menu leads to the camera or AlbumPage before the photo grid is
 * shown. Uploading follows a fixed chain: startUpload checks network and login, compresses every
 * selected photo on a background thread into UploadState.uploadedUrls, startGetUserId fills the
 * user id, loadShopInfoOrUpload fetches shop info once, and uploadPhoto sends each file.
 * uploadCallback counts the results, and when all are in it either offers a retry in the loading
 * dialog or moves on to UploadResultPage.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.helper.ActivityHelper;
import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.model.CommentIndustryModel;
import com.baidu.baidumaps.poi.model.RecommendManager;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.baidumaps.ugc.uploadresult.UploadResultPage;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.PicCategoryModel;
import com.baidu.components.uploadpic.model.TransferModel;
import com.baidu.components.uploadpic.request.ActionExecutor;
import com.baidu.components.uploadpic.request.ActionFactory;
import com.baidu.components.uploadpic.request.UploadStatus;
import com.baidu.components.uploadpic.request.UploadStatusListener;
import com.baidu.components.uploadpic.action.ActionPaths;
import com.baidu.components.uploadpic.action.AnalysisAction;
import com.baidu.components.uploadpic.action.PoiInfoTransferAction;
import com.baidu.components.uploadpic.action.UploadPictureAndCommentAction;
import com.baidu.components.uploadpic.util.PathConfig;
import com.baidu.components.uploadpic.util.PicUtils;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 用户上传用户自定义个人图片
 */
public class UploadPicFragment extends BaseGPSOffPage implements View.OnClickListener {
    /**
     * The value gotoDeepPage is set back to once a direct trip to the camera or album has ended
     * with nothing selected. After that, the page no longer treats itself as opened straight into
     * that trip.
     */
    private static final int RESULT_NONE = 0x0000;

    /**
     * 最多上传图片数量
     */
    public static final int MAX_IMAGES = 9;

    /**
     * 页面显示模式
     */
    private int pageMode = 1;

    /**
     * 深入直接初始页面
     */
    private int gotoDeepPage = 0;

    /**
     * 直接进入拍照页面的index值
     */
    private static final int REQUEST_CAPTURE = 1;

    /**
     * 直接进入相册页面的index值
     */
    private static final int REQUEST_PICK_IMAGE = 2;

    public static final String URI_PHOTO = "Uri_photo";

    public static final String STATUS = "status";

    public static final int STATUS_UNCATER = 1;
    public static final int STATUS_CHOOSETYPE_CATER = 2;
    public static final int STATUS_DISH_CATER = 3;
    public static final int STATUS_ENVIRONMENT_CATER = 4;

    public static final String TYPE_CATER = "cater";

    private final String nullPlaceholder = null;

    /**
     * Set just before the camera intent starts. onActivityResult adds it to selectedPaths only
     * when the camera returns RESULT_OK.
     */
    private String cameraImagePath;

    private String commentText;
    private int pendingAction = 0; // 0: none, 1: camera, 2: gallery
    private boolean animating = false;
    /**
     * Passed on to UploadResultPage as "from_source" after a fully successful upload.
     */
    private String fromSource = "";

    /**
     * launchCamera appends the timestamp and ".jpg" directly after this string. A shot is
     * therefore a file whose name is "mapPlugTemp" followed by the milliseconds, placed in the
     * output cache directory, for example .../mapPlugTemp1234.jpg.
     */
    private static final String TEMP_DIR_PATH =
        SysOSAPIv2.getInstance().getOutputCache() + "/mapPlugTemp";
    private static final int SAMPLE_FLAG = 1;
    /**
     * compressPhoto subsamples and downscales files of this size in KB or larger; smaller files
     * are decoded at full size.
     */
    private static final int COMPRESS_THRESHOLD_KB = 50;

    /**
     * True when the choose menu was opened from an empty grid slot. Cancelling, tapping outside or
     * pressing back then slides the menu away and returns to the grid instead of leaving the page.
     */
    private boolean cameraPending = false;
    /**
     * Set when the server rejects the login during an upload. onResume then stores the new login
     * token but does not restart the upload by itself, and clears this flag.
     */
    private boolean skipUploadOnLogin = false;
    /**
     * True only for a retry from the loading dialog. startUpload then resends the files already in
     * uploadedUrls without compressing them again. The upload button sets it back to false.
     */
    private boolean forceUpload = false;

    /**
     * Both stay -1 until startUpload sets them to 0, so onStop logs no upload result when no
     * upload was ever started. Each upload callback adds one to exactly one of the two.
     */
    private int uploadSuccessCount = -1;
    private int uploadFailCount = -1;
    /**
     * Number of files sent in the current round. uploadCallback ends the round when successes plus
     * failures reach this value.
     */
    private int totalImageCount;

    /**
     * 0 means the user never touched the rating bar; uploadPhoto then sends a score of 5.
     */
    private int ratingValue;

    /**
     * Compared in sendUploadFailStat with STATUS_DISH_CATER and STATUS_ENVIRONMENT_CATER to choose
     * the class id that is logged.
     */
    private int shopType = 0;

    private static final String TAG = "UploadPicFragment";

    /**
     * 店铺信息Callback
     */
    public UploadStatusListener shopInfoCallBack = new UploadStatusListener() {
        @Override
        public void onResult(BaseModel model, UploadStatus status, BaseAction action) {

            if (action instanceof PoiInfoTransferAction && model.isSuccess()) {
                shopInfoModel = (TransferModel) model;
                LogUtil2.debug("tag", "shopInfoModel=" + shopInfoModel);
                totalImageCount = UploadState.uploadedUrls.size();
                int i = 0;
                for (String path : UploadState.uploadedUrls) {
                    uploadPhoto(path, i++);
                }
            } else {
                dismissLoadingDialog();
                if (model.getResultNo() < 0) {
                    logUploadError("99999", ActionPaths.poiInfoPaths[1], "");
                } else {
                    logUploadError("" + model.getResultNo(), ActionPaths.poiInfoPaths[1], "");
                }
                MToast.show("上传图片失败！");
            }
        }
    };

    public String disName = "";

    public String mCommodityId = "";

    /**
     * 图片Callback listener
     */
    private UploadStatusListener uploadCallback = new UploadStatusListener() {

        @Override
        public void onResult(BaseModel model, UploadStatus status, BaseAction adapter) {
            LogUtil2.e(TAG, "status =" + status);
            LogUtil2.e(TAG, "adapter=" + adapter);
            if (adapter instanceof UploadPictureAndCommentAction) {

                UploadPictureAndCommentAction action = (UploadPictureAndCommentAction) adapter;
                String path = action.getPicPath();
                model.getResultNo();
                LogUtil2.e(TAG, "pathpath=" + path);
                LogUtil2.e(TAG, "baseModel.isRightModel()=" + model.isSuccess());
                if (model.isSuccess()) {

                    if (path != null) {
                        UploadState.uploadedUrls.remove(path);
                    }

                    uploadSuccessCount++;
                } else {
                    uploadFailCount++;
                    if (model.getResultNo() < 0) {
                        logUploadError("99999", ActionPaths.uploadPicPaths[1], "");
                    } else {
                        logUploadError("" + model.getResultNo(), ActionPaths.uploadPicPaths[1], "");

                        // 登录失效，重新登录
                        if (model.getResultNo() == 21003) {
                            // The dialog is closed and the login fields in UploadState are
                            // emptied, so onResume fills them again from the new login.
                            // skipUploadOnLogin keeps that login from restarting the upload on its
                            // own.
                            dismissLoadingDialog();
                            skipUploadOnLogin = true;
                            UploadState.cityId = "";
                            UploadState.picName = "";
                            gotoLogin();
                        }
                    }

                }
            }
            LogUtil2.e(TAG, "uploadFailNum=" + uploadFailCount);
            LogUtil2.e(TAG, "uploadSuccessNum=" + uploadSuccessCount);
            LogUtil2.e(TAG, "Global.thumPaths.size()=" + totalImageCount);

            uploadCountText
                .setText(uploadSuccessCount + "/" + totalImageCount);

            // Checked only by exact equality. The round therefore ends only once every file sent
            // in it has reported back, whichever order the replies arrive in.
            if (uploadFailCount + uploadSuccessCount == totalImageCount) {
                if (uploadFailCount > 0) {
                    ControlLogStatistics.getInstance().addLog("UploadImagePG.uploadFail");
                    dividerView.setVisibility(View.VISIBLE);
                    retryText.setVisibility(View.VISIBLE);
                    //提示上传失败栏
                    uploadCountText.setText("上传失败");
                    uploadContentText.setText("已上传" + uploadSuccessCount + "张,剩余"
                        + uploadFailCount + "张");
                } else {
                    //成功跳转
                    ControlLogStatistics.getInstance().addLog("UploadImagePG.uploadSuc");
                    dismissLoadingDialog();
                    // The shop id, the source and UploadState.picUrl are read into the bundle
                    // before UploadState.reset clears them. Moving reset above these lines would
                    // send empty values to the result page.
                    Bundle data = new Bundle();
                    data.putString("from", "upload_pic_fragment");
                    data.putString("uid", UploadState.picId);
                    data.putString("from_source", fromSource);
                    data.putString("place_name", UploadState.picUrl);
                    UploadState.reset();
                    RecommendManager.getInstance().clear();
                    HistoryRecord record = new HistoryRecord(
                        MapsActivity.class.getName(),
                        UploadPicFragment.class.getName());

                    // This page's history record is dropped from the task stack before navigating,
                    // so it is not kept as an entry behind the result page.
                    TaskManagerFactory.getTaskManager().removeStackRecord(record);

                    TaskManagerFactory.getTaskManager()
                        .navigateTo(AppContextHolder.getCachedContext(),
                            UploadResultPage.class.getName(),
                            data);
                }
            }
        }

    };

    /**
     * Read by showLoadingDialog to decide whether the retry button and its divider start visible.
     * Both upload paths in startUpload that open or update the dialog keep it false.
     */
    private boolean showUploadButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isNavigateBack()) {

            Bundle backwardArguments = getBackwardArguments();
            if (backwardArguments != null) {
                if (backwardArguments.containsKey("quit")) {
                    boolean quit = backwardArguments.getBoolean("quit", false);
                    // A true "quit" flag makes this page go back as well, passing the same
                    // arguments on.
                    if (quit) {
                        getTask().goBack(backwardArguments);
                    }
                }
                if (backwardArguments.containsKey("comment")) {
                    commentText = backwardArguments.getString("comment");
                }
                /**
                 * onCreate时给pagemode赋值，在onCreateView中使用
                 */
                if (backwardArguments.containsKey(Ugc_UPLOAD_PIC_IDENTIFY)) {
                    // Lets a returning page switch the display mode that onCreateView applies; the
                    // click log is written only on this return path.
                    pageMode = backwardArguments.getInt(Ugc_UPLOAD_PIC_IDENTIFY);
                    ControlLogStatistics.getInstance().addLog("upload_photo_finish_click");
                }

            }
        } else {
            // A new upload: none of an earlier, unfinished one's photos (after a failed upload and
            // a new start). The static helpers are bound to this page's context and activity
            // before any upload work starts.
            UploadState.reset();
            UgcUtils.appContext = AppContextHolder.getCachedContext();
            UgcUtils.uiHandler = new ActivityHelper(getActivity());

            initUploadEnvironment();
            Bundle initBundle = getArguments();
            if (initBundle == null) {
                finishWithLoadError();
            } else {

                /**
                 * onCreate时给pagemode赋值，在onCreateView中使用
                 */
                if (initBundle.containsKey(Ugc_UPLOAD_PIC_IDENTIFY)) {
                    pageMode = initBundle.getInt(Ugc_UPLOAD_PIC_IDENTIFY);
                }

                String bduss = initBundle.getString(Ugc_BDUSS);
                // A login token passed in is used only when non-empty. Otherwise
                // UploadState.picName stays as reset and is filled in onResume after a login
                // started from this page.
                if (!TextUtils.isEmpty(bduss)) {
                    UploadState.picName = bduss;
                }
                UploadState.picUrl = initBundle.getString(Ugc_PLACE_TYPE);
                String shop_id = initBundle.getString(Ugc_SHOP_ID);
                // Without a shop id nothing can be uploaded, so the page shows the load-fail toast
                // and goes back before any other argument is read.
                if (TextUtils.isEmpty(shop_id)) {
                    finishWithLoadError();
                } else {

                    UploadState.picId = shop_id;

                    if (initBundle.containsKey(Ugc_UPLOAD_PIC_IDENTIFY)) {
                        pageMode = initBundle.getInt(Ugc_UPLOAD_PIC_IDENTIFY);
                    }

                    if (initBundle.containsKey(Ugc_SOURCE)) {
                        fromSource = initBundle.getString(Ugc_SOURCE);
                    }

                    if (initBundle.containsKey(Ugc_GOTO_DEEP_PAGE)) {
                        gotoDeepPage = initBundle.getInt(Ugc_GOTO_DEEP_PAGE);
                    }

                    if (initBundle.containsKey(Ugc_POSITION_X)) {
                        // position_x is stored in UploadState.latitude and position_y in
                        // UploadState.longitude. uploadPhoto later sends them back as floats in
                        // that same order.
                        UploadState.latitude = initBundle.getDouble(Ugc_POSITION_X);
                    }

                    if (initBundle.containsKey(Ugc_POSITION_Y)) {
                        UploadState.longitude = initBundle.getDouble(Ugc_POSITION_Y);
                    }

                    if (initBundle.containsKey(Ugc_CUID)) {
                        // The remaining keys are copied only when present, so a key missing from
                        // the bundle leaves the reset value in UploadState.
                        UploadState.cityName = initBundle.getString(Ugc_CUID);
                    }

                    if (initBundle.containsKey(Ugc_BDUID)) {
                        UploadState.cityId = initBundle.getString(Ugc_BDUID);
                    }

                    if (initBundle.containsKey(Ugc_SYS_DEVICE_NAME)) {
                        UploadState.districtName = initBundle.getString(Ugc_SYS_DEVICE_NAME);
                    }

                    if (initBundle.containsKey(Ugc_SYS_DEVICE_SYSTEM)) {
                        UploadState.shopId = initBundle.getString(Ugc_SYS_DEVICE_SYSTEM);
                    }

                    if (initBundle.containsKey(Ugc_SYS_DEVICE_VERSION)) {
                        UploadState.shopName = initBundle.getString(Ugc_SYS_DEVICE_VERSION);
                    }

                    if (initBundle.containsKey(Ugc_SYS_PRODUCT_NAME)) {
                        UploadState.addressText = initBundle.getString(Ugc_SYS_PRODUCT_NAME);
                    }

                    if (initBundle.containsKey(Ugc_SYS_PRODUCT_VERSION)) {
                        UploadState.remark = initBundle.getString(Ugc_SYS_PRODUCT_VERSION);
                    }

                }

            }
        }
    }

    /**
     * Shows the load-fail toast and pops this page; onCreate uses it for a missing bundle and for
     * a missing shop id.
     */
    private void finishWithLoadError() {
        MToast.show(R.string.load_fail);
        getTask().goBack();
    }

    private AsyncImageView photoView1;
    private AsyncImageView photoView2;
    private AsyncImageView photoView3;
    private AsyncImageView photoView4;
    private AsyncImageView photoView5;
    private AsyncImageView photoView6;
    private AsyncImageView photoView7;
    private AsyncImageView photoView8;
    private AsyncImageView photoView9;
    private TextView ratingText;
    private TextView commentEditText;
    private TextView submitText;
    //上传条数
    private TextView uploadCountText;
    //上传内容
    private TextView uploadContentText;
    //取消按钮
    private TextView cancelText;
    //重试
    private TextView retryText;
    //平分线
    private View dividerView;
    private TextView takePhotoButton;
    private TextView galleryButton;
    private TextView cancelButton;
    private ImageView backButton;
    private LinearLayout uploadLayout;
    private RelativeLayout chooseLayout;
    private TextView titleView;
    private View chooseAnimationView;

    private CommentRatingBarView ratingBar;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * One grid cell, holding three things: the image view; whether the cell shows a chosen photo,
     * which makes a tap open the edit page; and the container whose visibility refreshPhotoGrid
     * sets.
     */
    private class PhotoSlot {
        public AsyncImageView imageView;
        public boolean hasImage;
        public FrameLayout container;

        public PhotoSlot(AsyncImageView imageView, boolean hasImage, FrameLayout frameLayout) {
            this.imageView = imageView;
            this.hasImage = hasImage;
            this.container = frameLayout;
        }
    }

    /**
     * Keyed by image view id. SparseArray keeps its keys sorted, so valueAt(i) and indexOfKey
     * visit the slots in ascending id order. That index is both the position in selectedPaths that
     * refreshPhotoGrid shows in the slot and the photo_index handed to the edit page.
     */
    private SparseArray<PhotoSlot> photoSlots;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.uploadpic_upload_picture_layout, container, false);
        //返回
        backButton = (ImageView) root.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(this);
        //标题
        titleView = (TextView) root.findViewById(R.id.tv_topbar_middle_detail);
        titleView.setText(R.string.upload_pic);
        //提交
        submitText = (TextView) root.findViewById(R.id.tv_topbar_right_map);
        submitText.setOnClickListener(this);
        submitText.setText("上传");

        photoSlots = new SparseArray<PhotoSlot>();

        photoView1 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_1);
        photoView1.setOnClickListener(this);
        FrameLayout frameLayout1 = (FrameLayout) root.findViewById(R.id.image_container_1);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_1, new PhotoSlot(photoView1, false, frameLayout1));

        photoView2 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_2);
        photoView2.setOnClickListener(this);
        FrameLayout frameLayout2 = (FrameLayout) root.findViewById(R.id.image_container_2);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_2, new PhotoSlot(photoView2, false, frameLayout2));

        photoView3 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_3);
        photoView3.setOnClickListener(this);
        FrameLayout frameLayout3 = (FrameLayout) root.findViewById(R.id.image_container_3);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_3, new PhotoSlot(photoView3, false, frameLayout3));

        photoView4 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_4);
        photoView4.setOnClickListener(this);
        FrameLayout frameLayout4 = (FrameLayout) root.findViewById(R.id.image_container_4);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_4, new PhotoSlot(photoView4, false, frameLayout4));

        photoView5 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_5);
        photoView5.setOnClickListener(this);
        FrameLayout frameLayout5 = (FrameLayout) root.findViewById(R.id.image_container_5);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_5, new PhotoSlot(photoView5, false, frameLayout5));

        photoView6 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_6);
        photoView6.setOnClickListener(this);
        FrameLayout frameLayout6 = (FrameLayout) root.findViewById(R.id.image_container_6);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_6, new PhotoSlot(photoView6, false, frameLayout6));

        photoView7 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_7);
        photoView7.setOnClickListener(this);
        FrameLayout frameLayout7 = (FrameLayout) root.findViewById(R.id.image_container_7);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_7, new PhotoSlot(photoView7, false, frameLayout7));

        photoView8 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_8);
        photoView8.setOnClickListener(this);
        FrameLayout frameLayout8 = (FrameLayout) root.findViewById(R.id.image_container_8);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_8, new PhotoSlot(photoView8, false, frameLayout8));

        photoView9 = (AsyncImageView) root.findViewById(R.id.uploadpic_upload_picture_layout_image_9);
        photoView9.setOnClickListener(this);
        FrameLayout frameLayout9 = (FrameLayout) root.findViewById(R.id.image_container_9);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_9, new PhotoSlot(photoView9, false, frameLayout9));

        ratingText = (TextView) root.findViewById(R.id.tv_ratingbar_text);
        ratingBar = (CommentRatingBarView) root.findViewById(R.id.room_ratingbar);
        ratingBar.setOnRatingBarChangeListener(new CommentRatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int value) {
                // A rating of 0 is turned into 1 at once. Once the user has touched the bar, the
                // stored rating is therefore never 0, and ratingToString supplies the label shown
                // next to it.
                if (value == 0) {
                    ratingBar.setRating(1);
                    value = 1;
                }
                ratingValue = value;
                ratingText.setVisibility(View.VISIBLE);
                ratingText.setText(CommentIndustryModel.ratingToString(ratingValue));
            }
        });

        takePhotoButton = (TextView) root.findViewById(R.id.btn_takephoto);
        takePhotoButton.setOnClickListener(this);
        galleryButton = (TextView) root.findViewById(R.id.btn_gallery);
        galleryButton.setOnClickListener(this);
        cancelButton = (TextView) root.findViewById(com.baidu.sapi2.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        uploadLayout = (LinearLayout) root.findViewById(R.id.uploadpic_linearlayout);
        chooseLayout = (RelativeLayout) root.findViewById(R.id.choosephoto_linearlayout);
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the dimmed area are ignored while an animation runs or while the menu is
                // hidden. Otherwise they follow the same rule as the cancel button.
                if(animating){
                    return;
                }

                if (view.getVisibility() != View.VISIBLE) {
                    return;
                }

                if (cameraPending) {
                    pendingAction = 0;
                    hideChooseMenu();
                } else {
                    RecommendManager.getInstance().clear();
                    getTask().goBack();
                }
            }
        });

        chooseAnimationView = root.findViewById(R.id.choose_group_animation);
        // The animations are loaded once per page object and reused across view rebuilds. The
        // listeners are set again each time. The animating flag they keep blocks showChooseMenu,
        // hideChooseMenu and menu taps from starting a second slide mid-animation.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        }
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        }
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The choice made before the slide-out takes effect only after the menu is fully
                // hidden: pendingAction 0 shows the grid, 1 opens the camera and 2 opens the
                // album. It is reset to 0 so that a later plain hide returns to the grid.
                chooseLayout.setVisibility(View.INVISIBLE);
                switch (pendingAction) {
                    case 0:
                        showPhotoGrid();
                        break;
                    case 1:
                        openCamera();
                        break;
                    case 2:
                        openGallery();
                        break;
                }
                pendingAction = 0;
                animating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // In choose-menu mode, a fresh start may skip the menu and open the camera or album at
        // once, depending on gotoDeepPage. When coming back, any selected photo shows the grid.
        // With none selected, a direct-entry trip leaves the page and a normal one shows the menu
        // again.
        if (pageMode == STATUS_UNCATER) {
            if (!isNavigateBack()) {
                if (gotoDeepPage == REQUEST_CAPTURE) {
                    openCamera();
                } else if (gotoDeepPage == REQUEST_PICK_IMAGE) {
                    openGallery();
                } else {
                    showChooseMenu();
                }
            } else {
                if(UploadState.selectedPaths != null &&
                        UploadState.selectedPaths.size() > 0) {
                    showPhotoGrid();
                    refreshPhotoGrid();
                } else {
                    if (gotoDeepPage != RESULT_NONE) {
                        gotoDeepPage = RESULT_NONE;
                        goBack();
                    } else {
                        showChooseMenu();
                    }
                }
            }
        } else {
            showPhotoGrid();
        }

        commentEditText = (TextView) root.findViewById(R.id.uploadpic_sendcomment_edittext);
        commentEditText.setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(commentText)) {
            commentEditText.setText(commentText);
        }

        refreshPhotoGrid();

        ratingBar.setRating(ratingValue);
        if (ratingValue != 0) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(CommentIndustryModel.ratingToString(ratingValue));
        } else {
            ratingText.setVisibility(View.GONE);
        }

        // 发送POI    请求日志
        if (AccountManager2.getInstance().isLogin()) {
            ControlLogStatistics.getInstance().addArg("login", 1);
            ControlLogStatistics.getInstance().addLog("POIDetailCommentPG.show");
        } else {
            ControlLogStatistics.getInstance().addArg("login", 0);
            ControlLogStatistics.getInstance().addLog("POIDetailCommentPG.show");
        }
    }


    /**
     * Clears cameraPending, because the grid is now showing and no menu is open from a slot.
     */
    private void showPhotoGrid() {
        uploadLayout.setVisibility(View.VISIBLE);
        chooseLayout.setVisibility(View.INVISIBLE);
        pageMode = 0;
        cameraPending = false;
    }
    /**
     * Returns early if the menu is already visible or sliding, so a second tap does not restart
     * the slide-in.
     */
    private void showChooseMenu() {
        if (chooseLayout.getVisibility() == View.VISIBLE || animating) {
            return;
        }
        chooseLayout.setVisibility(View.VISIBLE);
        pageMode = 1;
        chooseAnimationView.startAnimation(slideInAnimation);
    }
    /**
     * Only starts the slide-out; what happens next is decided by pendingAction when the animation
     * ends. A call made during any animation is dropped.
     */
    private void hideChooseMenu() {
        if(animating){
            return;
        }

        chooseAnimationView.startAnimation(slideOutAnimation);
    }
    @Override
    public void onStop() {
        super.onStop();
        dismissLoadingDialog();
        if (uploadSuccessCount == 0) {
            StatisticsManager.getInstance().addArg("uploadRes",
                    "allFail");
            StatisticsManager.getInstance().addLog("UploadRes");
        } else if (uploadSuccessCount == UploadState.selectedPaths.size()) {
            StatisticsManager.getInstance().addArg("uploadRes",
                    "allSucceed");
            StatisticsManager.getInstance().addLog("UploadRes");
        } else if (uploadSuccessCount > 0 &&
                uploadSuccessCount < UploadState.selectedPaths.size()) {
            StatisticsManager.getInstance().addArg("uploadRes",
                    "partSucceed");
            StatisticsManager.getInstance().addLog("UploadRes");
        }

        PicUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                showCancelUploadDialog();
                break;

            case R.id.uploadpic_upload_picture_layout_image_3:
            case R.id.uploadpic_upload_picture_layout_image_2:
            case R.id.uploadpic_upload_picture_layout_image_1:
            case R.id.uploadpic_upload_picture_layout_image_7:

            case R.id.uploadpic_upload_picture_layout_image_6:
            case R.id.uploadpic_upload_picture_layout_image_5:
            case R.id.uploadpic_upload_picture_layout_image_4:
            case R.id.uploadpic_upload_picture_layout_image_9:
            case R.id.uploadpic_upload_picture_layout_image_8:
                // While fewer than nine photos are chosen, a filled slot opens the edit page for
                // its index, and an empty slot (the camera tile) opens the choose menu with
                // cameraPending set. With nine chosen, every slot opens the edit page.
                int slot = photoSlots.indexOfKey(v.getId());
                if (UploadState.selectedPaths.size() < MAX_IMAGES) {
                    if (photoSlots.get(v.getId()).hasImage) {
                        gotoPhotoEditPage(slot);
                    } else {
                        cameraPending = true;
                        showChooseMenu();
                        ControlLogStatistics.getInstance().addLog("UploadImagePG.carema");
                    }
                } else {
                    gotoPhotoEditPage(slot);
                }
                break;

            case R.id.tv_topbar_right_map:

                // 连续上传图片限制操作
                if (!UgcUtils.isRapidClick()) {
                    StatisticsManager.getInstance().addLog("UploadImagePG.confirm");
                    forceUpload = false;
                    startUpload();
                } else {
                    if (getActivity() != null) {
                        MToast.show(getActivity(), "请不要重复上传");
                    }
                }

                break;

            case com.baidu.sapi2.R.id.btn_cancel:
                if(animating){
                    return;
                }

                if (chooseLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                if (cameraPending) {
                    pendingAction = 0;
                    hideChooseMenu();
                } else {
                    RecommendManager.getInstance().clear();
                    getTask().goBack();
                }

                break;

            case R.id.uploadpic_sendcomment_edittext:
                // The comment field is not edited in place. A tap opens SendCommentFragment with
                // the current rating and the trimmed text, and the results come back as the
                // "comment" and rating_num backward arguments read in onResume.
                Bundle args = new Bundle();
                args.putInt("rating_num", ratingValue);
                String commentText = commentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentText)) {
                    args.putString("comment", commentText);
                }
                TaskManagerFactory.getTaskManager().navigateTo(
                        getActivity(), SendCommentFragment.class.getName(), args);
                break;

            case R.id.btn_takephoto:
                // Both menu buttons only record the choice and slide the menu out; the slide-out
                // listener then opens the camera or the album.
                pendingAction = 1;
                hideChooseMenu();
                break;

            case R.id.btn_gallery:
                pendingAction = 2;
                hideChooseMenu();
                break;
        }
    }

    /**
     * slot is the photoSlots index, which matches the photo's position in selectedPaths.
     */
    public void gotoPhotoEditPage(int slot) {
        Bundle args = new Bundle();
        args.putInt("photo_index", slot);
        TaskManagerFactory.getTaskManager().navigateTo(
                getActivity(), PhotoEditFragment.class.getName(), args);
    }

    /**
     * Confirming leaves the page and resets UploadState, dropping the chosen photos and the cached
     * upload lists. The negative button only closes the dialog.
     */
    private void showCancelUploadDialog() {
        BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认要取消上传图片吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecommendManager.getInstance().clear();
                        getTask().goBack();
                        UploadState.reset();
                        ControlLogStatistics.getInstance().addLog("UploadImagePG.alertConfirm");
                    }
                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (dialog != null) {
                                    dialog.dismiss();

                                }
                            }
                        }).create();
        dialog.show();
    }

    /**
     * On Android 6.0 and later the camera permission is checked on the container activity. If it
     * is missing, it is requested with code 3, which onRequestPermissionsResult matches, and the
     * camera does not launch yet.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            Activity containerActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (containerActivity.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                containerActivity.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 3);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }

    }

    /**
     * Stops with a toast when the device reports no camera feature. The output path is fixed
     * before the intent starts and passed as EXTRA_OUTPUT, so onActivityResult only has to add
     * cameraImagePath. A missing camera app and any other failure each get their own toast.
     */
    private void launchCamera() {
        PackageManager pm = BaiduMapApplication.getInstance()
            .getPackageManager();
        if (pm == null
            || !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            MToast.show(getActivity(), "未找到摄像头");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraImagePath = TEMP_DIR_PATH + System.currentTimeMillis()
                + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            MToast.show(getActivity(), "未找到拍照应用");
        } catch (Exception e) {
            LogUtil2.logException(TAG, "exception", e);
            MToast.show(getActivity(), "无法打开相机");
        }
    }
    /**
     * Follows the same pattern with the storage write permission and request code 4. The album is
     * the AlbumPage page reached through the task manager, not an activity started for a result.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            Activity containerActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (containerActivity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                containerActivity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            } else {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumPage.class.getName());
            }
        } else {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumPage.class.getName());
        }
    }

    /**
     * Continues only when the first result is granted. An empty result array or a denial does
     * nothing, so the user stays on the current screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
                break;

            case 4:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumPage.class.getName());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            UploadState.selectedPaths.add(cameraImagePath);
        }

        if(UploadState.selectedPaths != null && UploadState.selectedPaths.size() > 0) {
            showPhotoGrid();
            refreshPhotoGrid();
        } else {
            if (gotoDeepPage == REQUEST_CAPTURE) {
                gotoDeepPage = RESULT_NONE;
                goBack();
            } else {
                showChooseMenu();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (pageMode == 0) {
            showCancelUploadDialog();
        } else {
            if (cameraPending) {
                pendingAction = 0;
                hideChooseMenu();
            } else {
                RecommendManager.getInstance().clear();
                getTask().goBack();
            }
        }

        return true;
    }

    /**
     * Shows one slot more than there are photos, so the extra one serves as the add tile. Example
     * with 3 photos: slots 0 to 3 are visible and 4 to 8 invisible; slots 0 to 2 load the photos
     * and slot 3 gets the camera image. With 9 photos every slot is a photo and no tile is drawn.
     * Upload is enabled only when at least one photo is loaded.
     */
    private void refreshPhotoGrid() {
        int i = 0;
        for (i = 0; i < MAX_IMAGES; i++) {
            if (i <= UploadState.selectedPaths.size()) {
                photoSlots.valueAt(i).container.setVisibility(View.VISIBLE);
            } else {
                photoSlots.valueAt(i).container.setVisibility(View.INVISIBLE);
            }
        }

        i = 0;
        for (String photo : UploadState.selectedPaths) {
            photoSlots.valueAt(i).imageView.loadLocalImage(photo);
            photoSlots.valueAt(i).hasImage = true;
            i++;
        }

        submitText.setEnabled(i > 0);
        if (i < MAX_IMAGES) {
            photoSlots.valueAt(i).imageView.setImage(R.drawable.upload_pic_camera_pic);
        }
    }

    /**
     * Called once per selected photo on startUpload's background thread. It decodes the photo and,
     * for large files, shrinks it. It rejects very long or very wide images and corrects the
     * orientation from the EXIF data. The result is saved to the take-photo cache, and its path is
     * added to uploadedUrls. It returns the bitmap, or null after a toast.
     */
    private Bitmap compressPhoto(String mImagePath) {
        if (mImagePath == null) {
            MToast.show(R.string.load_fail);
            return null;
        }

        File picFile = new File(mImagePath);
        if (!picFile.exists()) {
            MToast.show(R.string.load_fail);
            return null;
        }

        Bitmap mBitmap = null;
        InputStream in = null;
        try {

            in = new FileInputStream(picFile);
            // available() on a freshly opened file stream serves as the file size; integer
            // division by 1024 turns it into whole KB.
            int picSize = in.available() / 1024;
            in.close();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // 根据业务需求自己调整大小
            if (picSize >= COMPRESS_THRESHOLD_KB) {
                // Example: an 800 KB file gives 800 / 50 = 16 and sqrt 16 = 4, so every fourth
                // pixel is decoded. A 120 KB file gives 2 and sqrt 2 ≈ 1.41, cast to 1, so there
                // is no subsampling but the result is still scaled to 600. A 49 KB file skips both
                // steps.
                opts.inSampleSize = (int)Math.sqrt(picSize / COMPRESS_THRESHOLD_KB);
            }

            mBitmap = BitmapFactory.decodeFile(mImagePath, opts);

            if (mBitmap == null) {
                MToast.show(R.string.please_modify_picture);
                return null;
            } else if (picSize >= COMPRESS_THRESHOLD_KB) {
                mBitmap = PicUtils.scaleBitmap(mBitmap, 600);
            }

            // Rejects images where one side is more than twice the other. Example: 1000 by 2100
            // fails because 2000 < 2100, while 1000 by 1900 passes.
            if (mBitmap == null
                || (mBitmap.getWidth() * 2 < mBitmap.getHeight() || mBitmap
                .getHeight() * 2 < mBitmap.getWidth())) {
                MToast.show(R.string.please_modify_picture);
                return null;
            } else {
                mBitmap = UgcUtils.rotateBitmapByExif(mBitmap, mImagePath);
            }

            // The copy keeps the source file name inside PathConfig.takePhotoCacheDir. Only a
            // successful save adds its path, so onPostExecute later counts just the photos that
            // were prepared.
            String imagePathTemp = PicUtils.saveBitmapToFile(mBitmap,
                PathConfig.takePhotoCacheDir, picFile.getName());

            if (TextUtils.isEmpty(imagePathTemp)) {
                MToast.show(R.string.load_fail);
                mBitmap = null;
            } else {
                UploadState.uploadedUrls.add(imagePathTemp);
            }

        } catch (Exception e) {
            MToast.show(R.string.load_fail);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil2.logException(UploadPicFragment.class.getSimpleName(), "exception", e);
                }
            }
        }

        return mBitmap;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(UploadState.picName)) {
            if (loginPending && AccountManager2.getInstance().isLogin()) {
                UploadState.picName = AccountManager2.getInstance().getBduss();
                if (!skipUploadOnLogin) {
                    startUpload();
                }
                skipUploadOnLogin = false;
                loginPending = false;
            }
        }
        if (TextUtils.isEmpty(UploadState.cityId)) {
            if (AccountManager2.getInstance().isLogin()) {
                UploadState.cityId = AccountManager2.getInstance().getUid();
            }
        }

        if (isNavigateBack()) {
            Bundle args = getBackwardArguments();
            // The page is kept while the comment page shows (onCreate does not run again): its text
            // comes back here too.
            if (args != null && args.containsKey("comment")) {
                commentEditText.setText(args.getString("comment"));
            }
            if (args != null && args.containsKey(Ugc_RATING_NUM)) {
                ratingValue = args.getInt(Ugc_RATING_NUM);
                ratingBar.setRating(ratingValue);
                ratingText.setVisibility(View.VISIBLE);
                ratingText.setText(CommentIndustryModel.ratingToString(ratingValue));
            }
        }

        checkCategories();
    }

    private void checkCategories() {
        ArrayList<PicCategoryModel> pictures = UploadState.getPictureList();
        if (pictures != null) {
            int size = pictures.size();
            for (int i = 0; i < size; i++) {
                String typeName = pictures.get(i).getTypeName();
                if (typeName != null) {
                    PhotoSlot slot = photoSlots.valueAt(i);
                }
            }
        }
    }

    /**
     * Set by gotoLogin, so that onResume can tell a return from that login apart from any other
     * resume. It is cleared once the new token has been taken.
     */
    private boolean loginPending = false;

    /**
     * Both counters are reset first, so every round, retries included, counts from 0. Nothing
     * happens if the page is detached. With no network it shows a toast and resets the rapid-click
     * time. Without a login it opens the login screen, and onResume restarts the upload
     * afterwards.
     */
    private void startUpload() {
        uploadSuccessCount = 0;
        uploadFailCount = 0;

        LogUtil2.e(TAG, "goupload!");
        if (!isAdded() || getActivity() == null) {
        } else {
            PicUtils.hideKeyboard(getActivity());
            /**
             * 图片上传只判断网络
             */
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getCachedContext())) {
                MToast.show(R.string.no_network_txt);
                UgcUtils.resetClickTime();
            } else if (!AccountManager2.getInstance().isLogin()) {
                /**
                 * 未登录要登录
                 */
                gotoLogin();
            } else {

                if (forceUpload) {
                    // On a retry, the files still in uploadedUrls become the new round; these are
                    // the failed ones, since successes were removed. The dialog is still open, so
                    // its text views are updated directly and the retry button is hidden.
                    totalImageCount = UploadState.uploadedUrls.size();
                    retryText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    uploadCountText.setText(String.format(
                            getString(R.string.upload_count),
                            uploadSuccessCount, totalImageCount));
                    uploadContentText
                            .setText(getString(R.string.uploading));
                    /**
                     * 获取用户userId
                     */
                    startGetUserId();
                } else {
                /**
                 * 首先提示图片评价正在上传
                 */
                    showUploadButton = false;
                    showLoadingDialog(
                            String.format(
                                    getString(R.string.upload_count),
                                    uploadSuccessCount,
                                    UploadState.selectedPaths.size()),
                            getString(R.string.uploading));
                    // Compression runs off the main thread. uploadedUrls is replaced first, so
                    // paths from an earlier round are not sent again. onPostExecute runs on the
                    // main thread: it closes the dialog when no photo could be prepared, and
                    // otherwise goes on to startGetUserId.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            UploadState.uploadedUrls = new ArrayList<String>();
                            for (String photo : UploadState.selectedPaths) {
                                compressPhoto(photo);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            totalImageCount = UploadState.uploadedUrls.size();
                            if (totalImageCount == 0) {
                                dismissLoadingDialog();
                                return;
                            }
                            startGetUserId();
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Starts LoginActivity as a plain activity, with no result requested; the return is detected
     * in onResume through loginPending.
     */
    private void gotoLogin() {

        loginPending = true;
        Intent toLoginIntent = new Intent();
        String src = "from_comments";

        toLoginIntent.putExtra("src", src);
        toLoginIntent.setClass(getActivity(), LoginActivity.class);
        startActivity(toLoginIntent);

    }

    /**
     * Cancels a shop-info request that is still pending. Called on a fresh start and when the
     * loading dialog is cancelled.
     */
    private void initUploadEnvironment() {
        cancelShopInfoRequest();
        prepareUploadSession();
    }

    /**
     * Passes the error number and API path on to sendUploadFailStat.
     */
    private void logUploadError(String errorNo, String openapiPath, String errorUrl) {
        sendUploadFailStat(errorNo, openapiPath);
    }

    private AlertDialog loadingDialog;

    /**
     * The dialog object is kept until dismissLoadingDialog clears it, but its view is inflated
     * again on every call. The text views in that view become the fields uploadCountText,
     * uploadContentText, retryText and dividerView that uploadCallback and the retry path write
     * to. These fields are assigned only here, so a dialog must have been shown before those
     * writers run.
     */
    private void showLoadingDialog(String title, String content) {

        if (loadingDialog == null) {
            loadingDialog = new AlertDialog(getActivity()) {

            };
        }

        View customDialogView = LayoutInflater.from(getActivity())
            .inflate(R.layout.dialog_upload_loading, null);

        uploadCountText = (TextView) customDialogView.findViewById(R.id.tv_title);
        uploadContentText = (TextView) customDialogView.findViewById(R.id.tv_content);
        cancelText = (TextView) customDialogView.findViewById(R.id.tv_cancel);
        retryText = (TextView) customDialogView.findViewById(R.id.tv_upload);
        dividerView = customDialogView.findViewById(R.id.divier2);

        if (showUploadButton) {
            dividerView.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            retryText.setVisibility(View.GONE);
        }

        loadingDialog.setCancelable(true);
        loadingDialog.setView(customDialogView);
        loadingDialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(title)) {
            uploadCountText.setVisibility(View.GONE);
        } else {
            uploadCountText.setVisibility(View.VISIBLE);
            uploadCountText.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            uploadContentText.setVisibility(View.GONE);
        } else {
            uploadContentText.setVisibility(View.VISIBLE);
            uploadContentText.setText(content);
        }

        // The cancel button and a back-key cancel both close the dialog and cancel the shop-info
        // request. Uploads already handed to ActionExecutor are not cancelled here.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                initUploadEnvironment();
            }
        });
        // Retry keeps the dialog open and reruns startUpload in forced mode, so only the files
        // left in uploadedUrls are sent.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceUpload = true;
                showUploadButton = false;
                startUpload();
            }
        });
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissLoadingDialog();
                initUploadEnvironment();
            }
        });
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Clears the reference so the next showLoadingDialog builds a new dialog. When no dialog is
     * showing, it only clears the field.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 上传图片评价
     */
    private UploadPictureAndCommentAction uploadAction;
    private TransferModel shopInfoModel;

    /**
     * Builds one upload action from the file, UploadState and this page's rating and comment, and
     * hands it to ActionExecutor; the result arrives in uploadCallback. When external storage is
     * not mounted, the file is gone, or anything throws, it closes the dialog, shows a toast and
     * returns, adding to neither counter.
     */
    private void uploadPhoto(String path, int index) {
        LogUtil2.debug("tag", "path=" + path);
        try {
            String sdStatus = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                dismissLoadingDialog();

                MToast.show(R.string.check_SDcard);
                return;
            }

            File file = new File(path);
            if (!file.exists()) {
                dismissLoadingDialog();

                MToast.show(R.string.load_fail);
                return;
            } else {

                prepareUploadSession();

                LogUtil2.e(TAG, "goUploadPicture!");
                uploadAction = new UploadPictureAndCommentAction();

                uploadAction.setAction("post");
                uploadAction.setThrowScore("1");

                uploadAction.setPoiId(UploadState.picId);

                if (ratingValue == 0) {
                    // An unrated page sends 5, while a rated one sends the 1 to 5 value the rating
                    // bar allows after its first change.
                    uploadAction.setScore(5);
                } else {
                    uploadAction.setScore(ratingValue);
                }

                String comment = commentEditText.getText().toString();
                // The comment is attached only when PicUtils.isInvalidString rejects it as invalid
                // content is false; otherwise the picture goes without text.
                if (!PicUtils.isInvalidString(comment)) {
                    uploadAction.setContent(comment);
                }

                uploadAction.setPoiType(UploadState.picUrl);

                uploadAction.setPositionX((float) UploadState.latitude);
                uploadAction.setPositionY((float) UploadState.longitude);

                uploadAction.setPicPath(file.getAbsolutePath());
                uploadAction.setSysBduss(UploadState.picName);
                uploadAction.setBduid(UploadState.cityId);

                if (TextUtils.isEmpty(UploadState.cityName)) {
                    // The value from the entry arguments is used when present, otherwise the one
                    // from SysOSAPIv2.
                    uploadAction.setCuid(SysOSAPIv2.getInstance().getCuid());
                } else {
                    uploadAction.setCuid(UploadState.cityName);
                }

                uploadAction.setSysDeviceName(UploadState.districtName);
                uploadAction.setSysDeviceSystem(UploadState.shopId);
                uploadAction.setSysDeviceVersion(UploadState.shopName);
                uploadAction.setSysProductName(UploadState.addressText);
                uploadAction.setSysProductVersion(UploadState.remark);

                uploadAction.registerListener(uploadCallback);
                uploadAction.setPicPath(file.getAbsolutePath());

                // index is the file's position in uploadedUrls. When UploadState has a category
                // entry at that position, its type code, name and price are sent with the picture.
                PicCategoryModel picCategoryModel = UploadState.getPicture(index);
                if (picCategoryModel != null) {
                    uploadAction.setPicInfo(picCategoryModel.getTypeCode(), picCategoryModel.getPicName(),
                            picCategoryModel.getDishPrice());
                }

                ActionExecutor.execute(uploadAction);

            }
        } catch (Exception e) {
            dismissLoadingDialog();

            MToast.show(R.string.load_fail);
            return;
        }
    }

    private void prepareUploadSession() {

    }

    /**
     * Resolves an image URI to a file path, returning "" for a null URI or a failed lookup. A path
     * starting with "/document" is split at ":" and the part after it is queried as the MediaStore
     * _ID. Example: "/document/image:42" looks up _ID 42 and returns its DATA column. Other URIs
     * are queried directly, falling back to the URI's own path when the column is null.
     */
    public String getPath(Uri uri) {
        if(uri == null) {
            return "";
        }

        String path = uri.getPath();
        if (path.startsWith("/document")){
            String wholeID = uri.getPath().split(":")[1];

            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[] { wholeID }, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);

                if(TextUtils.isEmpty(path)) {
                    path = "";
                }
            } else {
                path = "";
            }
            cursor.close();
        } else {
            String[] projection = { MediaStore.Images.Media.DATA };
            try {
                Cursor cursor = getActivity().managedQuery(uri,
                        projection,
                        null,
                        null,
                        null);
                if(cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                }
                if (path == null) {
                    //try use the original path if fail to get processed path
                    path = uri.getPath();
                }
            } catch(Exception e) {
                path = "";
            }
        }

        return path;
    }

    private PoiInfoTransferAction shopInfoAction;

    /**
     * Shop info is fetched at most once per success. With shopInfoModel already cached, the files
     * go straight to uploadPhoto. Otherwise a pending request is cancelled before a new one is
     * started, and shopInfoCallBack starts the uploads.
     */
    private void loadShopInfoOrUpload() {
        if (shopInfoModel != null) {
            LogUtil2.e(TAG, "mThumPathsSize=" + totalImageCount);
            int i = 0;
            for (String path : UploadState.uploadedUrls) {
                uploadPhoto(path, i++);
            }
        } else {
            cancelShopInfoRequest();
            LogUtil2.e(TAG, "goGetShopInfo!");
            shopInfoAction = new PoiInfoTransferAction();
            shopInfoAction.setShopId(UploadState.picId);
            shopInfoAction.registerListener(shopInfoCallBack);
            ActionExecutor.execute(shopInfoAction);
        }
    }

    private void cancelShopInfoRequest() {
        if (shopInfoAction != null) {
            shopInfoAction.cancel();
        }
    }

    /**
     * Checks the login again before sending, because compression runs between the first check in
     * startUpload and this call. The user id is filled from the account when empty.
     */
    public void startGetUserId() {
        if (!AccountManager2.getInstance().isLogin()) {
            gotoLogin();
            dismissLoadingDialog();
        } else {
            if (TextUtils.isEmpty(UploadState.cityId)) {
                UploadState.cityId = AccountManager2.getInstance().getUid();
            }
            loadShopInfoOrUpload();
        }
    }

    /**
     * Argument keys read in onCreate and onResume. onCreate shows which UploadState field each
     * value lands in.
     */
    private static final String Ugc_BDUSS = "bduss";
    private static final String Ugc_BDUID = "bduid";
    private static final String Ugc_CUID = "cuid";
    private static final String Ugc_SYS_DEVICE_NAME = "sys_device_name";
    private static final String Ugc_SYS_DEVICE_VERSION = "sys_device_version";
    private static final String Ugc_SYS_DEVICE_SYSTEM = "sys_device_system";
    private static final String Ugc_SYS_PRODUCT_NAME = "sys_product_name";
    private static final String Ugc_SYS_PRODUCT_VERSION = "sys_product_version";
    private static final String Ugc_SOURCE = "from_source";
    private static final String Ugc_GOTO_DEEP_PAGE = "goto_deep_page";

    private static final String Ugc_UPLOAD_PIC_IDENTIFY = "choosephoto_or_uploadpic";
    private static final String Ugc_SHOP_ID = "shop_id";
    private static final String Ugc_PLACE_TYPE = "place_type";
    private static final String Ugc_POSITION_X = "position_x";
    private static final String Ugc_POSITION_Y = "position_y";
    private static final String Ugc_RATING_NUM = "rating_num";



    /**
     * Sends one failure statistic through AnalysisAction. The uid is "0" when no user id is known,
     * and the class and grade ids are "0" until shop info is cached. With shop info present,
     * shopType picks a fixed class id for the dish or environment types and the shop's own class
     * id otherwise.
     */
    private void sendUploadFailStat(String errorNo, String openapiPath) {
        AnalysisAction userHabbitAction = (AnalysisAction) ActionFactory.create(ActionPaths.analysisPaths[0]);
        if (TextUtils.isEmpty(UploadState.cityId)) {
            userHabbitAction.setUid("0");
        } else {
            userHabbitAction.setUid(UploadState.cityId);
        }
        userHabbitAction.setPicId("0");
        if (shopInfoModel == null) {
            userHabbitAction.setClassId("0");
            userHabbitAction.setGradeId("0");
        } else {
            userHabbitAction.setGradeId(shopInfoModel.gradeId);
            if (shopType == STATUS_DISH_CATER) {
                userHabbitAction.setClassId("150");
            } else if (shopType == STATUS_ENVIRONMENT_CATER) {
                userHabbitAction.setClassId("153");
            } else {
                userHabbitAction.setClassId(shopInfoModel.classId);
            }
        }
        userHabbitAction.setErrorNo(errorNo);
        userHabbitAction.setResourcesName(stripApiPath(openapiPath));
        userHabbitAction.setStatLogType("mapUploadFailed");
        userHabbitAction.registerListener(UploadState.defaultCallback);

        ActionExecutor.execute(userHabbitAction);
    }
    /**
     * Every slash is removed, not only the outer ones; for example "v1/a/b/" becomes "ab".
     */
    private String stripApiPath(String path) {
        // v1/comment/poi_upload_pic/ -->poi_upload_pic
        return path.replace("v1/", "").replace("/", "");
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

}
