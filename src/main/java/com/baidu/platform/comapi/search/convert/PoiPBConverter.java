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

    /**
     * A POI detail from an "infp" answer: ids, name, address, phone, position (geo string),
     * panorama flag, catalog, region and floor, the tag, the overall rating, a station's kind and
     * lines; the place source name goes to the deep detail.
     */
    public static PoiDetailInfo convertPoiDetailInfo(int resultType, Inf inf) {
        PoiDetailInfo info = new PoiDetailInfo();
        info.mResultType = resultType;
        if (inf == null || !inf.hasContent()) {
            return info;
        }
        Inf.Content c = inf.getContent();
        info.uid = c.getUid();
        info.name = c.getName();
        info.addr = c.getAddr();
        info.tel = c.getTel();
        if (c.hasGeo()) {
            info.geo = PBConvertUtil.decryptPoint(c.getGeo());
        }
        info.pano = c.getPano();
        info.newCatelogId = c.getNewCatalogId();
        info.floorId = c.getIndoorFloor();
        info.type = c.getPoiType();
        if (c.hasExt() && c.getExt().hasDetailInfo()) {
            info.stdTag = c.getExt().getDetailInfo().getTag();
            info.overallRating = c.getExt().getDetailInfo().getOverallRating();
        }
        for (Inf.Content.Line l : c.getLinesList()) {
            PoiDetailInfo.BusLine line = new PoiDetailInfo.BusLine();
            line.uid = l.getUid();
            line.name = l.getName();
            line.addr = l.getAddr();
            info.getAllBusLines().add(line);
        }
        if (c.hasExt() && c.getExt().hasSrcName()) {
            PoiDetailInfo.DeepDetail deep = new PoiDetailInfo.DeepDetail();
            deep.placeParam.put("src_name", c.getExt().getSrcName());
            info.setDeepDetail(deep);
        }
        return info;
    }

    public static CityInfo convertCityInfo(CityResult cityResult) {
        CityInfo info = new CityInfo();
        if (cityResult == null) {
            return info;
        }
        info.mCityCode = cityResult.getCode();
        info.mCityName = cityResult.getName();
        info.mCityGeo = PBConvertUtil.decryptPoint(cityResult.getGeo());
        info.mLevel = cityResult.getLevel();
        return info;
    }

    public static CityListResult convertCityResult(TrafficCitys citys) {
        return new CityListResult();
    }

    /**
     * Start, end and via candidates: the word asked, its city, the places; a node the answer
     * leaves out, or marks prio, is a sure match.
     */
    public static AddrListResult convertAddressListResult(TrafficPois pois) {
        AddrListResult result = new AddrListResult();
        if (pois == null) {
            return result;
        }
        if (pois.hasStart()) {
            TrafficPois.Choice c = pois.getStart();
            result.mStKeyword = c.getWd();
            result.mStCityCode = c.getCityCode();
            result.mStCityname = c.getCityName();
            result.mHaveStPrio = c.getPrio();
            addPoints(c, result.mStartPoints);
        } else {
            result.mHaveStPrio = true;
        }
        if (pois.hasEnd()) {
            TrafficPois.Choice c = pois.getEnd();
            result.mEnKeyWord = c.getWd();
            result.mEnCityCode = c.getCityCode();
            result.mHaveEnPrio = c.getPrio();
            addPoints(c, result.mEndPoints);
        } else {
            result.mHaveEnPrio = true;
        }
        if (pois.hasThrough()) {
            result.mThroughKeyword = pois.getThrough().getWd();
            result.mHaveThroughPrio = pois.getThrough().getPrio();
            addPoints(pois.getThrough(), result.mThroughPoints);
        } else {
            result.mHaveThroughPrio = true;
        }
        return result;
    }

    private static void addPoints(TrafficPois.Choice choice, java.util.List<AddrListResult.Points> out) {
        for (TrafficPois.Points p : choice.getPointsList()) {
            AddrListResult.Points point = new AddrListResult.Points();
            point.name = p.getName();
            point.uid = p.getUid();
            point.addr = p.getAddr();
            point.pt = PBConvertUtil.decryptPoint(p.getGeo());
            point.cityCode = choice.getCityCode();
            point.cityName = choice.getCityName();
            out.add(point);
        }
    }

    /** Suggestions: the query to display (else the POI name) of each suggested entry. */
    public static SugResult convertSuggestResult(SusvrResponse response) {
        SugResult result = new SugResult();
        if (response == null) {
            return result;
        }
        for (SusvrResponse.PoiElement e : response.getPoiArrayList()) {
            result.mSuggestions.add(e.hasDisplayQuery() ? e.getDisplayQuery() : e.getPoiName());
        }
        return result;
    }
}
