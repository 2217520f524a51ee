/*
 * Runs favorite-database requests that arrive as intents. onHandleIntent passes each intent to
 * FavDataBaseManager as a DbTask. That task's run method wraps the SQLiteDatabase it receives in a
 * new FavDatabase, stores it in dbHelper, and calls dispatchIntent. dispatchIntent maps the intent
 * action onto ActionType, reads arguments from extras or from DataCache by an integer key, and
 * calls one private handler. Most handlers query or write through dbHelper and post a
 * FavOperationEvent on the default EventBus, echoing the caller's integer in token or uniqueId.
 * getAllPois and getAllRoutes instead refill FavInfoCacheController.
 */
package com.baidu.mapframework.favorite.database;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavInfoCacheController;
import com.baidu.mapframework.favorite.sync.FavOperationEvent;
import com.baidu.mapframework.favorite.sync.FavSyncStatusEvent;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavDataService extends IntentService {

	/**
	 * dispatchIntent resolves the intent action with valueOf, so an action string must equal one
	 * of these constant names exactly, including the spelling ACTCION_UPDATE_FAV. The same
	 * constant is echoed back in FavOperationEvent.action. ACTION_NONE has no handler.
	 */
	public enum ActionType {
		ACTION_NONE,
		ACTION_DB_WRITE_FAV,
		ACTION_DB_READ_ROUTEBOOK_BY_CID,
		ACTION_DB_READ_ROUTEBOOKS_BY_USERID,
		ACTION_DELETE_ROUTEBOOK_BY_CIDS,
		ACTCION_UPDATE_FAV,
		ACTION_SAVE_LOCAL_NEW_DATA,
		ACTION_WRITE_NEW_SERVER_DATA_TO_DB,
		ACTION_UPDATE_SYNC_STATE_BY_CID,
		ACTION_UPDATE_NAME_BY_CID,
		ACTION_GET_SYNC_STATE_BY_CID,		
		ACTION_DB_READ_UNSYNC_ROUTEBOOK_BY_USERID,
		ACTION_DATABASE_SYNC_FINISHED,
		ACTION_GET_ALL_POI_CID, 
		ACTION_GET_ALL_POI_INFO,
		ACTION_GET_ALL_POI,
		ACTION_GET_ALL_ROUTE,
		ACTION_GET_POI_INFO_BY_CID,
		ACTION_GET_ALL_ROUTE_CID, 
		ACTION_GET_ALL_ROUTE_INFO,
		ACTION_GET_ROUTE_INFO_BY_CID,
		ACTION_CLEAR_ALL_ROUTE_INFO ;
	}
	
	/**
	 * Reassigned at the start of each DbTask run and null before the first one. Every handler
	 * checks it for null before touching the database.
	 */
	private FavDatabase dbHelper;
	
	/**
	 * Integer key under which the sender stored the list or map argument in DataCache; a missing
	 * extra reads as key 0.
	 */
	public static final String EXTRA_CACHE_KEY = "extra_cache_key";
	/**
	 * Record kind passed through to FavDatabase calls and echoed in event.type; defaults to 0 when
	 * absent.
	 */
	public static final String EXTRA_TYPE_KEY = "extra_type_key";
	public static final String FAV_CID = "fav_cid";
	public static final String FAV_USERID = "fav_userid";
	public static final String FAV_PRIV_ID = "fav_priv_id";
	/**
	 * FAV_DB_FROM_TIME and FAV_DB_LIMIT give the start time and row count for
	 * readRouteBooksByUserId; both default to -1 when absent and are passed on unchanged.
	 */
	public static final String FAV_DB_FROM_TIME = "fav_db_frome_time";
	public static final String FAV_DB_LIMIT = "fav_db_limit";
	/**
	 * Sender-chosen integer returned untouched in event.token or event.uniqueId so a subscriber
	 * can pair a reply with its request; defaults to 0.
	 */
	public static final String EXTRA_TOKEN_INT_KEY = "extra_token_int_key";
	
	/**
	 * IntentService takes a name for its worker thread; the simple class name is used.
	 */
	public FavDataService() {
		super(FavDataService.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil2.print( "FavDataService onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil2.print( "FavDataService onDestroy");
	}
	
	/**
	 * A null intent is logged and dropped. Otherwise no work happens here: dispatch runs only when
	 * FavDataBaseManager calls the task's run with a database.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		
		LogUtil2.print( "intent=" + intent);
		if(intent == null){
			LogUtil2.print( "intent is null");
			return;
		}
		final Intent paraIntent = intent;
		
        FavDataBaseManager.getInstance().execute(new DbTask(){
			@Override
			public void run(SQLiteDatabase database) {
				// A fresh FavDatabase per task means handlers use the database passed to this run,
				// not one left over from an earlier task.
				dbHelper = new FavDatabase(database);
				dispatchIntent(paraIntent);				
			}        	
        });
	}
	
	/**
	 * Arguments reach handlers in two ways. For actions taking a list or map, the sender must
	 * first store the object in DataCache and pass its key in EXTRA_CACHE_KEY. Plain strings, ints
	 * and the cid lists of the GET_ALL_*_INFO actions come straight from extras.
	 */
	private void dispatchIntent(Intent intent) {
		
		if(intent == null) {
			LogUtil2.print( "intent is null");
			return;
		}
		
		final String action = intent.getAction();
		ActionType actionType = ActionType.ACTION_NONE;
		// valueOf throws for a null or unknown action. The catch leaves actionType at ACTION_NONE,
		// which falls to the default branch, so no event is posted for such an intent.
		try{
			actionType =  ActionType.valueOf(action); 
			LogUtil2.trace("tag", "executeDBAction:" + actionType);
		}
		catch(Exception e){
			LogUtil2.print( "action type is null");
			
		}
		
		switch(actionType){
		case ACTION_DB_WRITE_FAV: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			ArrayList<Object> newlist = (ArrayList<Object>) DataCache.getInstance().get(id);
			writeFav(newlist, token, type);
			break;
		}
		case ACTION_DB_READ_ROUTEBOOK_BY_CID: {
			String routeBookId = intent.getStringExtra(FAV_CID);
			// -1 stands for an absent FAV_PRIV_ID; the value is only echoed in event.uniqueId.
			int unId = intent.getIntExtra(FAV_PRIV_ID, -1);
			readRouteBookByCid(routeBookId, unId);
			break;
		}
		case ACTION_DB_READ_ROUTEBOOKS_BY_USERID:
		{			
			String userId = intent.getStringExtra(FAV_USERID);
			int unId = intent.getIntExtra(FAV_PRIV_ID, -1);
			int fromTime = intent.getIntExtra(FAV_DB_FROM_TIME, -1);
			int count =intent.getIntExtra(FAV_DB_LIMIT, -1);
			readRouteBooksByUserId(userId, fromTime, count, unId);
			break;
		}
		case ACTION_DB_READ_UNSYNC_ROUTEBOOK_BY_USERID: 
		{
			String userId = intent.getStringExtra(FAV_USERID);
			int unId = intent.getIntExtra(FAV_PRIV_ID, -1);
			readUnsyncRouteBookByUserId(userId, unId);
			break;
		}
		case ACTION_DELETE_ROUTEBOOK_BY_CIDS: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			ArrayList<String> cidList = (ArrayList<String>) DataCache.getInstance().get(id);
			deleteRouteBookByCids(cidList, token, type);
			break;
		}
		case ACTCION_UPDATE_FAV: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			ArrayList<Object> updatelist = (ArrayList<Object>) DataCache.getInstance().get(id);
			updateFav(updatelist, token, type);
			break;
		}
		case ACTION_SAVE_LOCAL_NEW_DATA: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			ArrayList<Object> list = (ArrayList<Object>) DataCache.getInstance().get(id);
			saveLocalNewData(list, token, type);
			break;
		}
		case ACTION_WRITE_NEW_SERVER_DATA_TO_DB: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			ArrayList<Object> newServerDatalist = (ArrayList<Object>) DataCache.getInstance().get(id);
			writeNewServerDataToDb(newServerDatalist, token, type);
			break;
		}
		case ACTION_UPDATE_SYNC_STATE_BY_CID: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> updateStatusMap = (HashMap<String, Integer>) DataCache.getInstance().get(id);
			updateSyncStateByCid(updateStatusMap, token, type);
			break;
		}
		case ACTION_UPDATE_NAME_BY_CID: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			HashMap<String, FavSyncBean> nameMap = (HashMap<String, FavSyncBean>) DataCache.getInstance().get(id);
			updateNameByCid(nameMap, token, type);
			break;
		}
		// Takes no cached payload, only token and type.
		case  ACTION_CLEAR_ALL_ROUTE_INFO: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			clearAllRouteInfo(token,type);
			break;
		}
		case ACTION_GET_SYNC_STATE_BY_CID: {
			int id = intent.getIntExtra(EXTRA_CACHE_KEY, 0);
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			int type = intent.getIntExtra(EXTRA_TYPE_KEY, 0);
			@SuppressWarnings("unchecked")
			ArrayList<String> cidList = (ArrayList<String>) DataCache.getInstance().get(id);
			getSyncStateByCid(cidList, token, type);
			break;
		}
		// Does no database work; it only posts a success event echoing the token.
		case ACTION_DATABASE_SYNC_FINISHED: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			FavOperationEvent event = new FavOperationEvent();
			event.status = FavOperationEvent.STATUS_SUCCESS;
			event.action = ActionType.ACTION_DATABASE_SYNC_FINISHED;
			event.token = token;
			EventBus.getDefault().post(event);	
			LogUtil2.trace("tag", "sync finished");
			break;
		}
		case ACTION_GET_ALL_POI_CID: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			getAllPoiCids(token);
			break;
		}
		case ACTION_GET_ALL_POI: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			getAllPois(token);
			break;
		}
		case ACTION_GET_ALL_ROUTE: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			getAllRoutes(token);
			break;
		}
		case ACTION_GET_ALL_ROUTE_CID: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			getAllRouteCids(token);
			break;
		}
		case ACTION_GET_ALL_POI_INFO: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			// Unlike the DataCache-based actions, the cid list travels directly as a string
			// ArrayList extra under FAV_CID.
			ArrayList<String> cids = intent.getStringArrayListExtra(FAV_CID);
			getAllPoiInfo(cids, token);
			break;
		}
		case ACTION_GET_ALL_ROUTE_INFO: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			ArrayList<String> routeCids = intent.getStringArrayListExtra(FAV_CID);
			getAllRouteInfo(routeCids, token);
			break;
		}
		case ACTION_GET_POI_INFO_BY_CID: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			String cid = intent.getStringExtra(FAV_CID);
			getPoiInfoByCid(cid, token);
			break;
		}
		case ACTION_GET_ROUTE_INFO_BY_CID: {
			int token = intent.getIntExtra(EXTRA_TOKEN_INT_KEY, 0);
			String routeCid = intent.getStringExtra(FAV_CID);
			getRouteInfoByCid(routeCid, token);
			break;
		}
		// Every constant except ACTION_NONE has its own case. This branch is therefore reached
		// only by ACTION_NONE, whether sent as such or left after a failed parse, and nothing is
		// posted.
		default: 	break;
		}
	}
	
	/**
	 * Reports the boolean from clearAll for the given type, or failure when there is no dbHelper.
	 * Replies carry token and type, as the write handlers do.
	 */
	private void clearAllRouteInfo( int token, int type) {
		boolean ret = false;
		if(dbHelper != null){
			ret = dbHelper.clearAll(type);
		}
		final FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.action = ActionType.ACTION_CLEAR_ALL_ROUTE_INFO;
		event.token = token;
		event.type =type;
		EventBus.getDefault().post(event);
	}
	
	
	/**
	 * A null map, from FavDatabase or from a missing dbHelper, becomes failure; otherwise the map
	 * is the data. The request integer goes into uniqueId, not token, so subscribers must match on
	 * uniqueId.
	 */
	private boolean getSyncStateByCid(ArrayList<String> cidList, int token, int type){
		boolean ret = false;
		Map<String, Integer> map = null;
		if(dbHelper != null){
			map = dbHelper.getSyncStates(cidList, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(map != null) {
			event.data = map;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;				
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_SYNC_STATE_BY_CID;
		EventBus.getDefault().post(event);
		
		return ret;
	}
	
	/**
	 * Calls getPoi once per cid in list order and keeps whatever it returns, so positions in the
	 * result line up with cids. Success depends only on cids being non-empty, not on any lookup.
	 * Example: cids [a, b] with only a stored gives success with data [poiA, the value getPoi
	 * returned for b].
	 */
	private ArrayList<FavSyncPoi> getAllPoiInfo(ArrayList<String> cids, int token) {
		ArrayList<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
		
		if(dbHelper != null && cids != null) {
			for(String cid : cids) {
				FavSyncPoi poi = dbHelper.getPoi(cid);
				pois.add(poi);
			}
		}
		
		FavOperationEvent event = new FavOperationEvent();
		if(cids != null && cids.size() > 0){
			event.data = pois;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_ALL_POI_INFO;
		EventBus.getDefault().post(event);

		return pois;
	}
	
	/**
	 * Clears the POI entries of FavInfoCacheController, then inserts every stored POI under its
	 * cid into both the object and cid collections, so records gone from the database drop out of
	 * the cache. It then posts a finished FavSyncStatusEvent with status 2 and code -1 on
	 * BMEventBus. When the favourite layer is on, it also posts a FavLayerEvent. These events are
	 * posted even when dbHelper is null. token is unused and no FavOperationEvent is sent.
	 */
	private ArrayList<FavSyncPoi> getAllPois(int token) {
		ArrayList<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
		
		if(dbHelper != null) {
			pois.addAll(dbHelper.getAllPois());
			FavInfoCacheController.getInstance().clearPois();
			LogUtil2.debug("Marisol","--get all pois :: pois.size()--" + pois.size());
			for (FavSyncPoi poi : pois) {
				FavInfoCacheController.getInstance().insertPoi(poi.cid,poi);
				FavInfoCacheController.getInstance().insertPoiCid(poi.cid);
			}
		}
		FavSyncStatusEvent event = new FavSyncStatusEvent();
		event.status = 2;
		event.code = -1;
		event.finished = true;
		BMEventBus.getInstance().post(event);
		if(GlobalConfig.getInstance().isFavouriteLayerOn()) {
			BMEventBus.getInstance().post(new FavLayerEvent(true, true));
		}
		
		return pois;
	}
	
	/**
	 * Route version of the getAllPois cache refresh, but it posts no event at all. The result only
	 * reaches FavInfoCacheController, and token is unused.
	 */
	private ArrayList<FavSyncRoute> getAllRoutes(int token) {
		ArrayList<FavSyncRoute> routes = new ArrayList<FavSyncRoute>();
		
		if(dbHelper != null) {
			routes.addAll(dbHelper.getAllRoutes());
			LogUtil2.debug("Marisol","---get all routes :: routes.size()" + routes.size());
			FavInfoCacheController.getInstance().clearRoutes();
			for (FavSyncRoute route : routes) {
				FavInfoCacheController.getInstance().insertRout(route.cid, route);
				FavInfoCacheController.getInstance().insertRoutCid(route.cid);
			}
		}
		
		return routes;
	}
	
	/**
	 * Works like getAllPoiInfo for routes. Each fetched route is also written into
	 * FavInfoCacheController under the requested cid, whatever getRoute returned. The cache's
	 * route cid collection is left as it is.
	 */
	private ArrayList<FavSyncRoute> getAllRouteInfo(ArrayList<String> cids, int token) {
		ArrayList<FavSyncRoute> pois = new ArrayList<FavSyncRoute>();
		
		if(dbHelper != null && cids != null) {
			for(String cid : cids) {
				FavSyncRoute route = dbHelper.getRoute(cid);
				pois.add(route);
				FavInfoCacheController.getInstance().insertRout(cid, route);
			}
		}
		
		FavOperationEvent event = new FavOperationEvent();
		if(cids != null && cids.size() > 0){
			event.data = pois;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_ALL_ROUTE_INFO;
		EventBus.getDefault().post(event);

		return pois;
	}
	
	
	
	/**
	 * Single lookup; success only when getPoi finds a record, which then becomes the data, with
	 * the token in uniqueId.
	 */
	private FavSyncPoi getPoiInfoByCid(String cid, int token) {
		LogUtil2.debug("Marisol","services getPoiByCid :: cid" + cid );
		FavSyncPoi poi = null;
		if(dbHelper != null) {
			poi = dbHelper.getPoi(cid);
		}
		
		FavOperationEvent event = new FavOperationEvent();
		if(poi != null){
			event.data = poi;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_POI_INFO_BY_CID;
		EventBus.getDefault().post(event);
		
		return poi;
	}

	/**
	 * Route counterpart of getPoiInfoByCid; success only when getRoute returns non-null.
	 */
	private FavSyncRoute getRouteInfoByCid(String cid, int token) {
		LogUtil2.debug("Marisol","services getPoiByCid :: cid" + cid );
		FavSyncRoute route = null;
		if(dbHelper != null) {
			route = dbHelper.getRoute(cid);
		}
		
		FavOperationEvent event = new FavOperationEvent();
		if(route != null){
			event.data = route;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_ROUTE_INFO_BY_CID;
		EventBus.getDefault().post(event);
		
		return route;
	}
	




	/**
	 * An empty table is reported as failure rather than as success with an empty list. Subscribers
	 * therefore see the same status for no POIs as for a missing dbHelper.
	 */
	private ArrayList<String> getAllPoiCids(int token) {
		ArrayList<String> cids = new ArrayList<String>();
		
		if(dbHelper != null) {
			cids.addAll(dbHelper.getAllPoiCids());
		}
		FavOperationEvent event = new FavOperationEvent();
		if(cids != null && cids.size() > 0){
			event.data = cids;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_ALL_POI_CID;
		EventBus.getDefault().post(event);

		return cids;
	}
	
	/**
	 * Route version of getAllPoiCids, with the same rule that an empty result means failure.
	 */
	private ArrayList<String> getAllRouteCids(int token) {
		ArrayList<String> cids = new ArrayList<String>();
		
		if(dbHelper != null) {
			cids.addAll(dbHelper.getAllRouteCids());
		}
		
		FavOperationEvent event = new FavOperationEvent();
		if(cids != null && cids.size() > 0){
			event.data = cids;
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = token;
		event.action = ActionType.ACTION_GET_ALL_ROUTE_CID;
		EventBus.getDefault().post(event);

		return cids;
	}
	
	/**
	 * The write handlers from here to writeFav reply with token and type set, while the read
	 * handlers set uniqueId. This one applies the cid-to-bean name map for the given type.
	 */
	private boolean updateNameByCid(HashMap<String, FavSyncBean> map, int token, int type) {
		boolean ret = false;
		if(dbHelper != null) {
			ret = dbHelper.updateNames(map, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;				
		}
		event.action = ActionType.ACTION_UPDATE_NAME_BY_CID;
		event.token = token;
		event.type = type;
		EventBus.getDefault().post(event);
		return ret;
	}

	/**
	 * Applies the cid-to-integer sync state map for the given type; status mirrors the boolean
	 * from updateSyncStates.
	 */
	private boolean updateSyncStateByCid(HashMap<String, Integer> map, int token, int type) {
		boolean ret = false;
		if(dbHelper != null) {
			ret = dbHelper.updateSyncStates(map, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;				
		}
		event.action = ActionType.ACTION_UPDATE_SYNC_STATE_BY_CID;
		event.token = token;
		event.type = type;
		EventBus.getDefault().post(event);
		return ret;
	}


	/**
	 * Stores server records through writeServerData. A failure event is posted even when dbHelper
	 * is null, so the sender still gets a reply.
	 */
	private boolean writeNewServerDataToDb(ArrayList<Object> objectArrayList, int token, int type) {
		boolean ret = false;
		if(dbHelper != null) {
			ret = dbHelper.writeServerData(objectArrayList, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.action = ActionType.ACTION_WRITE_NEW_SERVER_DATA_TO_DB;
		event.token = token;
		event.type = type;
		EventBus.getDefault().post(event);	
		LogUtil2.trace("tag", "server finished");
		return ret;
	}


	/**
	 * Same reply shape as writeNewServerDataToDb, but the list goes to saveLocalData rather than
	 * writeServerData.
	 */
	private boolean saveLocalNewData(ArrayList<Object> objectArrayList, int token, int type) {
		boolean ret = false;
		if(dbHelper != null) {
			ret = dbHelper.saveLocalData(objectArrayList, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.action = ActionType.ACTION_SAVE_LOCAL_NEW_DATA;
		event.token = token;
		event.type = type;
		EventBus.getDefault().post(event);	
		LogUtil2.trace("tag", "local finished");
		return ret;
	}


	/**
	 * Posts ACTCION_UPDATE_FAV, the same constant the intent named, so subscribers must compare
	 * against that spelling.
	 */
	private boolean updateFav(ArrayList<Object> objectArrayList, int token, int type) {
		boolean ret = false;
		if(dbHelper != null) {
			ret = dbHelper.updateFavs(objectArrayList, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.action = ActionType.ACTCION_UPDATE_FAV;
		event.token = token;
		event.type = type;
		EventBus.getDefault().post(event);	
		LogUtil2.trace("tag", "update finished");
		return ret;
	}


	/**
	 * Removes the listed cids through deleteByCids; the type argument selects which kind of record
	 * is affected.
	 */
	private boolean deleteRouteBookByCids(ArrayList<String> cidList, int token, int type) {
		boolean ret = false;
		if(dbHelper != null) {
			ret = dbHelper.deleteByCids(cidList, type);
		}
		FavOperationEvent event = new FavOperationEvent();
		if(ret) {
			event.status = FavOperationEvent.STATUS_SUCCESS;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.action = ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS;
		event.token = token;
		event.type = type;
		EventBus.getDefault().post(event);	
		LogUtil2.trace("tag", "del finished");
		return ret;
	}

	/**
	 * Reads through getPoi, so the data is a FavSyncPoi. A found record makes both the return
	 * value and the event status successful.
	 */
	private boolean readRouteBookByCid(String cid,int uniqueId){
		FavSyncPoi model = null;
		if(dbHelper != null) {
			model = dbHelper.getPoi(cid);
		}
		FavOperationEvent event = new FavOperationEvent();
		boolean ret = false;
		if(model != null){
			ret = true;
			event.status = FavOperationEvent.STATUS_SUCCESS;
			event.data = model;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;				
		}
		event.uniqueId = uniqueId;
		event.action = ActionType.ACTION_DB_READ_ROUTEBOOK_BY_CID;
		EventBus.getDefault().post(event);
		return ret;
	}
	
	/**
	 * Only a null list means failure. An empty list still counts as success, unlike getAllPoiCids.
	 */
	private boolean readUnsyncRouteBookByUserId(String userId,int uniqueId){
		List<FavSyncPoi> models = null;
		if(dbHelper != null) {
			models = dbHelper.getUnsyncPois(userId);
		}
		FavOperationEvent event = new FavOperationEvent();
		boolean ret = false;
		if(models != null){
			ret = true;
			event.status = FavOperationEvent.STATUS_SUCCESS;
			event.data = models;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.action = ActionType.ACTION_DB_READ_UNSYNC_ROUTEBOOK_BY_USERID;
		event.uniqueId = uniqueId;
		EventBus.getDefault().post(event);
		return ret;
	}
	
	/**
	 * fromTime and count go to getPois unchanged. As in readUnsyncRouteBookByUserId, only a null
	 * list means failure.
	 */
	private boolean readRouteBooksByUserId(String userId, int fromTime, int count, int uniqueId){
		List<FavSyncPoi> models = null;
		if(dbHelper != null) {		
			models = dbHelper.getPois(userId, fromTime, count);
		}
		FavOperationEvent event = new FavOperationEvent();
		boolean ret = false;
		if(models != null){
			ret = true;
			event.status = FavOperationEvent.STATUS_SUCCESS;
			event.data = models;
		}
		else {
			event.status = FavOperationEvent.STATUS_FAILURE;
		}
		event.uniqueId = uniqueId;
		event.action = ActionType.ACTION_DB_READ_ROUTEBOOKS_BY_USERID;

		EventBus.getDefault().post(event);
		return ret;
	}
	
	/**
	 * Unlike the other handlers, this posts nothing when dbHelper is null, so a sender waiting on
	 * this token gets no reply then. Otherwise the status follows writeFavs.
	 */
	private boolean writeFav(ArrayList<Object> objList, int token, int type){
		boolean ret = false;
		if(dbHelper != null) {	
			ret = dbHelper.writeFavs(objList, type);
			if(ret){
				FavOperationEvent event = new FavOperationEvent();
				event.status = FavOperationEvent.STATUS_SUCCESS;
				event.action = ActionType.ACTION_DB_WRITE_FAV;
				event.token = token;
				event.type = type;
				EventBus.getDefault().post(event);		
			} else {
				FavOperationEvent event = new FavOperationEvent();
				event.status = FavOperationEvent.STATUS_FAILURE;
				event.action = ActionType.ACTION_DB_WRITE_FAV;
				event.token = token;
				event.type = type;
				EventBus.getDefault().post(event);				
			}
		}
		return ret;
	}
}
