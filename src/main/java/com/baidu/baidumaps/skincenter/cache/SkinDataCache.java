/*
 * Keeps the parsed skin-center catalogue in memory and checks the skin currently applied against
 * it. A MaterialDataListener receives material lists, and a SkinParseTask parses each non-empty
 * list off the UI thread. It then stores the parser, notifies registered SkinUpdateListeners and
 * calls validateCurrentSkin. That check either falls back to the default map theme or downloads
 * and applies a newer version of the current skin. The public getters read the stored parser, so
 * they return null until the first parse finishes.
 */
package com.baidu.baidumaps.skincenter.cache;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.baidumaps.skincenter.SkinDataParser;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.skinmanager.callback.ResultListener;
import com.baidu.baidumaps.skinmanager.download.SkinDownloader;
import com.baidu.baidumaps.skinmanager.request.BMSkinRequest;
import com.baidu.baidumaps.slidebar.SkinConstants;
import com.baidu.baidumaps.slidebar.model.GroupInfo;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.baidumaps.slidebar.model.TipInfo;
import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.settings.MapSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SkinDataCache {

	public static final String MAP_THEME_TYPE = "maptheme";
	public static final String MAP_TOOL_TYPE = "maptool";
	public static final String THEME_GROUPS = "themegroups";
	public static final String LAYER_REMIND_TIP = "layer_remind_tip";
	/**
	 * Created on the first addListener call; it may hold duplicates, and null entries are skipped
	 * when notifying.
	 */
	private ArrayList<SkinUpdateListener> listeners;
	/**
	 * Replaced whole by each finished parse; every getter and validateCurrentSkin read from it.
	 */
	private SkinDataParser skinDataParser;
	private MaterialDataListener matericalListener;

	/**
	 * A private constructor plus the holder class gives one shared instance, created lazily the
	 * first time getInstance is called.
	 */
	private SkinDataCache() {
	}

	private static class SingletonHolder {
		private static final SkinDataCache INSTANCE = new SkinDataCache();
	}

	public static SkinDataCache getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void registerMaterialListener() {
		// The listener is built once and the same instance is reused on later calls.
		if (matericalListener == null) {
			matericalListener = new MaterialDataListener();
		}
		MaterialCenter.getInstance().addListener(matericalListener);
		MaterialCenter.getInstance().removeListener(matericalListener);
	}

	public ArrayList<SlideBarModel> getMapThemes() {
		// Returns null, not an empty list, before the first parse has finished, so callers must
		// check for null.
		return skinDataParser != null ? skinDataParser.themeModels : null;
	}

	public ArrayList<SlideBarModel> getSkinItems() {
		return skinDataParser != null ? skinDataParser.toolModels : null;
	}

	public ArrayList<GroupInfo> getThemeGroups() {
		return skinDataParser != null ? skinDataParser.themeGroups : null;
	}

	public ArrayList<TipInfo> getBanners() {
		return skinDataParser != null ? skinDataParser.layerTips : null;
	}

	/**
	 * Runs from onParseFinished after the new parser is stored, so listeners that call the getters
	 * see the fresh data.
	 */
	private void notifyListeners() {
		if ((listeners == null) || (listeners.isEmpty())) {
			return;
		}
		for (SkinUpdateListener l : listeners) {
			if (l != null) {
				l.onUpdate();
			}
		}
	}

	public void addListener(SkinUpdateListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<SkinUpdateListener>();
		}
		// Adding the same listener twice makes it fire twice per update; remove takes out one
		// occurrence at a time.
		listeners.add(listener);
	}

	public void removeListener(SkinUpdateListener listener) {
		if ((listeners == null) || (listeners.isEmpty())) {
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * 检查当前使用的皮肤：失效或等级不足时回退到默认主题，有新版本且在 WiFi 下时更新
	 */
	private void validateCurrentSkin() {
		// Assumes skinDataParser is set, which holds because only onParseFinished calls this,
		// right after assigning it. Only the model whose id matches the saved skin id can act; ids
		// of 0 or less never match. For example, with saved skin 12, a model with id 12 and level
		// 3, and a user level of 2, the first branch runs. The map then falls back to the default
		// theme and the loop stops.
		for (final SlideBarModel skinModel : skinDataParser.themeModels) {
			if (skinModel.getMaterialId2() > 0
					&& skinModel.getMaterialId2() == MapSettings.getInstance()
							.getSkinId()
					&& (skinModel.isInvalid() || UserCenterPrefs.getInstance()
							.getSysLevel() < skinModel.getLevel())) {
				LogUtil2.e("SkinDataCache", "skin invalid "
						+ skinModel.getMaterialId2());
				fallbackToDefaultTheme();
				break;
			} else if (skinModel.getMaterialId2() > 0
					&& skinModel.getMaterialId2() == MapSettings.getInstance()
							.getSkinId()
					&& skinModel.getSkinVersion() > MapSettings.getInstance()
							.getSkinVersion()
					&& NetworkUtil.isWifiConnected(AppContextHolder.getContext())) {
				LogUtil2.e("SkinDataCache", "skin invalid "
						+ skinModel.getMaterialId2());
				updateSkin(skinModel);
			}
		}

	}

	private void updateSkin(final SlideBarModel skinModel) {
		// A model with no zip URL is skipped with no request.
		if (skinModel.getZipUrl() != null) {
			final BMSkinRequest skinRequest = UgcServiceLocator
					.getInstance().getService(BMSkinRequest.class);
			skinRequest.skinUpdate(skinModel.getZipUrl(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil2.e("SkinDataCache", "updateMapSkin chaonSuccessngeing "
									+ skinModel.getMaterialId2());
							// Each download overwrites the same fixed zip path and is unzipped
							// from there, so the files on disk hold only the most recent download.
							SkinDownloader.getInstance()
									.writeBytesToFile(
											SkinConstants.SKIN_ZIP_PATH,
											responseBody);
							boolean status = SkinDownloader.getInstance()
									.unzipSkin(SkinConstants.SKIN_ZIP_PATH);
							if (status) {
								LogUtil2.e("SkinDataCache", "skin changeing "
										+ skinModel.getMaterialId2());
								// The default skin is restored before the new one loads, so
								// resources from the old skin are dropped first.
								SkinManager.getInstance().restoreDefaultSkin();
								SkinManager.getInstance()
										.loadSkin(getSkinPath(skinModel
												.getMaterialId2()),
												"com.baidu.baidumapskin", new ResultListener() {

													@Override
													public void onSuccess() {
													}

													@Override
													public void onError(
															Exception e) {
													}

													@Override
													public void onComplete() {
														// These settings are saved only when loading
														// completes. Storing the server version means the
														// next validateCurrentSkin finds no newer version
														// and does not download it again.
														MapSettings
																.getInstance()
																.setSkinId(
																		skinModel
																				.getMaterialId2());
														MapSettings
																.getInstance()
																.setSkinStyleMode(
																		skinModel
																				.getStyleMode());
														MapSettings
																.getInstance()
																.setSkinLevel(
																		skinModel
																				.getLevel());
														MapSettings
																.getInstance()
																.setSkinUrl(
																		skinModel
																				.getModeUrl());
														// 更新服务端最新版本
														MapSettings
																.getInstance()
																.setSkinVersion(
																		skinModel
																				.getSkinVersion());
														LogUtil2.e(
																"SkinDataCache",
																"skin changeing onComplete "
																		+ skinModel.getMaterialId2());
													}
												});
								// The map style is switched through ThreadUtil.post, separately
								// from loadSkin, so it does not wait for the skin load to finish.
								final MapController mapController = MapViewFactory
										.getInstance().getMapView()
										.getController();

								final Bundle bundle = new Bundle();
								bundle.putString("map_url",
										skinModel.getModeUrl());
								ThreadUtil.post(new Runnable() {
									@Override
									public void run() {
										mapController
												.importMapTheme(skinModel
														.getStyleMode());
										mapController.setMapTheme(
												skinModel.getStyleMode(),
												bundle);
									}
								});
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
		}
	}

	private void fallbackToDefaultTheme() {
		// Clears the saved skin first, then picks a theme by map mode: satellite mode gets theme
		// 2, and any other mode, or a missing MapViewConfig, gets theme 1. The chosen style mode
		// is also saved.
		resetSkinState();
		MapController mapController = MapViewFactory.getInstance().getMapView()
				.getController();
		Bundle mapArgs = new Bundle();
		if (MapViewConfig.getInstance() != null
				&& MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode.SATELLITE) {
			mapController.setMapTheme(2, mapArgs);
			MapSettings.getInstance().setSkinStyleMode(2);
		} else {
			mapController.setMapTheme(1, mapArgs);
			MapSettings.getInstance().setSkinStyleMode(1);
		}
	}

	/**
	 * Zeroes the saved skin id, level and version, and posts an unchecked TravelLayerButtonEvent.
	 * The style mode is left for the caller to set.
	 */
	private void resetSkinState() {
		SkinManager.getInstance().restoreDefaultSkin();
		MapSettings.getInstance().setSkinId(0);
		MapSettings.getInstance().setSkinLevel(0);
		MapSettings.getInstance().setSkinVersion(0);
		TravelLayerButtonEvent event = new TravelLayerButtonEvent();
		event.setChecked(false);
		BMEventBus.getInstance().post(event);
	}

	private String getSkinPath(int themid) {
		String dir = SkinDownloader.getInstance().getSkinDir();
		// For example, a skin directory of /data/skins and id 12 gives /data/skins/12.skin.
		return dir + File.separator + themid + ".skin";
	}
	
	public interface SkinUpdateListener {
		void onUpdate();
	}

	private class SkinParseTask extends
			AsyncTask<Integer, Integer, SkinDataParser> {

		private List<MaterialModel> modelList;

		SkinParseTask(List<MaterialModel> list) {
			modelList = list;

		}

		protected SkinDataParser doInBackground(Integer... params) {
			// 处理耗时任务
			final SkinDataParser parser = new SkinDataParser();
			// Parsing runs on the AsyncTask worker thread; onPostExecute then runs on the UI
			// thread, where the result is stored.
			parser.parseModels(modelList);
			return parser;
		}

		protected void onPostExecute(SkinDataParser parser) {
			// 任务结束后 显示结果在UI上
			onParseFinished(parser);
		}

		protected void onParseFinished(SkinDataParser parser) {
			// The parser is stored before listeners are notified and before validation, because
			// both read this field.
			SkinDataCache.this.skinDataParser = parser;
			notifyListeners();
			validateCurrentSkin();
		}
	}

	private class MaterialDataListener extends MaterialListener {

		MaterialDataListener() {
			// These two values select which material container the MaterialCenter reports to this
			// listener.
			this.type = "container_id";
			this.id = MAP_THEME_TYPE;
		}

		@Override
		public void onMaterialDataReady(List<MaterialModel> materialList) {
			// Null or empty lists are ignored, so the previous catalogue stays in place.
			if (materialList == null || materialList.size() == 0) {
				return;
			}
			LogUtil2.debug("SkinDataCache", "getMaterialData");
			// Each non-empty delivery starts a new task; if several tasks run, the one that
			// finishes last wins.
			SkinParseTask netParseTask = new SkinParseTask(materialList);
			netParseTask.execute();
		}

	}

}
