/*
 * A grid cell for one skin. It inflates item_grid_skin once in the constructor, and the adapter
 * then rebinds it through its setters. Those setters read MapSettings and SkinDownloader to choose
 * between the status button and the download progress bar. The status area and close icon take
 * listeners from the adapter, which reads the name text back for toasts and dialogs.
 */
package com.baidu.baidumaps.skincenter.grid;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.skincenter.RotateTextView;
import com.baidu.baidumaps.skinmanager.download.SkinDownloader;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.settings.MapSettings;

public class SkinItemView extends LinearLayout {

    private AsyncImageView previewImage, preIcon;

    private RotateTextView levelText;

    private TextView nameText, sizeText, statusText;

    private RelativeLayout statusLayout,downloadBarLayout;

    private ProgressBar progressBar;

    private ImageView closeIcon, useIcon;

    private Context context;
    public SkinItemView(Context context, SlideBarModel model) {
        super(context);
        this.context = context;
        initViews(model);
    }

    private void initViews(SlideBarModel model) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_grid_skin, this);
        previewImage = (AsyncImageView) findViewById(R.id.iv_preimage);
        levelText = (RotateTextView) findViewById(R.id.tv_skin_level);
        preIcon = (AsyncImageView) findViewById(R.id.iv_pre_icon);
        nameText = (TextView) findViewById(R.id.tv_skin_name);
        sizeText = (TextView) findViewById(R.id.tv_skin_size);
        statusLayout = (RelativeLayout) findViewById(R.id.lv_skin_status);
        statusText = (TextView) findViewById(R.id.tv_skin_status);
        downloadBarLayout = (RelativeLayout)findViewById(R.id.lv_skin_downloadbar);
        progressBar = (ProgressBar) findViewById(R.id.skin_download_progress);
        // Max 100 matches the percent the adapter's onProgress2 sets.
        progressBar.setMax(100);
        closeIcon = (ImageView) findViewById(R.id.progress_bar_close_icon);
        useIcon = (ImageView) findViewById(R.id.iv_skinicon_use);
    }

    /**
     * Styles the status button for current or not current, then replaces it with the progress bar
     * only while this skin is the one downloading. The else branch also sets progress to 0, so a
     * recycled cell shows no old progress.
     */
    public void setEnsuerUI(SlideBarModel model) {
        if (isCurrentSkin(model)) {
            statusText.setText("已使用");
            statusLayout.setBackgroundResource(R.drawable.iv_skin_center_use);
            useIcon.setVisibility(VISIBLE);
            statusText.setTextColor(Color.WHITE);
        } else {
            statusLayout.setBackgroundResource(R.drawable.iv_skin_center_unuse);
            useIcon.setVisibility(GONE);
            statusText.setText("立即使用");
            statusText.setTextColor(0xFF3385FF);
        }
        if (SkinDownloader.getInstance().isDownloading() && MapSettings.getInstance().getDownloadingSkinId() == model.getMaterialId2()) {
            statusLayout.setVisibility(GONE);
            downloadBarLayout.setVisibility(VISIBLE);
        } else {
            downloadBarLayout.setVisibility(GONE);
            statusLayout.setVisibility(VISIBLE);
            progressBar.setProgress(0);
        }
    }

    public void setmHintMessageViewClick(OnClickListener listeners) {
        statusLayout.setOnClickListener(listeners);

    }

    public void setmClosetListener(OnClickListener listeners) {
        closeIcon.setOnClickListener(listeners);

    }

    public void setRightConter(SlideBarModel model) {
        // The level badge shows only for levels above 1; levels 0 and 1 hide it.
        if (model.getLevel() > 1) {
            levelText.setText("LV." + model.getLevel());
            levelText.setVisibility(VISIBLE);
        } else {
            levelText.setVisibility(GONE);
        }
    }
    public void setBigImageView(SlideBarModel model) {
        // With a URL, the placeholder shows until the image loads. Without one, only the built-in
        // skin (id 0) gets the classic image, and any other model leaves the image as it is.
        if (!TextUtils.isEmpty(model.getBigImage())) {
            previewImage.setImageRes(R.drawable.big_default_img);
            previewImage.setImageUrl(model.getBigImage());
        } else {
            if (model.getMaterialId2() == 0) {
                previewImage.setImageRes(R.drawable.iv_bigimage_classic);
            }
        }
    }
    public void setSkinDetailInfo(SlideBarModel model) {
        if (!TextUtils.isEmpty(model.getIconUrl())) {
            preIcon.setImageUrl(model.getIconUrl());
        } else {
            if (model.getMaterialId2() == 0) {
                preIcon.setImageRes(R.drawable.skin_layer_classic);
            }
        }
        if (!TextUtils.isEmpty(model.getSkinName())) {
            // The name is parsed as HTML, so markup in it is rendered; an empty name leaves the
            // previous text.
            nameText.setText(Html.fromHtml(model.getSkinName()));
        }
        // The built-in skin and downloaded skins show the downloaded label; all others show the
        // package size.
        if (model.getMaterialId2() == 0 || isSkinDownloaded(model.getMaterialId2())) {
            sizeText.setText("已下载");
        } else {
            sizeText.setText(model.getSubSize());
        }
    }
    public void setButtonStatus(SlideBarModel model) {
        // Same button styling as the first half of setEnsuerUI, without touching the progress bar.
        if (isCurrentSkin(model)) {
            statusLayout.setBackgroundResource(R.drawable.iv_skin_center_use);
            useIcon.setVisibility(VISIBLE);
            statusText.setText("已使用");
            statusText.setTextColor(Color.WHITE);
        } else {
            statusLayout.setBackgroundResource(R.drawable.iv_skin_center_unuse);
            useIcon.setVisibility(GONE);
            statusText.setText("立即使用");
            statusText.setTextColor(0xFF3385FF);
        }
    }

    private boolean isCurrentSkin(SlideBarModel model) {
        return MapSettings.getInstance().getCurrentSkinId() == model.getMaterialId2();
    }

    private boolean isSkinDownloaded(int themaId) {
        return MapSettings.getInstance().isSkinDownloaded(themaId + "");
    }

    public void setProgresBarShow(SlideBarModel model) {
        statusLayout.setVisibility(View.GONE);
        downloadBarLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Restores the status button and sets progress to 0, undoing setProgresBarShow.
     */
    public void setProgresBarHide(SlideBarModel model) {
        statusLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        downloadBarLayout.setVisibility(View.GONE);
    }

    public String getSkinNameTextTip() {
        // Built from the name text currently shown, so it reflects the skin last bound by
        // setSkinDetailInfo.
        return "已进入" + nameText.getText().toString() + "模式";
    }

    public RelativeLayout getmProgressLayout() {
        return downloadBarLayout;
    }

    public String getSkinName() {
        return nameText.getText().toString();
    }


}
