/*
 * Drives the map-skin list in the side bar, which has three kinds of row: a title row, skin rows,
 * and a footer of tool entries built by a nested SlideBarAdapter. Tapping a skin row either opens
 * a web page for browser items or goes to onItemClicked. onItemClicked checks login and level,
 * then downloads the skin through the shared SkinDownloader singleton or applies one that is
 * already on disk. The current, downloading and downloaded theme ids live in MapSettings, which
 * outlasts this adapter, while selectedPosition, downloading, downloadingThemeId and
 * trafficAllowed live only in the adapter. Download callbacks and skin-apply results call
 * notifyDataSetChanged, so getView redraws every row from that combined state.
 */
package com.baidu.baidumaps.slidebar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.skincenter.SkinCenterPage;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.skinmanager.cloud.CloudSkinOperate;
import com.baidu.baidumaps.skinmanager.callback.ResultListener;
import com.baidu.baidumaps.skinmanager.download.SkinDownloader;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.CircleProgressBar;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.settings.MapSettings;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinListAdapter extends BaseAdapter { // 侧边栏适配器

	private Context context;

	/**
	 * These values must match what SlideBarModel.getShowType returns; any other value, including
	 * the 0 that getItemViewType gives for a missing row, is drawn as a skin row.
	 */
	final public static int TYPE_TITLE = 1;
	final public static int TYPE_ITEM = 2;
	final public static int TYPE_TOOL_FOOT = 3;
	/**
	 * One event object is reused: it is posted checked when a style-mode-3 skin is applied, and
	 * unchecked when another skin replaces an active custom skin.
	 */
	TravelLayerButtonEvent travelEvent = new TravelLayerButtonEvent();
	/**
	 * The constructor copies the caller's elements into this list, so adding to or removing from
	 * the caller's list afterwards does not change the rows.
	 */
	private ArrayList<SlideBarModel> skinList = new ArrayList<SlideBarModel>();
	// 存储当前正在点击下载的item的position和downloadingThemeId的状态
	private int selectedPosition = -1;
	/**
	 * The value -1 means no row; it is reset after a failed login or level check, after a failed
	 * unzip, and when the data-usage prompt is cancelled.
	 */
	private BMAlertDialog confirmDialog;
	/**
	 * Set when the user agrees to abandon a running download for another row; getView then starts
	 * the new row once the downloader is idle.
	 */
	private boolean downloading = false;
	private int downloadingThemeId = -1;
	/**
	 * While true, a download over a non-wifi network asks first; one confirmation turns the prompt
	 * off for the rest of this adapter's life.
	 */
	private boolean trafficAllowed = true;
	/**
	 * Every download writes to and unzips from this one fixed path, so each successful download
	 * overwrites the previous archive.
	 */
	private String skinZipPath = SysOSAPIv2.getInstance().getOutputDirPath()
			+ File.separator + "BaiduMapSkin.zip";

	public SkinListAdapter(ArrayList<SlideBarModel> list, Context context) {
		this.context = context;
		skinList.clear();
		skinList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * @param currentPosition the position of item;
	 * @param holder SkinItemHolder
	 * @param type 1:位置切换，取消之前下载；2:流量提醒
	 * @param model SlideBarModel
	 */
	private void showConfirmDialog(final int currentPosition, final SkinItemHolder holder, final int type,
							final SlideBarModel model) {
		// A dialog type other than 1 or 2 shows an empty message.
		String tip = "";
		if (type == 1) {
			tip = String.format("正在下载中,切换%s将取消下载,是否继续?", holder.nameText.getText());
		} else if (type == 2) {
			tip = String.format("下载将产生%s流量,是否继续?", model.getDownloadSize());
		}

		confirmDialog = new BMAlertDialog.Builder(context).setTitle("提示：")
				.setMessage(tip)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming does not start the new download itself; it records the target
						// and cancels the running one, and getView starts the new one on a later
						// redraw once the downloader reports idle.
						if (type == 1) {
							downloading = true;
							downloadingThemeId = model.getMaterialId2();
							selectedPosition = currentPosition;
							// 取消之前位置下载已经开始下载的主题
							SkinDownloader.getInstance().cancelDownload();
						}
						if (type == 2) {
							trafficAllowed = false; // 非WIFI网络下确认一次后，不再提示流量
							// The flag is cleared before downloadAndApplySkin is called, so a
							// later tap on another skin over mobile data skips this dialog.
							downloadAndApplySkin(model, holder);
							selectedPosition = currentPosition;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining leaves the running download untouched.
						if (type == 1) {
							downloading = false;
						}
						if (type == 2) {
							trafficAllowed = true; // 继续保持开启使用流量提醒下载
							selectedPosition = -1;
						}
					}
				}).create();
		confirmDialog.show();
	}

	@Override
	public int getCount() {
		return skinList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return (skinList.size() <= position) ? null : skinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows that are missing or null report type 0, which still lies in the range 0..3 set by
		// getViewTypeCount.
		return (skinList.size() > position && skinList.get(position) != null) ? skinList.get(position).getShowType()
				: 0;
	}

	@Override
	public int getViewTypeCount() {
		// 3 + 1 = 4 types, covering the values 0 through 3 that getItemViewType can return.
		return TYPE_TOOL_FOOT + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For a missing or null model, the convertView passed in is returned unchanged, possibly
		// null.
		if (skinList.size() > position && skinList.get(position) != null) {
			final int type = getItemViewType(position);
			final SlideBarModel model = skinList.get(position);

			if (type == TYPE_TOOL_FOOT) {
				ToolFootHolder toolFootViewHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_tools_foot, null);
					toolFootViewHolder = new ToolFootHolder();
					toolFootViewHolder.toolLayout = (LinearLayout) convertView.findViewById(R.id.ll_tool_view);
					convertView.setTag(toolFootViewHolder);
				} else {
					toolFootViewHolder = (ToolFootHolder) convertView.getTag();
				}
				// The footer content is rebuilt into toolLayout on every bind from the model's
				// children and group name.
				SlideBarAdapter mapAdapter = new SlideBarAdapter(model.getChildren(), context);
				mapAdapter.addTitleView(toolFootViewHolder.toolLayout, model.getGroupName());
				mapAdapter.addAllItems(toolFootViewHolder.toolLayout);
			} else if (type == TYPE_TITLE) {
				TitleHolder titleHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_map_skin_title, null);
					titleHolder = new TitleHolder();
					titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_group_skin_title);
					titleHolder.moreText = (TextView) convertView.findViewById(R.id.tv_group_skin_more);
					convertView.setTag(titleHolder);
				} else {
					titleHolder = (TitleHolder) convertView.getTag();
				}
				bindTitleHolder(titleHolder, model);
			} else {
				SkinItemHolder viewHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_skin_layout, null);
					viewHolder = new SkinItemHolder();
					viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_skinlist_item);
					viewHolder.skinLayerImage = (AsyncImageView) convertView.findViewById(R.id.iv_skin_layer);
					viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_skin_name);
					viewHolder.redNode = (ImageView) convertView.findViewById(R.id.iv_skin_rednode);
					viewHolder.levelText = (TextView) convertView.findViewById(R.id.tv_skin_level);
					viewHolder.checkBox = (RadioButton) convertView.findViewById(R.id.cb_check_layer);
					viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_download_progress);
					viewHolder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.cp_download_progress);
					viewHolder.progressBar.setMax(100);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (SkinItemHolder) convertView.getTag();
				}

				// The red dot shows only when the model asks for it and MapSettings still marks it
				// unseen for this id.
				if (model.getRedNode() == 1
						&& MapSettings.getInstance().hasRedNode(model.getMaterialId2())) {
					viewHolder.redNode.setVisibility(View.VISIBLE);
				} else {
					viewHolder.redNode.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(model.getIconUrl())) {
					viewHolder.skinLayerImage.setImageUrl(model.getIconUrl());
				}
				// 经典模式
				if (model.getMaterialId2() == 0) {
					viewHolder.skinLayerImage.setImageRes(R.drawable.skin_layer_classic);
				}
				if (model.getLevel() > 0) {
					viewHolder.levelText.setText("LV." + model.getLevel());
					viewHolder.levelText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.levelText.setVisibility(View.GONE);
				}

				viewHolder.nameText.setText(Html.fromHtml(model.getSkinName()));

				// Selection follows MapSettings' current theme id, not selectedPosition; browser
				// rows are never shown as selected.
				if (isSkinSelected(model)) {
					viewHolder.checkBox.setChecked(true);
					viewHolder.checkBox.setBackgroundResource(R.drawable.layer_skin_switch_on);
					viewHolder.nameText.setTextColor(Color.rgb(25, 141, 237));
				} else {
					viewHolder.checkBox.setChecked(false);
					viewHolder.checkBox.setBackgroundResource(0);
					viewHolder.nameText.setTextColor(Color.rgb(0, 0, 0));
				}
				if ("browser".equals(model.getOperationType())) {
					viewHolder.checkBox.setBackgroundResource(R.drawable.meizu_arrow);
        		}

				// 正在下载的主题,页面被销毁后，返回页面仍处于"下载中...";
				final SkinItemHolder itemHolder = viewHolder;
				// After a page rebuild, a download that is still running for this row gets its
				// progress shown again. downloadAndApplySkin swaps the listener onto this new
				// holder and, while the downloader is busy and downloading is false, does not
				// start a second request.
				if (SkinDownloader.getInstance().isDownloading()
						&& MapSettings.getInstance().getDownloadingThemeId() == model.getMaterialId2()) {
					viewHolder.progressLayout.setVisibility(View.VISIBLE);
					downloadAndApplySkin(model, viewHolder);
				} else {
					viewHolder.progressLayout.setVisibility(View.GONE);
					viewHolder.progressBar.setProgress(0);
				}

				// 之前的下载取消后，自动处理新选中的主题
				if (!SkinDownloader.getInstance().isDownloading() && downloading
						&& downloadingThemeId == model.getMaterialId2()) {
					onItemClicked(position, viewHolder, model);
					downloading = false;
				}

				// The listener is set again on each bind so that it captures this row's position
				// and model, not those of the view's earlier row.
				viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the skin that is already current do nothing.
						if (skinList.size() > position && !isSkinSelected(model)) {
							if ("browser".equals(model.getOperationType())) {
								if (model.getRedNode() == 1) {
									itemHolder.redNode.setVisibility(View.GONE);
									MapSettings.getInstance().setRedNodeShown(model.getMaterialId2(), false);
								}
								handleBrowserItem(model);
							} else if (!(selectedPosition == position
									&& MapSettings.getInstance().getDownloadingThemeId() == model.getMaterialId2())) {
								// Another row's download is running, so the user is asked before
								// it is cancelled (dialog type 1).
								if (SkinDownloader.getInstance().isDownloading()
										&& selectedPosition != position) {
									showConfirmDialog(position, itemHolder, 1, model);
								} else {
									if (model.getRedNode() == 1) {
										itemHolder.redNode.setVisibility(View.GONE);
										MapSettings.getInstance().setRedNodeShown(model.getMaterialId2(), false);
									}
									onItemClicked(position, itemHolder, model);
								}
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holders are kept in the convertView tag; getItemViewType keeps types apart, so a recycled
	 * view is cast only to the holder of its own type.
	 */
	public class SkinItemHolder {
		public RelativeLayout itemLayout;
		public AsyncImageView skinLayerImage; // 图标
		public TextView nameText; // 名称
		public ImageView redNode;
		public TextView levelText; // 等级
		public RadioButton checkBox; // 是否选中
		public SlideBarModel model; 
		public RelativeLayout progressLayout;
		public CircleProgressBar progressBar;
	}

	public class TitleHolder {
		public TextView titleText;
		public TextView moreText;
	}

	public class ToolFootHolder {
		public LinearLayout toolLayout;
	}

	/**
	 * Checks run in this order: login for levelled skins, then the user's level, then whether the
	 * skin is downloaded; material id 0 counts as local and is never downloaded. Example: a skin
	 * needing LV.3 for a logged-in user at level 2 shows the upgrade toast and clears
	 * selectedPosition. With no network, or while waiting on the data prompt, the method returns
	 * before the assignments at its end.
	 */
	private void onItemClicked(int position, SkinItemHolder viewHolder, SlideBarModel model) {

		if (model.getLevel() > 0 && !AccountManager2.getInstance().isLogin()) {
			selectedPosition = -1;
			MToast.show(context, "你需要先登录才可设置该皮肤");
			launchLogin();

		} else {

			int userLevel = UserCenterPrefs.getInstance().getSysLevel();
			if (userLevel < model.getLevel()) {
				MToast.show(context, String.format("你需要升级到LV.%s方可使用", model.getLevel()));
				selectedPosition = -1;
				return;
			} // 等级判断

			if (!isSkinDownloaded(model.getMaterialId2()) && model.getMaterialId2() != 0) {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					MToast.show(context, "网络未连接,请检查网络后重试");
					return;
				}
				// Over mobile data with the prompt still on, dialog type 2 takes over; its confirm
				// button starts the download.
				if (!NetworkUtil.isWifiState(context) && trafficAllowed) {
					// 提示显示有流量费用
					showConfirmDialog(position, viewHolder, 2, model);
					return;
				}
				downloadAndApplySkin(model, viewHolder);
			} else {
				selectedPosition = position;
				applySkinTheme(model, viewHolder);
			}
			// downloadingThemeId is reset here so that getView's automatic restart does not fire
			// again for the same id.
			selectedPosition = position;
			downloadingThemeId = -1;
		}
	}

	/**
	 * Reads the name from the holder's text view, so it reflects whatever name that row last
	 * showed; a null holder gives null.
	 */
	public String getEnteredModeText(SkinItemHolder viewHolder) {
		if (viewHolder != null) {
			return "已进入" + viewHolder.nameText.getText().toString() + "模式";
		}

		return null;
	}

	/**
	 * A null model sends an empty bundle, so theme 1 is set with no map_url.
	 */
	public void resetMapTheme(SlideBarModel model) {
		Bundle bundle = new Bundle();
		if (model != null) {
			bundle.putString("map_url", model.getModeUrl());
		}
		SkinManager.getInstance().clearSkin();
		MapViewFactory.getInstance().getMapView().getController()
				.setMapTheme(1, bundle);
	}

	/**
	 * setListener replaces the singleton's listener, so only the latest caller's holder receives
	 * progress. The download starts only when the downloader is idle or downloading is set;
	 * otherwise only the listener changes. Without a zip URL, the model's mode URL and style mode
	 * are applied directly; with neither URL, an error toast is shown.
	 */
	private void downloadAndApplySkin(final SlideBarModel model, final SkinItemHolder mViewHolder) {
		// 如果一个点击了多个任务，则只响应最后一个下载需求
		mViewHolder.progressLayout.setVisibility(View.VISIBLE);
		SkinDownloader.getInstance().setListener(new SkinDownloader.DownloadListener2() {
			// Both values belong to this listener only, and lastNetType starts from the network
			// mode at the time the listener is created.
			private int lastProgress = 0; // 每次播报时的进度
			private int lastNetType = Integer.parseInt(NetworkUtil.getCurrentNetMode(context));

			@Override
			public void onStart2() {
				// 下载开始前
				MapSettings.getInstance().setDownloadingThemeId(model.getMaterialId2());
			}

			@Override
			public void onSuccess2(final byte[] t) {
				// The bytes are saved to the shared zip path and unpacked. Only a successful unzip
				// records the id as downloaded, clears the downloading id and makes it current
				// before the skin is applied.
				SkinDownloader.getInstance().writeBytesToFile(skinZipPath, t);
				boolean status = SkinDownloader.getInstance().unzipSkin(skinZipPath);
				if (status) {
					MapSettings.getInstance().setDownloadedThemeId(model.getMaterialId2() + "");
					MapSettings.getInstance().setDownloadingThemeId(-1);
					MapSettings.getInstance().setCurrentThemeId(model.getMaterialId2());
					applySkinTheme(model, mViewHolder);
					notifyDataSetChanged();
				} else {
					MToast.show(context, "解压失败,需要重新下载");
					selectedPosition = -1;
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure2() {
				MToast.show(context, "下载失败,请稍后重试");
				MapSettings.getInstance().setDownloadingThemeId(-1);
				notifyDataSetChanged();
			}

			@Override
			public void onProgress2(long pro, long total) {
				if(mViewHolder != null){
					// Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
					int newvalue = (int) (pro * 100 / total);	//当前进度
					int newType = Integer.parseInt(NetworkUtil.getCurrentNetMode(context));	//当前网络状态
					// Only a change away from mode 1 to another mode cancels; for example 1 then 0
					// cancels, while 0 then 1 is accepted and becomes the new lastNetType.
					if(newType != lastNetType && newType != 1 && lastNetType == 1){
						MToast.show(context, "网络状态不稳定,下载失败");
						SkinDownloader.getInstance().cancelDownload();
					}else{
						// The bar is redrawn only when the whole-number percentage changes.
						if(lastProgress != newvalue ){
							mViewHolder.progressBar.setProgress(newvalue);
						}
						lastProgress = newvalue;
						lastNetType = newType;
					}
				}
			}

			@Override
			public void onRetry2(int retryNo) {
				// 重试时，如果网络状态改变则放弃重试
				int newType = Integer.parseInt(NetworkUtil.getCurrentNetMode(context));
				// Any change of mode since the last progress report, or a mode of -1, abandons the
				// retry by cancelling.
				if(newType != lastNetType || newType == -1){
					MToast.show(context, "网络状态不稳定,下载失败");
					SkinDownloader.getInstance().cancelDownload();
				}
			}

			@Override
			public void onCancel2() {
				MapSettings.getInstance().setDownloadingThemeId(-1);
				notifyDataSetChanged();
			}
		});

		// The downloading flag lets the confirmed switch start even while the downloader still
		// reports busy.
		if (!SkinDownloader.getInstance().isDownloading() || downloading) {
			if (!TextUtils.isEmpty(model.getZipUrl()) && context != null) {
				SkinDownloader.getInstance().download(context, model.getZipUrl());
			} else {
				mViewHolder.progressLayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(model.getModeUrl())) {
					SkinManager.getInstance().clearSkin();
					MapController mapController = MapViewFactory.getInstance().getMapView().getController();
					Bundle bundle = new Bundle();
					bundle.putString("map_url", model.getModeUrl());
					
					mapController.setMapTheme(model.getStyleMode(), bundle);
					MapSettings.getInstance().setCurrentThemeId(model.getMaterialId2());
					MapSettings.getInstance().setMapStyle(model.getStyleMode());
					MapSettings.getInstance().setModeUrl(model.getModeUrl());
					logThemeEvent("BaseMapPG.themeSelect", model, false);
					notifyDataSetChanged();
				} else {
					MToast.show(context, "下载URL配置错误");
				}
			}
		}
	}

	/**
	 * Matches on material id against MapSettings' current theme; browser rows are excluded
	 * whatever their id.
	 */
	private boolean isSkinSelected(SlideBarModel model) {
		if (MapSettings.getInstance().getCurrentThemeId() == model.getMaterialId2()
				&& !"browser".equals(model.getOperationType())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Example: id 12 gives <config path>/12.skin.
	 */
	private String getSkinFilePath(int themid) {
		return SkinDownloader.getInstance().getConfigPath() + File.separator + themid + ".skin";
	}

	private boolean isSkinDownloaded(int themeId) {
		// Downloaded ids are stored in MapSettings as strings, so the int is turned into text
		// first.
		return MapSettings.getInstance().isSkinDownloaded(themeId + "");
	}

	/**
	 * There are three branches: material id 0 resets to the built-in themes; style mode 3 sets the
	 * map theme from the mode URL and marks the custom skin active; any other skin loads its
	 * downloaded .skin file. Leaving an active custom skin for a style other than 3 first posts
	 * the event unchecked.
	 */
	private void applySkinTheme(final SlideBarModel model, SkinItemHolder mHolder) {
		final MapController mapController = MapViewFactory.getInstance().getMapView().getController();
		final Bundle bundle = new Bundle();
		bundle.putString("map_url", model.getModeUrl());
		// 切换皮肤是关闭沉浸模式
		if (MapSettings.getInstance().isCustomSkinActive() && model.getStyleMode() != 3) {
			travelEvent.setChecked(false);
			BMEventBus.getInstance().post(travelEvent);
		}
		ControlLogStatistics.getInstance().addArg("themeId", model.getMaterialId2());
		if (model.getMaterialId2() == 0) {
			resetMapTheme(model);
			logThemeEvent("BaseMapPG.themeSelect", model, false);
			// 经典模式下若当前为卫星图，则使用卫星图主题
			MapViewConfig mapState = MapViewConfig.getInstance();
			// Classic mode picks theme 2 and stores style 2 when the map is in satellite mode, and
			// otherwise theme 1 with the model's own style.
			if (mapState != null
					&& mapState.getMapMode() == MapViewConfig.MapMode.SATELLITE) {
				mapController
						.setMapTheme(2, bundle);
				MapSettings.getInstance().setMapStyle(
						2);
			} else {
				mapController.setMapTheme(1,
						bundle);
				MapSettings.getInstance().setMapStyle(model.getStyleMode());
			}
			CloudSkinOperate.getInstance().applyForceSkin();
			MapSettings.getInstance().setCurrentThemeId(model.getMaterialId2());
			MapSettings.getInstance().setLevelId(model.getLevel());
			MapSettings.getInstance().setSkinVersion(model.getSkinVersion());
			// 0 matches the id that SkinManager.currentSkinId falls back to when a skin file fails
			// to apply.
			SkinManager.currentSkinId = 0;
			notifyDataSetChanged();
		} else if (model.getStyleMode() == 3) {
			SkinManager.getInstance().clearSkin();
			bundle.putString("map_url", model.getModeUrl());
			SkinManager.getInstance().clearSkin();
			// This flag is what makes a later switch to a non-3 style post the event unchecked.
			MapSettings.getInstance().setCustomSkinActive(true);
			mapController.setMapTheme(model.getStyleMode(), bundle);
			MapSettings.getInstance().setCurrentThemeId(model.getMaterialId2());
			travelEvent.setChecked(true);
			BMEventBus.getInstance().post(travelEvent);

			MapSettings.getInstance().setMapStyle(model.getStyleMode());
			MapSettings.getInstance().setLevelId(model.getLevel());
			MapSettings.getInstance().setSkinVersion(model.getSkinVersion());
			logThemeEvent("BaseMapPG.themeSelect", model, false);
			notifyDataSetChanged();

		} else { // 应用已下载的皮肤文件
			SkinManager.getInstance().clearSkin();
			// The result comes back through the listener: MapSettings is updated and the event is
			// logged with the city only in onComplete, and onError resets currentSkinId to 0.
			SkinManager.getInstance().applySkinFile(getSkinFilePath(model.getMaterialId2()),
					"com.baidu.baidumapskin", new ResultListener() {

						@Override
						public void onSuccess() {
							SkinManager.currentSkinId = model.getMaterialId2();
						}

						@Override
						public void onError(Exception e) {
							MToast.show(context, "换肤失败");
							SkinManager.currentSkinId = 0;
							notifyDataSetChanged();
						}

						@Override
						public void onComplete() {
							MapSettings.getInstance().setCurrentThemeId(model.getMaterialId2());
							MapSettings.getInstance().setMapStyle(model.getStyleMode());
							MapSettings.getInstance().setLevelId(model.getLevel());
							MapSettings.getInstance().setModeUrl(model.getModeUrl());
							MapSettings.getInstance().setSkinVersion(model.getSkinVersion());
							logThemeEvent("BaseMapPG.themeSelect", model, true);
							notifyDataSetChanged();
							// 保存当前设置的效果类型
							MapSettings.getInstance().setEffectType(model.getEffectType());
						}
					});
			// Skins with a positive style mode also import and switch the map's base theme, on a
			// background thread via ThreadUtil.runAsync.
			if (model.getStyleMode() > 0 && model.getMaterialId2() != 0) {
				ThreadUtil.runAsync(new Runnable() {
					@Override
					public void run() {
						mapController.importMapTheme(model.getStyleMode());
						mapController.setMapTheme(model.getStyleMode(), bundle);
					}
				});
			}
		}
	}

	private void openSkinWebPage(SlideBarModel model) {
		// A blank or whitespace-only URL opens nothing.
		if (TextUtils.isEmpty(model.getBrowserUrl().trim())) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", model.getBrowserUrl().trim());
		int selections = 0;
		selections |= 8;
		// The flag sent is 8 | 1 = 9.
		bundle.putInt("webshell_flag_key", selections
				| 1);
		TaskManagerFactory.getTaskManager().navigateTo(context,
				WebShellPage.class.getName(), bundle);
	}

	/**
	 * Uses the same login and level checks as onItemClicked but leaves selectedPosition and
	 * download state alone, since browser rows only open a page.
	 */
	private void handleBrowserItem(SlideBarModel model) {
		if (model.getLevel() > 0 && !AccountManager2.getInstance().isLogin()) {
			launchLogin();

		} else {
			int userLevel = UserCenterPrefs.getInstance().getSysLevel();
			if (userLevel >= model.getLevel()) {
				openSkinWebPage(model);
			} else {
				MToast.show(context, String.format("你需要升级到LV.%s方可使用", model.getLevel()));
			} // 等级判断
		}
	}

	private void launchLogin() {
		Intent intent = new Intent();
		intent.setClass(context, SmsLoginActivity.class);
		// The extra tells the login screen which page opened it.
		intent.putExtra("skincenter_login", "skincenter_login");
		context.startActivity(intent);
	}

	/**
	 * The title text is fixed; the "more" link logs the tap and opens the skin center page.
	 */
	public void bindTitleHolder (TitleHolder titleHolder, final SlideBarModel model) {
		titleHolder.titleText.setText("主题");
		titleHolder.moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog("BaseMapPG.themeMore");
				TaskManagerFactory.getTaskManager().navigateTo(context,
						SkinCenterPage.class.getName(), new Bundle());
			}
		});
	}

	/**
	 * hasCity adds the map's center city; only the file-skin onComplete path passes true. A JSON
	 * error drops the log entry without affecting the skin change.
	 */
	public void logThemeEvent(String key, SlideBarModel model, boolean hasCity) {
		try {
			JSONObject object = new JSONObject();
			object.put("materiel_id", model.getMaterialId2());
			object.put("groupId", model.getGroupId());
			if (hasCity) {
				object.put("mapCityId", MapInfoProvider.getMapInfo().getMapCenterCity());
			}
			ControlLogStatistics.getInstance().addLogWithArgs(key, object);
		} catch (JSONException e) {
			// 统计日志失败时忽略
		}
	}
}
