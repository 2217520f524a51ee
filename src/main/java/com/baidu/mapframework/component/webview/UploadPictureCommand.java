/*
 * Hands the parameter to a new PhotoPickHandler as an "uploadPictue" WebSDKMessage. Each callback
 * from the handler is relayed to the web side through sendResult as JSON with callbackEvent, errno
 * and result. The handler is kept in a field so that activity results and permission results
 * forwarded by the host reach the same instance; before execute runs, those forwards do nothing.
 * The dialog gravity is set to bottom after the message is handed over.
 */
package com.baidu.mapframework.component.webview;

import android.content.Intent;
import android.view.Gravity;

import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.webview.handler.PhotoPickHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择图片
 */
public class UploadPictureCommand extends BaseCommand{

	private PhotoPickHandler uploadHandler;


	String resultKey = "result";
	String callbackEventKey = "callbackEvent";
	String errnoKey = "errno";

	@Override
	public void execute() {
         String params = getParam();
         uploadHandler = new PhotoPickHandler();
         // Each execute replaces the previous handler, so later activity and permission results go
         // only to the newest one.
         uploadHandler.handleMessage(new WebSDKMessage("uploadPictue",params), new WebSDKMessage.MessageCallback() {
            @Override
            public void onMessage(int code, JSONObject value) {
                 JSONObject returnJson = new JSONObject();
                try {
                    returnJson.put(callbackEventKey,"uploadPictue");
                    returnJson.put(errnoKey,code);

				    // A null value becomes an empty string, so the "result" key is always present.
				    if(value == null){
						returnJson.put(resultKey,"");
					}else{
						returnJson.put(resultKey,value);
					}
					sendResult(returnJson);
                }catch(JSONException e){

                }
            }
         });

		uploadHandler.setDialogGravity(Gravity.BOTTOM);

	}

    //activity result
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(uploadHandler!=null){
            uploadHandler.onActivityResult(requestCode,resultCode,data);
        }
        // Returns false in every case, even when the result was forwarded.
        return false;
    }

    //动态权限回调处理
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(uploadHandler!=null){
            uploadHandler.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }




}
