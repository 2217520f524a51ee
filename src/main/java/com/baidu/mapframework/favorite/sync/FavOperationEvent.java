/*
 * Carries the outcome of one FavDataService action to EventBus subscribers. It holds a status, the
 * ActionType, optional data, and the request integer echoed in token or uniqueId. Write actions
 * also fill type.
 */
package com.baidu.mapframework.favorite.sync;

import com.baidu.mapframework.favorite.database.FavDataService;

public class FavOperationEvent {
	
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = 1;
	
	public static final int TYPE_FAV = 0;
	public static final int TYPE_ROUTE = 1;
	public static final int TYPE_POI = 2;
	
	public static final int CODE_334 = 334;
	public static final int CODE_335 = 335;
	public static final int CODE_336 = 336;
	public static final int CODE_337 = 337;
	public static final int CODE_338 = 338;
	public static final int CODE_339 = 339;
	public static final int CODE_3310 = 3310;
	public static final int CODE_3311 = 3311;
	public static final int CODE_3312 = 3312;

	/** 
	 * 操作状态：成功, 失败
	 * 
	 * STATUS_SUCCESS = 0;
	 * STATUS_FAILURE = 1;
	 */
	public int status;
	
	/**
	 * 操作类型：收藏，路线，poi
	 * 
	 * TYPE_FAV   = 0;
	 * TYPE_ROUTE = 1;
	 * TYPE_POI   = 2;
	 */
	public int type;
	
	/** 
	 * 操作命令
	 */
	public FavDataService.ActionType action;
	
	/**
	 * 操作推送的数据
	 */
	public Object data;
	
	/**
	 * 操作唯一标识做key用
	 */
	public int uniqueId;
	/**
	 * 调用接口时传入的 token
	 */
	public int token;
	
	/**
	 * Omits type, uniqueId and data. Replies from read handlers, which set only uniqueId,
	 * therefore log token as 0.
	 */
	@Override
	public String toString() {
		return "status:" + status + "action:" + action + "token:" + token; 
	}
}
