package com.baidu.baidumaps.ugc.usercenter.api;

import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.baidumaps.ugc.usercenter.page.PrivacySettingsPage;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;

/**
 * The user-system requests under the name the pages use; all of them are the static helpers of
 * PoiSubmitHelper.
 */
public class UserApi extends PoiSubmitHelper {

    /**
     * Turns one privacy switch on or off; type is the setting's key ("car_icon", "area").
     */
    public static void updatePrivacy(PrivacySettingsPage.PrivacyItem model, String type,
                                     TextHttpResponseHandler responseHandler) {
        updatePrivacySetting(model, type, responseHandler);
    }

    /**
     * Sends a like for a barrage comment (the like is already shown; a failure undoes it).
     */
    public static void reportLike(BarrageItem model) {
        likeComment(model);
    }
}
