package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.poi.item.PoiItemType;
import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.baidumaps.poi.model.SearchHistoryManager;
import com.baidu.baidumaps.poi.search.PoiSearchController;
import com.baidu.baidumaps.poi.search.PoiSearchController3;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.List;

/**
 * Place search input: a keyword box and a search button. Opened from the home map, the nearby
 * bar, result and detail pages. Arguments: "search_key" fills the box, "opearte_hint_txt" is
 * its hint; nearby searches ("is_from_nearby") search around "center_pt_x/y", the others run a
 * one-box search. While typing, the box asks for suggestions (PoiSearchController3); an empty box
 * lists the search history.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiSearchPage extends BasePage {
    private final PoiSearchController controller = new PoiSearchController();
    private final PoiSearchController3 sugController = new PoiSearchController3();
    private EditText inputView;
    /** The suggestions or the history, one row each. */
    LinearLayout itemsView;

    private final SearchResponse sugResponse = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(13);
            if (SearchControl.typeToResultKey(result.getResultType()) == 13 && item != null && inputView != null) {
                sugController.sugResponse = (SusvrResponse) item.messageLite;
                showItems(sugController.buildSuggestions(inputView.getText().toString()));
            }
        }

        @Override
        public void onSearchError(SearchError error) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.loadArguments(getPageArguments());
        sugController.setSearchModel(SearchHistoryManager.getInstance());
        sugController.readSearchArgs(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        itemsView = new LinearLayout(inflater.getContext());
        itemsView.setOrientation(LinearLayout.VERTICAL);
        inputView = new EditText(inflater.getContext());
        inputView.setSingleLine(true);
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Bundle args = getPageArguments();
        if (args != null) {
            String key = args.getString("search_key");
            if (!TextUtils.isEmpty(key)) {
                inputView.setText(key);
                inputView.setSelection(key.length());
            }
            String hint = args.getString("opearte_hint_txt");
            if (!TextUtils.isEmpty(hint)) {
                inputView.setHint(hint);
            }
        }
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        Button searchButton = new Button(inflater.getContext());
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        root.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(searchButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                requestSuggestion(s.toString());
            }
        });
        page.addView(root);
        page.addView(itemsView);
        requestSuggestion(inputView.getText().toString());
        return page;
    }

    /** An empty box shows the history; a keyword asks for suggestions, its history first. */
    void requestSuggestion(String key) {
        if (TextUtils.isEmpty(key.trim())) {
            showItems(sugController.loadHistoryList("", 10, false));
            return;
        }
        sugController.loadHistoryList(key.trim(), 1, true);
        PoiSearchController3.SearchState st = sugController.state;
        sugController.requestSuggestion(key, 0, st.mapCityCode, st.mapBound, st.mapLevel,
                new Point(st.locX, st.locY), sugResponse);
    }

    void showItems(List<PoiDisplayInfo> items) {
        itemsView.removeAllViews();
        for (final PoiDisplayInfo item : items) {
            final TextView row = new TextView(itemsView.getContext());
            final String name = item.getShortName() == null ? "" : item.getShortName().replaceAll(PoiSearchController3.HTML_TAG_REGEX, "");
            // A row that is the user's home or company is labelled as such (ShortcutSuggestHelper marks it).
            row.setText(item.getDigType() == PoiItemType.ITEM_TYPE_HOME ? "家(" + name + ")"
                    : item.getDigType() == PoiItemType.ITEM_TYPE_COMPANY ? "公司(" + name + ")" : name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() == PoiSearchController3.TYPE_CLEAR_HISTORY) {
                        sugController.clearHistory();
                        requestSuggestion("");
                    } else if (item.getType() == PoiSearchController3.TYPE_MORE_HISTORY) {
                        showItems(sugController.loadHistoryList("", 100, false));
                    } else if (!TextUtils.isEmpty(item.getUid())) {
                        // A suggested place opens itself by its uid, whichever city it lies in, as
                        // the trip helper's suggestion opens its place (TripAssistantListPage).
                        new OpenApiUrlHandler(new ActivityEntry(getActivity())).handleUrl("baidumap://map/place/detail?uid=" + item.getUid());
                    } else {
                        inputView.setText(name);
                        search();
                    }
                }
            });
            itemsView.addView(row);
        }
    }

    /** Searches the typed keyword, or the hint when the box is empty. */
    void search() {
        String key = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(key) && inputView.getHint() != null) {
            key = inputView.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".search");
        SuggestionHistoryInfo history = new SuggestionHistoryInfo();
        history.setTitle(key);
        sugController.state.selectedHistory = history;
        sugController.saveSuggestionToHistory(false);
        if (controller.fromNearby) {
            controller.searchAreaKeyword(key, false);
        } else {
            controller.searchOneKeyword(key, false);
        }
    }

    @Override
    public String getPageLogTag() {
        return "PoiSearchPG";
    }
}
