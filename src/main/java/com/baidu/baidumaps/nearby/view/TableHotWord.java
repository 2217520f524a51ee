/*
 * Inflates a fixed hot-word bar with four word slots plus more and favourite buttons, and routes
 * their taps to three listeners that callers supply. Words arrive through a setHotData overload.
 * bindHotWords then copies the first four normal words into the slots and tags each slot with its
 * HotWord under R.id.tag_hotword. onClick dispatches by view id and also logs
 * PoiSearchPG.hotWordClick with the text of the tapped word. The listeners must be set before the
 * user taps, because onClick calls them without a null check.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordResult;
import com.baidu.baidumaps.common.provider.HotWordProvider;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class TableHotWord extends LinearLayout implements View.OnClickListener {

    public TableHotWord(Context context) {
        super(context);
        init();
    }

    public TableHotWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflation attaches the layout to this view in the constructor, so the children exist as soon
     * as the view is built.
     */
    private void init() {
        initViews();
    }

    private void initViews() {
        // Every one of the six TextViews gets this view as its click listener. onClick tells them
        // apart by id.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_search_hotword, this, true);
        hotOne = (TextView) findViewById(R.id.hot_one);
        hotSecond = (TextView) findViewById(R.id.hot_second);
        hotThird = (TextView) findViewById(R.id.hot_third);
        hotFourth = (TextView) findViewById(R.id.hot_fourth);
        hotOne.setOnClickListener(this);
        hotSecond.setOnClickListener(this);
        hotThird.setOnClickListener(this);
        hotFourth.setOnClickListener(this);

        hotMore = (TextView) findViewById(R.id.hot_more);
        hotFav = (TextView) findViewById(R.id.hot_fav);
        hotMore.setOnClickListener(this);
        hotFav.setOnClickListener(this);
    }

    // 按钮绑定监听器
    public OnClickListener nearbySearchListener = null;
    public OnClickListener moreListener = null;
    public OnClickListener favListener = null;

    private TextView hotOne;
    private TextView hotSecond;
    private TextView hotThird;
    private TextView hotFourth;
    private TextView hotMore;
    private TextView hotFav;

    // 填充数据
    private Set<HotWord> primaryWords;
    private Set<HotWord> normalWords;
    private boolean isMore;

    /**
     * A null result keeps the previous sets, while isMore is always replaced.
     */
    public void setHotData(HotWordResult result, boolean showMore) {
        if (result != null) {
            primaryWords = result.getPrimaryWords();
            normalWords = result.getNormalWords();
            // 普通热词不足 4 个时改用备用热词
            if (result.getNormalWords() != null && result.getNormalWords().size() < 4) {
                // A null normal-word set is not replaced. It stays null, so bindHotWords then does
                // nothing.
                normalWords = HotWordProvider.getInstance().getFallbackResult().getNormalWords();
            }
        }
        this.isMore = showMore;
    }

    /**
     * There is no fallback in this overload. With fewer than four words, the remaining slots keep
     * their earlier text.
     */
    public void setHotData(Set<HotWord> primaryWords, Set<HotWord> normalWords, boolean showMore) {
        this.primaryWords = primaryWords;
        this.normalWords = normalWords;
        this.isMore = showMore;
    }

    public void setMoreListener(OnClickListener mMoreOnClickListoner) {
        this.moreListener = mMoreOnClickListoner;
    }

    public void setOnNearbySearchListener(OnClickListener listener) {
        nearbySearchListener = listener;
    }

    public void setFavOnClickListoner(OnClickListener mFavOnClickListoner) {
        this.favListener = mFavOnClickListoner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_one:
            case R.id.hot_second:
            case R.id.hot_third:
            case R.id.hot_fourth:
                nearbySearchListener.onClick(v);
                // Runs after the search listener. Any exception while building or sending the log
                // is swallowed.
                try {
                    JSONObject args = new JSONObject();
                    args.put("text", ((TextView) v).getText());
                    ControlLogStatistics.getInstance().addLogWithArgs("PoiSearchPG.hotWordClick", args);
                } catch (Exception e) {

                }
                break;
            case R.id.hot_more:
                moreListener.onClick(v);
                break;
            case R.id.hot_fav:
                favListener.onClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Word number i fills slot i, for i from 0 to 3. Each slot shows showText, or the plain word
     * when showText is empty. For example, with three words the first three slots are filled and
     * the fourth keeps whatever it showed before. The null checks skip a slot that was not found
     * in the layout.
     */
    public void bindHotWords() {
        if (normalWords == null) {
            return;
        }
        Iterator<HotWord> b_iter = normalWords.iterator();
        int i = 0;
        for (; b_iter.hasNext() && i < 4; ) {
            HotWord hotWord = b_iter.next();
            String textString = hotWord.getShowText();
            if (TextUtils.isEmpty(textString)) {
                textString = hotWord.getWord();
            }
            if (i == 0 && hotOne != null) {
                hotOne.setText(textString);
                hotOne.setTag(R.id.tag_hotword, hotWord);
            }
            if (i == 1 && hotSecond != null) {
                hotSecond.setText(textString);
                hotSecond.setTag(R.id.tag_hotword, hotWord);
            }
            if (i == 2 && hotThird != null) {
                hotThird.setText(textString);
                hotThird.setTag(R.id.tag_hotword, hotWord);
            }
            if (i == 3 && hotFourth != null) {
                hotFourth.setText(textString);
                hotFourth.setTag(R.id.tag_hotword, hotWord);
            }
            i++;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
