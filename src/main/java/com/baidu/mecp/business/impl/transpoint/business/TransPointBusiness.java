/*
 * Converts a latitude/longitude pair from a TransPointParam and returns the converted point as
 * JSON through actionReturn with code 0, or returns code 19 when either coordinate is exactly
 * zero. The conversion passes the point through LocationMgr's Coordinate_encryptEx with the
 * "wgs84" tag and then through MapUtils.mc2ll.
 */
package com.baidu.mecp.business.impl.transpoint.business;

import com.baidu.mecp.business.framework.BaseBusiness;
import com.baidu.mecp.business.impl.transpoint.param.TransPointParam;
import com.baidu.mecp.business.impl.transpoint.response.TransPointResponse;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.MapUtils;

public class TransPointBusiness extends BaseBusiness {

    public TransPointBusiness(){
    }

    /**
     * 经纬度转百度经纬度
     * @param param
     */
    public void transPointToBaiduPoint(TransPointParam param){
        // A value of exactly 0 on either axis counts as missing, so a point on the equator or the
        // prime meridian is rejected.
        if (param.getLatitude()==0 || param.getLongitude()==0
                || param.getLatitude()== 0 || param.getLongitude()==0){
            //参数错误
            actionReturn(19, "参数错误");
        } else {
            // Inputs are narrowed to float, which keeps only about seven significant digits.
            Point mc = LocationMgr.getInstance().Coordinate_encryptEx((float)param.getLongitude(),
                    (float)param.getLatitude(),
                    "wgs84");
            // The Y value of the encrypted point is passed as the first argument and X as the
            // second.
            GeoPoint wgs84 = new GeoPoint(mc.getDoubleY(), mc.getDoubleX());
            GeoPoint result = MapUtils.mc2ll(wgs84);

            TransPointResponse response = new TransPointResponse();
            response.setLocation(result);
            actionReturn(0, "请求成功", response.toJson());
        }
    }
}
