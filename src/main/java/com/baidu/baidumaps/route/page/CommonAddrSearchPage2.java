/*
 * Lets the user choose a place to save as a common address, either by typing a name, by picking
 * "my location", by picking a point on a map screen or by picking a favorite. Typing sends
 * suggestion requests, and tapping a row or the history button sends a full search. All requests
 * report back through the one searchResponse callback, which branches on the result key. The
 * shared listItems list backs the adapter and is always rebuilt in the same order: the my-location
 * row, then history rows, then suggestion rows. Each successful path ends by passing a bundle from
 * buildResultBundle to getTask().goBack, and a reverse geocode or map pick first stores
 * selectedPoint so the error path can still return a point.
 */
package com.baidu.baidumaps.route.page;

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
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.voice.VoiceSearchDialog;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

/**
 * This class is about commonplace search input page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CommonAddrSearchPage2 extends BasePage implements Observer {

    /**
     * Packs the chosen address and the point's integer coordinates under the keys addr, loc_x and
     * loc_y, the single result format used by every goBack path in this page; pt must be non-null
     * because getIntX is called on it directly.
     */
    public Bundle buildResultBundle(String maddr, Point pt) {
        Bundle bundle = new Bundle();
        bundle.putString("addr", maddr);
        bundle.putInt("loc_x", pt.getIntX());
        bundle.putInt("loc_y", pt.getIntY());
        return bundle;
    }

    private String searchText = "";
    /**
     * Set from getActivity() in onCreateView before the view is built, and used afterwards for
     * inflation, toasts, dialogs and system services.
     */
    private Context hostContext;
    private LinearLayout container;

    private View backView;

    private TextView historySearchView;

    private EditText searchInput;

    private ImageView cleanButton = null;

    private ProgressBar progressBar = null;

    private SuggestionAdapter adapter = null;

    private ListView suggestionList;

    /**
     * Holds the same list reference the adapter stores as its items, so callers mutate this list
     * in place and then call adapter.notifyDataSetChanged() to refresh the rows.
     */
    private ArrayList<HashMap<String, Object>> listItems;

    private LinearLayout mapSelectContainer = null;

    private LinearLayout favoriteContainer = null;

    private ImageView voiceButton = null;

    /**
     * Holds the point chosen from "my location" or the map screen while its address is reverse
     * geocoded; onSearchError falls back to it, and onCreateView resets it to null.
     */
    private Point selectedPoint = null;

    /**
     * Read from the "show_fav" page argument, defaulting to true; when false, bindFavoriteClick
     * hides the favorites row and its divider.
     */
    private boolean showFavorite = true;

    /**
     * Parses a POI geo string into a Point; PoiContentsTask.showResults uses it to turn the chosen
     * POI into a result.
     */
    private Point geoToPoint(String str) {
        return CoordinateUtil.geoStringToPoint(str);
    }

    /**
     * Acts only on status 3: a null names array shows a not-found toast, otherwise the first name
     * is written into the search box; every other status is ignored.
     */
    private void handleSearchStatus(String[] names, int statusID) {
        switch (statusID) {
            case 3:
                if (null == names) {
                    MToast.show(hostContext, "未找到相关结果");
                } else {
                    setInputText(searchInput, names[0]);
                }
                break;
            default:
                break;
        }
    }

    private void setInputText(EditText textView, String text) {
        if (textView == null || text == null) {
            return;
        }

        // Focus is requested before the text is set, and the cursor is then placed at the end, so
        // for "abc" the selection index is 3.
        textView.requestFocus();
        textView.setText(text);
        textView.setSelection(text.length());
        // The clean button tracks whether the new text is empty, and the progress bar is hidden
        // because a result has arrived.
        cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE
                : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    // 点击地图上选点的事件
    private void bindMapSelectClick() {
        mapSelectContainer = (LinearLayout) container
                .findViewById(R.id.mapselect_container);
        mapSelectContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMapSelect();
            }

        });
    }

    private void bindFavoriteClick() {
        favoriteContainer = (LinearLayout) container
                .findViewById(R.id.favorite_container);
        // Only the visibility changes when favorites are hidden; the click listener below is still
        // attached to the hidden row.
        if (!showFavorite) {
            favoriteContainer.setVisibility(View.GONE);
            container.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        favoriteContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFavoriteSelect();
            }

        });

    }

    // 打开地图选点的view
    private void openMapSelect() {
        Intent intent = new Intent(hostContext, SelectPointTask.class);
        // Request code 1 routes the map screen's reply to the first case of onActivityResult,
        // which reads ptx, pty and address from it.
        intent.putExtra("pt_sel_type", 7);
        startActivityForResult(intent, 1);
    }

    private void openFavoriteSelect() {
        Intent intent = new Intent(hostContext, FavSelectTask.class);
        Bundle bundle = new Bundle();
        // Request code 2 routes the favorites screen's reply to the second case of
        // onActivityResult, which reads the NEARBY_BUNDLE extra.
        bundle.putInt("node_type", 2);
        intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
        startActivityForResult(intent, 2);
    }

    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Builds a do-nothing listener once and caches it, but the method returns null in every case,
     * so the progress dialogs below receive null as their cancel listener.
     */
    protected DialogInterface.OnCancelListener getCancelListener() {
        if (cancelListener == null) {
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            };
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // show_fav is read before createContentView because bindFavoriteClick checks showFavorite
        // while wiring the view.
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bd = getPageArguments();
        if (bd != null && bd.containsKey("show_fav")) {
            showFavorite = bd.getBoolean("show_fav", true);
        }
        hostContext = getActivity();
        // Clearing container and selectedPoint means each view creation starts with no leftover
        // view or point from an earlier visit.
        this.container = null;
        selectedPoint = null;
        return createContentView();
    }

    /**
     * The text watcher, clean listener and list listeners use cleanButton, progressBar and
     * adapter, which are all assigned by the end of this method, so the page depends on none of
     * them firing while it runs.
     */
    private View createContentView() {

        container = (LinearLayout) View.inflate(hostContext,
                R.layout.common_addr_search, null);

        backView = container.findViewById(R.id.iv_searchbox_search_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = ((InputMethodManager) hostContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // page.
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                getTask().goBack();
            }
        });

        // 历史搜索键
        historySearchView = (TextView) container
                .findViewById(R.id.tv_searchbox_history_search);

        historySearchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("myCommonPlacePG.save");
                // The trimmed box text is the search keyword, so input made only of spaces takes
                // the empty branch and shows the toast.
                String keyWord = searchInput.getText().toString().trim();

                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(hostContext, "请输入有效的查询地址",
                            Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) hostContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    HashMap<String, Object> option = new HashMap<String, Object>();
                    // An empty rp_filter entry is the only option sent with this search.
                    option.put("rp_filter", "");

                    MProgressDialog.show(CommonAddrSearchPage2.this.getActivity(), null, "正在搜索您所需的信息...", getCancelListener());

                    // This search uses the located city code, or "1" without a fix, plus the
                    // current map bound, the map level cast to int and the possibly null current
                    // point; its result arrives in searchResponse.
                    SearchControl.searchRequest(
                            new OneSearchWrapper(
                                    keyWord,
                                    getCityCode(),
                                    0,
                                    MapInfoProvider.getMapInfo().getMapBound(),
                                    (int) MapInfoProvider.getMapInfo().getMapLevel(),
                                    getCurrentPoint(),
                                    option
                            ),
                            searchResponse
                    );
                }
            }
        });

        // 输入框
        searchInput = (EditText) container
                .findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setHint(R.string.please_input_name_or_address);

        // 清空键
        cleanButton = (ImageView) container
                .findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setOnClickListener(cleanClickListener);
        // The input starts empty, so the clean button starts hidden; updateCleanButton and
        // setInputText show it later.
        cleanButton.setVisibility(View.GONE);

        // 进度条
        progressBar = (ProgressBar) container
                .findViewById(R.id.progress_search_start);
        progressBar.setVisibility(View.GONE);

        // 列表
        listItems = new ArrayList<HashMap<String, Object>>();
        // The initial list holds the my-location row followed by up to 20 unfiltered history rows.
        addMyLocationItem();
        addHistoryItems("");
        suggestionList = (ListView) container
                .findViewById(R.id.ListView_sug_search);
        // The from/to mapping matches the row layout, but SuggestionAdapter.getView overrides the
        // binding and reads the list directly.
        adapter = new SuggestionAdapter(hostContext, listItems,
                R.layout.common_listitem_multiline, new String[]{"ItemTitle", "ItemText"},
                new int[]{R.id.tv_listitem_multiline_title,
                        R.id.tv_listitem_multiline_info}
        );
        // Moving the selection copies the row title into the box, which fires the text watcher and
        // starts a new suggestion request.
        suggestionList
                .setOnItemSelectedListener(itemSelectedListener);
        suggestionList.setAdapter(adapter);
        suggestionList.setOnItemClickListener(itemClickListener);

        voiceButton = (ImageView) container.findViewById(R.id.iv_searchbox_search_voice);
        // Voice input is hidden, and the history text view is shown as the search button.
        voiceButton.setVisibility(View.GONE);
        historySearchView.setVisibility(View.VISIBLE);

        bindMapSelectClick();
        bindFavoriteClick();
        adapter.notifyDataSetChanged();

        return container;
    }

    private void addMyLocationItem() {
        // The list is cleared here, so every rebuild must call this method first to keep the
        // my-location row at position 0.
        listItems.clear();
        HashMap<String, Object> mItem = new HashMap<String, Object>();
        // itemClickListener matches this exact title string to recognise the row, so the two must
        // change together.
        mItem.put("ItemTitle", "我的位置");
        mItem.put("ItemText", "");
        // Type 4 makes getView draw the location icon and hide the second line.
        mItem.put("type", 4);
        listItems.add(mItem);
    }

    /**
     * Appends history entries whose keys match keyword, with type 0 and a highlighted title; an
     * empty keyword lists unfiltered history.
     */
    private void addHistoryItems(String keyWord) {
        FavoriteHistory favHisInstance = FavoriteHistory.getSearchHistoryInstance();
        if (favHisInstance != null) {
            ArrayList<FavHistoryInfo> list = favHisInstance.getPoiHisKey(keyWord, 20);
            if (list != null) {
                // The loop stops at 20 rows even if the history returns more, because i and length
                // advance together.
                for (int length = 0, i = 0; i < list.size() && length < 20; i++, length++) {
                    String title = list.get(i).generateKey();
                    String itemTxt = highlightKeyword(title, keyWord);
                    String ItemText = list.get(i).strHisExtraValue;
                    // A missing extra value becomes "", which getView treats as no second line and
                    // hides.
                    if (TextUtils.isEmpty(ItemText)) {
                        ItemText = "";
                    }
                    HashMap<String, Object> mItem = new HashMap<String, Object>();
                    mItem.put("ItemTitle", itemTxt);
                    mItem.put("ItemText", ItemText);
                    mItem.put("type", 0);
                    listItems.add(mItem);
                }
            }
        }
    }

    /**
     * 高亮关键字
     */
    public String highlightKeyword(String str, String keyword) {
        // Returns HTML for Html.fromHtml: an empty keyword colours the whole string, a keyword at
        // index 0 colours only that prefix, and a keyword found elsewhere or not found leaves the
        // string unchanged.
        StringBuilder builder = new StringBuilder(str);
        if (TextUtils.isEmpty(keyword)) {
            builder.append("</font>");
            builder.insert(0 , "<font color=\"#333333\">");
        }else {
            int position = builder.indexOf(keyword);
            if (position == 0) {
                if(builder.length() == keyword.length()) {
                    builder.append("</font>");
                }else{
                    // For str "abcdef" and keyword "abc", the closing tag goes in at index 3 and
                    // the opening tag at 0, giving the coloured prefix "abc" followed by plain
                    // "def".
                    builder.insert(keyword.length(), "</font>");
                }
                builder.insert(0 , "<font color=\"#333333\">");
            }
        }
        return builder.toString();
    }

    View.OnClickListener cleanClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            // Clearing the box and resetting the list brings back the same state the page starts
            // with: no clean button, the my-location row and unfiltered history.
            searchInput.setText("");
            cleanButton.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) searchInput
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            addMyLocationItem();
            addHistoryItems("");
            adapter.notifyDataSetChanged();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable editable) {
            // Text longer than 99 characters after trimming is ignored, so no request is sent and
            // the list keeps its last contents.
            String curStr = searchInput.getText().toString().trim();
            if (curStr.length() > 99) {
                return;
            }
            if (TextUtils.isEmpty(curStr)) {
                // An empty box restores the starting list immediately, without a request.
                addMyLocationItem();
                addHistoryItems("");
                adapter.notifyDataSetChanged();
            } else {
                // The suggestion answer arrives in searchResponse, where its branch passes the
                // result to addPoiItems.
                SearchControl.searchRequest(
                        new SuggestionSearchWrapper(
                                curStr,
                                0,
                                getCurrentPoint(),
                                "1",
                                5
                        ),
                        searchResponse
                );
                if (!TextUtils.isEmpty(curStr)) {
                    // The spinner replaces the clean button while the request runs, and
                    // updateCleanButton reverses this when any response arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                    addMyLocationItem();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * suggestion的选中操作
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The text shown in the row's title view is copied into the box, so any HTML colour
            // markup has already been rendered away.
            TextView textView = (TextView) view
                    .findViewById(R.id.tv_listitem_multiline_title);
            String title = textView.getText().toString();
            searchInput.setText(title);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * 点击选择某条suggestion的操作
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The keyboard is closed before any branch, since each one either leaves the page or
            // opens a progress dialog.
            InputMethodManager imm = (InputMethodManager) hostContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

            TextView titleView = (TextView) view
                    .findViewById(R.id.tv_listitem_multiline_title);
            // The keyword comes from the clicked row's view rather than from listItems.
            String keyword = titleView.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                if (keyword.equals("我的位置")) {
                    // For the my-location row, the current fix is stored in selectedPoint before
                    // reverse geocoding, so onSearchError can still return that point.
                    LocationManager.LocData curPos = LocationManager.getInstance().getCurLocation(null);
                    selectedPoint = new Point((int)curPos.longitude,(int)curPos.latitude);
                    reverseGeocode((int)curPos.longitude,(int)curPos.latitude);
                } else {
                    // Html.fromHtml turns any remaining markup or entities into plain text, and
                    // the cleaned text is written into the box with the cursor at its end.
                    keyword = Html.fromHtml(keyword).toString();
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());

                    HashMap<String, Object> option = new HashMap<String, Object>();

                    MProgressDialog.show(CommonAddrSearchPage2.this.getActivity(), null, "正在搜索您所需的信息...", getCancelListener());

                    // Unlike the history button, this search passes the city code "0" and an empty
                    // option map; the result is handled by searchResponse.
                    SearchControl.searchRequest(
                            new OneSearchWrapper(
                                    keyword,
                                    String.valueOf(0),
                                    0,
                                    MapInfoProvider.getMapInfo().getMapBound(),
                                    (int) MapInfoProvider.getMapInfo().getMapLevel(),
                                    getCurrentPoint(),
                                    option
                            ),
                            searchResponse
                    );
                }

            }
        }
    };

    /**
     * Caches a row's subviews in its tag so recycled rows avoid repeated findViewById calls.
     */
    private static class ViewHolder {
        public TextView titleView;
        public TextView infoView;
        public ImageView leftImage;
        public ImageView dividerImage;
    }

    /**
     * Draws each row from the type, ItemTitle and ItemText keys of the same list the page mutates,
     * instead of SimpleAdapter's default binding.
     */
    public class SuggestionAdapter extends SimpleAdapter {

        private Context context = null;
        private ArrayList<HashMap<String, Object>> items;

        public SuggestionAdapter(Context mContext,
                               ArrayList<HashMap<String, Object>> mListItem, int listItems,
                               String[] from, int[] to) {
            super(mContext, mListItem, listItems, from, to);
            context = mContext;
            items = mListItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.common_listitem_multiline, parent, false);
                convertView.setClickable(false);

                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_title);
                holder.infoView = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_info);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_listitem_multiline_left_image);
                holder.dividerImage = (ImageView) convertView.findViewById(R.id.divider_line);
                holder.dividerImage.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows without a type key are drawn as type 1 suggestions.
            int type = 1;
            String titleTxt = "";
            String infoTxt = "";

            HashMap<String, Object> map = items
                    .get(position);
            if (!TextUtils.isEmpty((String) map.get("ItemTitle"))) {
                titleTxt = (String) map.get("ItemTitle");
            }
            if (!TextUtils.isEmpty((String) map.get("ItemText"))) {
                infoTxt = (String) map.get("ItemText");
            }
            if (map.containsKey("type") && map.get("type") != null) {
                type = (Integer) map.get("type");
            }

            // Visibility, gravity and padding are reset on every call because a recycled view may
            // still carry settings from the row it showed before.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.LEFT);
            holder.titleView.setPadding(0, 0, 0, 0);
            holder.infoView.setVisibility(View.VISIBLE);
            holder.leftImage.setVisibility(View.VISIBLE);

            updateItemBackground(position, convertView, holder);

            // Type 4 is the my-location row: it gets its own text colour and icon and has no
            // second line.
            if (type == 4) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.sug_my_location_text_color));
                holder.titleView.setText(Html.fromHtml(titleTxt));
                holder.leftImage.setImageResource(R.drawable.route_search_my_location);
                holder.infoView.setVisibility(View.GONE);
            }else{
                holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
                holder.infoView.setTextColor(context.getResources().getColor(R.color.common_text_color_hint));
                holder.titleView.setText(Html.fromHtml(titleTxt));

                // 附加信息
                if (!TextUtils.isEmpty(infoTxt)) {
                    holder.infoView.setText(Html.fromHtml(infoTxt));
                } else {
                    holder.infoView.setVisibility(View.GONE);
                }
                // Type 0 rows get the history icon, and every other non-location type gets the
                // search icon.
                if (type == 0) {
                    holder.leftImage.setImageResource(R.drawable.icon_poi_history);
                }else{
                    holder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
                }
            }
            return convertView;
        }

        private void updateItemBackground(int position, View convertView, ViewHolder holder) {
            // A single row keeps its current background, and with several rows the background is
            // chosen by position; the divider is hidden in both cases.
            if (getCount() == 1) {
                holder.dividerImage.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(getItemBackground(position));
                holder.dividerImage.setVisibility(View.GONE);
            }
        }

        private int getItemBackground(int position) {
            // With three rows, positions 0, 1 and 2 get the top, middle and bottom selectors; with
            // two rows, they get the top and bottom selectors.
            return position == 0 ? R.drawable.common_listitem_top_selector
                    : (position == getCount() - 1 ? R.drawable.common_listitem_bottom_selector
                    : R.drawable.common_listitem_middle_selector);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The search text is cleared before the base class restores view state.
        searchInput.getText().clear();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, the input gets focus and the soft keyboard is requested.
        InputMethodManager imm = (InputMethodManager) searchInput
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput.requestFocus();
        imm.showSoftInput(searchInput, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the voice dialog when the page is destroyed, even though the voice button is
        // hidden in this page.
        VoiceSearchDialog.release();
    }

    /**
     * Hides the spinner and shows the clean button exactly when the trimmed box text is non-empty.
     */
    private void updateCleanButton() {
        progressBar.setVisibility(View.GONE);
        String keyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            cleanButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.GONE);
        }
    }

    // 逆地理编码
    private void reverseGeocode(int x, int y) {
        // Sends the point with a bt value of 2; the progress dialog shown here is dismissed in
        // onSearchComplete, and the address arrives in its branch 11.
        Point pos = new Point(x, y);
        Bundle option = new Bundle();
        option.putInt("bt", 2);

        MProgressDialog.show(CommonAddrSearchPage2.this.getActivity(), null, "正在搜索您所需的信息...", getCancelListener());

        SearchControl.searchRequest(
                new ReverseGeocodeSearchWrapper(pos,option),
                searchResponse
        );
    }

    /**
     * Handles every request this page sends: text searches, suggestions and reverse geocodes.
     */
    private SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult response) {

            int key = SearchControl.typeToResultKey(response.getResultType());

            // The dialog is dismissed first, whatever the result type.
            MProgressDialog.dismiss();

            // 搜索已经返回，状态置为非请求中
            if (searchInput != null && searchInput.getText() != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
                cleanButton.setVisibility(View.VISIBLE);
            }

            // This recomputes the clean button from the box text, which decides the final state
            // after the check above.
            updateCleanButton();

            // The keyboard stays open for key 13 and key 0, so the user can keep typing while
            // suggestions update.
            if (key != 13 && key != 0) {
                InputMethodManager imm = (InputMethodManager) hostContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive(searchInput)) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }

            ResultCache.Item result;
            switch (key) {
                // POI检索的文本检索
                case 1:
                    MProgressDialog.dismiss();
                    // poiResult is assigned before the task is created because PoiContentsTask
                    // copies the field when it is constructed.
                    result = SearchResolver.getInstance().querySearchResultCache(1);
                    poiResult = (PoiResult) result.messageLite;
                    poiResult = (PoiResult) result.messageLite;
                    new PoiContentsTask().execute();
                    break ;

                // 逆地理编码查询
                case 11:
                    // A null address result leaves the user on the page; otherwise its point and
                    // address are returned.
                    AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
                    if(addrResult!=null){
                        final Point pt = addrResult.getPoint();
                        final String address = addrResult.address;
                        Bundle b = buildResultBundle(address, pt);
                        getTask().goBack(b);
                    }
                    break;

                // 建议检索结果
                case 13:
                    // Suggestion rows are added only if addPoiItems accepts the response.
                    result = SearchResolver.getInstance().querySearchResultCache(key);
                    // 收集Item
                    addPoiItems((SusvrResponse) result.messageLite);
                    break;

                //城市搜索
                case 5:
                    // A city is rejected as a common address and the user stays on the page.
                    MToast.show(AppContextHolder.getContext(), "城市不能作为常用地址");
                    break;

                default:
                    // Any other key shows the resolver's text for its current search error.
                    MToast.show(AppContextHolder.getContext(), SearchResolver.getInstance()
                            .getSearchErrorInfo(SearchResolver.getInstance().getSearchResultError()));
                    break;


            }


        }

        @Override
        public void onSearchError(SearchError error) {
            // A failed reverse geocode of a stored point still returns that point under a fixed
            // label; the error toast below is shown in every case, including after goBack.
            if (error.getResultType() == 5
                    && selectedPoint != null) {
                Bundle b = buildResultBundle("地图上的点", selectedPoint);
                getTask().goBack(b);

            }
            MToast.show(AppContextHolder.getContext(), SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
        }
    };

    /**
     * Returns false and leaves the list untouched if the response is null, the box has been
     * emptied before the reply arrived, or there are no POIs; otherwise it rebuilds the list and
     * returns true.
     */
    private boolean addPoiItems(SusvrResponse susvrResponse) {
        updateCleanButton();
        if (susvrResponse == null) {
            return false;
        }

        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }

        if (susvrResponse.getPoiArrayCount() == 0) {
            return false;
        }
        addMyLocationItem();
        // History is filtered by the current text, so with keyword "ab", 3 matching history
        // entries and 5 POIs the list has 1 + 3 + 5 = 9 rows.
        addHistoryItems(keyword);
        for (int i = 0; i < susvrResponse.getPoiArrayCount(); i++) {
            SusvrResponse.PoiElement poiElement = susvrResponse.getPoiArray(i);
            HashMap<String, Object> mItem = new HashMap<String, Object>();
            mItem.put("ItemTitle", poiElement.getPoiName());
            mItem.put("ItemText", poiElement.getSubTitle());
            if(!TextUtils.isEmpty(poiElement.getDistance())){
                mItem.put("ItemDistance", poiElement.getDistance());
            }
            // Type 1 makes getView draw these rows with the search icon.
            mItem.put("type", 1);
            listItems.add(mItem);
        }
        adapter.notifyDataSetChanged();

        return true;
    }

    /**
     * Returns null when there is no valid location fix; otherwise longitude and latitude are
     * truncated to int as x and y.
     */
    private Point getCurrentPoint() {
        Point point = null;
        if(LocationManager.getInstance().isLocationValid()){
            LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
            point = new Point((int)curLoc.longitude, (int) curLoc.latitude);
        }
        return point;
    }

    /**
     * Falls back to "1" when there is no valid fix; otherwise it returns the fix's city code as
     * is.
     */
    private String getCityCode(){
        String cc = "1";
        if(LocationManager.getInstance().isLocationValid()){
            LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(null);
            cc = curLoc.cityCode;
        }
        return cc;
    }


    /**
     * Written by the text-search branch of searchResponse and read once by each PoiContentsTask
     * when it is built.
     */
    private PoiResult poiResult;

    /**
     * Filters POI contents on a background thread and reacts to them on the UI thread. It copies
     * the poiResult field when it is created, so that field must be set before the task is made.
     */
    private class PoiContentsTask extends AsyncTask {
        /**
         * Because the task reads its own copy, a later search that replaces the page field does
         * not change a task that is already running.
         */
        private final PoiResult poiResult = CommonAddrSearchPage2.this.poiResult;
        String names[] = null;
        String geos[] = null;
        ArrayList<HashMap<String, String>> resultItems = new ArrayList<HashMap<String, String>>();

        @Override
        protected Object doInBackground(Object[] params) {
            return loadContents(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResults((Integer) result);
        }

        /**
         * Keeps only contents with a non-empty name and geo whose POI type is neither 2 nor 4;
         * skipped indexes stay null in names and geos but never enter resultItems.
         */
        protected Integer loadContents(Object... params) {

            try {
                names = new String[poiResult.getContentsCount()];
                geos = new String[poiResult.getContentsCount()];

                for (int i = 0; i < poiResult.getContentsCount(); i++) {
                    PoiResult.Contents poiContent = poiResult.getContents(i);
                    HashMap<String, String> mItem = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(poiContent.getName())
                            && !TextUtils.isEmpty(poiContent.getGeo())
                            && poiContent.getPoiType() != 2
                            && poiContent.getPoiType() != 4) {

                        names[i] = poiContent.getName();
                        geos[i] = poiContent.getGeo();
                        mItem.put("name", poiContent.getName());
                        mItem.put("addr", poiContent.getAddr());
                        mItem.put("geo", poiContent.getGeo());
                        resultItems.add(mItem);
                    }
                }
            } catch (Exception e) {
                LogUtil2.error(getClass().getName(), e.getMessage(), e);
            }
            // The return value is always 0, and showResults does not use it.
            return 0;
        }

        /**
         * Exactly one kept row is returned at once, no rows shows a toast, and several rows open a
         * chooser dialog; for example, 3 contents with one of POI type 2 leave 2 rows, so the
         * dialog opens.
         */
        protected void showResults(Integer result) {
            SimpleAdapter adapter = new SimpleAdapter(hostContext, resultItems,
                    R.layout.commonplace_list_item, new String[]{"name", "addr"},
                    new int[]{com.baidu.BaiduMap.R.id.title, R.id.address});
            if (resultItems != null) {
                if (resultItems.size() == 1) {
                    Bundle b = buildResultBundle(resultItems.get(0).get("name"), geoToPoint(resultItems.get(0).get("geo")));
                    getTask().goBack(b);
                } else if (resultItems.isEmpty()) {
                    Toast.makeText(hostContext, "未找到结果，请确保名称无误后重试。",
                            Toast.LENGTH_SHORT).show();
                } else {
                    new BMAlertDialog.Builder(hostContext).setTitle("您要找的是：")
                            .setAdapter(adapter,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // which is the tapped row's index in resultItems,
                                            // because the dialog's adapter is built on that same
                                            // list.
                                            Bundle b = buildResultBundle(resultItems.get(which).get("name"),
                                                    geoToPoint(resultItems.get(which).get("geo")));
                                            getTask().goBack(b);
                                        }
                                    }).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent from either screen is ignored, and the user stays on the page.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The map screen sends double coordinates, and either one defaults to 0.0 if it is
                // missing.
                double ptx = data.getDoubleExtra("ptx", 0.0f);
                double pty = data.getDoubleExtra("pty", 0.0f);
                // selectedPoint is stored before the reverse geocode so onSearchError can still
                // return this point.
                selectedPoint = new Point(ptx, pty);
                String address = data.getStringExtra("address");
                // Without an address the point is reverse geocoded using its integer coordinates;
                // with one, it is returned at once.
                if (TextUtils.isEmpty(address)) {
                    reverseGeocode(selectedPoint.getIntX(), selectedPoint.getIntY());
                } else {
                    Bundle b = buildResultBundle(address, selectedPoint);
                    getTask().goBack(b);
                }
                break;
            case 2:
                // The favorites screen replies with a bundle holding nearby_name and integer
                // center_pt_x and center_pt_y values; without that bundle nothing is returned.
                Bundle bundle = data
                        .getBundleExtra("com.baidu.BaiduMap.NEARBY_BUNDLE");
                if (bundle != null) {
                    Bundle b = buildResultBundle(
                            bundle.getString("nearby_name"),
                            new Point(bundle
                                    .getInt("center_pt_x"),
                                    bundle.getInt("center_pt_y")));
                    getTask().goBack(b);
                }
                break;
        }
    }
}
