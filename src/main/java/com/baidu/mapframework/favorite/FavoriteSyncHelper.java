/*
 * Turns locally pending favourite POIs and routes into a JSON sync request, then applies the
 * server's answer by handing lists of rebuilt models to a background data service.
 * buildSyncRequest records the cids it sends in the shared syncingCids list. parseSyncDataBundle
 * later reads that list to tell echoes of local adds from adds the server reports on its own, and
 * then clears it. Every database change goes through startDataService, which parks the payload in
 * DataCache and sends only its key in an Intent. Two-digit sid prefixes decide whether an entry is
 * handled as a POI or a route.
 */
package com.baidu.mapframework.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.favorite.database.DataCache;
import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.mapframework.favorite.database.FavDataService.ActionType;
import com.baidu.mapframework.favorite.sync.FavSyncStatusEvent;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.ParcelItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncHelper {

	/**
	 * Filled by buildSyncRequest with the cids actually sent and read by parseSyncDataBundle to
	 * tell an echo of a local add from a server-side add. The request must therefore be built
	 * before its response is parsed; building another request replaces the set, parsing the response empties it.
	 */
	static ArrayList<String> syncingCids = new ArrayList<String>();

	public static JSONObject buildSyncRequest(final ArrayList<Object> unSyncData,
			HashMap<String, Integer> updateStatusMap) throws JSONException {

		// Cleared first, so a null or empty input also leaves no stale cids from an earlier
		// request.
		syncingCids.clear();

		JSONObject jsonObject = null;
		// Returns null, not an empty object, when there is nothing to send, so callers must check
		// for null.
		if (unSyncData == null || unSyncData.isEmpty()) {
			return jsonObject;
		}

		jsonObject = new JSONObject();

		jsonObject.put("business", 2);
		jsonObject.put("syncnow", 1);

		String action = null;

		JSONArray data = new JSONArray();
		for (int i = 0; i < unSyncData.size(); i++) {
			Object object = unSyncData.get(i);
			String sid;
			String cid;
			String detail;
			int updateState = 0;
			if (object instanceof FavSyncPoi) {
				FavSyncPoi model = (FavSyncPoi) object;
				cid = model.cid;
				sid = model.sid;
				// States 1, 3, 11 and 13 all become an upload. With no sid yet the item is new to
				// the server (add, recorded as 11); otherwise it is a modify (recorded as 13). For
				// example, a POI in state 3 with an empty sid is sent as add, and its cid maps to
				// 11.
				if (1 == model.getSyncState() ||
						11 == model.getSyncState() ||
						3 == model.getSyncState() || 13 == model.getSyncState()) {
					if (TextUtils.isEmpty(sid)) {
						action = "add";
						updateState = 11;
						detail = model.toJsonObject().toString();
					} else {
						action = "modify";
						updateState = 13;
						detail = model.toJsonObject().toString();
					}
				} else if (2 == model.getSyncState() ||
						12 == model.getSyncState()) {
					action = "del";
					detail = "";
					updateState = 12;
				} else {
					continue;
				}
			} else if (object instanceof FavSyncRoute) {
				FavSyncRoute model = (FavSyncRoute) object;
				cid = model.cid;
				sid = model.sid;
				if (1 == model.getSyncState() ||
						11 == model.getSyncState() ||
						3 == model.getSyncState() || 13 == model.getSyncState()) {
					if (TextUtils.isEmpty(sid)) {
						action = "add";
						updateState = 11;
						detail = model.toJsonObject().toString();
					} else {
						action = "modify";
						updateState = 13;
						detail = model.toJsonObject().toString();
					}
				} else if (2 == model.getSyncState() ||
						12 == model.getSyncState()) {
					action = "del";
					detail = "";
					updateState = 12;
				} else {
					continue;
				}
			} else {
				continue;
			}
			final JSONObject subObject = new JSONObject();
			JSONObject detailDataJson = new JSONObject();
			// The detail field is a string holding a JSON object whose data member is itself the
			// model's JSON as a string, so the model is encoded twice.
			detailDataJson.put("data", detail);
			subObject.put("cid", cid);
			subObject.put("sid", sid);
			subObject.put("action", action); //add\modify\del
			subObject.put("detail", detailDataJson.toString());

			// A delete of an item that never got a sid has nothing to remove on the server, so it
			// is neither sent nor counted as syncing. Its cid still gets state 12 in
			// updateStatusMap.
			if ((TextUtils.equals(action, "del") && TextUtils.isEmpty(sid))) {
				LogUtil2.e("tag", "local del");
			} else {
				syncingCids.add(cid);
				data.put(subObject);
			}
			// updateStatusMap is supplied by the caller and must not be null; a repeated cid
			// overwrites the earlier state.
			updateStatusMap.put(cid, updateState);
		}
		jsonObject.put("data", data);

		return jsonObject;
	}

	/**
	 * Linear scan over syncingCids; a null cid matches a null entry, because TextUtils.equals
	 * treats two nulls as equal.
	 */
	private static boolean isCidSyncing(String cid) {
		boolean isCidInSyningList = false;
		for (int i = 0; i < syncingCids.size(); i++) {
			if (TextUtils.equals(cid, syncingCids.get(i))) {
				isCidInSyningList = true;
				break;
			}
		}
		return isCidInSyningList;
	}

	/**
	 * Looks up the local sync state of the cids the server returned as successful;
	 * sends the finish action when there are none.
	 */
	public static void checkStatusInDb(Bundle bundle, int bduid) {
		LogUtil2.e("tag", "checkStatusInDB bundle=" + bundle);
		ParcelItem[] parcelItemList = (ParcelItem[]) bundle.getParcelableArray("data");
		if (parcelItemList != null) {
			ArrayList<String> guids = new ArrayList<String>();
			int type = -1;
			LogUtil2.e("tag", "datas.length" + "=" + parcelItemList.length);
			String status = "";
			for (int i = 0; i < parcelItemList.length; i++) {
				Bundle databundle = parcelItemList[i].getBundle();
				status = databundle.getString("status");
				// Status 100 marks an entry as successful. type is overwritten for each success,
				// so the service receives the type of the last successful entry.
				if (!TextUtils.isEmpty(status) && 100 == Integer.valueOf(status)) {
					guids.add(databundle.getString("cid"));
					type = getTypeFromSid(databundle.getString("sid"));
				}
			}
			if (guids.size() > 0) {
				startDataService(ActionType.ACTION_GET_SYNC_STATE_BY_CID.toString(), guids, bduid, type);
			} else {
				LogUtil2.debug("FavSync", "checkStatusInDB guids <0");
				// With no successful entries the sync is ended right away; a bundle without a data
				// array ends nothing here.
				sendFinish();
			}
		}
	}

	/**
	 * Maps a sid's prefix to 0 for routes (20 to 23), 1 for POIs (10, 11), 2 for 30 and -1 for
	 * anything else, including sids too short to have a prefix.
	 */
	public static int getTypeFromSid(String sid) {
		int type = -1;
		try {
			int sidPrefix = parseSidPrefix(sid);
			if (isRouteType(sidPrefix)) {
				type = 0;
			} else if (isPoiType(sidPrefix)) {
				type = 1;
			} else if (isSpecialType(sidPrefix)) {
				type = 2;
			}
		} catch (Exception e) {
		}
		return type;
	}

	private static int parseSidPrefix(String sid) {
		try {
			// The sid must be longer than two characters, so a bare "10" yields -1, and a
			// non-numeric prefix such as "ab" also falls through to -1. Example: "21abc" gives 21.
			if (!TextUtils.isEmpty(sid) && sid.length() > 2) {
				return Integer.valueOf(sid.substring(0, 2));
			}
		} catch (Exception e) {
		}
		return -1;
	}

	private static void logBackData(Bundle bundle_item) {
		String action = bundle_item.getString("action");
		String cid = bundle_item.getString("cid");
		String sid = bundle_item.getString("sid");
		String status = bundle_item.getString("status");
		String detail = bundle_item.getString("detail");

		LogUtil2.e(
				"tag",
				"back data:"
						+ ("action:" + action + "cid:" + cid + "sid:" + sid + "status:" + status + "detail:" + detail));
	}

	public static void parseSyncDataBundle(Bundle bundle) {
		LogUtil2.e("tag", "parseSyncDataBundle:" + bundle.toString());

		// The server's lastver is stored in FavoriteSyncManager.debugLevel, truncated from double
		// to int.
		FavoriteSyncManager.debugLevel = (int) bundle.getDouble("lastver");

		ParcelItem[] datas = (ParcelItem[]) bundle.getParcelableArray("data");
		if (datas != null) {
			Bundle bundle_item;
			String status;
			String action;
			String cid;
			String sid;
			String detail;
			boolean hasSuccess = false;
			int pereType;

			// Eight buckets: delete, modify, echoed local add and new server add, each kept apart
			// for POIs and, with the R suffix, routes, because each bucket goes to the service in
			// its own Intent.
			ArrayList<String> delCids = new ArrayList<String>();
			ArrayList<Object> modifyObjs = new ArrayList<Object>();
			ArrayList<Object> addLocalGuids = new ArrayList<Object>();
			ArrayList<Object> addServerObjs = new ArrayList<Object>();

			ArrayList<String> delCidsR = new ArrayList<String>();
			ArrayList<Object> modifyObjsR = new ArrayList<Object>();
			ArrayList<Object> addLocalGuidsR = new ArrayList<Object>();
			ArrayList<Object> addServerObjsR = new ArrayList<Object>();

			FavSyncPoi item = null;
			FavSyncRoute itemR = null;

			HashMap<String, Integer> updateStatusMap = new HashMap<String, Integer>();

			for (int i = 0; i < datas.length; i++) {

				bundle_item = datas[i].getBundle();
				action = bundle_item.getString("action"); //add\modify\del
				cid = bundle_item.getString("cid");
				sid = bundle_item.getString("sid");
				status = bundle_item.getString("status");
				detail = bundle_item.getString("detail");

				logBackData(bundle_item);
				// Only status 100 entries are applied. Failures are skipped, and a prefix that is
				// neither POI nor route drops the entry.
				if (!TextUtils.isEmpty(status) && 100 == Integer.valueOf(status)) {
					pereType = parseSidPrefix(sid);
					hasSuccess = true;
					// Deletes are keyed by sid here, although the lists are named for cids.
					if ("del".equalsIgnoreCase(action)) {
						if (isPoiType(pereType)) {
							delCids.add(sid);
						} else if (isRouteType(pereType)) {
							delCidsR.add(sid);
						}
					} else if ("modify".equalsIgnoreCase(action)) {
						if (isPoiType(pereType)) {
							// Modified entries are rebuilt from the server detail with state 23
							// and adds with state 21; both count as syncing states in
							// isSyncingState.
							item = createPoiModel(23, cid, sid, detail);
							modifyObjs.add(item);
						} else if (isRouteType(pereType)) {
							itemR = createRouteModel(23, cid, sid, detail);
							modifyObjsR.add(itemR);
						}
					} else if ("add".equalsIgnoreCase(action)) {
						try {
							// An add whose cid was in the last request is the server confirming a
							// local item. Any other add came from elsewhere and is written to the
							// database as new.
							if (isCidSyncing(cid)) {
								LogUtil2.debug("FavSync", "isCidInSyningList");
								if (isPoiType(pereType)) {
									item = createPoiModel(21, cid, sid, detail);
									addLocalGuids.add(item);
								} else if (isRouteType(pereType)) {
									itemR = createRouteModel(21, cid, sid, detail);
									addLocalGuidsR.add(itemR);
								}
							} else {
								if (isPoiType(pereType)) {
									item = createPoiModel(21, cid, sid, detail);
									addServerObjs.add(item);
								} else if (isRouteType(pereType)) {
									itemR = createRouteModel(21, cid, sid, detail);
									addServerObjsR.add(itemR);
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}
			// If the server answered with entries but none succeeded, subscribers get a status -1
			// event; the finish action below is still sent.
			if (!hasSuccess && datas.length > 0) {
				FavSyncStatusEvent event = new FavSyncStatusEvent();
				event.status = -1;
				BMEventBus.getInstance().post(event);
			}
			if (delCids.size() > 0) {
				// POI lists are sent with type 1 and route lists with type 0, matching the values
				// getTypeFromSid returns.
				startDataService(ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS.toString(), delCids, 987137, 1);
			}
			if (delCidsR.size() > 0) {
				startDataService(ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS.toString(), delCidsR, 987137, 0);
			}
			if (modifyObjs.size() > 0) {
				startDataService(ActionType.ACTCION_UPDATE_FAV.toString(), modifyObjs, 987137, 1);
			}
			if (modifyObjsR.size() > 0) {
				startDataService(ActionType.ACTCION_UPDATE_FAV.toString(), modifyObjsR, 987137, 0);
			}
			if (addLocalGuids.size() > 0) {
				startDataService(ActionType.ACTION_SAVE_LOCAL_NEW_DATA.toString(), addLocalGuids, 987137, 1);
			}
			if (addLocalGuidsR.size() > 0) {
				startDataService(ActionType.ACTION_SAVE_LOCAL_NEW_DATA.toString(), addLocalGuidsR, 987137, 0);
			}
			if (addServerObjs.size() > 0) {
				startDataService(ActionType.ACTION_WRITE_NEW_SERVER_DATA_TO_DB.toString(), addServerObjs, 987137, 1);
			}
			if (addServerObjsR.size() > 0) {
				startDataService(ActionType.ACTION_WRITE_NEW_SERVER_DATA_TO_DB.toString(), addServerObjsR, 987137, 0);
			}
			// Always sent when a data array was present, after all the other Intents, carrying
			// this method's own updateStatusMap.
			startDataService(ActionType.ACTION_DATABASE_SYNC_FINISHED.toString(), updateStatusMap, 987138, 1);

			LogUtil2.debug("FavSync", "delGuids.size=" + delCids.size());
			LogUtil2.debug("FavSync", "addLocalGuids.size=" + addLocalGuids.size());
			LogUtil2.debug("FavSync", "modifyObjs.size=" + modifyObjs.size());
			LogUtil2.debug("FavSync", "addServerObjs.size=" + addServerObjs.size());

			LogUtil2.debug("FavSync", "delGuidsR.size=" + delCidsR.size());
			LogUtil2.debug("FavSync", "addLocalGuidsR.size=" + addLocalGuidsR.size());
			LogUtil2.debug("FavSync", "modifyObjsR.size=" + modifyObjsR.size());
			LogUtil2.debug("FavSync", "addServerObjsR.size=" + addServerObjsR.size());
		}
		// Cleared even when the bundle had no data array, so a later response without a new
		// request treats every add as coming from the server.
		syncingCids.clear();
	}

	public static void sendFinish() {
		LogUtil2.debug("FavSync", "sendFinish");
		// Same finish action as parseSyncDataBundle, but with a null payload.
		startDataService(ActionType.ACTION_DATABASE_SYNC_FINISHED.toString(), null, 987138, 1);
	}

	public static void doNothing(int bduid) {
	}

	private static boolean isRouteType(int type) {
		return type == 23 ||
				type == 20 ||
				type == 21 ||
				type == 22;
	}

	private static boolean isPoiType(int type) {
		return type == 11 ||
				type == 10;
	}

	private static boolean isSpecialType(int type) {
		return type == 30;
	}

	/**
	 * States 21, 22 and 23 mark items already in flight; 21 and 23 are the states createPoiModel
	 * and createRouteModel assign.
	 */
	public static boolean isSyncingState(int mSyncState) {
		return mSyncState == 22 || mSyncState == 21 || mSyncState == 23;
	}

	/**
	 * The six pending states are exactly those that buildSyncRequest turns into add, modify or
	 * del.
	 */
	public static boolean isPendingSyncState(int mSyncState) {
		return mSyncState == 1 || mSyncState == 2 || mSyncState == 3 ||
				mSyncState == 11 || mSyncState == 12 || mSyncState == 13;
	}

	private static String getBduid() {
		String bduidString = AccountManager2.getInstance().getUid();
		return bduidString;
	}

	/*
	 * ----------------------------创建数据------------------------------------
	 */

	private static FavSyncPoi createPoiModel(int syncState, String cid, String sid, String detail) {
		// The sid and cid from the response override whatever the detail JSON held.
		FavSyncPoi item = FavSyncPoi.createFromJson(detail);
		item.setSid(sid);
		item.setCid(cid);
		// type and poiType both take the sid prefix: prefix 11 clears poiId, and prefix 10 fills
		// an empty poiId from sourceid. With an empty sid they keep the values parsed from detail.
		if (!TextUtils.isEmpty(sid)) {
			item.type = parseSidPrefix(sid);
			item.poiType = parseSidPrefix(sid);
			if (item.type == 11) {
				item.poiId = "";
			} else if (item.type == 10 && TextUtils.isEmpty(item.poiId)) {
				item.poiId = item.sourceid;
			}
		}
		item.mSyncState = syncState;
		// The owner is the currently signed-in account, not the bduid passed to startDataService.
		item.mBdUid = FavoriteSyncHelper.getBduid();
		return item;
	}

	private static FavSyncRoute createRouteModel(int syncState, String cid, String sid, String detail) {
		FavSyncRoute item = FavSyncRoute.createFromJson(detail);
		item.setSid(sid);
		item.setCid(cid);
		item.mSyncState = syncState;
		item.mBdUid = FavoriteSyncHelper.getBduid();
		return item;
	}

	public static void startDataService(String action, Object obj, int bduid, int needStartMapService) {
		Context context = BaiduMapApplication.getInstance().getApplicationContext();
		final Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
				FavDataService.class);
		// The payload itself never goes into the Intent. DataCache holds it and only the int key
		// travels, so obj needs no Parcelable support and may be null.
		int cacheKey = DataCache.getInstance().add(obj);
		intent.putExtra("extra_cache_key", cacheKey);
		intent.putExtra("extra_type_key", needStartMapService);
		// The token extra is left out only for 987136; every other bduid, including the 987137 and
		// 987138 used above, is attached.
		if (bduid != 987136) {
			intent.putExtra("extra_token_int_key", bduid);
		}
		intent.setAction(action);
		// A failure to start the service is logged and swallowed, so the caller gets no error.
		try {
			context.startService(intent);
		} catch (Exception e) {
			LogUtil2.e("Unable to find BaiduMap app process!");
		}
	}
}
