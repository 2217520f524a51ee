/*
 * Builds a favorite record from a POI detail and uses it to check, add or remove that POI in the
 * local favorites store. genFavSyncPoi copies display fields and a serialized copy of the detail
 * into a FavPoiInfo, then converts it to a FavSyncPoi. isHaveFav, addToFavorite and
 * delFromFavorite each rebuild that record and query FavoritePois with it. addOrDelFav toggles: it
 * adds when no stored key matches, deletes otherwise, and returns a user-facing message; a
 * successful change switches on automatic POI sync in GlobalConfig.
 */
package com.baidu.mapframework.place;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.ByteEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class PlaceUtils {

    public PlaceUtils() {
    }

    /**
     * info must be non-null. Each placeParam value read here must be a String or the cast throws,
     * and comment_num must parse as an integer or Integer.valueOf throws NumberFormatException.
     */
    public static FavSyncPoi genFavSyncPoi(PoiDetailInfo info) {
        FavPoiInfo favInfo = new FavPoiInfo();
        PoiDetailInfo.DeepDetail detail = info.getDeepDetail();
        if(detail != null) {
            HashMap<String, Object> placeParam = detail.placeParam;
            if(placeParam != null) {
                favInfo.placeName = (String)placeParam.get("src_name");
                favInfo.placeRate = (String)placeParam.get("overall_rating");
                favInfo.placePrice = (String)placeParam.get("price");
                favInfo.imageUrl = (String)placeParam.get("image");
                String comment_num = (String)placeParam.get("comment_num");
                if(!TextUtils.isEmpty(comment_num)) {
                    favInfo.commentNum = Integer.valueOf(comment_num);
                }
            }
        }

        // Writes back into the caller's object: a result type of zero or below becomes 6 on info
        // itself, not only on the record being built.
        if(info.mResultType <= 0) {
            info.mResultType = 6;
        }

        favInfo.resultType = info.mResultType;
        favInfo.content = info.addr;
        favInfo.poiStyle = 1;
        favInfo.poiType = info.type;
        favInfo.poiId = info.uid;
        favInfo.pt = info.geo;
        favInfo.poiName = info.name;
        favInfo.tel = info.tel;
        favInfo.cityid = info.cityId;
        favInfo.floorId = info.floorId;
        favInfo.buildingId = info.buildingId;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;

        // The whole detail object is stored as jsonResult, Java-serialized and then encoded by
        // ByteEncoder; any IOException, including a non-serializable field, leaves jsonResult null
        // instead of failing the call.
        try {
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(info);
            favInfo.jsonResult = ByteEncoder.encode(byteOut.toByteArray());
        } catch (IOException e) {
            favInfo.jsonResult = null;
        } finally {
            // Close failures are ignored because the bytes have already been captured or discarded
            // by this point.
            if(byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                }
            }

            if(objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                }
            }

        }

        FavSyncPoi assinfo = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
        return assinfo;
    }

    public static boolean isHaveFav(PoiDetailInfo info) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi assinfo = genFavSyncPoi(info);
        String key = fav.getExistKeyByInfo(assinfo);
        // A POI counts as saved when FavoritePois finds a non-empty key for the rebuilt record.
        return !TextUtils.isEmpty(key);
    }

    public static String addOrDelFav(PoiDetailInfo info) {
        String retmsg = "";
        if(!isHaveFav(info)) {
            String favpoiname = null;
            if(info != null) {
                favpoiname = info.name;
            }

            if(favpoiname != null) {
                // Names longer than 20 characters are cut to their first 20, so a 25-character
                // name is stored as its first 20; a null name skips the add and the method returns
                // an empty string.
                if(favpoiname.length() > 20) {
                    favpoiname = favpoiname.substring(0, 20);
                }

                retmsg = addToFavorite(info, favpoiname);
            }
        } else {
            retmsg = delFromFavorite(info);
        }

        return retmsg;
    }

    public static String addToFavorite(PoiDetailInfo info, String favpoiname) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi assinfo = genFavSyncPoi(info);
        String retmsg = null;
        // Result codes map to messages: -2 local favorites full, -1 same name already used or
        // empty name, 0 add failed, 1 added. Any other code returns null.
        switch(fav.addFavPoiInfo(favpoiname, assinfo)) {
            case -2:
                retmsg = "本地收藏夹已满";
                break;
            case -1:
                retmsg = "同名或名称为空";
                break;
            case 0:
                retmsg = "添加失败";
                break;
            case 1:
                retmsg = "已添加到收藏夹";
                GlobalConfig.getInstance().setAutoSyncPoi(true);
        }

        return retmsg;
    }

    public static String delFromFavorite(PoiDetailInfo info) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi assinfo = genFavSyncPoi(info);
        // The key is looked up again from a freshly built record, so deletion works whether or not
        // isHaveFav was called first.
        String favKey = fav.getExistKeyByInfo(assinfo);
        String retmsg;
        if(fav.deleteFavPoi(favKey)) {
            retmsg = "从收藏夹移除";
            GlobalConfig.getInstance().setAutoSyncPoi(true);
        } else {
            retmsg = "从收藏夹移除失败";
        }

        return retmsg;
    }
}
