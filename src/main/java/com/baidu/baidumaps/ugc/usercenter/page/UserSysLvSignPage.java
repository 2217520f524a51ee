/*
 * Shows nearby places returned by UserApi.searchNearbyPoi, lets the user narrow them with a typed
 * keyword, and signs the user in at a chosen place or at their own location with no place
 * attached. onCreate reads whether a successful sign-in should jump to the barrage page.
 * onViewCreated builds the views and, on a fresh entry, decides from the stored sign-in time
 * whether to add a top placeholder row before loading the unfiltered list. parseResponse turns the
 * JSON into NearbyUserInfo items for SignListAdapter. A row click either opens UsersysBarragePage
 * for a place already signed in or calls signIn, which stores the sign-in in UserCenterPrefs and
 * then goes back with a result bundle or opens the barrage page.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.ugc.usercenter.adapter.SignListAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.baidumaps.ugc.usercenter.goout.NearbyUserInfo;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick routes the back arrow, search, clear and
 * sign-my-location views by view id.
 */
public class UserSysLvSignPage extends BaseGPSOffPage implements View.OnClickListener {
    /**
     * Kept for the page's lifetime; onCreateView hands back this same tree, so views looked up in
     * initViews always belong to it.
     */
    private View rootView;
    private View emptyContainer;
    private TextView emptyDescription;
    private View signMyLocation;
    private View inputPanelLine;
    private View clearButton;
    private View searchButton;
    private EditText inputEdit;
    private ListView listView;
    /**
     * Created once and reused when the view is rebuilt, so the loaded items are still there after
     * navigating back, when no reload happens.
     */
    private SignListAdapter adapter;

    /**
     * True when the stored sign-in time is not today; set only on a fresh entry, and it controls
     * the placeholder row that loadPois inserts at the top of an unfiltered list.
     */
    private boolean isLandlord;

    /**
     * Read from the arguments only on a fresh entry and false when absent; decides whether a place
     * sign-in opens the barrage page or returns a result.
     */
    boolean jumpToBarrage;

    /**
     * Argument key read in onCreate into jumpToBarrage.
     */
    public static final String SIGNIN_SUCCESS_GOTO_BARRAGE_PAGE = "signin_success_goto_barrage";
    public static final String SHOW_ANNOUNCEMENT = "show_announcement";
    /**
     * This key and the five below are put into the result bundle only when the sign-in reply has
     * is_new_landlord equal to 1.
     */
    public static final String IS_LANDLORD = "is_landlord";
    public static final String LANDLORD_POI = "landlord_poi";
    public static final String LANDLORD_POI_UID = "landlord_poi_uid";
    public static final String SIGNIN_NUM = "signin_num";
    public static final String DEFEAT_NUM = "defeat_num";
    /**
     * Result-bundle key set to true on every successful sign-in, whether or not a place was
     * chosen.
     */
    public static final String USER_SYS_SIGIN_STATUS = "sigin_status";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN is set here, and onDestroy sets ADJUST_RESIZE.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // When the page is re-entered by navigating back, the flag from the first entry is kept
        // and the arguments are not read again.
        if (!isNavigateBack()) {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                jumpToBarrage = bundle.getBoolean(SIGNIN_SUCCESS_GOTO_BARRAGE_PAGE, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Hides the keyboard for the edit box and moves focus to the root view so the edit box loses
     * focus; any exception, such as a NullPointerException when the page has no activity, is
     * swallowed.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            rootView.requestFocus();
            inputEdit.clearFocus();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; on later calls the cached tree is detached from its old parent,
        // because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_sys_lv_sign_page, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, rebinding finders and listeners on the same cached tree.
        initViews();
        if (!isNavigateBack()) {
            // Example: a stored sign-in time from earlier today makes isSameDay true, so
            // isLandlord is false and no placeholder row is added.
            isLandlord = !UserCenterNavigator
                    .isSameDay(UserCenterPrefs.getInstance().getSysSigninTime());
            // An empty keyword marks the unfiltered load; only that load reveals the empty-state
            // views or gets the placeholder row.
            loadPois("");
        }

        ControlLogStatistics.getInstance().addLog("USCheckListPG.show");
    }

    private void loadPois(final String keyword) {
        // The dialog is dismissed first in both callbacks.
        MProgressDialog.show(getActivity(), "加载中...",null);
        UserApi.searchNearbyPoi(keyword, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

                MProgressDialog.dismiss();

                // The response can arrive after the page has lost its activity; in that case no
                // toast is shown and no view is touched.
                if (getActivity() != null) {
                    UserCenterNavigator.showToast("获取数据失败，请检查网络连接");

                    // A failed keyword search only shows the toast and leaves the current list as
                    // it is.
                    if (TextUtils.isEmpty(keyword)) {
                        emptyDescription.setVisibility(View.VISIBLE);
                        signMyLocation.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MProgressDialog.dismiss();
                if (getActivity() != null) {

                    // An empty body changes nothing beyond the dismissed dialog.
                    if (!TextUtils.isEmpty(responseString)) {
                        ArrayList<NearbyUserInfo> datas = parseResponse(responseString);

                        // An empty keyword search shows a toast and returns before setItems, so
                        // the previous list stays; an empty unfiltered load reveals the
                        // empty-state views and still sets an empty list.
                        if (datas == null || datas.isEmpty()) {
                            if (TextUtils.isEmpty(keyword) == false) {
                                UserCenterNavigator.showToast("附近找不到该点");
                                return;
                            }
                            emptyDescription.setVisibility(View.VISIBLE);
                            signMyLocation.setVisibility(View.VISIBLE);
                        }

                        // Example: an unfiltered load with 3 places and isLandlord true gives 4
                        // rows, row 0 being a default NearbyUserInfo like the one sign-my-location
                        // passes to signIn.
                        if (TextUtils.isEmpty(keyword) && datas != null && datas.size() > 0
                                && isLandlord) {
                            datas.add(0, new NearbyUserInfo());
                        }
                        adapter.setItems(datas);
                        // Scrolls back to the top so the new first row is visible.
                        listView.setSelection(0);
                    }
                }
            }
        });
    }

    /**
     * The empty view must be found before initListView, which passes emptyContainer to
     * setEmptyView.
     */
    private void initViews() {
        initTitleBar();
        initSearchViews();
        initEmptyView();
        initListView();
    }

    private void initSearchViews() {
        clearButton = rootView.findViewById(R.id.iv_edit_delete);
        clearButton.setOnClickListener(this);

        inputPanelLine = rootView.findViewById(R.id.input_panel_line);

        searchButton = rootView.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        inputEdit = (EditText) rootView.findViewById(R.id.edit_input);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts as empty: typing "  " keeps the divider, clear button and
                // search button hidden.
                if (s.toString().trim().length() == 0){
                    inputPanelLine.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                } else {
                    inputPanelLine.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initTitleBar() {
        TextView title = (TextView) rootView.findViewById(R.id.tv_title_text);
        title.setText("我在这里");

        View backView = rootView.findViewById(R.id.iv_left_btn);
        backView.setOnClickListener(this);
    }

    private void initEmptyView() {
        emptyContainer = rootView.findViewById(R.id.empty_container);
        signMyLocation = emptyContainer.findViewById(R.id.sign_my_location);
        signMyLocation.setOnClickListener(this);
        // The button keeps its space while hidden, unlike the description set to GONE; loadPois
        // shows both only for the unfiltered load.
        signMyLocation.setVisibility(View.INVISIBLE);
        emptyContainer.findViewById(R.id.sign_my_location).setOnClickListener(this);
        emptyDescription = (TextView) emptyContainer.findViewById(R.id.empty_description);
        emptyDescription.setVisibility(View.GONE);
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Keeps the existing adapter, and so its items, when the view is rebuilt.
        if (adapter == null) {
            adapter = new SignListAdapter(getActivity());
        }
        // The list view shows emptyContainer by itself whenever the adapter has no items.
        listView.setEmptyView(emptyContainer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only positions inside the adapter's item count are handled.
                if (position < adapter.getCount()) {
                    NearbyUserInfo model = adapter.getItemAt(position);
                    // A hasSignedIn value of 1 opens the barrage page for that place by uid and
                    // name; any other value starts a sign-in.
                    if (model.hasSignedIn == 1) { // 已签到
                        Bundle bundle = new Bundle();
                        bundle.putString("poi_uid", model.uid);
                        bundle.putString("poi_name", model.name);
                        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                                UsersysBarragePage.class.getName(), bundle);
                    } else { // 未签到
                        signIn(model);
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Logs the same event as the title-bar back button before the default back handling.
        ControlLogStatistics.getInstance().addLog("USCheckListPG.back");
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_btn:
                ControlLogStatistics.getInstance().addLog("USCheckListPG.back");
                goBack();
                break;
            case R.id.tv_search:
                // The key is trimmed; a blank key still logs the click but neither hides the
                // keyboard nor loads.
                final String key = inputEdit.getText().toString().trim();
                ControlLogStatistics.getInstance().addLog("USCheckListPG.searchClick");
                if (!TextUtils.isEmpty(key)) {
                    hideSoftInput();
                    loadPois(key);
                }
                break;
            case R.id.iv_edit_delete:
                // Clearing the text fires afterTextChanged, which hides the divider, clear and
                // search buttons.
                inputEdit.setText("");
                break;
            case R.id.sign_my_location:
                // A default NearbyUserInfo stands for signing in without a place; signIn treats
                // type 0 as that case.
                signIn(new NearbyUserInfo());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard whenever the view is torn down, including before the page is left.
        hideSoftInput();
    }

    /**
     * Returns an empty list, never null, for a non-2000 error code or a parse failure; if an item
     * fails mid-loop, the items added before it are returned.
     */
    ArrayList<NearbyUserInfo> parseResponse(String result) {
        LogUtil2.debug(UserSysLvSignPage.class.getSimpleName(), result);
        ArrayList<NearbyUserInfo> array = new ArrayList<NearbyUserInfo>();
        try {
            JSONObject object = new JSONObject(result);

            // optInt gives 0 for a missing error field, so such a reply takes the else branch and
            // yields an empty list.
            int error = object.optInt("error");
            if (error == 2000) {
                // A missing data object makes object2 null; the resulting exception is caught
                // below and the list returned so far is empty.
                JSONObject object2 = object.optJSONObject("data");

                // The same area string is copied into every item.
                String area = object2.optString("area");
                JSONArray list = object2.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject object3 = (JSONObject) list.get(i);
                    NearbyUserInfo model = new NearbyUserInfo();
                    // Every parsed item gets type 1, which signIn uses to tell a real place from
                    // the type-0 no-place case; several paired fields are filled with the same
                    // value so either name reads it.
                    model.type = model.itemType = model.signInType = 1;
                    model.uid = model.poiUid = object3.optString("poi_uid");
                    model.name = model.poiName = object3.optString("poi_name");
                    model.addr = model.poiAddress = model.address = object3.optString("addr");
                    model.distance = object3.optString("distance");
                    model.signinNum = model.signinCount = object3.optInt("signin_num");
                    // has_signined drives the row click: 1 opens the barrage page, anything else
                    // signs in.
                    model.hasSignedIn = model.signState = object3.optInt("has_signined");
                    model.area = area;
                    JSONObject pt = object3.optJSONObject("point");
                    // The point is optional; when absent, the coordinate fields keep whatever
                    // NearbyUserInfo sets by default.
                    if (pt != null) {
                        model.locx = model.poiX = pt.optString("x");
                        model.locy = model.poiY = pt.optString("y");
                    }

                    array.add(model);
                }
            } else {
                LogUtil2.error(UserSysLvSignPage.class.getSimpleName(), "errorCode= " + error);
            }
        } catch (Exception e) {
            e.toString();
        }
        return array;
    }

    /**
     * Sends no request and shows nothing unless AccountManager2 returns a non-empty getBduss
     * value.
     */
    private void signIn(final NearbyUserInfo model) {
        String bduid = AccountManager2.getInstance().getBduss();
        if (!TextUtils.isEmpty(bduid)) {
            // Logs a different event for the no-place case (type 0) than for a listed place.
            if (model.type == 0) {
                ControlLogStatistics.getInstance().addLog("USCheckListPG.noSpaceSelect");
            } else {
                ControlLogStatistics.getInstance().addLog("USCheckListPG.spaceSelect");
            }
            MProgressDialog.show(getActivity(),null);
            UserApi.signIn(model, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    MProgressDialog.dismiss();
                    // Unlike onSuccess, this toast is shown without checking whether the page
                    // still has an activity.
                    UserCenterNavigator.showToast("签到失败,请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    MProgressDialog.dismiss();
                    if (getActivity() != null) {

                        if (!TextUtils.isEmpty(responseString)) {

                            try {
                                LogUtil2.debug(UserSysLvSignPage.class.getSimpleName(), responseString);
                                JSONObject object = new JSONObject(responseString);
                                int error = object.optInt("error");
                                String msg = object.optString("msg");
                                // 2000 is the success path; 4004 only shows a toast and stays on
                                // the page; 4005 and 4006 show a toast and go back; any other code
                                // logs a warning and stays. Each uses the server msg when
                                // non-empty, otherwise a fixed text.
                                if (error == 2000) {

                                    // Runs off the main thread, waits one second and then calls
                                    // fetchDynamicMapData("0"); an interrupt only cuts the wait
                                    // short.
                                    ThreadUtil.executeInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            MyMapController.getInstance().fetchDynamicMapData("0");
                                        }
                                    });

                                    // With a chosen place and jumpToBarrage set, no toast is shown
                                    // here and the barrage page opens instead.
                                    if (model.type == 0 || !jumpToBarrage) { // 无楼主不用跳转
                                        UserCenterNavigator.showIconToast(R.drawable.icon_checkin_ok,
                                                "签到成功");
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(UserSysLvSignPage.USER_SYS_SIGIN_STATUS,
                                            true);
                                    // Stores the sign-in time; on the next fresh entry the same
                                    // day isLandlord is false, so no placeholder row is added.
                                    UserCenterPrefs.getInstance().setSysSigninTime(
                                            System.currentTimeMillis());
                                    // No place chosen: the stored sign-in name is cleared and the
                                    // page goes back with only the status flag.
                                    if (model.type == 0) { // 未选择任何楼主
                                        UserCenterPrefs.getInstance().setSysSigninName("");
                                        goBack(bundle);
                                    } else { // 签到的楼主
                                        bundle.putString("poi_uid", model.uid);
                                        bundle.putString("poi_name", model.name);
                                        UserCenterPrefs.getInstance().setSysSigninName(model.name);

                                        JSONObject object2 = object.optJSONObject("data");
                                        int isNew = object2.optInt("is_new_landlord");
                                        int signinNum = object2.optInt("signin_num");
                                        int defeatNum = object2.optInt("defeat_num");
                                        int showAnnounce = object2.optInt("show_announcement");
                                        // The landlord keys are added only when is_new_landlord is
                                        // 1; otherwise the bundle carries the status flag, uid and
                                        // name.
                                        if (isNew == 1) {
                                            bundle.putInt(IS_LANDLORD, 1);
                                            bundle.putString(LANDLORD_POI, model.name);
                                            bundle.putString(LANDLORD_POI_UID, model.uid);
                                            bundle.putInt(SIGNIN_NUM, signinNum);
                                            bundle.putInt(DEFEAT_NUM, defeatNum);
                                            bundle.putInt(SHOW_ANNOUNCEMENT, showAnnounce);
                                        }

                                        if (jumpToBarrage) {
                                            HistoryRecord record = new HistoryRecord(
                                                    MapsActivity.class.getName(),
                                                    UserSysLvSignPage.class.getName());
                                            // Removes the history record for this page under
                                            // MapsActivity before opening the barrage page, which
                                            // gets the bundle plus a signin_success flag.
                                            TaskManagerFactory.getTaskManager().removeStackRecord(
                                                    record);

                                            bundle.putBoolean("signin_success", true);
                                            TaskManagerFactory.getTaskManager().navigateTo(
                                                    getActivity(),
                                                    UsersysBarragePage.class.getName(), bundle);
                                        } else {
                                            goBack(bundle);
                                        }
                                    }

                                } else if (error == 4004) {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "今天来过这了，明天再来吧";
                                    }
                                    UserCenterNavigator.showToast(msg);
                                } else if (error == 4005) {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "你今天的签到次数太多,明天再来吧";
                                    }
                                    UserCenterNavigator.showToast(msg);
                                    goBack();
                                } else if (error  == 4006) {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "签到操作太频繁，过一小会儿再来吧";
                                    }
                                    UserCenterNavigator.showToast(msg);
                                    goBack();
                                } else {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "签到失败，请重试";
                                    }
                                    LogUtil2.warn(UserSysLvSignPage.class.getSimpleName(),
                                            "singin error = " + error);
                                    UserCenterNavigator.showToast(msg);
                                }

                            } catch (Exception e) {
                                // Parse errors are only logged; no toast is shown and the page
                                // stays where it is.
                                LogUtil2.error(UserSysLvSignPage.class.getSimpleName(), e.toString());
                            }
                        }
                    }
                }
            });
        }
    }

}
