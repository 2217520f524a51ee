/*
 * Lets a caller take or pick a photo, shrink it, upload it over HTTP, and get back the server
 * reply plus a small base64 preview. The "upload" action stores the callback and request settings
 * in fields and shows a bottom dialog with camera, album and cancel rows. The flow then continues
 * in onActivityResult: the chosen Uri goes to an AsyncTask that resamples and scales the image,
 * writes it as a JPEG under cacheDir, and posts it as a multipart field named by picture_key.
 * PostHandler wraps the HTTP reply in an Intent, and handleResultData turns that into the JSON
 * result, adding where the photo was taken. The callback field is the shared state marking a
 * pending upload, and the finishing paths clear it through success or cancelCallback. The "poi"
 * action instead opens a separate upload fragment and reports through PicUploadCallbackManager.
 */
package com.baidu.mapframework.braavos.moudles;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.Base64;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.component.webview.PicUploadCallback;
import com.baidu.mapframework.component.webview.PicUploadCallbackManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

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

public class UploadPic extends BraavosModule {

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 1211;

    public static final int CAPTRUER_RESULTCODE = 1212;

    public static final int UPLOAD_PIC_RESULTCODE = 1213;

    /**
     * Longest side, in pixels, of the preview bitmap that encode turns into a base64 data URI.
     */
    private static final int THUMBNAIL_SIZE = 85;

    /**
     * Fallback for max_height and max_width when the request omits them.
     */
    private static final int DEFAULT_MAX_SIZE = 900;

    /**
     * Built once in showCommentDialog. Indexes line up with icons, so labels.get(i) shares a row
     * with icons.get(i).
     */
    private List<String> labels = null;

    /**
     * Drawable ids per dialog row; the cancel row uses 0.
     */
    private List<Integer> icons = null;

    /**
     * Extra form fields from extend_param, sent as strings next to the picture.
     */
    private JSONObject extendParam;

    private AsyncHttpClient httpClient;

    /**
     * Callback of the pending upload. Non-null means a request is in progress, so another "upload"
     * call is rejected. It is cleared by cancelCallback or after success in handleResultData.
     */
    private CallbackContext callback;

    private BMAlertDialog alertDialog;

    private ListView listView;

    private String url;

    /**
     * Form field name of the uploaded file, and also the base name of the cached JPEG.
     */
    private String pictureKey;
    /**
     * Bounds for the scaled image, defaulting to DEFAULT_MAX_SIZE.
     */
    private int maxHeight;
    private int maxWidth;

    /**
     * Fixed file the camera app writes to, read back after a successful capture. Each capture
     * overwrites the previous one.
     */
    public static final String CAMERA_TEMP_FILE_PATH = SysOSAPIv2.getInstance()
            .getOutputCache() + "/add_poi_camera_temp.jpg";

    private Uri cameraUri = null;
    /**
     * Source flags read by handleResultData to choose between the device location and the photo's
     * EXIF data. onActivityResult sets them right after compressAndUpload returns. That is still
     * on the main thread and before the asynchronous upload can finish, so the reply sees the
     * current values.
     */
    private boolean fromCamera = false;

    private boolean fromAlbum = false;

    /**
     * Device location sampled when the camera or gallery is opened; used as photo_point for camera
     * shots.
     */
    private LocationManager.LocData location;

    /**
     * Path of the compressed JPEG, written by the background task; null or empty when saving
     * failed.
     */
    private String filePath;

    /**
     * The originally chosen Uri, kept so the EXIF location of the source file can be read for
     * non-camera photos.
     */
    private Uri fileUri;

    private Bitmap bitmap = null;
    /**
     * Directory that receives the compressed copies; saveBitmapFile refuses names that resolve
     * outside it.
     */
    private String cacheDir = SysOSAPIv2.getInstance().getOutputCache()
            + "/webpic";
    /**
     * Data-URI preview of the last compressed image. It is set on the background thread and
     * attached to the HTTP reply by PostHandler.
     */
    private String base64;

    /**
     * Returns false only for unknown actions. If "upload" arrives while another upload is pending,
     * the pending caller gets an error and is cleared, and the new caller is also failed. The
     * module is then idle again.
     */
    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        boolean flag = true;
        if ("upload".equals(action)) {
            if (null == args) {
                return flag;
            }
            String quest = args.optString(0);
            if (null != quest) {
                if (callback != null) {
                    cancelCallback();
                    callbackContext.error("");
                } else {
                    callback = callbackContext;
                    try {
                        // A non-object first argument yields null here, so handleMessage throws
                        // and the catch fails the request through cancelCallback.
                        JSONObject jObject = args.optJSONObject(0);
                        handleMessage(jObject);
                    } catch (Exception e) {
                        cancelCallback();
                    }
                }
            }
        } else if ("poi".equals(action)) {
            if (null == args) {
                return flag;
            }
            String quest = args.optString(0);
            if (null != quest) {
                // Unlike "upload", the callback is passed along instead of stored in the field, so
                // a poi request does not block uploads.
                JSONObject jObject = args.optJSONObject(0);
                handlePoiMessage(jObject, callbackContext);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Has effect only once showCommentDialog has created the dialog.
     */
    public void setDialogPoisition(int poisition) {
        if (alertDialog != null) {
            Window dialogWindow = alertDialog.getWindow();
            dialogWindow.setGravity(poisition);
        }
    }

    /**
     * Sends an empty error to the pending caller and clears it. With nothing pending it does
     * nothing, so failure paths can call it without checking first.
     */
    private void cancelCallback() {
        if (callback != null) {
            callback.error("");
            callback = null;
        }
    }

    /**
     * A missing uid makes getString throw, and the caller then gets an error before any upload
     * callback is registered. Otherwise the upload fragment is opened, and its later success or
     * failure reaches the caller 500 ms after being reported.
     */
    public void handlePoiMessage(JSONObject jsonObject,
            final CallbackContext callback) {
        try {
            String placetype = jsonObject.optString("place_type", "");
            String bduss = AccountManager2.getInstance().getUid();
            String uid = jsonObject.getString("uid");
            Bundle bundle = new Bundle();
            bundle.putString("bduss", bduss);
            bundle.putString("place_type", placetype);
            bundle.putString("shop_id", uid);
            bundle.putInt("choosephoto_or_uploadpic", 1);
            TaskManagerFactory.getTaskManager().navigateTo(
                    BaiduMapApplication.getInstance(),
                    UploadPicFragment.class.getName(), bundle);
        } catch (Exception e) {
            callback.error("");
            return;
        }

        // Registered only after navigation succeeded; the early return above skips it on failure.
        PicUploadCallbackManager.getInstance().setCallback(new PicUploadCallback() {
            @Override
            public void onSuccess() {
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.success();
                    }
                }, 500);
            }

            @Override
            public void onFailuer() {
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.error("");
                    }
                }, 500);
            }
        });
    }

    /**
     * Stores the request settings in fields that the dialog, the background task and the HTTP post
     * read later. For example, a request without max_height uses 900. With an empty url no dialog
     * is shown and callback stays set.
     */
    public void handleMessage(JSONObject jObject) {
        url = jObject.optString("url");
        pictureKey = jObject.optString("picture_key");
        extendParam = jObject.optJSONObject("extend_param");
        maxHeight = jObject.optInt("max_height", DEFAULT_MAX_SIZE);
        maxWidth = jObject.optInt("max_width", DEFAULT_MAX_SIZE);
        if (!TextUtils.isEmpty(url)) {
            showCommentDialog();
        }
    }


    /**
     * A cancelled picker or camera that returns no data clears the pending request. Otherwise the
     * request code picks the path. A gallery result uploads data.getData(), or null when
     * resultCode is not OK; with null, the background task finds no path and cancels. A camera
     * result reads the fixed temp file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null && resultCode != Activity.RESULT_OK) {
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                case CAPTRUER_RESULTCODE:
                    cancelCallback();
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }
                    compressAndUpload(result);
                    fromCamera = false;
                    fromAlbum = true;
                    break;
                case CAPTRUER_RESULTCODE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The image is read back from the same path given as EXTRA_OUTPUT in
                        // openCamera.
                        cameraUri = Uri.fromFile(new File(CAMERA_TEMP_FILE_PATH));
                        compressAndUpload(cameraUri);
                        fromCamera = true;
                        fromAlbum = false;
                    } else {
                        cancelCallback();
                    }
                    break;
                case UPLOAD_PIC_RESULTCODE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The returned Intent goes straight to handleResultData, which reads its
                        // result and base64 extras.
                        handleResultData(data);
                    } else {
                        cancelCallback();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both outcomes give the same shape: any JSON body, even from an HTTP failure, is forwarded as
     * the result together with the preview. Only a reply without a JSON body cancels. The caller
     * tells success from failure by inspecting post_result.
     */
    private class PostHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            if (errorResponse != null) {
                Intent data = new Intent();
                data.putExtra("result", errorResponse.toString());
                data.putExtra("base64", base64);
                handleResultData(data);
            } else {
                cancelCallback();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            if (response != null) {
                Intent data = new Intent();
                data.putExtra("result", response.toString());
                data.putExtra("base64", base64);
                handleResultData(data);
            } else {
                cancelCallback();
            }
        }
    }

    /**
     * doInBackground decodes, scales and saves the image off the main thread, and stores the path
     * in filePath. onPostExecute then runs on the main thread and starts the post only if that
     * path is non-empty.
     */
    private class GetCompressBitmapUriTask extends
            AsyncTask<Uri, Uri, Boolean> {
        @Override
        protected Boolean doInBackground(Uri... params) {
            filePath = resolveRealPath(params[0]);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(filePath)) {
                // Each extend_param entry becomes a string form field sent with the picture.
                RequestParams tempParams = new RequestParams(
                        jsonToStringMap(extendParam));
                try {
                    tempParams.put(pictureKey, new File(filePath));
                } catch (FileNotFoundException e) {
                }
                httpClient = new AsyncHttpClient();
                httpClient.post(url, tempParams, new PostHandler());
            } else {
                cancelCallback();
            }
        }
    }

    /**
     * The icon list, label list and ListView are built on the first call only; the dialog is
     * created once and reused. A fresh adapter and click listener are bound on every call. Row 0
     * opens the camera, row 1 the gallery, and row 2 cancels. Cancelling the dialog itself also
     * cancels the request.
     */
    public void showCommentDialog() {
        if (null == icons) {
            icons = new ArrayList<Integer>();
            icons.add(R.drawable.icon_poidetail_bar_photo);
            icons.add(R.drawable.icon_poidetail_bar_album);
            icons.add(0);
        }
        if (null == labels) {
            labels = new ArrayList<String>();
            labels.add("拍照");
            labels.add("从相册上传");
            labels.add("取消");
        }
        if (listView == null) {
            listView = new ListView(context);
        }
        CommentAdapter<String> adapter = new CommentAdapter<String>(context,
                labels);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // dismiss does not fire the cancel listener, so closing the dialog here keeps the
                // request alive for the chosen row.
                dismissCommentDialog();
                switch (position) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!hasPermisssion("android.permission.CAMERA")) {
                                // Request code 3 is the one onRequestPermissionResult matches; the
                                // camera opens from there once permission is granted.
                                requestPermissions(new String[] {"android.permission.CAMERA"}, 3);
                            } else {
                                openCamera();
                            }
                        } else {
                            openCamera();
                        }
                        break;
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        cancelCallback();
                        break;
                    default:
                            break;
                }
            }
        });
        if (alertDialog == null) {
            alertDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager()
                    .getContext()).setView(listView).create();
        }
        setDialogPoisition(Gravity.BOTTOM);
        alertDialog.show();
        // Back press or an outside tap goes through this listener and fails the pending request.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                    cancelCallback();
            }
        });
    }

    /**
     * The -1 resource ids mean ArrayAdapter's own row view is not used, because getView inflates
     * the custom row itself. A new row is inflated on every call, and the method returns null when
     * no context or inflater is available.
     */
    private class CommentAdapter<T> extends ArrayAdapter<T> {
        CommentAdapter(Context context, List<T> objects) {
            super(context, -1, -1, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout itemView = null;
            if (getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    itemView = (RelativeLayout) inflater.inflate(
                            R.layout.alertdialog_image_text, null);
                    TextView itemTextView = (TextView) itemView.
                            findViewById(R.id.text_content);
                    String text = (String) getItem(position);
                    itemTextView.setText(text);
                    ImageView image = (ImageView) itemView.
                            findViewById(R.id.image_title);
                    // Guarded so a label without a matching icon entry is shown without an image.
                    if (position < icons.size()) {
                        image.setImageResource(icons.get(position));
                    }

                    // The cancel row is recognised by its label text and gets the darker
                    // background.
                    if (text.equals("取消")) {
                        itemView.setBackgroundResource(R.drawable.
                                alertdialog_list_item_dark_selector);
                    } else {
                        itemView.setBackgroundResource(R.drawable.
                                alertdialog_list_item_bg_selector);
                    }
                }
            }
            return itemView;
        }
    }

    /**
     * The location is sampled before leaving for the picker; the result arrives in
     * onActivityResult with FILECHOOSER_RESULTCODE.
     */
    private void openGallery() {
        refreshLocation();
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择文件"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * The camera writes to CAMERA_TEMP_FILE_PATH, and onActivityResult rebuilds the same Uri to
     * read it.
     */
    private void openCamera() {
        refreshLocation();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(CAMERA_TEMP_FILE_PATH)));
        startActivityForResult(intent, CAPTRUER_RESULTCODE);
    }

    private void refreshLocation() {
        location = LocationManager.getInstance().getCurLocation(null);
    }

    /**
     * 保存图片到本地，并上传到网页
     */
    private void compressAndUpload(final Uri result) {
        fileUri = result;
        new GetCompressBitmapUriTask().execute(new Uri[] {result});
    }

    private void dismissCommentDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private Context context = BaiduMapApplication.getInstance();

    /**
     * Builds an object with camera, photo_point, post_result and imgBase64. For camera shots,
     * photo_point is the location sampled when the camera opened, formatted "longitude,latitude".
     * For other sources it comes from the source file's EXIF GPS tags when they are readable. A
     * JSONException stops filling the object, but the fields added so far are still sent. The
     * callback is cleared after success so a new upload can start.
     */
    private void handleResultData(Intent data) {
        if (data == null) {
            cancelCallback();
        } else {
            final String result = data.getStringExtra("result");
            // This local comes from the Intent extras and hides the field of the same name.
            String base64 = data.getStringExtra("base64");
            JSONObject jsonObject = new JSONObject();
            try {
                if (fromAlbum) {
                    jsonObject.put("camera", 0);
                }
                if (fromCamera) {
                    jsonObject.put("camera", 1);
                    jsonObject.put("photo_point", String.valueOf(location.longitude) + ","
                            + String.valueOf(location.latitude));
                } else {
                    String path = getRealPath(context, fileUri);
                    if (path != null) {
                        Point p = getPhotoLocation(path);
                        if (p != null) {
                            double lon = p.getDoubleX();
                            double lat = p.getDoubleY();
                            jsonObject.put("photo_point", String.valueOf(lon) + ","
                                    + String.valueOf(lat));
                        }
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    jsonObject.put("post_result", new JSONObject(result));
                }
                jsonObject.put("imgBase64", base64);
            } catch (JSONException e) {
            }
            if (callback != null) {
                callback.success(jsonObject);
                callback = null;
            }
        }
    }

    /**
     * Handles only code 3 from the camera row. A denial or an empty result array cancels the
     * pending upload.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permission,
                                          int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    cancelCallback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stream twice. The first pass uses inJustDecodeBounds to read only the dimensions,
     * and the second decodes with an integer inSampleSize. Example: 4000x3000 with 900x900 limits
     * is wider than tall and over 900, so be = 4000/900 = 4. The decode gives about 1000x750,
     * which compress scales to 900x675. A square image matches neither branch and is decoded at
     * full size before compress scales it.
     */
    private String saveCompressedImage(ContentResolver cr, Uri bitmapUri,
            int maxHeight, int maxWidth) throws IOException {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        InputStream isPre = cr.openInputStream(bitmapUri);
        BitmapFactory.decodeStream(isPre, null, newOpts);
        if (isPre != null) {
            isPre.close();
        }
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float ww = maxWidth;
        float hh = maxHeight;
        int be = 1;

        if (w > h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放

            be = newOpts.outWidth / maxWidth;

        } else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放

            be = newOpts.outHeight / maxHeight;

        }
        // A factor below 1, such as from a negative limit, is reset to 1, which means no
        // subsampling.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例

        InputStream isPos = cr.openInputStream(bitmapUri);

        // Reset so a failed decode leaves null rather than the previous image. saveBitmapFile then
        // fails on it, and the empty path makes onPostExecute cancel.
        bitmap = null;
        try {
            Bitmap b = BitmapFactory.decodeStream(isPos, null, newOpts);
            if (b != null) {
                bitmap = compress(b, maxHeight, maxWidth);
                base64 = encode(bitmap);
            }
        } finally {
            if (isPos != null) {
                isPos.close();
            }
        }
// 保存图片
        String filePath =
                saveBitmapFile(cacheDir, pictureKey + ".jpg", bitmap) ? cacheDir + "/" + pictureKey + ".jpg" : "";
        // The copy is named <pictureKey>.jpg inside cacheDir, so uploads with the same key
        // overwrite one file. An empty string tells the caller that saving failed.
        return filePath;
    }

    /**
     * Scales down by the smaller of the two ratios, keeping the aspect ratio, so the result fits
     * within maxWidth x maxHeight. Example: 600x1200 with 900 limits gives min(0.75, 1.5) = 0.75,
     * so 450x900. Images smaller on both sides are returned as the same object. A null input gives
     * null.
     */
    public static Bitmap compress(Bitmap bitmap, int maxHeight, int maxWidth) {

        Bitmap result = null;
        if (bitmap == null) {
            result = null;
        } else {
            int bitHeight = bitmap.getHeight();
            int bitWidth = bitmap.getWidth();
            if (bitHeight >= maxHeight || bitWidth >= maxWidth) {
                float scaleHeight = 1.0f;
                float scaleWidth = 1.0f;
                if (bitHeight > bitWidth) {
                    scaleHeight = Math.min((float) maxHeight / bitHeight, (float) maxWidth / bitWidth);
                    scaleWidth = scaleHeight;
                } else {
                    scaleWidth = Math.min((float) maxWidth / bitWidth, (float) maxHeight / bitHeight);
                    scaleHeight = scaleWidth;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
                result = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight,
                        matrix, true);
            } else {
                result = bitmap;

            }
        }

        return result;

    }

    /**
     * Makes a preview at most 85 pixels on its longer side, JPEG-encodes it at quality 100, and
     * prefixes it as a data URI.
     */
    public String encode(Bitmap bitmap) {
        bitmap = compress(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        String result = Base64.encodeToString(bitmap2Bytes(bitmap),
                0);
        return "data:image/jpg;base64," + result;
    }

    /**
     * Lossless-quality JPEG bytes of the bitmap, held in memory.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Refuses names that resolve outside savePath, such as a pictureKey containing "../". It
     * creates the directory on first use and writes a quality-100 JPEG. Any exception, including
     * one from a null bitmap, yields false.
     */
    private boolean saveBitmapFile(String savePath, String turename, Bitmap bmp) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            File file = new File(savePath, turename);
            if (!isInsideDir(new File(savePath), file)) {
                return false;
            }
            // mkdirs runs whenever the file is missing; it is harmless when the directory already
            // exists.
            if (!file.exists()) {
                File tmpDir = new File(savePath + "/");
                tmpDir.mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator on the prefix stops a sibling such as webpic2 from matching webpic.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Each value is converted with optString, so numbers and nested objects are sent as text. A
     * null input gives null, and an exception part-way returns the entries collected so far.
     */
    private Map<String, String> jsonToStringMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object every = iterator.next();
                if (every instanceof String) {
                    result.put((String) every, jsonObject
                            .optString((String) every));
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the path of the compressed copy, not of the source; any exception gives null.
     */
    private String resolveRealPath(Uri uri) {
        String filePath = null;
        if (uri != null) {
            if (uri != null) {
                try {
                    filePath = saveCompressedImage(context.getContentResolver(),
                            uri, maxHeight, maxWidth);
                } catch (Exception e) {
                }
            }
        }
        return filePath;
    }

    /**
     * Reads the four EXIF GPS tags. Only when all four are present are they parsed and passed to
     * LocationMgr.Coordinate_encryptEx, latitude first, and the resulting Point is returned.
     * Missing tags or an exception while reading give null.
     */
    public com.baidu.platform.comapi.basestruct.Point getPhotoLocation(String fileAbsolutePath) {
        com.baidu.platform.comapi.basestruct.Point pt = null;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(fileAbsolutePath);
            String lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String ln = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lnRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (lat != null && latRef != null && ln != null && lnRef != null) {
                try {
                    double latVal = parseGpsCoordinate(lat, latRef);
                    double lnVal = parseGpsCoordinate(ln, lnRef);
                    pt = LocationMgr.getInstance().Coordinate_encryptEx((float) latVal,
                            (float) lnVal, "bd09mc");
                } catch (IllegalArgumentException e) {

                }
            }
        } catch (Exception e1) {

        }
        return pt;
    }


    /**
     * EXIF stores each coordinate as three rationals for degrees, minutes and seconds. Example:
     * "39/1,54/1,2700/100" gives 39 + 54/60 + 27/3600 = 39.9075. A reference of S or W negates the
     * value, and malformed text returns 0.
     */
    private static float parseGpsCoordinate(String coordinate, String coordinateRef) {
        float result = 0;
        try {
            String[] split1 = coordinate.split(",");
            String[] split2 = split1[0].split("/");
            double degrees = Double.parseDouble(split2[0].trim()) /
                    Double.parseDouble(split2[1].trim());
            split2 = split1[1].split("/");
            double minutes = Double.parseDouble(split2[0].trim()) /
                    Double.parseDouble(split2[1].trim());
            split2 = split1[2].split("/");
            double seconds = Double.parseDouble(split2[0].trim()) /
                    Double.parseDouble(split2[1].trim());
            double finalDegree = degrees + (minutes / 60) + (seconds / 3600);
            if (coordinateRef.equals("S") || coordinateRef.equals("W")) {
                result = (float) -finalDegree;
            } else {
                result = (float) finalDegree;
            }
        } catch (NumberFormatException e) {

        } catch (ArrayIndexOutOfBoundsException e) {

        }
        return result;
    }

    /**
     * Maps a Uri to a filesystem path. Media-provider document ids such as "image:42" are looked
     * up in MediaStore by _ID, other content Uris are queried directly for the DATA column, and
     * file Uris give their path. Anything else, including non-image media documents, gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getRealPath(final Context context, final Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && isMediaDocument(uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] split = docId.split(":");
            final String type = split[0];

            if ("image".equals(type)) {
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?",
                        new String[] {split[1]});
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when the query fails, finds no row or
     * lacks the column. A non-null cursor is closed on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Only Uris from the media documents provider take the document-id branch in getRealPath.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
