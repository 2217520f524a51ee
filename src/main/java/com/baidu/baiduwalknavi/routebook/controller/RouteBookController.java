/*
 * Keeps the editable state of a walking or cycling route book on a detail page. The state is an
 * ordered list of planned legs (WalkPlan) whose ends form the route's nodes, plus a plain point
 * list used before the first leg exists. Adding, moving, deleting or recalculating a node starts a
 * bike route search whose id is recorded with its operation, and onRouteResult later applies the
 * returned leg and redraws the map overlays. Saving writes the legs to a length-prefixed pb file
 * on a worker thread and captures a map screenshot; both are uploaded, and only after both report
 * back does saveToServer send the book. Loading runs the other way: node JSON fills the adapter,
 * then the pb file is downloaded and read back into legs, and a Handler message redraws the page.
 */
package com.baidu.baiduwalknavi.routebook.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baiduwalknavi.routebook.adapter.RouteNodeAdapter;
import com.baidu.baiduwalknavi.routebook.model.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.RouteNodeModel;
import com.baidu.baiduwalknavi.routebook.overlay.RouteNodeOverlay;
import com.baidu.baiduwalknavi.routebook.overlay.RoutePopupOverlay;
import com.baidu.baiduwalknavi.routebook.page.RBMyRouteDetailPage;
import com.baidu.baiduwalknavi.routebook.request.RouteBookRequest;
import com.baidu.baiduwalknavi.routebook.request.RouteModelLoader;
import com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncQueue;
import com.baidu.baiduwalknavi.routebook.upload.UgcUploadHttpClient;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.Md5FileNameGenerator;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RouteBookController {

    /**
     * Cast to FragmentActivity whenever a progress dialog is shown, so it must be an activity of
     * that kind.
     */
    private Context context;
    RouteNodeAdapter adapter;
    public RBMyRouteDetailPage detailPage;

    /**
     * Handler what codes: MSG_UPLOAD_DONE is counted once per finished upload, and MSG_UPLOAD_PB
     * carries the written pb file to upload. The compressed screenshot arrives with what code 2.
     */
    public static final int MSG_UPLOAD_DONE = 0;
    public static final int MSG_UPLOAD_PB = 1;

    /**
     * Id returned by the most recent route search, -1 until the first one. It keys operTypes and
     * is returned to callers so they can match results to requests.
     */
    public int searchId = -1;

    /**
     * Operation tags stored in operTypes for each search id; onRouteResult uses them to decide how
     * a returned leg is applied.
     */
    public static final String OPER_ADD = "add";
    public static final String OPER_DEL = "del";
    public static final String OPER_CHANGE = "change";
    public static final String OPER_RECAL = "recal";

    /**
     * Key under which each map in walkPlanMaps and recalList holds its WalkPlan.
     */
    public static final String KEY_WALK_PLAN = "res_pb";

    /**
     * Evaluated once at class load from the current storage; pb files and pictures live in
     * subfolders of this directory.
     */
    public static final String ROUTE_BOOK_DIR = StorageSettings.getInstance()
            .getCurrentStorage().getDataPath() + File.separator + "rb_data";
    public static final String PB_DIR = ROUTE_BOOK_DIR + File.separator + "pb";
    public static final String PIC_DIR = ROUTE_BOOK_DIR + File.separator
            + "pic";

    /**
     * Turns a URL or JSON string into an md5 name, used for cached pb file names and node
     * fingerprints; shared by all instances.
     */
    private static Md5FileNameGenerator MD5_NAMER = new Md5FileNameGenerator();;

    ChangeListener changeListener;
    /**
     * Internal what codes: MSG_POINT_CHANGE redraws after a load, and MSG_WALK_PLAN_LIST_CHANGE
     * refreshes the top-right text according to whether any leg exists.
     */
    private static final int MSG_POINT_CHANGE = 3;
    private static final int MSG_WALK_PLAN_LIST_CHANGE = 4;

    private RouteModelLoader modelLoader = null;
    private RouteBookModel routeModel;

    /**
     * Maps each search id to the operation that started it. Entries are only ever added here,
     * never removed.
     */
    private HashMap<Integer, String> operTypes = new HashMap<Integer, String>();

    /**
     * Rebuilt by each operation before its setSearchNode calls, because setSearchNode writes into
     * whichever instance is current.
     */
    private FootBikeRouteSearchParam searchParam;
    /**
     * One map per leg, in route order. Leg i runs from node i to node i+1, so n legs give n+1
     * nodes (see getNodePoints).
     */
    public ArrayList<HashMap<String, Object>> walkPlanMaps = new ArrayList<HashMap<String, Object>>();
    /**
     * Result of a recalculation: a copy of the legs with the first recalPos dropped and the new
     * leg from the user's location put in front. walkPlanMaps itself is not changed.
     */
    public ArrayList<HashMap<String, Object>> recalList = new ArrayList<HashMap<String, Object>>();
    /**
     * Nodes picked while no leg exists yet; once legs exist, node positions are read from the legs
     * instead.
     */
    private ArrayList<Point> pointList = new ArrayList<Point>();

    /**
     * Entry for the leg that the pending search will fill. It is replaced before every search, so
     * only the latest search's entry is kept.
     */
    private HashMap<String, Object> walkPlanMap;

    private SearchResponse searchResponse;
    /**
     * Indexes saved by recalcRoute, deleteNode, changePrevLeg and changeNextLeg, read back when
     * the search result arrives.
     */
    private int recalPos, deleteIndex, changeIndex;

    /**
     * Save listener of the last saveRouteBook call. It is told of failures from the capture, from
     * either upload and from the server request.
     */
    private SaveCallback callBack;
    DeleteCallback deleteCallback;
    AddCallback addCallback;
    ChangeCallback changeCallback;
    RecalCallback recalCallback;

    public RouteBookController(Context context, RBMyRouteDetailPage page,
            SearchResponse response) {
        this.context = context;
        detailPage = page;
        searchResponse = response;
        ensureCacheDirs();
    }

    public RouteNodeAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RouteNodeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * controller. Worker-thread writes, upload responses and download callbacks therefore all
     * reach the page on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs after a stored pb file has been read, or when none could be loaded. It redraws the nodes and legs, moves
                // the page scroll to MID 200 ms later, and dismisses the progress dialog opened by
                // loadRouteBook.
                case MSG_POINT_CHANGE:
                    RouteNodeOverlay.getInstance().setPoints(context,
                            getNodePoints());
                    // Sets the route search manager's busJson to the WalkPlan class name, the same
                    // string searchRoute passes as result data.
                    RouteSearchManager.getInstance().busJson = "com.baidu.entity.pb.WalkPlan";
                    refreshMapRoutes();
                    detailPage.enterExloperMode();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            detailPage.updateScrollView(PageScrollStatus.MID);
                        }
                    }, 200);
                    MProgressDialog.dismiss();
                    break;
                case MSG_UPLOAD_DONE:
                    // Each successful upload counts once. Example: the pb upload finishing gives
                    // 1, the picture upload finishing gives 2, and only then, with both URLs set,
                    // is the book sent. saveRouteBook resets the count to 0.
                    uploadCount++;
                    if (uploadCount == 2
                            && !TextUtils.isEmpty(pbUrl)
                            && !TextUtils.isEmpty(picUrl)) {
                        saveToServer();
                    }
                    break;
                // MSG_UPLOAD_PB from writePbFile: the temp pb file is uploaded under the current
                // pbId, which is empty unless a book was loaded or uploaded earlier.
                case 1:
                    try {
                        File file = (File) msg.obj;
                        uploadPbFile(file, pbId);
                    } catch (Exception e) {
                    }
                    break;
                // Sent by the capture listener with the compressed screenshot. It opens the
                // compass overlay and uploads the picture under picId.
                case 2:
                    if (detailPage != null) {
                        detailPage.openCompassOverlay();
                    }
                    try {
                        File file = (File) msg.obj;
                        uploadPicFile(file, picId);
                    } catch (Exception e) {
                    }
                    break;
                case MSG_WALK_PLAN_LIST_CHANGE:
                    LogUtil2.e("tag", "recv WALK_PLAN_LIST_CHANGE");
                    // The top-right text is turned on when at least one leg exists and off
                    // otherwise.
                    ArrayList<WalkPlan> list = getWalkPlans();
                    if (list == null || list.size() == 0) {
                        detailPage.updateTopRightTextView(false);
                    } else {
                        detailPage.updateTopRightTextView(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ArrayList<Point> getPointList() {
        return pointList;
    }

    /**
     * Creates ROUTE_BOOK_DIR and the .nomedia marker inside it; any error here is ignored.
     */
    private void ensureCacheDirs() {
        try {
            File cacheFolder = new File(ROUTE_BOOK_DIR);
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            File file = new File(cacheFolder, ".nomedia");// 下载的文件不能被媒体扫描
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called after a save completes. It drops all legs and picked points so the next book starts
     * empty.
     */
    public void onSaved() {
        walkPlanMaps.clear();
        pointList.clear();
    }

    public int onSaveFailed() {
        return searchId;
    }

    /**
     * Takes a book handed to the page (a classic book or one of the user's) as the book shown.
     */
    public void setRouteModel(com.baidu.baiduwalknavi.routebook.data.RouteBookModel model) {
        // A null model clears the book, a model already of the controller's RouteBookModel type is
        // kept as it is, and any other model is wrapped in a new RouteBookModel.
        if (model == null) {
            routeModel = null;
        } else if (model instanceof RouteBookModel) {
            routeModel = (RouteBookModel) model;
        } else {
            routeModel = new RouteBookModel(model);
        }
    }

    public RouteBookModel getRouteModel() {
        return routeModel;
    }

    /**
     * Sets both the uuid and the cid of the current book to cid. Nothing is sent or removed here,
     * and a null book is left untouched.
     */
    public void deleteRouteBook(String cid) {
        if (routeModel != null) {
            routeModel.setUuid(cid);
            routeModel.setCid(cid);
        }
    }

    public void loadRouteBook(String cid) {
        // The progress dialog stays up until the book is drawn (MSG_POINT_CHANGE) or loading
        // fails. The loader is created lazily and dropped by release.
        MProgressDialog.show((FragmentActivity) context, null);

        if (modelLoader == null) {
            modelLoader = new RouteModelLoader();
        }

        modelLoader.load(cid, new RouteModelLoader.LoadCallback() {

            @Override
            public void onLoaded(Object object, int evntId) {
                // The loaded object is cast, so the loader must deliver a RouteBookModel.
                routeModel = (RouteBookModel) object;
                showRouteBook(routeModel);
            }

            @Override
            public void onLoadFailed(int evntId) {
                MProgressDialog.dismiss();
            }

        });
    }

    /** Shows the loaded details of a book opened by its shared id. */
    public void setDetailData(com.baidu.baiduwalknavi.routebook.data.DetailData data) {
        setRouteModel(data);
        if (routeModel != null) {
            showRouteBook(routeModel);
        }
    }

    /** Id of the latest route search, to match its answer. */
    public int getRequestId() {
        return searchId;
    }

    /** The add-node button: full size (60 dp), shrunk size (20 dp) and bottom margin (22 dp). */
    public int getAddButtonMaxSize() {
        return getOffset60Dp();
    }

    public int getAddButtonMinSize() {
        return getOffset20Dp();
    }

    public int getAddButtonMaxMargin() {
        return getOffset22Dp();
    }

    /** Switches the page to the route book cid. */
    public void setCid(String cid) {
        // A null or empty cid is ignored.
        if (cid != null && cid.length() > 0) {
            loadRouteBook(cid);
        }
    }

    /** Drops pending work when the page closes. */
    public void release() {
        // Removes every pending message and runnable, including the delayed scroll and screenshot,
        // so none of them runs after the page is gone.
        handler.removeCallbacksAndMessages(null);
        modelLoader = null;
    }

    public int getOffset60Dp() {
        return DisplayUtil.dipToPx(60, context);
    }

    public int getOffset22Dp() {
        return DisplayUtil.dipToPx(22, context);
    }

    public int getOffset20Dp() {
        return DisplayUtil.dipToPx(20, context);
    }

    /**
     * Climb totals saved into the model. They come from the book's climb JSON on load, or from the
     * legs through getClimbBundle.
     */
    private int heightUp = 0;
    private int heightDown = 0;
    private int climbUp = 0;

    /**
     * Fills the page from a stored book. Node JSON becomes adapter rows, totals and climb figures
     * go to the summary, and then the pb file is fetched, which ends in MSG_POINT_CHANGE.
     */
    public void showRouteBook(RouteBookModel model) {
        detailPage.setRouteBookName(model.getName());

        String nodeStrInfo = model.getNodeJson().toString();
        int totalDis = 0;
        int totalTime = 0;

        ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
        JSONArray jsonArray;
        try {
            // A parse failure leaves the loop early. setItems and the summary are only reached
            // after the loop, so the adapter gets nothing, but loading the pb file still goes
            // ahead.
            jsonArray = new JSONArray(nodeStrInfo);
            RouteNodeModel listModel;
            HashMap<String, Object> map;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                listModel = RouteNodeModel.parseFromJson(jsonObject);
                map = new HashMap<String, Object>();
                // The node_* keys are shared with RouteNodeAdapter and with buildNodeJson and
                // writeNodesToModel, which read the same keys back.
                map.put("node_name_text", listModel.getName());
                map.put("node_geo_point", listModel.getGeoPoint());
                map.put("node_dis_text", listModel.getDistance());
                map.put("node_time_text", listModel.getTime());
                map.put("node_extra_info_text", listModel.getExtraInfo());
                listMap.add(map);
                // 计算总里程和时间
                totalDis += listModel.getDistance();
                totalTime += listModel.getTime();
            }
            adapter.setItems(listMap);
            // Example: node distances 1200 and 800 with times 900 and 600 give totals 2000 and
            // 1500, with a node count of 2.
            detailPage.mDetailLayout.updateSummary(totalDis, totalTime, jsonArray.length());

            String climbInfo = model.getClimbInfo();
            // Without climb info, heightUp, heightDown and climbUp keep their previous values.
            if (climbInfo != null) {
                JSONObject climbJson = new JSONObject(climbInfo);
                int heightup = climbJson.getInt("heightup");
                int heightdown = climbJson.getInt("heightdown");
                int climb = climbJson.getInt("climb");
                heightUp = heightup;
                heightDown = heightdown;
                climbUp = climb;
                detailPage.mDetailLayout.updateClimbInfo(heightup, heightdown, climb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadPbFile(model.getPbUrl(), model.getCid());

        detailPage.mSid = model.sid;
        // Keeping the stored ids means the next save passes them to uploadFile.
        pbId = model.getPbId();
        picId = model.getPicId();
    }

    /**
     * Serialises the adapter rows back to node JSON using the node_* keys. A row that fails to
     * convert stops the loop and the array built so far is returned; an empty list gives "[]".
     */
    public String buildNodeJson() {
        JSONArray jsonArray = new JSONArray();

        ArrayList<HashMap<String, Object>> listMap = adapter.getItems();
        RouteNodeModel listModel;
        HashMap<String, Object> map;
        try {
            for (int i = 0; i < listMap.size(); i++) {
                map = listMap.get(i);
                listModel = new RouteNodeModel();
                listModel.setName((String) map.get("node_name_text"));
                listModel.setGeoPoint((Point) map.get("node_geo_point"));
                listModel.setDistance((Integer) map.get("node_dis_text"));
                listModel.setTime((Integer) map.get("node_time_text"));
                listModel.setExtraInfo((JSONObject) map.get("node_extra_info_text"));
                jsonArray.put(listModel.toJson());
            }
        } catch (Exception e) {
        }
        return jsonArray.toString();
    }

    /**
     * Same conversion as buildNodeJson, but the model is also stamped with the current time in
     * whole seconds, the node JSON, the summed distance and time (null values skipped) and the
     * climb fields. An exception in the loop skips all of the model setters.
     */
    private void writeNodesToModel(RouteBookModel model) {
        JSONArray jsonArray = new JSONArray();
        int totalDis = 0;
        int totalTime = 0;

        ArrayList<HashMap<String, Object>> listMap = adapter.getItems();
        RouteNodeModel listModel;
        HashMap<String, Object> map;
        try {
            for (int i = 0; i < listMap.size(); i++) {
                map = listMap.get(i);
                listModel = new RouteNodeModel();
                listModel.setName((String) map.get("node_name_text"));
                listModel.setGeoPoint((Point) map.get("node_geo_point"));
                listModel.setDistance((Integer) map.get("node_dis_text"));
                listModel.setTime((Integer) map.get("node_time_text"));
                listModel.setExtraInfo((JSONObject) map.get("node_extra_info_text"));
                jsonArray.put(listModel.toJson());
                // 计算总里程和时间
                if (listModel.getDistance() != null) {
                    totalDis += listModel.getDistance();
                }
                if (listModel.getTime() != null) {
                    totalTime += listModel.getTime();
                }
            }

            model.setTime((int) (System.currentTimeMillis() / 1000));
            model.setNodeJson(jsonArray.toString());
            model.setTotalDistance(totalDis);
            model.setTotalTime(totalTime);
            model.setClimb(heightUp, heightDown, climbUp);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new book for a first save: a fresh random uuid, the current account uid, the
     * uploaded picture and pb URLs and ids, and the name typed on the page.
     */
    private RouteBookModel createModel() {
        RouteBookModel model = new RouteBookModel();
        try {
            writeNodesToModel(model);

            model.setUuid(UUID.randomUUID().toString());
            model.setUid(AccountManager2.getInstance().getUid());
            model.setPicUrl(picUrl);
            model.setPicId(picId);
            model.setPbUrl(pbUrl);
            model.setPbId(pbId);
            model.setName(detailPage.getRouteBookNameFormUI());
            model.setState(1);
        } catch (Exception e) {

        }
        return model;
    }

    public String getRouteBookName() {
        if (routeModel != null) {
            return routeModel.getName();
        }
        return "";
    }

    /**
     * Starts a save. It clears the previous URLs and upload count, writes the pb file on a worker
     * thread and captures the map, waiting 200 ms first when isDelay is set. Both paths end in the
     * two uploads that MSG_UPLOAD_DONE waits for.
     */
    public void saveRouteBook(SaveCallback callback, boolean isDelay) {
        callBack = callback;
        picUrl = "";
        pbUrl = "";
        uploadCount = 0;

        startWritePbAsync();

        if (isDelay) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    captureScreenshot();

                }
            }, 200);
        } else {
            captureScreenshot();
        }
    }

    /**
     * Enqueues the current book for sync on any network; syncIfWifi does the same only on Wi-Fi.
     */
    public void shareRouteBook() {
        if (routeModel != null) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(routeModel);
            RouteBookSyncQueue.getInstance().enqueue(list);
        }
    }

    public void syncIfWifi() {
        if (NetworkUtil.isWifiConnected(context) && routeModel != null) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(routeModel);
            RouteBookSyncQueue.getInstance().enqueue(list);
        }
    }

    /**
     * Result of the server request sent by saveToServer. In work mode 1, success shows a toast,
     * syncs on Wi-Fi and reports onSaved. In mode 0 it switches the page to mode 1 and shows
     * dialog 1 without calling the save listener.
     */
    RouteBookRequest.RequestCallback saveCallback = new RouteBookRequest.RequestCallback() {

        @Override
        public void onSuccess() {
            MProgressDialog.dismiss();
            if (detailPage.mWorkMode == 1) {
                MToast.show(context, "路书保存成功");
                syncIfWifi();
                if (callBack != null) {
                    callBack.onSaved();
                }
            } else if (detailPage.mWorkMode == 0) {
                detailPage.mWorkMode = 1;
                detailPage.showAlertDialog(1);
            }
        }

        @Override
        public void onFailure() {
            if (callBack != null) {
                callBack.onSaveFailed();

            }
        }
    };

    /**
     * Set by the upload responses and reset to empty by saveRouteBook; the ids can also come from
     * a loaded book in showRouteBook.
     */
    private String pbUrl = "";
    private String pbId = "";

    private String picUrl = "";
    private String picId = "";

    /**
     * Runs once both uploads are done. A first save builds a new model with state 1 and keeps it
     * as the current book. A later save updates the current book's URLs, ids and nodes and sends
     * it with state 3.
     */
    private void saveToServer() {
        if (routeModel == null) {
            RouteBookModel model = createModel();
            model.setState(1);
            new RouteBookRequest().send(model, saveCallback);
            routeModel = model;
        } else {
            routeModel.setPicUrl(picUrl);
            routeModel.setPicId(picId);
            routeModel.setPbUrl(pbUrl);
            routeModel.setPbId(pbId);
            writeNodesToModel(routeModel);
            routeModel.setState(3);
            new RouteBookRequest().send(routeModel, saveCallback);
        }
        // 本地缓存的pb文件名用md5处理
        String pbUrlMd5 = MD5_NAMER.generate(pbUrl);
        // Moves the pb file cached under the md5 of its URL to a name taken from the book's cid.
        RouteBookUtils.moveFileToDir(PB_DIR + File.separator + pbUrlMd5, PB_DIR + File.separator + routeModel.getCid());

    }

    /**
     * Hides the popup, registers a capture listener, then asks the map to save a strip of the
     * screen. Example: width 1080, usable height 1920 and 50 dp = 150 px give top 1770, height 540
     * and y 1230, so the strip spans rows 1230 to 1770.
     */
    private void captureScreenshot() {
        RoutePopupOverlay.getInstance().hide();
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        MapController mapController = mMapView.getController();
        final String screenShotTmpPath = getScreenShotPath();
        try {
            // The listener is registered before saveScreenToLocal, which reports its result
            // through it.
            mapController.setCaptureMapListener(new CaptureMapListener() {
                @Override
                public void onGetCaptureMap(boolean bSuc) {
                    if (bSuc) {
                        // Re-encodes the PNG capture as JPEG at quality 80 into compress.png,
                        // replacing any earlier file, and posts it with what code 2 for upload. A
                        // write error reports onSaveFailed.
                        Bitmap bmFinal = BitmapFactory.decodeFile(screenShotTmpPath);
                        String compressPicPath = getCompressPicPath();
                        File file = new File(compressPicPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                if (bmFinal.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                                    out.flush();
                                }
                            } finally {
                                out.close();
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = file;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.onSaveFailed();
                            }
                        }
                        LogUtil2.e("yang10", "onGetCaptureMap suc");
                    } else {
                        // A failed capture only logs. No picture upload starts, so the upload
                        // count stays below 2.
                        LogUtil2.e("yang10", "onGetCaptureMap failed");
                    }
                }
            });
            File file = new File(screenShotTmpPath);
            if (!file.exists()) {
                RouteBookUtils.createFile(screenShotTmpPath);
            }
            int top = DisplayUtil.getUsableHeight(context) - DisplayUtil.dipToPx(50, context);
            int width = DisplayUtil.getScreenWidth(context);
            int height = width / 2;
            int x = 0;
            int y = top - height;
            mapController.saveScreenToLocal(screenShotTmpPath, x, y, width, height);
        } catch (Exception e) {

        }
    }

    /**
     * Fixed temp name: writePbFile writes here, and a successful pb upload renames the file to the
     * md5 of its URL.
     */
    private String getPbTmpPath() {
        return PB_DIR + File.separator + "tmp";
    }

    private String getScreenShotPath() {
        return PIC_DIR + File.separator + "screenshot.png";
    }

    private String getCompressPicPath() {
        return PIC_DIR + File.separator + "compress.png";
    }

    /**
     * Shared by both uploads; uploadCount counts their successes for the current save.
     */
    UgcUploadHttpClient uploader = new UgcUploadHttpClient();
    private int uploadCount = 0;

    /**
     * Uploads the pb file as "routeplan". On code "2000" it keeps the returned URL and id, renames
     * the tmp file to the md5 of the URL so saveToServer can find it, and counts one upload. Any
     * other code sends nothing, so the save goes no further; exceptions and HTTP failures report
     * onSaveFailed.
     */
    private void uploadPbFile(File file, String id) throws IOException {
        LogUtil2.e("tag1", "uploadPbFile send:" + id);
        uploader.uploadFile(id, "routeplan", file, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (TextUtils.equals(response.getString("code"), "2000")) {
                        JSONObject datajson = response.getJSONObject("data");
                        pbUrl = datajson.getString("url");
                        pbId = datajson.getString("id");
                        LogUtil2.e("tag1", "uploadPbFile recv URL:" + pbUrl);
                        LogUtil2.e("tag1", "uploadPbFile recv ID:" + pbId);
                        LogUtil2.e("tag1", "uploadPbFile recv URL MD5:" + MD5_NAMER.generate(pbUrl));
                        // 本地缓存的pb文件名用md5处理
                        String pbUrlMd5 = MD5_NAMER.generate(pbUrl);
                        RouteBookUtils.renameFile(PB_DIR, "tmp", pbUrlMd5);
                        handler.sendEmptyMessage(MSG_UPLOAD_DONE);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onSaveFailed();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString,
                    Throwable throwable) {
                if (callBack != null) {
                    callBack.onSaveFailed();
                }
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Same flow for the screenshot, uploaded as "thumbnail", except that the local file is not
     * renamed.
     */
    private void uploadPicFile(File file, String id) throws IOException {
        LogUtil2.e("tag1", "uploadPicFile send:" + id);
        uploader.uploadFile(id, "thumbnail", file, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String code = response.getString("code");
                    if (TextUtils.equals("2000", code)) {
                        JSONObject datajson = response.getJSONObject("data");
                        picUrl = datajson.getString("url");
                        picId = datajson.getString("id");
                        LogUtil2.e("tag1", "uploadPicFile recv URL:" + picUrl);
                        LogUtil2.e("tag1", "uploadPicFile recv ID:" + picId);
                        LogUtil2.e("tag1", "uploadPicFile recv URL MD5:" + MD5_NAMER.generate(picUrl));
                        handler.sendEmptyMessage(MSG_UPLOAD_DONE);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onSaveFailed();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable,
                    JSONArray errorResponse) {
                if (callBack != null) {
                    callBack.onSaveFailed();
                }
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Writing runs on a new thread. An IOException from closing the stream is dropped, and success
     * is reported only through the MSG_UPLOAD_PB message.
     */
    private void startWritePbAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writePbFile();
                } catch (IOException e) {
                }
            }
        }).start();
    }

    /**
     * File layout: for each leg, a 4-byte length from RouteBookUtils.intToBytes followed by that
     * many bytes of the serialised WalkPlan. Example: legs of 10 and 20 bytes give 4+10+4+20 = 38
     * bytes. readPbFile reads the same layout back.
     */
    private void writePbFile() throws IOException {
        FileOutputStream out = null;
        String path = getPbTmpPath();
        try {
            File file = new File(path);
            if (!file.exists()) {
                RouteBookUtils.createFile(path);
            }
            out = new FileOutputStream(path);
            // With no legs the file is empty, but it is still sent for upload.
            for (int i = 0; i < walkPlanMaps.size(); i++) {
                HashMap<String, Object> map = walkPlanMaps.get(i);
                WalkPlan walkPlan = (WalkPlan) map.get(KEY_WALK_PLAN);
                byte[] walkPlanArray = walkPlan.toByteArray();
                out.write(RouteBookUtils.intToBytes(walkPlanArray.length), 0, 4);
                out.write(walkPlanArray, 0, walkPlanArray.length);
            }
            Message msg = new Message();
            msg.what = MSG_UPLOAD_PB;
            msg.obj = file;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Fingerprint of the current node list: the same rows give the same md5. An empty list
     * serialises to "[]", so it is hashed as well.
     */
    public String computeNodeMd5() {
        String md5 = "";
        String json = buildNodeJson();
        if (!TextUtils.isEmpty(json)) {
            md5 = MD5_NAMER.generate(json);
        }
        return md5;
    }

    private void loadPbFile(String pbUrl, String cid) {
        // Without a pb URL there are no legs to load, so the page is redrawn at once. Otherwise
        // the file is fetched to a cache path built from the URL's md5 and the cid, then read. A
        // failed download still redraws, which also closes the progress dialog.
        if (!TextUtils.isEmpty(pbUrl)) {
            final String path = RouteBookUtils.getCachePath(MD5_NAMER, pbUrl, cid);
            RouteBookUtils.downloadFile(path, pbUrl, new UploadCallback() {

                @Override
                public void onUploaded() {
                    try {
                        readPbFile(path);
                    } catch (IOException e) {
                    }
                }

                @Override
                public void onUploadFailed() {
                    handler.sendEmptyMessage(MSG_POINT_CHANGE);
                }
            });
        } else {
            handler.sendEmptyMessage(MSG_POINT_CHANGE);
        }
    }

    /**
     * Reads the whole file into memory and splits it into length-prefixed WalkPlans. Example with
     * 38 bytes: at pos 0 it reads length 10, moves to 4 and then 14; at 14 it reads length 20,
     * moves to 18 and then 38, and the loop ends.
     */
    private void readPbFile(String path) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            int b = in.read(buffer);
            // An empty file returns here, before walkPlanMaps is cleared and without posting any
            // message.
            if (b == 0) {
                return;
            }
            walkPlanMaps.clear();
            byte[] tmpBuf = new byte[4];
            int pos = 0;
            do {
                // A short header, or a length beyond the remaining bytes, throws. The catch below
                // prints it and posts nothing, and legs parsed before that point stay in
                // walkPlanMaps.
                if (length - pos < 4) {
                    throw new IOException("truncated pb file");
                }
                System.arraycopy(buffer, pos, tmpBuf, 0, 4);
                int walkPlanLenth = RouteBookUtils.bytesToInt(tmpBuf);
                pos += 4;
                if (walkPlanLenth < 0 || walkPlanLenth > length - pos) {
                    throw new IOException("invalid walk plan length: " + walkPlanLenth);
                }
                byte[] walkPlanBuf = new byte[walkPlanLenth];
                System.arraycopy(buffer, pos, walkPlanBuf, 0, walkPlanLenth);
                pos += walkPlanLenth;
                WalkPlan walkPlan = WalkPlan.parseFrom(walkPlanBuf);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put(KEY_WALK_PLAN, walkPlan);
                walkPlanMaps.add(hashMap);
            } while (pos < length);
            // Both messages run on the handler thread: the first redraws the nodes and legs, the
            // second the top-right text.
            handler.sendEmptyMessage(MSG_POINT_CHANGE);
            handler.sendEmptyMessage(MSG_WALK_PLAN_LIST_CHANGE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Returns the id of the search started for the new leg, or -1 when only a first point was
     * stored. Example: with legs A→B and B→C, adding D searches C→D; with one stored point P and
     * no legs, it searches P→D.
     */
    public int addPoint(Point point, String ext,
            AddCallback callBack) {
        searchParam = new FootBikeRouteSearchParam();
        addCallback = callBack;
        int size = walkPlanMaps.size();
        if (size >= 1) {
            // 如果已有规划路线了 ，增加点就需要重新规划最后一段路线
            // Point末尾点设置为新增的这个点，起始点设置为原终点，然后计算马上添加进去
            setSearchNode(1, point, ext);
            WalkPlan lastWalkPlan = (WalkPlan) walkPlanMaps.get(size - 1).get(KEY_WALK_PLAN);
            Point bp = BikeRouteUtils.getEndPoint(lastWalkPlan);
            setSearchNode(0, bp, ext);
        } else {
            int pointSize = pointList.size();
            // 还没有路线规划
            if (pointSize == 0) {
                // 只增加一个点需要添加显示在图层上
                pointList.add(point);
                RouteNodeOverlay.getInstance().setPoints(context, getPointList());
                callBack.onAdded();
                return -1;
            } else if (pointSize == 1) {
                setSearchNode(1, point, ext);
                setSearchNode(0, pointList.get(pointSize - 1), ext);
            }
        }
        // The new leg's map is filled and appended in onRouteResult once the search with this id
        // answers.
        walkPlanMap = new HashMap<String, Object>();
        startRouteSearch(searchResponse);
        operTypes.put(searchId, OPER_ADD);
        return searchId;
    }

    /**
     * Applies a search result according to the operation recorded for evntId; an id without a tag
     * skips every branch but still redraws. The leg goes into walkPlanMap, the entry prepared by
     * the operation that started the latest search.
     */
    public void onRouteResult(WalkPlan walkPlan, int evntId) {
        String oper = operTypes.get(evntId);
        if (OPER_ADD.equals(oper)) {
            walkPlanMap.put(KEY_WALK_PLAN, walkPlan);
            walkPlanMaps.add(walkPlanMap);
            addCallback.onAdded();
        } else if (OPER_DEL.equals(oper)) {
            // Delete of a middle node: the bridging leg replaces the leg after the node, and the
            // leg before it is removed. Example: with legs [A(0→1), B(1→2), C(2→3)], deleting node
            // 2 searches 1→3, sets index 2 to the result and removes index 1, leaving [A, new].
            walkPlanMap.put(KEY_WALK_PLAN, walkPlan);
            walkPlanMaps.set(deleteIndex, walkPlanMap);
            walkPlanMaps.remove(deleteIndex - 1);
            deleteCallback.onDeleted();
        } else if (OPER_CHANGE.equals(oper)) {
            // A pending listener means a middle node moved. This first result is the previous leg,
            // and the listener starts the next-leg search, whose result then takes the else branch
            // and calls onChanged.
            if (changeListener != null) {
                walkPlanMap.put(KEY_WALK_PLAN, walkPlan);
                walkPlanMaps.set(changeIndex, walkPlanMap);
                changeListener.onChangeDone();
                changeListener = null;
            } else {
                walkPlanMap.put(KEY_WALK_PLAN, walkPlan);
                walkPlanMaps.set(changeIndex, walkPlanMap);
                changeCallback.onChanged();
            }
        } else if (OPER_RECAL.equals(oper)) {
            // Recalculation works on a copy. Example: legs [A, B, C] with recalPos 2 drop A and B
            // and give [new, C], where new runs from the current location to node 2. walkPlanMaps
            // and the overlays stay as they were.
            recalList.clear();
            recalList.addAll(walkPlanMaps);
            walkPlanMap.put(KEY_WALK_PLAN, walkPlan);
            for (int i = 0; i < recalPos; i++) {
                recalList.remove(0);
            }
            recalList.add(0, walkPlanMap);
            recalCallback.onRecalculated();
            return;
        }
        // 更新图层
        RouteNodeOverlay.getInstance().setPoints(context, getNodePoints());
        refreshMapRoutes();
        handler.sendEmptyMessage(MSG_WALK_PLAN_LIST_CHANGE);
    }

    /**
     * With no legs the stored point is replaced directly. Otherwise node 0 re-plans only the leg
     * after it, and the last node (index equal to the leg count) only the leg before it. A middle
     * node re-plans both legs, one search after the other through a ChangeListener.
     */
    public void updatePoint(final Point point, final int index, ChangeCallback callBack) {
        changeCallback = callBack;
        if (walkPlanMaps.size() == 0) {
            if (index < pointList.size()) {
                pointList.set(index, point);
                RouteNodeOverlay.getInstance().setPoints(context, getPointList());
                callBack.onChanged();
            } else {
                callBack.onChangeFailed();
            }
        } else {
            if ((index - 1) < 0) {
                changeNextLeg(point, index);
            } else if (index == walkPlanMaps.size()) {
                changePrevLeg(point, index);
            } else {
                changePrevLeg(point, index);
                ChangeListener listener = new ChangeListener() {

                    @Override
                    public void onChangeDone() {
                        changeNextLeg(point, index);
                    }
                };
                setChangeListener(listener);
            }
        }
    }

    /**
     * Re-plans leg index-1 from its original start to the moved point, and records changeIndex for
     * onRouteResult.
     */
    private void changePrevLeg(Point point, int index) {
        int size = walkPlanMaps.size();
        if (size > (index - 1)) {
            searchParam = new FootBikeRouteSearchParam();
            WalkPlan preWalkPlan = (WalkPlan) walkPlanMaps.get(index - 1).get(KEY_WALK_PLAN);
            setSearchNode(0,
                    BikeRouteUtils.getStartPoint(preWalkPlan), "");
            setSearchNode(1, point, "");
            walkPlanMap = new HashMap<String, Object>();
            startRouteSearch(searchResponse);
            operTypes.put(searchId, OPER_CHANGE);
            changeIndex = (index - 1);
        }
    }

    /**
     * Re-plans leg index from the moved point to its original end; does nothing if no leg starts
     * at index.
     */
    private void changeNextLeg(Point point, int index) {
        int size = walkPlanMaps.size();
        if (size > index) {
            searchParam = new FootBikeRouteSearchParam();
            WalkPlan nextWalkPlan = (WalkPlan) walkPlanMaps.get(index).get(KEY_WALK_PLAN);
            setSearchNode(0, point, "");
            setSearchNode(1,
                    BikeRouteUtils.getEndPoint(nextWalkPlan), "");
            walkPlanMap = new HashMap<String, Object>();
            startRouteSearch(searchResponse);
            operTypes.put(searchId, OPER_CHANGE);
            changeIndex = index;
        }
    }

    public void setChangeListener(ChangeListener callBack) {
        changeListener = callBack;
    }

    /**
     * Node i sits between leg i-1 and leg i. With no legs every stored point is cleared. With one
     * leg, the surviving end is kept as the single stored point so that adding can continue from
     * it. End nodes drop one leg directly, and a middle node needs a search that bridges its
     * neighbours and finishes in onRouteResult.
     */
    public void deleteNode(int index, DeleteCallback callBack) {
        deleteIndex = index;
        deleteCallback = callBack;
        if (walkPlanMaps.size() == 0) {
            RouteNodeOverlay.getInstance().clear();
            pointList.clear();
            callBack.onDeleted();
        } else if (walkPlanMaps.size() == 1) {
            WalkPlan walkPlan = (WalkPlan) walkPlanMaps.get(0).get(KEY_WALK_PLAN);
            Point sp = BikeRouteUtils.getStartPoint(walkPlan);
            Point ep = BikeRouteUtils.getEndPoint(walkPlan);

            // Index 0 keeps the leg's end and index 1 its start. Other indexes leave pointList as
            // it was, but the leg is still removed.
            if (index == 0) {
                RouteNodeOverlay.getInstance().setPoint(context, ep);
                pointList.clear();
                pointList.add(ep);
            } else if (index == 1) {
                RouteNodeOverlay.getInstance().setPoint(context, sp);
                pointList.clear();
                pointList.add(sp);
            }

            walkPlanMaps.remove(0);
            refreshMapRoutes();
            callBack.onDeleted();
            handler.sendEmptyMessage(MSG_WALK_PLAN_LIST_CHANGE);
        } else {
            if ((index - 1) < 0) {
                walkPlanMaps.remove(0);
                RouteNodeOverlay.getInstance().setPoints(context, getNodePoints());
                refreshMapRoutes();
                callBack.onDeleted();
                handler.sendEmptyMessage(MSG_WALK_PLAN_LIST_CHANGE);
            } else if (index == walkPlanMaps.size()) {
                walkPlanMaps.remove(index - 1);
                RouteNodeOverlay.getInstance().setPoints(context, getNodePoints());
                refreshMapRoutes();
                callBack.onDeleted();
                handler.sendEmptyMessage(MSG_WALK_PLAN_LIST_CHANGE);
            } else if (index >= walkPlanMaps.size()) {
                callBack.onDeleteFailed();
            } else {
                searchParam = new FootBikeRouteSearchParam();
                WalkPlan preWalkPlan = (WalkPlan) walkPlanMaps.get(index - 1).get(
                        KEY_WALK_PLAN);
                WalkPlan nextWalkPlan = (WalkPlan) walkPlanMaps.get(index).get(
                        KEY_WALK_PLAN);
                setSearchNode(0,
                        BikeRouteUtils.getStartPoint(preWalkPlan), "");
                setSearchNode(1,
                        BikeRouteUtils.getEndPoint(nextWalkPlan), "");
                walkPlanMap = new HashMap<String, Object>();
                startRouteSearch(searchResponse);
                operTypes.put(searchId, OPER_DEL);

            }
        }
    }

    /**
     * Plans a leg from the current location to node pos; the result goes to recalList, not
     * walkPlanMaps. If pos is not a node index, no search starts.
     */
    public void recalcRoute(int pos, RecalCallback callBack) {
        searchParam = new FootBikeRouteSearchParam();
        recalPos = pos;
        recalCallback = callBack;
        LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
        setSearchNode(0, new Point(curLocation.longitude,
                curLocation.latitude), "");
        ArrayList<Point> pointArrayList = getNodePoints();
        if (pointArrayList != null && pos < pointArrayList.size()) {
            setSearchNode(1, pointArrayList.get(pos), "");
            walkPlanMap = new HashMap<String, Object>();
            startRouteSearch(searchResponse);
            operTypes.put(searchId, OPER_RECAL);
        }
    }

    /**
     * Every edit goes through here. It shows a progress dialog, tags the request with
     * no_instruction=1 and from=rb, and stores the new id in searchId, which callers then map to
     * their operation.
     */
    private void startRouteSearch(SearchResponse responses) {
        MProgressDialog.show((FragmentActivity) context, null);
        searchParam.logMap.put("no_instruction", "1");
        searchParam.logMap.put("from", "rb");
        searchId = RouteSearchManager.getInstance().searchBikeRoute(searchParam, responses);
        LogUtil2.e("rb search send id:" + searchId);
    }

    /**
     * Compares the start and end points by their getIntX and getIntY values; both ends must match.
     */
    public boolean isSameRoute(RouteSearchParam param, WalkPlan walkPlan) {
        Point oldStartPt = param.mStartNode.pt;
        Point oldEndPt = param.mEndNode.pt;
        Point currentStartPt = BikeRouteUtils.getStartPoint(walkPlan);
        Point currentEndPt = BikeRouteUtils.getEndPoint(walkPlan);
        return oldStartPt.getIntX() == currentStartPt.getIntX()
                && oldStartPt.getIntY() == currentStartPt.getIntY()
                && oldEndPt.getIntX() == currentEndPt.getIntX()
                && oldEndPt.getIntY() == currentEndPt.getIntY();
    }

    private void reserved() {
    }

    public void addRouteObserver(Observer o) {
        SearchResultManager.getInstance().registerObserver(o);
    }

    public void removeRouteObserver(Observer o) {
        SearchResultManager.getInstance().unregisterObserver(o);
    }

    public void clearRouteCache() {
        RouteMapController.getInstance().resetRouteOverlays();
    }

    /**
     * Hands a finished search back to the route search manager as a WalkPlan result for evntId,
     * with isBack set and an empty CommonSearchParam, and returns the manager's answer.
     */
    public boolean searchRoute(int evntId) {
        String data = "com.baidu.entity.pb.WalkPlan";
        boolean isBack = true;
        CommonSearchParam searchParam = new CommonSearchParam();
        return RouteSearchManager.getInstance().handleSearchResult(data, evntId, isBack, searchParam);
    }

    /**
     * Node list derived from the legs: the first leg gives its start and end, and each later leg
     * gives its end. Example: 3 legs give 4 points. This relies on each leg starting where the
     * previous one ends.
     */
    public ArrayList<Point> getNodePoints() {
        ArrayList<Point> pointArrayList = new ArrayList<Point>();
        for (int i = 0; i < walkPlanMaps.size(); i++) {
            HashMap<String, Object> map = walkPlanMaps.get(i);
            WalkPlan walkPlan = (WalkPlan) map.get(KEY_WALK_PLAN);
            if (i == 0) {
                Point start = BikeRouteUtils.getStartPoint(walkPlan);
                pointArrayList.add(start);
                Point end = BikeRouteUtils.getEndPoint(walkPlan);
                pointArrayList.add(end);
            } else {
                Point end = BikeRouteUtils.getEndPoint(walkPlan);
                pointArrayList.add(end);
            }
        }
        return pointArrayList;
    }

    /**
     * With no legs it returns at once and leaves whatever the map last showed. Otherwise all legs
     * are drawn and style mode 0 is set.
     */
    public void refreshMapRoutes() {
        ArrayList<WalkPlan> walkPlans = getWalkPlans();
        if (walkPlans == null || walkPlans.size() == 0) {
            return;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        RouteMapController.getInstance().showWalkRouteBook(walkPlans);
        mapView.getController().SetStyleMode(0);
    }

    /**
     * Centres the map on point, shifted by getMapYOffset, and zooms so all legs fit the screen
     * width and 30% of the height above the bottom panel. Example: an available height of 1500 px
     * fits the bound into 450 px. With no legs nothing is animated.
     */
    public void moveMapTo(int wpPointIndex, Point point) {
        int height = DisplayUtil.getUsableHeight(context)
                - DisplayUtil.dipToPx(
                RBMyRouteDetailPage.bottomHeight, context);
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        mapStatus.centerPtX = point.getDoubleX();
        mapStatus.centerPtY = point.getDoubleY();
        mapStatus.yOffset = getMapYOffset();
        if (getWalkPlans() == null || getWalkPlans().size() == 0) {
            return;
        }
        MapBound mapbound = RouteBoundUtil.getWalkPlansBound(getWalkPlans());
        if (mapbound != null) {
            float zoomLevel = mapView.getZoomToBound(mapbound, DisplayUtil.getScreenWidth(context),
                    (int) (height * 0.3));
            mapStatus.level = zoomLevel;
            RoutePopupOverlay.getInstance().hide();
            mapView.animateTo(mapStatus, 500);
            RouteNodeOverlay.getInstance().setSelectedIndex(wpPointIndex);
        }
    }

    /**
     * Example: a page height of 1000 gives 270.
     */
    public int getMapYOffset() {
        return (int) (detailPage.mHeight * 0.27);
    }

    /**
     * Returns the first node whose integer coordinates match, or -1. getNodePoints is rebuilt on
     * each check.
     */
    private int indexOfPoint(Point point) {
        for (int i = 0; i < getNodePoints().size(); i++) {
            if (point.getIntX() == getNodePoints().get(i).getIntX()
                    && point.getIntY() == getNodePoints().get(i).getIntY()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bundle for one leg: index is the node where the leg starts (-1 if none matches), together
     * with the leg's total duration and distance.
     */
    public Bundle getWalkPlanBundle(WalkPlan wp) {
        Bundle bundle = new Bundle();
        Point curPoint = BikeRouteUtils.getStartPoint(wp);
        int index = indexOfPoint(curPoint);
        bundle.putInt("index", index);
        int time = BikeRouteUtils.getTotalDuration(wp);
        bundle.putInt("time", time);
        int dis = BikeRouteUtils.getTotalDistance(wp);
        bundle.putInt("dis", dis);

        return bundle;
    }

    /**
     * Legs of the last recalculation, in order.
     */
    public ArrayList<WalkPlan> getNewWalkPlans() {
        ArrayList<WalkPlan> walkPlanlist = new ArrayList<WalkPlan>();
        for (int i = 0; i < recalList.size(); i++) {
            walkPlanlist.add((WalkPlan) recalList.get(i).get(KEY_WALK_PLAN));
        }
        return walkPlanlist;
    }

    public ArrayList<WalkPlan> getWalkPlans() {
        ArrayList<WalkPlan> walkPlanlist = new ArrayList<WalkPlan>();
        for (int i = 0; i < walkPlanMaps.size(); i++) {
            walkPlanlist.add((WalkPlan) walkPlanMaps.get(i).get(KEY_WALK_PLAN));
        }
        return walkPlanlist;
    }

    /**
     * Sums the climb figures over all legs and also stores them in the fields that
     * writeNodesToModel saves, so the next save uses these totals.
     */
    public Bundle getClimbBundle() {
        Bundle bundle = new Bundle();
        int heightUp = 0;
        int heightDown = 0;
        int climbUp = 0;

        ArrayList<WalkPlan> walkPlanList = getWalkPlans();
        for (int i = 0; i < walkPlanList.size(); i++) {
            heightUp += BikeRouteUtils.getHeightUp(walkPlanList.get(i));
            heightDown += BikeRouteUtils.getHeightDown(walkPlanList.get(i));
            climbUp += BikeRouteUtils.getClimbUp(walkPlanList.get(i));
        }
        bundle.putInt("up", heightUp);
        bundle.putInt("down", heightDown);
        bundle.putInt("climbUp", climbUp);

        this.heightUp = heightUp;
        this.heightDown = heightDown;
        this.climbUp = climbUp;
        return bundle;
    }

    /**
     * Sums duration and distance over all legs; both are 0 when there are no legs.
     */
    public Bundle getTimeDisBundle() {
        Bundle bundle = new Bundle();
        int time = 0;
        int dis = 0;
        ArrayList<WalkPlan> walkPlanList = getWalkPlans();
        for (int i = 0; i < walkPlanList.size(); i++) {
            time += BikeRouteUtils.getTotalDuration(walkPlanList.get(i));
            dis += BikeRouteUtils.getTotalDistance(walkPlanList.get(i));
        }
        bundle.putInt("time", time);
        bundle.putInt("dis", dis);
        return bundle;
    }

    /**
     * Type 0 sets the start and type 1 the end; other values do nothing. keyword is stored in
     * extra, not in keyword, and the caller must already have created searchParam.
     */
    public void setSearchNode(int type, Point pt, String keyword) {
        switch (type) {
            case 0:
                searchParam.mStartNode = CommonSearchNode.newInstance();
                searchParam.mStartNode.type = 1;
                searchParam.mStartNode.pt = pt;
                searchParam.mStartNode.keyword = "";
                searchParam.mStartNode.extra = keyword;
                searchParam.mStartNode.cityId = RouteSearchUtils2.getMapCenterCityId();
                searchParam.mStartNode.mFrom = "MapSelect";
                searchParam.mStartNode.uid = null;
                break;
            case 1:
                searchParam.mEndNode = CommonSearchNode.newInstance();
                searchParam.mEndNode.type = 1;
                searchParam.mEndNode.pt = pt;
                searchParam.mEndNode.keyword = "";
                searchParam.mEndNode.extra = keyword;
                searchParam.mEndNode.cityId = RouteSearchUtils2.getMapCenterCityId();
                searchParam.mEndNode.mFrom = "MapSelect";
                searchParam.mEndNode.uid = null;
                break;
            default:
                break;
        }
    }

    /**
     * Results of addPoint. onAdded comes directly for a first point, or from onRouteResult once a
     * leg is planned.
     */
    public interface AddCallback {
        public void onAdded();

        public void onAddFailed();
    }

    public interface ChangeCallback {
        public void onChanged();

        public void onChangeFailed();
    }

    public interface RecalCallback {
        public void onRecalculated();

        public void onRecalFailed();
    }

    public interface DeleteCallback {
        public void onDeleted();

        public void onDeleteFailed();
    }

    public interface SaveCallback {
        public void onSaved();

        public void onSaveFailed();
    }

    /**
     * Used by loadPbFile for the pb download: onUploaded means the file was saved locally, and
     * onUploadFailed that it was not.
     */
    public interface UploadCallback {
        public void onUploaded();

        public void onUploadFailed();
    }

    /**
     * Lets the result of changePrevLeg start the next-leg search when a middle node moves; it is
     * cleared after one use.
     */
    public interface ChangeListener {
        public void onChangeDone();
    }

    public class NodeKind {
        public static final int TYPE_START = 0;
        public static final int TYPE_VIA = 1;
        public static final int TYPE_END = 2;

        public static final int TYPE_ROUTE = 3;
        public static final int TYPE_MARK = 4;
    }
}
