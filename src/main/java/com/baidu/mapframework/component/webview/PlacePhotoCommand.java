/*
 * Parses a place JSON parameter, opens UploadPicFragment with the user id, place type and shop id,
 * and registers a PicUploadCallback with UploadPicMessage. When that callback reports success, the
 * command sends {"error":0} back to the web side through sendResult; the failure callback sends
 * nothing. An empty parameter does nothing.
 */
package com.baidu.mapframework.component.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场所添加图片处理类
 */
public class PlacePhotoCommand extends BaseCommand{
    /**
     * Key under which buildSuccessCallback writes the result code.
     */
    private String errorKey = "error";

    private String params;
    private String bduss;
    private String placeType;
    private String shopId;

    public JSONObject buildSuccessCallback() {
        JSONObject callback = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number, and neither
            // applies, so the empty catch still leaves {"error":0} to return.
            callback.put(errorKey, 0);
        } catch (JSONException e){
        }
        return callback;
    }

    @Override
    public void execute() {
        params = getParam();

        if(!TextUtils.isEmpty(params)){

            try {
                // If parsing fails, for example when "uid" is missing and getString throws, the
                // fields keep whatever they held before (null on a fresh command) and the page is
                // still opened with them.
                JSONObject jsonObject = new JSONObject(params);
                placeType = jsonObject.optString("place_type", "");
                bduss = AccountManager2.getInstance().getUid();
                shopId = jsonObject.getString("uid");
            }catch(Exception e){
            }

            Bundle bundle = new Bundle();
            bundle.putString("bduss",bduss);
            bundle.putString("place_type",placeType);
            bundle.putString("shop_id", shopId);
            bundle.putInt("choosephoto_or_uploadpic", 1);
            TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), UploadPicFragment.class.getName(), bundle);

            // The callback is registered after navigation starts, and only its success path
            // reports back to the page.
            UploadPicMessage.getInstance().addCallback(new PicUploadCallback() {
                @Override
                public void onSuccess() {
                    sendResult(buildSuccessCallback());
                }

                @Override
                public void onFailuer() {
                }
            });
        }
    }
}
