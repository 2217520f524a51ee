package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.poi.search.PoiSearchController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Place search input: a keyword box and a search button. Opened from the home map, the nearby
 * bar, result and detail pages. Arguments: "search_key" fills the box, "opearte_hint_txt" is
 * its hint; nearby searches ("is_from_nearby") search around "center_pt_x/y", the others run a
 * one-box search.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiSearchPage extends BasePage {
    private final PoiSearchController controller = new PoiSearchController();
    private EditText inputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.loadArguments(getPageArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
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
        return root;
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
