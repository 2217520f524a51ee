/*
 * Process-wide holder of the bus city list. loadCityModel parses the city file once into a cached
 * CityModel; findCityById and hasCity search that cache, and postCityChanged reports over EventBus
 * whether the current city is in it. The file holds a bare JSON object, which wrapAsData nests
 * under "data" before JsonParser.fromJson maps it. The city last chosen by the user is kept only
 * in memory here.
 */
package com.baidu.baidumaps.route.bus.city;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.util.JsonParser;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CityManager {
    /**
     * The same name is used for both the FileUtils copy and the bundled asset.
     */
    public static final String CITY_FILE_NAME = "bus_citys.txt";

    private CityModel cityModel;
    /**
     * The last chosen city is held only in memory and is not persisted here.
     */
    private CityModel.CityInfo2 lastChosenCity;

    public static CityManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created when the holder class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static CityManager instance = new CityManager();
    }

    public void setLastChosenCity(CityModel.CityInfo2 city){
        lastChosenCity=city;
    }

    public CityModel.CityInfo2 getLastChosenCity(){
        return lastChosenCity;
    }
    /**
     * Loads once and caches the result. The FileUtils copy is tried first, then the bundled
     * asset. A model counts only if it has at least one province; otherwise null is returned and
     * the next call tries again. Parse errors are swallowed. Synchronized so the background loader
     * and findCityById do not both parse the file.
     */
    public synchronized CityModel loadCityModel() {
        Context context=AppContextHolder.getContext();
        if(null==cityModel){
            String response = FileUtils.readFile(context, CITY_FILE_NAME);
            if(!TextUtils.isEmpty(response)){
                try {
                    response=wrapAsData(response);
                    CityModel model=JsonParser.fromJson(response,CityModel.class);
                    if(model!=null && model.cityIndex!=null){
                        if(model.cityIndex.provinces!=null && model.cityIndex.provinces.size()>0){
                            cityModel=model;
                        }
                    }
                }catch (Exception e){
                }
            }
            // Fall back to the copy bundled in the assets
            if(null==cityModel){
                String assetStr=AssetTextReader.readAsset(context,CITY_FILE_NAME);
                try {
                    assetStr=wrapAsData(assetStr);
                    CityModel model=JsonParser.fromJson(assetStr,CityModel.class);
                    if(model!=null && model.cityIndex!=null){
                        if(model.cityIndex.provinces!=null && model.cityIndex.provinces.size()>0){
                            cityModel=model;
                        }
                    }
                }catch (Exception e){

                }
            }
        }
        return cityModel;
    }

    public boolean hasCity(int cityId){
        return findCityById(cityId)!=null;
    }

    public void postCityChanged(){
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                RouteMessage msg = new RouteMessage();
                // The message's obj is a Boolean that is true when the current city id appears
                // anywhere in the loaded model; it is false when the model failed to load.
                msg.what = 1054;
                msg.obj = getInstance().hasCity(RouteSearchUtils2.getCurrentCityId());
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * Shares the object lock with loadCityModel, which it calls first, so a search never sees a
     * half-built cache.
     */
    public synchronized CityModel.CityInfo2 findCityById(int cityId){
        loadCityModel();
        if(null!=cityModel && null!=cityModel.cityIndex && null!= cityModel.cityIndex.provinces){
            for(int i = 0; i< cityModel.cityIndex.provinces.size(); i++){
                CityModel.Province province= cityModel.cityIndex.provinces.get(i);
                // The search is linear, in province order and then city order, and includes any
                // province named "hot". With duplicate ids, the first match wins.
                for(int j=0;j<province.cityList.size();j++){
                    CityModel.CityInfo2 cityInfo=province.cityList.get(j);
                    if(cityId==cityInfo.cityId){
                        return cityInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The result lines up with CityModel's "data" field, e.g. {"version":"x","lists":[...]}
     * becomes {"data":{"version":"x","lists":[...]}}. An empty or non-object src throws
     * JSONException, which loadCityModel catches.
     */
    public String wrapAsData(String src) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("data", new JSONObject(src));
        return jo.toString();
    }
}
