/*
 * Turns finished route and place searches into SearchResponse2 objects and broadcasts them to its
 * own observers. The singleton observes RouteResultManager. update receives either an Android
 * Message or an Integer request type, drops results that no pending request in RouteSearchManager
 * asks for, and otherwise builds a response from RouteErrorBuilder, from createErrorResponse, or
 * from ResultDataCache plus createResponse. Most paths log statistics and remove the matched
 * request from RouteSearchManager before notifying. fetchResponse and createSearchErrorResponse
 * build the same kinds of responses on demand without notifying anyone.
 */
package com.baidu.baidumaps.route.search;

import android.os.Message;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.card.CarResultCard;
import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidumaps.route.result.RouteSearchModel;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.ResultBase;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.Observable;
import java.util.Observer;

public class SearchResultManager extends Observable implements Observer {

    private static SearchResultManager instance = null;

    /**
     * Lazy, synchronized creation; the first call also runs the constructor, which subscribes to
     * RouteResultManager.
     */
    public static synchronized SearchResultManager getInstance() {
        if (instance == null) {
            instance = new SearchResultManager();
        }

        return instance;
    }

    /**
     * Subscribing here means RouteResultManager results reach update as soon as the singleton
     * exists.
     */
    private SearchResultManager() {
        RouteResultManager.getInstance().addObserver(this);
    }

    /**
     * Observers added here receive every SearchResponse2 or forwarded Message passed to
     * notifyObservers below.
     */
    public void registerObserver(Observer observer) {
        this.addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        this.deleteObserver(observer);
    }

    /**
     * Detaches from both RouteResultManager and SearchResolver, after which neither of them calls
     * update.
     */
    public void release() {
        RouteResultManager.getInstance().deleteObserver(this);
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    /**
     * Entry point for both sources. isNavResultManager separates RouteResultManager results from
     * other observables, and that flag later decides where request IDs and error details are read
     * from.
     */
    @Override
    public void update(Observable observable, Object data) {
        boolean isNavResultManager = observable instanceof RouteResultManager;

        // Messages are handled apart from request types and always end here; they reach observers
        // only while a type 31 request is pending.
        if (data instanceof Message) {
            Message msg = (Message) data;
            if (msg.what == 3040) {
                CarResultCard.isCarRouteActive = true;
            }
            if (RouteSearchManager.getInstance().hasRequestType(31)) {
                this.setChanged();
                this.notifyObservers(data);
            }
            return;
        }


        // Any non-Message data must be an Integer request type, or this cast throws
        // ClassCastException.
        int requestType = ((Integer) data).intValue();

        // Types 29 and 30 skip the error builder and the notifiable-type checks. They are loaded
        // and published only when a request of that exact type is pending, and are dropped
        // silently otherwise.
        if (requestType == 30 || requestType == 29) {
            if (RouteSearchManager.getInstance().hasRequestType(requestType)) {
                ResultDataCache.getInstance().loadResult(requestType);
                SearchResponse2 response = createResponse(requestType);
                this.setChanged();
                this.notifyObservers(response);
            }
            return;
        }

        // results from the navigation side in mode 7 are passed on without the usual checks
        if (!(isNavResultManager && RouteSearchModel.getInstance().defaultMode == 7)
                && (!isNotifiableType(requestType) ||
                !shouldNotify(requestType, isNavResultManager))) {
            // Example: type 4 from any source stops here because isNotifiableType rejects it,
            // while the same type from RouteResultManager in mode 7 goes on.
            return;
        }

        SearchResponse2 response;

        // For walk (9) and bike (25) this also clears ResultDataCache and reloads the plan; a
        // non-null result means the parsed plan carried a too-far or same-point flag.
        response = RouteErrorBuilder.buildRouteError(requestType);
        if (response != null) {
            // 拿到解析错误就直接返回
            logStatistics(response);
            // Removing the request first means observers reacting to the error already see it gone
            // from RouteSearchManager.
            RouteSearchManager.getInstance().removeRequest(response.requestId);
            this.setChanged();
            this.notifyObservers(response);
            return;
        }

        // Type 0 signals a failed search. Any other type is loaded into ResultDataCache before
        // createResponse, so observers can read the matching cache field when they are notified.
        if (requestType == 0) {
            response = createErrorResponse(isNavResultManager);
        } else {
            ResultDataCache cache = ResultDataCache.getInstance();
            cache.loadResult(requestType);
            response = createResponse(requestType);
        }

        // Observable.notifyObservers does nothing unless setChanged was called first, so every
        // broadcast in this class is paired with it.
        this.setChanged();
        this.notifyObservers(response);
    }

    /**
     * Fills requestId for every type except 1, preferring the search result cache item and falling
     * back to the ResultBase from querySearchResult(type, 1); if neither exists, the ID stays 0.
     * Type 1 returns with ID 0 and without logging or removing any request. For other types the
     * request with the found ID is removed from RouteSearchManager here, so callers must not
     * expect it to stay pending.
     */
    public SearchResponse2 createResponse(int requestType) {
        SearchResponse2 response = new SearchResponse2();
        response.resultType = requestType;

        if (requestType != 1) {
            if (SearchResolver.getInstance().querySearchResultCache(requestType) != null) {
                response.requestId = SearchResolver.getInstance().querySearchResultCache(requestType).requestId;
            } else {
                ResultBase resultBase = (ResultBase) SearchResolver.getInstance().querySearchResult(requestType, 1);
                if (resultBase != null) {
                    response.requestId = resultBase.getRequestId();
                }
            }

            logStatistics(response);
            RouteSearchManager.getInstance().removeRequest(response.requestId);
        }

        return response;
    }

    /**
     * Error details come from SearchResolver for ordinary searches and from RouteResultManager for
     * its own results. Only the first branch knows a request ID and removes that request. The
     * navigation branch leaves requestId and resultType at 0, so logStatistics looks up the type
     * for ID 0.
     */
    private SearchResponse2 createErrorResponse(boolean isNavResultManage) {
        SearchResponse2 response = new SearchResponse2();
        response.success = false;
        if (!isNavResultManage) {
            response.requestId = SearchResolver.getInstance().getSearchResultErrorRequestId();
            response.errorCode = SearchResolver.getInstance().getSearchResultError();
            response.errorInfo = SearchResolver.getInstance().getSearchErrorInfo(response.errorCode);
            logStatistics(response);
            RouteSearchManager.getInstance().removeRequest(response.requestId);
        } else {
            // NavResult handle error
            response.errorCode = RouteResultManager.getInstance().lastErrorCode;
            // Example: lastErrorCode 7 with message M gives errorInfo "M(7)".
            response.errorInfo = RouteResultManager.getInstance().getErrorMessage(response.errorCode) + formatErrorCode(response.errorCode);
            logStatistics(response);
        }
        return response;
    }

    /**
     * Wraps the code in parentheses; for example, -3 gives "(-3)".
     */
    public String formatErrorCode(int code) {
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(code).append(")");
        return builder.toString();
    }

    /**
     * Decides whether a result belongs to a pending request. Any RouteResultManager result is
     * judged only by hasNavRequest, whatever its type, and type 1 is always accepted. Otherwise
     * the request ID is found the same way createResponse finds it, or from the error request ID
     * for type 0, and is checked with hasRequest. An ID that cannot be found stays 0 and is
     * checked as 0.
     */
    private boolean shouldNotify(int requestType, boolean isNavResultManale) {
        int requestId = 0;

        boolean hasRequestType;

        if (requestType == 0) {
            if (isNavResultManale) {
                return RouteSearchManager.getInstance().hasNavRequest();
            }
            requestId = SearchResolver.getInstance().getSearchResultErrorRequestId();
        } else {
            if (isNavResultManale) {
                return RouteSearchManager.getInstance().hasNavRequest();
            }

            if (requestType == 1) {
                return true;
            }

            if (SearchResolver.getInstance().querySearchResultCache(requestType) != null) {
                requestId = SearchResolver.getInstance().querySearchResultCache(requestType).requestId;
            } else {
                ResultBase resultBase = (ResultBase) SearchResolver.getInstance().querySearchResult(requestType, 1);
                if (resultBase != null) {
                    requestId = resultBase.getRequestId();
                }
            }
        }

        hasRequestType = RouteSearchManager.getInstance().hasRequest(requestId);

        return hasRequestType;
    }

    /**
     * Whitelist of the types update may publish after the shouldNotify check. Types 29 and 30 are
     * handled earlier in update, and anything unlisted, such as 4 or 31, is dropped there unless
     * the mode 7 exception applies.
     */
    private boolean isNotifiableType(int requestType) {
        boolean notify = false;
        switch (requestType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 22:
            case 25:
            case 28:
            case 34:
                notify = true;
                break;
            default:
                break;
        }

        return notify;
    }

    /**
     * Writes one statistics record for walk (9), bike (25) and bus (10) responses, and nothing for
     * other types. A resultType of 0 or below is resolved from the request ID through
     * RouteSearchManager and written back; callers log before removeRequest, so this lookup runs
     * while the request is still registered.
     */
    private void logStatistics(SearchResponse2 response) {
        int resultType;
        if (response.resultType > 0) {
            resultType = response.resultType;
        } else {
            resultType = RouteSearchManager.getInstance().getRequestType(response.requestId);
            // cache the type in response
            response.resultType = resultType;
        }
        switch (resultType) {
            // Success logs sta 1 when the plan has routes and sta 3 when it has none. The too-far
            // code 313000011 (or 15) logs err 2, and the same-point code 313000012 (or 16) logs
            // err 1. Any other failure logs sta 2 with the raw code.
            case 9:
                if (response.success) {
                    // On success the plan is read again from SearchResolver rather than taken from
                    // ResultDataCache.
                    WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(resultType);
                    if (walkPlan.getRoutesCount() < 1) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 1);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    }
                } else {
                    if (response.errorCode == 15 || response.errorCode == 313000011) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 2);
                    } else if (response.errorCode == 16 || response.errorCode == 313000012) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 1);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 2);
                        UserdataLogStatistics.getInstance().addArg("err", response.errorCode);
                    }
                }
                UserdataLogStatistics.getInstance().addArg("offline", 0);
                UserdataLogStatistics.getInstance().addArg("sType", 1);
                UserdataLogStatistics.getInstance().addRecord("prfS");
                break;

            // Same scheme as walk, keyed on the bike codes 314000011 and 314000012 that
            // RouteErrorBuilder produces.
            case 25:
                if (response.success) {
                    WalkPlan bikePlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(resultType);
                    if (bikePlan.getRoutesCount() < 1) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 1);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    }
                } else {
                    if (response.errorCode == 314000011) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 2);
                    } else if (response.errorCode == 314000012) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 1);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 2);
                        UserdataLogStatistics.getInstance().addArg("err", response.errorCode);
                    }
                }
                UserdataLogStatistics.getInstance().addArg("offline", 0);
                UserdataLogStatistics.getInstance().addArg("sType", 1);
                UserdataLogStatistics.getInstance().addRecord("prbikeS");
                break;
            case 10:
                if (response.success) {
                    Bus bus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(resultType);
                    if (bus.getRoutesCount() < 1) {
                        UserdataLogStatistics.getInstance().addArg("sta", 3);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 1);
                        UserdataLogStatistics.getInstance().addArg("err", 0);
                    }
                } else {
                    // Bus failure 111100001 is logged with sta 1, like a success, and keeps its
                    // code in err.
                    if (response.errorCode == 111100001) {
                        UserdataLogStatistics.getInstance().addArg("sta", 1);
                        UserdataLogStatistics.getInstance().addArg("err", 111100001);
                    } else {
                        UserdataLogStatistics.getInstance().addArg("sta", 2);
                        UserdataLogStatistics.getInstance().addArg("err", response.errorCode);
                    }
                }
                UserdataLogStatistics.getInstance().addArg("offline", 0);
                UserdataLogStatistics.getInstance().addArg("sType", 1);
                UserdataLogStatistics.getInstance().addRecord("prbS");
                break;
            default:
                break;
        }
    }

    /**
     * Turns a walk or bike plan whose option carries getDisSy 1 or 3 into a failed response. Every
     * other request type, a missing plan or option, or any other getDisSy value yields null.
     */
    private static class RouteErrorBuilder {
        public static SearchResponse2 buildRouteError(int request) {
            // 获取路线后需要清除缓存
            SearchResponse2 searchError = null;
            // Clearing first drops every cached result of the other kinds; loading then fills
            // walkPlan so the checks below read the fresh plan.
            if (request == 9) {
                ResultDataCache.getInstance().clear();
                ResultDataCache.getInstance().loadResult(request);
                WalkPlan walkPlan = ResultDataCache.getInstance().walkPlan;
                if (walkPlan == null) {
                    return null;
                }

                if (walkPlan.getOption() == null) {
                    return null;
                }

                int disXy = walkPlan.getOption().getDisSy();
                // The response is built before the flag is checked; for getDisSy values other than
                // 1 and 3 it is discarded, and null is returned at the end.
                searchError = new SearchResponse2();
                searchError.success = false;
                searchError.resultType = request;
                if (disXy == 1) {
                    searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_too_far);
                    searchError.errorCode = 313000011;
                    return searchError;
                } else if (disXy == 3) {
                    // With exactly two ends, end(0) is taken as the through point, and the message
                    // names the first pair found closer than 1: start and through, then through
                    // and end, else start and end. Distances are truncated to int, so 0.8 counts
                    // as 0 and matches.
                    if (walkPlan.getOption().getEndCount() == 2) {
                        Point start = WalkRouteUtil.getStartPoint(walkPlan);
                        Point through = PBConvertUtil.decryptPointFromArray(walkPlan.getOption()
                                .getEnd(0).getSptList());
                        Point end = WalkRouteUtil.getEndPoint(walkPlan);

                        int distance = (int) AppTools.getDistanceByMc(start, through);
                        if (distance < 1) {
                            searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_start_through);
                        } else {
                            distance = (int) AppTools.getDistanceByMc(through, end);
                            if (distance < 1) {
                                searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_through_end);
                            } else {
                                searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_start_end);
                            }
                        }
                    } else {
                        searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_start_end);
                    }
                    searchError.errorCode = 313000012;
                    return searchError;
                }
            } else if (request == 25) {
                ResultDataCache.getInstance().clear();
                ResultDataCache.getInstance().loadResult(request);
                WalkPlan bikePlan = ResultDataCache.getInstance().bikePlan;
                if (bikePlan == null) {
                    return null;
                }

                if (bikePlan.getOption() == null) {
                    return null;
                }

                int disXy = bikePlan.getOption().getDisSy();
                searchError = new SearchResponse2();
                searchError.success = false;
                searchError.resultType = request;
                if (disXy == 1) {
                    searchError.errorInfo = AppContextHolder.getContext().getString(R.string.bike_route_too_far);
                    searchError.errorCode = 314000011;
                    return searchError;
                } else if (disXy == 3) {
                    if (bikePlan.getOption().getEndCount() == 2) {
                        Point start = BikeRouteUtils.getStartLocation(bikePlan);
                        Point through = PBConvertUtil.decryptPointFromArray(bikePlan.getOption().getEnd(0).getSptList());
                        Point end = BikeRouteUtils.getEndLocation(bikePlan);

                        int distance = (int) AppTools.getDistanceByMc(start, through);
                        if (distance < 1) {
                            searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_start_through);
                        } else {
                            distance = (int) AppTools.getDistanceByMc(through, end);
                            if (distance < 1) {
                                searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_through_end);
                            } else {
                                searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_start_end);
                            }
                        }
                    } else {
                        searchError.errorInfo = AppContextHolder.getContext().getString(R.string.foot_route_same_start_end);
                    }
                    searchError.errorCode = 314000012;
                    return searchError;
                }
            }

            return null;
        }
    }

    /**
     * Builds a response on demand for a caller, without the shouldNotify filter and without
     * notifying observers. On the distance-error path the request is logged but not removed from
     * RouteSearchManager; on the normal path createResponse removes it.
     */
    public SearchResponse2 fetchResponse(int requestType) {
        SearchResponse2 response;
        response = RouteErrorBuilder.buildRouteError(requestType);

        if (response != null) {
            // 拿到解析错误就直接返回
            logStatistics(response);
            return response;
        }

        ResultDataCache cache = ResultDataCache.getInstance();
        cache.loadResult(requestType);

        response = createResponse(requestType);
        return response;
    }

    /**
     * Converts a SearchError into a failed response, mapping its result type through
     * SearchControl.typeToResultKey. requestId stays 0, and the request is neither removed nor
     * broadcast; if the mapped key is 0 or below, logStatistics looks up the type for request ID
     * 0.
     */
    public SearchResponse2 createSearchErrorResponse(SearchError searchError) {
        SearchResponse2 response = new SearchResponse2();
        response.success = false;
        response.errorCode = searchError.getErrorCode();
        response.errorInfo = SearchResolver.getInstance().getSearchErrorInfo(searchError.getErrorCode());
        response.resultType = SearchControl.typeToResultKey(searchError.getResultType());
        logStatistics(response);
        return response;
    }
}
