/*
 * Lets the user choose an address for a common place (home, company, a user-added place or a trip
 * stop) by typing with live suggestions and history, by voice, by picking on the map or from
 * favourites. Every request shares one SearchCallback that funnels results into
 * dispatchResultShow, which routes by result type to the suggestion list, to PoiResultTask for
 * full POI results, or to the reverse-geocode branch. Each chosen address ends in onAddressChosen,
 * which saves it locally or uploads it depending on login, and saveShortCutInfoSub then decides
 * the return bundle and whether to sync road-condition reminders. Page arguments read in
 * onCreateView (fromPage, trafficRemindFromType, fromGuideBubble, initialAddr) steer every exit
 * path, and pendingName/pendingGeo carry the choice across the asynchronous sync until a
 * UserCenterEvent finishes it.
 */
package com.baidu.baidumaps.ugc.commonplace;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.MapPoiHelper;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.page.HomeCompanyRemindCallback;
import com.baidu.baidumaps.route.util.RoadConditionApi;
import com.baidu.baidumaps.route.util.RouteSearchUtils;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.TrafficRemindManager;
import com.baidu.baidumaps.route.util.TrafficRemindRequest;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.ugc.travelassistant.cache.TravelEmptyStub;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterSync;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.baidumaps.ugc.usercenter.goout.UserCenterEvent;
import com.baidu.baidumaps.voice.VoiceResultListener;
import com.baidu.baidumaps.voice.VoiceSearchDialog;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.net.NetworkUtils;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.usync.USyncManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索地址页面Task
 *
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CommonAddrSearchPage extends BasePage implements View.OnClickListener,
        View.OnKeyListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    public static final String HOME_SAVE_SUC = "setting_home_suss";
    public static final String COMPANY_SAVE_SUC = "setting_company_suss";
    /**
     * Set to the hosting activity in onCreateView and used for inflation, input-method lookups,
     * toasts and launching picker activities, so nothing here may run before onCreateView.
     */
    private Context hostContext;
    private LinearLayout rootView;

    private View backButton;

    private TextView historyButton;

    private EditText searchInput;

    private ListView suggestionList;

    // 建议搜索数据
    private ArrayList<HashMap<String, Object>> suggestionItems;

    /**
     * Assigned in dispatchResultShow just before a PoiResultTask is started; the task snapshots
     * it, so reassigning it afterwards affects only later tasks.
     */
    private PoiResult poiResult = null;

    // 搜索的回调
    private SearchResponse searchCallback = null;

    // 是 家 还是 公司 的地址编辑
    private String fromPage = "";

    /**
     * Taken from the "addr" argument; when non-empty and fromPage is "user_add", isUserAddMode is
     * true and this value is passed as the first argument to CommonplaceShortcut.addUserAddress.
     */
    private String initialAddr = "";

    // 设置完远距路况后，要返回的页面类型 String
    private String trafficRemindFromType = "";

    // 添加输入出发点终点时带回的标志
    private int inputStartEnd = 0;

    // 地址列表中最后选中项
    private String pendingName = "";
    /**
     * Both pending fields are written by onAddressChosen before any sync starts and read back when
     * a type 2 UserCenterEvent arrives, so the save can be completed after the upload returns.
     */
    private String pendingGeo = "";

    /**
     * The clear button and the progress spinner swap places: while a suggestion request is in
     * flight the spinner shows and the clear button hides, and updateCleanButton reverses this
     * when any response arrives.
     */
    private ImageView clearButton = null;
    private ProgressBar searchProgress = null;

    // listview适配器
    private SuggestionAdapter suggestionAdapter = null;

    // 常用地点标注
    private LinearLayout mapSelectContainer = null;

    // 最近收藏夹
    private LinearLayout favoriteContainer = null;

    // 语音搜索button
    private ImageView voiceButton = null;

    // 在地图选取的位置
    private Point selectedPoint = null;

    /**
     * Read from the "fromGuidebubble" argument. When true the input gets a home- or
     * company-specific hint, the "我的位置" row is not added, and choices also call
     * MapPoiHelper.navigateToPoi and show a success toast.
     */
    private boolean fromGuideBubble;

    /**
     * Geo strings arriving in search results are parsed back into points here; points picked on
     * the map are turned into geo strings by pointToGeo before reaching onAddressChosen.
     */
    private Point geoToPoint(String geo) {
        return CoordinateUtil.geoStringToPoint(geo);
    }

    private String pointToGeo(Point point) {
        return CommonplaceShortcut.pointToString(point);
    }

    /**
     * Builds the result returned to the traffic-remind "add new" flow instead of saving anything.
     * The point is truncated to integer coordinates and inputStartEnd is echoed back unchanged; pt
     * must not be null, since getIntX is called on it.
     */
    public Bundle getGoBackBundle(String maddr, Point pt) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", inputStartEnd);
        bundle.putString("route_traffic_create_line_type_addr",
                maddr);
        bundle.putInt("route_traffic_create_line_type_loc_x",
                pt.getIntX());
        bundle.putInt("route_traffic_create_line_type_loc_y",
                pt.getIntY());
        return bundle;
    }

    /**
     * Stores the address under the key fromPage and posts a TravelEmptyStub on the bus whatever
     * the outcome. Only a DUPLICATE result shows a toast, using the task container activity as the
     * context rather than hostContext.
     */
    private void saveCommonAddr(String maddr, String mGeo) {
        CommonplaceShortcut.AddResult state = CommonplaceShortcut.addAddress(maddr, mGeo, fromPage);
        BMEventBus.getInstance().post(new TravelEmptyStub());
        if (state == CommonplaceShortcut.AddResult.DUPLICATE) {
            Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
            MToast.makeText(context, context.getString(R.string.user_add_duplicate), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network availability is checked once, when the view is created: online the button gets this
     * page as its click listener, offline it is hidden and no listener is set.
     */
    private void initVoiceButton() {
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_searchbox_search_voice);
        if (NetworkUtils.isNetworkAvailable(hostContext)) {
            voiceButton.setOnClickListener(this);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only status 3 is acted on: a null result array shows a not-found toast, otherwise the first
     * recognised string fills the input. Every other status is ignored.
     */
    private void onVoiceResult(String[] result, int status) {
        switch (status) {
            case 3:
                if (result == null) {
                    MToast.show(hostContext, "未找到相关结果");
                } else {
                    setSearchText(searchInput, result[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * setText fires the input's TextWatcher synchronously, which starts a suggestion request,
     * shows the spinner and hides the clear button; the two visibility calls after it run later
     * and override that state. The selection puts the caret after the inserted text.
     */
    private void setSearchText(EditText textView, String text) {
        if (textView != null && text != null) {
            textView.requestFocus();
            textView.setText(text);
            textView.setSelection(text.length());
            clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            searchProgress.setVisibility(View.GONE);
        }
    }


    /**
     * The map-pick and favourites containers are found in rootView, so these init methods must run
     * after createView inflates the layout.
     */
    private void initMapSelectButton() {
        mapSelectContainer = (LinearLayout) rootView.findViewById(R.id.mapselect_container);
        mapSelectContainer.setOnClickListener(this);
    }

    private void initFavoriteButton() {
        favoriteContainer = (LinearLayout) rootView.findViewById(R.id.favorite_container);
        favoriteContainer.setOnClickListener(this);
    }

    /**
     * Maps fromPage to pt_sel_type 5, 6 or 7 for home, company and user_add; any other value,
     * including "trip", adds no extra. The picker's answer comes back to onActivityResult under
     * request code 1.
     */
    private void startMapSelect() {
        Intent intent = new Intent(hostContext, SelectPointTask.class);
        if (!TextUtils.isEmpty(fromPage)) {
            if (fromPage.equals("home")) {
                intent.putExtra("pt_sel_type", 5);
            } else if (fromPage.equals("company")) {
                intent.putExtra("pt_sel_type", 6);
            } else if (fromPage.equals("user_add")) {
                intent.putExtra("pt_sel_type", 7);
            }
        }
        startActivityForResult(intent, 1);
    }

    /**
     * The node_type is nested in a bundle under the FAV_SELECT_BUNDLE key; the picker's answer
     * comes back under request code 2 and is read from the NEARBY_BUNDLE extra.
     */
    private void startFavSelect() {
        Intent intent = new Intent(hostContext, FavSelectTask.class);
        Bundle bundle = new Bundle();
        bundle.putInt("node_type", 2);
        intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the view is built because createView uses fromGuideBubble and
        // fromPage to choose the hint and the initial list rows.
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getPageArguments();
        if (bundle != null) {
            // A missing key makes getString return null, which replaces the empty-string default
            // of fromPage or initialAddr.
            fromPage = getPageArguments().getString("from");
            initialAddr = getPageArguments().getString("addr");
            fromGuideBubble = getPageArguments().getBoolean("fromGuidebubble");
            // trafficRemindFromType keeps its empty default unless the key is present, and
            // inputStartEnd is read only in the "add_new" traffic-remind mode, otherwise it stays
            // 0.
            if (bundle.containsKey("traffic_remind_setting_page_from_type")) {
                trafficRemindFromType = bundle.getString("traffic_remind_setting_page_from_type");
            }
            if (!TextUtils.isEmpty(trafficRemindFromType)
                    && TextUtils.equals(trafficRemindFromType, "traffic_remind_setting_page_from_type_add_new")) {
                if (bundle.containsKey("input_start_end")) {
                    inputStartEnd = bundle.getInt("input_start_end");
                }
            }
        }
        hostContext = getActivity();
        // Both are reset so a recreated view starts with no earlier map pick.
        rootView = null;
        selectedPoint = null;
        return createView();
    }

    /**
     * Inflates the layout and wires every control to this page; it fills suggestionItems before
     * the adapter is created so the first screen already shows the initial rows.
     */
    private View createView() {
        rootView = (LinearLayout) View.inflate(hostContext, R.layout.common_addr_search, null);
        backButton = rootView.findViewById(R.id.iv_searchbox_search_back);
        backButton.setOnClickListener(this);

        // The layout's history button is used as the save button: it is relabelled with
        // R.string.save and starts hidden and disabled; updateButtonVisibility shows it once there
        // is input.
        historyButton = (TextView) rootView
                .findViewById(R.id.tv_searchbox_history_search);
        historyButton.setOnClickListener(this);
        historyButton.setEnabled(false);
        historyButton.setVisibility(View.GONE);
        historyButton.setText(R.string.save);

        searchInput = (EditText) rootView
                .findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including programmatic setText calls from voice results,
                // list selection and item clicks.
                updateButtonVisibility();    // 控制保存按钮和语音按钮是否显示
                // Keys of more than 99 characters after trimming fall through every branch, so the
                // list and spinner stay as they were.
                String key = searchInput.getText().toString().trim();
                // 检测输入的合法性
                if (key.length() <= 99) {
                    // Blank input rebuilds the default list: the "我的位置" row (outside guide-bubble
                    // mode) followed by up to 20 history entries with no highlighting.
                    if (TextUtils.isEmpty(key)) {
                        resetSuggestions(); // 重置list数据
                        loadSearchHistory(""); // 加载搜索历史
                        suggestionAdapter.notifyDataSetChanged(); // 通知显示
                    } else {
                        // A new callback replaces the field so a progress-dialog cancel targets
                        // this latest request; the response arrives in dispatchResultShow under
                        // type 506 and is handled by handleSuggestionResponse.
                        searchCallback = new SearchCallback();
                        SearchControl.searchRequest(new SuggestionSearchWrapper(
                                key, 0, getCurrentLocationPoint(), "1", 5), searchCallback);// 搜索
                        if (!TextUtils.isEmpty(key)) {
                            // The spinner stays until updateCleanButton runs on the response. The
                            // save button is enabled here on the first non-blank input, and no
                            // shown code disables it again.
                            searchProgress.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.GONE);
                            historyButton.setEnabled(true);
                        } else {
                            clearButton.setVisibility(View.GONE);
                            resetSuggestions();
                            suggestionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        searchInput.setOnKeyListener(this);

        // In guide-bubble mode a fromPage other than home or company sets no hint, leaving
        // whatever hint the layout defines.
        if (fromGuideBubble) {
            if (TextUtils.equals(fromPage, "home")) {
                searchInput.setHint(R.string.please_input_home_name_or_address);
            }
            if (TextUtils.equals(fromPage, "company")) {
                searchInput
                        .setHint(R.string.please_input_company_name_or_address);
            }
        } else {
            searchInput.setHint(R.string.please_input_name_or_address);
        }

        clearButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_clean);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);

        searchProgress = (ProgressBar) rootView
                .findViewById(R.id.progress_search_start);
        searchProgress.setVisibility(View.GONE);

        // The adapter keeps a reference to this same list, so resetSuggestions and
        // loadSearchHistory mutate what is displayed, followed by notifyDataSetChanged.
        suggestionItems = new ArrayList<HashMap<String, Object>>();
        resetSuggestions();

        loadSearchHistory("");

        suggestionList = (ListView) rootView
                .findViewById(R.id.ListView_sug_search);
        // SuggestionAdapter supplies its own getView; the item layout and the title/info view ids
        // given here match the rows it builds.
        suggestionAdapter = new SuggestionAdapter(
                hostContext,
                suggestionItems,
                R.layout.common_listitem_multiline,
                new String[] { "ItemTitle", "ItemText" },
                new int[] { R.id.tv_listitem_multiline_title,
                        R.id.tv_listitem_multiline_info }

        );

        // Selecting a row (focus navigation rather than a tap) copies its visible title into the
        // input, which fires the TextWatcher and starts a suggestion search for that text.
        suggestionList
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        TextView titleView = (TextView) view
                                .findViewById(R.id.tv_listitem_multiline_title);
                        String title = titleView.getText().toString();

                        searchInput.setText(title);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        suggestionList.setAdapter(suggestionAdapter);
        // Taps go to this page's onItemClick, which either reverse-geocodes the current location
        // or runs a full search for the tapped title.
        suggestionList.setOnItemClickListener(this);

        initVoiceButton();
        initMapSelectButton();
        initFavoriteButton();

        // Shows the rows prepared above by resetSuggestions and loadSearchHistory.
        suggestionAdapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * 执行搜索
     *
     */
    private void performSearch() {
        // Whitespace-only input is rejected here even though onKey only checks for non-empty
        // untrimmed text.
        String query = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            MToast.makeText(hostContext, "请输入有效的查询地址",
                    Toast.LENGTH_LONG).show();
        } else {
            InputMethodManager im = (InputMethodManager) hostContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            // da_src is set only for home and company pages; rp_filter is always sent as an empty
            // value.
            HashMap<String, Object> options2s = new HashMap<>();
            if (!TextUtils.isEmpty(fromPage)) {
                if (fromPage.equals("home")) {
                    options2s.put("da_src","poiSerchPG.setHomeBt");
                } else if (fromPage.equals("company")) {
                    options2s.put("da_src","poiSerchPG.setComBt");
                }
            }
            options2s.put("rp_filter","");
            // The dialog's cancel reads searchCallback when cancel happens, so it cancels the
            // callback assigned just below rather than any earlier one.
            MProgressDialog.show(getActivity(), null,
                    "正在搜索您所需的信息...",
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (searchCallback != null) {
                                SearchControl.cancelRequest(searchCallback);
                            }
                        }
                    });
            searchCallback = new SearchCallback();
            // The request carries the current map bounds, the map level cast to int and the user's
            // location (null when invalid); its result returns through SearchCallback to
            // dispatchResultShow.
            SearchControl.searchRequest(new OneSearchWrapper(query,
                            String.valueOf(0), 0, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(),
                            getCurrentLocationPoint(), options2s),searchCallback);
        }
    }

    /**
     * 按钮显示切换
     */
    private void updateButtonVisibility() {
        // 有输入时显示保存按钮并隐藏语音按钮，否则相反
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            // The check is on untrimmed text, so input of only spaces shows the save button, while
            // the clear button logic uses trimmed text and stays hidden.
            historyButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            historyButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 重置建议搜索适配器
     */
    private void resetSuggestions() {
        // Callers must call notifyDataSetChanged afterwards. The "我的位置" row is stored with type 4,
        // which SuggestionAdapter renders with a location icon and colour and onItemClick
        // recognises by its title text.
        suggestionItems.clear();
        if (!fromGuideBubble) {
            HashMap<String, Object> map0 = new HashMap<String, Object>();
            map0.put("ItemTitle", "我的位置");
            map0.put("ItemText", "");
            map0.put("type", 4);
            suggestionItems.add(map0); // 添加列表项
        }
    }

    /***
     * 读取历史数据
     *
     * @param inputStr
     *            输入字符
     */
    private void loadSearchHistory(String inputStr) {

        // Without a history instance no history rows are added and the list keeps only what
        // resetSuggestions put there.
        if (FavoriteHistory.getSearchHistoryInstance() == null) {
            return;
        }

        ArrayList<FavHistoryInfo> array = null;
        // History is asked for at most 20 entries matching inputStr, and the loop also stops at
        // 20. Rows are appended, not replacing existing ones, so callers reset the list first.
        array = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(
                inputStr, 20);

        if (array != null) {
            for (int iIndex = 0; iIndex < array.size() && iIndex < 20; iIndex++) {

                // 每个节点获得key
                String key = array.get(iIndex).generateKey();

                // Titles go through convertHistoryToHtml so the matching prefix is coloured when
                // SuggestionAdapter renders them with Html.fromHtml; rows get type 0, which
                // selects the history icon.
                key = convertHistoryToHtml(key, inputStr);

                String subtitle = array.get(iIndex).strHisExtraValue;

                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = "";
                }
                HashMap<String, Object> map0 = new HashMap<String, Object>();
                // 把名称和附加信息作为列表的一项
                map0.put("ItemTitle", key);
                map0.put("ItemText", subtitle);
                map0.put("type", 0);
                suggestionItems.add(map0); // 添加列表项
            }
        }
    }

    /**
     * Wraps the part of key that matches inputStr in a font tag. With input "park" and key
     * "parkside", "</font>" is inserted at index 4 and the opening tag is prefixed, giving the
     * tagged "park" followed by plain "side". Empty input or input equal to key wraps the whole
     * key; a key not starting with inputStr is returned without markup.
     */
    public String convertHistoryToHtml(String key, String inputStr) {
        StringBuilder keyBuilder = new StringBuilder(key);

        if (TextUtils.isEmpty(inputStr)) {
            keyBuilder.append("</font>");
            keyBuilder.insert(0, "<font color=" + "\"#333333\"" + ">");
            key = keyBuilder.toString();
        } else if (keyBuilder.indexOf(inputStr) == 0) {
            // 添加到头部的
            if (keyBuilder.length() == inputStr.length()) {
                keyBuilder.append("</font>");
            } else {
                keyBuilder.insert(inputStr.length(), "</font>");
            }
            keyBuilder.insert(0, "<font color=" + "\"#333333\"" + ">");
            key = keyBuilder.toString();
        }
        return key;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Clearing fires the TextWatcher's blank-input branch, so the list is rebuilt to the
        // default rows before the base class restores state.
        searchInput.getText().clear();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the onEventMainThread handlers receive
        // events only while the page is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes the input takes focus and the soft keyboard is requested.
        InputMethodManager im = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput.requestFocus();
        im.showSoftInput(searchInput, 0);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared voice search dialog used by the voice button.
        VoiceSearchDialog.release();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Search and Enter are consumed on both key down and key up so nothing else handles them;
        // the search itself runs only on key down and only when the input is non-empty.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchInput != null
                        && !TextUtils.isEmpty(searchInput.getText().toString())) {
                    performSearch();
                }

                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示删除按钮
     */
    private void updateCleanButton() {
        // The spinner is always hidden here, since it is called when a response of any type
        // arrives; the clear button shows only for non-blank trimmed input.
        searchProgress.setVisibility(View.GONE);
        String input = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 逆地理检索
     */
    private void reverseGeocode(int x, int y) {
        // The integer coordinates become the query point and the "bt" value is passed in the extra
        // bundle. The outcome arrives in dispatchResultShow, where the 932 branch reads an
        // AddrResult and finishes the choice.
        Point pt = new Point(x, y);
        Bundle bundle = new Bundle();
        bundle.putInt("bt", 2);

        // As in performSearch, cancelling the dialog cancels whatever callback the field holds at
        // that moment, which is the one assigned below.
        MProgressDialog.show(getActivity(), null,
                "正在搜索您所需的信息...",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (searchCallback != null) {
                            SearchControl.cancelRequest(searchCallback);
                        }
                    }
                });
        searchCallback = new SearchCallback();
        SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(pt, bundle), searchCallback);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only the presence of data decides; resultCode is not consulted, so a picker that returns
        // no intent leaves the page unchanged.
        if (data == null) {
            return;
        }
        Bundle bundle;
        switch (requestCode) {
            case 1:  // 地图选点
                // Missing extras default the coordinates to 0.
                selectedPoint = new Point(data.getDoubleExtra("ptx", 0), data.getDoubleExtra("pty", 0));
                String name = data.getStringExtra("address");
                // Guide-bubble mode saves even when the name is empty. Otherwise an empty name
                // triggers a reverse geocode to obtain one, and the traffic-remind "add_new" mode
                // returns the point to the caller instead of saving it.
                if (fromGuideBubble) {
                    MapPoiHelper.navigateToPoi(selectedPoint, name);
                    onAddressChosen(name, "", pointToGeo(selectedPoint), "");
                } else if (TextUtils.isEmpty(name)) {
                    reverseGeocode(selectedPoint.getIntX(), selectedPoint.getIntY());
                } else {
                    if (TextUtils.equals(trafficRemindFromType, "traffic_remind_setting_page_from_type_add_new")) {
                        bundle = getGoBackBundle(name, selectedPoint);
                        getTask().goBack(bundle);
                    } else {
                        String geo = pointToGeo(selectedPoint);
                        onAddressChosen(name, "", geo, "");
                    }
                }
                break;
            case 2: // 周边搜索  最近收藏夹
                bundle = data.getBundleExtra("com.baidu.BaiduMap.NEARBY_BUNDLE");
                // A missing NEARBY_BUNDLE does nothing. In guide-bubble mode the address is saved
                // before navigating and no uid is passed; the normal path passes the returned uid,
                // defaulting to "".
                if (bundle != null) {
                    if (fromGuideBubble) {
                        Point point = new Point(bundle.getInt("center_pt_x"), bundle.getInt("center_pt_y"));
                        String geo = pointToGeo(point);
                        onAddressChosen(bundle.getString("nearby_name"), "", geo, "");
                        MapPoiHelper.navigateToPoi(point, bundle.getString("nearby_name"));
                    } else {
                        if (TextUtils.equals(trafficRemindFromType, "traffic_remind_setting_page_from_type_add_new")) {
                            bundle = getGoBackBundle(bundle.getString("nearby_name"), new Point(bundle.getInt("center_pt_x"), bundle.getInt("center_pt_y")));
                            getTask().goBack(bundle);
                        } else {
                            String geo = pointToGeo(new Point(bundle.getInt("center_pt_x"), bundle.getInt("center_pt_y")));
                            String uid = bundle.getString("uid", "");
                            onAddressChosen(bundle.getString("nearby_name"), "", geo, uid);
                        }
                    }
                }
        }
    }

    // 处理搜索结果的显示
    public void dispatchResultShow(int resultType) {
        // Every result type first dismisses any progress dialog; updateCleanButton then recomputes
        // the clear button and hides the spinner, overriding the visibility set just above.
        MProgressDialog.dismiss();
        if (searchInput != null && searchInput.getText() != null
                && !TextUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
        }

        updateCleanButton();
        // Suggestion responses (506) leave the keyboard up so the user can keep typing; every
        // other result hides it if it is active for the input.
        if (resultType != 506) {
            InputMethodManager im = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im.isActive(searchInput)) {
                im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
        switch (resultType) {
            case 11:
                // poiResult is written here on the main thread and copied by PoiResultTask when it
                // is created.
                ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(1);
                // The item stored under cache key 1 is cast to PoiResult; PoiResultTask parses it
                // off the main thread and shows one match, a not-found toast, or a choice dialog.
                poiResult = (PoiResult) item.messageLite;
                new PoiResultTask().execute();
                break;
            case 932:
                // A null AddrResult ends here with no message, the dialog already dismissed.
                // Otherwise the traffic-remind "add_new" mode returns the address and point to the
                // caller, and every other mode saves it through onAddressChosen with an empty
                // description and uid.
                AddrResult addrResult = (AddrResult) SearchResolver.getInstance()
                        .querySearchResult(11, 1);

                if (addrResult != null) {
                    if (TextUtils.equals(trafficRemindFromType, "traffic_remind_setting_page_from_type_add_new")) {
                        Bundle bundle = getGoBackBundle(addrResult.address,
                                addrResult.getPoint());
                        getTask().goBack(bundle);
                    } else {
                        String geo = pointToGeo(addrResult.getPoint());
                        onAddressChosen(addrResult.address, "", geo, "");
                    }
                }
                break;

            case 506:
                // The item stored under cache key 13 is the suggestion response used to rebuild
                // the list.
                item = SearchResolver.getInstance().querySearchResultCache(13);
                SusvrResponse result = (SusvrResponse) item.messageLite;

                handleSuggestionResponse(result);
                break;
            case 2:
            case 7:
                // Result types 2 and 7 are refused with a toast saying a city cannot be used as a
                // common address.
                MToast.show(AppContextHolder.getAppContext(), "城市不能作为常用地址");
                break;
            default:
                // Any other type shows the message SearchResolver gives for its last recorded
                // error.
                MToast.show(AppContextHolder.getAppContext(),
                        SearchResolver.getInstance().getSearchErrorInfo(
                        SearchResolver.getInstance().getSearchResultError()));

                break;
        }
    }

    /**
     * Turns an error number into its SearchResolver message and shows it as a toast.
     */
    private void showSearchError(int errorNo) {
        MToast.show(hostContext,
                SearchResolver.getInstance().getSearchErrorInfo(errorNo));
    }

    /**
     * @description 处理搜索联想
     */
    private boolean handleSuggestionResponse(SusvrResponse response) {
        // Returns false and leaves the current rows unchanged when the response is null, when the
        // input has been cleared since the request, or when no POIs came back. Otherwise it
        // rebuilds the list as the "我的位置" row, highlighted history matches, then one type 1 row
        // per POI; for example 2 history matches and 3 POIs outside guide-bubble mode give 6 rows.
        boolean ret = false;
        updateCleanButton();
        if (response != null) {
            // The input is read when the response arrives, not when the request was sent, so
            // history is matched against what is typed now.
            String inputStr = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputStr)) {
                return ret;
            }

            int mPoiNums = response.getPoiArrayCount();
            if (mPoiNums == 0) {
                return ret;
            }

            resetSuggestions();
            loadSearchHistory(inputStr);
            for (int i = 0; i < mPoiNums; i++) {
                SusvrResponse.PoiElement poi = response.getPoiArray(i);

                HashMap<String, Object> map0 = new HashMap<String, Object>();
                // 把名称和地址作为列表的一项
                map0.put("ItemTitle", poi.getPoiName());
                map0.put("ItemText", poi.getSubTitle());
                // A distance is stored only when the server gives one.
                if (!TextUtils.isEmpty(poi.getDistance())) {
                    map0.put("ItemDistance", poi.getDistance());
                }
                map0.put("type", 1);
                suggestionItems.add(map0); // 添加列表项
            }

            suggestionAdapter.notifyDataSetChanged(); // 通知显示

            ret = true;

        }

        return ret;
    }

    /**
     * Returns null when the location is not valid; otherwise the longitude and latitude fields are
     * truncated to int. Every search request here passes this as the user position.
     */
    private Point getCurrentLocationPoint() {
        Point point = null;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
            point = new Point((int) curLoc.longitude, (int) curLoc.latitude);
        }
        return point;
    }

    /**
     * 搜索回调类
     */
    private class SearchCallback implements SearchResponse {
        @Override
        public void onSearchError(SearchError error) {
            // The error object passed in is not read; the toast text comes from SearchResolver's
            // last recorded error.
            MProgressDialog.dismiss();
            MToast.show(AppContextHolder.getAppContext(),
                    SearchResolver.getInstance().getSearchErrorInfo(
                    SearchResolver.getInstance().getSearchResultError()));
        }

        @Override
        public void onSearchComplete(SearchResponseResult result) {
            // Suggestion, POI and reverse-geocode requests all share this class, so the result
            // type alone decides the branch taken in dispatchResultShow.
            dispatchResultShow(result.getResultType());
        }
    }

    /**
     * @Description: 解析POI检索结果
     *
     */
    private class PoiResultTask extends AsyncTask {
        // Taken when the task is created, so a later search does not change what this task parses.
        private final PoiResult poiResult = CommonAddrSearchPage.this.poiResult;
        String[] names = null;
        String[] geos = null;
        /**
         * Filled on the worker thread and read in onPostExecute on the main thread; AsyncTask
         * orders those two steps. The names and geos arrays are indexed by result position, so
         * skipped entries leave null slots in them.
         */
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        @Override
        protected Object doInBackground(Object[] params) {
            // The return value is always 0 and showResults does not use it.
            return parseContents(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResults((Integer) result);
        }

        /**
         * Entries with an empty name or geo, or with POI type 2 or 4, are skipped; the rest keep
         * their result order. For 5 contents where the second lacks a geo and the fourth has type
         * 2, items ends with 3 entries.
         */
        protected Integer parseContents(final Object... params) {

            try {
                names = new String[poiResult.getContentsCount()];
                geos = new String[poiResult.getContentsCount()];
                for (int i = 0; i < poiResult.getContentsCount(); i++) {
                    PoiResult.Contents content = poiResult.getContents(i);
                    HashMap<String, String> mItem = new HashMap<String, String>();
                    if (TextUtils.isEmpty(content.getName())
                            || TextUtils.isEmpty(content.getGeo()) || content.getPoiType() == 2 || content.getPoiType() == 4) {
                        continue;
                    } else {
                        names[i] = content.getName();
                        geos[i] = content.getGeo();
                        mItem.put("name", content.getName());
                        mItem.put("addr", content.getAddr());
                        mItem.put("geo", content.getGeo());
                        mItem.put("uid", content.getUid());
                        items.add(mItem);
                    }
                }

            } catch (Exception e) {
                LogUtil2.printException(getClass().getName(), e.getMessage(), e);
            }
            return 0;
        }

        /**
         * Exactly one match is taken without asking, none shows a toast, and two or more open a
         * choice dialog; the SimpleAdapter is built every time but used only by that dialog.
         */
        protected void showResults(Integer result) {
            final SimpleAdapter adapter = new SimpleAdapter(hostContext, items, R.layout.commonplace_list_item, new String[] { "name", "addr" },
                    new int[] { com.baidu.sapi2.R.id.title, R.id.address });
            Bundle bundle;
            if (items != null) {
                if (items.size() == 1) {
                    // The traffic-remind "add_new" mode is checked before guide-bubble mode, so it
                    // wins when both apply and nothing is saved.
                    if (TextUtils.equals(trafficRemindFromType, "traffic_remind_setting_page_from_type_add_new")) {
                        bundle = getGoBackBundle(items.get(0).get("name"), geoToPoint(items.get(0).get("geo")));
                        getTask().goBack(bundle);
                    } else if (fromGuideBubble) {
                        MapPoiHelper.navigateToPoi(geoToPoint(items.get(0).get("geo")), items.get(0).get("name"));
                        onAddressChosen(items.get(0).get("name"), items.get(0).get("addr"), items.get(0).get("geo"), items.get(0).get("uid"));
                    } else {
                        onAddressChosen(items.get(0).get("name"), items.get(0).get("addr"), items.get(0).get("geo"), items.get(0).get("uid"));
                    }
                } else if (items.isEmpty()) {
                    MToast.makeText(hostContext,
                            "未找到结果，请确保名称无误后重试。", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The dialog's adapter is built on items, so the clicked index which maps
                    // straight back into items with the same three-way choice as the single-match
                    // case.
                    new BMAlertDialog.Builder(hostContext)
                            .setTitle("您要找的是：")
                            .setAdapter(adapter,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Bundle bundle;
                                            if (TextUtils.equals(trafficRemindFromType, "traffic_remind_setting_page_from_type_add_new")) {
                                                bundle = getGoBackBundle(items.get(which).get("name"), geoToPoint(items.get(which).get("geo")));
                                                getTask().goBack(bundle);
                                            } else if (fromGuideBubble) {
                                                MapPoiHelper.navigateToPoi(geoToPoint(items.get(which).get("geo")), items.get(which).get("name"));
                                                onAddressChosen(items.get(which).get("name"), items.get(which).get("addr"), items.get(which).get("geo"), items.get(which).get("uid"));
                                            } else {
                                                onAddressChosen(items.get(which).get("name"), items.get(which).get("addr"), items.get(which).get("geo"), items.get(which).get("uid"));
                                            }
                                        }
                                    }).show();
                }
            }
        }
    }

    /**
     *
     * @description 地址列表中最后选中项
     */
    private void onAddressChosen(String name, String addr, String geo, String uid) {
        // The "trip" page gets the choice back directly and nothing is saved or synced. Every
        // other page records the name for later sync, saves it to search history and shows a
        // progress dialog with no cancel listener, which is closed by saveShortCutInfoSub,
        // saveCommonPlaceAndFinish or the UserCenterEvent handler.
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals("trip")) {
            goBackTrip(name, addr, geo, uid);
        } else {
            pendingName = name;
            pendingGeo = geo;

            SuggestionHistoryInfo info = new SuggestionHistoryInfo();
            info.setTitle(name);
            info.setSubtitle(addr);
            // Map picks and reverse-geocode results arrive with an empty addr, so their history
            // entry has an empty subtitle.
            RouteSearchUtils.saveSearchHistory(info, "", "", "");

            MProgressDialog.show(getActivity(), null, "正在同步。。", null);

            // Logged in, home and company are uploaded together: the edited entry gets the new
            // name, geo and uid and is sent with the current other entry, and the save finishes
            // when a type 2 UserCenterEvent arrives. Other pages, including "user_add", go
            // straight to saveShortCutInfoSub.
            if (AccountManager2.getInstance().isLogin()) {
                if (TextUtils.equals(fromPage, "home")) {
                    ShortcutManager2.getInstance().setHomeUid(uid);
                    ShortcutSyncInfo info1 = ShortcutSyncInfo.getHomeInfo(false);
                    info1.setAddressInfo(name, geo, uid);
                    UserCenterSync.getInstance().uploadHomeAndCompany(info1, ShortcutSyncInfo.getCompanyInfo(false));
                    if (fromGuideBubble) {
                        ControlLogStatistics.getInstance().addArg("guidetype", "home");
                        ControlLogStatistics.getInstance().addLog("home_company_guide_bubble_edit_finish");
                        MToast.show(AppContextHolder.getAppContext(), "家设置成功");
                    }
                } else if (TextUtils.equals(fromPage, "company")) {
                    ShortcutManager2.getInstance().setCompanyUid(uid);
                    ShortcutSyncInfo info1 = ShortcutSyncInfo.getCompanyInfo(false);
                    info1.setAddressInfo(name, geo, uid);
                    UserCenterSync.getInstance().uploadHomeAndCompany(ShortcutSyncInfo.getHomeInfo(false), info1);
                    if (fromGuideBubble) {
                        ControlLogStatistics.getInstance().addArg("guidetype", "company");
                        ControlLogStatistics.getInstance().addLog("home_company_guide_bubble_edit_finish");
                        MToast.show(AppContextHolder.getAppContext(), "公司设置成功");
                    }
                } else {
                    saveShortCutInfoSub(name, geo);
                }
            } else {
                // Logged out, home and company are stored locally first; saveShortCutInfoSub then
                // returns from the page and saveCommonPlaces starts a sync whose result is only
                // logged.
                if (TextUtils.equals(fromPage, "home")) {
                    ShortcutManager2.getInstance().setHomeUid(uid);
                    ShortcutManager2.getInstance().setHomeAddress(name, geo);
                    if (fromGuideBubble) {
                        ControlLogStatistics.getInstance().addArg("guidetype", "home");
                        ControlLogStatistics.getInstance().addLog("home_company_guide_bubble_edit_finish");
                        MToast.show(AppContextHolder.getAppContext(), "家设置成功");
                    }
                } else if (TextUtils.equals(fromPage, "company")) {
                    ShortcutManager2.getInstance().setCompanyUid(uid);
                    ShortcutManager2.getInstance().setCompanyAddress(name, geo);
                    if (fromGuideBubble) {
                        ControlLogStatistics.getInstance().addArg("guidetype", "company");
                        ControlLogStatistics.getInstance().addLog("home_company_guide_bubble_edit_finish");
                        MToast.show(AppContextHolder.getAppContext(), "公司设置成功");
                    }
                }
                saveShortCutInfoSub(name, geo);
                UserCenterSync.getInstance().saveCommonPlaces(new USyncManager.ResponseCallback() {
                    @Override
                    public void onSyncResult(JSONObject responseJson) {
                        LogUtil2.e("USYNC", "csave onSuccess " + responseJson);
                    }

                    @Override
                    public void onResult(JSONObject response) {
                        LogUtil2.e("USYNC", "csave onFailure");
                    }
                });
            }
        }
    }

    /**
     * Returns the choice to the trip caller with "loc" built from the parsed point as "x,y" in
     * doubles; a point of (12.5, 3.0) gives "12.5,3.0". geo must parse, since the point is read
     * without a null check.
     */
    public void goBackTrip(String name, String addr, String geo, String uid) {
        Bundle bundle = new Bundle();

        Point temp = new Point();
        temp = geoToPoint(geo);
        String loc = temp.getDoubleX() + "," + temp.getDoubleY();

        bundle.putString("name", name);
        bundle.putString("uid", uid);
        bundle.putString("addr", addr);
        bundle.putString("loc", loc);

        getTask().goBack(bundle);
    }

    /**
     *
     * @description 主要处理常用地址设置回退
     */
    public void saveShortCutInfoSub(String adr, String geo) {
        // Acts only for home, company and user_add; for any other fromPage it does nothing and the
        // progress dialog stays open. The return bundle is the "ori_from" bundle from the
        // arguments when present, otherwise "from" 1 for home or 10 for company, otherwise empty,
        // always tagged with page_from.
        if (!TextUtils.isEmpty(fromPage)
                && (TextUtils.equals(fromPage, "home")
                || TextUtils.equals(fromPage, "company") || TextUtils.equals(fromPage, "user_add"))) {
            Bundle bundle = null;
            Bundle oriFrom = null;
            Bundle tempBundle = getArguments();
            if (tempBundle != null) {
                oriFrom = tempBundle.getBundle("ori_from");
            }
            if (oriFrom != null) {
                bundle = oriFrom;
            } else {
                if (fromPage != null) {
                    if (fromPage.equals("home")) {
                        bundle = new Bundle();
                        bundle.putInt("from", 1);
                    } else if (fromPage.equals("company")) {
                        bundle = new Bundle();
                        bundle.putInt("from", 10);
                    }
                }
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("page_from", "commonAddrSearchPage");

            // 家和公司都已设置时，同步远距路况。
            if (RouteSettings.getInstance().getCommonRouteNodeD() != null
                    && RouteSettings.getInstance().getCommonRouteNodeD()
                    .getLocation() != null
                    && !TextUtils.isEmpty(RouteSettings.getInstance()
                    .getCommonRouteNodeD().getKeyword())
                    && RouteSettings.getInstance().getCommonRouteNodeC() != null
                    && RouteSettings.getInstance().getCommonRouteNodeC()
                    .getLocation() != null
                    && !TextUtils.isEmpty(RouteSettings
                    .getInstance().getCommonRouteNodeC().getKeyword())) {

                // user_add never starts a road-condition sync; home and company request command
                // "2", which searchRoadCondition may change to "1".
                if (!TextUtils.equals(fromPage, "user_add")) {
                    searchRoadCondition("2", adr, geo);
                }

                // When both places are set, user_add with an initialAddr goes through
                // addUserAddress, user_add without one is saved with saveCommonAddr, and home or
                // company return with the bundle without calling saveCommonAddr. The two user_add
                // routes go back without a bundle.
                if (isUserAddMode()) {
                    saveCommonPlaceAndFinish(initialAddr, adr, geo);
                } else if (TextUtils.equals(fromPage, "user_add")) {
                    saveCommonAddr(adr, geo);
                    MProgressDialog.dismiss();
                    getTask().goBack();
                } else {
                    MProgressDialog.dismiss();
                    getTask().goBack(bundle);
                }
            } else {
                // When home or company is not yet set, every page except user_add with an
                // initialAddr is saved with saveCommonAddr and returns with the bundle.
                if (isUserAddMode()) {
                    saveCommonPlaceAndFinish(initialAddr, adr, geo);
                } else {
                    saveCommonAddr(adr, geo);
                    MProgressDialog.dismiss();
                    getTask().goBack(bundle);
                }
            }
        }
    }

    /**
     * @description 远距路况同步
     */
    private void searchRoadCondition(String command, String aname, String pt) {
        // Builds two reminders: company-to-home with road type "2" from the home settings, and
        // home-to-company with road type "1" from the company settings. Missing keys are generated
        // randomly, and missing repeat and time default to "1,2,3,4,5" and "18:00" for both.
        TrafficRemindRequest httpClient = new TrafficRemindRequest();
        List<RoadConditionApi.RoadCondition> rcds = new ArrayList<RoadConditionApi.RoadCondition>();

        RoadConditionApi.RoadCondition conditionCToH = new RoadConditionApi.RoadCondition();
        String mHomeRoadKey = RouteSettings.getInstance().getRemindKey(
                "home");
        String mCompanyRoadKey = RouteSettings.getInstance().getRemindKey(
                "company");
        boolean mHomeRemindOpen = RouteSettings.getInstance().isRemindSwitch(
                "home");
        boolean mCompanyRemindOpen = RouteSettings.getInstance()
                .isRemindSwitch("company");

        // 家或公司的提醒未打开时，改用命令"1"
        if (!mHomeRemindOpen || !mCompanyRemindOpen) {
            // For example, with the home reminder on and the company reminder off, a requested "2"
            // becomes "1" and the sync is sent through the three-argument call below.
            command = "1";
        }

        if (TextUtils.isEmpty(mHomeRoadKey)) {
            mHomeRoadKey = TrafficRemindManager.generateRandomKey();
        }
        RouteNodeInfo nodeCompany = new RouteNodeInfo();
        RouteNodeInfo nodeHome = new RouteNodeInfo();

        // The edited side gets a new node from aname and the parsed geo; the other side is taken
        // from RouteSettings, node D for the company and node C for home. Any fromPage other than
        // "home" is treated as the company here, which fits because user_add is filtered out
        // before this is called.
        if (TextUtils.equals(fromPage, "home")) {
            // create new home info
            nodeHome.setKeyword(aname);
            nodeHome.setLocation(RouteSearchUtils.geoStringToPoint(pt));
            nodeCompany = RouteSettings.getInstance().getCommonRouteNodeD();
        } else {
            nodeCompany.setKeyword(aname);
            nodeCompany.setLocation(RouteSearchUtils.geoStringToPoint(pt));
            nodeHome = RouteSettings.getInstance().getCommonRouteNodeC();
        }

        conditionCToH.roadKey = mHomeRoadKey;
        conditionCToH.repeat = RouteSettings.getInstance().getRemindRepeat(
                "home");
        if (TextUtils.isEmpty(conditionCToH.repeat)) {
            conditionCToH.repeat = "1,2,3,4,5";
        }
        conditionCToH.time = RouteSettings.getInstance().getRemindTime(
                "home");
        if (TextUtils.isEmpty(conditionCToH.time)) {
            conditionCToH.time = "18:00";
        }
        conditionCToH.startNode = nodeCompany;
        conditionCToH.endNode = nodeHome;
        conditionCToH.roadType = "2";
        conditionCToH.command = command;
        rcds.add(conditionCToH);

        RoadConditionApi.RoadCondition conditionHToC = new RoadConditionApi.RoadCondition();
        if (TextUtils.isEmpty(mCompanyRoadKey)) {
            mCompanyRoadKey = TrafficRemindManager.generateRandomKey();
        }
        conditionHToC.roadKey = mCompanyRoadKey;
        conditionHToC.repeat = RouteSettings.getInstance().getRemindRepeat(
                "company");
        if (TextUtils.isEmpty(conditionHToC.repeat)) {
            conditionHToC.repeat = "1,2,3,4,5";
        }
        conditionHToC.time = RouteSettings.getInstance().getRemindTime(
                "company");
        if (TextUtils.isEmpty(conditionHToC.time)) {
            conditionHToC.time = "18:00";
        }
        conditionHToC.startNode = nodeHome;
        conditionHToC.endNode = nodeCompany;
        conditionHToC.roadType = "1";
        conditionHToC.command = command;
        rcds.add(conditionHToC);

        // Only commands "1" and "2" send anything; both pass the same keys, times, repeats, switch
        // states and nodes to HomeCompanyRemindCallback, and command "1" uses the overload with an
        // extra null argument.
        if (TextUtils.equals("1", command)) {
            httpClient.syncRoadConditions(rcds,
                    new HomeCompanyRemindCallback(getActivity(),
                            conditionCToH.roadKey, conditionCToH.time,
                            conditionCToH.repeat, conditionHToC.roadKey,
                            conditionHToC.time, conditionHToC.repeat,
                            mHomeRemindOpen, mCompanyRemindOpen, nodeHome,
                            nodeCompany), null);
        } else if (TextUtils.equals("2", command)) {
            httpClient.syncRoadConditions(rcds,
                    new HomeCompanyRemindCallback(getActivity(),
                            conditionCToH.roadKey, conditionCToH.time,
                            conditionCToH.repeat, conditionHToC.roadKey,
                            conditionHToC.time, conditionHToC.repeat,
                            mHomeRemindOpen, mCompanyRemindOpen, nodeHome,
                            nodeCompany));
        }
    }

    private boolean isUserAddMode() {
        // True only for the "user_add" page opened with a non-empty initial address.
        return !TextUtils.isEmpty(initialAddr)
                && TextUtils.equals(fromPage, "user_add");
    }

    private void saveCommonPlaceAndFinish(String from, String addr, String geo) {
        // The from value is initialAddr; the duplicate toast is skipped when the page is no longer
        // attached to an activity, but the dialog is still dismissed and the page still goes back
        // without a bundle.
        CommonplaceShortcut.AddResult state = CommonplaceShortcut.addUserAddress(from, addr, geo);
        if (state == CommonplaceShortcut.AddResult.DUPLICATE && getActivity() != null) {
            MToast.makeText(getActivity(), getActivity().getString(R.string.user_add_duplicate), Toast.LENGTH_SHORT).show();
        }
        MProgressDialog.dismiss();
        getTask().goBack();
    }

    public void onEventMainThread (final UserCenterEvent event) {
        // Type 2 applies the synced list and then completes the save with the pending name and
        // geo; type 3 shows the error text, or "修改失败" when it is empty. Every type ends by
        // dismissing the progress dialog.
        switch (event.type) {
            case 2:
                UserCenterSync.applySyncedData((List) event.data);
                saveShortCutInfoSub(pendingName, pendingGeo);
                break;
            case 3:
                String error = (String) event.data;
                if (TextUtils.isEmpty(error)) {
                    MToast.show(getActivity(), "修改失败");
                } else {
                    MToast.show(getActivity(), error);
                }
                break;
            default:
                break;
        }
        MProgressDialog.dismiss();
    }

    public void onEventMainThread(RouteMessage routeMessage) {
        // Only route message 1028 is handled: it closes the dialog and leaves the page; all others
        // are ignored.
        if (routeMessage.what == 1028) {
            MProgressDialog.dismiss();
            goBack();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Copies the selected row's visible title into the input, which fires the TextWatcher and
        // a new suggestion search.
        TextView titleView = (TextView) view
                .findViewById(R.id.tv_listitem_multiline_title);
        String title = titleView.getText().toString();

        searchInput.setText(title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which,
            long id) {
        InputMethodManager im = (InputMethodManager) hostContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        TextView titleView = (TextView) view.findViewById(R.id.tv_listitem_multiline_title);

        // The "我的位置" row is recognised by its displayed title, not by its type; it reads the
        // current location without a validity check, stores it in selectedPoint and
        // reverse-geocodes it.
        String keyName = titleView.getText().toString().trim();
        if (!TextUtils.isEmpty(keyName)) {
            if (keyName.equals("我的位置")) {
                LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
                selectedPoint = new Point((int) loc.longitude, (int) loc.latitude);
                reverseGeocode((int) loc.longitude, (int) loc.latitude);
            } else {

                // Html.fromHtml turns the row's text into plain text. setText fires the
                // TextWatcher, which starts a suggestion request and assigns its own callback,
                // before the full search below replaces searchCallback again.
                keyName = Html.fromHtml(keyName).toString();
                searchInput.setText(keyName);
                searchInput.setSelection(keyName.length());

                // Unlike performSearch, no rp_filter option is added here.
                HashMap<String, Object> options2s = new HashMap<>();
                if (!TextUtils.isEmpty(fromPage) && fromPage != null) {
                    if (fromPage.equals("home")) {
                        options2s.put("da_src","poiSerchPG.setHomeBt");
                    } else if (fromPage.equals("company")) {
                        options2s.put("da_src","poiSerchPG.setComBt");
                    }
                }
                MProgressDialog.show(getActivity(), null,
                        "正在搜索您所需的信息...",
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (searchCallback != null) {
                                    SearchControl.cancelRequest(searchCallback);
                                }
                            }
                        });
                searchCallback = new SearchCallback();
                SearchControl.searchRequest(new OneSearchWrapper(keyName,
                        String.valueOf(0), 0, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(),
                        getCurrentLocationPoint(), options2s),searchCallback);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_searchbox_search_back:
                // Back hides the keyboard first and then leaves without a result bundle.
                InputMethodManager im = (InputMethodManager) hostContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                getTask().goBack();
                break;
            case R.id.iv_searchbox_search_clean:
                // Clearing the text fires the TextWatcher's blank-input branch; the keyboard is
                // also hidden here, and the list is set back to the default rows.
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                resetSuggestions(); // 重置list数据
                loadSearchHistory(""); // 读取历史
                suggestionAdapter.notifyDataSetChanged(); // 显示
                break;

            case R.id.iv_searchbox_search_voice:
                ControlLogStatistics.getInstance().addLog("ShortcutSettingPG.voiceButton");
                // Recognition starts only when the dialog opens with a 60000 timeout for the
                // map-centre city; the button is re-enabled on a result, on cancel, or when the
                // dialog cannot start.
                if (VoiceSearchDialog.getInstance().startVoiceSearch(hostContext, 60000,
                        RouteSearchUtils.getMapCenterCityId())) {
                    VoiceSearchDialog.getInstance().startRecognition(
                            new VoiceResultListener() {
                                @Override
                                public void onResult(String[] keyword, int errcode) {
                                    onVoiceResult(keyword, errcode);
                                    voiceButton.setEnabled(true);
                                }

                                @Override
                                public void onCancel() {
                                    voiceButton.setEnabled(true);
                                }
                            }, true);
                } else {
                    voiceButton.setEnabled(true);
                }
                break;
            case R.id.tv_searchbox_history_search:
                // The save button runs the same full search as the Enter key, logged under its own
                // statistic name.
                ControlLogStatistics.getInstance().addLog("myCommonPlacePG.save");
                performSearch();
                break;

            case R.id.mapselect_container:
                startMapSelect();
                break;
            case R.id.favorite_container:
                startFavSelect();
                break;
            default:
                break;
        }
    }

    /**
     * Renders each suggestion row by its "type" value: 4 shows the location icon and colour with
     * no info line, 0 the history icon, anything else the search icon; a missing type counts as 1.
     * Titles and info go through Html.fromHtml so the prefix markup from convertHistoryToHtml is
     * rendered.
     */
    public class SuggestionAdapter extends SimpleAdapter {
        private Context context;

        private ArrayList<HashMap<String, Object>> listItems;

        public SuggestionAdapter(Context mContext,
                ArrayList<HashMap<String, Object>> mListItem, int listItemsRes,
                String[] from, int[] to) {
            super(mContext, mListItem, listItemsRes, from, to);

            context = mContext;
            listItems = mListItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.common_listitem_multiline, parent, false);
                view.setClickable(false);

                viewHolder = new ViewHolder();

                viewHolder.titleView = (TextView) view
                        .findViewById(R.id.tv_listitem_multiline_title);
                viewHolder.infoView = (TextView) view
                        .findViewById(R.id.tv_listitem_multiline_info);
                viewHolder.leftImage = (ImageView) view
                        .findViewById(R.id.iv_listitem_multiline_left_image);
                viewHolder.dividerLine = (ImageView) view
                        .findViewById(R.id.divider_line);

                // Made visible when the row is created, but updateDivider hides it again on every
                // bind.
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String title = "";
            String des = "";
            int type = 1;

            HashMap<String, Object> data = listItems.get(position);
            if (!TextUtils.isEmpty((String) data.get("ItemTitle"))) {
                title = (String) data.get("ItemTitle");
            }
            if (!TextUtils.isEmpty((String) data.get("ItemText"))) {
                des = (String) data.get("ItemText");
            }
            if (data.containsKey("type") && data.get("type") != null) {
                type = (Integer) data.get("type");
            }

            // Every visibility is reset on each bind because a recycled row may still carry GONE
            // from a location row or an empty info line.
            viewHolder.titleView.setVisibility(View.VISIBLE);

            viewHolder.titleView.setGravity(Gravity.LEFT);
            viewHolder.titleView.setPadding(0, 0, 0, 0);
            viewHolder.infoView.setVisibility(View.VISIBLE);
            viewHolder.leftImage.setVisibility(View.VISIBLE);
            updateDivider(position, view, viewHolder);
            if (type == 4) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.sug_my_location_text_color));
                viewHolder.titleView.setText(Html.fromHtml(title));

                viewHolder.leftImage.setImageResource(R.drawable.route_search_my_location);
                viewHolder.infoView.setVisibility(View.GONE);

            } else {

                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
                viewHolder.infoView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));

                viewHolder.titleView.setText(Html.fromHtml(title));
                if (!TextUtils.isEmpty(des)) {
                    viewHolder.infoView.setText(Html.fromHtml(des));
                } else {
                    viewHolder.infoView.setVisibility(View.GONE);
                }
                if (type == 0) {
                    viewHolder.leftImage.setImageResource(R.drawable.icon_poi_history);
                } else {
                    viewHolder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
                }

            }

            return view;
        }
        private class ViewHolder {
            public TextView titleView;
            public TextView infoView;
            public ImageView leftImage;
            public ImageView dividerLine;
        }

        /**
         * The divider is hidden in both cases. A single row keeps whatever background it already
         * had, while multiple rows get a position-based selector.
         */
        private void updateDivider(int position, View view, ViewHolder holder) {
            if (getCount() == 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                view.setBackgroundResource(getItemBackground(position));
                holder.dividerLine.setVisibility(View.GONE);
            }
        }

        /**
         * The first row gets the top selector, the last the bottom one and all others the middle
         * one; 3 rows give top, middle, bottom, and 2 rows give top, bottom.
         */
        private int getItemBackground(int position) {
            int background;
            if (position == 0) {
                background = R.drawable.common_listitem_top_selector;
            } else if (position == getCount() - 1) {
                background = R.drawable.common_listitem_bottom_selector;
            } else {
                background = R.drawable.common_listitem_middle_selector;
            }
            return background;
        }
    }

}
