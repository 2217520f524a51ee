/*
 * Singleton store for the most recently parsed search results, with one public field per result
 * kind. loadResult(type) pulls the result for that type from SearchResolver, casts it and writes
 * it into the matching field, and callers then read that field directly. clear nulls most fields
 * in one step. Only the latest result of each kind is kept, so a later load of the same type
 * replaces the earlier one.
 */
package com.baidu.baidumaps.route.search;

import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

public class ResultDataCache {

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static ResultDataCache instance = null;

    /**
     * Each field stays null until its loader runs, and then takes whatever the resolver returns at
     * that moment, including null.
     */
    public Bus busResult = null;
    public Bus intercityBusResult = null;
    public WalkPlan walkPlan = null;
    public WalkPlan bikePlan = null;
    public Mrtl mrtl = null;
    public IndoorNavi indoorNavi = null;
    public SusvrResponse susvrResponse = null;
    public PoiResult poiResult = null;
    public CityListResult cityListResult = null;
    public Cars cars = null;
    public AddrListResult addrListResult = null;

    /**
     * Synchronized so that concurrent first calls create a single instance; the fields themselves
     * are read and written without any locking.
     */
    public static synchronized ResultDataCache getInstance() {
        if (instance == null) {
            instance = new ResultDataCache();
        }

        return instance;
    }

    /**
     * RouteErrorBuilder in SearchResultManager calls this before every walk or bike reload, so
     * cached results of the other listed kinds are dropped at that point.
     */
    public void clear() {
        busResult = null;
        intercityBusResult = null;
        walkPlan = null;
        mrtl = null;
        indoorNavi = null;
        susvrResponse = null;
        poiResult = null;
        cars = null;
        addrListResult = null;
    }

    /**
     * Unlisted types fall through to default and leave every field unchanged. Example:
     * loadResult(25) fills bikePlan from the resolver's result under 25, while loadResult(4) does
     * nothing.
     */
    public void loadResult(int type) {
        switch (type) {
            case 9:
                loadWalkPlan();
                break;
            case 25:
                loadBikePlan();
                break;
            case 10:
                loadBus();
                break;
            case 19:
                loadIntercityBus();
                break;
            case 20:
                loadMrtl();
                break;
            case 22:
                loadIndoorNavi();
                break;
            case 13:
                loadSusvrResponse();
                break;
            case 1:
                loadPoiResult();
                break;
            case 2:
                loadCityList();
                break;
            case 3:
                loadAddrList();
                break;
            // Types 18, 28, 34, 29 and 30 all end in loadCars, which always reads the result
            // stored under 18.
            case 18:
            case 28:
            case 34:
                loadCars();
                break;
            case 29:
                loadCars();
                break;
            case 30:
                loadCars();
                break;
            default:
                break;
        }
    }

    /**
     * Besides storing the result, this loader starts IntercityRouteUtil.startRouteSearch once the
     * field has been set.
     */
    private void loadIntercityBus() {
        intercityBusResult = (Bus) SearchResolver.getInstance().queryMessageLiteResult(19);
        IntercityRouteUtil.startRouteSearch();
    }

    private void loadBus() {
        busResult = (Bus) SearchResolver.getInstance().queryMessageLiteResult(10);
    }

    private void loadWalkPlan() {
        walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
    }

    private void loadBikePlan() {
        bikePlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(25);
    }

    private void loadSusvrResponse() {
        susvrResponse = (SusvrResponse) SearchResolver.getInstance().queryMessageLiteResult(13);
    }

    private void loadMrtl() {
        mrtl = (Mrtl) SearchResolver.getInstance().queryMessageLiteResult(20);
    }

    private void loadIndoorNavi() {
        indoorNavi = (IndoorNavi) SearchResolver.getInstance().queryMessageLiteResult(22);
    }

    private void loadPoiResult() {
        poiResult = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(1);
    }

    private void loadCityList() {
        // City and address lists come from the search result cache item rather than from
        // queryMessageLiteResult.
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(2);
        // A missing item, a null entity or an entity of another class sets cityListResult to null
        // rather than keeping an older list.
        if (item != null && item.entity != null && item.entity instanceof CityListResult) {
            cityListResult = (CityListResult) (item.entity);
        } else {
            cityListResult = null;
        }
    }

    private void loadAddrList() {
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(3);
        // A null item clears addrListResult; otherwise the entity is cast without a type check, so
        // it must be an AddrListResult.
        if (item == null) {
            addrListResult = null;
        } else {
            addrListResult = (AddrListResult) (item.entity);
        }
    }

    private void loadCars() {
        cars = (Cars) SearchResolver.getInstance().queryMessageLiteResult(18);
    }
}
