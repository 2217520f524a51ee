/*
 * Lets a web page have the user take or choose a photo, then shrinks it, uploads it and returns
 * the server reply with a small preview. handleMessage reads the upload url, form field name,
 * extra fields and size limits, then shows a three-item dialog. The chosen item launches the
 * camera or a content picker. onActivityResult passes the image Uri to PhotoUploadTask, which
 * compresses it off the main thread and posts it with AsyncHttpClient. UploadResponseHandler wraps
 * the reply in an Intent for handleResultData, which adds where the image came from and where it
 * was taken. Per-request state lives in fields, and each new message overwrites it.
 */
package com.baidu.mapframework.webview.handler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.Base64;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webview.WebViewActivityResultListener;
import com.baidu.mapframework.webview.WebViewLifecycleListener;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle photo pick
 */
public class PhotoPickHandler implements WebViewActivityResultListener, WebViewLifecycleListener, IWebSDKMessageHandler {

    private static final String TAG = PhotoPickHandler.class.getName();

    /**
     * itemTexts and itemIcons match by position: 0 is camera, 1 is album and 2 is cancel. The
     * cancel row gets resource id 0.
     */
    private List<String> itemTexts = null;
    private List<Integer> itemIcons = null;
    private BMAlertDialog dialog;
    private ListView listView;
    private Activity activity;
    /**
     * Extra form fields sent with the upload. It is null when the message has no extend_param
     * object.
     */
    private JSONObject extendParams;
    /**
     * A snapshot taken just before the camera or picker opens. handleResultData reports it as the
     * photo point only for camera shots.
     */
    private LocationManager.LocData location;
    private WebSDKMessage.MessageCallback callback;
    private Uri cameraUri = null;

    private String url;
    private String pictureKey;
    private int maxHeight, maxWidth;

    /**
     * Set once a result is accepted. Together with fromAlbum it decides the "camera" field and
     * where handleResultData gets the photo point.
     */
    private boolean fromCamera = false;
    private boolean fromAlbum = false;

    /**
     * Kept so handleResultData can resolve the file path and read EXIF GPS tags for album picks.
     */
    private Uri photoUri;
    private String compressedPath;
    /**
     * Data-URI thumbnail made during compression and sent back to the page as imgBase64.
     */
    private String encodedImage;
    private Bitmap scaledBitmap = null;
    private AsyncHttpClient httpClient;

    public static final int REQUEST_PICK_IMAGE = 1211;// 选择图片
    public static final int REQUEST_TAKE_PHOTO = 1212;// 拍照
    public static final int REQUEST_CALLBACK_RESULT = 1213;// 发送给h5的结果

    /**
     * Used for max_height and max_width when the message omits them.
     */
    private static final int DEFAULT_MAX_SIZE = 900;
    /**
     * Upper bound on each side of the base64 preview.
     */
    private static final int THUMBNAIL_SIZE = 85;

    /**
     * Compressed uploads are saved here as pictureKey + ".jpg", so a later upload with the same
     * key reuses that file name.
     */
    private String PIC_DIR = SysOSAPIv2.getInstance().getOutputCache() + "/webpic";

    /**
     * The camera writes the full-size capture here through EXTRA_OUTPUT. onActivityResult reads it
     * back from this path instead of from the result Intent.
     */
    public static final String CAMERA_TEMP_PATH
            = SysOSAPIv2.getInstance().getOutputCache() + "/add_poi_camera_temp.jpg";

    /**
     * Has no effect until showPickerDialog has created the dialog.
     */
    public void setDialogGravity(int gravity) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(gravity);
        }
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        LogUtil2.log(TAG, "handleMessage", message.param == null ? "NULL" : message.param);
        // An empty param gets no reply. A param that fails to parse is only logged and also gets
        // no reply.
        if (!TextUtils.isEmpty(message.param)) {
            // The current container activity is fetched for each message. It launches the intents
            // and supplies the content resolver used during compression.
            activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            this.callback = callback;
            JSONObject jsonParams = null;
            try {
                jsonParams = new JSONObject(message.param);
            } catch (JSONException e) {
                LogUtil2.log(TAG, "handleMessage", e.getMessage());
            }
            if (jsonParams != null) {
                url = jsonParams.optString("url");
                pictureKey = jsonParams.optString("picture_key");
                extendParams = jsonParams.optJSONObject("extend_param");
                maxHeight = jsonParams.optInt("max_height", DEFAULT_MAX_SIZE);
                maxWidth = jsonParams.optInt("max_width", DEFAULT_MAX_SIZE);
                // url and picture_key are both required. If either is missing, the page gets ERROR
                // and no dialog is shown.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pictureKey)) {
                    showPickerDialog();// 显示选择照片
                } else {
                    LogUtil2.log(TAG, "ERROR", jsonParams.toString());
                    callback.onResult(WebSDKMessage.ERROR, null);
                }
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        // Entered when an Intent came back or the result is OK, so a cancelled request that still
        // returns an Intent lands here and each case re-checks resultCode.
        if (data != null || resultCode == Activity.RESULT_OK) {// 成功
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (data == null || resultCode != Activity.RESULT_OK) {
                        if (callback != null)
                            callback.onResult(WebSDKMessage.ERROR, null);
                        break;
                    }
                    compressAndUpload(data != null && resultCode == Activity.RESULT_OK ? data.getData() : null);

                    // The flags are set right after the task starts. The task's completion and the
                    // upload reply both run after this method returns, so the flags are already in
                    // place when handleResultData reads them.
                    fromCamera = false;
                    fromAlbum = true;

                    break;
                case REQUEST_TAKE_PHOTO:
                    if (resultCode == Activity.RESULT_OK) {
                        // The image is read from the fixed temp path that takePhoto passed as
                        // EXTRA_OUTPUT.
                        cameraUri = Uri.fromFile(new File(CAMERA_TEMP_PATH));
                        compressAndUpload(cameraUri);

                        fromCamera = true;
                        fromAlbum = false;
                    } else if (callback != null) {
                        callback.onResult(WebSDKMessage.ERROR, null);
                    }
                    break;
                case REQUEST_CALLBACK_RESULT:
                    if (resultCode == Activity.RESULT_OK) {
                        handleResultData(data);
                    } else if (callback != null) {
                        callback.onResult(WebSDKMessage.ERROR, null);
                    }
                    break;
                // Request codes this handler did not issue return false.
                default:
                    handled = false;
                    break;
            }
        } else {// 失败
            // Reached when no Intent came back and the result is not OK. Only the two launch codes
            // get an ERROR reply.
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                case REQUEST_TAKE_PHOTO:
                    if (callback != null)
                        callback.onResult(WebSDKMessage.ERROR, null);
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    /**
     * Records the Uri for the later EXIF lookup, then compresses and uploads in the background.
     */
    private void compressAndUpload(Uri path) {
        photoUri = path;
        new PhotoUploadTask().execute(path);
    }

    /**
     * The item lists, ListView and dialog are built on first use and reused after that. A fresh
     * adapter and click listener are attached on every call.
     */
    public void showPickerDialog() {
        if (itemIcons == null) {
            itemIcons = new ArrayList<Integer>();
            itemIcons.add(R.drawable.icon_poidetail_bar_photo);
            itemIcons.add(R.drawable.icon_poidetail_bar_album);
            itemIcons.add(0);
        }
        if (itemTexts == null) {
            itemTexts = new ArrayList<String>();
            itemTexts.add("拍照");
            itemTexts.add("从相册上传");
            itemTexts.add("取消");
        }
        if (listView == null) {
            listView = new ListView(activity);
        }
        ImageTextAdapter adapter = new ImageTextAdapter(activity, itemTexts);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Dismissing first means the dialog is gone before the camera or picker opens.
                // Because dismiss does not fire the cancel listener, picking an item never also
                // sends CANCEL.
                dismissDialog();
                switch (position) {
                    case 0: // 拍照
                        // 如果是6.0以上的系统，要动态检查照相机权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            final Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                            // Without camera permission, the request uses code 3.
                            // onRequestPermissionsResult then either takes the photo or replies
                            // ERROR.
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // 申请照相机权限
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
                            } else {
                                takePhoto();
                            }
                        } else {
                            takePhoto();
                        }
                        break;
                    case 1: // 从相册获取
                        pickFromAlbum();
                        break;
                    case 2: // 取消
                        callback.onResult(WebSDKMessage.CANCEL, null);
                        break;
                }
            }
        });
        if (dialog == null) {
            dialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext()).setView(listView)
                    .create();
        }
        dialog.show();
        // A cancel through the back key or a tap outside the dialog also replies CANCEL.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onResult(WebSDKMessage.CANCEL, null);
            }
        });
    }

    /**
     * Asks for any openable image through a chooser. The result returns under REQUEST_PICK_IMAGE.
     */
    private void pickFromAlbum() {
        // refresh location
        refreshLocation();
        Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
        picIntent.addCategory(Intent.CATEGORY_OPENABLE);
        picIntent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(picIntent, "选择文件"), REQUEST_PICK_IMAGE);
    }

    /**
     * If no app can handle the capture intent, the page gets ERROR at once.
     */
    private void takePhoto() {
        // refresh location
        refreshLocation();
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(CAMERA_TEMP_PATH);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            activity.startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onResult(WebSDKMessage.ERROR, null);
            }
        }
    }

    /**
     * Passing null gets the current location without a listener. The value is kept until the
     * result is built.
     */
    private void refreshLocation() {
        location = LocationManager.getInstance().getCurLocation(null);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds {camera, photo_point, post_result, imgBase64}. photo_point is "longitude,latitude",
     * for example "116.4,39.9". A camera shot uses the device location. An album pick uses the
     * photo's EXIF GPS tags, and the field is left out when no path or tags are found. If the
     * result string is not JSON, the try ends early and imgBase64 is skipped, yet SUCCESS is still
     * sent.
     */
    private void handleResultData(Intent data) {
        if (data != null) {
            String result = data.getStringExtra("result");
            String base64Img = data.getStringExtra("base64");
            LogUtil2.log(TAG, "callbackResult", result);
            JSONObject jsonResult = new JSONObject();
            try {
                if (fromAlbum) {
                    jsonResult.put("camera", 0);
                }
                if (fromCamera) {
                    jsonResult.put("camera", 1);
                    jsonResult.put("photo_point", String.valueOf(location.longitude) + ","
                            + String.valueOf(location.latitude));
                } else {
                    String filePath = getFilePath(activity, photoUri);
                    if (filePath != null) {
                        Point point = readExifPoint(filePath);
                        if (point != null) {
                            double latitude = point.getDoubleY();
                            double longitude = point.getDoubleX();
                            jsonResult.put("photo_point", String.valueOf(longitude) + ","
                                    + String.valueOf(latitude));
                        }
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    jsonResult.put("post_result", new JSONObject(result));
                }
                jsonResult.put("imgBase64", base64Img);
            } catch (JSONException e) {
                LogUtil2.logException(TAG, "callbackResult", e);
            }
            callback.onResult(WebSDKMessage.SUCCESS, jsonResult);
        } else {
            callback.onResult(WebSDKMessage.ERROR, null);
        }
    }

    @Override
    public void onWebViewResume() {
        // Empty implementation
    }

    @Override
    public void onWebViewPause() {
        // Empty implementation
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // 如果权限允许，那么使用照相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else if (callback != null) {
                    callback.onResult(WebSDKMessage.ERROR, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * doInBackground compresses on a worker thread, and onPostExecute starts the upload on the
     * main thread. The Boolean result carries nothing; uploadPhoto decides from compressedPath.
     */
    private class PhotoUploadTask extends AsyncTask<Uri, Object, Boolean> {

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            uploadPhoto(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Uri... params) {
            return compressPhoto(params);
        }

        protected Boolean compressPhoto(Uri... params) {
            // compressUri gives null if compression throws, and compressImage gives "" if saving
            // fails. uploadPhoto treats both as failure.
            compressedPath = compressUri(params[0]);
            return false;
        }

        protected void uploadPhoto(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // start upload
            if (!TextUtils.isEmpty(compressedPath)) {
                // Each extra field becomes a string form field, and the compressed JPEG is
                // attached under pictureKey.
                RequestParams requestParams = new RequestParams(jsonToMap(extendParams));
                try {
                    requestParams.put(pictureKey, new File(compressedPath));
                } catch (FileNotFoundException e) {
                    // A missing file is only logged, and the post still goes out.
                    LogUtil2.log(TAG, "doInBackground", e.getMessage());
                }
                httpClient = new AsyncHttpClient();
                httpClient.post(url, requestParams, new UploadResponseHandler());
            } else if (callback != null) {
                callback.onResult(WebSDKMessage.ERROR, null);
            }
        }
    }

    /**
     * Both callbacks send any JSON body to handleResultData, so the page gets SUCCESS with the
     * server body in post_result even on an HTTP failure. ERROR is sent only when there is no JSON
     * body.
     */
    private class UploadResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable,
                final JSONObject errorResponse) {
            if (errorResponse != null) {
                Intent data = new Intent();
                data.putExtra("result", errorResponse.toString());
                data.putExtra("base64", encodedImage);
                handleResultData(data);
            } else if (callback != null) {
                callback.onResult(WebSDKMessage.ERROR, null);
            }
        }

        @Override
        public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
            if (response != null) {
                Intent data = new Intent();
                data.putExtra("result", response.toString());
                data.putExtra("base64", encodedImage);
                handleResultData(data);
            } else if (callback != null) {
                callback.onResult(WebSDKMessage.ERROR, null);
            }
        }
    }

    /**
     * Decodes in two passes. The first reads only the bounds. The second decodes with an integer
     * sample size taken from the longer side, and scaleBitmap then trims to the exact limit.
     * Example: 4000x3000 with 900 limits gives be = 4000/900 = 4, which decodes 1000x750, and
     * scaling by 0.9 gives 900x675. A square image matches neither branch and is decoded at full
     * size.
     */
    private String compressImage(ContentResolver contentResolver, Uri uri, int maxHeight, int maxWidth) throws IOException {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        InputStream isPre = contentResolver.openInputStream(uri);
        BitmapFactory.decodeStream(isPre, null, newOpts);
        if (isPre != null) {
            isPre.close();
        }
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = maxHeight;
        int ww = maxWidth;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大
            be = newOpts.outWidth / ww;
        } else if (w < h && h > hh) {// 如果高度高
            be = newOpts.outHeight / hh;
        }
        // Keeps inSampleSize at 1 or more.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        InputStream isPos = contentResolver.openInputStream(uri);
        Bitmap bitmap1 = BitmapFactory.decodeStream(isPos, null, newOpts);
        // Reset here so that a failed decode leaves null. saveBitmap then throws inside its try
        // and returns false, and the method returns "".
        scaledBitmap = null;
        if (bitmap1 != null) {
            scaledBitmap = scaleBitmap(bitmap1, maxHeight, maxWidth);
            encodedImage = toBase64(scaledBitmap);
        }
        if (isPos != null) {
            isPos.close();
        }
        return saveBitmap(PIC_DIR, pictureKey + ".jpg", scaledBitmap) ? PIC_DIR + "/" + pictureKey
                + ".jpg" : "";
    }

    /**
     * 图片通用缩放规则，等比缩放到最高为hh/最宽为ww
     *
     * @param bitmap 原始位图
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int hh, int ww) {
        Bitmap rstBitmap = null;
        if (bitmap == null) {
            return rstBitmap;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // 等比缩放
        float scale = 1f;
        // Runs once either side reaches its limit. It scales the longer side to that side's limit,
        // using hh when height is greater and ww otherwise. Example: 600x950 against 900/900 gives
        // 900/950 ≈ 0.947, about 568x900. Smaller bitmaps are returned as the same instance.
        if (height >= hh || width >= ww) {
            if (height > width) {
                scale = ((float) hh) / height;
            } else {
                scale = ((float) ww) / width;
            }
            Matrix sMatrix = new Matrix();
            sMatrix.postScale(scale, scale);
            rstBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, sMatrix, true);
            return rstBitmap;
        }
        return bitmap;
    }

    public String toBase64(Bitmap bitmap) {
        // The preview fits within 85x85 and is JPEG-encoded at quality 100, then given a data-URI
        // prefix.
        Bitmap outBitmap = scaleBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        String pre = Base64.encodeToString(toJpegBytes(outBitmap), Base64.DEFAULT);
        return "data:image/jpg;base64," + pre;
    }

    public byte[] toJpegBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Writes the bitmap as JPEG into the given directory and returns whether it succeeded.
     */
    private boolean saveBitmap(String path, String bitName, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        boolean isOk = false;
        try {
            File file = new File(path, bitName);
            String baseDir = new File(path).getCanonicalPath();
            // The canonical-path check rejects names that resolve outside the directory, such as a
            // pictureKey containing "../".
            if (!file.getCanonicalPath().startsWith(baseDir + File.separator)) {
                return false;
            }
            if (!file.exists()) {
                File file2 = new File(path + '/');
                file2.mkdirs();
            }
            // An existing file is kept, and FileOutputStream then truncates it before the new
            // image is written. Any exception gives false.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            isOk = true;
        } catch (Exception e) {
            isOk = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // If close fails, the outcome already reached is returned.
                    return isOk;
                }
            }
        }
        return isOk;
    }

    /**
     * A null object gives null. Values go through optString, so numbers and nested objects become
     * strings. If iteration throws, the pairs collected so far are still returned.
     */
    private Map<String, String> jsonToMap(JSONObject obj) {
        if (obj == null)
            return null;
        Map<String, String> keyValue = new HashMap<String, String>();
        Iterator it = obj.keys();
        try {
            while (it.hasNext()) {
                Object objKey = it.next();
                if (objKey instanceof String)
                    keyValue.put((String) objKey, obj.optString((String) objKey));
            }
        } catch (Exception e) {
            LogUtil2.logException(TAG, "parseJSON2Map", e);
            CrashLogger.logException(e);
        }
        return keyValue;
    }

    /**
     * 压缩照片
     *
     * @param uri Uri
     * @return string path
     */
    private String compressUri(Uri uri) {
        // Turns any exception from compressImage into a null path.
        String path = null;
        try {
            if (uri != null && uri != null) {
                path = compressImage(activity.getContentResolver(), uri, maxHeight, maxWidth);
            }
        } catch (Exception e) {
            LogUtil2.log(TAG, "getCompressedUri", e.getMessage());
        }

        return path;
    }

    /**
     * Read point from file
     * @param filename String
     * @return Point
     */
    public Point readExifPoint(final String filename) {
        // Needs all four GPS tags. The latitude and longitude are turned into decimal degrees and
        // passed with longitude first and the "wgs84" label to Coordinate_encryptEx. The result is
        // null if any tag is missing or any parse fails. handleResultData reads the point's X as
        // longitude and its Y as latitude.
        Point point = null;
        try {
            final ExifInterface exifInterface = new ExifInterface(filename);
            final String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            final String lngValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            final String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            final String lngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (latValue != null && latRef != null && lngValue != null && lngRef != null) {
                try {
                    float x = parseDms(latValue, latRef);
                    float y = parseDms(lngValue, lngRef);
                    point = LocationMgr.getInstance().Coordinate_encryptEx(y, x, "wgs84");
                } catch (IllegalArgumentException e) {
                    // ignore;
                }
            }
        } catch (Exception e) {
        }
        return point;
    }

    /**
     * Expects three "num/den" rationals. For example, "40/1,26/1,4632/100" with "N" gives 40 +
     * 26/60 + 46.32/3600 ≈ 40.4462. "S" or "W" makes it negative. Badly formed input becomes an
     * IllegalArgumentException, which readExifPoint catches.
     */
    private static float parseDms(String dms, String ref) {
        float result = 0;
        try {
            String[] DMS = dms.split(",");
            String[] stringD = DMS[0].split("/");
            double D0 = Double.parseDouble(stringD[0].trim());
            double D1 = Double.parseDouble(stringD[1].trim());
            double degrees = D0 / D1;
            String[] stringM = DMS[1].split("/");
            double M0 = Double.parseDouble(stringM[0].trim());
            double M1 = Double.parseDouble(stringM[1].trim());
            double minutes = M0 / M1;
            String[] stringS = DMS[2].split("/");
            double S0 = Double.parseDouble(stringS[0].trim());
            double S1 = Double.parseDouble(stringS[1].trim());
            double seconds = S0 / S1;
            double value = degrees + minutes / 60 + seconds / 3600;
            if (ref.equals("S") || ref.equals("W")) {
                result = (float) -value;
            } else {
                result = (float) value;
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(e);
        }
        return result;
    }

    /**
     * 根据uri取得文件路径
     *
     * @param context Context
     * @param uri     Uri
     * @return String
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePath(final Context context, final Uri uri) {
        // Handles three cases. A media-document id such as "image:123" is split and looked up in
        // MediaStore by _ID. Other content Uris are queried directly. File Uris return their path.
        // Any other scheme, and non-image document types, give null.
        String data = null;
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && isMediaDocument(uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] split = docId.split(":");
            final String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null) {
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{split[1]};
                data = queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            data = queryDataColumn(context, uri, null, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            data = uri.getPath();
        }
        return data;
    }

    /**
     * 根据条件取得字段值
     */
    public static String queryDataColumn(final Context context, final Uri uri, final String selection,
            final String[] selectionArgs) {
        // Returns the DATA column of the first row, or null when there is no row or any exception
        // occurs. The cursor is closed in every case.
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 判断Uri是否是MediaDocumentUri
     *
     * @param uri Uri
     * @return boolean
     */
    public static boolean isMediaDocument(final Uri uri) {
        // Compares only the authority, so any Uri from the media documents provider matches.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Passes -1 as the resource ids because getView inflates its own row layout. Each call
     * inflates a fresh row instead of reusing convertView, and it returns null if no context or
     * inflater is available.
     */
    private class ImageTextAdapter<T> extends ArrayAdapter<T> {

        ImageTextAdapter(final Context context, final List<T> list) {
            super(context, -1, -1, list);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            RelativeLayout itemView = null;
            if (getContext() != null) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    itemView = (RelativeLayout) inflater.inflate(R.layout.alertdialog_image_text, null);
                    final TextView itemTextView = (TextView) itemView.findViewById(R.id.text_content);
                    final String text = (String) getItem(position);
                    itemTextView.setText(text);
                    final ImageView image = (ImageView) itemView.findViewById(R.id.image_title);
                    // Guards against more texts than icons.
                    if (position < itemIcons.size()) {
                        image.setImageResource(itemIcons.get(position));
                    }
                    // The cancel row is found by its label and gets the dark selector.
                    if (text.equals("取消")) {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            return (View) itemView;
        }
    }

}
