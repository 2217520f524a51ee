/*
 * Holds the latest search result of each kind in two parallel arrays indexed by ResultKey values:
 * resultStrings keeps a cache key or raw JSON text, and resultObjects keeps a converted entity.
 * onGetResult routes each incoming result by its class to a handler, which switches on the numeric
 * result type, fills the matching slots and, for protobuf messages, registers the message with
 * ResultCache. Errors, whether reported as SearchError or thrown while handling, go into three
 * fields that SearchResolver reads back. The single instance subscribes to the default EventBus
 * when it is created, so walk-route events also land in the FootRoute slot; release undoes both.
 */
package com.baidu.mapframework.provider.search.model;

import android.os.AsyncTask;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.baiduwalknavi.ui.WalkNaviLauncher;
import com.baidu.entity.pb.Bsl;
import com.baidu.entity.pb.BusSusvrResponse;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficCitys;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.provider.search.util.ErrNoUtil;
import com.baidu.mapframework.searchcontrol.baseline.SearchBaseLineDispatcher;
import com.baidu.mapframework.searchcontrol.internation.SearchOfflineInternational;
import com.baidu.platform.comapi.newsearch.ErrorNoModel;
import com.baidu.platform.comapi.newsearch.exception.ProtobufResultException;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiRGCDetailResult;
import com.baidu.platform.comapi.search.RTBusResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SearchEvents;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchModel {

    private static final String TAG = SearchModel.class.getSimpleName();
    /**
     * Size of both result arrays, so valid keys run from 0 to 34; ResultKey's largest key,
     * MCAR_BUILD at 34, fills the last slot, and any new key must stay below this number.
     */
    public static final int CURRENT_MAX_NUM = 35;
    /**
     * errorRequestId, errorResultType and errorCode change only when an error arrives, through
     * handleSearchError or the catch in onGetResult; successful results leave them untouched, so
     * they describe the most recent error until the next one.
     */
    private int errorRequestId;
    private static SearchModel instance = null;
	private String[] resultStrings = null;
	private Object[] resultObjects = null;
	private int errorResultType = 0;
	private int errorCode = 0;
	/**
	 * Pending request parameters keyed by request id; saveRequest keeps at most five entries and
	 * getRequestInfo removes an entry once it is read.
	 */
	private Map<Integer, String> requests = new HashMap<Integer, String>();
	/**
	 * Handed out as-is by SearchResolver.getPoiResultList; nothing in this class writes to it.
	 */
	public ArrayList<PoiResult> poiResultArr = new ArrayList<PoiResult>();

	/**
	 * Both arrays start filled with null, so reading a slot before any result of its kind arrives
	 * returns null. Registering here is what lets onEventMainThread receive SearchResultEvent
	 * posts.
	 */
	private SearchModel() {
		this.resultStrings = new String[SearchModel.CURRENT_MAX_NUM];
		this.resultObjects = new Object[SearchModel.CURRENT_MAX_NUM];
        EventBus.getDefault().register(this);
    }

	/**
	 * Creates the instance on first call; after release, the next call builds a fresh one with
	 * empty slots and registers it with EventBus again.
	 */
	public static SearchModel getInstance() {
		if (SearchModel.instance == null) {
			SearchModel.instance = new SearchModel();
		}

		return SearchModel.instance;
	}

	/**
	 * The old object's slots and pending requests are not carried over to the instance that the
	 * next getInstance call creates.
	 */
	void release() {
        instance = null;
        EventBus.getDefault().unregister(this);
    }

    public void saveRequest(int reqId,String param) {
        // only a few pending requests are kept at a time
        if (requests.size() >= 5) {
            // Clearing drops every pending entry, not just the oldest, even when reqId is already
            // present; e.g. with ids 1 to 5 stored, saving id 6 leaves only id 6.
            requests.clear();
        }
        requests.put(reqId, param);
    }

    /**
     * Returns the saved parameter, or the empty string when the id was never saved or was cleared.
     * The entry is removed either way, so a second call for the same id returns the empty string.
     */
    public String getRequestInfo(int reqId) {
        String info = "";
        if (!requests.isEmpty() && requests.containsKey(reqId)) {
            info = requests.get(reqId);
        }
        requests.remove(reqId);
        return info;
    }

    /**
     * queryType must lie between 0 and 34; any other value throws ArrayIndexOutOfBoundsException,
     * and the same holds for the other slot accessors.
     */
    String getResultString(int queryType) {
		return this.resultStrings[queryType];
	}

    void setResultString(int queryType, String searchResult) {
		this.resultStrings[queryType] = searchResult;
	}

    /**
     * After storing, PoiList and BusCrossCityRoute values are also added to ResultCache under
     * result type 11 or 48 with request id -1. Because the slot was just overwritten, the same
     * object goes in both as message and as entity. The casts require a PoiResult for PoiList and
     * a MessageMicro for BusCrossCityRoute, otherwise ClassCastException is thrown.
     */
    void setResultObject(int keyType, Object resultObject) {
		this.resultObjects[keyType] = resultObject;
		switch (keyType) {
			case ResultKey.PoiList:
				cacheResult((PoiResult) resultObject, this.resultObjects[ResultKey.PoiList], 11, -1);
				break;
			case ResultKey.BusCrossCityRoute:
				cacheResult((MessageMicro) resultObject, this.resultObjects[ResultKey.BusCrossCityRoute], 48, -1);
				break;
			default:
		}
	}

    Object getResultObject(int keyType) {
		return this.resultObjects[keyType];
	}
	int getErrorCode(){
		return this.errorCode;
	}

    int getErrorRequestId() {
        return errorRequestId;
    }

    int getErrorResultType(){
		return this.errorResultType;
	}

    /**
     * Tests JSON, protobuf list, protobuf and byte array in that order and stops at the first
     * match; results of any other class are ignored. An exception from a handler is logged and
     * becomes an error record with the result's type and request id, the code coming from
     * ErrorNoModel.getBaselineError. A SearchError is handled outside the try.
     */
    public void onGetResult(final AbstractSearchResult abstractSearchResult, boolean isInterNational) {
		if (abstractSearchResult instanceof SearchError) {
			handleSearchError((SearchError)abstractSearchResult);
		} else {
            try {
                if (abstractSearchResult instanceof JsonResult) {
                    handleJsonResult((JsonResult) abstractSearchResult);
                    return;
                }
                if (abstractSearchResult instanceof ProtobufListResult) {
                    handleProtobufListResult((ProtobufListResult) abstractSearchResult, isInterNational);
                    return;
                }
                if (abstractSearchResult instanceof ProtobufResult) {
                    handleProtobufResult((ProtobufResult) abstractSearchResult, isInterNational);
                    return;
                }
                if (abstractSearchResult instanceof ByteArrayResult) {
                    handleByteArrayResult((ByteArrayResult) abstractSearchResult);
                    return;
                }
            }catch (Exception e){
                CrashLogger.logException(e);
                this.errorResultType =abstractSearchResult.getResultType();
                this.errorCode = ErrorNoModel.getBaselineError(this.errorResultType, 10);
                this.errorRequestId = abstractSearchResult.getRequestId();
            }
		}
	}

	/**
	 * Each listed result type writes the message's canonical class name into one resultStrings
	 * slot, and SearchResolver later uses that name as the key into ResultCache; the message is
	 * cached with the request's type and id. Some types also convert the message into an entity in
	 * resultObjects and pass it to the cache as the old entity. The rest pass the slot's current
	 * object or null, and unlisted types are ignored.
	 */
	private void handleProtobufResult(final ProtobufResult abstractSearchResult, final boolean isInterNational) {
        final int resultType = abstractSearchResult.getResultType();
        final int requestId = abstractSearchResult.getRequestId();
		final MessageMicro result = abstractSearchResult.getResult();
		switch (resultType) {
			case 11:
			case 12:
			case 21:
			case 302:
				// These four types share the PoiList slot, so a later one replaces the earlier.
				// The entity passed is whatever setResultObject last stored there; it is not
				// converted from this message.
				this.resultStrings[ResultKey.PoiList] = result.getClass().getCanonicalName();

				cacheResult(result, this.resultObjects[ResultKey.PoiList], resultType, requestId);
				break;
			case 2:
				this.resultStrings[ResultKey.CityInfo] = result.getClass().getCanonicalName();
				this.resultObjects[ResultKey.CityInfo] = PoiPBConverter.convertCityInfo((CityResult) result);
				cacheResult(result, this.resultObjects[ResultKey.CityInfo], resultType, requestId);
				break;
			case 6:
				this.resultStrings[ResultKey.PoiDetail] = result.getClass().getCanonicalName();
				this.resultObjects[ResultKey.PoiDetail] = (PoiPBConverter.convertPoiDetailInfo(resultType, (Inf)result));
				cacheResult(result, this.resultObjects[ResultKey.PoiDetail], resultType, requestId);
				break;
            case 48:
                this.resultStrings[ResultKey.BusCrossCityRoute] = result.getClass().getCanonicalName();
                cacheResult(result, null, resultType, requestId);
                break;
			case 932:
				// the address is parsed off the main thread, then the response is dispatched
				new AsyncTask<ProtobufResult,Integer,Boolean>(){
					@Override
					protected Boolean doInBackground(ProtobufResult... params) {
						final AddrResult addrResult = new AddrResult();
						addrResult.setRequestId(params[0].getRequestId());
						// The ReGeocoding slots and the cache are filled only when parsing
						// succeeds; the returned status does not affect dispatch.
						boolean status = ResultHelper.parseStringToAddrResult(params[0].getResult(),addrResult);
						if(status) {
							resultStrings[ResultKey.ReGeocoding] = addrResult.toJson();
							resultObjects[ResultKey.ReGeocoding] = addrResult;
							cacheResult(result, resultObjects[ResultKey.ReGeocoding], resultType, requestId);
						}
                        return status;
					}

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        // Unlike the other result types, this one is dispatched from here, on the
                        // main thread after parsing, whether or not parsing succeeded.
                        // isInterNational chooses the international handler over the baseline
                        // dispatcher.
                        if (isInterNational) {
                            SearchOfflineInternational.getInstance().onIntetnationResponse(abstractSearchResult);
                        }else{
                            SearchBaseLineDispatcher.getInstance().dispatchResponse(abstractSearchResult);
                        }
                    }

				}.execute(abstractSearchResult);
				break;
			case 941:
				this.resultStrings[ResultKey.BusDetail] = result.getClass().getCanonicalName();
				// The converted bus detail fills the slot, but the cache receives null as its
				// entity.
				this.resultObjects[ResultKey.BusDetail] = BusDetailResult.fromPB((Bsl) result);
				cacheResult(result, null, resultType, requestId);
				break;
			case 15:
				this.resultStrings[ResultKey.BusList] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 7:
				this.resultStrings[ResultKey.CityList] = result.getClass().getCanonicalName();
				this.resultObjects[ResultKey.CityList] = (PoiPBConverter.convertCityResult((TrafficCitys)result));
				cacheResult(result, this.resultObjects[ResultKey.CityList], resultType, requestId);
				break;
			case 23:
				this.resultStrings[ResultKey.AddrList] = result.getClass().getCanonicalName();
				this.resultObjects[ResultKey.AddrList] = PoiPBConverter.convertAddressListResult((TrafficPois)result);
				cacheResult(result, this.resultObjects[ResultKey.AddrList], resultType, requestId);
				break;
			case 14:
				this.resultStrings[ResultKey.BusRoute] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 26:
            // Types 26 and 28 share the SpecialQuery slot. Nothing in this class fills
            // resultObjects there, so the entity passed comes only from insertSearchResultByType.
            case 28:
				this.resultStrings[ResultKey.SpecialQuery] = result.getClass().getCanonicalName();
				cacheResult(result, this.resultObjects[ResultKey.SpecialQuery], resultType, requestId);
				break;
			case 31:
				this.resultStrings[ResultKey.FootRoute] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 300:
				this.resultStrings[ResultKey.ClientInvoke] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 801:
				this.resultStrings[ResultKey.MCarRoute] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 808:
				this.resultStrings[ResultKey.TrafficRoute] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 51:
				this.resultStrings[ResultKey.IndoorRoute] = result.getClass().getCanonicalName();
				cacheResult(result, null,resultType, requestId);
				break;
			case 923:
				this.resultStrings[ResultKey.Walk_Search] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 927:
				this.resultStrings[ResultKey.BIKE_Search] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 926:
				this.resultStrings[ResultKey.BikeRoute] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 303:
				this.resultStrings[ResultKey.PoiListForSet] = result.getClass().getCanonicalName();
				cacheResult(result, this.resultObjects[ResultKey.PoiListForSet], resultType, requestId);
				break;
			case 916:
				this.resultStrings[ResultKey.RTBL] = result.getClass().getCanonicalName();
				cacheResult(result, null, resultType, requestId);
				break;
			case 506:
				// Either response class sets the slot name, but only a SusvrResponse gets a
				// converted SugResult tagged with the request id. A BusSusvrResponse is cached
				// without an entity, and any other message class is not cached at all.
				this.resultStrings[ResultKey.Suggestion] = result.getClass().getCanonicalName();
				if (result instanceof SusvrResponse) {
					SugResult sug = PoiPBConverter.convertSuggestResult((SusvrResponse) result);
					sug.setRequestId(abstractSearchResult.getRequestId());
					resultObjects[ResultKey.Suggestion] = sug;
					cacheResult(result, this.resultObjects[ResultKey.Suggestion], resultType, requestId);
				}else if(result instanceof BusSusvrResponse){
					cacheResult(result, null,resultType, requestId);
				}
				break;
		}
	}

	/**
	 * Every protobuf path goes through here. The item bundles the message, its converted entity
	 * (which may be null), the result type and the request id.
	 */
	private void cacheResult(MessageMicro result,Object oldEntity, int resultType, int requestId) {
		ResultCache.getInstance().add(new ResultCache.Item(result, oldEntity, resultType, requestId));
	}

	/**
	 * JSON results bypass ResultCache: a successful parse puts the raw text in resultStrings and
	 * the parsed object in resultObjects, while a failed parse leaves both slots with their
	 * previous values. Types 500 and 508 share the ShareUrl slot, and unlisted types are ignored.
	 */
	private void handleJsonResult(JsonResult abstractSearchResult) {
        int resultType = abstractSearchResult.getResultType();
        String result = abstractSearchResult.getResult();
		switch (resultType) {
			case 500:
			case 508:
			{
				ShareUrlResult shareUrlResult = new ShareUrlResult();
				shareUrlResult.setRequestId(abstractSearchResult.getRequestId());
				if (ResultHelper.parseStringToShareUrlResult(result,shareUrlResult)){
					this.resultStrings[ResultKey.ShareUrl] = result;
					this.resultObjects[ResultKey.ShareUrl] = shareUrlResult;
				}

				break;
			}
			case 33: {
                PoiRGCDetailResult rgcDetailrst = new PoiRGCDetailResult();
                rgcDetailrst.setRequestId(abstractSearchResult.getRequestId());
                if(ResultHelper.parseStringToPoiRGCDetailResult(result,rgcDetailrst)){
                    this.resultStrings[ResultKey.PoiRGCDetail] = result;
                    this.resultObjects[ResultKey.PoiRGCDetail] = rgcDetailrst;
                }
                break;
            }
			case 510: {
                PoiBKGResult poibkgRst = new PoiBKGResult();
                poibkgRst.setRequestId(abstractSearchResult.getRequestId());
                if (ResultHelper.parseStringToPoiPKGResult(result,poibkgRst)){
                    this.resultStrings[ResultKey.PoiBKG] = result;
                    this.resultObjects[ResultKey.PoiBKG] = poibkgRst;
                }
                break;
			}
			case 4: {
				// Unlike the other JSON cases, this CityInfo is not tagged with a request id.
				CityInfo cityInfo = new CityInfo();
				if (ResultHelper.parseStringToCityInfoResult(result,cityInfo)){
					this.resultStrings[ResultKey.CENTER_CITY] = result;
					this.resultObjects[ResultKey.CENTER_CITY] = cityInfo;
				}
				break;
			}
		}
	}

	/**
	 * Decodes the bytes as UTF-8 and handles only type 49; the UnsupportedEncodingException that
	 * the String constructor declares propagates to the catch in onGetResult.
	 */
	private void handleByteArrayResult(ByteArrayResult abstractSearchResult) throws Exception {
        int resultType = abstractSearchResult.getResultType();
        String result = new String(abstractSearchResult.getResult(),"utf-8");
		switch (resultType) {
			case 49:
			{
				RTBusResult busResult = new RTBusResult();
				busResult.setRequestId(abstractSearchResult.getRequestId());
				if (ResultHelper.parseStringToRTBusResult(result,busResult)){
					this.resultStrings[ResultKey.RTBus] = result;
					this.resultObjects[ResultKey.RTBus] = busResult;
				}

				break;
			}
		}
	}

    /**
     * Only the message at index 1 is used, rewrapped as a single ProtobufResult with the list's id
     * and type. A list of zero or one message is ignored, and messages after index 1 are dropped.
     */
    private void handleProtobufListResult(ProtobufListResult abstractSearchResult, boolean isInterNational) {

        if(abstractSearchResult.getResult().size() > 1){
            ProtobufResult pr = new ProtobufResult(abstractSearchResult.getRequestId(), abstractSearchResult.getResultType(),abstractSearchResult.getResult().get(1));
            handleProtobufResult(pr, isInterNational);
        }

    }

    /**
     * Overwrites all three error fields and records the code with the request id through
     * ErrNoUtil; e.g. code 404 for request 7 makes getErrorCode return 404 and getErrorRequestId
     * return 7.
     */
    private void handleSearchError(SearchError abstractSearchResult) {
        errorResultType = abstractSearchResult.getResultType();
        errorCode = abstractSearchResult.getErrorCode();
        errorRequestId = abstractSearchResult.getRequestId();
        ErrNoUtil.saveErrorDetailDebug(errorCode, errorRequestId);
    }

    /**
     * Runs on the main thread for each SearchResultEvent, but takes only the id and type from the
     * event. The message cached is the first one in WalkNaviLauncher.getRouteData, and only when
     * that data is a ProtobufListResult. Exceptions while fetching it are logged and leave nothing
     * cached.
     */
    public void onEventMainThread(SearchEvents.SearchResultEvent event) {
        if(event == null || event.getResult() == null) {
            return;
        }
        AbstractSearchResult result = event.getResult();
        int requestId = result.getRequestId();
        int resultType = result.getResultType();

        ProtobufListResult r=null;
        try {
            AbstractSearchResult aresult = WalkNaviLauncher.getRouteData();
            if(aresult instanceof ProtobufListResult){
                r = (ProtobufListResult) aresult;
            }
        } catch (ProtobufResultException e){
            LogUtil2.error(SearchModel.class.getSimpleName(), "exception", e);
        } catch (Exception e) {
            LogUtil2.error(SearchModel.class.getSimpleName(), "exception", e);
        }
        if (r != null) {
            MessageMicro pbresult = r.getResult().get(0);
            this.resultStrings[ResultKey.FootRoute] = pbresult.getClass().getCanonicalName();
            cacheResult(pbresult, null, resultType, requestId);
        }
    }

    /**
     * Codes above 100000, except the subway-preference code, are looked up through ErrNoUtil.
     * Other codes map to fixed user-facing
     * texts, many codes share the same text, and unknown codes fall to the default.
     */
    public String getErrorInfo(int error){
        String errInfo;
        // Example: 200001 goes to ErrNoUtil; 111111113 falls into the switch and reaches its own
        // case; 100000 itself stays in the switch because the test is strictly greater.
        if (error > 100000 && error != 111111113) {
            errInfo = ErrNoUtil.getErrInfo(error);
        }else {
            switch (error) {
                case -101:
                case -100:
                case 101:
                case 102:
                case 1060:
                    errInfo = "网络暂时无法连接，请稍后重试";
                    break;
                case 1:
                    errInfo = "用户请求取消";
                    break;
                case 3:
                    errInfo = "网络暂时无法连接，请稍后重试";
                    break;
                case 8:
                    errInfo = "网络暂时无法连接，请稍后重试";
                    break;
                case 11:
                    errInfo = "未搜索到结果";
                    break;
                case 12:
                    errInfo = "该城市暂不支持公交";
                    break;
                case 13:
                    errInfo = "抱歉，暂不支持跨城市公交查询";
                    break;
                case 14:

                    errInfo = "距离太近，建议步行前往";
                    break;
                case 21:
                    errInfo = "未搜索到结果";
                    break;
                case 22:
                case 23:
                    errInfo = "搜索出错";
                    break;
                case 403:
                case 501:
                case 503:
                case 504:
                case 600:
                    errInfo = "搜索出错";
                    break;
                case 404:
                    errInfo = "服务异常,请稍后重试";
                    break;
                case 1061:
                    errInfo = "网络未连接，请检查网络设置后重试";
                    break;
                case 111111113:
                    errInfo = "暂无地铁优先方案";
                    break;
                // Any code without a case, such as 0 or 999, gets the generic search-error text.
                default:
                    errInfo = "搜索出错";
                    break;
            }
        }
		return errInfo;
	}

	/**
	 * Puts the number in parentheses, e.g. 404 becomes "(404)", for appending after the text from
	 * getErrorInfo.
	 */
	public String getErrorNoTextInfo(int error) {
		return "(" + error + ")";
	}
}
