/*
 * Front for the search model: each method forwards to the shared SearchModel instance, so callers
 * see exactly the slots, errors and pending requests that the model holds. Message lookups chain
 * two stores: they read a slot's key from the model, then fetch that key from ResultCache.
 */
package com.baidu.mapframework.provider.search.model;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.google.protobuf.micro.MessageMicro;

import java.util.List;
import java.util.Observer;

public final class SearchResolver {

	public static final int RESULT_TYPE_JSON = 0;
	public static final int RESULT_TYPE_OBJ = 1;

	private static SearchResolver instance;

	private SearchResolver() {

	}

	public static SearchResolver getInstance() {
		if (null == instance) {
			instance = new SearchResolver();
		}

		return instance;
	}

	/**
	 * Any type other than RESULT_TYPE_OBJ, not only RESULT_TYPE_JSON, returns the string slot.
	 */
	@Deprecated
	public Object querySearchResult(int searchType, int type){
		return RESULT_TYPE_OBJ == type?
				SearchModel.getInstance().getResultObject(searchType):
				SearchModel.getInstance().getResultString(searchType);
	}
	
	/**
	 * Returns null when the slot has no key yet or when ResultCache has no item under that key;
	 * otherwise it returns the cached item's message.
	 */
	public MessageMicro queryMessageLiteResult(int queryType){
		String key = SearchModel.getInstance().getResultString(queryType);
		ResultCache.Item cacheItem = key != null?
				ResultCache.getInstance().get(key) : null;
		return cacheItem != null?cacheItem.messageLite:null;
	}

	public ResultCache.Item querySearchResultCache(int queryType){
		String key = SearchModel.getInstance().getResultString(queryType);
		ResultCache.Item cacheItem = key != null?
				ResultCache.getInstance().get(key) : null;
		return cacheItem;
	}
	
	public int getSearchResultError(){
		return SearchModel.getInstance().getErrorCode();
	}

	public int getSearchResultErrorRequestId() {
		return SearchModel.getInstance().getErrorRequestId();
	}
	
	public int getSearchResultTypeWhenError(){
		return SearchModel.getInstance().getErrorResultType();
	}

	/**
	 * With RESULT_TYPE_JSON the value must be a String, or ClassCastException is thrown. Any other
	 * datatype stores the value as an object, which for PoiList and BusCrossCityRoute also adds it
	 * to ResultCache.
	 */
	public void insertSearchResultByType(int keyType, Object searchResult,int datatype){
		if(datatype == SearchResolver.RESULT_TYPE_JSON){
			if(searchResult instanceof String){
				SearchModel.getInstance().setResultString(keyType, (String)searchResult);
			}else{
				throw new ClassCastException();
			}
		}else{
			SearchModel.getInstance().setResultObject(keyType, searchResult);
		}
	}

	/**
	 * Example: 404 yields the text from its case in getErrorInfo followed by "(404)".
	 */
	public String getSearchErrorInfo(int errorNo){
		return SearchModel.getInstance().getErrorInfo(errorNo) + SearchModel.getInstance().getErrorNoTextInfo(errorNo);
	}
	public void regSearchModel(Observer observer){
	}
	
	public void unRegSearchModel(Observer observer){
	}
	
	public SearchModel getSearchModelInstance(){
		return SearchModel.getInstance();
	}

    public void saveRequest(int reqId,String param) {
        SearchModel.getInstance().saveRequest(reqId, param);
    }
    public String getRequestInfo(int reqId) {
        return SearchModel.getInstance().getRequestInfo(reqId);
    }

	/**
	 * Returns the model's own list rather than a copy, so changes made through it are seen by
	 * every caller.
	 */
	public List<PoiResult> getPoiResultList() {
        return SearchModel.getInstance().poiResultArr;
    }
}
