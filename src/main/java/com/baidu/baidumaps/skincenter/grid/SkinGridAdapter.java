/*
 * Backs a grid of skin entries. Each row is a SkinItemView bound from a SlideBarModel, and a tap
 * on its status area goes through selectSkin, which checks login and user level and then either
 * downloads the skin package or applies it. Downloads run on the shared SkinDownloader, and
 * downloadAndApply installs one listener on it that writes and unzips the package, marks the skin
 * as downloaded and calls applySkin. applySkin switches the map theme and stores the choice in
 * MapSettings. MapSettings' current and downloading skin ids are the state getView reads to
 * rebuild rows, so most paths end with notifyDataSetChanged. Confirmation dialogs gate three
 * actions: switching away from a running download, downloading over mobile data, and stopping a
 * download.
 */
package com.baidu.baidumaps.skincenter.grid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.skincenter.event.SkinEffectEvent;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.skinmanager.cloud.CloudSkinOperate;
import com.baidu.baidumaps.skinmanager.download.SkinDownloader;
import com.baidu.baidumaps.skinmanager.callback.ResultListener;
import com.baidu.baidumaps.slidebar.SkinConstants;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.settings.MapSettings;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinGridAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the models passed to the constructor; later changes to the
     * caller's list are not seen here.
     */
    private List<SlideBarModel> skinList = new ArrayList<SlideBarModel>();
    /**
     * One event object, reused for each sticky post. applySkin posts it unchecked when leaving a
     * travel theme for another style, and checked when entering style mode 3.
     */
    TravelLayerButtonEvent travelLayerEvent = new TravelLayerButtonEvent();
    private BMAlertDialog confirmDialog;
    /**
     * Set when the user confirms switching away from a running download. Once the downloader is
     * idle, getView restarts selection for pendingSkinId. While it is set, downloadAndApply may
     * start a download even though isDownloading is true.
     */
    private boolean pendingSkinDownload = false;
    /**
     * Position of the last row whose selection went ahead; -1 means none. During a download, a tap
     * on any other row asks for confirmation first.
     */
    private int clickedPosition = -1;
    /**
     * Material id waiting to be downloaded after a confirmed switch; -1 means none. selectSkin
     * resets it once the login and level checks pass and it downloads or applies.
     */
    private int pendingSkinId = -1;
    private Context context;
    /**
     * When true, downloading a skin off Wi-Fi shows the data dialog first. Confirming that dialog
     * clears it, so the repeated selectSkin call goes on to download.
     */
    private boolean showDataWarning = true;

    /**
     * Copies the given list into skinList; a null list makes addAll throw.
     */
    public SkinGridAdapter(List<SlideBarModel> list, Context mContext) {
        this.context = mContext;
        skinList.clear();
        skinList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return skinList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (skinList.size() <= position) {
            return null;
        }
        return skinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position >= skinList.size()) {
            return null;
        }
        final SlideBarModel mSlideModel = skinList.get(position);
        // A recycled view is cast back to SkinItemView. The constructor's model is only used for
        // the first inflate; the setters below rebind everything.
        final SkinItemView holder = (SkinItemView) (convertView == null ? new SkinItemView(context, mSlideModel)
                : convertView);
        holder.setEnsuerUI(mSlideModel);
        holder.setRightConter(mSlideModel);
        holder.setBigImageView(mSlideModel);
        holder.setSkinDetailInfo(mSlideModel);
        holder.setButtonStatus(mSlideModel);
        /**
         * 切换视图时显示下载视图
         */
        if (SkinDownloader.getInstance().isDownloading() && MapSettings.getInstance().getDownloadingSkinId() == mSlideModel.getMaterialId2()) {
            // Rebinding the row whose skin is downloading puts the downloader listener on this
            // holder, so progress reaches the bar that is on screen. No second download starts,
            // because isDownloading is true, unless a switch is pending.
            downloadAndApply(mSlideModel, holder);
        }

        //当前选择皮肤开始下载,然后终止下载,重新下载时恢复正确位置的皮肤下载进度
        if (pendingSkinDownload && !SkinDownloader.getInstance().isDownloading() && (pendingSkinId == mSlideModel.getMaterialId2())) {
            // Runs after a confirmed type-1 switch has been cancelled. onCancel2 calls
            // notifyDataSetChanged, and when the row for pendingSkinId is bound again, selection
            // restarts for it. Clearing the flag stops later binds from repeating it.
            selectSkin(position, holder, mSlideModel);
            pendingSkinDownload = false;
        }

        // The close icon on the progress bar asks before stopping the download (dialog type 3).
        holder.setmClosetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(position, holder, 3, mSlideModel);
            }
        });
        // Taps on the current skin do nothing. Browser-type skins open a web page. Otherwise, a
        // tap on a different row during a download asks first (type 1), and any other tap clears
        // the red dot and selects the skin.
        holder.setmHintMessageViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCurrentSkin(mSlideModel)) {
                    if ("browser".equals(mSlideModel.getOperationType())) {
                        handleSkinClick(mSlideModel);
                    } else if (SkinDownloader.getInstance().isDownloading() && position != clickedPosition) {
                        showConfirmDialog(position, holder, 1, mSlideModel);
                    } else {
                        if (mSlideModel.getRedNode() == 1) {
                            MapSettings.getInstance().setSkinRedNode(mSlideModel.getMaterialId2(), false);
                        }
                        selectSkin(position, holder, mSlideModel);
                        clickedPosition = position;
                    }
                }
            }
        });

        return holder;
    }


    private boolean isCurrentSkin(SlideBarModel model) {
        return MapSettings.getInstance().getCurrentSkinId() == model.getMaterialId2();
    }

    private boolean isSkinDownloaded(int themeId) {
        return MapSettings.getInstance().isSkinDownloaded(themeId + "");
    }

    /**
     * type chooses both the message and the confirm action: 1 switches away from a running
     * download, 2 starts a download over mobile data and shows the model's size, 3 stops the
     * download. Any other type shows an empty message and does nothing on confirm. Only the most
     * recent dialog is kept in confirmDialog.
     */
    private void showConfirmDialog(final int currentPoisition, final SkinItemView holder, final int type, final SlideBarModel model) {
        String tip = "";
        if (type == 1) {
            tip = String.format("正在下载中,切换%s将取消下载,是否继续?", holder.getSkinName());
        } else if (type == 2) {
            tip = String.format("下载将产生%s流量,是否继续?", model.getSubSize());
        } else if (type == 3) {
            tip = "确定要停止下载吗?";
        }
        confirmDialog = new BMAlertDialog.Builder(context)
                .setTitle("提示：")
                .setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            // Type 1 only cancels here. The tapped skin is selected later from
                            // getView, once the downloader is idle and its row is bound again.
                            pendingSkinDownload = true;
                            pendingSkinId = model.getMaterialId2();
                            clickedPosition = currentPoisition;
                            SkinDownloader.getInstance().cancelDownload();
                        }
                        if (type == 2) {
                            // Clearing the flag lets the selectSkin call just below skip the data
                            // dialog and download.
                            showDataWarning = false;
                            selectSkin(currentPoisition, holder, model);
                        }
                        if (type == 3) {
                            SkinDownloader.getInstance().cancelDownload();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            pendingSkinDownload = false;
                        }
                        if (type == 2) {
                            // Declining restores the warning, so the next selection off Wi-Fi asks
                            // again.
                            showDataWarning = true;
                        }
                    }
                })
                .create();
        confirmDialog.show();
    }


    /**
     * Shows the row's progress bar and replaces the downloader's single listener with one tied to
     * this model and view, so only the most recently bound row gets callbacks. A download starts
     * only when the downloader is idle or a switch is pending. With no zip URL, the map style is
     * applied straight from the model's mode URL.
     */
    private void downloadAndApply(final SlideBarModel model, final SkinItemView view) {
        view.setProgresBarShow(model);
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.skin_download_progress);
        SkinDownloader.getInstance().setListener(new SkinDownloader.DownloadListener2() {

            private int lastProgress = 0;
            // Network mode when the listener is created, parsed from the string NetworkUtil
            // returns; a non-numeric value makes parseInt throw NumberFormatException.
            private int lastNetType = Integer.parseInt(NetworkUtil.getCurrentNetMode(context));

            @Override
            public void onStart2() {
                // Storing the id lets getView and SkinItemView find the downloading row again
                // after scrolling.
                MapSettings.getInstance().setDownloadingSkinId(model.getMaterialId2());
            }

            @Override
            public void onSuccess2(byte[] bytes) {
                // Every download writes to and unzips from the same fixed zip path, so each one
                // overwrites the previous archive.
                SkinDownloader.getInstance().writeBytesToFile(SkinConstants.SKIN_ZIP_PATH, bytes);
                boolean status = SkinDownloader.getInstance().unzipSkin(SkinConstants.SKIN_ZIP_PATH);
                if (status) {
                    // The skin is marked as downloaded, and the downloading id cleared, only after
                    // a successful unzip and before it is applied.
                    MapSettings.getInstance().addDownloadedSkin(model.getMaterialId2() + "");
                    MapSettings.getInstance().setDownloadingSkinId(-1);
                    MapSettings.getInstance().setSkinLevel(model.getLevel());
                    applySkin(model, view);
                    notifyDataSetChanged();
                } else {
                    MToast.show(context, "解压失败,需要重新下载");
                    // Forgetting the clicked position lets the next tap on any row go straight to
                    // selection.
                    clickedPosition = -1;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRetry2(int retryNo) {
                int newType = Integer.parseInt(NetworkUtil.getCurrentNetMode(context));
                // A retry after the network mode has changed, or while the mode is -1, cancels the
                // download instead; that leads to onCancel2.
                if (newType != lastNetType || newType == -1) {
                    MToast.show(context, "网络状态不稳定,下载失败");
                    SkinDownloader.getInstance().cancelDownload();
                }
            }

            @Override
            public void onFailure2() {
                MToast.show(context, "下载失败,请稍后重试");
                MapSettings.getInstance().setDownloadingSkinId(-1);
                notifyDataSetChanged();
            }

            @Override
            public void onProgress2(long written, long total) {
                if (null == bar) {
                    return;
                }

                // Percent done, computed with 64-bit math before the int cast; e.g. 3,000,000 of
                // 12,000,000 bytes gives 25.
                int newvalue = (int) ((100 * written) / total);
                int newType = Integer.parseInt(NetworkUtil.getCurrentNetMode(context));
                if (newType != lastNetType && newType != 1 && lastNetType == 1) {    //网络从wifi(1)切换到其他网络时取消下载
                    MToast.show(context, "网络状态不稳定,下载失败");
                    SkinDownloader.getInstance().cancelDownload();
                } else {
                    // The bar is only updated when the percent changes. The last mode is only
                    // recorded on updates that do not cancel.
                    if (lastProgress != newvalue) {
                        bar.setProgress(newvalue);
                    }
                    lastProgress = newvalue;
                    lastNetType = newType;
                }
            }

            @Override
            public void onCancel2() {
                // Clearing the downloading id and refreshing is what lets getView run a pending
                // switch.
                MapSettings.getInstance().setDownloadingSkinId(-1);
                notifyDataSetChanged();
            }
        });
        // Starts only when idle, or when a confirmed switch is replacing a download that is still
        // stopping.
        if (!SkinDownloader.getInstance().isDownloading() || pendingSkinDownload) {
            if (!TextUtils.isEmpty(model.getZipUrl()) && context != null) {
                SkinDownloader.getInstance().download(context, model.getZipUrl());
            } else {
                view.setProgresBarHide(model);
                // No zip URL but a mode URL is a style-only skin: skin resources are reset and the
                // theme is set from the URL, with no download and no downloaded mark.
                if (TextUtils.isEmpty(model.getModeUrl())) {
                    MToast.show(context, "下载URL配置错误");
                } else {
                    SkinManager.getInstance().resetSkin();
                    final MapController mapController = MapViewFactory.getInstance().getMapView().getController();
                    Bundle bundle = new Bundle();
                    bundle.putString("map_url", model.getModeUrl());
                    mapController.setMapTheme(model.getStyleMode(), bundle);
                    MapSettings.getInstance().setCurrentSkinId(model.getMaterialId2());
                    MapSettings.getInstance().setMapStyleMode(model.getStyleMode());
                    MapSettings.getInstance().setMapModeUrl(model.getModeUrl());
                    MToast.show(context, view.getSkinNameTextTip());
                    ControlLogStatistics.getInstance().addArg("materiel_id", model.getMaterialId2());
                    ControlLogStatistics.getInstance().addLog("ThemeCenterPG.themeSelect");
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Resets loaded skin resources and sets map theme 1 with the model's mode URL; a null model
     * gives an empty bundle. applySkin calls this for material id 0 and then sets the theme again.
     */
    public void applyDefaultSkin(SlideBarModel model) {
        Bundle bundle = new Bundle();
        if (model != null) {
            bundle.putString("map_url", model.getModeUrl());
        }
        SkinManager.getInstance().resetSkin();
        MapViewFactory.getInstance().getMapView().getController().setMapTheme(1, bundle);
    }

    /**
     * Branches on the model: material id 0 is the built-in skin, style mode 3 is the travel theme,
     * and anything else loads a .skin file through SkinManager. Leaving a travel theme for any
     * style other than 3 first posts an unchecked travel event.
     */
    private void applySkin(final SlideBarModel model, final SkinItemView view) {

        final MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        final Bundle bundle = new Bundle();
        bundle.putString("map_url", model.getModeUrl());
        if (MapSettings.getInstance().isTravelTheme() && model.getStyleMode() != 3) {
            travelLayerEvent.setChecked(false);
            BMEventBus.getInstance().postSticky(travelLayerEvent);
        }
        ControlLogStatistics.getInstance().addArg("themeId", model.getMaterialId2());
        if (model.getMaterialId2() == 0) {
            applyDefaultSkin(model);
            // For the built-in skin, satellite map mode uses theme 2 and stores style mode 2;
            // otherwise theme 1 with the model's style mode.
            if (MapViewConfig.getInstance() != null
                    && MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode.SATELLITE) {
                mapController.setMapTheme(2, bundle);
                MapSettings.getInstance().setMapStyleMode(2);
            } else {
                mapController.setMapTheme(1, bundle);
                MapSettings.getInstance().setMapStyleMode(model.getStyleMode());
            }
            CloudSkinOperate.getInstance().applyForceSkin();
            MapSettings.getInstance().setCurrentSkinId(model.getMaterialId2());
            MapSettings.getInstance().setSkinLevel(model.getLevel());
            MapSettings.getInstance().setSkinVersion(model.getSkinVersion());
            MToast.show(context, view.getSkinNameTextTip());
            // The logged materiel id is 1 for the built-in skin, although its material id is 0.
            ControlLogStatistics.getInstance().addArg("materiel_id", 1);
            ControlLogStatistics.getInstance().addLog("ThemeCenterPG.themeSelect");
            SkinManager.currentSkinId = 0;
            notifyDataSetChanged();
        } else if (model.getStyleMode() == 3) {
            SkinManager.getInstance().resetSkin();

            bundle.putString("map_url", model.getModeUrl());
            SkinManager.getInstance().resetSkin();
            // Sets the travel flag, so a later switch to another style knows to uncheck the travel
            // layer.
            MapSettings.getInstance().setTravelTheme(true);
            mapController.setMapTheme(model.getStyleMode(), bundle);

            MapSettings.getInstance().setSkinLevel(model.getLevel());
            MapSettings.getInstance().setCurrentSkinId(model.getMaterialId2());
            MapSettings.getInstance().setSkinVersion(model.getSkinVersion());
            travelLayerEvent.setChecked(true);
            BMEventBus.getInstance().postSticky(travelLayerEvent);
            MapSettings.getInstance().setMapStyleMode(model.getStyleMode());

            MToast.show(context, view.getSkinNameTextTip());
            ControlLogStatistics.getInstance().addArg("materiel_id", model.getMaterialId2());
            ControlLogStatistics.getInstance().addLog("ThemeCenterPG.themeSelect");
            notifyDataSetChanged();

        } else {
            SkinManager.getInstance().resetSkin();
            // Loads the downloaded file at getSkinFilePath. The current skin id is stored in
            // MapSettings only in onComplete; onError resets SkinManager.currentSkinId to 0.
            SkinManager.getInstance().loadSkin(getSkinFilePath(model.getMaterialId2()), "com.baidu.baidumapskin", new ResultListener() {
                @Override
                public void onSuccess() {
                    SkinManager.currentSkinId = model.getMaterialId2();
                }

                @Override
                public void onError(Exception ex) {
                    MToast.show(context, "换肤失败");
                    SkinManager.currentSkinId = 0;
                    notifyDataSetChanged();
                }

                @Override
                public void onComplete() {
                    /**
                     * 应用皮肤后配置特效
                     */
                    if (model.getEffectType() >= 0) {
                        BMEventBus.getInstance().removeStickyEvent(SkinEffectEvent.class);
                        BMEventBus.getInstance().postSticky(new SkinEffectEvent(model.getEffectType()));
                    }
                    MapSettings.getInstance().setCurrentSkinId(model.getMaterialId2());
                    MToast.show(context, view.getSkinNameTextTip());
                    MapSettings.getInstance().setSkinLevel(model.getLevel());
                    MapSettings.getInstance().setMapStyleMode(model.getStyleMode());
                    MapSettings.getInstance().setMapModeUrl(model.getModeUrl());
                    MapSettings.getInstance().setSkinVersion(model.getSkinVersion());
                    ControlLogStatistics.getInstance().addArg("materiel_id", model.getMaterialId2());
                    ControlLogStatistics.getInstance().addLog("ThemeCenterPG.themeSelect");
                    notifyDataSetChanged();
                }
            });
            // Styled skins also import and set their map theme, posted through ThreadUtil
            // separately from the skin-load callbacks.
            if (model.getStyleMode() > 0 && model.getMaterialId2() != 0) {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        mapController.importMapTheme(model.getStyleMode());
                        mapController.setMapTheme(model.getStyleMode(), bundle);
                    }
                });
            }
        }
    }

    private String getSkinFilePath(int themid) {
        // Path is the config directory plus the id and ".skin"; e.g. id 12 gives <config>/12.skin.
        return SkinDownloader.getInstance().getConfigPath() + File.separator + themid + ".skin";
    }

    /**
     * A skin with level above 0 needs login first. Then the user's level must reach the model's:
     * e.g. model level 3 with user level 2 only shows a toast. A skin not yet downloaded, other
     * than id 0, needs a network, and off Wi-Fi also the data dialog unless showDataWarning is
     * false. Then it is downloaded and applied, or applied directly if it is already on disk.
     */
    private void selectSkin(final int position, final SkinItemView holder, final SlideBarModel model) {
        if (model.getLevel() > 0 && !AccountManager2.getInstance().isLogin()) {
            goToLogin();
        } else {
            int userLevel = UserCenterPrefs.getInstance().getSysLevel();
            if (userLevel < model.getLevel()) {
                MToast.show(context, String.format("你需要升级到LV.%s方可使用", model.getLevel()));
            } else {
                //皮肤未下载不可用,下载完后自动使用
                if (!isSkinDownloaded(model.getMaterialId2()) && model.getMaterialId2() != 0) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        MToast.show(context, "网络未连接,请检查网络后重试");
                        return;
                    } else if (!NetworkUtil.isWifiState(context) && showDataWarning) {
                        showConfirmDialog(position, holder, 2, model);
                        showDataWarning = true;
                        clickedPosition = position;
                        return;
                    }
                    downloadAndApply(model, holder);
                } else {
                    applySkin(model, holder);
                }
                // Reached after a download starts or a skin is applied, which clears the pending
                // target; the early returns leave it set.
                pendingSkinId = -1;
            }
        }
    }

    /**
     * Browser-type skins pass the same login and level checks as selectSkin, but open a web page
     * instead of downloading.
     */
    private void handleSkinClick(SlideBarModel model) {
        if (model.getRedNode() == 1) {
            MapSettings.getInstance().setSkinRedNode(model.getMaterialId2(), false);
        }
        if (model.getLevel() > 0 && !AccountManager2.getInstance().isLogin()) {
            goToLogin();
        } else {
            int userLevel = UserCenterPrefs.getInstance().getSysLevel();
            if (userLevel < model.getLevel()) {
                MToast.show(context, String.format("你需要升级到LV.%s方可使用", model.getLevel()));
            } else {
                openSkinWebPage(model);
            }
        }
    }

    private void openSkinWebPage(SlideBarModel model) {
        // A blank browser URL does nothing; otherwise the trimmed URL opens in WebShellPage.
        if (!TextUtils.isEmpty(model.getBrowserUrl().trim())) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", model.getBrowserUrl().trim());
            int flag = 0;
            flag |= 8 | 1;
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    WebShellPage.class.getName(), bundle);
        }
    }

    private void goToLogin() {
        // Starts the SMS login activity with a skincenter_login extra.
        Intent intent = new Intent();
        intent.setClass(context, SmsLoginActivity.class);
        intent.putExtra("skincenter_login", "skincenter_login");
        context.startActivity(intent);
    }

}
