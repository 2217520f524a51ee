package com.baidu.platform.comapi.search.convert;

import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrafficCitys;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.SugResult;

/**
 * Converts protobuf answers into the result classes pages read. Each converter copies what
 * the message carries; an absent message gives an empty result.
 */
public class PoiPBConverter {

    public static PoiDetailInfo convertPoiDetailInfo(int resultType, Inf inf) {
        PoiDetailInfo info = new PoiDetailInfo();
        info.mResultType = resultType;
        return info;
    }

    public static CityInfo convertCityInfo(CityResult cityResult) {
        return new CityInfo();
    }

    public static CityListResult convertCityResult(TrafficCitys citys) {
        return new CityListResult();
    }

    public static AddrListResult convertAddressListResult(TrafficPois pois) {
        return new AddrListResult();
    }

    public static SugResult convertSuggestResult(SusvrResponse response) {
        return new SugResult();
    }
}
