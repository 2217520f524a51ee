/*
 * Lets the user type a place, choose from live suggestions or pick a point on the map, and returns
 * that place to the previous page for adding or changing a route node. Each edit goes from
 * SugTextWatcher to requestSuggestion and then to handleSearchResult, which dispatches on the
 * result key. Suggestions fill sugList. A single POI or a city returns at once through goBack with
 * x, y, addr, reason and node index. Several POIs open RouteBookSugListPage instead.
 * ignoreNextTextChange is shared between the list click and the watcher so that text set by code
 * does not trigger a fresh suggestion request.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baiduwalknavi.routebook.adapter.RouteSugAdapter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 快速沿途 画图新增点/编辑点Sugsettion界面
 */
public class RBDetailSugPage extends BasePage{
    private View rootView = null;
    /**
     * Bundle keys used both when reading the coordinates passed in and when writing every result
     * bundle sent back by goBack.
     */
    public static final String POINT_X = "point_x";
    public static final String POINT_Y = "point_y";
    public static final String ADDR = "addr";
    /**
     * Values of the "launch_sug_page_reason_key" argument. FOR_MAP_PICK is written only under
     * "the_way_for_change_node" when the point came from the map picker.
     */
    public static final String FOR_ADD_NODE = "for_add_node";
    public static final String FOR_CHANGE_NODE = "for_change_node";
    public static final String FOR_MAP_PICK = "for_map_pick";
    /**
     * Request code that onActivityResult matches to recognise the map picker's reply.
     */
    private static final int REQUEST_PICK_POINT = 1001;
    private View mapSelectContainer;
    private View quickSelView;
    /**
     * Read from the arguments and copied unchanged into every result bundle. If the key is absent
     * it becomes null, which TextUtils.equals treats as matching neither reason.
     */
    private String reason = "";
    /**
     * Stays -1 only when no arguments are passed. If the arguments lack the key, Bundle.getInt
     * yields 0. It is echoed back so the caller knows which node to change.
     */
    private int changeIndex = -1;

    private ProgressBar progressBar;
    private EditText inputEdit;
    private ImageView cleanButton;
    private TextView okButton;
    private ImageView backButton;
    /**
     * Set only for FOR_CHANGE_NODE. For other reasons it stays null, so openMapPicker's point
     * access throws inside its try and no default location is sent.
     */
    private Point point;
    private ListView sugListView; //搜索列表

    /**
     * Backing rows for the suggestion list. Each map holds "title" and "subtitle", and the click
     * handler indexes it by row id.
     */
    ArrayList<HashMap<String, Object>> sugList = new ArrayList<HashMap<String, Object>>();

    private RouteSugAdapter sugAdapter;

    /**
     * One-shot flag. It is set just before setText is called from code, and the watcher clears it
     * instead of sending a suggestion request.
     */
    private boolean ignoreNextTextChange = false;
    private TextWatcher textWatcher = new SugTextWatcher(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.route_book_detail_sug_page, container, false);
        }
        Bundle bundle = getArguments();
        if(bundle != null) {
            reason = bundle.getString("launch_sug_page_reason_key");
            if(TextUtils.equals(reason, FOR_CHANGE_NODE)) {
                double x = bundle.getDouble(POINT_X);
                double y = bundle.getDouble(POINT_Y);
                point = new Point();
                point.setDoubleX(x);
                point.setDoubleY(y);
            }
            changeIndex = bundle.getInt("node_change_index");
        }

        // initInputViews must run before the others because it assigns inputEdit, cleanButton and
        // progressBar, which the list, keyboard and watcher code use.
        initAll();
        return rootView;
    }

    private void initAll() {
        initInputViews();
        initSugList();

        initQuickSelect();
    }

    /**
     * Shows the map-pick row for both add and change reasons. For any other reason its layout
     * visibility is left untouched.
     */
    private void initQuickSelect() {
        quickSelView = rootView.findViewById(R.id.quickSelView);
        mapSelectContainer = rootView.findViewById(R.id.mapselect_container);
        mapSelectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapPicker();
                hideKeyboard();
            }
        });
        if(TextUtils.equals(reason, FOR_ADD_NODE)) {
            quickSelView.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(reason, FOR_CHANGE_NODE)) {
            quickSelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the vertical offset of the shared map view's status before the picker opens. Nothing
     * happens when no map view exists.
     */
    private void resetMapStatus(){
        MapGLSurfaceView mv = MapViewFactory.getInstance().getMapView();
        if(mv != null){
            MapStatus st = mv.getMapStatus();
            st.yOffset = 0;
            mv.setMapStatus(st);
        }
    }

    /**
     * Starts SelectPointTask with a fixed type constant and, when a point is known, that point as
     * a JSON default location. The result arrives in onActivityResult under REQUEST_PICK_POINT.
     */
    private void openMapPicker() {
        resetMapStatus();

        Intent intent = new Intent(getActivity(), SelectPointTask.class);
        intent.putExtra("pt_sel_type", 7);

        try {
            JSONObject object = new JSONObject();
            object.put("x", point.getDoubleX());
            object.put("y", point.getDoubleY());
            intent.putExtra("defLocation", object.toString());
        }catch(Exception e){}

        //返回数据中有坐标、详细地址。
        startActivityForResult(intent, REQUEST_PICK_POINT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_POINT:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Point mClickedGeo = new Point(data.getDoubleExtra("ptx", 0), data.getDoubleExtra("pty", 0));
                    Bundle bd = new Bundle();
                    bd.putDouble(POINT_X, mClickedGeo.getDoubleX());
                    bd.putDouble(POINT_Y, mClickedGeo.getDoubleY());
                    bd.putString(ADDR, data.getStringExtra("address"));
                    bd.putString("launch_sug_page_reason_key", reason);
                    bd.putString("the_way_for_change_node", FOR_MAP_PICK);
                    bd.putInt("node_change_index", changeIndex);
                    hideKeyboard();
                    goBack(bd);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 初始化sug列表
     */
    private void initSugList(){
        // Clicking a suggestion fills the box with its text and runs a full one-box search, whose
        // result is then handled like a typed search.
        sugListView = (ListView) rootView.findViewById(R.id.rb_textinput_sug_listview);
        sugAdapter = new RouteSugAdapter(getActivity());
        sugListView.setAdapter(sugAdapter);
        sugListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();

                // The row id is cast to int and used as the index into sugList, so the adapter's
                // ids must match sugList positions.
                int index = (int) id;
                HashMap<String, Object> item = sugList.get(index);
                String title = (String) item.get("title");
                String subtitle = (String) item.get("subtitle");
                // Strips markup from the title and appends the subtitle, for example "<b>Park</b>"
                // and "Main St" become "Park Main St".
                String key = Html.fromHtml(title).toString() + " " + subtitle;

                ignoreNextTextChange = true; //忽略下一个 文本框内容变化，防止重复多次请求

                // This fires the watcher, which sees the flag, clears it and skips the suggestion
                // request for this text.
                inputEdit.setText(key);

                LogUtil2.e("tag","one search key:"+key);
                SearchControl.searchRequest(new OneSearchWrapper(key, null), new SearchResponse() {
                    @Override
                    public void onSearchComplete(SearchResponseResult result) {
                        handleSearchResult(result.getResultType());
                    }

                    @Override
                    public void onSearchError(SearchError error) {

                    }
                });
                // The spinner replaces the clear button until handleSearchResult restores it.
                progressBar.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示输入键盘
     */
    private void showKeyboard(){
        // Focus is requested first so the soft keyboard attaches to the input box.
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEdit.requestFocus();
        imm.showSoftInput(inputEdit, 0);
    }

    /**
     * 隐藏输入键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * 页面打开后，光标自动获取焦点 弹出键盘
     */
    @Override
    public void onResume() {
        super.onResume();
        showKeyboard();
    }

    /**
     * 处理各种类型搜索请求的结果
     */
    private void handleSearchResult(int resultType){
        // Turns the raw result type into a cache key, then handles three keys distinguished by
        // what their cached result is cast to. Any other key is ignored.
        int type = SearchControl.typeToResultKey(resultType);

        switch (type) {
            // The POI-result key closes the dialog and keyboard, then hands the cached PoiResult
            // to handlePoiResult.
            case 1: {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
                MProgressDialog.dismiss();
                hideKeyboard();

                ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(type);
                PoiResult poiResult = (PoiResult) result.messageLite;
                handlePoiResult(poiResult);
            }
            break;
            // The suggestion key only refreshes the list. It keeps the keyboard open so typing can
            // continue.
            case 13: {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
                ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(type);
                handleSugResponse((SusvrResponse) result.messageLite);
            }
            break;
            // The city key returns the city's centre point and name straight to the caller, with
            // no list step.
            case 5: {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
                MProgressDialog.dismiss();
                hideKeyboard();

                CityInfo result = (CityInfo) SearchResolver.getInstance().querySearchResult(type, 1);
                Point cityPoint = result.mCityGeo;

                Bundle bd = new Bundle();
                bd.putDouble(POINT_X, cityPoint.getDoubleX());
                bd.putDouble(POINT_Y, cityPoint.getDoubleY());
                bd.putString(ADDR, result.mCityName);
                bd.putString("launch_sug_page_reason_key", reason);
                bd.putInt("node_change_index", changeIndex);
                goBack(bd);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 根据POI返回结果，组织返回的bundle值
     */
    public Bundle getBackBundle(PoiResult result) {
        Bundle bd = new Bundle();
        if (result == null) {
            return null;
        }
        if (result.getContentsCount() == 0) {
            return bd;
        }
        PoiResult.Contents contents = result.getContentsList().get(0);

        // The shared POI result list is emptied before adding, so afterwards it holds only this
        // result.
        SearchResolver.getInstance().getPoiResultList().clear();
        SearchResolver.getInstance().getPoiResultList().add(result);

        Point searchPoint = AppTools.getGeoPointFromString(contents.getGeo());

        bd.putDouble(POINT_X, searchPoint.getDoubleX());
        bd.putDouble(POINT_Y, searchPoint.getDoubleY());
        bd.putString(ADDR, contents.getName());
        bd.putString("launch_sug_page_reason_key", reason);
        bd.putInt("node_change_index", changeIndex);
        goBack(bd);
        return bd;
    }

    /**
     * Exactly one hit returns it directly. Two or more hits are serialised to JSON strings and
     * shown on RouteBookSugListPage, which also receives the reason and node index. Zero hits do
     * nothing.
     */
    private void handlePoiResult(PoiResult poiResult){
        if(poiResult.getContentsList().size() == 1){ //只有一个搜索结果
            getBackBundle(poiResult);
        }else if(poiResult.getContentsList().size() > 1){ //有多个 跳列表页
            ArrayList<String> result = new ArrayList<String>();

            List<PoiResult.Contents> lists = poiResult.getContentsList();
            for (int i = 0; i < lists.size(); i++) {
                PoiResult.Contents contents = lists.get(i);
                String content = contentToJson(contents);
                result.add(content);
            }

            Bundle bd = new Bundle();
            bd.putStringArrayList("list", result);
            bd.putString("launch_sug_page_reason_key", reason);
            bd.putInt("node_change_index", changeIndex);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteBookSugListPage.class.getName(), bd);
        }
    }

    /**
     * Builds a JSON object such as {"geo":…, "title":name, "subtitle":addr}. If a put fails, the
     * keys added so far are still returned.
     */
    private String contentToJson(PoiResult.Contents content) {
        JSONObject object = new JSONObject();
        try {
            object.put("geo", content.getGeo());
            object.put("title", content.getName());
            object.put("subtitle", content.getAddr());

        } catch (Exception e) {

        }
        return object.toString();
    }

    /**
     * 解析返回的Sug结果
     */
    private boolean handleSugResponse(SusvrResponse resultVO) {
        if(resultVO == null || resultVO.getPoiArrayCount() == 0){
            return false;
        }

        sugList.clear();

        for(int i = 0;i < resultVO.getPoiArrayCount(); i++){
            SusvrResponse.PoiElement element  = resultVO.getPoiArray(i);

            if (!TextUtils.isEmpty(element.getSubTitle())) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("title", element.getPoiName());
                map.put("subtitle", element.getSubTitle());

                sugList.add(map);
            }
        }

        sugAdapter.setData(sugList);

        return true;
    }

    /**
     * 初始化输入界面,各种编辑框,搜索框
     */
    private void initInputViews(){
        // The back button closes the keyboard and leaves without a result bundle.
        backButton = (ImageView) rootView.findViewById(R.id.rb_sug_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                goBack();
            }
        });

        inputEdit = (EditText) rootView.findViewById(R.id.rb_inputtext_edittext);
        inputEdit.addTextChangedListener(textWatcher);

        okButton = (TextView) rootView.findViewById(R.id.rb_inputtext_sug_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key;
                key = inputEdit.getText().toString();

                // The OK button searches the raw, untrimmed text, and the result follows the same
                // handleSearchResult path as a suggestion click.
                SearchControl.searchRequest(new OneSearchWrapper(key, null), new SearchResponse() {
                    @Override
                    public void onSearchComplete(SearchResponseResult result) {
                        handleSearchResult(result.getResultType());
                        MProgressDialog.dismiss();
                    }

                    @Override
                    public void onSearchError(SearchError error) {
                        MProgressDialog.dismiss();
                    }
                });
                // The dialog is dismissed when the search completes or fails.
                MProgressDialog.show(getActivity(), null);
            }
        });

        cleanButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text makes the watcher hide the OK and clear buttons. The list is
                // then emptied separately.
                inputEdit.setText("");
                sugList.clear();
                sugAdapter.setData(sugList);
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_search_start);//开始图标的 进度图标
    }

    /**
     * Reacts to each edit of the input box. It reads the full text from inputEdit rather than the
     * changed range.
     */
    class SugTextWatcher implements TextWatcher{
        private Activity activity;

        SugTextWatcher(Activity activity){
            this.activity = activity;
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            String key;
            key = inputEdit.getText().toString();

            // Empty text hides both buttons and sends no request. Non-empty text shows OK, but the
            // clear button appears again only once a search result arrives.
            if(key == null || key.length() == 0){ //清空
                okButton.setVisibility(View.GONE);
                cleanButton.setVisibility(View.GONE);
            }else{
                key = inputEdit.getText().toString();
                okButton.setVisibility(View.VISIBLE);

                if(ignoreNextTextChange){
                    ignoreNextTextChange = false;
                }else {
                    requestSuggestion(key);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable ed) {
        }
    }

    /**
     * Trims the key, swaps the clear button for the spinner, and sends a suggestion search that
     * includes the current map centre. Errors are not handled, so the spinner stays until a later
     * result.
     */
    private void requestSuggestion(String key){
        // 发送sug请求
        if (key == null) {
            key = "";
        } else {
            key = key.trim();
        }

        cleanButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        SearchControl.searchRequest(
                new SuggestionSearchWrapper(key, 0,
                        getMapCenterPoint(), "1",
                        4),
                new SearchResponse() {
                    @Override
                    public void onSearchComplete(SearchResponseResult result) {
                        handleSearchResult(result.getResultType());
                    }

                    @Override
                    public void onSearchError(SearchError error) {

                    }
                });
    }

    /**
     * Builds a Point with x as longitude and y as latitude from the map view's centre.
     */
    private Point getMapCenterPoint(){
        MapViewFactory mvf;
        mvf  = MapViewFactory.getInstance();
        GeoPoint point = mvf.getMapView().getMapCenter();
        return new Point(point.getLongitude(), point.getLatitude());
    }

    /**
     * Returns null when there is no valid fix. Otherwise the coordinates are cast to int, dropping
     * fractions, so 116.7 becomes 116.
     */
    private Point getCurrentLocationPoint(){
        if(LocationManager.getInstance().isLocationValid()){
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            return new com.baidu.platform.comapi.basestruct.Point((int) loc.longitude, (int) loc.latitude);
        }
        return null;
    }

}
