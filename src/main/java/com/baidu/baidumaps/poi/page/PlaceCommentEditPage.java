/*
 * Runs a screen where the user rates a place, writes a comment, taps quick-comment tags, picks
 * recommended items, enters an average price, attaches up to nine photos or one video, and
 * submits. Fresh entry reads the arguments bundle; returning from a sub-page keeps the existing
 * fields and reads backward arguments instead. Photos live in the static UploadState, which this
 * page shares with the album and photo-edit pages. Text-only and video comments go through
 * CommitManager and return through onSuccess or onError. With photos, startUpload compresses them,
 * fetches shop info, then sends one combined upload per photo and counts the replies in
 * uploadCallback.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.item.PoiCategoryTags;
import com.baidu.baidumaps.poi.model.CommentIndustryModel;
import com.baidu.baidumaps.poi.model.IntCache;
import com.baidu.baidumaps.poi.model.RatingInfo;
import com.baidu.baidumaps.poi.model.RecommendHolder;
import com.baidu.baidumaps.poi.model.RecommendManager;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.poi.widget.PoiVideoHelper;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.baidumaps.ugc.erroreport.widget.ErrorTypeDialog;
import com.baidu.components.uploadpic.UploadPicMessage;
import com.baidu.components.uploadpic.fragment.PhotoEditFragment;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.PicCategoryModel;
import com.baidu.components.uploadpic.model.TransferModel;
import com.baidu.components.uploadpic.request.ActionDispatcher;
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
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.comment.commit.CommitCallback;
import com.baidu.mapframework.common.comment.commit.CommitManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.widget.PlaceBottomBarController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.helper.ActivityHelper;
import com.baidu.network.RequestAdapter;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The page is its own click and focus listener and its own CommitCallback for text and video
 * submits. It is an event-bus subscriber only between onResume and onPause, and onEvent ignores
 * what it receives.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PlaceCommentEditPage extends BaseGPSOffPage implements View.OnClickListener, View.OnFocusChangeListener, CommitCallback, BMEventBus.OnEvent {
    /**
     * The five error codes are matched in onError against the code CommitManager reports. Each
     * matched code gets its own toast string, and any other code gets the generic failure toast.
     */
    public static final int ERR_BAD_PARAM = 21007;
    public static final int ERR_LOGIN_FAILED = 21003;
    public static final int ERR_TOO_FREQUENT = 21015;
    public static final int ERR_USER_NOT_EXIST = 21030;
    public static final int ERR_CHEAT_DES = 21040;
    private static final String iCameClickEvent = "ugc_icame_click";
    private static final String submitClickEvent = "ugc_comment_submit_click";
    private static final String cancelClickEvent = "ugc_comment_out_click";
    private static final String commentPageUrl = "page=pages/comment.html";
    /**
     * Nine is the number of photo slots registered in initPhotoViews. The refreshPhotoSlots loops
     * and the "size < 9" test in onClick use the same bound, so changing one without the others
     * makes valueAt go past the slots.
     */
    public static final int MAX_IMAGES = 9;
    private static final int unusedLimit = 11;

    /**
     * This request code is passed to startActivityForResult in launchCamera and matched again in
     * onActivityResult to pick up the captured file.
     */
    private static final int cameraRequestCode = 1;

    public static final String STATUS = "status";
    /**
     * The shown code compares only STATUS_DISH_CATER and STATUS_ENVIRONMENT_CATER with
     * shopCategoryType, in reportUploadError, where they choose the class id sent with an error
     * report.
     */
    public static final int STATUS_UNCATER = 1;
    public static final int STATUS_CHOOSETYPE_CATER = 2;
    public static final int STATUS_DISH_CATER = 3;
    public static final int STATUS_ENVIRONMENT_CATER = 4;
    public static final String URI_PHOTO = "Uri_photo";

    /**
     * These values are stored in pendingAction when a chooser button is tapped. The action is run
     * only after the slide-out animation ends, and the value is then copied into photoSource.
     */
    private static final int pendingTypeNone = 0;
    private static final int pendingTypeCamera = 1;
    private static final int pendingTypeGallery = 2;

    /**
     * Size threshold in kilobytes for compressPhoto. Files at or above it are subsampled on decode
     * and then scaled; smaller files are decoded at full size.
     */
    private static final int maxImageSizeKb = 50;
    /**
     * These are static so setPoiDetailInfo can set them before any page instance exists. stdTag
     * picks the quick-comment tags, the price field and the hotel wording. srcName is the place
     * name used when the arguments give none.
     */
    private static String srcName, stdTag;

    private static final String logTag = "PlaceCommentEditPage";

    /**
     * Static so setPoiDetailInfo can pass place info into it. It is created fresh in each
     * initViews, and setPoiDetailInfo does nothing to it while it is still null.
     */
    private static ErrorTypeDialog errorReportWidget;

    /**
     * -1 is the value Android uses for Activity.RESULT_OK. It is compared with the camera result
     * in onActivityResult.
     */
    private static final int resultOkCode = -1;

    /**
     * The labels pair by index with chooseMenuIcons. The last entry has icon 0, and
     * CommentChoiceAdapter gives the last row the dark background.
     */
    private static final String[] chooseMenuLabels = {
            "拍照",
            "从相册上传",
            "取消"
    };

    private static final Integer[] chooseMenuIcons = {
            R.drawable.icon_poidetail_bar_photo,
            R.drawable.icon_poidetail_bar_album,
            0
    };

    /**
     * A static controller shared by every instance. setPoiDetailInfo initialises it, and
     * showCommentDialog asks it to capture with 1 for the first row or 2 for the second.
     */
    private static PlaceBottomBarController bottomBarController = new PlaceBottomBarController();

    /**
     * Prefix for camera output files. launchCamera appends a millisecond timestamp and ".jpg" to
     * it, so each capture gets a distinct name.
     */
    private static final String cameraTempDir = SysOSAPIv2.getInstance().getOutputCache() + "/mapPlugTemp";

    private View rootView;

    private TextView ratingText = null;
    private TextView titleText = null;
    private TextView commentEdit = null;
    private TextView submitButton = null;
    private EditText payEditText = null;
    /**
     * Holds the comment text at submit time. It is copied from commentEdit when submit is tapped
     * and read by submitComment, buildCommentParams and every uploadPhoto, so the text must be
     * captured before any of those run.
     */
    private String commentText = "";
    /**
     * Zero means no rating yet and keeps the submit button disabled. The rating listener never
     * stores 0 after a user tap, and on fresh entry initViews may seed it from IntCache.
     */
    private int rating = 0;
    private RelativeLayout recommendRelative;
    private LinearLayout recommendLayout;
    private TextView recommendText;
    private TextView recommendSelectText;
    private View recommendLine;
    private String recommendTitle = "我的推荐菜";
    private String recommendSecondTitle = "选择菜名";
    private TextView recommendTitleText;
    private CommentRatingBarView ratingBar = null;
    /**
     * Read only by reportUploadError, where the DISH and ENVIRONMENT status values replace the
     * shop model's class id.
     */
    private int shopCategoryType = 0;
    private PoiInfoTransferAction shopInfoAction;
    /**
     * Set by the first successful shop-info reply. While it is non-null, startShopInfoRequest
     * skips the network call and sends the photos at once, which is what a retry relies on.
     */
    private TransferModel shopInfoModel;
    /**
     * Set by navigateToLogin when the upload flow needs a login. On return, onResume uses it to
     * copy the new token and restart the upload.
     */
    private boolean loginRequested = false;
    /**
     * Set when an upload reply has result number 21003. onResume then stores the new token but
     * does not restart the upload, and clears the flag.
     */
    private boolean tokenExpired = false;
    private UploadPictureAndCommentAction uploadAction;
    /**
     * The number of upload replies expected. uploadCallback treats the batch as finished when
     * successes plus failures equal it.
     */
    private int thumbCount;
    private String poiType;
    private PoiVideoHelper mediaSelector;
    /**
     * True only after the retry button is tapped. startUpload then reuses the thumbnails still in
     * UploadState.thumbPaths and the open dialog instead of compressing every selected photo
     * again.
     */
    private boolean forceUpload = false;

    /**
     * Both counters start at -1 so onStop logs no result statistic when no upload was started.
     * startUpload sets them to 0, and each upload reply adds one to one of them.
     */
    private int uploadSuccessCount = -1;
    private int uploadFailCount = -1;

    /**
     * These views belong to the dialog's content view. showUploadDialog rebinds them on every
     * call, and uploadCallback writes its progress into them.
     */
    private TextView uploadTitleText, uploadContentText, uploadCancelText, uploadRetryText;
    private View uploadDivider;

    private ViewGroup videoContainer;
    private ImageView categoryImgView1, categoryImgView2;
    private ImageView categoryImgView3, categoryImgView4, categoryImgView5, categoryImgView6, categoryImgView7, categoryImgView8, categoryImgView9;

    private String myRecommandDishes;

    private BMAlertDialog deleteDialog;

    private BMAlertDialog choiceDialog;

    private ImageView headerImage;

    private TextView cancelButton, galleryButton;
    private TextView takePhotoButton;
    private View takeVideoButton;
    private LinearLayout uploadPicLayout;

    private List<String> chooseMenuNames = null;

    private List<Integer> chooseMenuIconIds = null;

    /**
     * Set when submit or a login-failure reply opens a login screen. handlePendingSubmit needs it,
     * together with commentPendingSubmit, to resend the comment on return.
     */
    private boolean needLoginRedirect;

    /**
     * Set when submit is tapped and cleared by submitComment and handlePendingSubmit, so a later
     * onResume does not submit a second time.
     */
    private boolean commentPendingSubmit;

    private AlertDialog uploadDialog;
    private String cameraImagePath;
    private Animation slideInAnim, slideOutAnim;
    private RelativeLayout chooseMenu;
    private View chooseGroupAnimView;
    private boolean animating = false;
    /**
     * The action chosen in the chooser menu. The slide-out animation listener carries it out and
     * then resets it to pendingTypeNone.
     */
    private int pendingAction = pendingTypeNone;
    /**
     * True while the chooser was opened from an empty photo slot. Cancelling from that state
     * returns to the upload panel instead of clearing RecommendManager, and showUploadPanel resets
     * it.
     */
    private boolean choosingPhoto = false;
    // 0: upload panel shown, 1: photo chooser shown
    private int uploadPanelState = 1;
    /**
     * Records whether the last pick came from the camera or the gallery, using the pendingType
     * values. onCreate resets it to none.
     */
    private int photoSource = 0;

    public String disName = "";
    public String mCommodityId = "";

    /**
     * Binds one photo slot: its image, whether it holds a photo, its frame, and the category icon
     * that doubles as the delete button.
     */
    private class PhotoSlotHolder {
        public PhotoSlotHolder(AsyncImageView imageView, boolean bSet, FrameLayout layout, ImageView category) {
            photoView = imageView;
            hasPhoto = bSet;
            categoryView = category;
            container = layout;
        }

        public AsyncImageView photoView;
        public boolean hasPhoto;

        public ImageView categoryView;
        public FrameLayout container;
    }

    /**
     * The slots are keyed by view id. SparseArray keeps its keys sorted, so valueAt(i) and
     * indexOfKey return slot positions only while the nine image ids are numbered in layout order,
     * and refreshPhotoSlots, removePhoto and onClick all depend on that.
     */
    private SparseArray<PhotoSlotHolder> photoSlots;

    private AsyncImageView photoSlot1, photoSlot2, photoSlot3;
    private AsyncImageView photoSlot4, photoSlot5, photoSlot6;
    private AsyncImageView photoSlot7, photoSlot8, photoSlot9;

    /**
     * Holds the values from the arguments bundle, filled by readArguments on fresh entry.
     * fromComponent is private, but the enclosing page can still read and write it.
     */
    class CommentArgs {
        public String uid;
        public String tel;
        public String poiName;
        public int locX, locY;
        public String placeName;
        public String placeDeepUrl;
        public String qid;
        private boolean fromComponent = false;

    }

    private CommentArgs commentArgs;

    private TextView tvQuickcomment1, tvQuickcomment2, tvQuickcomment3, tvQuickcomment4;

    private TextView tvQuickcomment5, tvQuickcomment6, tvQuickcomment7, tvQuickcomment8;

    /**
     * The list index is the tag index used by fillQuickComment. The list outlives the view, so
     * initViews clears and refills it each time the view is rebuilt.
     */
    private ArrayList<TextView> quickCommentViews = new ArrayList<>();
    /**
     * Tags for the current stdTag, kept in the same order as quickCommentViews. It stays null when
     * the category has no tags, and fillQuickComment then changes no text.
     */
    String[] tagArray;

    /**
     * The items chosen on PoiRecommandPage, received through backward arguments. Their tag ids are
     * joined into both the text submit and each photo upload.
     */
    List<RecommendHolder> recommendDishes = null;

    /**
     * Decides whether showUploadDialog shows the retry button and its divider when the dialog is
     * built. uploadCallback turns them on directly when a batch ends with failures.
     */
    private boolean showUploadButtons = false;

    /**
     * Called once for each dispatched UploadPictureAndCommentAction. Each reply adds to a counter,
     * and the last reply of the batch either switches the dialog to retry mode or closes the page.
     */
    private UploadStatusListener uploadCallback = new UploadStatusListener() {

        @Override
        public void onResult(BaseModel baseModel, UploadStatus uploadStatus, RequestAdapter action) {
            LogUtil2.info(logTag, "status =" + uploadStatus);
            LogUtil2.info(logTag, "adapter=" + action);
            if (action instanceof UploadPictureAndCommentAction) {
                UploadPictureAndCommentAction uploadModel = (UploadPictureAndCommentAction) action;
                String path = uploadModel.getPicPath();
                baseModel.getResultNo();
                LogUtil2.info(logTag, "pathpath=" + path);
                LogUtil2.info(logTag, "baseModel.isRightModel()=" + baseModel.isSuccess());
                if (baseModel.isSuccess()) {
                    // A sent thumbnail is removed from the shared list, so a retry through
                    // startUpload with forceUpload resends only the files that failed.
                    if (null != path) {
                        UploadState.thumbPaths.remove(path);
                    }
                    uploadSuccessCount += 1;

                } else {
                    uploadFailCount += 1;
                    // A negative result number is reported as "99999"; any other number is
                    // reported as given, together with the upload API path.
                    if (baseModel.getResultNo() < 0) {
                        handleUploadError("99999", ActionPaths.uploadPicPaths[1], "");
                    } else {
                        handleUploadError("" + baseModel.getResultNo(), ActionPaths.uploadPicPaths[1], "");

                        // For this code the stored credentials are cleared, the dialog is closed
                        // and login is opened. tokenExpired stops onResume from restarting the
                        // upload by itself once login completes.
                        if (baseModel.getResultNo() == 21003) {
                            dismissUploadDialog();
                            tokenExpired = true;
                            UploadState.bduid = "";
                            UploadState.bduss = "";
                            navigateToLogin();
                        }
                    }
                }
            }
            LogUtil2.info(logTag, "uploadFailNum=" + uploadFailCount);
            LogUtil2.info(logTag, "uploadSuccessNum=" + uploadSuccessCount);

            LogUtil2.info(logTag, "Global.thumPaths.size()=" + thumbCount);
            // Progress is shown as successes over total, for example "2/3" after two of three
            // replies have succeeded.
            uploadTitleText.setText(uploadSuccessCount + "/" + thumbCount);
            // The batch is over once every thumbnail has answered. Example: with thumbCount 3, two
            // successes and one failure, the title becomes the failure text, the content reads
            // "已上传2张,剩余1张", and the retry button appears.
            if ((uploadFailCount + uploadSuccessCount) == thumbCount) {
                if (uploadFailCount > 0) {
                    uploadDivider.setVisibility(View.VISIBLE);
                    uploadRetryText.setVisibility(View.VISIBLE);
                    uploadTitleText.setText("上传失败");
                    uploadContentText.setText("已上传" + uploadSuccessCount + "张,剩余" + uploadFailCount + "张");

                } else {
                    // All uploads succeeded, so the shared state is reset, the page goes back and
                    // a sticky RatingInfo with code 0 reports the rating to whoever listens.
                    dismissUploadDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "upload_pic_fragment");
                    bundle.putString("uid", UploadState.shopId);
                    bundle.putString("place_name", UploadState.placeName);
                    UploadState.reset();
                    getTask().goBack();
                    BMEventBus.getInstance().postSticky(new RatingInfo(0, rating, "fromNative"));
                    MToast.show(getContext(), "发表成功");
                }
            }
        }

    };
    /**
     * Handles the shop-info reply that has to come before any photo is sent. On success it caches
     * the model and sends one upload per thumbnail, passing each one's position so uploadPhoto can
     * look up that picture's category.
     */
    public UploadStatusListener shopInfoCallBack = new UploadStatusListener() {

        @Override
        public void onResult(BaseModel baseModel, UploadStatus uploadStatus, RequestAdapter action) {
            if (action instanceof PoiInfoTransferAction && baseModel.isSuccess()) {
                shopInfoModel = (TransferModel) baseModel;
                LogUtil2.debug("tag", "shopInfoModel=" + shopInfoModel);

                // Recounted here because compression may have produced fewer thumbnails than there
                // are selected photos.
                thumbCount = UploadState.thumbPaths.size();
                int index = 0;
                for (String url : UploadState.thumbPaths) {
                    uploadPhoto(url, index++);
                }
            } else {
                // On any failure the progress dialog closes, the error is reported with the
                // shop-info path, and a toast tells the user the upload failed.
                dismissUploadDialog();
                if (baseModel.getResultNo() < 0) {
                    handleUploadError("99999", ActionPaths.poiInfoPaths[1], "");
                } else {
                    handleUploadError("" + baseModel.getResultNo(), ActionPaths.poiInfoPaths[1], "");
                }
                Toast.makeText(getActivity(), "上传图片失败！", Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UgcUtils.appContext = AppContextHolder.getContext();
        UgcUtils.uiHandler = new ActivityHelper(getActivity());

        resetUploadState();
        // The stored token is replaced only when the account has a non-empty one, so a token
        // already in UploadState survives when the account has none.
        String tempBDUSS = AccountManager2.getInstance().getBduss();
        if (!TextUtils.isEmpty(tempBDUSS)) {
            UploadState.bduss = tempBDUSS;
        }
        uploadPanelState = 1;
        photoSource = pendingTypeNone;
        // When no location is available, the previous coordinates in UploadState are kept.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            UploadState.longitude = locData.longitude;
            UploadState.latitude = locData.latitude;
        }
        UploadState.cuid = SysOSAPIv2.getInstance().getCuid();
        UploadState.bduid = AccountManager2.getInstance().getUid();
        UploadState.deviceName = SysOSAPIv2.getInstance().getPhoneType();
        UploadState.deviceSystem = "android";
        UploadState.deviceVersion = SysOSAPIv2.getInstance().getOSVersion();
        UploadState.productName = "map";
        UploadState.productVersion = SysOSAPIv2.getInstance().getVersionName();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewGroup, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comment_edit_activity, viewGroup, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        UgcUtils.appContext = AppContextHolder.getContext();
        UgcUtils.uiHandler = new ActivityHelper(getActivity());
        // Only a fresh entry resets the comment state and reads the arguments. Coming back from a
        // sub-page keeps the rating, text and selections already held in fields.
        if (!isNavigateBack()) {
            needLoginRedirect = false;
            commentPendingSubmit = false;
            commentText = null;
            rating = 0;
            recommendDishes = null;
            commentArgs = new CommentArgs();
            Bundle params = getArguments();
            if (params != null) {
                readArguments(params);
            }
        }
        initViews();
        initPhotoViews();
        // The return from PoiRecommandPage carries the checked list. showRecommendSelection runs
        // in both branches, so the selected-items row is redrawn either way.
        if (isNavigateBack()) {
            Bundle p = getBackwardArguments();
            if (p != null) {
                if (p.containsKey("checked_recommand_list")) {
                    recommendDishes = p.getParcelableArrayList("checked_recommand_list");
                    showRecommendSelection();
                } else {
                    showRecommendSelection();
                }

                if (p.containsKey("add_recommand")) {
                    commentText = p.getString("add_recommand");
                    commentText = commentEdit.getText().toString();
                }
            } else if (null != recommendDishes && recommendDishes.size() >= 0) {
                showRecommendSelection();
            }
        }
        // Rebuilds the photo grid from UploadState.selectedPaths, which the album or photo-edit
        // page may have changed while this page was hidden.
        refreshPhotoSlots();
        // A video preview shown before the view was rebuilt is attached again to the new container
        // and layout.
        if (mediaSelector != null && mediaSelector.isPreviewShowing()) {
            mediaSelector.reattachPreview(this, videoContainer, uploadPicLayout);
        }

        // Both branches log the same two show events; only the "login" argument differs, 1 when
        // signed in and 0 otherwise.
        if (AccountManager2.getInstance().isLogin()) {
            ControlLogStatistics.getInstance().addArg("login", 1);
            ControlLogStatistics.getInstance().addLog("POIDetailCommentPG.show");
            ControlLogStatistics.getInstance().addLog("PoiCommentPG.show");
        } else {
            ControlLogStatistics.getInstance().addArg("login", 0);
            ControlLogStatistics.getInstance().addLog("POIDetailCommentPG.show");
            ControlLogStatistics.getInstance().addLog("PoiCommentPG.show");
        }
    }

    /**
     * 显示已选择的推荐菜
     */
    private void showRecommendSelection() {
        // Items are joined with two spaces and counted. Example: items A and B show "A  B" and
        // "已选择2个", with the count coloured through HTML. An empty or null list hides the row and
        // the count.
        if (recommendDishes != null && !recommendDishes.isEmpty()) {
            recommendLayout.setVisibility(View.VISIBLE);
            showRecommendSelectText();

            StringBuilder buffer = new StringBuilder();
            if (recommendDishes != null) {
                int size = recommendDishes.size();
                for (int i = 0; i < size; i++) {
                    buffer.append(recommendDishes.get(i).getName());
                    if (i != size - 1) {
                        buffer.append("  ");
                    }
                }
                recommendSelectText.setText(Html.fromHtml("已选择<font color=\"#ff9c38\">" + size + "</font>个"));
            }
            recommendText.setText(buffer.toString());
        } else {
            recommendLayout.setVisibility(View.GONE);
            hideRecommendSelectText();
        }
    }

    /**
     * Builds the nine slot holders and registers this page as the click listener for every image
     * and category icon. It then wires the chooser menu and its slide animations, and ends with
     * the upload panel showing.
     */
    private void initPhotoViews() {
        photoSlots = new SparseArray<>();
        photoSlot1 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_1);
        photoSlot1.setOnClickListener(this);

        FrameLayout frameLayout1 = (FrameLayout) rootView.findViewById(R.id.image_container_1);
        categoryImgView1 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_1);
        categoryImgView1.setOnClickListener(this);

        PhotoSlotHolder viewHolder = new PhotoSlotHolder(photoSlot1, false, frameLayout1, categoryImgView1);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_1, viewHolder);

        photoSlot2 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_2);
        photoSlot2.setOnClickListener(this);
        FrameLayout frameLayout2 = (FrameLayout) rootView.findViewById(R.id.image_container_2);
        categoryImgView2 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_2);
        categoryImgView2.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot2, false, frameLayout2, categoryImgView2);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_2, viewHolder);

        photoSlot3 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_3);
        photoSlot3.setOnClickListener(this);
        FrameLayout frameLayout3 = (FrameLayout) rootView.findViewById(R.id.image_container_3);
        categoryImgView3 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_3);
        categoryImgView3.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot3, false, frameLayout3, categoryImgView3);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_3, viewHolder);

        photoSlot4 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_4);
        photoSlot4.setOnClickListener(this);
        FrameLayout frameLayout4 = (FrameLayout) rootView.findViewById(R.id.image_container_4);
        categoryImgView4 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_4);
        categoryImgView4.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot4, false, frameLayout4, categoryImgView4);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_4, viewHolder);

        photoSlot5 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_5);
        photoSlot5.setOnClickListener(this);
        FrameLayout frameLayout5 = (FrameLayout) rootView.findViewById(R.id.image_container_5);
        categoryImgView5 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_5);
        categoryImgView5.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot5, false, frameLayout5, categoryImgView5);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_5, viewHolder);

        photoSlot6 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_6);
        photoSlot6.setOnClickListener(this);
        FrameLayout frameLayout6 = (FrameLayout) rootView.findViewById(R.id.image_container_6);
        categoryImgView6 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_6);
        categoryImgView6.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot6, false, frameLayout6, categoryImgView6);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_6, viewHolder);

        photoSlot7 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_7);
        photoSlot7.setOnClickListener(this);
        FrameLayout frameLayout7 = (FrameLayout) rootView.findViewById(R.id.image_container_7);
        categoryImgView7 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_7);
        categoryImgView7.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot7, false, frameLayout7, categoryImgView7);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_7, viewHolder);

        photoSlot8 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_8);
        photoSlot8.setOnClickListener(this);
        FrameLayout frameLayout8 = (FrameLayout) rootView.findViewById(R.id.image_container_8);
        categoryImgView8 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_8);
        categoryImgView8.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot8, false, frameLayout8, categoryImgView8);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_8, viewHolder);

        photoSlot9 = (AsyncImageView) rootView.findViewById(R.id.uploadpic_upload_picture_layout_image_9);
        photoSlot9.setOnClickListener(this);
        FrameLayout frameLayout9 = (FrameLayout) rootView.findViewById(R.id.image_container_9);
        categoryImgView9 = (ImageView) rootView.findViewById(R.id.tv_image_catogery_9);
        categoryImgView9.setOnClickListener(this);
        viewHolder = new PhotoSlotHolder(photoSlot9, false, frameLayout9, categoryImgView9);
        photoSlots.put(R.id.uploadpic_upload_picture_layout_image_9, viewHolder);

        // 照相
        takePhotoButton = (TextView) rootView.findViewById(R.id.qc_btn_takephoto);
        takePhotoButton.setOnClickListener(this);
        // 视频
        takeVideoButton = rootView.findViewById(R.id.qc_btn_takevideo);
        takeVideoButton.setOnClickListener(this);

        // 从图库选择
        galleryButton = (TextView) rootView.findViewById(R.id.qc_btn_gallery);
        galleryButton.setOnClickListener(this);

        // 取消
        cancelButton = (TextView) rootView.findViewById(R.id.qc_btn_cancel);
        cancelButton.setOnClickListener(this);

        uploadPicLayout = (LinearLayout) rootView.findViewById(R.id.qc_uploadpic_linearlayout);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.poi_video_container);

        chooseMenu = (RelativeLayout) rootView.findViewById(R.id.qc_choose_photo);
        chooseMenu.setVisibility(View.INVISIBLE);
        // A tap on the chooser backdrop behaves like the cancel button. It is ignored while an
        // animation runs or while the menu is not visible.
        chooseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating && v.getVisibility() == View.VISIBLE) {
                    ControlLogStatistics.getInstance().addLog("PoiCommentPG.uploadImgClick");

                    // When the menu came from an empty slot, clearing pendingAction makes the
                    // slide-out end return to the upload panel; otherwise RecommendManager is
                    // cleared first.
                    if (choosingPhoto) {
                        pendingAction = pendingTypeNone;
                        hideChooseMenu();
                    } else {
                        RecommendManager.getInstance().clear();
                        hideChooseMenu();
                    }
                }
            }
        });
        chooseGroupAnimView = rootView.findViewById(R.id.qc_choose_group_animation);
        // Animations are loaded once and kept across view rebuilds. Their listeners are set again
        // on each call so they refer to the current views.
        if (slideInAnim == null) {
            slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        }
        // The animating flag is what showChooseMenu, hideChooseMenu and the cancel handlers check
        // to ignore taps during a slide.
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });

        if (slideOutAnim == null) {
            slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        }
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The chosen action runs only after the menu has finished sliding out, so the camera
            // or album opens on a settled screen. With no action chosen, the upload panel is shown
            // again.
            @Override
            public void onAnimationEnd(Animation animation) {
                chooseMenu.setVisibility(View.INVISIBLE);
                switch (pendingAction) {
                    case pendingTypeNone:
                        // cancel
                        showUploadPanel();
                        break;
                    case pendingTypeCamera:
                        photoSource = pendingTypeCamera;
                        openCamera();
                        break;
                    case pendingTypeGallery:
                        photoSource = pendingTypeGallery;
                        openGallery();
                        break;
                    default:
                        break;
                }

                // Reset so the next slide-out does not repeat the same camera or gallery action.
                pendingAction = pendingTypeNone;

                animating = false;
            }
        });
        showUploadPanel();
    }

    @Override
    public void onEvent(Object o) {
    }

    /**
     * 显示自己推荐的菜
     */
    private void showRecommendViews() {
        // Each view is null-checked because these can run before the related views are bound. The
        // selected-items row is shown only when a selection list exists.
        if (null != recommendLine) {
            recommendLine.setVisibility(View.VISIBLE);
        }
        if (null != recommendRelative) {
            recommendRelative.setVisibility(View.VISIBLE);
        }
        if (null != recommendLayout && null != recommendDishes) {
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecommendViews() {
        if (null != recommendLine) {
            recommendLine.setVisibility(View.GONE);
        }
        if (null != recommendRelative) {
            recommendRelative.setVisibility(View.GONE);
        }
        if (null != recommendLayout) {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        RecommendManager.getInstance().clear();

        if (uploadPanelState == 0) {
            goBackAndClear();
            return true;
        } else {
            if (choosingPhoto) {
                pendingAction = pendingTypeNone;
                hideChooseMenu();
            } else {
                RecommendManager.getInstance().clear();
            }

            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered view is dispatched here by id; any id not listed only hides the soft
        // keyboard.
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                ControlLogStatistics.getInstance().addLog("ugc_comment_out_click");
                hideKeyboard();
                goBackAndClear();
                break;
            case R.id.add_comment_et:
                break;
            case R.id.quick_comment_one:
                fillQuickComment(0);
                break;
            case R.id.quick_comment_two:
                fillQuickComment(1);
                break;
            case R.id.quick_comment_three:
                fillQuickComment(2);
                break;
            case R.id.quick_comment_four:
                fillQuickComment(3);
                break;
            case R.id.quick_comment_five:
                fillQuickComment(4);
                break;
            case R.id.quick_comment_six:
                fillQuickComment(5);
                break;
            case R.id.quick_comment_seven:
                fillQuickComment(6);
                break;
            case R.id.quick_comment_eight:
                fillQuickComment(7);
                break;
            case R.id.uploadpic_upload_picture_layout_image_1:
            case R.id.uploadpic_upload_picture_layout_image_2:
            case R.id.uploadpic_upload_picture_layout_image_3:
            case R.id.uploadpic_upload_picture_layout_image_4:
            case R.id.uploadpic_upload_picture_layout_image_5:
            case R.id.uploadpic_upload_picture_layout_image_6:
            case R.id.uploadpic_upload_picture_layout_image_7:
            case R.id.uploadpic_upload_picture_layout_image_8:
            case R.id.uploadpic_upload_picture_layout_image_9:
                // indexOfKey gives the slot's position in the id-sorted array, which is also the
                // photo index used by the edit page.
                int index = photoSlots.indexOfKey(v.getId());
                // Below nine photos, an empty slot opens the chooser and a filled slot opens the
                // editor. At nine photos, any slot opens the editor.
                if (UploadState.selectedPaths.size() < 9) {
                    PhotoSlotHolder viewHolder = photoSlots.get(v.getId());
                    if (!viewHolder.hasPhoto) {
                        choosingPhoto = true;
                        showChooseMenu();
                    } else {
                        gotoPhotoEditPage(index);
                    }
                } else {
                    gotoPhotoEditPage(index);
                }
                break;
            // The category icons act as delete buttons. Each one passes its slot position and
            // image view to a confirmation dialog, and removal happens only after the user
            // confirms.
            case R.id.tv_image_catogery_1:
                if (categoryImgView1.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(0, photoSlot1);
                }
                break;
            case R.id.tv_image_catogery_2:
                if (categoryImgView2.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(1, photoSlot2);
                }

                break;
            case R.id.tv_image_catogery_3:
                if (categoryImgView3.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(2, photoSlot3);
                }
                break;
            case R.id.tv_image_catogery_4:
                if (categoryImgView4.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(3, photoSlot4);
                }
                break;
            case R.id.tv_image_catogery_5:
                if (categoryImgView5.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(4, photoSlot5);
                }
                break;
            case R.id.tv_image_catogery_6:
                if (categoryImgView6.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(5, photoSlot6);
                }
                break;
            case R.id.tv_image_catogery_7:
                if (categoryImgView4.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(6, photoSlot7);
                }
                break;
            case R.id.tv_image_catogery_8:
                if (categoryImgView5.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(7, photoSlot8);
                }
                break;
            case R.id.tv_image_catogery_9:
                if (categoryImgView6.getVisibility() == View.VISIBLE) {
                    confirmRemovePhoto(8, photoSlot9);
                }
                break;
            case R.id.avgpay_input_et:
                ControlLogStatistics.getInstance().addLog("PoiCommentPG.costInput");
                break;
            case R.id.recommand_relative:

                // The statistics extra holds stdTag; a JSON failure only skips the log.
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("src", stdTag);
                    ControlLogStatistics.getInstance().addLogWithArgs("PoiCommentPG.industryLabelClick", extra);
                } catch (Exception e) {
                }

                hideKeyboard();
                // Opens PoiRecommandPage with the current selection and titles. The new selection
                // comes back as backward arguments handled in onViewCreated.
                Bundle b = new Bundle();
                b.putString("secondPageTitle", recommendSecondTitle);
                b.putString("poiType", poiType);
                b.putString("uid", commentArgs.uid);
                b.putInt("page_flag", 1002);
                b.putParcelableArrayList("checked_recommand_list", (ArrayList) recommendDishes);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiRecommandPage.class.getName(), b);
                break;
            case R.id.qc_btn_takevideo:
                // The helper is created on first use and kept, because onActivityResult and submit
                // later need the same instance for the preview.
                if (mediaSelector == null) {
                    mediaSelector = new PoiVideoHelper();
                }
                mediaSelector.recordVideo(this);
                break;
            case R.id.qc_btn_takephoto:
                ControlLogStatistics.getInstance().addLog("PoiCommentPG.photoClick");

                // Only the choice is recorded here; the camera opens from the slide-out animation
                // listener once the menu is hidden.
                pendingAction = pendingTypeCamera;
                hideChooseMenu();
                break;
            case R.id.qc_btn_gallery:
                ControlLogStatistics.getInstance().addLog("PoiCommentPG.albumClick");
                pendingAction = pendingTypeGallery;
                hideChooseMenu();
                break;
            case R.id.qc_btn_cancel:
                if (!animating && chooseMenu.getVisibility() == View.VISIBLE) {
                    if (choosingPhoto) {
                        pendingAction = pendingTypeNone;
                        hideChooseMenu();
                    } else {
                        RecommendManager.getInstance().clear();
                        hideChooseMenu();
                    }
                }
                break;
            case R.id.tv_topbar_right_map:
                hideKeyboard();
                // The text is captured before any submit path runs, because submitComment and
                // uploadPhoto read the field rather than the view.
                commentText = commentEdit.getText().toString();
                ControlLogStatistics.getInstance().addLog("ugc_comment_submit_click");

                ControlLogStatistics.getInstance().addLog("PoiCommentPG.submit");
                commentPendingSubmit = true;
                if (AccountManager2.getInstance().isLogin()) {
                    // A second tap within UgcUtils' rapid-click window only shows a toast. onError
                    // calls resetClickTime so a failed submit can be retried at once.
                    if (UgcUtils.isRapidClick()) {
                        if (getActivity() != null)
                            MToast.show(getActivity(), "请不要重复提交评论");
                        return;
                    }
                    // With a video preview, the video is uploaded first and its result message is
                    // reused as the comment message by submitComment, together with the success
                    // flag.
                    if (mediaSelector != null && mediaSelector.isPreviewShowing()) {
                        mediaSelector.uploadVideo(new PoiVideoHelper.UploadListener() {
                            @Override
                            public void onVideoUploaded(UploadPicMessage videoInfo, boolean success) {
                                submitComment(videoInfo, success);
                            }
                        });
                    } else if (UploadState.selectedPaths.size() <= 0) {
                        submitComment(null, true);
                    } else {
                        StatisticsManager.getInstance().addLog("UploadImagePG.confirm");


                        forceUpload = false;
                        startUpload();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("src", "from_comments");
                    intent.setClass(getActivity(), SmsLoginActivity.class);
                    startActivity(intent);
                    needLoginRedirect = true;
                }
                break;
            default:
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                break;
        }
    }

    /**
     * Clears the tapped slot and, when it is not the last filled one, also clears the last filled
     * slot, since the remaining paths shift left. Example: with paths a, b, c, removing index 0
     * clears slots 0 and 2, and refreshPhotoSlots then loads b and c into slots 0 and 1.
     */
    private void removePhoto(int index, AsyncImageView imageView) {
        imageView.setImageResNull();

        if (UploadState.selectedPaths.size() - 1 > 0 && (UploadState.selectedPaths.size() - 1) != index) {
            PhotoSlotHolder newViewHolder = photoSlots.valueAt(UploadState.selectedPaths.size() - 1);
            newViewHolder.photoView.setImageResNull();
        }

        UploadState.selectedPaths.remove(index);
        refreshPhotoSlots();
    }

    /**
     * Appends the tag after a full-width comma, or uses the tag alone when the box is empty.
     * Example: "好吃" plus "环境好" gives "好吃，环境好". The tag button is then disabled, so each tag can be
     * added at most once per view.
     */
    private void fillQuickComment(int index) {
        if (tagArray != null && commentEdit != null) {
            String editStr = "";
            if (!TextUtils.isEmpty(commentEdit.getText())) {
                editStr = commentEdit.getText() + "，" + tagArray[index];
            } else {
                editStr = tagArray[index];
            }

            commentEdit.setText(editStr);
        }
        if (quickCommentViews != null && quickCommentViews.size() > 0) {
            quickCommentViews.get(index).setEnabled(false);
        }
        ControlLogStatistics.getInstance().addLog("PoiCommentPG.inputTipClick");
    }


    private boolean hasRating() {
        // CommentRatingBarView reports 0 until a star has been chosen.
        return ratingBar.getRating() != 0;
    }

    private void updateSubmitEnabled() {
        // The submit button changes colour along with its enabled state, so the hint colour marks
        // it as unusable until a rating exists.
        if (!hasRating()) {
            submitButton.setTextColor(getResources().getColor(R.color.common_text_color_hint));
            submitButton.setEnabled(false);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.quick_common_color));
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.add_comment_et:
            case R.id.avgpay_input_et:
                if (!hasFocus) {
                    PicUtils.hideKeyboard(getActivity());
                }
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Acts only when the price box has focus. Focus is moved to the root layout before being
        // cleared so the price box does not take it back.
        if (payEditText.isFocused()) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(payEditText.getWindowToken(), 0);
            rootView.findViewById(R.id.ll_root).requestFocus();
            payEditText.clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handlePendingSubmit();
        BMEventBus.getInstance().registSticky(this, RatingInfo.class);
        // This fires only after the upload flow asked for a login and the token is still empty.
        // The new token is stored, and the upload restarts unless the old token had been rejected.
        if (TextUtils.isEmpty(UploadState.bduss) && loginRequested && AccountManager2.getInstance().isLogin()) {
            UploadState.bduss = AccountManager2.getInstance().getBduss();
            if (!tokenExpired) {
                startUpload();
            }
            tokenExpired = false;
            loginRequested = false;
        }
        // The user id is filled in once the account is signed in, because reportUploadError and
        // uploadPhoto read it from UploadState.
        if (TextUtils.isEmpty(UploadState.bduid) && AccountManager2.getInstance().isLogin()) {
            UploadState.bduid = AccountManager2.getInstance().getUid();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void handlePendingSubmit() {
        // Retries only when the login was opened by a submit that is still pending. The video path
        // runs the submit click again; the other paths repeat the text submit or the photo upload.
        if (needLoginRedirect && commentPendingSubmit && AccountManager2.getInstance().isLogin()) {
            if (mediaSelector != null && mediaSelector.isPreviewShowing()) {
                onClick(submitButton);
            } else if (UploadState.selectedPaths.size() <= 0) {
                submitComment(null, true);
                return;
            } else {
                StatisticsManager.getInstance().addLog("UploadImagePG.confirm");

                forceUpload = false;
                startUpload();
            }
        }
        // Both flags are cleared so a later resume does not submit the comment a second time.
        needLoginRedirect = false;
        commentPendingSubmit = false;
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    private void confirmRemovePhoto(final int index, final AsyncImageView imageView) {
        // Deletion happens only on the positive button; the negative button just closes the
        // dialog.
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                removePhoto(index, imageView);
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        };
        // Any earlier delete dialog is closed first, so at most one is open.
        dismissDeleteDialog();

        deleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("确定删除该照片？")
                .setPositiveButton("确定", okButtonListener)
                .setNegativeButton("取消", cancelButtonListener).create();
        if (deleteDialog != null)
            deleteDialog.show();
    }

    private void initViews() {
        // Binds the top bar, quick-comment tags, recommendation rows, comment and price boxes, and
        // the rating bar. It sets their visibility from the static stdTag and the current rating,
        // so setPoiDetailInfo has to run before the view is built for tags to show.
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        errorReportWidget = new ErrorTypeDialog(getContext());

        submitButton = (TextView) rootView.findViewById(R.id.tv_topbar_right_map);
        submitButton.setText("发表");
        submitButton.setTextSize(12);
        // Submit stays disabled until a rating exists; the rating listener and the IntCache branch
        // below are what enable it.
        if (rating == 0) {
            submitButton.setEnabled(false);
        }
        rootView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(this);

        tvQuickcomment1 = (TextView) rootView.findViewById(R.id.quick_comment_one);
        tvQuickcomment2 = (TextView) rootView.findViewById(R.id.quick_comment_two);
        tvQuickcomment3 = (TextView) rootView.findViewById(R.id.quick_comment_three);
        tvQuickcomment4 = (TextView) rootView.findViewById(R.id.quick_comment_four);

        tvQuickcomment5 = (TextView) rootView.findViewById(R.id.quick_comment_five);
        tvQuickcomment6 = (TextView) rootView.findViewById(R.id.quick_comment_six);
        tvQuickcomment7 = (TextView) rootView.findViewById(R.id.quick_comment_seven);
        tvQuickcomment8 = (TextView) rootView.findViewById(R.id.quick_comment_eight);

        // The view list is a field that survives view rebuilds, so it is cleared before the eight
        // new views are added.
        if (quickCommentViews.size() > 0) {
            quickCommentViews.clear();
        }
        quickCommentViews.add(tvQuickcomment1);
        quickCommentViews.add(tvQuickcomment2);
        quickCommentViews.add(tvQuickcomment3);
        quickCommentViews.add(tvQuickcomment4);
        quickCommentViews.add(tvQuickcomment5);
        quickCommentViews.add(tvQuickcomment6);
        quickCommentViews.add(tvQuickcomment7);
        quickCommentViews.add(tvQuickcomment8);

        recommendRelative = (RelativeLayout) rootView.findViewById(R.id.recommand_relative);
        recommendRelative.setOnClickListener(this);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.first_page_recommond);
        recommendText = (TextView) rootView.findViewById(R.id.first_page_recommond_string);
        recommendSelectText = (TextView) rootView.findViewById(R.id.recommand_select);

        if (null == recommendDishes || recommendDishes.isEmpty()) {
            hideRecommendSelectText();
        }

        recommendLine = rootView.findViewById(R.id.recommond_line_view);
        recommendTitleText = (TextView) rootView.findViewById(R.id.recommond_title_text);

        if (!TextUtils.isEmpty(stdTag)) {
            if (TextUtils.isEmpty(stdTag)) {
                return;
            }
            String[] tagPlist = PoiCategoryTags.getTags(stdTag);
            boolean isneed = PoiCategoryTags.isLifestyleCategory(stdTag);

            // Tags fill the views in order, so PoiCategoryTags.getTags must return at most eight
            // tags. Example: six tags fill views 0 to 5, make views 4 and 5 visible, and show the
            // second tag row.
            if (tagPlist != null) {
                tagArray = null;
                for (int i = 0; i < tagPlist.length; i++) {
                    quickCommentViews.get(i).setText(tagPlist[i]);
                    quickCommentViews.get(i).setOnClickListener(this);
                    if (i >= 4) {
                        quickCommentViews.get(i).setVisibility(View.VISIBLE);
                    }
                }
                tagArray = tagPlist;
                rootView.findViewById(R.id.rl_food_recommend).setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("PoiCommentPG.inputTipShow");

                if (tagPlist.length > 4) {
                    rootView.findViewById(R.id.rl_food_recommend_2).setVisibility(View.VISIBLE);
                }
                // Categories that PoiCategoryTags marks as lifestyle also show the average-price
                // input.
                if (isneed) {
                    rootView.findViewById(R.id.pay_input_container).setVisibility(View.VISIBLE);
                    ControlLogStatistics.getInstance().addLog("PoiCommentPG.costShow");
                }
            }
        } else {
            rootView.findViewById(R.id.rl_food_recommend).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(stdTag)) {
            // isHotelTag also switches the recommendation titles and poiType before
            // recommendTitleText is set below, so the order of these blocks matters.
            if (isHotelTag(stdTag)) {
                try {
                    JSONObject extra1 = new JSONObject();
                    extra1.put("src", stdTag);
                    ControlLogStatistics.getInstance().addLogWithArgs("PoiCommentPG.industryLabelShow", extra1);
                } catch (Exception e) {
                }
                showRecommendViews();
            } else {
                hideRecommendViews();
            }
        } else {
            hideRecommendViews();
        }

        recommendTitleText.setText(recommendTitle);

        titleText = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);

        commentEdit = (TextView) rootView.findViewById(R.id.add_comment_et);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        commentEdit.setOnFocusChangeListener(this);

        payEditText = (EditText) rootView.findViewById(R.id.avgpay_input_et);
        payEditText.setOnFocusChangeListener(this);
        payEditText.setOnClickListener(this);

        ratingText = (TextView) rootView.findViewById(R.id.tv_ratingbar_text);
        ratingBar = (CommentRatingBarView) rootView.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new CommentRatingBarView.OnRatingChangeListener() {

            @Override
            public void onRatingChanged(int rating) {
                ControlLogStatistics.getInstance().addLog("PoiCommentPG.starClick");
                PlaceCommentEditPage.this.rating = rating;
                if (rating == 0) {
                    ratingBar.setRating(1);
                    PlaceCommentEditPage.this.rating = 1;
                }
                hideKeyboard();

                ratingText.setText(CommentIndustryModel.ratingToString(PlaceCommentEditPage.this.rating));
                ratingText.setVisibility(View.VISIBLE);

                updateSubmitEnabled();
            }
        });
        // On fresh entry a rating cached for this place's uid in IntCache is restored and submit
        // is enabled. A cached value of 0 is treated as none.
        if (!TextUtils.isEmpty(commentArgs.uid) && !isNavigateBack() && IntCache.getInstance().get(commentArgs.uid) != 0) {
            rating = IntCache.getInstance().get(commentArgs.uid);
            submitButton.setEnabled(true);
        }

        // Shows the stored or restored rating on the bar together with its label; with no rating,
        // the label stays hidden.
        if (rating != 0) {
            ratingBar.setRating(rating);
            ratingText.setText(CommentIndustryModel.ratingToString(rating));
            ratingText.setVisibility(View.VISIBLE);
        } else {
            ratingText.setVisibility(View.GONE);
        }
        if (commentArgs != null && commentArgs.poiName != null && commentArgs.poiName.length() > 0) {
            titleText.setText(commentArgs.poiName);
        }
    }

    private void showRecommendSelectText() {
        if (null != recommendSelectText) {
            recommendSelectText.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecommendSelectText() {
        if (null != recommendSelectText) {
            recommendSelectText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the tag contains "酒店". As a side effect it switches the recommendation
     * titles to the travel-purpose wording and sets poiType to "hotel".
     */
    private boolean isHotelTag(String stdtag) {
        if (stdtag.contains("酒店")) {
            recommendTitle = "我的出行目的";
            recommendSecondTitle = "选择出行目的";
            poiType = "hotel";
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens CommentInputPage titled for comment input, passing the current text when there is any.
     */
    private void navigateToTextInput() {
        Bundle bundle = new Bundle();
        bundle.putString("title_bundle_key", "输入评论");
        if (!TextUtils.isEmpty(commentText)) {
            bundle.putString("content_bundle_key", commentText);
        }
        bundle.putString("tips_bundle_key", "请输入评论");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommentInputPage.class.getName(), bundle);
    }

    /**
     * Copies the arguments into commentArgs and UploadState. A missing uid shows a load-failure
     * toast and leaves the page, because every upload needs a shop id.
     */
    private void readArguments(Bundle params) {
        commentArgs.uid = params.getString("uid");
        commentArgs.tel = params.getString("tel");
        commentArgs.poiName = params.getString("poi_name");
        commentArgs.locX = params.getInt("loc_x");
        commentArgs.locY = params.getInt("loc_y");
        commentArgs.placeName = params.getString("place_name");
        commentArgs.qid = params.getString("qid");
        commentArgs.fromComponent = params.getBoolean("isFromComponent", false);
        String tempUrl = params.getString("placedeepurl");
        if (tempUrl == null) tempUrl = "";
        int lastIndex = tempUrl.lastIndexOf('?');
        if (lastIndex != -1 && tempUrl.startsWith("file://")) {
            tempUrl = tempUrl.substring(0, lastIndex);
        }

        commentArgs.placeDeepUrl = tempUrl;

        // The place name is written to both placeName and picUrl in UploadState.
        UploadState.placeName = commentArgs.placeName;
        UploadState.picUrl = commentArgs.placeName;
        String tempShopId = commentArgs.uid;
        if (TextUtils.isEmpty(tempShopId)) {
            showLoadFailAndBack();
        } else {
            UploadState.shopId = tempShopId;
        }

    }

    /**
     * 构建上传POI所需的参数
     *
     * @return 所需的评论
     */
    private UploadPicMessage buildCommentParams() {
        // Builds a comment message from the fields. It returns null if any step throws, for
        // example when the price text is not a valid integer.
        UploadPicMessage commentParams = new UploadPicMessage();
        try {
            commentParams.uid = commentArgs.uid;
            commentParams.placeName = commentArgs.placeName;
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            if (null != locData) {
                commentParams.longitude = (float) locData.longitude;
                commentParams.latitude = (float) locData.latitude;
            }
            if (!TextUtils.isEmpty(commentText)) {
                commentParams.content = commentText;
            } else {
                commentParams.content = "";
            }
            commentParams.rating = ratingBar.getRating();
            if (payEditText != null && payEditText.getText().toString().length() > 0) {
                ControlLogStatistics.getInstance().addLog("PoiCommentPG.costInput");
                commentParams.price = Integer.valueOf(payEditText.getText().toString());
            } else {
                commentParams.price = 0;
            }

        } catch (Exception e) {
            LogUtil2.debug(logTag, e.getMessage());
            commentParams = null;
        }
        return commentParams;
    }

    private String joinRecommendNames(List<RecommendHolder> mRecommandDishList) {
        // Joins the tag ids with commas and no trailing comma. Example: ids 3 and 7 give "3,7"; a
        // null or empty list gives "".
        String tempRecommendName = "";
        if (null != mRecommandDishList && mRecommandDishList.size() > 0) {
            for (int i = 0; i < mRecommandDishList.size(); i++) {
                if (i != mRecommandDishList.size() - 1) {
                    tempRecommendName += mRecommandDishList.get(i).getTagId() + ",";
                } else {
                    tempRecommendName += mRecommandDishList.get(i).getTagId();
                }

            }
        }
        return tempRecommendName;
    }

    /**
     * 提交评论
     *
     * @param showLoadingDialog 是否显示提示
     */
    private void submitComment(UploadPicMessage params, boolean showLoadingDialog) {
        // Fills either the video message passed in or a new message with the place, location,
        // text, rating, price and tags, then commits it. If any step throws, the error is only
        // logged, so no progress dialog is shown and nothing is sent.
        UploadPicMessage commentParams = new UploadPicMessage();

        try {

            if (null != params) {
                commentParams = params;
            }
            commentParams.uid = commentArgs.uid;
            commentParams.placeName = commentArgs.placeName;
            // When the arguments gave no place name, the static srcName from setPoiDetailInfo is
            // used.
            if (TextUtils.isEmpty(commentParams.placeName)) {
                commentParams.placeName = srcName;
            }
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            if (null != locData) {
                commentParams.longitude = (float) locData.longitude;
                commentParams.latitude = (float) locData.latitude;
            }
            if (!TextUtils.isEmpty(commentText)) {
                commentParams.content = commentText;
            } else {
                commentParams.content = "";
            }
            commentParams.rating = ratingBar.getRating();

            if (payEditText != null && payEditText.getText().toString().length() > 0) {
                commentParams.price = Integer.valueOf(payEditText.getText().toString());
            } else {
                commentParams.price = 0;
            }

            if (recommendDishes != null && recommendDishes.size() > 0) {
                commentParams.tagIds = joinRecommendNames(recommendDishes);
            }
            if (showLoadingDialog) {
                MProgressDialog.show(getActivity(), "", "正在提交，请稍等");
            }
            // CommitManager reports back through onSuccess or onError on this page, and both
            // dismiss the progress dialog.
            CommitManager.getInstance().commit(commentParams, this);

            hideKeyboard();

            // Cleared once the commit has been handed off, so a later resume does not send it
            // again.
            commentPendingSubmit = false;

        } catch (Exception e) {
            LogUtil2.debug(logTag, e.getMessage());
        }
    }

    @Override
    public void onSuccess() {
        // Closes the progress dialog, resets the shared UploadState, leaves the page, and posts a
        // sticky RatingInfo with code 0 carrying the rating.
        MProgressDialog.dismiss();
        MToast.show(getContext(), "发表成功");
        Bundle bundle = new Bundle();
        bundle.putString("from", "place_comment_edit_page");
        bundle.putString("uid", commentArgs.uid);
        bundle.putString("place_name", commentArgs.placeName);
        bundle.putString("poi_name", commentArgs.poiName);
        UploadState.reset();
        getTask().goBack();
        BMEventBus.getInstance().postSticky(new RatingInfo(0, rating, "fromNative"));
    }

    @Override
    public void onError(int errorcode) {
        // The error code is posted as a sticky RatingInfo before the toast, so listeners see the
        // failure along with the rating.
        MProgressDialog.dismiss();

        BMEventBus.getInstance().postSticky(new RatingInfo(errorcode, rating, "fromNative"));
        switch (errorcode) {
            case ERR_LOGIN_FAILED:
                // A login failure opens the full login screen and sets needLoginRedirect, which
                // handlePendingSubmit checks on return.
                Intent intent = new Intent();
                intent.putExtra("src", "from_comments");
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                needLoginRedirect = true;
                MToast.show(getActivity(), R.string.comment_login_fail_des);
                break;
            case ERR_BAD_PARAM:
                MToast.show(getActivity(), R.string.comment_bad_param);
                break;
            case ERR_TOO_FREQUENT:
                MToast.show(getActivity(), R.string.comment_too_frequent);
                break;
            case ERR_USER_NOT_EXIST:
                MToast.show(getActivity(), R.string.comment_user_not_exist);
                break;
            case ERR_CHEAT_DES:
                MToast.show(getActivity(), R.string.comment_cheat_des);
                break;
            default:
                MToast.show(getActivity(), R.string.comment_fail_des);
                break;
        }
        // Resets the rapid-click timer so the user can submit again straight away.
        UgcUtils.resetClickTime();

    }

    public void showCommentDialog() {
        // The cached lists are rebuilt whenever their size no longer matches the label array. The
        // dialog lists the labels with their icons; the first row captures with 1 and the second
        // with 2 once the needed permission is granted, and the last row just closes the dialog.
        if (chooseMenuNames != null && chooseMenuNames.size() != chooseMenuLabels.length) {
            chooseMenuNames = null;
            chooseMenuIconIds = null;
        }

        if (chooseMenuIconIds == null) {
            chooseMenuIconIds = Arrays.asList(chooseMenuIcons);
        }

        if (chooseMenuNames == null) {
            chooseMenuNames = Arrays.asList(chooseMenuLabels);
        }

        ListView list = new ListView(this.getContext());

        CommentChoiceAdapter adapter = new CommentChoiceAdapter<>(this.getContext(), chooseMenuNames);

        list.setAdapter(adapter);

        list.setSelector(R.drawable.transparent);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissChoiceDialog();

                if (bottomBarController != null) {
                    switch (position) {
                        case 0:
                            // From API 23 the container activity is asked for camera permission
                            // under request code 3, and for storage permission under code 4 in the
                            // next case, the same codes used by openCamera and openGallery.
                            if (Build.VERSION.SDK_INT >= 23) {
                                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                if (activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 3);
                                } else {
                                    bottomBarController.goToCapture(1);
                                }
                            } else {
                                bottomBarController.goToCapture(1);
                            }
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= 23) {
                                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
                                } else {
                                    bottomBarController.goToCapture(2);
                                }
                            } else {
                                bottomBarController.goToCapture(2);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        choiceDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext()).setView(list).create();
        choiceDialog.show();
    }

    private class CommentChoiceAdapter<T> extends ArrayAdapter<T> {
        /**
         * The two -1 arguments pass no row layout or text view to ArrayAdapter, because getView
         * inflates every row itself.
         */
        CommentChoiceAdapter(Context context, List<T> contents) {
            super(context, -1, -1, contents);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (inflater != null) {
                    RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.alertdialog_image_text, null);
                    TextView contentView = (TextView) itemView.findViewById(R.id.text_content);
                    String op = (String) getItem(position);
                    contentView.setText(op);
                    ImageView mImage = (ImageView) itemView.findViewById(R.id.image_title);

                    if (position < chooseMenuIconIds.size()) {
                        mImage.setImageResource(chooseMenuIconIds.get(position));
                    }

                    view = itemView;

                    if (position == chooseMenuNames.size() - 1) {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            return view;
        }
    }

    /**
     * Static setter called before the page is shown. It stores the name and tag read by initViews
     * and submitComment, initialises the shared bottom-bar controller, and passes the place to the
     * error dialog if one has been created.
     */
    public static void setPoiDetailInfo(PoiDetailInfo poiDetailInfo, String stdtag, String srcname) {
        srcName = srcname;
        stdTag = stdtag;
        bottomBarController.init(poiDetailInfo);
        if (errorReportWidget != null)
            errorReportWidget.setPoiInfo(poiDetailInfo);

    }

    private void dismissChoiceDialog() {
        // The reference is cleared even when the dialog is already hidden, so the next
        // showCommentDialog builds a new one.
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        choiceDialog = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissUploadDialog();

        if (uploadSuccessCount == 0) {
            StatisticsManager.getInstance().addArg("uploadRes", "allFail");
            StatisticsManager.getInstance().addLog("UploadRes");
        } else if (uploadSuccessCount == UploadState.selectedPaths.size()) {
            StatisticsManager.getInstance().addArg("uploadRes", "allSucceed");
            StatisticsManager.getInstance().addLog("UploadRes");
        } else if (uploadSuccessCount > 0 && uploadSuccessCount < UploadState.selectedPaths.size()) {
            StatisticsManager.getInstance().addArg("uploadRes", "partSucceed");
            StatisticsManager.getInstance().addLog("UploadRes");
        }


        PicUtils.hideKeyboard(getActivity());
    }

    private void syncCategoryLabels() {
        ArrayList<PicCategoryModel> picCategories = UploadState.getPictureList();
        if (picCategories != null) {
            final int numItems = picCategories.size();
            for (int i = 0; i < numItems; i++) {
                String category = picCategories.get(i).getTypeName();
                if (category != null) {
                    PhotoSlotHolder slotHolder = photoSlots.valueAt(i);
                    if (slotHolder != null) {
                        ImageView categoryView = slotHolder.categoryView;
                    }
                }
            }
        }
    }

    /**
     * Counters restart at 0, and the upload is refused without a network or a login. A retry
     * reuses the remaining thumbnails and the open dialog. A first attempt shows the dialog and
     * compresses every selected photo on a background thread, then continues on the main thread in
     * onPostExecute.
     */
    private void startUpload() {
        uploadSuccessCount = 0;
        uploadFailCount = 0;
        LogUtil2.info(logTag, "goupload!");
        if (isAdded() && getActivity() != null) {
            PicUtils.hideKeyboard(getActivity());
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
                UgcUtils.resetClickTime();
            } else if (!AccountManager2.getInstance().isLogin()) {
                navigateToLogin();
            } else {
                if (forceUpload) {
                    // Example: if one of three photos failed, thumbPaths holds one path, so the
                    // retry expects one reply and shows 0 of 1.
                    thumbCount = UploadState.thumbPaths.size();
                    uploadRetryText.setVisibility(View.GONE);
                    uploadDivider.setVisibility(View.GONE);
                    uploadTitleText.setText(String.format(getString(R.string.upload_count), uploadSuccessCount, thumbCount));
                    uploadContentText.setText(getString(R.string.uploading));
                    startGetUserId();
                } else {
                    showUploadButtons = false;
                    showUploadDialog(String.format(getString(R.string.upload_count), uploadSuccessCount, UploadState.selectedPaths.size()), getString(R.string.uploading));
                    new AsyncTask<Void, Void, Void>(){

                        @Override
                        protected Void doInBackground(Void... params) {
                            // A new list is created for each attempt, and only photos that
                            // compress successfully are added, so thumbCount can be lower than the
                            // number of selected photos.
                            UploadState.thumbPaths = new ArrayList<>();
                            for (String photo : UploadState.selectedPaths) {
                                compressPhoto(photo);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            thumbCount = UploadState.thumbPaths.size();
                            // Runs on the main thread after compression and continues into the
                            // account check and the shop-info request.
                            startGetUserId();

                        }
                    }.execute();

                }
            }
        }
    }

    @Override
    public void onPause() {
        // Stops event delivery while the page is not in front; onResume registers again.
        super.onPause();
        BMEventBus.getInstance().unregist(this);
    }

    private void navigateToLogin() {
        // The flag tells onResume to restart the upload once the user returns signed in.
        loginRequested = true;
        Intent intent = new Intent();
        intent.putExtra("src", "from_comments");
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    private void resetUploadState() {
        // Cancels any shop-info request in flight; the second call does nothing.
        cancelShopInfoRequest();
        clearUploadCallbacks();
    }

    /**
     * Handler上传时的失败
     *
     * @param errNo   错误码
     * @param url     url地址
     * @param failMsg 失败信息
     */
    private void handleUploadError(String errNo, String url, String failMsg) {
        // Forwards the code and API path to reportUploadError.
        reportUploadError(errNo, url);
    }

    private void showUploadDialog(String title, String content) {
        // The dialog object is kept between calls, but its content view is inflated anew each
        // time, so the text fields written by uploadCallback always belong to the latest view.
        if (uploadDialog == null) {
            uploadDialog = new AlertDialog(getActivity()) {
            };
        }
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upload_loading, null);
        uploadTitleText = (TextView) dialogView.findViewById(R.id.tv_title);
        uploadContentText = (TextView) dialogView.findViewById(R.id.tv_content);
        uploadCancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
        uploadRetryText = (TextView) dialogView.findViewById(R.id.tv_upload);
        uploadDivider = dialogView.findViewById(R.id.divier2);
        if (showUploadButtons) {
            uploadDivider.setVisibility(View.VISIBLE);
            uploadRetryText.setVisibility(View.VISIBLE);
        } else {
            uploadDivider.setVisibility(View.GONE);
            uploadRetryText.setVisibility(View.GONE);
        }
        // Cancelable, so the back key fires the cancel listener, which closes the dialog and
        // cancels the shop-info request; touches outside are ignored.
        uploadDialog.setCancelable(true);
        uploadDialog.setView(dialogView);
        uploadDialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(title)) {
            uploadTitleText.setVisibility(View.GONE);
        } else {
            uploadTitleText.setVisibility(View.VISIBLE);
            uploadTitleText.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            uploadContentText.setVisibility(View.GONE);
        } else {
            uploadContentText.setVisibility(View.VISIBLE);
            uploadContentText.setText(content);
        }

        uploadCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUploadDialog();
                resetUploadState();
            }
        });

        uploadRetryText.setOnClickListener(new View.OnClickListener() {
            // Retry switches to forceUpload so startUpload resends only the thumbnails still held
            // in UploadState.
            @Override
            public void onClick(View v) {
                forceUpload = true;
                showUploadButtons = false;
                startUpload();

            }
        });

        uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissUploadDialog();
                resetUploadState();
            }
        });

        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
    }

    private void dismissUploadDialog() {
        // The reference is nulled so the next showUploadDialog builds a new dialog.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        uploadDialog = null;
    }

    /**
     * Sends one picture together with the full comment, rating, price and tags, so every photo
     * request carries the comment. It stops with a toast when external storage is not mounted or
     * the file is missing, and any exception closes the dialog with a load-failure toast.
     */
    private void uploadPhoto(String path, int index) {
        LogUtil2.debug("tag", "path=" + path);

        try {
            String sdStatus = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {

                dismissUploadDialog();
                MToast.show(getActivity(), R.string.check_SDcard);
                return;
            }

            File file = new File(path);
            if (!file.exists()) {

                dismissUploadDialog();
                MToast.show(getActivity(), "这里有问题");
            } else {
                LogUtil2.info(logTag, "goUploadPicture!");
                uploadAction = new UploadPictureAndCommentAction();
                uploadAction.setHttpMethod("post");
                uploadAction.setShopId(UploadState.shopId);

                uploadAction.setPlaceName(UploadState.placeName);

                // Longitude is sent as the X position and latitude as the Y position.
                uploadAction.setPositionX((float) UploadState.longitude);
                uploadAction.setPositionY((float) UploadState.latitude);
                uploadAction.setSysBduss(UploadState.bduss);
                uploadAction.setBduid(UploadState.bduid);
                uploadAction.setCuid(UploadState.cuid);
                uploadAction.setSysDeviceName(UploadState.deviceName);
                uploadAction.setSysDeviceSystem(UploadState.deviceSystem);
                uploadAction.setSysDeviceVersion(UploadState.deviceVersion);
                uploadAction.setSysProductName(UploadState.productName);
                uploadAction.setSysProductVersion(UploadState.productVersion);
                uploadAction.registerListener(uploadCallback);
                uploadAction.setPicPath(file.getAbsolutePath());

                if (!TextUtils.isEmpty(commentText)) {
                    uploadAction.setContent(commentText);
                } else {
                    uploadAction.setContent("");
                }
                uploadAction.setScore(ratingBar.getRating());
                // An invalid price throws NumberFormatException, which the catch below turns into
                // a load-failure toast.
                if (payEditText != null && payEditText.getText().toString().length() > 0) {
                    uploadAction.setPrice(Integer.valueOf(payEditText.getText().toString()));
                } else {
                    uploadAction.setPrice(0);
                }

                if (recommendDishes != null && recommendDishes.size() > 0) {
                    uploadAction.setTagIds(joinRecommendNames(recommendDishes));
                }

                // The index is the thumbnail's position in thumbPaths, and it is used to look up
                // that picture's category data.
                PicCategoryModel picCategoryModel = UploadState.getPicture(index);

                if (picCategoryModel != null) {
                    uploadAction.setPicInfo(picCategoryModel.getTypeCode(), picCategoryModel.getPicName(), picCategoryModel.getDishPrice());
                }

                ActionDispatcher.dispatch(uploadAction);

            }
        } catch (Exception e) {
            dismissUploadDialog();
            MToast.show(getActivity(), R.string.load_fail);
            return;
        }

    }


    private void clearUploadCallbacks() {
    }

    /**
     * Resolves a content uri to a file path. A path starting with "/document" takes the id after
     * the first colon and looks it up by _ID in the external images table, so "/document/image:42"
     * queries id "42". Other uris read the DATA column or fall back to the uri path; exceptions on
     * that branch return "".
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return "";
        }

        String path = "";

        if (uri.getPath().startsWith("/document")) {
            // Split at colon, use second item in the array
            String id = uri.getPath().split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getActivity().getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            String filePath = "";
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }

            if (!TextUtils.isEmpty(filePath)) {
                path = filePath;
            }

            cursor.close();
        } else {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};

            Cursor cursor;
            try {
                cursor = getActivity().managedQuery(uri, projection, null,
                        null, null);
                String filePath;
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    filePath = cursor.getString(column_index);
                } else {
                    filePath = null;
                }
                if (filePath == null) {
                    filePath = uri.getPath();
                }
                path = filePath;
            } catch (Exception e) {
            }
        }
        return path;

    }

    //开始请求shopinfo
    private void startShopInfoRequest() {

        // With a cached shop model the photos are sent straight away. Otherwise any earlier
        // request is cancelled and a new one is dispatched, and its reply, in shopInfoCallBack,
        // starts the photo uploads.
        if (null != shopInfoModel) {
            LogUtil2.info(logTag, "mThumPathsSize=" + thumbCount);
            int index = 0;
            for (String url : UploadState.thumbPaths) {
                uploadPhoto(url, index++);
            }
        } else {
            //取消shopInfoAction的请求
            cancelShopInfoRequest();
            LogUtil2.info(logTag, "goGetShopInfo!");
            shopInfoAction = new PoiInfoTransferAction();
            shopInfoAction.setShopId(UploadState.shopId);
            shopInfoAction.registerListener(shopInfoCallBack);
            ActionDispatcher.dispatch(shopInfoAction);
        }
    }

    //取消shopInfoAction的请求
    private void cancelShopInfoRequest() {
        if (shopInfoAction != null)
            shopInfoAction.cancel();
    }

    public void startGetUserId() {
        // Without a login it opens the login screen and closes the dialog. Otherwise it fills the
        // user id if missing and moves on to the shop-info step.
        if (!AccountManager2.getInstance().isLogin()) {
            navigateToLogin();
            dismissUploadDialog();
        } else {
            if (TextUtils.isEmpty(UploadState.bduid)) {
                UploadState.bduid = AccountManager2.getInstance().getUid();
            }
            startShopInfoRequest();
        }
    }

    private void reportUploadError(String errNo, String url) {
        // Builds an error report. The user id is "0" when empty, and the class and grade ids are
        // "0" before any shop model exists. With a model, the dish or environment status chooses a
        // fixed class id; otherwise the model's own class id is used.
        AnalysisAction analysisAction = (AnalysisAction) ActionFactory.create(ActionPaths.analysisPaths[0]);
        if (TextUtils.isEmpty(UploadState.bduid)) {
            analysisAction.setBduid("0");
        } else {
            analysisAction.setBduid(UploadState.bduid);
        }
        analysisAction.setPicId("0");
        //分析上传走的接口
        if (shopInfoModel == null) {
            analysisAction.setClassId("0");
            analysisAction.setGradeId("0");
        } else {
            analysisAction.setGradeId(shopInfoModel.gradeId);
            if (shopCategoryType == STATUS_DISH_CATER) {
                analysisAction.setClassId("150");
            } else if (shopCategoryType == STATUS_ENVIRONMENT_CATER) {
                analysisAction.setClassId("153");
            } else {
                analysisAction.setClassId(shopInfoModel.classId);
            }
        }
        analysisAction.setErrorNo(errNo);
        analysisAction.setResourcesName(trimApiPath(url));
        analysisAction.setStatLogType("mapUploadFailed");
        analysisAction.registerListener(UploadState.defaultCallback);
        ActionDispatcher.dispatch(analysisAction);
    }

    private String trimApiPath(String url) {
        // Removes "v1/" and then every slash from the API path. Example: "v1/a/b" becomes "ab".
        return url.replace("v1/", "").replace("/", "");
    }


    @Override
    public int getDefaultRequestedOrientation() {
        // portrait
        return 1;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    private void refreshPhotoSlots() {
        // Photos are laid out in rows of three. Six or more show the second and third rows, and
        // three to five show the second row; example, four photos show the second row.
        int tempsize = UploadState.selectedPaths.size();
        if (tempsize >= 6) {
            rootView.findViewById(R.id.second_part).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.third_part).setVisibility(View.VISIBLE);
        } else if (tempsize >= 3 && tempsize < 7) {
            rootView.findViewById(R.id.second_part).setVisibility(View.VISIBLE);
        } else if (tempsize < 6) {
            rootView.findViewById(R.id.second_part).setVisibility(View.GONE);
        } else if (tempsize < 3) {
            rootView.findViewById(R.id.second_part).setVisibility(View.GONE);
            rootView.findViewById(R.id.third_part).setVisibility(View.GONE);
        }



        // Slots 0 through the photo count are shown with their icons, which leaves one empty slot
        // after the last photo. Example: two photos show slots 0, 1 and 2.
        for (int i = 0; i < MAX_IMAGES; i++) {
            if (i <= UploadState.selectedPaths.size()) {
                PhotoSlotHolder slotHolder = photoSlots.valueAt(i);
                slotHolder.container.setVisibility(View.VISIBLE);
                slotHolder.categoryView.setVisibility(View.VISIBLE);
            } else {
                PhotoSlotHolder slotHolder = photoSlots.valueAt(i);
                slotHolder.container.setVisibility(View.INVISIBLE);
            }
        }
        int i = 0;
        for (String path : UploadState.selectedPaths) {
            PhotoSlotHolder slotHolder = photoSlots.valueAt(i);

            slotHolder.photoView.loadLocalImage(path);
            slotHolder.hasPhoto = true;
            i++;
        }

        // The first empty slot gets a placeholder: the video-record image when there are no
        // photos, the add-picture image otherwise. Its icon is hidden and its click listener
        // replaced, so a tap opens the chooser.
        if (i < MAX_IMAGES) {
            PhotoSlotHolder slotHolder = photoSlots.valueAt(i);

            if (i == 0) {
                slotHolder.photoView.setImage(R.drawable.poi_video_record_btn);
            } else {
                slotHolder.photoView.setImage(R.drawable.quick_common_select_pic);
            }
            slotHolder.categoryView.setVisibility(View.INVISIBLE);

            final int temp = i;
            slotHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video button is offered only when no photo has been added yet.
                    if (temp > 0) {
                        takeVideoButton.setVisibility(View.GONE);
                    } else {
                        takeVideoButton.setVisibility(View.VISIBLE);
                    }
                    photoSlots.valueAt(temp).photoView.setImageResNull();

                    chooseMenu.setVisibility(View.VISIBLE);

                    uploadPanelState = 1;

                    chooseGroupAnimView.startAnimation(slideInAnim);
                }
            });
        }

    }

    /**
     * Writes a reduced copy of one photo to the cache and adds its path to thumbPaths. Size is
     * measured in KB with available()/1024; at 50 KB or more the decode sample size is the square
     * root of KB/50. Example: 800 KB gives sqrt(16), so 4; 120 KB gives sqrt(2), truncated to 1.
     */
    private Bitmap compressPhoto(String imageUri) {
        String mImagePath = imageUri;
        if (mImagePath == null) {
            MToast.show(getActivity(), R.string.load_fail);
            return null;
        }
        File imageFile = new File(mImagePath);
        if (!imageFile.exists()) {
            MToast.show(getActivity(), R.string.load_fail);
            return null;
        }

        InputStream inputStream = null;
        try {
            try {
                inputStream = new FileInputStream(imageFile);
                // 获取文件长度
                int fileLenth = inputStream.available() / 1024;

                inputStream.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize is only set when the file reaches the threshold, so smaller files
                // decode at full size.
                if (fileLenth >= maxImageSizeKb) {
                    options.inSampleSize = (int) Math.sqrt(fileLenth / maxImageSizeKb);
                }

                Bitmap mBitmap = BitmapFactory.decodeFile(mImagePath, options);
                if (mBitmap == null) {
                    MToast.show(getActivity(), R.string.please_modify_picture);
                    return null;
                }

                // Large files are also passed through PicUtils.scaleBitmap with 600 after
                // decoding.
                if (fileLenth >= maxImageSizeKb) {
                    mBitmap = PicUtils.scaleBitmap(mBitmap, 600);
                }
                //限定长宽比如果超过2:1那么就不允许压缩
                if (mBitmap == null || mBitmap.getWidth() * 2 < mBitmap.getHeight() || mBitmap.getHeight() * 2 < mBitmap.getWidth()) {
                    //提示重新选择
                    MToast.show(getActivity(), R.string.please_modify_picture);
                    return null;
                } else {
                    // The bitmap is rotated by its EXIF data, then saved under the take-photo
                    // cache with the original file name. An empty returned path counts as failure,
                    // and no thumbnail is recorded.
                    mBitmap = UgcUtils.rotateBitmapByExif(mBitmap, mImagePath);
                    String url = PicUtils.saveBitmapToFile(mBitmap, PathConfig.takePhotoCacheDir, imageFile.getName());

                    if (TextUtils.isEmpty(url)) {
                        MToast.show(getActivity(), R.string.load_fail);
                        return null;
                    }
                    UploadState.thumbPaths.add(url);
                }
                return mBitmap;

            } catch (Exception e) {
                MToast.show(getActivity(), R.string.load_fail);
                return null;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil2.error(UploadPicFragment.class.getSimpleName(), "exception", e);
                }
            }
        }
    }

    /**
     * Opens the photo-edit page for the given slot position. That page works on the same shared
     * UploadState, and onViewCreated redraws the grid on return.
     */
    public void gotoPhotoEditPage(int imageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_index", imageIndex);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PhotoEditFragment.class.getName(), bundle);
    }

    /**
     * The page leaves first and the shared UploadState is reset after, so the next comment page
     * starts with no photos.
     */
    private void goBackAndClear() {
        getTask().goBack();
        UploadState.reset();
    }

    private void openCamera() {
        // From API 23 the camera permission is checked at runtime. A request uses code 3, and
        // onRequestPermissionsResult launches the camera once it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 3);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        // Gives up with a toast when the device has no camera, or with another toast when no app
        // can take the picture.
        PackageManager pm = BaiduMapApplication.getInstance().getPackageManager();
        if (pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            MToast.show(getActivity(), "未找到摄像头");
            return;
        }

        try {
            Intent openCameraIntent = new Intent();
            openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output path is kept in a field because onActivityResult adds that same path to
            // the selected photos.
            cameraImagePath = cameraTempDir + System.currentTimeMillis() + ".jpg";
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
            startActivityForResult(openCameraIntent, cameraRequestCode);
        } catch (ActivityNotFoundException e) {
            MToast.show(getActivity(), "未找到拍照应用");
        } catch (Exception e) {

        }
    }

    private void openGallery() {
        // Uses the same permission pattern as openCamera, with storage permission and request code
        // 4, before opening AlbumPickerPage.
        if (Build.VERSION.SDK_INT >= 23) {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            } else {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumPickerPage.class.getName());
            }
        } else {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumPickerPage.class.getName());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 3 and 4 match the camera and storage requests made in this page; the action runs
        // only when the first result is granted.
        switch (requestCode) {
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
                break;
            }
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumPickerPage.class.getName());
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful capture adds its file to the selected photos, shows the upload panel,
        // redraws the grid, and makes the new slot open the editor. Code 1001 hides the chooser
        // and shows the video preview when the result code is 0. Code 1002 with result 1000
        // removes the preview.
        switch (requestCode) {
            case cameraRequestCode:
                if (resultCode == resultOkCode) {
                    UploadState.selectedPaths.add(cameraImagePath);
                    if (UploadState.selectedPaths != null && UploadState.selectedPaths.size() > 0) {
                        showUploadPanel();
                        refreshPhotoSlots();

                        photoSlots.valueAt(UploadState.selectedPaths.size() - 1).photoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoPhotoEditPage(photoSlots.indexOfKey(v.getId()));
                            }
                        });

                    } else if (photoSource == pendingTypeCamera) {
                        photoSource = pendingTypeNone;
                    }
                }
                break;
            case 1001:
                chooseMenu.setVisibility(View.GONE);
                // mediaSelector was created when the video button was tapped, before this result
                // could arrive.
                if (resultCode == 0) {
                    mediaSelector.showVideoPreview(this, data, videoContainer, uploadPicLayout);
                }
                break;
            case 1002:
                if (resultCode == 1000 && mediaSelector != null) {
                    mediaSelector.hidePreview(videoContainer, uploadPicLayout);
                }
                break;
            default:
                break;
        }
    }

    private void showLoadFailAndBack() {
        // Used when the arguments lack a place uid, because no upload can work without a shop id.
        Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
        getTask().goBack();
    }

    private void showUploadPanel() {
        // Marks the upload panel as active, which onBackPressed reads to leave the page directly,
        // and ends any slot-started choice.
        uploadPicLayout.setVisibility(View.VISIBLE);
        chooseMenu.setVisibility(View.INVISIBLE);
        uploadPanelState = 0;
        choosingPhoto = false;
    }

    private void showChooseMenu() {
        // Ignored when the menu is already visible or an animation is running. Otherwise the menu
        // is shown at once and then slid in.
        if (chooseMenu.getVisibility() != View.VISIBLE && !animating) {
            chooseMenu.setVisibility(View.VISIBLE);
            uploadPanelState = 1;
            chooseGroupAnimView.startAnimation(slideInAnim);
        }
    }

    private void hideChooseMenu() {
        // Taps during an animation are ignored. The real work (hiding the menu and acting on
        // pendingAction) happens when the slide-out animation ends.
        if (!animating) {
            chooseGroupAnimView.startAnimation(slideOutAnim);
        }
    }

}
