/*
 * Lets a web page pick or take a photo, shrink it, upload it as a multipart post and get back the
 * server reply with the photo's location. handleUploadPic stores a one-shot callback and
 * parseParams reads the upload settings, then showChoiceDialog offers camera, album or cancel.
 * Activity and permission results arrive on the event bus as ActivityResultHolder events and
 * re-enter onActivityResult or onRequestPermissionsResult. A background task decodes, downsamples
 * and scales the image to a JPEG in the cache, the HTTP client posts it with the extra parameters,
 * and handleCallbackResult builds the JSON handed to the callback. A second request while one is
 * pending fails both.
 */
package com.baidu.e.a.a.a.a.upload;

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
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.e.a.a.a.a.mode.ActivityResultHolder;
import com.baidu.mapframework.api.UploadPicCallBack;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.Base64;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webview.WebViewResultHandler;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.util.BMEventBus;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicUploadPlugin implements WebViewResultHandler, BMEventBus.OnEvent {

    /**
     * Path of the JPEG written by the background task and read in onPostExecute; null or empty
     * means compression or saving did not succeed.
     */
    private String compressedPath;
    private AsyncHttpClient httpClient;
    /**
     * Device location taken when the camera or album is opened; only the camera path puts it in
     * photo_point.
     */
    private LocationManager.LocData location;
    private List<String> labels = null;
    private List<Integer> icons = null;
    private Uri cameraUri = null;
    /**
     * Container activity captured once at construction; it launches the album chooser and camera
     * and supplies the content resolver.
     */
    private Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
    /**
     * Pending web callback; non-null while an upload is in progress, which is how handleUploadPic
     * detects an overlapping request.
     */
    private UploadPicCallBack callback;
    /**
     * Source of the current picture; handleCallbackResult uses these to choose between the saved
     * location and the photo's EXIF GPS data.
     */
    private boolean fromCamera = false;
    private boolean fromAlbum = false;

    public static final String ACTION_UPLOAD_PIC = "uploadPic";
    private static final String TAG = PicUploadPlugin.class.getName();
    //设置图片参数的初始值
    private int maxHeight;
    private int maxWidth;
    private static final int DEFAULT_MAX_SIZE = 800;

    //选择对话内容框
    private BMAlertDialog dialog;
    private ListView listView;
    private String uploadUrl;
    private String pictureKey;
    private JSONObject extendParams;
    /**
     * Data URI of a thumbnail at most THUMB_SIZE on a side, set during compression and attached to
     * the response intent.
     */
    private String base64;
    /**
     * Last scaled bitmap, written from the background thread and then saved to disk.
     */
    private Bitmap bitmap = null;
    /**
     * Folder in the output cache where compressed uploads are written as pictureKey plus ".jpg".
     */
    private String webPicPath = SysOSAPIv2.getInstance().getOutputCache() + "/webpic";
    //待压缩上传图片的Uri
    private Uri pendingUri;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int REQUEST_PICK_PHOTO = 1211;
    public static final int REQUEST_CAPTURE_PHOTO = 1212;
    public static final int REQUEST_CROP_RESULT = 1213;
    /**
     * Fixed file the camera writes into; each capture overwrites the previous one and compression
     * reads it back from here.
     */
    public static final String TEMP_PIC_PATH =
            SysOSAPIv2.getInstance().getOutputCache()+"/add_upload_pic_temp.jpg";
    //用来设置当把内容转换成图片是的压缩
    private final static int THUMB_SIZE = 85;

    public PicUploadPlugin() {
        // From here on, activity and permission results reach this instance until
        // unregisterFromBus runs, which the callback does on both success and error.
        BMEventBus.getInstance().regist(this, ActivityResultHolder.class);
    }

    /*
     * 设置弹出框的位置
     */
    public void setDialogGravity(final int gravity) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(gravity);
        }
    }

    public void parseParams(JSONObject jsonObject) {
        // optString turns a missing url or picture_key into an empty string; with an empty url no
        // dialog is shown.
        uploadUrl = jsonObject.optString("url");
        pictureKey = jsonObject.optString("picture_key");
        extendParams = jsonObject.optJSONObject("extend_param");
        maxHeight = jsonObject.optInt("max_height", DEFAULT_MAX_SIZE);
        maxWidth = jsonObject.optInt("max_width", DEFAULT_MAX_SIZE);
        if (!TextUtils.isEmpty(uploadUrl)) {
            showChoiceDialog();
        }
    }

    /**
     * Returns true whenever the action is uploadPic, even when the request is rejected, and false
     * only for other actions so a caller can try other handlers. If a callback is still pending,
     * the pending upload is failed through failCallback and the new caller also gets a failure.
     */
    public boolean handleUploadPic(JSONObject json, String action, Service2.ServiceCallback callback) throws JSONException {
        boolean isSuccess = true;
        if (ACTION_UPLOAD_PIC.equals(action)) {
            try {
                JSONArray array = new JSONArray();
                array.put(json);
                if (array == null || array.optString(0) == null) {
                    return isSuccess;
                }
                if (this.callback != null) {
                    failCallback();
                    callback.onResult(ServiceResult.failure());
                    isSuccess = true;
                } else {
                    // Both outcomes unregister from the event bus, so after one finished upload
                    // this instance no longer receives activity results.
                    this.callback = new UploadPicCallBack() {
                        @Override
                        public void error(String error) {
                            callback.onResult(ServiceResult.failure());
                            unregisterFromBus();
                        }

                        @Override
                        public void success(JSONObject result) {
                            callback.onResult(ServiceResult.success(result));
                            unregisterFromBus();
                        }
                    };
                    // The array holds only json, so this passes the caller's object through
                    // unchanged.
                    parseParams(array.optJSONObject(0));
                }
            } catch (Exception e) {
                // Any error while setting up fails the pending callback but still reports the
                // action as handled.
                failCallback();
                isSuccess = true;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    private void failCallback() {
        // Clearing callback after reporting makes it fire at most once; with nothing pending this
        // does nothing.
        if (callback != null) {
            callback.error("");
            callback = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isSuccess = true;
        // Returns false only for request codes this class does not own. With no data and a non-OK
        // result, as when the user backs out, pick and capture fail at once.
        if (data == null && resultCode != Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                case REQUEST_CAPTURE_PHOTO:
                    failCallback();
                    break;
                default:
                    isSuccess = false;
            }
        } else {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    Uri uri = null;
                    // A pick with null data or a non-OK result still starts the task with a null
                    // uri; getCompressedPath then returns null and onPostExecute fails the
                    // callback.
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        uri = data.getData();
                    }
                    startCompressTask(uri);

                    // These flags are read only when the upload response arrives, and
                    // onPostExecute cannot run until this main-thread method returns, so setting
                    // them after starting the task is in time.
                    fromCamera = false;
                    fromAlbum = true;
                    break;

                case REQUEST_CAPTURE_PHOTO:
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera saved to TEMP_PIC_PATH through EXTRA_OUTPUT, so the uri is
                        // rebuilt from that file instead of being read from data.
                        cameraUri = Uri.fromFile(new File(TEMP_PIC_PATH));
                        startCompressTask(cameraUri);

                        fromCamera = true;
                        fromAlbum = false;
                    } else {
                        failCallback();
                    }
                    break;
                case REQUEST_CROP_RESULT:
                   if (resultCode == Activity.RESULT_OK) {
                        handleCallbackResult(data);
                    } else {
                        failCallback();
                    }
                    break;
                default:
                    isSuccess = false;
            }
        }
        return isSuccess;
    }

    private void startCompressTask(Uri uri) {
        // pendingUri is kept so handleCallbackResult can later find the file path for EXIF
        // location.
        pendingUri = uri;
        CompressAndUploadTask task = new CompressAndUploadTask();
        task.execute(uri);
    }

/**************************Choose Pic Dialog***************************/

    public void showChoiceDialog() {
        // Icons and labels are index-aligned with the click positions handled below: 0 camera, 1
        // album, 2 cancel.
        if (icons == null) {
            icons = new ArrayList<Integer>();
            icons.add(R.drawable.icon_poidetail_bar_photo);
            icons.add(R.drawable.icon_poidetail_bar_album);
            icons.add(0);
        }

        if (labels == null) {
            labels = new ArrayList<String>();
            labels.add("拍照");
            labels.add("从相册上传");
            labels.add("取消");
        }

        if (listView == null) {
            // The list view and dialog are created once and reused, while the adapter and click
            // listener are replaced on every call.
            listView = new ListView(activity);
        }
        ChoiceAdapter adapter = new ChoiceAdapter<String>(activity, labels);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissDialog();

                switch (position) {
                    case 0:// 拍照
                        // From Android 6 the camera permission is asked for at run time; request
                        // code 3 must match the case in onRequestPermissionsResult, which opens
                        // the camera once it is granted.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(
                                        new String[]{Manifest.permission.CAMERA},
                                        3);
                            } else {
                                openCamera();
                            }
                        } else {
                            openCamera();
                        }
                        break;
                    case 1:// 从相册上传
                        openAlbum();
                        break;
                    default:
                        break;
                }
            }
        });

        if (dialog == null) {
            // Built once around the shared list view and only shown again on later calls.
            dialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext())
                    .setView(listView)
                    .create();
        }
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void openAlbum() {
        // Location is refreshed before the chooser opens; the album path later uses EXIF data
        // instead of it.
        updateLocation();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The chooser wraps a GET_CONTENT request for any image type, and its result comes back as
        // REQUEST_PICK_PHOTO.
        activity.startActivityForResult(Intent.createChooser(intent,
                "选择文件"), REQUEST_PICK_PHOTO);
    }

    private void openCamera() {
        updateLocation();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app saves the full-size photo to this file instead of
        // returning a thumbnail in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(TEMP_PIC_PATH)));

        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // No app can handle the capture intent, so the pending callback fails right away.
            failCallback();
        }
    }

    // 获取当前位置
    private void updateLocation() {
        location = LocationManager.getInstance().getCurLocation(null);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof ActivityResultHolder) {
            onEventMainThread((ActivityResultHolder) o);
        }
    }

    private void onEventMainThread(ActivityResultHolder event) {
        // Type 1 carries an activity result and type 2 a permission result; other types are
        // ignored.
        if (event.type == 1) {
            onActivityResult(event.requestCode, event.resultCode, event.data);
        } else if (event.type == 2) {
            onRequestPermissionsResult(event.requestCode, event.permissions, event.grantResults);
        }
    }

    public void unregisterFromBus() {
        BMEventBus.getInstance().unregist(this);
    }

    private void handleCallbackResult(Intent data) {
        // Null data fails the upload; intents from UploadResponseHandler carry result and base64
        // entries.
        if (data == null) {
            failCallback();
            return;
        }
        String result = data.getStringExtra("result");
        data.getStringExtra("base64");
        LogUtil2.debug(TAG, "callbackResult", result);
        // camera is 0 for album or 1 for camera, photo_point is "longitude,latitude", and
        // post_result holds the parsed server reply. For a camera shot the location saved when the
        // camera opened is used. Otherwise the file path behind pendingUri is looked up and its
        // EXIF GPS tags are read, and photo_point is left out if either step finds nothing.
        JSONObject resultJSON = new JSONObject();
        try {
            if (fromAlbum) {
                resultJSON.put("camera", 0);
            }
            if (fromCamera) {
                resultJSON.put("camera", 1);
                // For example, longitude 116.4 and latitude 39.9 give "116.4,39.9".
                resultJSON.put("photo_point",
                        String.valueOf(location.longitude) + "," + String.valueOf(location.latitude));
            } else {
                String path = getFilePathFromUri(activity, pendingUri);
                if (path != null) {
                    Point point = readExifLocation(path);
                    if (point != null) {
                        double latitude = point.getDoubleY();
                        double longitude = point.getDoubleX();
                        resultJSON.put("photo_point",
                                String.valueOf(longitude) + "," + String.valueOf(latitude));
                    }
                }
            }

            if (!TextUtils.isEmpty(result)) {
                // A reply that is not a JSON object throws here and is only logged; fields already
                // added are still sent below.
                resultJSON.put("post_result", new JSONObject(result));
            }
        } catch (JSONException e) {
            LogUtil2.error(TAG, "callbackResult", e);
        }
        if (callback != null) {
            // callback is cleared after success so a later result cannot report twice.
            callback.success(resultJSON);
            callback = null;
        }
    }

    /**
     * Draws each label with its matching icon; the cancel row gets the darker background.
     */
    private class ChoiceAdapter<T> extends ArrayAdapter<T> {

        ChoiceAdapter(final Context context, final List<T> objects) {
            // -1 is passed for the layout and text view ids because getView inflates each row
            // itself.
            super(context, -1, -1, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            if (getContext() == null) {
                return null;
            }
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return null;
            }
            // A new row is inflated on every call; convertView is not reused.
            RelativeLayout rl = (RelativeLayout) inflater.inflate(
                    R.layout.alertdialog_image_text, null);

            TextView tv = (TextView) rl.findViewById(R.id.text_content);
            String str = (String) getItem(position);
            tv.setText(str);

            ImageView iv = (ImageView) rl.findViewById(R.id.image_title);

            // The size check keeps positions past the icon list from throwing, since labels and
            // icons are separate lists.
            if (position < icons.size()) {
                iv.setImageResource(icons.get(position));
            }
            if (str.equals("取消")) {
                rl.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
            } else {
                rl.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
            }

            return rl;
        }
    }

/***************************Permission***************************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the camera only when the first requested permission was granted; denials and other
        // request codes do nothing here.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

/***************************Compress Pic***************************/

    /*
     * 压缩图片并保存到本地，返回保存路径
     */
    private String compressImage(ContentResolver cr, Uri uri, int maxHeight, int maxWidth) throws IOException {
        // Reads the stream twice: the first pass decodes bounds only, and the second decodes with
        // inSampleSize. The factor is the integer ratio of the longer side to its limit. For
        // example, 3000x2000 with maxWidth 800 gives 3000/800 = 3; the decoder rounds that down to
        // a power of two, 2, giving 1500x1000, and scaleBitmap then makes it 800x533. A square
        // image keeps factor 1 because neither branch matches, but scaleBitmap still limits it.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 開始讀入圖片，此時把options.inJustDecodeBounds 設回true了
        newOpts.inJustDecodeBounds = true;
        InputStream isPre = cr.openInputStream(uri);
        BitmapFactory.decodeStream(isPre, null, newOpts);
        if (isPre != null) {
            isPre.close();
        }
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        if (w > h && w > maxWidth) {
            be = (newOpts.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {
            be = (newOpts.outHeight / maxHeight);
        }

        // A negative max_width or max_height from the page makes the ratio negative, so it is
        // reset to 1.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 設置縮放比例，例如 “1” 等於不縮放，“2” 代表縮小兩倍，依此類推...
        // 重新讀入圖片，注意此時已經把options.inJustDecodeBounds 設回false了
        InputStream isPos = cr.openInputStream(uri);
        // Reset so a failed decode cannot save a bitmap from an earlier run. saveBitmap then fails
        // on the null bitmap and returns false, giving an empty path.
        bitmap = null;
        try {
            Bitmap bitmap1 = BitmapFactory.decodeStream(isPos, null, newOpts);
            if (bitmap1 != null) {
                bitmap = scaleBitmap(bitmap1, maxHeight, maxWidth);
                // The thumbnail data URI comes from the scaled bitmap, separately from the file
                // saved below.
                base64 = bitmapToBase64(bitmap);
            }
        } finally {
            if (isPos != null) {
                isPos.close();
            }
        }
        // The file is named pictureKey plus ".jpg"; an empty string signals failure, which
        // onPostExecute treats like null.
        return saveBitmap(webPicPath, pictureKey + ".jpg", bitmap) ? webPicPath + "/" + pictureKey + ".jpg" : "";
    }


    /**
     * Returns origin unchanged only when both sides are strictly under the limits. Otherwise one
     * factor, the smaller of the two ratios, keeps the aspect ratio and fits both limits. For
     * example, 600x1200 with limits 800x800 gives min(800/1200, 800/600) = 0.667, so the result is
     * 400x800. Both branches compute the same minimum.
     */
    public Bitmap scaleBitmap(Bitmap origin, int ht, int wt) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        if (height < ht && width < wt) {
            return origin;
        }

        float scaleHeight = 1;
        float scaleWidth = 1;
        if (height > width) {
            scaleHeight = Math.min(ht / (float) height, wt / (float) width);
            scaleWidth = scaleHeight;
        } else {
            scaleWidth = Math.min(wt / (float) width, ht / (float) height);
            scaleHeight = scaleWidth;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public String bitmapToBase64(Bitmap bitmap) {
        // The thumbnail fits within THUMB_SIZE on each side and is prefixed so it can be used
        // directly as an image data URI.
        Bitmap tempPic = scaleBitmap(bitmap, THUMB_SIZE, THUMB_SIZE);
        String base64 = Base64.encodeToString(bitmapToJpegBytes(tempPic), Base64.DEFAULT);
        return "data:image/jpg;base64," + base64;
    }

    /**
     * 图片转字节
     */
    public byte[] bitmapToJpegBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest, least lossy JPEG; the stream is in memory, so closing it
        // would change nothing.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Rejects names that resolve outside path after canonicalization, such as a pictureKey of
     * ../x, before creating the folder and writing the JPEG. Any exception, including from a null
     * bitmap, makes it return false.
     */
    private boolean saveBitmap(String path, String imageName, Bitmap bitmap) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            File dir = new File(path, imageName);
            if (!isInsideFolder(new File(path), dir)) {
                return false;
            }
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders, and an existing file at the
                // target is overwritten by the stream.
                File dirFile = new File(path + "/");
                dirFile.mkdirs();
            }
            dir.createNewFile();
            fos = new FileOutputStream(dir);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            isSuccess = true;
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return isSuccess;
    }

    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The separator is appended so that a sibling folder such as webpic2 cannot pass the
        // prefix test for webpic.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map;
        // A null object gives null. Otherwise each value goes through optString, so nested objects
        // become JSON text and numbers become their string form.
        if (json == null) {
            map = null;
        } else {
            map = new HashMap<String, String>();
            try {
                Iterator<?> iterator = json.keys();
                Object key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key instanceof String) {
                        map.put((String) key, json.optString((String) key));
                    }
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "parseJSON2Map", e);
                CrashLogger.logException(e);
            }
        }
        return map;
    }

/********************************* Tasks**************************************/

    private class CompressAndUploadTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Uri... params) {
            compressedPath = getCompressedPath(params[0]);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(compressedPath)) {
                // The page's extra parameters become form fields and the compressed file is
                // attached under pictureKey; if the file cannot be opened, the error is only
                // logged and the post still goes out.
                RequestParams requestParams = new RequestParams(toStringMap(extendParams));
                try {
                    requestParams.put(pictureKey, new File(compressedPath));
                } catch (FileNotFoundException e) {
                    LogUtil2.debug(TAG, "doInBackground", e.getMessage());
                }

                // A new client is created for each upload, and its handler continues into
                // handleCallbackResult.
                httpClient = new AsyncHttpClient();
                httpClient.post(uploadUrl, requestParams, new UploadResponseHandler());
            } else {
                failCallback();
            }
        }
    }

    private String getCompressedPath(Uri result) {
        // Returns null for a null uri or when compression throws, and an empty string when saving
        // fails; onPostExecute treats both as failure.
        String url = null;
        if (result != null && result != null) {
            try {
                url = compressImage(activity.getContentResolver(), result, maxHeight, maxWidth);
            } catch (Exception e) {
                LogUtil2.debug(TAG, "getCompressedUri", e.getMessage());
            }
        }
        return url;
    }

    /**
     * Success and failure responses are handled alike: any JSON body is passed on as the result
     * together with the thumbnail, so error bodies reach the page under post_result; only a
     * missing body fails the callback.
     */
    private class UploadResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable responseString, JSONObject response) {
            if (response != null) {
                Intent intent = new Intent();
                intent.putExtra("result", response.toString());
                intent.putExtra("base64", base64);
                handleCallbackResult(intent);
            } else {
                failCallback();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (response != null) {
                Intent intent = new Intent();
                intent.putExtra("result", response.toString());
                intent.putExtra("base64", base64);
                handleCallbackResult(intent);
            } else {
                failCallback();
            }
        }
    }


/*****************获取图片地址和拍照地点信息*********************/

    public Point readExifLocation(String srcPath) {
        // Returns null when any of the four GPS tags is missing or malformed or the file cannot be
        // read. Otherwise latitude and longitude become signed degrees and are passed, longitude
        // first, through the location manager's conversion from wgs84.
        Point point = null;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            String LatValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LngValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LatRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String LngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (LatValue == null || LatRef == null || LngValue == null || LngRef == null) {
                return point;
            }
            try {
                float x = parseDmsCoordinate(LatValue, LatRef);
                float y = parseDmsCoordinate(LngValue, LngRef);
                // 转换wgs84坐标
                point = LocationMgr.getInstance().Coordinate_encryptEx(y, x, "wgs84");
            } catch (IllegalArgumentException e) {
            }
        } catch (Exception e) {
        }
        return point;
    }

    /**
     * Parses EXIF rational text such as "39/1,54/1,2700/100" into decimal degrees: 39 + 54/60 +
     * 27/3600 = 39.9075, negated for an S or W reference. Malformed parts raise
     * IllegalArgumentException, which readExifLocation catches.
     */
    private static float parseDmsCoordinate(String coordinate, String ref) {
        float fValue = 0;
        try {
            String[] arrays = coordinate.split(",");
            String[] dds = arrays[0].split("/");
            double d = Double.parseDouble(dds[0].trim()) / Double.parseDouble(dds[1].trim());
            String[] dms = arrays[1].split("/");
            double m = Double.parseDouble(dms[0].trim()) / Double.parseDouble(dms[1].trim());
            String[] dss = arrays[2].split("/");
            double s = Double.parseDouble(dss[0].trim()) / Double.parseDouble(dss[1].trim());
            double resultValue = d + m / 60 + s / 3600;
            if (ref.equals("S") || ref.equals("W")) {
                resultValue = -resultValue;
            }
            fValue = (float) resultValue;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(e);
        }
        return fValue;
    }

    /**
     * 获取真实的文件路径
     *
     * @param context
     * @param uri
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePathFromUri(Context context, final Uri uri) {
        // Finds a file path for EXIF reading. Media-document uris of type image are looked up by
        // id in external images, and other content uris are queried directly for _data. File uris
        // give their path, and anything else yields null. For example, a document id image:42
        // becomes a query for _id=42.
        String filePath = null;
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // DocumentProvider
        if (isKitKat && isMediaDocument(uri)) {
            // MediaProvider
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] SPLIT = docId.split(":");
            final String TYPE = SPLIT[0];

            Uri contentUri = null;
            if ("image".equals(TYPE)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            if (contentUri != null) {
                final String SELECTION = "_id=?";
                final String[] SELECTION_ARGS = new String[]{
                        SPLIT[1]
                };
                filePath = queryDataColumn(context, contentUri, SELECTION, SELECTION_ARGS);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 根据提供的条件查询Uri所对应的Data字段值
     *
     * @param context
     * @param uri
     * @param SELECTION
     * @param selectionArgs
     * @return
     */
    public static String queryDataColumn(Context context, Uri uri, String SELECTION, String[] selectionArgs) {
        // Returns the _data value of the first row, or null when nothing matches or the query
        // throws; the cursor is closed in every case.
        Cursor cursor = null;
        final String COLUMN = "_data";
        final String[] PROJECTION = {
                COLUMN
        };
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, SELECTION, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int COLUMN_INDEX = cursor.getColumnIndexOrThrow(COLUMN);
                return cursor.getString(COLUMN_INDEX);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * @param uri
     * @return Whether the Uri authority is MediaProvider
     */
    public static boolean isMediaDocument(Uri uri) {
        // Only the media documents authority matches; other document providers fall through to the
        // plain content branch in getFilePathFromUri.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
