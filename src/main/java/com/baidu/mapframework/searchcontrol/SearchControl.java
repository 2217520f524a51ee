/*
 * Static entry points that build a SearchRequest from a SearchWrapper's params and hand it to a
 * search backend, plus calls to cancel requests and read their results. searchRequest lets the
 * dispatch analyser choose between the international and baseline dispatchers, while
 * searchOnlineRequest and searchOfflineRequest make that choice directly. Cancelling and PB reads
 * branch on the result's resultDataType string: the two international types go to
 * SearchOfflineInternational and all others to the shared SearchBaseLine.searcher. The request
 * maps and on-to-off id maps held by the backend singletons are shared state, which cancelRequest
 * clears by request id.
 */
package com.baidu.mapframework.searchcontrol;

import com.baidu.mapframework.provider.search.controller.SearchWrapper;
import com.baidu.mapframework.searchcontrol.baseline.SearchBaseLine;
import com.baidu.mapframework.searchcontrol.baseline.SearchOffline;
import com.baidu.mapframework.searchcontrol.baseline.SearchOnline;
import com.baidu.mapframework.searchcontrol.baseline.SearchOnlineToOffiline;
import com.baidu.mapframework.searchcontrol.internation.SearchOfflineInternational;
import com.baidu.mapframework.searchcontrol.internation.SearchOnlineToOfflineInternational;
import com.baidu.platform.comapi.exception.ServiceException;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.exception.JsonResultException;
import com.baidu.platform.comapi.newsearch.exception.ProtobufResultException;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.google.protobuf.micro.MessageMicro;

/**
 * 检索控制层 封装了检索分发层的相关接口，满足上层控制的调度
 * 
 */
public final class SearchControl {
	/**
	 * 发起检索请求，由检索响应监听器异步获取结果
	 * 
	 * @param searchWrapper
	 *            请求参数
	 * @param responseListener
	 *            异步检索监听器
	 */
	public static int searchRequest(SearchWrapper searchWrapper, SearchResponse responseListener) {
		SearchParams params = searchWrapper.searchParams;
		SearchRequest request = new SearchRequest(params);
		// The dispatcher is chosen per request. It is international only when there is no network,
		// the request's qt is one of the listed types and the city id is in the overseas ranges;
		// otherwise it is baseline.
		SearchDispatcher dispatcher = SearchDispatcherFactory.createSearchDispatcher(request);
		
		// The return value is whatever id the chosen dispatcher reports for this request.
		int s = dispatcher.dispatchRequest(request, responseListener);
		return s;
	}
	
	/**
	 * 在线检索
	 * @param searchWrapper
	 * @param responseListener
	 */
	public static void searchOnlineRequest(SearchWrapper searchWrapper, SearchResponse responseListener) {
		SearchParams params = searchWrapper.searchParams;
		SearchRequest request = new SearchRequest(params);
		// The request always goes to the online backend, with no network or offline check.
		SearchOnline.getInstance().sendRequest(request, responseListener);
	}
	
	/**
	 * 离线检索
	 * @param searchWrapper
	 * @param responseListener
	 */
	public static void searchOfflineRequest(SearchWrapper searchWrapper, SearchResponse responseListener) {
		SearchParams params = searchWrapper.searchParams;
		SearchRequest request = new SearchRequest(params);
		// International offline is tried first, then baseline offline. If neither check passes,
		// the request is not sent and the listener is not called.
		if(SearchDispatchAnalysiser.getInstance().analysisOfflineInternation(request)){
			SearchOfflineInternational.getInstance().sendRequest(request,responseListener);
		}else if (SearchDispatchAnalysiser.getInstance().analysisOfflineBaseline(request)){
			SearchOffline.getInstance().sendRequest(request, responseListener);
		}
	}
	
	/**
	 * 取消检索
	 * 
	 * @param responseListener
	 * @return
	 */
	public static boolean cancelRequest(SearchResponse responseListener) {
		// Returns false unless the listener matched a pending request.
		return SearchDispatchAnalysiser.getInstance().cancleResponse(
				responseListener);
	}
	
	/**
	 * 取消一次请求
	 * 
	 * @param entity
	 */
	public static void cancelRequest(SearchResponseResult entity) {
		// A null result is ignored.
		if (entity == null) {
			return;
		}
		
		int reqId = entity.getRequestId();
		String dataType = entity.resultDataType;
		// For both international types, the international backend cancels by id. Then this id's
		// entry is dropped from its request map and, for the online-to-offline type, also from the
		// on-to-off map.
		if ("OFFLINEINTERNATION".equals(dataType) || "ONLINETOOFFLINEINTERNATION".equals(dataType)) {
			SearchOfflineInternational.getInstance().cancelRequest(reqId);
			
			if ("OFFLINEINTERNATION".equals(dataType)){
				if(SearchOfflineInternational.getInstance().getRequestMap().containsKey(reqId)){
					SearchOfflineInternational.getInstance().getRequestMap().remove(reqId);
				}
			}
			if ("ONLINETOOFFLINEINTERNATION".equals(dataType)){
				if(SearchOfflineInternational.getInstance().getRequestMap().containsKey(reqId)){
					SearchOfflineInternational.getInstance().getRequestMap().remove(reqId);
				}
				if(SearchOnlineToOfflineInternational.getInstance().getOnToOffId().containsKey(reqId)){
					SearchOnlineToOfflineInternational.getInstance().getOnToOffId().remove(reqId);
				}
			}
		} else {
			// Every non-international type, including an unknown or null one, is cancelled on the
			// shared baseline searcher. Map cleanup runs only for ONLINE, OFFLINE and
			// ONLINETOOFFLINE.
			SearchBaseLine.searcher.cancelRequest(reqId);
			if ("ONLINE".equals(dataType)) {
				if(SearchOnline.getInstance().getRequestMap().containsKey(reqId)){
					SearchOnline.getInstance().getRequestMap().remove(reqId);
				}
			} else if ("OFFLINE".equals(dataType)) {
				if(SearchOffline.getInstance().getRequestMap().containsKey(reqId)){
					SearchOffline.getInstance().getRequestMap().remove(reqId);
				}
			} else if ("ONLINETOOFFLINE".equals(dataType)) {
				// An online-to-offline request can sit in the on-to-off map and in either the
				// online or the offline request map, so all three are cleared.
				if(SearchOnlineToOffiline.getInstance().getOnToOffId().containsKey(reqId)){
					SearchOnlineToOffiline.getInstance().getOnToOffId().remove(reqId);
				}
				if(SearchOnline.getInstance().getRequestMap().containsKey(reqId)){
					SearchOnline.getInstance().getRequestMap().remove(reqId);
				}
				if(SearchOffline.getInstance().getRequestMap().containsKey(reqId)){
					SearchOffline.getInstance().getRequestMap().remove(reqId);
				}
			}
		}
	}
	
	/**
	 * 获取pb数据
	 * @param searchResponseResult
	 * @return
	 */
	public static MessageMicro getPBData(SearchResponseResult searchResponseResult) {
		MessageMicro data = null;
		// Returns null for a null result, or when the searcher throws ProtobufResultException.
		if (searchResponseResult == null) {
			return data;
		}
		try {
			int requestId = searchResponseResult.getRequestId();
			String resultDataType = searchResponseResult.resultDataType;
			if("OFFLINEINTERNATION".equals(resultDataType) || "ONLINETOOFFLINEINTERNATION".equals(resultDataType)){
				// International results come from the backend's single data field rather than a
				// lookup by request id, so this returns whatever that field holds at the time of
				// the call.
				data = SearchOfflineInternational.getInstance().data;
			}else{
				data = SearchBaseLine.searcher.getPBResult(requestId);
			}
		} catch (ProtobufResultException e) {

		}
		return data;
	}
	/**
	 * 获取json数据
	 * 
	 * @param requestId
	 * @return
	 */
	public static String getJSONData(int requestId) {
		String json = "";
		try {
			// Returns the empty string when either exception is thrown.
			json = SearchBaseLine.searcher.getJSONResult(requestId);
		} catch (JsonResultException e) {
		
		} catch (ServiceException e) {
			
		}
		return json;
	}

	/**
	 * 获取byte[]数据
	 * 
	 * @param requestId
	 * @return
	 */
	public static byte[] getByteArrayData(int requestId) {
		byte[] bs = null;
		try {
			// Returns null when the searcher throws ServiceException.
			bs = SearchBaseLine.searcher.getByteArrayResult(requestId);
		} catch (ServiceException e) {
		}
		return bs;
	}

	/**
	 * 请求类型转换列表key
	 * @Title: typeToResultKey
	 * @param type 请求类型
	 * @return int 列表key，未知类型返回0
	 */
	public static int typeToResultKey(int type) {
		// Types not listed keep 0. For example, type 21 falls into the shared case and gives 1,
		// type 932 gives 11, and type 3 gives 0.
		int resultKey = 0;
		switch (type) {
		case 2:
			resultKey = 5;
			break;
		case 4:
			resultKey = 8;
			break;
		case 6:
			resultKey = 6;
			break;
		case 7:
			resultKey = 2;
			break;
		case 11:
		case 12:
		case 21:
		case 302:
		case 923:
		case 927:
			resultKey = 1;
			break;
		case 14:
			resultKey = 10;
			break;
		case 15:
			resultKey = 21;
			break;
		case 23:
			resultKey = 3;
			break;
		case 26:
		case 28:
			resultKey = 4;
			break;
		case 31:
			resultKey = 9;
			break;
		case 33:
			resultKey = 14;
			break;
		case 48:
			resultKey = 19;
			break;
		case 49:
			resultKey = 23;
			break;
		case 51:
			resultKey = 22;
			break;
		case 300:
			resultKey = 17;
			break;
		case 500:
		case 508:
			resultKey = 7;
			break;
		case 506:
			resultKey = 13;
			break;
		case 510:
			resultKey = 15;
			break;
		case 801:
			resultKey = 18;
			break;
		case 916:
			resultKey = 33;
			break;
		case 926:
			resultKey = 25;
			break;
		case 932:
			resultKey = 11;
			break;
		case 941:
			resultKey = 12;
			break;
		default:
			break;
		}
		return resultKey;
	}
}
