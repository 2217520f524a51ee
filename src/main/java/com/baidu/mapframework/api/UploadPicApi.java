/*
 * Runs the page's uploadPic action end to end: it asks the user for a camera shot or an album
 * image, shrinks it, posts it with extra form fields to the page's URL and calls a named
 * JavaScript function with the result. handleAction turns the action URL into a JSON object,
 * installs a one-shot mCallBack and hands off to handleMessage, which stores the upload settings
 * and shows the chooser dialog. The picked image comes back through onActivityResult, then
 * GetCompressBitmapUriTask, whose onPostExecute starts the HTTP post. PostHandler passes the
 * response to callbackResult, which adds source and location data before firing mCallBack. The
 * fields carry each request's state between these steps, so only one request can be in flight at a
 * time.
 */
package com.baidu.mapframework.api;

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
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.WebViewApiHandler;
import com.baidu.mapframework.webview.WebViewLifecycleCallback;
import com.baidu.mapframework.webview.WebViewUtils;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;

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

/**
 * UploadPicApi用于处理JS的uploadPic方法
 * 流程：弹出对话框来选择添加图片的方式（拍照或从相册中选取），压缩所选图片后上传到指定url，并把结果回调给页面
 */
public class UploadPicApi implements WebViewApiHandler, WebViewLifecycleCallback {

    /**
     * Tag passed to LogUtil2 for every log line in this class.
     */
    private static final String TAG = UploadPicApi.class.getName();
    //JS调用时方法名字
    public static final String ACTION_KEY = "uploadPic";

    /**
     * The camera writes its full-size photo here because goToCapture passes this file as
     * EXTRA_OUTPUT, and the CAPTRUER_RESULTCODE branch reads it back from the same path.
     */
    public static final String CAMERA_TEMP_FILE_PATH = SysOSAPIv2.getInstance().getOutputCache() + "/add_upload_pic_temp.jpg";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to route each result.
     */
    public static final int FILECHOOSER_RESULTCODE = 65;
    public static final int CAPTRUER_RESULTCODE = 66;
    public static final int UPLOAD_PIC_RESULTCODE = 67;

    /**
     * The dialog and its two lists are built lazily on the first showCommentDialog and reused by
     * later requests.
     */
    private BMAlertDialog listDialog;
    private List<String> listItem = null;
    private List<Integer> listImage = null;

    private Uri savedPhotoUri = null;
    private Activity mContext;
    /**
     * Says where the current image came from; set in onActivityResult and read in callbackResult
     * to choose the "camera" flag and the source of photo_point.
     */
    private boolean isFromCamrea = false;
    private boolean isFromFile = false;

    //JS回调
    private UploadPicCallBack mCallBack;
    /**
     * Device location taken just before the camera or album opens; callbackResult uses it only for
     * camera photos.
     */
    private LocationManager.LocData mLocation;
    private MapWebView mWebView;

    /**
     * Scaled bitmap from the latest compressBitmap; it is written to the upload file.
     */
    private Bitmap mBitMap = null;
    private ListView mListView;

    /**
     * Folder that holds the upload file; the file name comes from the picture key.
     */
    private String mDefPath = SysOSAPIv2.getInstance().getOutputCache() + "/webpic";
    private String mUrl;
    private String mDataKey;
    private AsyncHttpClient mHttpClient;
    private JSONObject mExtendParam;
    private static final int SMALL_PIC_MAX_SIZE = 85;
    /**
     * Thumbnail data URL set on the background thread in compressBitmap and read later by
     * PostHandler.
     */
    private String mBase64Result;
    /**
     * Path of the compressed upload file; null or empty means compression failed and onPostExecute
     * reports failure.
     */
    private String mFilePath;
    /**
     * Original image URI, kept so callbackResult can read GPS EXIF from the source, since a file
     * re-encoded from a Bitmap carries no EXIF.
     */
    private Uri mExifPath;
    /**
     * Largest height and width, in pixels, for the uploaded image; both default to
     * MAX_HEIGHT_WIDTH (800) when the page sends none.
     */
    private int mMaxH;
    private int mMaxW;
    private static final int MAX_HEIGHT_WIDTH = 800;
    //构造函数
    public UploadPicApi(MapWebView webView) {
        //初始化上下文和WebView
        mContext = TaskManagerFactory.getTaskManager().getContainerActivity();
        // Used to check the current page URL and to run the JavaScript callback.
        mWebView = webView;

    }

    //设置对话框位置
    public void setDialogPoisition(int positon) {
        // Has no effect until showCommentDialog has created the dialog at least once.
        if (listDialog != null) {
            Window dialogWindow = listDialog.getWindow();
            dialogWindow.setGravity(positon);
        }
    }

    public void handleMessage(JSONObject param) {
        // optString returns "" for missing keys; with an empty URL no dialog is shown and the
        // request goes no further.
        mUrl = param.optString("url");
        mDataKey = param.optString("picture_key");
        mExtendParam = param.optJSONObject("extend_param");
        // handleAction stores max_height as a string; optInt turns numeric strings such as "600"
        // into 600 and falls back to 800 for text that is not a number.
        mMaxH = param.optInt("max_height", MAX_HEIGHT_WIDTH);
        mMaxW = param.optInt("max_width", MAX_HEIGHT_WIDTH);

        //Url为必填参数
        if (!TextUtils.isEmpty(mUrl)) {
            showCommentDialog();
        }
    }

    /**
     * Returns true for any uploadPic action, even one that failed, so the caller treats the action
     * as handled; any other action returns false.
     */
    public boolean handleAction(String actionUrl, String action) throws JSONException {
        if (ACTION_KEY.equals(action)) {
            try {
                Uri temp = Uri.parse(actionUrl);
                // Declared final so the anonymous callback below can capture the JavaScript
                // function name.
                final String callback1 = temp.getQueryParameter("callback");
                String maxh = temp.getQueryParameter("max_height");
                String maxw = temp.getQueryParameter("max_width");
                String url = temp.getQueryParameter("url");
                String extendParam = temp.getQueryParameter("extend_param");
                String dataKey = temp.getQueryParameter("picture_key");
                JSONObject json = new JSONObject();
                if (!TextUtils.isEmpty(maxh)) {
                    json.put("max_height", maxh);
                }
                if (!TextUtils.isEmpty(maxw)) {
                    json.put("max_width", maxw);
                }
                json.put("url", url);
                // The picture key defaults to "pic"; it is both the form field name of the file
                // and the base of its file name (pic.jpg).
                json.put("picture_key", TextUtils.isEmpty(dataKey) ? "pic" : dataKey);
                if (!TextUtils.isEmpty(extendParam)) {
                    // Malformed extend_param JSON throws here and lands in the catch below. Since
                    // mCallBack is not yet installed at this point, tellWebWhenFail has nothing to
                    // notify.
                    json.put("extend_param", new JSONObject(extendParam));
                }
                JSONArray params = new JSONArray();
                params.put(json);
                if (params != null && params.optString(0) != null) {
                    // A pending callback means a request is still running: that request is failed
                    // and cleared, and this one is dropped, so only the next call starts fresh.
                    if (mCallBack != null) {
                        tellWebWhenFail();
                    } else {
                        // error does nothing, so the page only ever hears about success; a failure
                        // just clears mCallBack so that a new request can begin.
                        mCallBack = new UploadPicCallBack() {
                            @Override
                            public void error(String result) {
                            }

                            @Override
                            public void success(JSONObject result) {
                                doUploadPicJsCallback(callback1, result, mWebView);
                            }
                        };
                        handleMessage(params.optJSONObject(0));
                    }
                }
            } catch (Exception e) {
                tellWebWhenFail();
            }
            return true;

        }
        return false;
    }

    /**
     * Notifies and clears the pending callback at most once; later calls do nothing until a new
     * request installs one.
     */
    private void tellWebWhenFail() {
        if (mCallBack != null) {
            mCallBack.error("");
            mCallBack = null;
        }

    }


    /**
     * Builds {"event": name, "params": result} and calls the named function with it, e.g. name
     * "onPic" runs onPic({"event":"onPic","params":{...}}). Nothing runs unless the page's current
     * URL passes WebViewUtils.isUrlAllowed.
     */
    private void doUploadPicJsCallback(String callbackStr, JSONObject result, MapWebView mWebView) {
        try {
            if (!TextUtils.isEmpty(callbackStr)) {
                if (WebViewUtils.isUrlAllowed(mWebView.getUrl())) {
                    JSONObject json = new JSONObject();
                    json.put("event", callbackStr);
                    if (result != null) {
                        json.put("params", result);
                    }
                    // evaluateJavascript exists from KitKat on; older systems fall back to a
                    // javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("(function(){" + callbackStr + "(" + json.toString() + ");" +
                                "})();", null);
                    } else {
                        mWebView.loadUrl("javascript:" + callbackStr +
                                "(" + json.toString() + ");");
                    }
                }
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a result that has no intent and is not OK counts as a cancel. A camera given
        // EXTRA_OUTPUT may return RESULT_OK with a null intent, and this test lets that case
        // through to the switch.
        if (intent == null && resultCode != Activity.RESULT_OK) {
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                case CAPTRUER_RESULTCODE:
                    tellWebWhenFail();
                    return true;
                default:

                    break;
            }
            return false;
        }

        switch (requestCode) {
            case FILECHOOSER_RESULTCODE: {
                // A non-OK album result that still has an intent gives a null URI;
                // getCompressedUri then returns null and the task reports failure.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                        : intent.getData();
                showAndUploadPic(result);
                // The flags are set after the task starts, but onPostExecute and the later upload
                // callbacks run on the main thread once this method returns, so callbackResult
                // sees them set.
                isFromCamrea = false;
                isFromFile = true;

            }
            return true;
            case CAPTRUER_RESULTCODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The photo is read from the temp file given to the camera, not from the
                    // intent.
                    savedPhotoUri = Uri.fromFile(new File(CAMERA_TEMP_FILE_PATH));
                    showAndUploadPic(savedPhotoUri);
                    isFromCamrea = true;
                    isFromFile = false;
                } else {
                    tellWebWhenFail();
                }
            }
            return true;

            case UPLOAD_PIC_RESULTCODE: {
                if (resultCode == Activity.RESULT_OK) {
                    callbackResult(intent);
                } else {
                    tellWebWhenFail();
                }
            }
            return true;
            default:
                return false;
        }
    }

    /**
     * 展示图片并上传图片
     */
    private void showAndUploadPic(Uri uri) {
        // Kept for the EXIF lookup in callbackResult, which runs after the upload.
        mExifPath = uri;
        new GetCompressBitmapUriTask().execute(uri);
    }


    /**
     * 显示一个拍照和选择照片上传的对话框
     */
    public void showCommentDialog() {
        //定义一个图片数组
        int index = 0;
        // Icons match the dialog rows by position; 0 leaves the cancel row with no image.
        if (listImage == null) {
            listImage = new ArrayList<Integer>();
            listImage.add(index++, R.drawable.icon_poidetail_bar_photo);
            listImage.add(index++, R.drawable.icon_poidetail_bar_album);
            listImage.add(index++, 0);
        }
        //为对话框定义3个listItem的String值
        index = 0;
        if (listItem == null) {
            listItem = new ArrayList<String>();
            listItem.add(index++, "拍照");
            listItem.add(index++, "从相册上传");
            // The row order 0 = camera, 1 = album, 2 = cancel must match the switch in the click
            // listener.
            listItem.add(index, "取消");
        }
        //定义listView
        if (mListView == null) {
            // The ListView is reused, but its adapter and click listener are replaced on every
            // call.
            mListView = new ListView(mContext);
        }
        //对listAdapter重写getView，重定义listItem文字
        CommentAdapter listAdapter = new CommentAdapter(mContext, listItem);
        //为list添加数据
        mListView.setAdapter(listAdapter);
        //设置透明的选中背景
        mListView.setSelector(R.drawable.transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //消失
                dismissListDialog();
                //设置选中的list
                switch (position) {
                    //拍照
                    case 0:
                        // From Android M on, the camera needs a runtime grant; request code 3 is
                        // matched in onRequestPermissionsResult, which opens the camera once it is
                        // granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Activity activity = TaskManagerFactory.getTaskManager()
                                    .getContainerActivity();
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission
                                        .CAMERA}, 3);
                                break;
                            } else {
                                goToCapture();
                                break;
                            }
                        } else {
                            goToCapture();
                            break;
                        }
                    //从相册上传
                    case 1:
                        gotoPhoto();
                        break;
                    //取消
                    case 2:
                        tellWebWhenFail();
                        break;
                }
            }
        });

        //定义listDialog，如果已经定义则直接使用
        if (listDialog == null) {
            // Built only once; later calls show the same dialog, and the cancel listener is set
            // again on each call.
            listDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext())
                    .setView(mListView).create();
        }
        listDialog.show();
        // Back press or a touch outside the dialog cancels it and fails the request; dismiss() on
        // an item click does not fire this listener.
        listDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tellWebWhenFail();
            }
        });
    }


    /**
     * 从相册上传，找开相册
     */
    private void gotoPhoto() {
        //保存位置信息
        saveLocation();
        // Asks for any openable image through a system chooser; the URI comes back under
        // FILECHOOSER_RESULTCODE.
        Intent getAlbum = new Intent("android.intent.action.GET_CONTENT");
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("image/*");
        mContext.startActivityForResult(Intent.createChooser(getAlbum, "选择文件"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * 启照相机拍照
     */
    private void goToCapture() {
        //保存位置信息
        saveLocation();
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture overwrites the same temp file.
        Uri imageUri = Uri.fromFile(new File(CAMERA_TEMP_FILE_PATH));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            mContext.startActivityForResult(intent, CAPTRUER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            tellWebWhenFail();
        }
    }

    /**
     * 保存定位信息
     */
    private void saveLocation() {
        mLocation = LocationManager.getInstance().getCurLocation(null);
    }

    /**
     * 让listDialog消失
     */
    private void dismissListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    /**
     * 创建新的Adapter
     */
    private class CommentAdapter<T> extends ArrayAdapter<T> {

        /**
         * The resource ids passed to the superclass are never used for inflation, because getView
         * below is fully overridden.
         */
        CommentAdapter(Context context, List<T> list) {
            super(context, -1, -1, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // A new row is inflated on every call; convertView is not reused.
                    RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.alertdialog_image_text, null);

                    TextView itemText = (TextView) itemView.findViewById(R.id.text_content);
                    String object = (String) getItem(position);
                    itemText.setText(object);
                    ImageView imageIcon = (ImageView) itemView.findViewById(R.id.image_title);
                    // Guards against more text rows than icons.
                    if (position < listImage.size()) {
                        imageIcon.setImageResource(listImage.get(position));
                    }
                    // The cancel row is found by its text and gets the dark background.
                    if (object.equals("取消")) {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }

                    return itemView;
                }
            }

            return null;
        }

    }

    /**
     * A JSON body is forwarded as the result whether the post succeeds or fails; a response with
     * no JSON body fails the request.
     */
    private class PostHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (errorResponse != null) {
                Intent intent = new Intent();
                intent.putExtra("result", errorResponse.toString());
                intent.putExtra("base64", mBase64Result);
                callbackResult(intent);
            } else {
                tellWebWhenFail();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (response != null) {
                Intent intent = new Intent();
                intent.putExtra("result", response.toString());
                intent.putExtra("base64", mBase64Result);
                callbackResult(intent);
            } else {
                tellWebWhenFail();
            }
        }
    }

    /**
     * Decoding and file writing happen off the main thread; the upload is started from
     * onPostExecute on the main thread.
     */
    private class GetCompressBitmapUriTask extends AsyncTask<Uri, Uri, Boolean> {
        @Override
        protected Boolean doInBackground(Uri... uris) {
            // The result travels through mFilePath; the Boolean return value is not read.
            mFilePath = getCompressedUri(uris[0]);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(mFilePath)) {
                // Extend params become plain string form fields next to the file.
                RequestParams params = new RequestParams(parseJSON2Map(mExtendParam));
                try {
                    // If the file is missing, this is only logged and the post still goes out
                    // without the file.
                    params.put(mDataKey, new File(mFilePath));
                } catch (FileNotFoundException e) {
                    LogUtil2.logMessage(TAG, "doInBackground", e.getMessage());
                }
                mHttpClient = new AsyncHttpClient();
                mHttpClient.post(mUrl, params, new PostHandler());
            } else {
                tellWebWhenFail();
            }
        }
    }

    private void callbackResult(Intent intent) {
        if (intent == null) {
            tellWebWhenFail();
        } else {
            String result = intent.getStringExtra("result");
            String base64 = intent.getStringExtra("base64");
            LogUtil2.logMessage(TAG, "callbackResult", result);
            JSONObject json = new JSONObject();
            try {
                // "camera" is 0 for album images and 1 for camera photos.
                if (isFromFile) {
                    json.put("camera", 0);
                }
                if (isFromCamrea) {
                    json.put("camera", 1);
                    // Camera photos use the location saved before the camera opened, formatted as
                    // "longitude,latitude".
                    json.put("photo_point", String.valueOf(mLocation.longitude) + "," + String.valueOf(mLocation.latitude));
                } else {
                    // Album images use the GPS data in the original file's EXIF, found through its
                    // real path; the point is written as "x,y".
                    String realPath = getRealPath(mContext, mExifPath);
                    if (realPath != null) {
                        Point point = getPhotoLocation(realPath);
                        if (point != null) {
                            double y = point.getDoubleY();
                            double x = point.getDoubleX();
                            json.put("photo_point", String.valueOf(x) + "," + String.valueOf(y));
                        }
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    // A result that is not JSON throws here; the catch logs it and skips the later
                    // imgBase64 put, but success still fires with the fields added so far.
                    json.put("post_result", new JSONObject(result));
                }
                json.put("imgBase64", base64);
            } catch (JSONException mE) {
                LogUtil2.logException(TAG, "callbackResult", mE);
            }
            // The callback fires once and is cleared so that a new request can start.
            if (mCallBack != null) {
                mCallBack.success(json);
                mCallBack = null;
            }
        }
    }

    @Override
    public void onWebViewResume() {

    }

    @Override
    public void onWebViewPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 3:
                // Only a granted camera request opens the camera; any other outcome does nothing
                // here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToCapture();
                }
                break;
        }
    }

    //上传前压缩Bigmap，然后返回结果
    private String compressBitmap(ContentResolver cr, Uri uri, int maxh, int maxw) throws IOException {
        // Decodes in two passes: the first reads only the size, the second decodes at a reduced
        // inSampleSize. For a 4000x3000 image and maxw 800, zoom = 4000/800 = 5; BitmapFactory
        // rounds this down to a power of two (4), so about 1000x750 is decoded and compress then
        // scales it to the limit. Square images match neither branch and decode at full size.
        int zoom = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream fis = null;
        InputStream fis2 = null;
        try {
            fis = cr.openInputStream(uri);
            BitmapFactory.decodeStream(fis, null, opts);
            opts.inJustDecodeBounds = false;

            int w = opts.outWidth;
            int h = opts.outHeight;
            if (w > h && w > maxw) {
                zoom = opts.outWidth / maxw;
            } else if (w < h && h > maxh) {
                zoom = opts.outHeight / maxh;
            }

            // Keeps inSampleSize at 1 or more.
            if (zoom <= 0) {
                zoom = 1;
            }
            opts.inSampleSize = zoom;
            // The first stream was used up by the bounds pass, so a second one is opened.
            fis2 = cr.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(fis2, null, opts);
            // Cleared so a failed decode cannot reuse the previous request's bitmap; with null,
            // setBitmapToFile fails and an empty path comes back.
            mBitMap = null;
            if (bitmap != null) {
                mBitMap = compress(bitmap, maxh, maxw);
                //压缩bitmap为base64字符串
                mBase64Result = encode(mBitMap);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fis2 != null) {
                fis2.close();
            }
        }
        // getName strips any folder parts from the key, e.g. "a/b" becomes "b.jpg".
        String imageName = new File(mDataKey + ".jpg").getName();
        return setBitmapToFile(mDefPath, imageName, mBitMap) ?
                mDefPath + "/" + imageName : "";
    }

    /**
     * 高不小于dimensions或宽不小于maxWH时按比例缩放
     *
     * @param bm 原bittmap
     * @return 返回压缩后的bitmap
     */
    public Bitmap compress(Bitmap bm,
                           int dimensions, int maxWH) {
        // The local named width holds the bitmap's height and height holds its width; dimensions
        // bounds the height and maxWH bounds the width. Both branches scale by
        // min(dimensions/bmHeight, maxWH/bmWidth). Example: a 1000x750 bitmap with limits 800/800
        // gives min(800/750, 800/1000) = 0.8, so 800x600. The test uses >=, so a side equal to its
        // limit also passes through createBitmap.
        if (bm == null) {
            return null;
        }
        int width = bm.getHeight();
        int height = bm.getWidth();
        if (width >= dimensions || height >= maxWH) {
            float scaleWidth = 0;
            float scaleHeight = 0;
            if (width > height) {
                scaleWidth = Math.min((float) dimensions / width, (float) maxWH / height);
                scaleHeight = scaleWidth;
            } else {
                scaleWidth = Math.min((float) maxWH / height, (float) dimensions / width);
                scaleHeight = scaleWidth;
            }
            Matrix mtx = new Matrix();
            mtx.postScale(scaleWidth, scaleHeight);
            bm = Bitmap.createBitmap(bm, 0, 0, height,
                    width, mtx, true);
        }
        return bm;
    }

    /**
     * 将bitmap压缩位base64字符串
     *
     * @param bitmap 原bittmap
     * @return 压缩后有头部的字符串 data:image/jpg;base64,zxcvbd,,,,
     */
    public String encode(Bitmap bitmap) {
        // Builds a thumbnail within 85x85 and encodes it as a JPEG data URL; the uploaded file
        // keeps the larger size.
        Bitmap smallBm = compress(bitmap, SMALL_PIC_MAX_SIZE, SMALL_PIC_MAX_SIZE);
        String encode = Base64.encodeToString(bitmap2Bytes(smallBm), Base64.DEFAULT);
        return "data:image/jpg;base64," + encode;
    }


    /**
     * 将bitmap 转为字节流数组
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 将bitmap保存到本地文件
     */
    private boolean setBitmapToFile(String path, String imageName,
                                    Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File file = new File(path, imageName);
            // Creates the folder when needed; the FileOutputStream truncates the file, so each
            // upload replaces the last file of the same name.
            if (!file.exists()) {
                File dir = new File(path + "/");
                dir.mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            // A null bitmap throws here; the catch turns it into false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException mE) {

                }
            }
        }
    }

    /**
     * Turns the top-level keys into strings with optString, so nested objects and arrays become
     * their JSON text; a null input gives null.
     */
    private Map<String, String> parseJSON2Map(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            for (Iterator iter = json.keys(); iter.hasNext(); ) {
                Object key = iter.next();
                if (key instanceof String) {
                    String keyString = (String) key;
                    map.put(keyString, json.optString(keyString));
                }
            }
        } catch (Exception mE) {
            LogUtil2.logException(TAG, "parseJSON2Map", mE);
            CrashLogger.logException(mE);
        }
        return map;
    }

    /**
     * Returns null for a null URI or when compression throws; onPostExecute treats null like an
     * empty path.
     */
    private String getCompressedUri(Uri uri) {
        String fileStr = null;
        if (uri != null && uri != null) {
            ContentResolver contentResolver = mContext.getContentResolver();
            try {
                fileStr = compressBitmap(contentResolver, uri, mMaxH, mMaxW);
            } catch (Exception mE) {
                LogUtil2.logMessage(TAG, "getCompressedUri", mE.getMessage());
            }
        }
        return fileStr;
    }


    /**
     * Needs all four GPS tags; returns null if any is missing, cannot be parsed, or the file
     * cannot be read. The decimal degrees go to Coordinate_encryptEx tagged as "wgs84".
     */
    public Point getPhotoLocation(String filePath) {
        float flatitude = 0, flongtitude = 0;
        String latitude, longitude, LatRef, LongRef;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            LatRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            LongRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (latitude != null && LatRef != null && longitude != null && LongRef != null) {
                try {
                    flatitude = convertRationalLatLonToFloat(latitude, LatRef);
                    flongtitude = convertRationalLatLonToFloat(longitude, LongRef);
                    return LocationMgr.getInstance().Coordinate_encryptEx(flongtitude, flatitude,
                            "wgs84");
                } catch (IllegalArgumentException mE) {
                }
            }
        } catch (Exception mE) {
        }
        return null;
    }

    /**
     * Parses the EXIF "deg/1,min/1,sec/den" form. Example: "39/1,54/1,2700/100" with ref "N" gives
     * 39 + 54/60 + 27/3600 = 39.9075; ref "S" or "W" makes it negative. Bad numbers or too few
     * parts become IllegalArgumentException, which getPhotoLocation catches.
     */
    private static float convertRationalLatLonToFloat(
            String rationalString, String ref) {

        float result = 0.0f;
        try {
            String[] parts = rationalString.split(",");

            String[] pair;
            pair = parts[0].split("/");
            double degrees = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            pair = parts[1].split("/");
            double minutes = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            pair = parts[2].split("/");
            double seconds = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            double temp = ((minutes / 60) + degrees + (seconds / 3600));
            if (ref.equals("S") || ref.equals("W")) {
                result = (float) -temp;
            } else {
                result = (float) temp;
            }


        } catch (NumberFormatException mE) {
            throw new IllegalArgumentException(mE);
        } catch (ArrayIndexOutOfBoundsException mE) {
            throw new IllegalArgumentException(mE);
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getRealPath(final Context context, final Uri uri) {
        // On KitKat and later, a media document id such as "image:1234" is looked up in external
        // images by _id 1234; other document types stay null. content URIs are read through their
        // _data column, file URIs give their path, and any other scheme gives null.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String filePath = null;
        if (isKitKat && isMediaDocument(uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null) {
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }


    /**
     * Returns the _data value of the first row, or null when there is no row or the query throws;
     * the cursor is always closed.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context
                    .getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception mE) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }


    public static boolean isMediaDocument(Uri uri) {
        // Checks for the authority of Android's media documents provider.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
