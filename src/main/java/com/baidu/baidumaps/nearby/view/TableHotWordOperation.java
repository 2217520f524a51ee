/*
 * A banner row that shows at most one promoted hot word, the first of the primary set, with an ad
 * or operation tag, and lets the user open or dismiss it. Data arrives through updateResult or
 * setWords. showAd then decides visibility by comparing the word's version sign with the sign
 * stored in a preferences file named hotword_operation. Tapping the banner forwards the click to
 * the nearby-search listener and logs it. Tapping close hides the banner and stores the word's
 * sign, so that version stays hidden on later showAd calls.
 */
package com.baidu.baidumaps.nearby.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordResult;
import com.baidu.baidumaps.common.provider.HotWordProvider;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.platform.comapi.map.config.Preferences;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class TableHotWordOperation extends LinearLayout implements
        View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when opening the favourite picker; the result
     * is delivered to the container activity, not to this view.
     */
    private static final int FAV_REQUEST_CODE = 100;
    public View.OnClickListener nearbySearchListener = null;
    private TextView textView;
    public View.OnClickListener moreListener = null;
    private Set<HotWord> primaryWords;
    private Set<HotWord> normalWords;
    private boolean isMore;
    private View contentView;
    private TextView tagView;
    private ImageView closeView;
    private boolean adVisible;
    /**
     * Backing store for the last dismissed version sign, kept under the key v_sign.
     */
    private Preferences preferences;

    /**
     * Constructor
     * 
     * @param context
     */
    public TableHotWordOperation(Context context) {
        super(context);
        initPreferences();
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public TableHotWordOperation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreferences();
    }

    /**
     * Runs from both constructors. It builds the preferences store first, then inflates the layout
     * and wires the click handlers, so the views exist before any data setter or showAd is called.
     */
    private void initPreferences() {
        preferences = Preferences.build(BaiduMapApplication.getInstance(),
                "hotword_operation");
        initViews();
    }

    /**
     * Keeps the primary words from the given result but replaces the normal words with the
     * provider's default set when the given set has fewer than four entries. For example, a result
     * with 3 normal words keeps its primary words and takes the default normal words. A null
     * normal set stays null. A null result leaves both word sets unchanged while isMore is still
     * updated.
     */
    public void updateResult(HotWordResult result, boolean isMore) {
        if (result != null) {
            primaryWords = result.getPrimaryWords();
            normalWords = result.getNormalWords();
            if (normalWords != null && normalWords.size() < 4) {
                result = HotWordProvider.getInstance().getDefaultResult();
            }
            normalWords = result.getNormalWords();
        }
        this.isMore = isMore;
    }

    /**
     * Set the search words.
     * 
     * @param primaryWords
     * @param normalWords
     */
    public void setWords(Set<HotWord> primaryWords, Set<HotWord> normalWords, boolean isMore) {
        this.primaryWords = primaryWords;
        this.normalWords = normalWords;
        this.isMore = isMore;
    }

    /**
     * Returns true only for a word whose version sign is non-empty and differs from the stored
     * one. A word with no sign is never shown. When nothing has been dismissed, the stored value
     * is empty, so any signed word passes.
     */
    public boolean shouldShow(HotWord word) {
        if (word == null) {
            return false;
        }
        String versionSign = word.getVSign();
        String lastSign = preferences.getString("v_sign", "");
        if (TextUtils.isEmpty(versionSign)
                || (!TextUtils.isEmpty(versionSign)
                && !TextUtils.isEmpty(lastSign) && versionSign
                .equals(lastSign))) {
            return false;
        }
        return true;
    }

    /**
     * Only the first word from the primary set's iterator is considered, because the loop stops
     * once index reaches 1; the set's iteration order therefore decides which word is shown. With
     * no primary words, the banner's visibility is left as it was.
     */
    public void showAd() {
        if (primaryWords != null && primaryWords.size() >= 1) {
            Iterator<HotWord> iterator = primaryWords.iterator();
            int index = 0;

            while (iterator.hasNext() && index < 1) {
                HotWord word = iterator.next();
                // The display text falls back to the raw word when no show text is set.
                String target = word.getShowText();
                if (TextUtils.isEmpty(target)) {
                    target = word.getWord();
                }
                switch (index) {
                    case 0:
                        if (shouldShow(word)) {
                            contentView.setVisibility(View.VISIBLE);
                            // The close button carries the version sign so its click can persist
                            // it. The content view carries the word under tag_hotword and the
                            // display text as its plain tag, which onClick reads for logging.
                            closeView.setTag(word.getVSign());
                            boolean isAdv = word.isAdvertisement();
                            if (isAdv) {
                                tagView.setBackgroundResource(R.drawable.poisearch_hotword_guanggao);
                            } else {
                                tagView.setBackgroundResource(R.drawable.poisearch_hotword_operation);
                            }
                            contentView.setTag(R.id.tag_hotword, word);
                            contentView.setTag(target);
                            if (textView != null) {
                                textView.setText(target);
                            }
                            // Impression statistics are logged each time the banner is made
                            // visible, including on repeated showAd calls.
                            ControlLogStatistics.getInstance().addLog(
                                   "PoiSearchPG.adShow");
                            ThirdStatistics.getInstance().onEvent("search_ad_show", "poisearch");
                        } else {
                            contentView.setVisibility(View.GONE);
                        }
                        break;
                }
                ++index;
            }
        }
    }

    /**
     * Set the more button click listener
     * 
     * @param mMoreOnClickListoner
     */
    public void setMoreListener(View.OnClickListener mMoreOnClickListoner) {
        moreListener = mMoreOnClickListoner;
    }

    /**
     * Set the hot words button click listener.
     * 
     * @param listener
     */
    public void setOnNearbySearchListener(View.OnClickListener listener) {
        nearbySearchListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ads_content:
                // The search listener receives the content view itself, so it can read the HotWord
                // from the tag_hotword tag and the display text from the default tag.
                nearbySearchListener.onClick(v);
                Object object = v.getTag();
                String text = "";
                if (object != null && object instanceof String) {
                    text = (String) object;
                }
                // JSONObject.put declares a checked exception, so building the statistics sits in
                // a try block and any failure only skips the log.
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("text", text);
                    ControlLogStatistics.getInstance().addLogWithArgs(
                            "PoiSearchPG.adClick", jsonObj);
                    ThirdStatistics.getInstance().onEvent("search_ad_click", "poisearch");
                } catch (Exception e) {
                    // statistics failures are ignored
                }
                break;
            case R.id.ads_close:
                contentView.setVisibility(View.GONE);
                object = v.getTag();
                String vSign = "";
                if (object != null && object instanceof String) {
                    vSign = (String) object;
                }
                // Once stored, the sign makes shouldShow return false for this word until a word
                // with a different sign arrives. A non-string tag stores an empty sign, which
                // shouldShow treats as nothing dismissed.
                preferences.putString("v_sign", vSign);
                ControlLogStatistics.getInstance().addLog(
                        "PoiSearchPG.adCancel");
                break;
        }

    }

    /**
     * Inflates the layout with this view as root and attaches the children. This view is the click
     * listener for both the content area and the close button, and onClick dispatches by view id.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_search_hotword_operation,
                this, true);
        contentView = findViewById(R.id.ads_content);
        tagView = (TextView) findViewById(R.id.ads_tag);
        textView = (TextView) findViewById(R.id.ads_text);
        closeView = (ImageView) findViewById(R.id.ads_close);
        closeView.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Open favorite list to let the user select a place.
     */
    private void openFavorite() {
        ControlLogStatistics.getInstance().addLog("keyboard_view_favorite");
        // Opens FavSelectTask through the container activity, with the extra bundle under the
        // FAV_SELECT_BUNDLE key; nothing happens when no container activity is available.
        Activity activity = TaskManagerFactory.getTaskManager()
                .getContainerActivity();

        if (null != activity) {
            Intent intent = new Intent(activity, FavSelectTask.class);
            Bundle bundle = new Bundle();
            bundle.putInt("node_type", 4);
            intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
            activity.startActivityForResult(intent,
                    FAV_REQUEST_CODE);
        }
    }
}
