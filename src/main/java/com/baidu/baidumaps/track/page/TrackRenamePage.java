/*
 * Lets the user either rename an existing track or add a new track point by choosing a name,
 * depending on whether the arguments carry an original name. onViewCreated reads the coordinates,
 * then requestAddress reverse-geocodes them and fills the shared items list with nearby POI names,
 * which RenameListAdapter draws by reference. Typing enables a keyword search whose parsed results
 * replace that list and are kept in searchResults under row-position keys. Rename mode returns the
 * new name straight away through goBack. Add mode passes a LocationTrack to TrackDataManager and
 * returns only when the matching database event arrives in onEventMainThread.
 */
package com.baidu.baidumaps.track.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.StatusBarHelper;
import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.baidumaps.track.footprint.ReGeoRequest;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.model.LocationBean;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.TrackDBEventFull;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextProvider;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹命名页面（修改轨迹名称）
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackRenamePage extends BasePage implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Bundle keys. The caller supplies the original name and coordinates under these keys, and the
     * chosen name comes back under RENAME_NEW_NAME_BACK.
     */
    public static final String RENAME_ORIGINAL_NAME = "rename_original_name";
    public static final String RENAME_NEW_NAME_BACK = "rename_new_name_back";
    public static final String PLACE_LAT = "place_lat";
    public static final String PLACE_LNG = "place_lng";

    /**
     * Decides the page mode everywhere. Non-null means renaming an existing track, and null means
     * adding a new track point.
     */
    private String originalName = null;
    private double placeLng;
    private double placeLat;

    //添加轨迹用到的
    private LocationBean currentLocation;
    /**
     * Read from the "from_sign_in" argument. When set, and the database event reports status 1,
     * the result bundle gets is_track_added.
     */
    private boolean fromSignIn;

    private View rootView;
    private RenameListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initViews, so every mutation here
     * followed by notifyDataSetChanged shows up in the ListView.
     */
    private List<RenameListAdapter.RenameItem> items = new ArrayList<>();
    private ListView listView;
    private View loadingView;
    private View errorView;
    private View inputPanel;
    private EditText inputEdit;
    private View deleteButton;
    private View confirmButton;

    private LinearLayout searchLayout;
    private View searchButton;
    private RelativeLayout emptyView;
    private View retryView;
    private TextView loadFailDesc;

    /**
     * Filled by searchNearby and read by position in onItemClick, so it has to stay in step with
     * the rows that showSearchResults builds.
     */
    private SparseArray<PoiSearchResult> searchResults = new SparseArray<>();
    private static final int SEARCH_RADIUS = 1000;

    private static final int NEARBY_RADIUS = 1000;
    /**
     * Sentinel that doSearch compares against the page coordinates in rename mode before it allows
     * a search.
     */
    private static final double INVALID_COORD = -1;

    /**
     * Remembered from the tapped row or search result and sent back in the result bundle as
     * track_point_type.
     */
    private String trackPointType = "";

    /**
     * loading is true while a reverse-geocode request is outstanding. Its callbacks act only while
     * it is still true, so clearing it in onDestroyView drops late responses. loadSucceeded
     * selects the error footer in refreshViews. loadCount counts the requests made.
     */
    private boolean loadSucceeded;
    private boolean loading;
    private int loadCount;

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater means no view can be built, so the page leaves at once.
        if (inflater == null) {
            goBack();
            return null;
        }
        rootView = inflater.inflate(R.layout.track_rename_page, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The translucent status-bar window flag exists only from KitKat on, so older devices skip
        // it and rely on StatusBarHelper alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarHelper.setTranslucent(getActivity(), true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so events reach only a page that has a view; a
        // view whose creation failed left its registration behind.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initViews();

        // Reset on each view creation, so the first requestAddress after this does not open its
        // own progress dialog.
        loadCount = 0;
        // When the user returns to this page, arguments are not re-read and no new request starts.
        // Only the existing state is redrawn.
        if (!isNavigateBack()) {
            ControlLogStatistics.getInstance().addLog("FMModifyPG.show");
            boolean hasParam = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Both coordinates must be present. Otherwise hasParam stays false and the page
                // shows an error toast and exits, even if an original name was given.
                if (bundle.containsKey(PLACE_LNG) && bundle.containsKey(PLACE_LAT)) {
                    placeLng = bundle.getDouble(PLACE_LNG);
                    placeLat = bundle.getDouble(PLACE_LAT);

                    hasParam = true;
                    loadSucceeded = false;
                    items.clear();
                    if(bundle.containsKey("from_sign_in")){
                        fromSignIn = bundle.getBoolean("from_sign_in");
                    }
                }
                // In rename mode the current name becomes row 0, marked with a tick and with
                // distance -1. onItemClick relies on that pair to ignore taps on it. Without an
                // original name (add mode), a cancelable progress dialog covers the first load,
                // and cancelling it leaves the page.
                if (bundle.containsKey(RENAME_ORIGINAL_NAME)) {
                    originalName = bundle.getString(RENAME_ORIGINAL_NAME);
                    items.add(new RenameListAdapter.RenameItem(originalName, "当前名称", "", "", true));
                } else {
                    MProgressDialog.show(getActivity(), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            goBack();
                        }
                    });
                }
            }
            if (!hasParam) {
                MToast.show(getActivity(), "数据错误");
                goBack();
                return;
            }
            requestAddress();
        }
        refreshViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing loading before the view goes away makes any reverse-geocode callback that is
        // still pending return without touching the destroyed views.
        loading = false;
        MProgressDialog.dismiss();

        hideKeyboard();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                goBack();
                break;
            case R.id.tv_retry:
                requestAddress();
                break;

            case R.id.tv_certain:
                ControlLogStatistics.getInstance().addLog(" FMModifyPG.searchConfirm");
                // The typed text is checked after trimming, but it is used untrimmed, so " Park"
                // is saved with its leading space.
                String tmp = inputEdit.getText().toString();
                if (TextUtils.isEmpty(tmp.trim())) {
                    MToast.show(getActivity(), "请输入名称");
                    return;
                } else if (originalName != null) {//origin轨迹命名中
                    // Renaming to the same string is refused with a toast, and the page stays
                    // open.
                    if (tmp.equals(originalName)) {
                        MToast.show(getActivity(), "请输入一个新的名称");
                    }else{
                        finishWithNewName(tmp);
                    }
                } else {//添加轨迹点中
                    // Add mode builds a user-added track from the geocoded location with the typed
                    // name and blank uid and POI type. The page closes later, in
                    // onEventMainThread, once the database reports the add. If currentLocation is
                    // null, the tap does nothing.
                    if (currentLocation != null) {
                        LocationTrack model = currentLocation.toTrackModel(LocationInfo.RecordSource.USERADD);
                        model.getInfo().setInputName(tmp);
                        model.getInfo().setUid("");
                        model.getInfo().setPoiType("");
                        TrackDataManager.getInstance().addTrack(model, true);
                    }
                }

                break;

            case R.id.tv_search:
                ControlLogStatistics.getInstance().addLog("FMModifyPG.searchBtnClick");
                doSearch();
                break;
            case R.id.iv_edit_delete:
                inputEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a footer view whose position equals items.size(). This bound check makes
        // taps on the footer return here.
        if (position < 0 || position >= items.size()) {
            return;
        }
        RenameListAdapter.RenameItem item = items.get(position);
        if (item == null) {
            return;
        }
        String str = items.get(position).name;
        // In rename mode every row except the marked current-name row returns its name. Row 0
        // still counts once search results replace the list, because those rows carry a distance
        // of 0 or more.
        if (originalName != null) {
            if (position != 0 || item.distance != -1) {
                ControlLogStatistics.getInstance().addLog("FMModifyPG.listCell");
                finishWithNewName(str);
            }
        } else {
            ControlLogStatistics.getInstance().addLog("FMModifyPG.listCell");
            int dist = items.get(position).distance;
            // Only search-result rows have a distance of 0 or more. Reverse-geocode rows keep the
            // default of -1 and take the else branch.
            if (dist >= 0) {
                // searchResults is keyed by a running count of parsed entries, which is also
                // the row position after showSearchResults. A key with no entry returns null and
                // the tap is ignored.
                PoiSearchResult searchModel = searchResults.get(position);
                if (searchModel != null) {
                    LocationTrack model = searchModel.location;
                    trackPointType = model.getInfo().getPoiType();
                    TrackDataManager.getInstance().addTrack(model, true);
                }
            } else {
                if (currentLocation != null) {
                    // A geocode row is stored as the current location renamed to the POI. A null
                    // uid becomes "", and poiType is string-concatenated before it is set.
                    LocationTrack model = currentLocation.toTrackModel(LocationInfo.RecordSource.USERADD);
                    model.getInfo().setName(str);
                    String uid = items.get(position).uid;
                    String poiType = items.get(position).poiType;
                    trackPointType = poiType;
                    model.getInfo().setUid(uid == null ? "" : uid);
                    model.getInfo().setPoiType(poiType + "");
                    TrackDataManager.getInstance().addTrack(model, true);
                }
            }
        }
    }

    /**
     * 接收数据库操作完成事件
     *
     * @param dbEvent
     */
    public void onEventMainThread(TrackDBEventFull dbEvent) {
        switch (dbEvent.type) {
            case 1:
                if (originalName == null && currentLocation != null) {
                    MToast.show(getActivity(), "踩了一脚!");
                    // The result bundle tells the previous page to refresh and gives it the added
                    // point's type and coordinates from currentLocation.
                    Bundle bundle = new Bundle();
                    if(dbEvent.status == 1 && fromSignIn){
                        bundle.putBoolean("is_track_added", true);
                    }
                    bundle.putBoolean("add_track_point", true);
                    bundle.putString("track_point_type", trackPointType);
                    bundle.putDouble("track_point_lat", currentLocation.latitude);
                    bundle.putDouble("track_point_long", currentLocation.longitude);
                    bundle.putBoolean("need_refresh_data", true);
                    goBack(bundle);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Hands the new name back to the previous page under RENAME_NEW_NAME_BACK and closes this
     * page.
     */
    private void finishWithNewName(String newName) {
        Bundle bundle = new Bundle();
        bundle.putString(RENAME_NEW_NAME_BACK, newName);
        goBack(bundle);
    }

    /**
     * Hides the input panel and the retry link, then sets the footer text. refreshViews shows that
     * footer only once loadSucceeded is false.
     */
    private void showNoLocation() {
        MToast.show(getActivity(), "暂无当前地点信息，换一个地方吧");
        inputPanel.setVisibility(View.GONE);
        retryView.setVisibility(View.INVISIBLE);
        loadFailDesc.setText("暂无当前地点信息，换一个地方吧");
        refreshViews();
    }

    /**
     * Starts one reverse-geocode request for the page coordinates. In add mode only retries show a
     * dialog here, because the first load already has one from onViewCreated. For example, with
     * loadCount at 0 no dialog opens and loadCount becomes 1. A retry then sees 1 and opens one.
     */
    private void requestAddress() {
        loading = true;
        refreshViews();
        if (originalName == null && loadCount > 0) {
            MProgressDialog.show(getActivity(), null);
        }
        loadCount++;
        new ReGeoRequest().requestAddress(placeLng, placeLat, new ReGeoRequest.AddressCallback() {
            @Override
            public void onAddressFound(AddrResult addr) {
                // Ignored unless this page is still waiting. This covers a destroyed view, and
                // also a second callback after the first one has already cleared loading.
                if (loading) {
                    if (originalName == null) {
                        MProgressDialog.dismiss();
                    }

                    loading = false;
                    loadSucceeded = true;
                    //初始化currentLocation以用于添加轨迹
                    if (originalName == null) {
                        inputPanel.setVisibility(View.VISIBLE);

                        // A null location ends handling here, so no surrounding POIs are listed.
                        // An invalid location shows the same message and also lists no POIs.
                        currentLocation = LocationBean.fromAddrResult(addr);
                        if (currentLocation == null) {
                            showNoLocation();
                            return;
                        }
                        if (!currentLocation.isValid()) {
                            showNoLocation();
                            return;
                        }
                    }
                    if (addr != null) {
                        ArrayList<AddrResult.GeoPoiInfo> list = addr.getSurround_poi();
                        if (list != null && !list.isEmpty()) {
                            for (AddrResult.GeoPoiInfo info : list) {
                                // Keeps POIs that have a name, skipping one equal to the name
                                // being replaced. A null address is shown as an empty description,
                                // and the POI's uid and tag are kept for a later add.
                                if(!TextUtils.isEmpty(info.name) && (TextUtils.isEmpty(originalName)|| !originalName.equals(info.name))){
                                    String tmp = info.addr;
                                    if (tmp == null) {
                                        tmp = "";
                                    }
                                    items.add(new RenameListAdapter.RenameItem(info.name, tmp, info.uid, info.tag, false));
                                }
                            }
                        }
                    }

                    // Only add mode warns when nothing is listed. In rename mode the current-name
                    // row keeps the list non-empty.
                    if(originalName == null && items.size() == 0){
                        MToast.show(getActivity(), "当前位置附近无POI，请自行输入名称");
                    }

                    refreshViews();
                }
            }

            @Override
            public void onAddressError() {
                // On failure add mode hides the input and shows the retry link with a network
                // message. Both modes clear loadSucceeded so refreshViews shows the error footer.
                if (loading) {
                    if (originalName == null) {
                        MProgressDialog.dismiss();

                        inputPanel.setVisibility(View.GONE);
                        retryView.setVisibility(View.VISIBLE);
                        loadFailDesc.setText("位置数据获取失败，请检查下您的网络");
                        MToast.show(getActivity(), "位置数据获取失败，请检查下您的网络");
                    }
                    loading = false;
                    loadSucceeded = false;
                    refreshViews();
                }
            }
        });
    }

    /**
     * Must run before refreshViews or any request callback, because those dereference the views
     * found here. The footer holds the loading, error and retry views.
     */
    private void initViews() {
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.tv_certain);
        confirmButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.iv_edit_delete);
        deleteButton.setOnClickListener(this);
        inputPanel = rootView.findViewById(R.id.rl_input_panel);

        inputEdit = (EditText) rootView.findViewById(R.id.edit_input);
        // Returning "" drops the whole inserted chunk, and null accepts it unchanged. For example,
        // pasting "ab😀" inserts nothing, because the emoji is a surrogate pair and the first
        // surrogate char rejects the chunk.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        MToast.show(getActivity(), "名称中不能含有表情等特殊字符");
                        return "";
                    }
                }
                return null;
            }
        };
        inputEdit.setFilters(new InputFilter[]{filter});
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("FMModifyPG.search");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm, clear and search appear only while the field holds text. An empty field
                // hides all three.
                if (s.toString().length() == 0) {
                    confirmButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lv_list);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Passing the list as parent with attachToRoot false gives the footer the list's layout
        // params without attaching it. addFooterView attaches it later.
        View footerView = inflater.inflate(R.layout.track_rename_footer, listView, false);
        emptyView = (RelativeLayout) rootView.findViewById(android.R.id.empty);
        loadingView = footerView.findViewById(R.id.ll_loading);
        errorView = footerView.findViewById(R.id.ll_error);
        retryView = footerView.findViewById(R.id.tv_retry);
        retryView.setOnClickListener(this);
        loadFailDesc = (TextView) footerView.findViewById(R.id.tv_load_fail_desc);
        listView.addFooterView(footerView);
        // The adapter keeps a reference to items, not a copy, so the page's later clear and add
        // calls become visible on notifyDataSetChanged.
        adapter = new RenameListAdapter(getActivity());
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchButton = rootView.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
    }

    /**
     * Sets the title and hint for the current mode, then picks the footer state. While loading,
     * the spinner row shows only in rename mode, because add mode has a progress dialog instead.
     * After a failed load the error row shows and emptyView is hidden. In every other case both
     * footer rows stay hidden.
     */
    private void refreshViews() {
        if (originalName != null) {
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText("修改名称");
            inputEdit.setHint("点击输入修改的名称");
        } else {
            ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText("踩足迹");
            inputEdit.setHint("点击输入足迹的名称");
        }
        adapter.notifyDataSetChanged();
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (loading) {
            if (originalName != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else if (!loadSucceeded) {
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Moving focus to the root view after hiding the keyboard takes focus away from the text
     * field.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        rootView.requestFocus();
        inputEdit.clearFocus();
    }

    /**
     * The query is not trimmed, so a field holding only spaces still searches. Rename mode
     * searches around the page coordinates. Add mode searches around the geocoded location and is
     * refused until a lookup has succeeded.
     */
    private void doSearch() {
        if (inputEdit != null) {
            String query = "" + inputEdit.getText();
            if (!TextUtils.isEmpty(query)) {
                if (originalName != null) {
                    if (placeLng == INVALID_COORD || placeLat == INVALID_COORD) {
                        MToast.show(AppContextProvider.getContext(), "当前定位信息错误，无法搜索附近指定地点");
                    } else {
                        searchNearby(query, placeLng, placeLat, SEARCH_RADIUS);
                    }
                } else {
                    if (currentLocation == null) {
                        MToast.show(AppContextProvider.getContext(), "当前定位信息错误，无法搜索附近指定地点");
                    } else {
                        searchNearby(query, currentLocation.longitude, currentLocation.latitude, SEARCH_RADIUS);
                    }
                }
            }
        }
    }

    /**
     * Sends the keyword, centre point and radius as query parameters. A progress dialog covers the
     * request and is dismissed on success, failure and finish, so each path closes it.
     */
    private void searchNearby(String queryWord, double longitude, double latitude, int distance) {
        HashMap<String, String> params = new HashMap<>();
        params.put("json", "1");
        params.put("word", queryWord);
        params.put("point_x", String.valueOf(longitude));
        params.put("point_y", String.valueOf(latitude));
        params.put("distance", String.valueOf(distance));

        HashMap<String, String> bodyparams = new HashMap<>();
        params.put("json", "1");

        MProgressDialog.show(getActivity(), null);
        FootprintRequester.getInstance().requestPost(10, params,
                bodyparams, null, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MProgressDialog.dismiss();
                        if (response != null && !TextUtils.isEmpty(response.toString())) {
                            response.optInt("error");
                            response.optString("msg");
                            JSONArray list = response.optJSONArray("data");
                            // No data replaces the list with nothing. This also removes the
                            // current-name row in rename mode.
                            if (list == null || list.length() == 0) {
                                //提示无对应数据
                                showSearchResults((SparseArray<PoiSearchResult>) null);
                            } else {
                                // Old results are cleared before parsing so that keys restart at
                                // 0. An entry whose getJSONObject throws is logged and skipped.
                                searchResults.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    try {
                                        final JSONObject poi = list.getJSONObject(i);
                                        if (poi != null) {
                                            PoiSearchResult model = parsePoi(poi);
                                            // The key is a running count, not the response
                                            // index i, so a failed entry leaves no gap and keys
                                            // match row positions.
                                            searchResults.append(searchResults.size(), model);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                showSearchResults(searchResults);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        MProgressDialog.dismiss();
                        MToast.show(AppContextProvider.getContext(), "网络错误，请重试");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        MProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Replaces every row with search results, each with its distance, so onItemClick looks them up
     * in searchResults by position. An entry with a null location adds no row.
     */
    private void showSearchResults(SparseArray<PoiSearchResult> list) {
        items.clear();
        if (list != null && list.size() >= 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // get looks up by key, not by position. Keys are a running count of parsed
                // entries, so they run from 0 to size - 1.
                PoiSearchResult searchModel = list.get(i);
                if (searchModel != null) {
                    LocationTrack model = searchModel.location;
                    int dist = searchModel.distance;
                    if (model != null) {
                        items.add(new RenameListAdapter.RenameItem(model.getInfo().getName(), model.getInfo().getAddress(),
                                model.getInfo().getUid(), model.getInfo().getPoiType(), false, dist));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 封装轨迹点对象
     *
     * @param jsonObject
     * @return
     */
    private PoiSearchResult parsePoi(JSONObject jsonObject) {
        LocationInfo location = new LocationInfo();
        String guid = UUID.randomUUID().toString();
        location.setGuid(guid);
        location.setTimestamp((int) (System.currentTimeMillis() / 1000));
        location.setLocType("loc");
        JSONObject point = jsonObject.optJSONObject("point");
        if (point != null) {
            String longitude = point.optString("x");
            String latitude = point.optString("y");
            location.setLongitude(longitude);
            location.setLatitude(latitude);
        }
        location.setCityName(jsonObject.optString("city"));
        location.setDistrict(jsonObject.optString("district"));
        location.setAddress(jsonObject.optString("addr"));
        location.setStreet("");
        location.setBusiness(jsonObject.optString("business"));
        location.setName(jsonObject.optString("name"));
        location.setUid(jsonObject.optString("uid"));
        location.setPoiType(jsonObject.optString("tag"));
        location.setSourceType(LocationInfo.toSourceType(LocationInfo.RecordSource.USERADD));

        LocationTrack locModel = new LocationTrack();
        locModel.setType(0);
        locModel.setTime(0l);
        locModel.setInfo(location);

        PoiSearchResult model = new PoiSearchResult();
        model.location = locModel;
        model.distance = jsonObject.optInt("distance");

        return model;
    }

    /**
     * Pairs the parsed track with its distance, so the list can show the distance while
     * onItemClick still has the full track to add.
     */
    private static class PoiSearchResult {
        public int distance;
        public LocationTrack location;
    }

    private static class RenameListAdapter extends BaseAdapter {
        private Context context;
        private List<RenameItem> items;

        public RenameListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the caller's list itself, so later changes to it appear after
         * notifyDataSetChanged.
         */
        public void setItems(List<RenameItem> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RenameViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, and new rows are inflated
            // and tagged once.
            if (view == null) {
                holder = new RenameViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_track_rename, null);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.desc = (TextView) view.findViewById(R.id.tv_desc);
                holder.tick = view.findViewById(R.id.iv_tick);
                holder.distance = (TextView) view.findViewById(R.id.tv_distance);
                view.setTag(holder);
            } else {
                holder = (RenameViewHolder) view.getTag();
            }
            holder.title.setText(items.get(i).name);
            holder.desc.setText(items.get(i).address);
            if (items.get(i).marked) {
                holder.tick.setVisibility(View.VISIBLE);
            } else {
                holder.tick.setVisibility(View.INVISIBLE);
            }
            int dist = items.get(i).distance;
            // A negative distance hides the label. At 1000 or more it shows kilometres to two
            // decimals, and below that whole metres. For example, 1500 shows "1.50km", 999 shows
            // "999m", and -1 shows nothing.
            if (dist >= 0) {
                String distStr;
                if (dist >= 1000) {
                    distStr = String.format("%.2fkm", dist / 1000.0);
                } else {
                    distStr = dist + "m";
                }
                holder.distance.setText(distStr);
                holder.distance.setVisibility(View.VISIBLE);
            } else {
                holder.distance.setVisibility(View.INVISIBLE);
                holder.distance.setText("");
            }
            return view;
        }

        private static class RenameViewHolder {
            TextView title;
            TextView desc;
            TextView distance;
            View tick;
        }

        /**
         * One list row. A distance of -1 marks a row that is not a search result, which
         * onItemClick and getView both rely on. A marked row shows the tick and stands for the
         * current name.
         */
        public static class RenameItem {
            public String name;
            public String address;
            public int distance = -1;
            public String uid;
            public String poiType;
            public boolean marked = false;

            /**
             * Leaves distance at -1. Reverse-geocode rows and the current-name row use this
             * constructor, while search results use the one that also takes a distance.
             */
            public RenameItem(String name, String addr, String uid, String poiType, boolean isMarked) {
                this.name = name;
                this.address = addr;
                this.uid = uid;
                this.poiType = poiType;
                this.marked = isMarked;
            }

            public RenameItem(String name, String addr, String uid, String poiType, boolean isMarked, int distance) {
                this.name = name;
                this.address = addr;
                this.uid = uid;
                this.poiType = poiType;
                this.marked = isMarked;
                this.distance = distance;
            }
        }
    }
}
