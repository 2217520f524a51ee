/*
 * One row of the comment form: a title for one rating dimension, a touch rating bar, and a text
 * showing the current score as words. loadCommentBars builds one bar per category that
 * CommentIndustryModel returns for a place, and setCodeAndTitle labels each bar. A touch on the
 * inner bar goes through the callback in initViews, which stores the score, refreshes the text and
 * then notifies the OnCommentChangeListener. setRating takes the same display path but does not
 * notify.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.CommentIndustryModel;

import java.util.ArrayList;
import java.util.List;

public class CommentBar extends LinearLayout {

    private OnCommentChangeListener listener;
    private String title = "";
    private int code;
    /**
     * The field initializer runs before the constructor body, so initViews replaces -1 with 0.
     * After construction a bar reads 0 until it is touched or setRating is called.
     */
    private int rating = -1;
    private TextView dimensionView = null; // 打分维度
    private TextView qualityView = null; // 是否好评文字
    private CommentRatingBarView ratingBarView = null;

    public CommentBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_comment_bar, this, true);
        initViews();
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_comment_bar, this, true);
        initViews();
    }

    private void initViews() {
        dimensionView = (TextView) findViewById(R.id.tv_dimension);
        qualityView = (TextView) findViewById(R.id.tv_quality);
        // initial rating
        qualityView.setText("");
        rating = 0;

        ratingBarView = (CommentRatingBarView) findViewById(R.id.subrating_bar);
        ratingBarView.setId(-1);
        ratingBarView.setOnRatingBarChangeListener(new CommentRatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int r) {
                rating = r;
                // A touch left of the bar reports 0, and it is raised to 1 both here and in the
                // inner bar, so a touched row never holds 0. The inner bar's setRating does not
                // call this listener again, so this cannot loop.
                if (r == 0) {
                    ratingBarView.setRating(1);
                    rating = 1;
                }
                qualityView.setText(CommentIndustryModel.ratingToString(rating));
                // The listener is notified only after rating and text are updated, so getRating
                // and getCommentText already return the new score.
                if (listener != null) {
                    listener.onCommentChanged();
                }
            }
        });
    }

    public static List<CommentBar> loadCommentBars(String placeName, Context context) {
        // Returns an empty list, never null, when placeName has no categories; otherwise one bar
        // per category, in the order returned.
        List<CommentBar> listView = new ArrayList();
        List<CommentIndustryModel.CommentCategory> list = CommentIndustryModel.getTextCategories(placeName);
        if (list != null) {
            CommentBar tmpBar = null;
            for (CommentIndustryModel.CommentCategory comment : list) {
                tmpBar = new CommentBar(context);
                tmpBar.setCodeAndTitle(comment.getCode(), comment.getDesc());
                listView.add(tmpBar);
            }
        }
        return listView;
    }

    public void setOnCommentBarTouchListener(OnCommentChangeListener l) {
        listener = l;
    }

    public OnCommentChangeListener getOnRatingBarChangeListener() {
        return listener;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public void setCodeAndTitle(int _code, String _title) {
        code = _code;
        title = _title;
        if (dimensionView != null) {
            dimensionView.setText(title);
        }
    }

    public int getRating() {
        return rating;
    }

    /**
     * Unlike the touch path, this neither raises 0 to 1 nor fires the listener.
     */
    public void setRating(int i) {
        rating = i;
        if (ratingBarView != null) {
            ratingBarView.setRating(rating);
            qualityView.setText(CommentIndustryModel.ratingToString(rating));
        }
    }

    public String getCommentText() {
        return CommentIndustryModel.ratingToString(rating);
    }

    public interface OnCommentChangeListener {
        void onCommentChanged();
    }
}
