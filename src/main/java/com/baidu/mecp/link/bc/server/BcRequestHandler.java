/*
 * Runs one broadcast MECP request from start to finish on the calling thread: parse the URI,
 * verify the signature and required parameters, apply per-app rate limits, refuse actions that
 * conflict with the map's current state, queue the task, dispatch it to business code, and
 * broadcast the response. Every rejection dispatches its own error response through MecpLinkUtils
 * and stops the pipeline. The action type from ActionTypeResolver drives the map preparation, the
 * blocking rules, the location toggling and the queue waiting. The requestId field is set for each
 * call and links the TaskQueue add to the later remove.
 */
package com.baidu.mecp.link.bc.server;

import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mecp.business.framework.MECPResponse;
import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.mecp.business.framework.MecpBusinessDispatcher;
import com.baidu.mecp.business.framework.config.MecpConfig;
import com.baidu.mecp.core.controller.bsmanager.ActionTypeResolver;
import com.baidu.mecp.core.controller.bsmanager.TaskQueue;
import com.baidu.mecp.core.controller.bsmanager.anti.MecpCommon;
import com.baidu.mecp.core.controller.bsmanager.anti.RequestLimitStore;
import com.baidu.mecp.core.maplayer.MapLayerHelper;
import com.baidu.mecp.link.MecpLinkUtils;
import com.baidu.mecp.util.CacheCleaner;
import com.baidu.mecp.util.DateUtils;
import com.baidu.mecp.util.Logger;
import com.baidu.mecp.util.MecpGlobalFlags;
import com.baidu.mecp.util.StringUtils;
import com.baidu.platform.comapi.util.BMEventBus;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BcRequestHandler {
	
	/**
	 * Set by generateRequestId for each handled request and read by enqueueTask and
	 * TaskQueue.remove, so it must be generated before queueing.
	 */
	private String requestId;;
	
	/**
	 * The checks run in this order so that the signature is checked before any rate-limit count is
	 * spent, and a request refused for the map's state has still been counted.
	 */
	public void handleRequest(String requestData) {
		
		MecpAction action = parseRequest(requestData);
		if (null == action || !MecpLinkUtils.checkSign(action)
				|| !checkRequiredParams(action)) {
			return;// 验签，以及必选参数
		}
		if (!checkRateLimit(action)) {
			return;// 检查次数
		}
		if (isBlockedByMap(action)) {// 检查地图状态
			return;
		}
		int type = ActionTypeResolver.resolve(action);// 对上层归类,制定不同的策略

		// The global flag makes map preparation run only for the first request that gets this far
		// in the process; later requests skip it whatever their type.
		if (MecpGlobalFlags.firstHandle) {
			MecpGlobalFlags.firstHandle = false;
			MecpGlobalFlags.needReset = false;
			prepareMapForType(type);
		}
		Logger.debug("bcRequestHandler", "firstHandle 22");

		generateRequestId(action);
		
		if (!isTypeAllowed(type,action)) {
			return;// 检查是需要执行的
		}
		// The same condition is checked again after the task finishes. Because the task has been
		// removed from the queue by then, the two checks can disagree.
		if(shouldPauseMap(type,action)){
			MapLayerHelper.resumeLocation();
			Logger.info("Mcp", "s loc");// 开启定位
		}

		// The call can block for type 0 tasks while they wait their turn; on false, enqueueTask
		// has already sent the error response.
		boolean isAddBussinessSuccuss = enqueueTask(action);
		if (!isAddBussinessSuccuss) {
			return;
		}
		Logger.info("Mcp", "excute");
		MECPResponse mecpResponse = MecpBusinessDispatcher.getInstance()
				.dispatch(action);

		// The task is removed before the response is sent, so the queue slot is freed even though
		// the response still has to be broadcast.
		TaskQueue.getInstance().remove(action,requestId);
		MecpLinkUtils.dispatchResponse(action, mecpResponse);

		Logger.debug("Mcp", "finish");

		if(shouldPauseMap(type,action)){
			MapLayerHelper.pauseLocation();
			Logger.info("Mcp", "sp loc");
		}
	}

	/**
	 * Blocks the calling thread for map setup: 2 seconds for type 1 when the map is not in the
	 * foreground, or 500 ms after clearing the cache for type 0. Other types return at once.
	 */
	private void prepareMapForType(int type) {
		if (type == 1) {
			if (!MapLayerHelper.isForeground()) {
				MapAppStatus status = MapAppStatus.getStatus();
				// The map status is saved before the event is posted and restored after the wait,
				// so posting the event does not change the recorded status.
				BMEventBus.getInstance().postDelay(new MapStatusEvent(), 0);
				try {
					Thread.currentThread().sleep(1000 * 2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MapAppStatus.setStatus(status);
			}
		}
		if (type == 0) {
			CacheCleaner.getInstance().clear();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The id is the business, the current millisecond time and a random number from 0 to 9999,
	 * joined with no separator; for example "nav", 123456 and 42 give "nav12345642".
	 */
	private void generateRequestId(MecpAction action) {
		long startTime = System.currentTimeMillis();
		StringBuffer idBuffer = new StringBuffer();
		int r = new Random().nextInt(10000);
		idBuffer.append(action.getBusiness());
		idBuffer.append(startTime);
		idBuffer.append(r);
		requestId = idBuffer.toString();
	}

	/**
	 * True only for type 0 with the map in the background and no queued task for this action, so
	 * location runs only around such requests.
	 */
	private boolean shouldPauseMap(int type, MecpAction action) {
		if (type == 0 && !MapLayerHelper.isForeground()
				&& TaskQueue.getInstance().isEmpty(action)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isTypeAllowed(int type, MecpAction action) {
		return true;
	}

	/**
	 * Returns null after dispatching code 3 on any format error. Only the text after the last '/'
	 * is parsed, and it must contain '?'. At most 30 pairs are allowed. A pair with no value is
	 * skipped. For "a=b=c" the value is b=c. A repeated key keeps its last value. Keys other than
	 * those listed go into the params map.
	 */
	private MecpAction parseRequest(String requestData) {
		// The action is created first so that format errors found later can still be reported
		// against an action, using whatever fields were parsed so far.
		MecpAction action = new MecpAction();

		if (!MecpLinkUtils.isRequestSizeValid(requestData)) {// 字符长度检查
			MECPResponse response = new MECPResponse(3, "uri格式不正确");
			MecpLinkUtils.dispatchResponse(action, response);
			return null;
		}
		// Everything up to and including the last '/' is dropped, so the business is the text
		// between that '/' and the first '?'.
		String businessAndParam = requestData.substring(requestData
				.lastIndexOf("/") + 1);

		Map<String, String> mapParams = new HashMap<String, String>();

		String params = "";
		String[] paramArray = null;

		if (businessAndParam.contains("?")) {

			int sep = businessAndParam.indexOf("?");

			// business
			action.setBusiness(businessAndParam.substring(0, sep));

			// params
			params = businessAndParam.substring(sep + 1);
			paramArray = params.split("&");
			Logger.debug("BcRequestHandler", "params = " + params);
			if (null == paramArray) {
				MECPResponse response = new MECPResponse(3, "uri格式不正确");
				MecpLinkUtils.dispatchResponse(action, response);
				return null;
			}

			// For example, 31 '&'-separated pieces are rejected even if some of them would be
			// skipped as empty.
			if (paramArray.length > 30) {
				MECPResponse response = new MECPResponse(3, "uri格式不正确");
				MecpLinkUtils.dispatchResponse(action, response);
				return null;
			}

			for (String i : paramArray) {
				String[] tempArray = i.split("=", 2);

				if (tempArray.length >= 2 && tempArray[1].length() > 0) {
					String value;
					try {
						// The one-argument decode uses the platform default charset. A malformed %
						// escape throws IllegalArgumentException, and that rejects the whole
						// request.
						value = URLDecoder.decode(tempArray[1]);
					} catch (IllegalArgumentException e) {
						MECPResponse response = new MECPResponse(3, "uri格式不正确");
						MecpLinkUtils.dispatchResponse(action, response);
						return null;
					}
					if ("platform".equals(tempArray[0])) {
						action.setPlatform(value);
					} else if ("sv".equals(tempArray[0])) {
						action.setSv(value);
					} else if ("appid".equals(tempArray[0])) {
						action.setAppId(value);
					} else if ("ts".equals(tempArray[0])) {
						action.setTs(value);
					} else if ("mecp".equals(tempArray[0])) {
						action.setMecp(value);
					}else if ("qt".equals(tempArray[0])) {
						action.setQt(value);
					}else {
						// Keys are not decoded, only values; any key other than the six named ones
						// lands in params, keeping its last value.
						mapParams.put(tempArray[0],value);
					}
				}
			}
			
			//检查scheme格式
			if (!MecpLinkUtils.isMecpUri(requestData)) {
				// The scheme is checked only after all pairs are parsed, so a bad pair is reported
				// before a bad scheme, both with code 3.
				MECPResponse response = new MECPResponse(3, "uri格式不正确");
				MecpLinkUtils.dispatchResponse(action, response);
				return null;
			}
			// 设置参数
			action.setParams(mapParams);
			Logger.debug(action.toString());
		} else {
			MECPResponse response = new MECPResponse(3, "uri格式不正确");
			MecpLinkUtils.dispatchResponse(action, response);
			return null;
		}

		return action;
	}

	/**
	 * Returns true only after it has already sent response code 21. A map in the background never
	 * blocks anything.
	 */
	private boolean isBlockedByMap(MecpAction action) {
		if (action == null) {
			return true;
		}
		// Two app keys are exempt from every map-state rule and skip type resolution entirely.
		if (action.getAppKey().contains("zte")) {
			return false;
		}
		if (action.getAppKey().equals("com.unisound.unicar.gui")) {
			return false;
		}

		boolean b = false;

		int type = ActionTypeResolver.resolve(action);

		if (MapLayerHelper.isForeground()) {
			// With the map in the foreground, type 2 is always refused.
			if (type == 2) {
				MECPResponse mecpResponse = new MECPResponse(21,
						"地图正在运行中，拒绝服务");
				MecpLinkUtils.dispatchResponse(action, mecpResponse);
				return true;
			}
			// Type 1 is refused during navigation and type 0 is refused when no navigation has
			// begun; other cases pass.
			if (MapLayerHelper.isNaviRunning()) {
				// 导航进程中
				if (type == 1) {
					MECPResponse mecpResponse = new MECPResponse(21,
							"地图正在运行中，拒绝服务");
					MecpLinkUtils.dispatchResponse(action, mecpResponse);
					b = true;
				}
			} else {
				if (type == 0) {
					MECPResponse mecpResponse = new MECPResponse(21,
							"地图正在运行中，拒绝服务");
					MecpLinkUtils.dispatchResponse(action, mecpResponse);
					b = true;
				}
			}
		}

		return b;
	}

	/**
	 * 校验必选参数
	 */
	private boolean checkRequiredParams(MecpAction action) {
		// Business is checked first, so a request missing both business and qt gets code 3 and not
		// code 2.
		boolean suc = false;
		// 必选：qt参数为必选
		MECPResponse mecpResponse = null;
		if (StringUtils.isEmpty(action.getBusiness())) {
			mecpResponse = createErrorResponse(3, "uri格式不正确");

			MecpLinkUtils.dispatchResponse(action, mecpResponse);
			Logger.debug("uri格式不正确，无法解析到business");
		}
		else if (StringUtils.isEmpty(action.getQt())) {
			mecpResponse = createErrorResponse(2, "qt参数为必选参数");

			MecpLinkUtils.dispatchResponse(action, mecpResponse);
			Logger.debug("未发现qt参数");
		} else {
			suc = true;
		}
		return suc;
	}

	/**
	 * 调用次数限制
	 */
	private boolean checkRateLimit(MecpAction action) {
		boolean suc = false;
		// Counts are kept per app key. A record is saved only when the request is accepted, so
		// rejected requests never raise the counts.
		MecpCommon requestInfo = RequestLimitStore.getInstance().getRecord(action.getAppKey());
		if (requestInfo == null) {
			requestInfo = new MecpCommon();
			requestInfo.packageName = action.getAppKey();
			requestInfo.dateString = DateUtils.getDateString();
			requestInfo.todayCount = 1;
			requestInfo.lastPeriodTime = String.valueOf(DateUtils.getNowMillis());
			requestInfo.lastPeriodCount = 1;

		} else if (!requestInfo.dateString.equals(DateUtils.getDateString())) {// 一天刷新一次
			// A new day resets both counters to 1 and starts a new period; this request is the
			// first one counted.
			Logger.info("MD5","not today");
			requestInfo.packageName = action.getAppKey();
			requestInfo.dateString = DateUtils.getDateString();
			requestInfo.todayCount = 1;
			requestInfo.lastPeriodTime = String.valueOf(DateUtils.getNowMillis());
			requestInfo.lastPeriodCount = 1;
		} else {
			Logger.info("MD5","todayCounts = "+requestInfo.todayCount);
			// A daily limit of 1000: a record at 999 is accepted and saved as 1000, and the next
			// request that day gets code 17.
			if (requestInfo.todayCount >= 1000) {
				MECPResponse mecpResponse = new MECPResponse(17, "当日请求达到最大上限，无法再次请求");
				MecpLinkUtils.dispatchResponse(action, mecpResponse);
				Logger.info("MD5","todayCounts >=  MAX_REQUEST_TIMES");
				return false;
			} else {
				// A period lasts 1800000 ms, which is 30 minutes, measured from its first request.
				// A gap of exactly 1800000 ms still counts as the same period because the test is
				// strictly greater.
				if ((DateUtils.getNowMillis() - Long.valueOf(requestInfo.lastPeriodTime)) > 1800000L) {
					requestInfo.lastPeriodTime = String.valueOf(DateUtils.getNowMillis());
					requestInfo.lastPeriodCount = 1;
					Logger.info("MD5","lastPeriodCounts over time");
					requestInfo.todayCount++;
				} else {
					// A limit of 200 per period: the 201st request inside 30 minutes gets code 18
					// until a new period starts.
					if (requestInfo.lastPeriodCount >= 200) {
						MECPResponse mecpResponse = new MECPResponse(
								18, "请求过快，先关小黑屋，半小时后解锁");
						Logger.info("MD5","lastPeriodCounts >=  10");
						MecpLinkUtils.dispatchResponse(action, mecpResponse);
						return false;
					}
					requestInfo.lastPeriodCount++;
					requestInfo.todayCount++;
				}
			}
		}
		// Both new and updated records go through the same save, after every reset or increment
		// above.
		RequestLimitStore.getInstance().save(requestInfo);

		suc = true;
		return suc;
	}


	/**
	 * 进等待队列排队，判断能否被执行
	 * 返回true，可执行，false 不执行
	 */
	private boolean enqueueTask(MecpAction action) {
		boolean suc = false;
		// The start time is taken before any queue calls, so the type 0 timeout counts all of the
		// time spent in this method.
		long startTime = System.currentTimeMillis();
		
		// A full queue gets code 17. A failed add gets code 16. Both send the response here and
		// return false.
		if (TaskQueue.getInstance().isFull(action)) {
			Logger.debug("TEST", "isListFull");
			MECPResponse mecpResponse = new MECPResponse(
					17, "任务超过限制");
			MecpLinkUtils.dispatchResponse(action, mecpResponse);
		}else {
			int sise = TaskQueue.getInstance().size(action);
			Logger.debug("TEST", "sise = "+sise);
			// When the queue was empty the new task runs at once, whatever its type.
			if (TaskQueue.getInstance().isEmpty(action)) {
				Logger.debug("TEST", "isListEmpty");
				boolean isAddSuccuss = TaskQueue.getInstance().add(action,requestId);
				if (!isAddSuccuss) {
					Logger.debug("TEST", "isListEmpty addTaskFail");
					MECPResponse mecpResponse = new MECPResponse(
							16, "任务超过限制");
					MecpLinkUtils.dispatchResponse(action, mecpResponse);
				}else {
					suc = true;
				}
			}else {
				Logger.debug("TEST","task not empty,not full");
				boolean isAddSuccuss = TaskQueue.getInstance().add(action,requestId);
				if (!isAddSuccuss) {
					Logger.debug("TEST","task not empty,not full addTaskFail");
					MECPResponse mecpResponse = new MECPResponse(
							16, "任务超过限制");
					MecpLinkUtils.dispatchResponse(action, mecpResponse);
				}else {
					// When other tasks are queued, only type 0 waits for its turn; other types run
					// alongside them.
					int type = ActionTypeResolver.resolve(action);
					if (type != 0) {
						suc = true;
					}else {
						Logger.debug("TEST", "requestId = "+requestId);
						Logger.debug("TEST","getTaskId = " +TaskQueue.getInstance().getTaskId(action));
						// Polls every 50 ms until this request's id is the one TaskQueue reports
						// for the action, or until the configured timeout passes.
						while (((System.currentTimeMillis() - startTime) < MecpConfig.getInstance().getTimeout())
								&& !TaskQueue.getInstance().getTaskId(action).equals(requestId)) {
							try {
								Logger.debug("TEST","task sleep");
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// On timeout the request gets code 14 and removes its own entry, because
						// handleRequest returns without reaching its own remove.
						if ((System.currentTimeMillis() - startTime) >= MecpConfig.getInstance().getTimeout()) {
							Logger.debug("TEST","task overtime");
							// 回调超时信息
							MECPResponse mecpResponse = new MECPResponse(14,
									"请求超时");
							MecpLinkUtils.dispatchResponse(action, mecpResponse);
							// 清除run状态
							TaskQueue.getInstance().remove(action,requestId);
						}else {
							suc = true;
						}
					}
				}
			}
		}
		return suc;
	}

	/**
	 * Builds the response with its setters; the result carries only the code and message given
	 * here.
	 */
	private MECPResponse createErrorResponse(int errorCode, String errorMsg) {
		MECPResponse response = new MECPResponse();
		response.setResponseCode(errorCode);
		response.setResponseMsg(errorMsg);
		return response;
	}
	
}
