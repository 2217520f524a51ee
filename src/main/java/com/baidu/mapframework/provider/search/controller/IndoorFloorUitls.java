/*
 * Helpers for indoor-map searches. They build the indoor_para value in the form
 * floor:<floor>,uid:<building>,method:all, either into a caller's map or into a new Bundle. The
 * map overloads change and return the same map they receive. The class also reads the indoor bar
 * and the focused indoor map to report the floor type. It holds a fixed hot-word list, a click
 * listener that forwards a view's label text, and a check for the label held in moreLabel.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.location.LocationManager;

import java.util.ArrayList;
import java.util.Map;

public class IndoorFloorUitls{
    /**
     * Same text as the last hot word added by getHotWords; isMore matches keywords against it
     * exactly.
     */
    private static final String moreLabel = "更多";
    /**
     * Writes indoor_para only when the map is non-null and both floor and uid are non-empty;
     * otherwise the map comes back unchanged, or null. For example, floor F1 and uid 123 give
     * floor:F1,uid:123,method:all.
     */
    public static Map<String, Object> addIndoorParams(Map<String, Object> extParams, String floor , String uid) {
        if(extParams != null && !TextUtils.isEmpty(floor) && !TextUtils.isEmpty(uid)){
            extParams.put("indoor_para", "floor:" + floor + ",uid:" + uid + ",method:all");
                }
                return extParams;
    }
    /**
     * Does nothing unless a focused indoor map exists, even when isLocationBuilding is true. The
     * ids then come either from the current location or from the focused building, and indoor_para
     * is written only if both are non-empty.
     */
    public static Map<String, Object> addIndoorParams(Map<String, Object> extParams, boolean isLocationBuilding) {
        if(extParams != null && MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo() != null){
            String floorId = "";
            String buildingId;
            if(isLocationBuilding){
                buildingId = LocationManager.getInstance().getCurLocation(null).buildingId;
                floorId = LocationManager.getInstance().getCurLocation(null).floorId;
            }else{
                buildingId = MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo().getBuildingId();
                floorId = MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo().getFloorId();
            }

            if(!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(buildingId)){
                extParams.put("indoor_para", "floor:" + floorId + ",uid:" + buildingId + ",method:all");

            }
        }
        return extParams;
    }
    /**
     * Unlike the map overloads, this always writes indoor_para without checking for empty values.
     */
    public static Bundle buildParam(String uid , String floor){
        Bundle bundle = new Bundle();
        bundle.putString("indoor_para","floor:" + floor + ",uid:" + uid + ",method:all");
        return  bundle;
    }
    /**
     * Floor data counts as present exactly when the indoor bar is showing.
     */
    public static boolean hasFloor(){
        return BMBarManager.getInstance().isIndoorBarShow();
    }
    /**
     * Returns -1 when the indoor bar is hidden or the map view, controller or focused indoor info
     * is missing, so callers can compare the result without null checks.
     */
    public static int getFloorType() {
        if(hasFloor() && MapViewFactory.getInstance().getMapView() != null && MapViewFactory.getInstance().getMapView().getController() != null
                && MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo() != null){
           return MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo().getIndoorType();
        }
        return -1;
    }
    private static final int airPortFloorType = 1402;
    /**
     * True only when getFloorType returns 1402; the -1 fallback never matches.
     */
    public static boolean isAirPortIndoor(){
        return airPortFloorType == getFloorType();
    }

    /**
     * not inPlace: copies originArray into resultArray, then reverses resultArray
     */
    public static String[] reverseArray(String[] originArray,String[] resultArray){
        // resultArray must be at least as long as originArray, or arraycopy throws; if it is
        // longer, its trailing elements are reversed too.
        System.arraycopy(originArray,0,resultArray,0,originArray.length);
        // Swaps pairs from both ends. With three elements a,b,c the loop runs once (3/2) and gives
        // c,b,a, leaving the middle in place.
        for( int i=0;i<(resultArray.length/2);i++ ) {
            String temp = resultArray[i];
            resultArray[i] = resultArray[resultArray.length-1-i];
            resultArray[resultArray.length-1-i] = temp;
        }
        return resultArray;
    }
    /**
     * Builds a new list on each call; the last item's name equals moreLabel, so isMore identifies
     * a click on it.
     */
    private static ArrayList<FloorHotWordsItem> getHotWords(){
        ArrayList<FloorHotWordsItem> hotWordsItems = new ArrayList<FloorHotWordsItem>();
        hotWordsItems.add(new FloorHotWordsItem("值机口", R.drawable.floor_air));
        hotWordsItems.add(new FloorHotWordsItem("餐饮", R.drawable.floor_food));
        hotWordsItems.add(new FloorHotWordsItem("购物", R.drawable.floor_shop));
        hotWordsItems.add(new FloorHotWordsItem("停车场", R.drawable.floor_park));
        hotWordsItems.add(new FloorHotWordsItem("更多", R.drawable.floor_shop));
        return hotWordsItems;
    }
    /**
     * Turns a view click into a keyword callback. The clicked view must contain a TextView with id
     * name, and that view's text becomes the keyword.
     */
    public static abstract class HotWordsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            TextView textView = (TextView)v.findViewById(R.id.name);
            String hotword = textView.getText().toString();
            onClick(hotword);
        }
        public abstract void onClick(String keyword);

    }
    /**
     * TextUtils.equals handles null, so a null keyword just returns false.
     */
    public static boolean isMore(String keyWord){
        return TextUtils.equals(keyWord, moreLabel);
    }
    /**
     * Pairs a hot-word label with a drawable resource id; the fields are package-private.
     */
    public static class FloorHotWordsItem{
        String name;
        int imageRes;
        public FloorHotWordsItem(String name , int imageViewRes){
            this.name = name;
            imageRes = imageViewRes;
        }
    }



}
