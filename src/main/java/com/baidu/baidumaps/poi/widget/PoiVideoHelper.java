/*
 * Handles a video attached to a place comment: it starts recording, shows a thumbnail preview in
 * the edit page, opens playback, and uploads the video after checking the network. recordVideo
 * starts the recorder for REQUEST_CODE_RECORD, and the page passes the returned Intent to
 * showVideoPreview, which stores the path, duration and thumbnail and puts the preview in place of
 * the picture row. uploadVideo may show a warning dialog before doUpload sends the file, and a
 * successful upload is handed to the UploadListener as an UploadPicMessage. showVideoPreview or
 * reattachPreview must run first, because every later call reads editPage and videoPath.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.page.PlaceCommentEditPage;
import com.baidu.components.uploadpic.UploadPicMessage;
import com.baidu.mapframework.common.video.BMLRRecordVideoActivity;
import com.baidu.mapframework.common.video.BMLRVideoPlayActivity;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PoiVideoHelper {

    /**
     * Request codes the edit page compares in its activity results: 1001 for a finished recording,
     * 1002 for returning from preview playback.
     */
    public static final int REQUEST_CODE_RECORD = 1001;
    public static final int REQUEST_CODE_PREVIEW = 1002;

    /**
     * Type and key sent with every upload by doUpload.
     */
    private static final String UPLOAD_TYPE = "5";
    private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";

    /**
     * Thumbnails go to one fixed file under the output directory, so each save overwrites the
     * previous preview.jpg.
     */
    private static final String VIDEO_DIR = SysOSAPIv2.getInstance().getOutputDirPath() + "/poivideo";
    private static final String PREVIEW_PATH = VIDEO_DIR + "/preview.jpg";

    private PlaceCommentEditPage editPage;

    private View view;
    private String videoPath;
    private Bitmap thumbnail;
    private int videoDuration;

    /**
     * Set on every uploadVideo call and used only when an upload succeeds.
     */
    private UploadListener uploadListener;

    /**
     * Set by the progress dialog's cancel listener so a late success callback is ignored.
     */
    private boolean uploadCancelled = false;
    private boolean previewShowing = false;

    private BMAlertDialog wifiWarningDialog;
    private BMAlertDialog networkWarningDialog;

    public interface UploadListener {
        void onVideoUploaded(UploadPicMessage message, boolean b);
    }

    /**
     * Reads the "path" and "time" extras (time defaults to 0), builds a MINI_KIND thumbnail,
     * inflates the preview and adds it to previewContainer while hiding uploadPics. Both the
     * covering overlay and the play button open playback through the same listener.
     */
    public void showVideoPreview(PlaceCommentEditPage fragement, Intent data, ViewGroup previewContainer, LinearLayout uploadPics) {
        editPage = fragement;
        previewShowing = true;
        // 设置预览 view
        videoPath = data.getStringExtra("path");
        videoDuration = data.getIntExtra("time", 0);
        //显示预览图
        thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        uploadPics.setVisibility(View.GONE);

        view = ((LayoutInflater) fragement.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poi_comment_video_preview_layout, null);
        View preview = view.findViewById(R.id.poi_viodeo_preview_covering);
        preview.setOnClickListener(leftOverlayClickListener);
        // The thumbnail is the preview background; if createVideoThumbnail returns null, the
        // drawable has no bitmap.
        view.setBackgroundDrawable(new BitmapDrawable(fragement.getResources(),thumbnail));
        previewContainer.addView(view);
        previewContainer.setVisibility(View.VISIBLE);
        View videoButton = view.findViewById(R.id.poi_video_preview_btn);
        videoButton.setOnClickListener(leftOverlayClickListener);
    }

    /**
     * Moves the previously inflated preview into a new container, for example when the page's
     * views are rebuilt. view must already exist and have a parent, because it is detached from
     * that parent before being added again.
     */
    public void reattachPreview(PlaceCommentEditPage fragment, ViewGroup viewGroup, LinearLayout uploadPics) {
        editPage = fragment;
        viewGroup.setVisibility(View.VISIBLE);
        ((ViewGroup) view.getParent()).removeView(view);
        viewGroup.addView(view);
        uploadPics.setVisibility(View.GONE);
    }

    /**
     * Only toggles visibility; the preview view and stored video data stay, so reattachPreview can
     * reuse them.
     */
    public void hidePreview(ViewGroup previewContainer, LinearLayout uploadPics) {
        previewShowing = false;
        previewContainer.setVisibility(View.GONE);
        uploadPics.setVisibility(View.VISIBLE);
    }

    public void recordVideo(PlaceCommentEditPage fragment) {
        ControlLogStatistics.getInstance().addLog("PoiCommentPG.shootVideo");
        Intent intent = new Intent(fragment.getActivity(), com.baidu.mapframework.common.video.BMLRRecordVideoActivity.class);
        fragment.startActivityForResult(intent, PoiVideoHelper.REQUEST_CODE_RECORD);
    }

    /**
     * Three cases in order: no network shows a dialog offering settings, a connection other than
     * Wi-Fi asks for confirmation, and Wi-Fi uploads straight away. Each dialog is built once and
     * reused on later calls.
     */
    public void uploadVideo(UploadListener uploadVideoListener) {
        uploadListener = uploadVideoListener;
        if (!NetworkUtil.isNetworkAvailable(editPage.getActivity())) {
            if (networkWarningDialog == null) {
                networkWarningDialog = new BMAlertDialog.Builder(editPage.getActivity())
                        .setTitle("提示")
                        .setMessage("当前无网络,无法发表评论,请检查您的网络。")
                        .setNegativeButton("好的", dialogClickListener)
                        .setPositiveButton("取消", dialogClickListener).create();
            }
            networkWarningDialog.show();
        } else if (!NetworkUtil.isWifiConnected(editPage.getActivity())) {
            if (wifiWarningDialog == null) {
                wifiWarningDialog = new BMAlertDialog.Builder(editPage.getActivity())
                        .setTitle("提示")
                        .setMessage("当前处于非wifi环境下,可能需要消耗较多流量,是否继续上传?")
                        .setNegativeButton("上传", dialogClickListener)
                        .setPositiveButton("取消", dialogClickListener).create();
            }
            wifiWarningDialog.show();
        } else {
            doUpload();
        }
    }

    /**
     * Opens the player in preview mode with deletion allowed, under REQUEST_CODE_PREVIEW, so the
     * page can react if the user deletes the video there.
     */
    private final View.OnClickListener leftOverlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("PoiCommentPG.preVideo");
            Intent intent = new Intent(editPage.getContext(), BMLRVideoPlayActivity.class);
            intent.putExtra("path", videoPath);
            intent.putExtra("isPreview", true);
            intent.putExtra("enableDelete", true);
            editPage.startActivityForResult(intent, PoiVideoHelper.REQUEST_CODE_PREVIEW);
        }
    };

    private final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // In both dialogs the negative button carries the confirming action
            if (dialog == networkWarningDialog) {
                // -2 is DialogInterface.BUTTON_NEGATIVE, the "好的" button, which opens the wireless
                // settings; the other button logs the cancel and closes the dialog.
                if (which == -2) {
                    editPage.getActivity().startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                } else {
                    ControlLogStatistics.getInstance().addLog("PoiCommentPG.noNetChanel");
                    networkWarningDialog.dismiss();
                }
            } else if (dialog == wifiWarningDialog) {
                // The negative "上传" button confirms the upload on mobile data; "取消" logs and
                // dismisses.
                if (which == -2) {
                    doUpload();
                } else {
                    ControlLogStatistics.getInstance().addLog("PoiCommentPG.noWifiChanel");
                    wifiWarningDialog.dismiss();
                }
            }
        }
    };

    /**
     * Resets the cancel flag and shows a cancelable progress dialog before starting the upload, so
     * a cancel from an earlier attempt does not block this one.
     */
    private void doUpload() {
        uploadCancelled = false;
        MProgressDialog.show(editPage.getActivity(), "", "正在提交，请稍等", cancelListener);

        BMLRRecordVideoActivity.uploadVideoFile(videoPath, UPLOAD_TYPE, UPLOAD_KEY, new BMLRRecordVideoActivity.UploadVideoCallback() {
            @Override
            public void success(String url) {
                // A success is dropped when the user cancelled, the page is no longer visible or
                // the returned URL is empty; no message reaches the listener then.
                if (uploadCancelled || !editPage.isVisible() || TextUtils.isEmpty(url)) {
                    return;
                }
                UploadPicMessage param = new UploadPicMessage();
                // The thumbnail is written to disk only after a successful upload; saveThumbnail
                // returns "" when there is no bitmap or writing fails, so previewPath may be
                // empty.
                param.previewPath = saveThumbnail(thumbnail);
                param.duration = videoDuration;
                param.videoUrl = url;
                uploadListener.onVideoUploaded(param, false);
            }

            @Override
            public void fail() {
                // On failure the progress dialog is closed here and the listener is not called.
                MToast.show("上传失败");
                MProgressDialog.dismiss();
            }
        });
    }

    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            uploadCancelled = true;
        }
    };

    public boolean isPreviewShowing() {
        return previewShowing;
    }

    /**
     * Writes the bitmap as JPEG at quality 60 to PREVIEW_PATH and returns that path, or "" for a
     * null bitmap or an I/O error. mkdir creates only the last directory level, so the output
     * directory itself must already exist.
     */
    private String saveThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(PREVIEW_PATH);
        File dirFile = new File(VIDEO_DIR);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            MToast.show(editPage.getContext(), "上传失败");
            e.printStackTrace();
            return "";
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        String returnError = "";
        try {
            out.flush();
            out.close();
            // The path is returned only after flush and close both succeed; otherwise the stream
            // is closed again and "" is returned.
            returnError = PREVIEW_PATH;
        } catch (IOException e) {
            returnError = "";
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        return returnError;
    }
}
