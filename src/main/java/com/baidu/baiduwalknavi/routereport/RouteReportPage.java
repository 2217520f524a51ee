/*
 * Runs a multi-step form for reporting a route problem, built from one inflated layout whose views
 * are looked up once and then shown, hidden or rewired as the user moves between steps. A
 * four-value level state moves forward and back through changeLevel: pick a main category, pick a
 * point on the map, then give a sub-category, voice or text, and a photo before submitting. The
 * form data lives in the shared RouteReportManager2 page info, not in this class.
 * RouteReportManager gets numeric action codes on each step change and does the final submission.
 * The record and photo dialogs report back through listeners, which update that page info and the
 * enabled state of the submit button.
 */
package com.baidu.baiduwalknavi.routereport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routereport.RouteReportManager2.RouteReportItem;
import com.baidu.baiduwalknavi.routereport.adapter.ImageGridAdapter;
import com.baidu.baiduwalknavi.routereport.adapter.ImageGridAdapter.OnImageItemClickListener;
import com.baidu.baiduwalknavi.routereport.adapter.TextGridAdapter;
import com.baidu.baiduwalknavi.routereport.adapter.TextGridAdapter.OnTextItemSelectListener;
import com.baidu.baiduwalknavi.routereport.media.PermissionHelper;
import com.baidu.baiduwalknavi.routereport.media.PicProcessing.PicProcessResult;
import com.baidu.baiduwalknavi.routereport.view.PhotoDialog;
import com.baidu.baiduwalknavi.routereport.view.PhotoDialog.PhotoResultListener;
import com.baidu.baiduwalknavi.routereport.view.RecordDialog;
import com.baidu.baiduwalknavi.routereport.view.RecordDialog.RecordResultListener;
import com.baidu.baiduwalknavi.routereport.view.UgcCustomLinearScrollView;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.walknavi.ui.util.TipTool;
import com.baidu.wnplatform.statistics.WNaviStatistics;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the views and input flags for one report form. An instance works only after the
 * constructor has inflated the layout; otherwise getView returns null and the other members stay
 * unset.
 */
public class RouteReportPage {
    /**
     * Longest description kept; afterTextChanged cuts anything longer back to this many
     * characters.
     */
    private static final int MAX_DESC_LENGTH = 100;

    /**
     * Background of the voice button when nothing is entered, so a tap starts a recording.
     */
    private static final int ICON_VOICE = R.drawable.wsdk_route_report_sub_info_fill_sounds_icon;

    /**
     * Background shown once a recording or typed text exists, so a tap clears that input.
     */
    private static final int ICON_VOICE_DELETED = R.drawable.wsdk_route_report_sub_info_fill_sounds_deleted_icon;

    /**
     * Picks which main categories are loaded and whether statistics are logged under the cycling
     * or walking page names; its ordinal is also handed to RouteReportManager2.
     */
    public enum PageType {
        FOOT_PAGE,
        BIKE_PAGE
    }


    private Activity activity = null;

    /**
     * Set once in the constructor; each statistics branch tests it against both values.
     */
    private PageType pageFrom;


    /**
     * The inflated page; it stays null when inflation fails, and then findViews and the rest of
     * the setup are skipped.
     */
    private View rootView = null;

    /**
     * Parent of the two shades; setShade either hides it or shows it with one of the two children
     * visible.
     */
    private View shadeContainer = null;

    private View transparentShade = null;

    private View greyShade = null;

    private ViewGroup selectionPointerContainer = null;

    private View titleContainer;

    private View backContainer;

    /**
     * Returned by getFadeLayer, and setShade gives it the same touch listener as the shade
     * container.
     */
    private RelativeLayout fadeLayer;

    private RelativeLayout footContainer;

    private LinearLayout mainFlevelLayout = null;

    private GridView mainGridView = null;

    private ImageGridAdapter mainTypeAdapter = null;

    private UgcCustomLinearScrollView slevelScrollView = null;

    /**
     * Becomes true on the first global layout of the submit button. Until then, showSecondLevel
     * and showSelectPoint skip expand and collapse of the second-level scroll view.
     */
    private boolean layoutReady = false;

    private ImageView slevelIcon = null;

    private TextView slevelTitle = null;

    private View selectPointPrompt = null;

    private View addrInfoContainer = null;

    private TextView addrInfo = null;

    private View editAddrIcon = null;

    private View editAddrText = null;

    private View subScrollLayout = null;

    private GridView subTypeGrid = null;

    private TextGridAdapter subTypeAdapter = null;

    private ImageView soundsImage = null;

    private RecordDialog recordDialog = null;

    private TextView soundsTimeText = null;

    private EditText descEdit = null;

    private ImageView photoIcon = null;

    private View photoShowLayout = null;

    private ImageView photoImage = null;

    private ImageView photoDeleteIcon = null;

    private PhotoDialog photoDialog = null;

    /**
     * True when a voice recording or non-empty description text exists, because both the voice
     * button and the text watcher set it. It is one of the three conditions that enable submit.
     */
    private boolean hasVoice = false;

    /**
     * Set by showPhoto and cleared by hidePhoto; the third condition checked by
     * updateSubmitButton.
     */
    private boolean hasPhoto = false;

    private Button submitButton = null;

    /**
     * Main categories loaded in the constructor; their count sets the main grid's column count and
     * the height from getGridSize.
     */
    public ArrayList<RouteReportItem> mainTypes = null;

    /**
     * Steps of the form. changeLevel moves one step up or down, and stepping up from SECOND_LEVEL
     * wraps back to NONE after submission.
     */
    private enum LevelState {
        NONE,
        FIRST_LEVEL,
        SELECT_POINT,
        SECOND_LEVEL
    }

    /**
     * Written only by changeLevel, except that showMainLevel resets it to NONE.
     */
    private LevelState level = LevelState.NONE;

    /**
     * With a null activity nothing is set up. Order matters: findViews must run before
     * initDescriptionInput, which uses the views without null checks, and listeners are bound
     * before showMainLevel opens the first step. RouteReportManager2's items are cleared before
     * the categories for the current route type and page type are fetched.
     */
    public RouteReportPage(Activity activity, boolean navigating, PageType type) {
        if (activity != null) {
            this.activity = activity;
            this.pageFrom = type;
            try {
                rootView = this.activity.getLayoutInflater().inflate(R.layout.wsdk_route_report_layout_main_page, null);
            } catch (Exception e) {
                rootView = null;
            }
            // Returns without throwing; getView then gives null, which the caller can check.
            if (rootView == null) {
                return;
            }
            RouteReportManager2.getInstance().clearItems();

            mainTypes = RouteReportManager2.getInstance().getRouteItems(RouteReportManager
                    .getInstance().getRouteType(), type);

            RouteReportManager2.getInstance().setPageType(type.ordinal());

            findViews();

            initDescriptionInput();

            bindListeners();

            showMainLevel();
        }
    }

    /**
     * Forces the level to NONE so that changeLevel(true) always lands on FIRST_LEVEL and builds
     * the main grid, whatever state came before.
     */
    private void showMainLevel() {
        level = LevelState.NONE;
        changeLevel(true);
        slevelScrollView.setScrollSupport(true);
    }

    // 绑定各个元素的监听器
    private void bindListeners() {
        // An empty handler, so taps on the title are consumed and do nothing.
        if (titleContainer != null) {
            titleContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {}
            });
        }
        // Back steps the form down one level, the same as the device back key when no recording
        // dialog is showing.
        if (backContainer != null) {
            backContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeLevel(false);
                }
            });
        }
        if (submitButton != null) {
            // Runs on every layout pass, but the flag lets only the first one collapse the scroll
            // view.
            submitButton.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (!layoutReady && slevelScrollView != null) {
                        layoutReady = true;
                        slevelScrollView.collapse();
                    }
                }
            });
        }
        if (slevelScrollView != null) {
            // Dragging the panel closed on the second level returns to point selection. Opening it
            // while still selecting a point dispatches action 11.
            slevelScrollView.setOnStatusChangeListener(new UgcCustomLinearScrollView.OnStatusChangeListener() {

                @Override
                public void onStatusChange(int position) {
                    if (position == 1) { // close
                        if (level == LevelState.SECOND_LEVEL) {
                            changeLevel(false);
                        }
                    } else { // open
                        if (level == LevelState.SELECT_POINT) { // 在地图上选择点
                            RouteReportManager.getInstance().dispatchAction(11);
                        }
                    }
                }
            });
        }
        if (descEdit != null) {
            descEdit.setOnFocusChangeListener(focusListener);
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs on every tap, and the statistics log is written even when submitReport
                    // returns early without sending.
                    submitReport();
                    if (pageFrom == PageType.BIKE_PAGE)
                        WNaviStatistics.getInstance().addLog("CycleUgcPg.ReportBtnPressed");
                    if (pageFrom == PageType.FOOT_PAGE)
                        WNaviStatistics.getInstance().addLog("WalkUgcPg.ReportBtnPressed");
                }
            });
        }
        if (soundsImage != null) {
            soundsImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (soundsTimeText == null || descEdit == null) {
                        return;
                    }
                    // One button has three roles, chosen by hasVoice and by whether the duration
                    // label is visible: delete a recording, clear typed text, or start recording.
                    if (hasVoice) {
                        if (soundsTimeText.isShown()) { // 已经录音，需要删除
                            // Deleting a recording clears the stored audio path, sets recordTime
                            // to -1 and shows the text box again.
                            hasVoice = false;
                            soundsTimeText.setVisibility(View.GONE);
                            descEdit.setVisibility(View.VISIBLE);
                            setViewBackground(v, ICON_VOICE);
                            RouteReportManager2.getInstance().setRoutePath((String) null);
                            RouteReportManager2.getInstance().getPageInfo().recordTime = -1;
                            updateSubmitButton();
                        } else { // 输入了文字描述，需要删除
                            hasVoice = false;
                            setViewBackground(v, ICON_VOICE);
                            if (descEdit != null) {
                                // Clearing the text runs descWatcher at once, which stores an
                                // empty description; the next statement then replaces it with
                                // null.
                                descEdit.setText("");
                            }
                            RouteReportManager2.getInstance().getPageInfo().description = null;
                            updateSubmitButton();
                        }
                    } else { // 没有语音描述，需要语音描述
                        startVoiceRecording();
                        if (pageFrom == PageType.BIKE_PAGE)
                            WNaviStatistics.getInstance().addLog("CycleUgcPg.VoiceBtnPressed");
                        if (pageFrom == PageType.FOOT_PAGE)
                            WNaviStatistics.getInstance().addLog("WalkUgcPg.VoiceBtnPressed");
                    }
                }
            });
        }
        if (photoIcon != null) {
            photoIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is reused across taps until a cancel or a photo result nulls it,
                    // so the next tap after that builds a new one.
                    if (photoDialog == null) {
                        photoDialog = new PhotoDialog(activity);
                    }
                    // The listeners are set again on each tap, so a reused dialog still reports to
                    // this page.
                    photoDialog.setPhotoResultListener(photoListener);
                    photoDialog.setOnCancelListener(new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (photoDialog != null) {
                                photoDialog.dismiss();
                                photoDialog = null;
                            }
                        }
                    });
                    photoDialog.show();
                    if (pageFrom == PageType.BIKE_PAGE)
                        WNaviStatistics.getInstance().addLog("CycleUgcPg.PhotoBtnPressed");
                    if (pageFrom == PageType.FOOT_PAGE)
                        WNaviStatistics.getInstance().addLog("WalkUgcPg.PhotoBtnPressed");
                }
            });
        }
    }
    
    /**
     * 拍照/相册activity返回处理
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on only while a photo dialog exists; after a result or cancel has
        // nulled it, a late result is dropped.
        if (photoDialog != null) {
            photoDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code 1 retries starting a recording, and code 2 reopens the camera through the
     * existing photo dialog. Only the first grant result is checked, and an empty array counts as
     * refused and shows a toast.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startVoiceRecording();
                } else {
                    MToast.show(activity, "没有麦克风权限，请打开后重试");
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (photoDialog != null) {
                        photoDialog.openCamera();
                    }
                } else {
                    MToast.show(activity, "没有照相机权限，请打开后重试");
                }
                break;
            }
            default:
                break;
        }
    }

    // 开始语音录制
    private void startVoiceRecording() {
        // Without microphone permission only action 2 is dispatched. With it, any earlier dialog
        // is released through the static RecordDialog.release before a new one is made.
        if (!PermissionHelper.hasPermission(activity, android.Manifest.permission.RECORD_AUDIO, true,
                "没有麦克风权限，请打开后重试")) {
            RouteReportManager.getInstance().dispatchAction(2);
        } else {
            if (recordDialog != null) {
                RecordDialog.release();
            }
            // 这里要检查activity
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The result listener is attached after show; results arrive in recordListener.
            recordDialog = new RecordDialog(activity);
            recordDialog.show();
            recordDialog.setRecordResultListener(recordListener);
        }
    }

    // 收起录音dialog
    private void dismissRecordDialog() {
        // When the activity is finishing, this returns before touching the dialog, so the
        // recordDialog reference is kept.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (recordDialog != null) {
            if (recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
            recordDialog = null;
        }
    }

    // 显示录制的语音消息
    private void showRecordedVoice(int recordTime) {
        if (soundsImage == null || descEdit == null || soundsTimeText == null) {
            return;
        }
        // Hides the text box while a recording exists, so only one of the two inputs is shown at a
        // time.
        soundsTimeText.setVisibility(View.VISIBLE);
        descEdit.setVisibility(View.GONE);
        setViewBackground(soundsImage, ICON_VOICE_DELETED);
        // The duration is placed inside the label; a 12 second recording reads as the label, then
        // 12 and a quote mark.
        soundsTimeText.setText(Html.fromHtml("语音描述  <font color=\"#3a86fd\"> " +
                recordTime + " \""));
        hasVoice = true;
        updateSubmitButton();
    }

    // 发起提交请求
    private void submitReport() {
        // With no network the report is not sent and the form stays at its current level.
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), "网络异常, 请稍后重试");
            return;
        }
        // The current location fills both userLocation and reportLocation with the same formatted
        // string; formatLatLng takes longitude first.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        double lat = locData.latitude;
        double lng = locData.longitude;
        String retStr = RouteReportManager2.formatLatLng(lng, lat);
        RouteReportManager2.getInstance().getPageInfo().userLocation = retStr;
        RouteReportManager2.getInstance().getPageInfo().cityName = locData.city;
        RouteReportManager2.getInstance().getPageInfo().cityCode = Integer.valueOf(locData.cityCode);
        RouteReportManager2.getInstance().getPageInfo().reportLocation = retStr;
        Bundle addrResult = RouteReportManager2.getInstance().getAddrResult();
        // The report is sent only when an address result exists; otherwise nothing happens and no
        // message is shown.
        if (addrResult != null) {
            // Coordinates are cut to whole numbers, so ptx 1234.9 and pty 567.2 give the point
            // string "1234,567".
            int x = (int) addrResult.getDouble("ptx");
            int y = (int) addrResult.getDouble("pty");
            RouteReportManager2.getInstance().getPageInfo().point = x + "," + y;
            RouteReportManager2.getInstance().getPageInfo().address = addrResult.getString("address");
            RouteReportManager.getInstance().submitReport();
            // the report sent, the form closes
            changeLevel(true);
        }
    }

    // 显示照片
    private void showPhoto(Bitmap bitmap) {
        // A null bitmap or a missing view leaves hasPhoto unchanged, so a failed photo does not
        // enable submit.
        if (photoShowLayout == null || photoImage == null || photoDeleteIcon == null ||
                photoIcon == null || bitmap == null) {
            return;
        }
        hasPhoto = true;
        photoShowLayout.setVisibility(View.VISIBLE);
        photoIcon.setVisibility(View.GONE);
        photoImage.setImageBitmap(bitmap);
        // The delete icon only hides the preview and clears hasPhoto. The stored photo path stays
        // until resetReportState.
        photoDeleteIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePhoto();
            }
        });
    }

    // 对话框回调
    private RecordResultListener recordListener = new RecordResultListener() {

        @Override
        public void onRecordFinished(int time, String amrRecordPath, boolean succeed) {
            // Closes the dialog first. A failed recording does nothing more, and a successful one
            // of zero seconds only shows a toast and stores no path.
            dismissRecordDialog();
            if (succeed) {
                if (time == 0) {
                    MToast.show(activity, "录音时间太短");
                } else {
                    showRecordedVoice(time);
                    // Storing a recording clears the description, since hasVoice now stands for
                    // the recording.
                    RouteReportManager2.getInstance().setRoutePath(amrRecordPath);
                    RouteReportManager2.getInstance().getPageInfo().recordTime = time;
                    RouteReportManager2.getInstance().getPageInfo().description = null;
                }
            }
        }
    };

    // 收起照相的对话框
    private void dismissPhotoDialog() {
        // Nulls the field so the next photo tap builds a new dialog.
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
    }

    // 照片回调
    private PhotoResultListener photoListener = new PhotoResultListener() {

        @Override
        public void onSuccess(PicProcessResult result) {
            showPhoto(result.bitmap);
            // The processed file path is stored as the alternate route path, and resetReportState
            // later deletes that file.
            RouteReportManager2.getInstance().setAltRoutePath(result.filePath);
            dismissPhotoDialog();
            updateSubmitButton();
        }

        @Override
        public void onError(String errMsg) {
            // On error the dialog closes with no message, and the form is left unchanged.
            dismissPhotoDialog();
        }
    };

    // 初始化文字显示区域
    private void initDescriptionInput() {
        // Uses the views without null checks, so it relies on findViews having found all of them.
        // The start state is: text box visible, duration label hidden, main grid shown,
        // second-level panel gone.
        soundsTimeText.setVisibility(View.GONE);
        descEdit.setVisibility(View.VISIBLE);
        descEdit.addTextChangedListener(descWatcher);

        descEdit.setHintTextColor(Color.parseColor("#999999"));
        mainFlevelLayout.setVisibility(View.VISIBLE);
        slevelScrollView.setVisibility(View.GONE);
    }

    // 输入框失去焦点时收起软键盘
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast assumes the listener is attached only to EditText views; bindListeners
            // attaches it to descEdit.
            if (!hasFocus) {
                EditText edit = (EditText) v;
                InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        }
    };

    /**
     * After each edit, brings hasVoice, the stored description and the submit button in line with
     * the text box.
     */
    TextWatcher descWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (descEdit == null || soundsImage == null) {
                return;
            }
            // Empty text clears hasVoice and restores the record icon. The first typed character
            // sets it and shows the delete icon, so the voice button then clears text instead of
            // recording.
            if (s.length() <= 0) {
                if (hasVoice) {
                    hasVoice = false;
                    if (soundsImage != null) {
                        setViewBackground(soundsImage, ICON_VOICE);
                    }
                }
            } else {
                if (!hasVoice) {
                    hasVoice = true;
                    if (soundsImage != null) {
                        setViewBackground(soundsImage, ICON_VOICE_DELETED);
                    }
                }
            }
            // setText here re-enters this watcher with exactly 100 characters, and that inner call
            // runs to the end before the outer one goes on. For example, pasting 120 characters
            // keeps the first 100, puts the cursor at the end and shows a toast.
            if (s.length() > MAX_DESC_LENGTH) {   // 超过100个字符时截断
                String str = descEdit.getText().toString();
                descEdit.setText(str.substring(0, MAX_DESC_LENGTH));
                Selection.setSelection(descEdit.getText(), MAX_DESC_LENGTH);
                TipTool.onCreateToastDialog(activity, "字数长度不能超过100个字符");
            }
            // Stored trimmed, so text of only spaces still sets hasVoice but is saved as an empty
            // description.
            RouteReportManager2.getInstance().getPageInfo().description = descEdit.getText()
                    .toString().trim();
            updateSubmitButton();
        }
    };

    /**
     * Null when the activity was null or inflation failed.
     */
    public View getView() {
        return rootView;
    }

    // 查找界面元素
    private void findViews() {
        // Each lookup gives null if the layout lacks that id. Most later uses check for null, but
        // initDescriptionInput, showSecondLevel, showSelectPoint and setupSubTypes use some of
        // these views directly.
        shadeContainer = rootView.findViewById(R.id.shade_container);
        transparentShade = rootView.findViewById(R.id.transparent_shade);
        greyShade = rootView.findViewById(R.id.grey_shade);
        selectionPointerContainer = (ViewGroup) rootView
                .findViewById(R.id.selection_pointer_container);

        titleContainer = rootView.findViewById(R.id.title_container);

        backContainer = rootView.findViewById(R.id.back_container);

        fadeLayer = (RelativeLayout)rootView.findViewById(R.id.ugc_sub_fade_layer);

        footContainer = (RelativeLayout)rootView.findViewById(R.id.foot_container);

        mainFlevelLayout = (LinearLayout)rootView
                .findViewById(R.id.ugc_report_main_Flevel_Layout);

        mainGridView = (GridView) rootView.findViewById(R.id.ugc_report_main_grideview);

        soundsImage = (ImageView) rootView.findViewById(R.id.ugc_report_sounds_imageview);

        slevelScrollView = (UgcCustomLinearScrollView) rootView
                .findViewById(R.id.ugc_report_main_Slevel_Layout);

        slevelIcon = (ImageView) rootView.findViewById(R.id.ugc_report_slevel_icon);

        slevelTitle = (TextView) rootView.findViewById(R.id.ugc_report_slevel_title);

        addrInfoContainer = rootView.findViewById(R.id.slevel_addr_info_container);

        addrInfo = (TextView) rootView.findViewById(R.id.slevel_addr_info);

        editAddrIcon = rootView.findViewById(R.id.slevel_edit_addr_icon);

        editAddrText = rootView.findViewById(R.id.slevel_edit_addr_txt);

        selectPointPrompt = rootView.findViewById(R.id.slevel_select_point_prompt);

        subScrollLayout = rootView.findViewById(R.id.ugc_sub_scroll_layout);

        subTypeGrid = (GridView) rootView.findViewById(R.id.route_report_slevel_gridview);

        descEdit = (EditText) rootView.findViewById(R.id.ugc_report_sub_descri_etext);

        photoIcon = (ImageView) rootView.findViewById(R.id.ugc_sub_info_fill_photo_iv);

        photoShowLayout = rootView.findViewById(R.id.ugc_sub_photo_show_layout);

        photoImage = (ImageView) rootView.findViewById(R.id.ugc_sub_photo_show_iv);

        photoDeleteIcon = (ImageView) rootView.findViewById(R.id.ugc_sub_photo_show_delete_iv);

        soundsTimeText = (TextView) rootView.findViewById(R.id.ugc_report_sounds_timesum_tview);

        submitButton = (Button) rootView.findViewById(R.id.ugc_report_reported_button);
    }

    // 设置主分类的网格视图
    private void setupMainTypeGrid() {
        // The main type is reset even when no grid can be built, so a choice from before the
        // rebuild is dropped.
        RouteReportManager2.getInstance().getPageInfo().mainType = -1;
        if (mainGridView == null || mainTypes == null || mainTypes.size() <= 0) {
            return;
        }
        // Columns are capped at four: 6 categories give a four-column grid with two rows, and 3
        // categories give three columns.
        if (mainTypes.size() >= 4) {
            mainGridView.setNumColumns(4);
        } else {
            mainGridView.setNumColumns(mainTypes.size());
        }
        mainTypeAdapter = new ImageGridAdapter(activity,
                mainTypes,
                new OnImageItemClickListener() {

                    @Override
                    public void onItemClick(int position, RouteReportItem data) {
                        // A choice is stored as the current item, then action 6 is dispatched for
                        // selectable types or 7 otherwise, and the form moves on to SELECT_POINT.
                        if (data != null) {
                            RouteReportManager2.getInstance().getPageInfo().mainType = data.type;
                            RouteReportManager2.getInstance().setCurrentItem(data);
                            if (RouteReportManager2.isSelectable(data.type)) {
                                RouteReportManager.getInstance().dispatchAction(6);
                            } else {
                                RouteReportManager.getInstance().dispatchAction(7);
                            }
                            changeLevel(true);
                            if (pageFrom == PageType.BIKE_PAGE) {
                                WNaviStatistics.getInstance().addArg("title", data.title);
                                WNaviStatistics.getInstance().addLog("CycleUgcPg.MainTypeSelected");
                            }
                            if (pageFrom == PageType.FOOT_PAGE) {
                                WNaviStatistics.getInstance().addArg("title", data.title);
                                WNaviStatistics.getInstance().addLog("WalkUgcPg.MainTypeSelected");
                            }
                        }
                    }
                });
        // The adapter is given the grid before it is attached to it.
        mainTypeAdapter.setGridView(mainGridView);
        mainGridView.setAdapter(mainTypeAdapter);
    }

    /**
     * Lets callers place views in the fade layer; setShade also controls its touch handling.
     */
    public RelativeLayout getFadeLayer() {
        return fadeLayer;
    }

    public ViewGroup getSelectionPointerContainer() {
        return selectionPointerContainer;
    }

    /**
     * Always consumes the back key. It closes a showing recording dialog; otherwise it steps down
     * one level, which does nothing at NONE.
     */
    public boolean onBackPressed() {
        if (recordDialog != null && recordDialog.isShowing()) {
            dismissRecordDialog();
        } else {
            changeLevel(false);
        }
        return true;
    }

    /**
     * The first value is fixed at 64. The second is rows of four items times 77, plus 50, plus 22
     * between rows. For 6 items there are 2 rows, giving 154 + 50 + 22 = 226; with no items the
     * formula gives 50 - 22 = 28.
     */
    public int[] getGridSize() {
        int[] size = new int[2];
        size[0] = 64;
        int rows = 0;
        if (mainTypes != null) {
            rows = (int) Math.ceil(mainTypes.size() / 4.0);
        }
        size[1] = rows * 77 + 50 + (rows - 1) * 22;
        return size;
    }

    /**
     * Synchronized on this page instance, and each call moves at most one step. Every branch sets
     * level before dispatching its actions; the SELECT_POINT step up also refreshes sub-type
     * visibility first.
     */
    synchronized void changeLevel(boolean increase) {
        switch (level) {
            case NONE:
                if (increase) {
                    level = LevelState.FIRST_LEVEL;
                    if (titleContainer != null) {
                        titleContainer.setVisibility(View.GONE);
                    }
                    setupMainTypeGrid();
                    // Grey shade with a listener: any touch on the shade or the fade layer steps
                    // back to NONE.
                    setShade(true, true, new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            changeLevel(false);
                            return true;
                        }
                    });
                    // Dispatches the same pair, 5 and 14, as the return from point selection.
                    RouteReportManager.getInstance().dispatchAction(5);
                    RouteReportManager.getInstance().dispatchAction(14);
                }
                break;
            case FIRST_LEVEL:
                if (increase) {
                    level = LevelState.SELECT_POINT;
                    if (titleContainer != null) {
                        titleContainer.setVisibility(View.VISIBLE);
                    }
                    // The shade and its touch listeners are removed while a point is picked, and
                    // the fade layer is made visible.
                    setShade(false, false, null);
                    if (fadeLayer != null) {
                        fadeLayer.setVisibility(View.VISIBLE);
                    }
                    RouteReportManager.getInstance().dispatchAction(8);
                    RouteReportManager.getInstance().dispatchAction(13);
                    RouteReportManager.getInstance().dispatchAction(4);
                    if (mainFlevelLayout != null)
                        mainFlevelLayout.setVisibility(View.GONE);
                    showSelectPoint();
                } else {
                    // Stepping down from the main grid only sets the level and dispatches action
                    // 1; no views are changed here.
                    level = LevelState.NONE;
                    RouteReportManager.getInstance().dispatchAction(1);
                }
                break;
            case SELECT_POINT:
                if (increase) {
                    updateSubTypeVisibility();
                    level = LevelState.SECOND_LEVEL;
                    if (titleContainer != null) {
                        titleContainer.setVisibility(View.VISIBLE);
                    }
                    // Transparent shade whose touches step back to point selection, unless
                    // isRapidClick reports a touch within 800 ms of the last accepted one.
                    setShade(true, false, new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (!isRapidClick())
                                changeLevel(false);
                            return true;
                        }
                    });
                    RouteReportManager.getInstance().dispatchAction(5);
                    RouteReportManager.getInstance().dispatchAction(9);
                    if (addrInfo != null) {
                        Bundle result = RouteReportManager2.getInstance().getAddrResult();
                        if (result != null) {
                            String address = result.getString("address");
                            // Shows a generic label when the address is empty or missing from the
                            // bundle.
                            addrInfo.setText(TextUtils.isEmpty(address) ? "地图上的点" : address);
                        }
                    }
                    if (editAddrIcon != null) {
                        // Both edit controls go back to point selection; their listeners are set
                        // again on each entry and replace the old ones.
                        editAddrIcon.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                changeLevel(false);
                            }
                        });
                    }
                    if (editAddrText != null) {
                        editAddrText.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                changeLevel(false);
                                if (pageFrom == PageType.BIKE_PAGE)
                                    WNaviStatistics.getInstance().addLog("CycleUgcPg.EditAddressBtnPressed");
                                if (pageFrom == PageType.FOOT_PAGE)
                                    WNaviStatistics.getInstance().addLog("WalkUgcPg.EditAddressBtnPressed");

                            }
                        });
                    }
                    showSecondLevel();
                } else {
                    // Going back to the grid discards the inputs through resetReportState, which
                    // also deletes the recorded audio and photo files.
                    level = LevelState.FIRST_LEVEL;
                    resetReportState();
                    if (titleContainer != null) {
                        titleContainer.setVisibility(View.GONE);
                    }
                    setShade(true, true, new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            changeLevel(false);
                            return true;
                        }
                    });
                    RouteReportManager.getInstance().dispatchAction(5);
                    RouteReportManager.getInstance().dispatchAction(14);
                    // Swaps the second-level panel for the main grid. The grid is not rebuilt, so
                    // its adapter and stored main type remain.
                    if (mainFlevelLayout != null && slevelScrollView != null) {
                        mainFlevelLayout.setVisibility(View.VISIBLE);
                        slevelScrollView.setVisibility(View.GONE);
                    }
                }
                break;
            case SECOND_LEVEL:
                if (increase) {
                    // Used after submission; moves the form to NONE without touching any views
                    // here.
                    level = LevelState.NONE;
                    RouteReportManager.getInstance().dispatchAction(10);
                    RouteReportManager.getInstance().dispatchAction(3);
                } else {
                    // Going back to point selection keeps the sub-type, voice, text and photo
                    // inputs. showSelectPoint rebuilds the sub-type grid with the stored sub-type
                    // preselected.
                    level = LevelState.SELECT_POINT;
                    if (titleContainer != null) {
                        titleContainer.setVisibility(View.VISIBLE);
                    }
                    setShade(false, false, null);
                    if (fadeLayer != null) {
                        fadeLayer.setVisibility(View.VISIBLE);
                    }
                    RouteReportManager.getInstance().dispatchAction(10);
                    RouteReportManager.getInstance().dispatchAction(4);
                    RouteReportManager.getInstance().dispatchAction(13);
                    RouteReportManager.getInstance().dispatchAction(12);
                    if (mainFlevelLayout != null) {
                        mainFlevelLayout.setVisibility(View.GONE);
                    }
                    showSelectPoint();
                }
                break;
            default:
                break;
        }
    }

    // 更新二级分类是否可见
    private void updateSubTypeVisibility() {
        // Uses GONE when there are no sub items, while setupSubTypes uses INVISIBLE, which keeps
        // the grid's space, for the same case.
        RouteReportItem data = RouteReportManager2.getInstance().getCurrentItem();
        if (data != null && data.subItems != null && data.subItems.size() > 0) {
            subTypeGrid.setVisibility(View.VISIBLE);
        } else {
            subTypeGrid.setVisibility(View.GONE);
        }
    }

    private void showSecondLevel() {
        RouteReportItem data = RouteReportManager2.getInstance().getCurrentItem();
        if (slevelTitle == null || selectPointPrompt == null || addrInfoContainer == null ||
                data == null || subScrollLayout == null) {
            return;
        }

        // A null title shows as empty text.
        slevelTitle.setText(data.title == null ? "" : data.title);
        selectPointPrompt.setVisibility(View.GONE);
        addrInfoContainer.setVisibility(View.VISIBLE);
        updateSubmitButton();
        subScrollLayout.setVisibility(View.VISIBLE);
        slevelScrollView.setVisibility(View.VISIBLE);
        // Before the first layout the panel is left as laid out, and the global layout listener
        // collapses it once.
        if (layoutReady) {
            slevelScrollView.expand();
        }
    }

    // 重置报路况状态
    private void resetReportState() {
        // A sub-type of -1 disables submit unless voice, text or a photo remains; hidePhoto at the
        // end recomputes the button.
        RouteReportManager2.getInstance().getPageInfo().subType = -1;
        RouteReportManager2.getInstance().getPageInfo().description = null;
        RouteReportManager2.getInstance().getPageInfo().recordTime = 0;
        // Any error while deleting is swallowed, so the reset goes on and the path is still
        // cleared.
        try {
            if (RouteReportManager2.getInstance().getRoutePath() != null) {
                File tempFile = new File(RouteReportManager2.getInstance().getRoutePath());
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } catch (Throwable e) {
        }
        RouteReportManager2.getInstance().setRoutePath((String) null);
        if (descEdit != null && soundsTimeText != null && soundsImage != null) {
            soundsTimeText.setVisibility(View.GONE);
            // setText("") fires descWatcher, which clears hasVoice and stores an empty description
            // after the null set above.
            descEdit.setText("");
            descEdit.setVisibility(View.VISIBLE);
            setViewBackground(soundsImage, ICON_VOICE);
        }
        try {
            if (RouteReportManager2.getInstance().getAltRoutePath() != null) {
                File tempFile = new File(RouteReportManager2.getInstance().getAltRoutePath());
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } catch (Throwable e) {
        }
        RouteReportManager2.getInstance().setAltRoutePath((String) null);
        hidePhoto();
    }

    // 显示选择地点的图标
    private void showSelectPoint() {
        // Each time point selection is shown, it reloads the category icon and rebuilds the
        // sub-type grid.
        RouteReportItem data = RouteReportManager2.getInstance().getCurrentItem();
        if (slevelTitle == null || selectPointPrompt == null || addrInfoContainer == null ||
                data == null) {
            return;
        }
        slevelTitle.setText(data.title == null ? "" : data.title);
        RouteReportManager.setDefaultImage(slevelIcon, RouteReportManager2
                .getInstance().getIconResId(data.type), data.iconUrl);
        selectPointPrompt.setVisibility(View.VISIBLE);
        addrInfoContainer.setVisibility(View.GONE);
        setupSubTypes(data);
        slevelScrollView.setVisibility(View.VISIBLE);
        // Collapsed while a point is picked; skipped before the first layout.
        if (layoutReady) {
            slevelScrollView.collapse();
        }
    }

    // 隐藏照片
    private void hidePhoto() {
        if (photoShowLayout == null || photoIcon == null) {
            return;
        }
        hasPhoto = false;
        photoShowLayout.setVisibility(View.GONE);
        photoIcon.setVisibility(View.VISIBLE);
        updateSubmitButton();
    }

    // 设置二级分类的网格视图
    private void setupSubTypes(RouteReportItem data) {
        if (data == null) {
            return;
        }
        // Columns are capped at four as in the main grid; a new adapter is made on each call.
        if (data.subItems != null && data.subItems.size() > 0) {
            subTypeGrid.setVisibility(View.VISIBLE);
            if (data.subItems.size() >= 4) {
                subTypeGrid.setNumColumns(4);
            } else {
                subTypeGrid.setNumColumns(data.subItems.size());
            }
            subTypeAdapter = new TextGridAdapter(activity,
                    data.subItems,
                    new OnTextItemSelectListener() {

                        @Override
                        public void onItemSelected(boolean cancelSelect, int position,
                                RouteReportItem data) {
                            // Deselecting sets -1, which disables submit unless voice, text or a
                            // photo remains.
                            if (cancelSelect) {
                                RouteReportManager2.getInstance().getPageInfo().subType = -1;
                            } else {
                                RouteReportManager2.getInstance().getPageInfo().subType = data.type;
                                if (pageFrom == PageType.BIKE_PAGE) {
                                    WNaviStatistics.getInstance().addArg("title", data.title);
                                    WNaviStatistics.getInstance().addLog("CycleUgcPg.SubTypeSelected");
                                }
                                if (pageFrom == PageType.FOOT_PAGE) {
                                    WNaviStatistics.getInstance().addArg("title", data.title);
                                    WNaviStatistics.getInstance().addLog("WalkUgcPg.SubTypeSelected");
                                }
                            }
                            updateSubmitButton();
                        }
                    });
            // Preselects the stored sub-type, so coming back from the second level shows the
            // earlier choice; after a reset it is -1.
            subTypeAdapter.setSelectedType(RouteReportManager2.getInstance().getPageInfo().subType);
            subTypeAdapter.setGridView(subTypeGrid);
            subTypeGrid.setAdapter(subTypeAdapter);
        } else {
            subTypeGrid.setVisibility(View.INVISIBLE);
        }
    }

    // 更新提交按钮状态
    private void updateSubmitButton() {
        // Enabled when a sub-type, voice or text, or a photo exists. For example, text alone with
        // sub-type -1 and no photo still enables it.
        if (submitButton != null) {
            if(RouteReportManager2.getInstance().getPageInfo().subType != -1) {
                submitButton.setEnabled(true);
            } else if (hasVoice) {
                submitButton.setEnabled(true);
            } else if (hasPhoto) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
    
    // 设置遮罩
    private void setShade(boolean enabled, boolean main, OnTouchListener touchListen) {
        if (shadeContainer == null || greyShade == null || transparentShade == null) {
            return;
        }
        // Disabling removes the touch listeners from both the shade container and the fade layer.
        if (!enabled) {
            shadeContainer.setVisibility(View.GONE);
            shadeContainer.setOnTouchListener(null);
            if (fadeLayer != null)
                fadeLayer.setOnTouchListener(null);
        } else {
            shadeContainer.setVisibility(View.VISIBLE);
            // A null listener installs handlers that swallow touches, so views beneath are blocked
            // and the level does not change.
            if (touchListen == null) {
                shadeContainer.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                if (fadeLayer != null) {
                    fadeLayer.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            } else {
                shadeContainer.setOnTouchListener(touchListen);
                if (fadeLayer != null) {
                    fadeLayer.setOnTouchListener(touchListen);
                }
            }
            // main picks the grey shade; otherwise the transparent one is shown.
            if (main) {
                greyShade.setVisibility(View.VISIBLE);
                transparentShade.setVisibility(View.GONE);
            } else {
                greyShade.setVisibility(View.GONE);
                transparentShade.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setViewBackground(View view, int resId) {
        // On API 21 and above the drawable comes from the activity; older versions set it by
        // resource id.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setBackgroundDrawable(activity.getDrawable(resId));
        } else {
            view.setBackgroundResource(resId);
        }
    }

    //防止地图快速点击
    private static long lastClickTime;
    /**
     * Static, so the last accepted click time and the interval are shared by every page instance.
     */
    private static long minClickInterval = 800;
    /**
     * Returns true when less than 800 ms have passed since the last accepted click, and leaves the
     * stored time as it is. For example, after a click accepted at 1000, a tap at 1500 is rapid,
     * and one at 1900 is accepted because 900 ms have passed. A zero or negative difference counts
     * as accepted.
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < minClickInterval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
